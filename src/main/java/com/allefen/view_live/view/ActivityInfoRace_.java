/*
 * Extends ActivityInfoRace with AndroidAnnotations wiring: view binding, click listeners, routing
 * of activity results by request code, moving selected calls onto the main thread, and an intent
 * builder for launching the activity. onCreate briefly makes this instance's notifier the current
 * one, so the listener registration in init_ and in super.onCreate lands on it, and then restores
 * the previous notifier. Each later setContentView call fires that notifier, which calls
 * onViewChanged. onViewChanged looks up the views, attaches click handlers and then starts the
 * parent's set-up and data loading. A per-instance map stores beans keyed by class.
 */
package com.allefen.view_live.view;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.DistanceView;
import com.allefen.view_live.view.widgets.ElevationCustomView;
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

public final class ActivityInfoRace_
    extends ActivityInfoRace
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * stored here and are called each time a setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; a second putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back once super.onCreate returns, which
        // limits the swap to this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while the swap is in place, so any view-change listener it registers
        // is also attached to this instance's notifier.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the previous notifier is restored; this call fires
        // onViewChanged, so every view field stays null until this point.
        setContentView(R.layout.vl_activity_info_race);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged through HasViews; returns null when the id is not in the current
        // layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so every call runs onViewChanged again,
        // rebinding the fields and attaching fresh listeners.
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
     * Static entry points for launching this activity; the overload chosen decides which object
     * startForResult launches through.
     */
    public static ActivityInfoRace_.IntentBuilder_ intent(Context context) {
        return new ActivityInfoRace_.IntentBuilder_(context);
    }

    public static ActivityInfoRace_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInfoRace_.IntentBuilder_(fragment);
    }

    public static ActivityInfoRace_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityInfoRace_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id, and a cast fails with
        // ClassCastException when the view is of another type.
        photosBannerView = (BannerView) hasViews.internalFindViewById(R.id.photosBannerView);
        videoRepetitionsPanel = (VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel);
        photos = ((ImageView) hasViews.internalFindViewById(R.id.photos));
        photosLeft = ((ImageView) hasViews.internalFindViewById(R.id.photos_left));
        // No explicit cast here; the target type comes from the declared type of the field.
        twitter = hasViews.internalFindViewById(R.id.twitter);
        twitterLeft = ((ImageView) hasViews.internalFindViewById(R.id.twitter_left));
        closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo));
        closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter));
        rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos));
        layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets));
        listTweets = ((ListView) hasViews.internalFindViewById(R.id.list_tweets));
        textCreateTweet = ((TextView) hasViews.internalFindViewById(R.id.text_create_tweet));
        videoRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.video_repeat));
        elevationGraph = ((ElevationCustomView) hasViews.internalFindViewById(R.id.elevationGraph));
        metaAthletes = ((TextView) hasViews.internalFindViewById(R.id.meta_athletes));
        metaAthletesCopy = ((TextView) hasViews.internalFindViewById(R.id.meta_athletes_copy));
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        layoutCounters = hasViews.internalFindViewById(R.id.layoutCounters);
        layoutBalls = hasViews.internalFindViewById(R.id.layoutBalls);
        layoutBanner = hasViews.internalFindViewById(R.id.layoutBanner);
        distanceView = (DistanceView) hasViews.internalFindViewById(R.id.distanceView);
        splits = ((LinearLayout) hasViews.internalFindViewById(R.id.splits));
        splitsLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.splits_linear_layout));
        linearLayoutText = ((LinearLayout) hasViews.internalFindViewById(R.id.linear_layout_text));
        totalParticipateAthletes = ((TextView) hasViews.internalFindViewById(R.id.total_participate_athletes));
        percentageMetaAthletes = ((TextView) hasViews.internalFindViewById(R.id.percentage_meta_athletes));
        // These two views are kept only as locals, since they are used for nothing but their click
        // handlers.
        View createTweet = hasViews.internalFindViewById(R.id.create_tweet);
        View back = hasViews.internalFindViewById(R.id.back);
        // A listener is attached only when its view exists, so a layout that lacks one of these
        // ids still binds without a crash.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ActivityInfoRace_.this.photosClicked();
                }

            }
            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ActivityInfoRace_.this.videoRepeatClicked();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ActivityInfoRace_.this.twitterClicked();
                }

            }
            );
        }
        if (createTweet!= null) {
            createTweet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The unqualified call resolves to the enclosing activity's method, the same
                    // as the qualified calls above.
                    createTweetClicked();
                }

            }
            );
        }
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    backClicked();
                }

            }
            );
        }
        if (uploadPhoto!= null) {
            uploadPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    uploadPhotoClicked();
                }

            }
            );
        }
        // These calls run only after every field above is bound, in this order: parent set-up,
        // init, then loading of elevations, race status and hashtag.
        initLiveParentActivity();
        init();
        getElevations();
        getStatusRace();
        getHashtag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1909 goes to the video-repetition handler and 6691 to the GPS-share
        // handler; any other code is handled only by the super call.
        switch (requestCode) {
            case  1909 :
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case  6691 :
                onRequestActionBindingShareGps(resultCode, data);
                break;
        }
    }

    @Override
    protected void createIntentTakePhotoAux(final String hashtag) {
        // Posts the parent implementation to the main thread with no delay instead of calling it
        // inline, so it runs after the current task finishes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInfoRace_.super.createIntentTakePhotoAux(hashtag);
            }

        }
        , 0);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Launching is posted to the main thread, so this returns before the activity actually
        // starts.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInfoRace_.super.startActivity(intent);
            }

        }
        , 0);
    }

    @Override
    protected void goToUserMap() {
        // Same pattern: the parent's goToUserMap runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInfoRace_.super.goToUserMap();
            }

        }
        , 0);
    }

    @Override
    protected void invalidateGraph() {
        // The parent's graph redraw is posted to the main thread, so callers on any thread can
        // trigger it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInfoRace_.super.invalidateGraph();
            }

        }
        , 0);
    }

    /**
     * Builds the launch intent; the constructor used decides whether startForResult goes through a
     * support fragment, a platform fragment or the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityInfoRace_.IntentBuilder_>
    {

        /**
         * Set only by its matching constructor; both fragment fields stay null when the builder is
         * built from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInfoRace_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ActivityInfoRace_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityInfoRace_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // then a plain start.
            if (fragmentSupport_!= null) {
                // Unlike the other branches, this path does not pass lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context whichever branch ran.
            return new PostActivityStarter(context);
        }

    }

}
