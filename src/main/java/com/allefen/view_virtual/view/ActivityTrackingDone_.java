/*
 * Generated companion of ActivityTrackingDone that Android launches: during onCreate it reads the
 * track and payload extras, and after the layout is set it finds every bound view, wires the
 * close, camera and profile clicks and calls init. Methods meant for the main thread are
 * overridden to pass the call through UiThreadExecutor. A nested builder creates the launch intent
 * with the two extras and starts the activity for a result from a support fragment, a platform
 * fragment or an activity.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrackingDone_ extends ActivityTrackingDone
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_ and written by IntentBuilder_, so both sides use the same
     * names.
     */
    public final static String TRACKING_PAYLOAD_EXTRA = "trackingPayload";
    public final static String TRACK_EXTRA = "track";
    /**
     * Notifier owned by this activity; each setContentView fires it so onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; putBean replaces an earlier bean of the same class and getBean returns
     * null for an unknown class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Swaps in this activity's notifier so the listener registered in init_ attaches to it,
     * restores the previous one after super.onCreate, then sets the layout, which triggers
     * onViewChanged and so init. Extras are therefore read before init uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vv_activity_tracking_done);
    }

    /**
     * Unchecked cast; the caller's target type must match the view found for the id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners only after the layout is in place, so the
     * views can be found.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builders for the launch intent from a context, a platform fragment or a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_ .get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds every field by id and attaches click listeners only to views that exist in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressAthleteId = hasViews.internalFindViewById(R.id.progressAthleteId);
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        textViewRealDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewRealDistance));
        textViewRealDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRealDistanceTitle));
        textViewRealPace = ((TextView) hasViews.internalFindViewById(R.id.textViewRealPace));
        textViewRealPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRealPaceTitle));
        trackMap = ((ResultMap) hasViews.internalFindViewById(R.id.trackMap));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        layoutPending = hasViews.internalFindViewById(R.id.layoutPending);
        buttonSeeProfile = hasViews.internalFindViewById(R.id.buttonSeeProfile);
        timeTitle = ((TextView) hasViews.internalFindViewById(R.id.timeTitle));
        textViewDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewDistanceTitle));
        textViewPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewPaceTitle));
        layoutInfoReal = hasViews.internalFindViewById(R.id.layoutInfoReal);
        View viewClose = hasViews.internalFindViewById(R.id.close);
        if (buttonSeeProfile != null) {
            buttonSeeProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.buttonSeeProfileClicked();
                }
            });
        }
        if (viewClose != null) {
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.closeClicked();
                }
            });
        }
        if (camera != null) {
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.cameraClicked();
                }
            });
        }
        // Called last so init sees bound views; it runs each time a content view is set.
        init();
    }

    /**
     * Only keys present overwrite fields, so a missing payload stays null and init falls back to
     * the tracking service's payload.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TRACKING_PAYLOAD_EXTRA)) {
                trackingPayload = ((CVTrackingPayload) extras_.getSerializable(TRACKING_PAYLOAD_EXTRA));
            }
            if (extras_.containsKey(TRACK_EXTRA)) {
                track = ((CVTrackList) extras_.getSerializable(TRACK_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras when a new intent replaces the current one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Moves populate to the main thread; failExit and openAthleteDetail below do the same, so
     * their view and finish work runs there whatever thread the service callback used.
     */
    @Override
    protected void populate(final CVRace data, final Double realDistance) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackingDone_.super.populate(data, realDistance);
            }
        }, 0);
    }

    @Override
    protected void failExit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackingDone_.super.failExit();
            }
        }, 0);
    }

    @Override
    protected void openAthleteDetail(final String athlete_id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackingDone_.super.openAthleteDetail(athlete_id);
            }
        }, 0);
    }

    /**
     * Keeps the source fragment, if any, so startForResult delivers the result to that fragment
     * instead of its activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackingDone_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackingDone_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackingDone_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context;
         * any other context starts the activity without a request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Without this extra the started screen uses the tracking service's current payload.
         */
        public IntentBuilder_ trackingPayload(CVTrackingPayload trackingPayload) {
            return super.extra(TRACKING_PAYLOAD_EXTRA, trackingPayload);
        }

        /**
         * Without a track extra the started screen loads the last tracked list itself.
         */
        public IntentBuilder_ track(CVTrackList track) {
            return super.extra(TRACK_EXTRA, track);
        }

    }

}
