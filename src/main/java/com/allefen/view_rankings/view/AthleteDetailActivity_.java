/*
 * Runs the annotation wiring for AthleteDetailActivity. onCreate reads the intent extras into the
 * three fields before super.onCreate. It then sets the layout, and every setContentView override
 * fires the notifier. That leads to onViewChanged, which looks up the fragment and calls init.
 * IntentBuilder_ builds the launching intent under the same extra keys and starts the screen from
 * a Context, a platform fragment or a support fragment.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDetailActivity_
    extends AthleteDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * These keys must match the literals that IntentBuilder_ uses in dorsal, event and race, or
     * injectExtras_ will not find the values.
     */
    public final static String DORSAL_EXTRA = "dorsal";
    public final static String EVENT_EXTRA = "event";
    public final static String RACE_EXTRA = "race";
    /**
     * Per-activity notifier; listeners registered while it is the current notifier receive its
     * notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, so there is one bean per class. getBean returns null for a class
     * that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so that registerOnViewChangedListener in init_ attaches
        // this activity to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the fields are already set when any view
        // callback reaches init.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which notifies listeners and so runs onViewChanged
        // and init.
        setContentView(R.layout.vr_activity_athlete_detail);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so replacing the content view again repeats the fragment lookup
        // and calls init again.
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

    public static AthleteDetailActivity_.IntentBuilder_ intent(Context context) {
        return new AthleteDetailActivity_.IntentBuilder_(context);
    }

    public static AthleteDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AthleteDetailActivity_.IntentBuilder_(fragment);
    }

    public static AthleteDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AthleteDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up in the support FragmentManager; the result is null when the current layout has
        // no fragment with that id.
        athelteFragment = findSupportFragmentById(R.id.athelteFragment);
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return (androidx.fragment.app.Fragment) getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras. A missing key leaves the field at
        // its earlier value instead of clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(DORSAL_EXTRA)) {
                dorsal = extras_.getString(DORSAL_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the new intent's extras into the fields, but does not call init, so the
        // fragment keeps the values it was already given.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AthleteDetailActivity_.IntentBuilder_> {

        /**
         * Only the constructor that was used sets one of these two fields; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AthleteDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AthleteDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AthleteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: support fragment, then platform fragment, then an Activity context.
            // Any other context, for example an application context, gets a plain startActivity,
            // so the request code is ignored and no result comes back.
            if (fragmentSupport_!= (null)) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= (null)) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context so the caller can chain follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }

        public AthleteDetailActivity_.IntentBuilder_ dorsal(String dorsal) {
            // Stores the value under the same key that DORSAL_EXTRA names on the receiving side;
            // event and race below work the same way.
            return super.extra("dorsal", dorsal);
        }

        public AthleteDetailActivity_.IntentBuilder_ event(String event) {
            return super.extra("event", event);
        }

        public AthleteDetailActivity_.IntentBuilder_ race(String race) {
            return super.extra("race", race);
        }

    }

}
