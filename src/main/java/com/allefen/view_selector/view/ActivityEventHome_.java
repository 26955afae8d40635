/*
 * Wires ActivityEventHome to its layout and intent. onCreate registers this instance on a private
 * notifier and copies intent extras into the parent's fields. After setContentView, the notifier
 * calls onViewChanged, which looks up every view, attaches the click handlers, finds the
 * information fragment and finally runs init. Each setContentView overload fires that
 * notification, so views are bound and init runs once per call. IntentBuilder_ puts the same extra
 * keys that injectExtras_ reads and starts the screen from a context, a platform fragment or a
 * support fragment, while a class-keyed map holds beans for the BeanHolder interface.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEventHome_
        extends ActivityEventHome
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class; putting a second bean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so the registration inside init_ lands on this activity's notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the fields already hold the intent values
        // when init later reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

        // Inflating the layout triggers onViewChanged and, through it, init.
        setContentView(R.layout.vs_activity_event_home);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Lookup used by onViewChanged; returns null for ids absent from the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after inflation so the lookups in onViewChanged find the new views.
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

    public static ActivityEventHome_.IntentBuilder_ intent(Context context) {
        return new ActivityEventHome_.IntentBuilder_(context);
    }

    public static ActivityEventHome_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityEventHome_.IntentBuilder_(fragment);
    }

    public static ActivityEventHome_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityEventHome_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return (T) beans_.get(clazz);
    }


    @Override
    public <T>void putBean(Class<T>clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rebinds every view field from the current content, so a field whose id is missing from
        // the layout becomes null.
        save_to_calendar_date = hasViews.internalFindViewById(R.id.save_to_calendar_date);
        race_countdown = hasViews.internalFindViewById(R.id.race_countdown);
        race_event_lower_price = hasViews.internalFindViewById(R.id.race_event_lower_price);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        registration_open_layout = hasViews.internalFindViewById(R.id.registration_open_layout);
        mainView = hasViews.internalFindViewById(R.id.mainView);
        save_to_calendar_layout = hasViews.internalFindViewById(R.id.save_to_calendar_layout);
        registration_closed_layout = hasViews.internalFindViewById(R.id.registration_closed_layout);
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        banner = ((ImageView) hasViews.internalFindViewById(R.id.banner));
        share = ((ImageView) hasViews.internalFindViewById(R.id.share));
        see_rankings_button = ((FrameLayout) hasViews.internalFindViewById(R.id.see_rankings_button));
        signMeUp_button = ((FrameLayout) hasViews.internalFindViewById(R.id.signMeUp_button));
        save_to_calendar_button = ((FrameLayout) hasViews.internalFindViewById(R.id.save_to_calendar_button));
        scrollViewRaceInfo = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollViewRaceInfo));
        // Each click handler is attached only when its view exists and forwards to the matching
        // handler method of the parent.
        if (see_rankings_button!= null) {
            see_rankings_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ActivityEventHome_. this .see_rankings_buttonClicked();
                }
            }
           );
        }
        if (save_to_calendar_button!= null) {
            save_to_calendar_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ActivityEventHome_. this .save_to_calendar_buttonClicked();
                }
            }
           );
        }
        if (signMeUp_button!= null) {
            signMeUp_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ActivityEventHome_. this .signMeUp_buttonClicked();
                }
            }
           );
        }
        if (close!= null) {
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ActivityEventHome_. this .closeClicked();
                }
            }
           );
        }
        // The fragment is taken from the support fragment manager by its layout id.
        fragment_raceinformation = ((FragmentRaceInformation) findSupportFragmentById(R.id.fragment_raceinformation));
        // Runs last, after views and the fragment are bound, because init and the race response
        // use them.
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // A missing extras bundle leaves all four fields unchanged; otherwise only keys that are
        // present overwrite their field.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                // Assets travel as a Serializable extra and are cast back here.
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Extra keys shared by the builder methods below and injectExtras_.
     */
    public static final String RACE_SLUG_EXTRA = "raceSlug";

    public static final String RACE_ID_EXTRA = "raceId";

    public static final String EVENT_ID_EXTRA = "eventId";

    public static final String APP_ASSETS_EXTRA = "appAssets";

    /**
     * Fluent intent builder; which fragment field is set decides who starts the activity in
     * startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityEventHome_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventHome_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context and keeps the fragment so the result is
            // delivered to it.
            super(fragment.getActivity(), ActivityEventHome_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityEventHome_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the key that injectExtras_ reads back into raceSlug.
         */
        public ActivityEventHome_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityEventHome_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityEventHome_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public ActivityEventHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

    }

}
