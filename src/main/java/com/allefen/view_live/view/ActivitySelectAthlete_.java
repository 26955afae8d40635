/*
 * Subclass that wires ActivitySelectAthlete into the Android lifecycle. During onCreate it creates
 * the preference wrapper, reads the "user" extra and registers itself for view binding, then sets
 * the layout. That triggers onViewChanged, which looks up the views, attaches click listeners, and
 * runs initLiveParentActivity followed by init. It also offers an IntentBuilder_ for launching the
 * screen with a user, a per-instance bean map, and routing of activity results. Three parent
 * actions are re-dispatched onto the main thread.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Callers launch and declare this subclass rather than ActivitySelectAthlete, so that the binding
 * and extras handling below actually run.
 */
public final class ActivitySelectAthlete_
    extends ActivitySelectAthlete
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that receives this activity's view-changed events; it is fired from
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; getBean returns null for a class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this activity's own one, so the registration
        // inside init_ attaches to onViewChangedNotifier_; the previous notifier is restored right
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and user are already set when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, so view binding and init happen only
        // after every onCreate step above has finished.
        setContentView(com.allefen.view_live.R.layout.vl_activity_select_athlete);
    }

    /**
     * Lets OnViewChangedListener code find views through the HasViews interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters: prefs first, then listener registration on the swapped notifier, then extras.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies after the content is in place, so views are re-bound
     * whenever the content view changes.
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
     * Entry points for building a launch intent from a Context, a framework Fragment or an
     * AndroidX Fragment; the fragment forms keep the fragment so results go back to it.
     */
    public static ActivitySelectAthlete_.IntentBuilder_ intent(Context context) {
        return new ActivitySelectAthlete_.IntentBuilder_(context);
    }

    public static ActivitySelectAthlete_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivitySelectAthlete_.IntentBuilder_(fragment);
    }

    public static ActivitySelectAthlete_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivitySelectAthlete_.IntentBuilder_(supportFragment);
    }

    /**
     * The unchecked cast is valid only when the bean was stored through putBean with the same
     * class key.
     */
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds views by id from the current layout, including fields declared in the superclass
     * chain; findViewById returns null for ids not in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        photosBannerView = ((BannerView) hasViews.internalFindViewById(com.allefen.view_live.R.id.photosBannerView));
        videoRepetitionsPanel = ((VideoRepetitionsPanel) hasViews.internalFindViewById(com.allefen.view_live.R.id.video_repetitions_panel));
        photos = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.photos));
        photosLeft = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.photos_left));
        twitter = ((View) hasViews.internalFindViewById(com.allefen.view_live.R.id.twitter));
        twitterLeft = ((ImageView) hasViews.internalFindViewById(com.allefen.view_live.R.id.twitter_left));
        closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.close_right_menu_photo));
        closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.close_right_menu_twitter));
        rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.right_menu_buttons));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(com.allefen.view_live.R.id.recycler_photos));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.upload_photo));
        layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.layout_recycler_photos));
        layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.layout_recycler_tweets));
        listTweets = ((ListView) hasViews.internalFindViewById(com.allefen.view_live.R.id.list_tweets));
        textCreateTweet = ((TextView) hasViews.internalFindViewById(com.allefen.view_live.R.id.text_create_tweet));
        videoRepeat = ((FrameLayout) hasViews.internalFindViewById(com.allefen.view_live.R.id.video_repeat));
        recyclerAthlete = ((RecyclerView) hasViews.internalFindViewById(com.allefen.view_live.R.id.recycler_athlete));
        continueButton = ((Button) hasViews.internalFindViewById(com.allefen.view_live.R.id.continue_button));
        // A listener is attached only to a view that was found, so layouts without photos,
        // videoRepeat or twitter do not fail here.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySelectAthlete_.this.photosClicked();
                }

            }
            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySelectAthlete_.this.videoRepeatClicked();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySelectAthlete_.this.twitterClicked();
                }

            }
            );
        }
        if (continueButton!= null) {
            continueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivitySelectAthlete_.this.continueButtonClicked();
                }

            }
            );
        }
        // Parent initialization runs before init, so the parent is set up before the athlete list
        // is requested.
        initLiveParentActivity();
        init();
    }

    /**
     * Key under which IntentBuilder_.user stores the user and injectExtras_ reads it back.
     */
    public final static String USER_EXTRA = "user";

    /**
     * With no extras or no "user" key, the field keeps its current value, which is null on a first
     * launch.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_EXTRA)) {
                user = ((User) extras_.getSerializable(USER_EXTRA));
            }
        }
    }

    /**
     * A new intent replaces the user from its extras, so later calls see the updated user.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The request code alone picks the handler; other codes are ignored after the superclass has
     * handled them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6691: share GPS binding, 1909: video repetition binding
        switch (requestCode) {
            case 6691:
                onRequestActionBindingShareGps(resultCode, data);
                break;
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Queues the parent implementation on the main-thread handler with no delay, so callers on
     * background threads can use it; the call returns before the work runs.
     */
    @Override
    protected void createIntentTakePhotoAux(final String uId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySelectAthlete_.super.createIntentTakePhotoAux(uId);
            }

        }
        , 0L);
    }

    /**
     * Each startActivity goes through the main-thread queue; this includes the navigation done by
     * goToUserMap and any other parent code.
     */
    @Override
    public void startActivity(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySelectAthlete_.super.startActivity(intent);
            }

        }
        , 0L);
    }

    /**
     * continueButtonClicked calls this from a service callback, so the map screen is started on
     * the main thread; finish() runs right away, before the queued navigation.
     */
    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySelectAthlete_.super.goToUserMap();
            }

        }
        , 0L);
    }

    /**
     * Builds an intent for ActivitySelectAthlete_ and remembers the fragment it came from, if any.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySelectAthlete_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySelectAthlete_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivitySelectAthlete_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivitySelectAthlete_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch target priority: an AndroidX fragment, then a framework fragment, then an
         * Activity context. A plain Context starts without a result, so requestCode is dropped.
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
         * Stores the user under USER_EXTRA; it must be serializable so that getSerializable can
         * restore it.
         */
        public ActivitySelectAthlete_.IntentBuilder_ user(User user) {
            return super.extra(USER_EXTRA, user);
        }

    }

}
