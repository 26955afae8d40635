/*
 * Wires ActivityTrialDetail at runtime. onCreate reads the launch extras into the fields, then
 * sets the layout. Each setContentView call notifies onViewChanged, which finds the embedded
 * fragment and calls init, so configure always sees the extras that were already read.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads, and it picks how to
 * start the activity.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrialDetail_ extends ActivityTrialDetail implements HasViews, OnViewChangedListener, BeanHolder {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the listener registered in init_
        // joins it. The previous notifier is restored right after super.onCreate, so other
        // components created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are read. Through the setContentView override this triggers
        // onViewChanged and then init.
        setContentView(R.layout.vv_activity_trial_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate and before the layout is set, so the fields hold
        // launch values when init runs.
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies the listener. Each content change therefore looks up
     * the fragment again and runs init again.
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

    public static ActivityTrialDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrialDetail_.IntentBuilder_(context);
    }

    public static ActivityTrialDetail_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActivityTrialDetail_.IntentBuilder_(fragment);
    }

    public static ActivityTrialDetail_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityTrialDetail_.IntentBuilder_(supportFragment);
    }

    /**
     * Per-activity map keyed by class. An unregistered type returns null.
     */
    @Override
    public <T> T getBean(Class<T> type) {
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T instance) {
        beans_.put(type, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment is looked up in the support fragment manager by its layout id, after the
        // layout has been set.
        fragmentEventDetail = ((FragmentEventDetail) findSupportFragmentById(R.id.fragmentEventDetail));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(id);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Builds the launch intent for this class. The extra methods return the builder so calls can
     * be chained.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityTrialDetail_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrialDetail_.class);
        }

        /**
         * The fragment's host activity serves as the context, so the fragment must be attached
         * when the builder is created.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrialDetail_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityTrialDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Extra names here match the constants below. Renaming one side alone would stop
         * injectExtras_ from finding the value.
         */
        public ActivityTrialDetail_.IntentBuilder_ appId(String appId) {
            return super.extra("appId", appId);
        }

        public ActivityTrialDetail_.IntentBuilder_ eventId(String eventId) {
            return super.extra("eventId", eventId);
        }

        public ActivityTrialDetail_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivityTrialDetail_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public ActivityTrialDetail_.IntentBuilder_ forTraining(boolean forTraining) {
            return super.extra("forTraining", forTraining);
        }

        /**
         * Stored as a Serializable extra and read back with getSerializable plus a cast.
         */
        public ActivityTrialDetail_.IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            return super.extra("inscriptionMap", inscriptionMap);
        }

    }

    public static final String RACE_ID_EXTRA = "raceId";
    public static final String FOR_TRAINING_EXTRA = "forTraining";
    public static final String APP_ID_EXTRA = "appId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Does nothing when the intent has no extras. Each field changes only when its key is present,
     * so a missing forTraining stays at its default of false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(FOR_TRAINING_EXTRA)) {
                forTraining = extras_.getBoolean(FOR_TRAINING_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                inscriptionMap = ((HashMap<String, String> ) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
        }
    }

}
