/*
 * Extends ActivityAthleteDetail with AndroidAnnotations wiring for view lookup, click handlers,
 * intent extras, preferences and main-thread dispatch. onCreate reads the extras and creates the
 * preferences before the parent's onCreate runs. setContentView then fires onViewChanged, which
 * binds the view fields and click listeners and only then calls init and getFollowingAthletes.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads, and chooses how to
 * start the screen. Calls to disableStar, enableStar and setViewPager are queued on the main
 * thread.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAthleteDetail_
    extends ActivityAthleteDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the view-changed listeners registered while this activity sets itself up, and fires
     * them on every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans stored per class by putBean. getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * These extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them. Renaming a key on one side only would leave a field unset.
     */
    public final static String FOLLOWING_ATHLETES_IDS_EXTRA = "followingAthletesIds";
    public final static String IS_FOLLOWING_USER_EXTRA = "isFollowingUser";
    public final static String USER_ID_EXTRA = "userId";
    public final static String TYPE_EXTRA = "type";
    public final static String FORCE_EVENT_EXTRA = "forceEvent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registry is static. Swapping in this activity's notifier makes the
        // registration in init_ land here, and the previous notifier is put back after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and preferences are in place before super.onCreate, so the parent class can read
        // them there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still fires this activity's own
        // notifier, which calls onViewChanged.
        setContentView(com.allefen.view_live.R.layout.vl_activity_athlete_detail);
    }

    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged uses this through HasViews to look up views in this activity.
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
        // Each setContentView variant notifies listeners, so onViewChanged, and with it init and
        // getFollowingAthletes, runs again whenever the content is replaced.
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

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityAthleteDetail_.IntentBuilder_(context);
    }

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityAthleteDetail_.IntentBuilder_(fragment);
    }

    public static ActivityAthleteDetail_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityAthleteDetail_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast: the value is whatever putBean stored for that class.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null. Only share, followingClickable and close
        // are null-checked before listeners are set.
        athleteImage = ((AthleteAvatar) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_image));
        athleteName = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_name));
        athleteType = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_type));
        athleteClub = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_club));
        athleteNumber = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_number));
        athleteViewpager = ((ViewPager) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_viewpager));
        athleteTabs = ((TabLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.athlete_tabs));
        close = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.close));
        following = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.following));
        bannerView = ((BannerView) hasViews.internalFindViewById(com.allefen.view_live.R.id.bannerView));
        layoutData = ((LinearLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.layout_data));
        share = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.share));
        textAthlete = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.text_athlete));
        if (share!= null) {
            share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.shareClicked();
                }

            }
            );
        }
        {
            // followingClickable is not kept in a field; it only gets a click listener.
            View view = hasViews.internalFindViewById(com.allefen.view_live.R.id.followingClickable);
            if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.followingClicked();
                }

            }
            );
        }
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.closeClicked();
                }

            }
            );
        }
        // Runs after every view field and click listener is bound, so both methods can use the
        // views.
        init();
        getFollowingAthletes();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields. Absent keys leave the earlier values,
        // so a later intent missing a key keeps the old value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FOLLOWING_ATHLETES_IDS_EXTRA)) {
                // Unchecked cast of the serialized list. A value of another type fails with
                // ClassCastException here.
                followingAthletesIds = ((ArrayList<Integer>) extras_.getSerializable(FOLLOWING_ATHLETES_IDS_EXTRA));
            }
            if (extras_.containsKey(IS_FOLLOWING_USER_EXTRA)) {
                isFollowingUser = extras_.getBoolean(IS_FOLLOWING_USER_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(FORCE_EVENT_EXTRA)) {
                forceEvent = extras_.getString(FORCE_EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent is read again, so the fields follow the latest intent's extras.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 92 sends the result code and data to onRequestActionBinding. Other codes
        // only reach the parent.
        switch (requestCode) {
            case 92:
                onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disableStar() {
        // Queued on the main thread with no delay and an empty task id. The call returns before
        // the parent's method runs and may be made from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.disableStar();
            }

        }
        , 0L);
    }

    @Override
    protected void enableStar() {
        // Same main-thread queuing as disableStar.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.enableStar();
            }

        }
        , 0L);
    }

    @Override
    protected void setViewPager() {
        // Same queuing: the pager is set up later on the main thread, not during this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.setViewPager();
            }

        }
        , 0L);
    }

    /**
     * Builds the Intent for this screen with typed extra setters, each returning the builder for
     * chaining, and starts it from a context or a fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteDetail_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so that a
            // result comes back to it.
            super(fragment.getActivity(), ActivityAthleteDetail_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityAthleteDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is the support fragment (without lastOptions), then the platform
            // fragment, then an Activity context through ActivityCompat. Any other context starts
            // the screen without a request code, so no result returns.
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

        public ActivityAthleteDetail_.IntentBuilder_ followingAthletesIds(ArrayList<Integer> followingAthletesIds) {
            return super.extra(FOLLOWING_ATHLETES_IDS_EXTRA, followingAthletesIds);
        }

        public ActivityAthleteDetail_.IntentBuilder_ isFollowingUser(boolean isFollowingUser) {
            return super.extra(IS_FOLLOWING_USER_EXTRA, isFollowingUser);
        }

        public ActivityAthleteDetail_.IntentBuilder_ userId(String userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public ActivityAthleteDetail_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityAthleteDetail_.IntentBuilder_ forceEvent(String forceEvent) {
            return super.extra(FORCE_EVENT_EXTRA, forceEvent);
        }

    }

}
