/*
 * Subclass of ActivityShareGpsPhone that sets it up. onCreate installs a view-change notifier,
 * creates the preferences and reads the user and athlete extras before the parent onCreate runs,
 * then sets the share GPS layout. Every setContentView variant fires that notifier, which calls
 * onViewChanged to look up the views, attach the continue and close handlers and then run init.
 * The nested IntentBuilder_ builds the launching intent with the same extra keys and starts it
 * from a support fragment, a platform fragment or a context.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.core.app.ActivityCompat;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityShareGpsPhone_
    extends ActivityShareGpsPhone
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; listeners registered while it is current are told about
     * each content view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * These keys must match the literal "user" and "athlete" extras that other screens put in
     * their intents.
     */
    public final static String USER_EXTRA = "user";
    public final static String ATHLETE_EXTRA = "athlete";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that the registration inside init_ attaches to it. The
        // previous notifier is restored afterwards, so no other activity's setup is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs, user and athlete are already set when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Placed last, so the onViewChanged call it triggers, and with it init, sees every field
        // ready.
        setContentView(com.allefen.view_live.R.layout.vl_activity_share_gps);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change runs onViewChanged again, which rebinds the views and calls init
        // again.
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

    public static ActivityShareGpsPhone_.IntentBuilder_ intent(Context context) {
        return new ActivityShareGpsPhone_.IntentBuilder_(context);
    }

    public static ActivityShareGpsPhone_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityShareGpsPhone_.IntentBuilder_(fragment);
    }

    public static ActivityShareGpsPhone_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityShareGpsPhone_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null; the continue handler is attached only when
        // the button exists.
        bannerView = ((BannerView) hasViews.internalFindViewById(com.allefen.view_live.R.id.bannerView));
        continueButton = ((Button) hasViews.internalFindViewById(com.allefen.view_live.R.id.continue_button));
        if (continueButton!= null) {
            continueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityShareGpsPhone_.this.continueButtonClicked();
                }

            }
            );
        }
        {
            // The close view is not kept in a field; it is looked up only to attach closeClicked.
            View view = hasViews.internalFindViewById(com.allefen.view_live.R.id.close);
            if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityShareGpsPhone_.this.closeClicked();
                }

            }
            );
        }
        }
        // Runs after the view fields and listeners are set.
        init();
    }

    private void injectExtras_() {
        // Each field is set only when its key is present; a missing key leaves the current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_EXTRA)) {
                user = ((User) extras_.getSerializable(USER_EXTRA));
            }
            if (extras_.containsKey(ATHLETE_EXTRA)) {
                athlete = ((DataAthlete) extras_.getSerializable(ATHLETE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again makes user and athlete follow the latest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityShareGpsPhone_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityShareGpsPhone_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityShareGpsPhone_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityShareGpsPhone_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses a launcher in order: the support fragment, then the platform fragment, then an
         * Activity context. In the first two cases the result goes to that fragment. For a context
         * that is not an Activity it falls back to startActivity, so the request code is unused
         * and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
         * Puts the value under USER_EXTRA, the key injectExtras_ reads.
         */
        public ActivityShareGpsPhone_.IntentBuilder_ user(User user) {
            return super.extra(USER_EXTRA, user);
        }

        /**
         * Puts the value under ATHLETE_EXTRA, the key injectExtras_ reads.
         */
        public ActivityShareGpsPhone_.IntentBuilder_ athlete(DataAthlete athlete) {
            return super.extra(ATHLETE_EXTRA, athlete);
        }

    }

}
