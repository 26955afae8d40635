/*
 * Wraps ActivityMap so the map screen gets its view fields, click handlers, intent extra,
 * preferences and main-thread hops filled in around the base activity's logic. onCreate installs a
 * notifier, runs init_ to create preferences, register for view changes and read the extra, lets
 * the base onCreate run, then sets the layout. Every setContentView overload fires the notifier,
 * whose callback onViewChanged binds views, attaches listeners and then calls
 * initLiveParentActivity and init. startActivity and several protected methods post the base
 * implementation onto the main thread, and IntentBuilder_ builds and starts the launch intent from
 * a context, platform fragment or support fragment.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.CountDown;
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
 * Declared final and extending ActivityMap, so launches should target this class; starting
 * ActivityMap itself would skip the view binding, listeners and extra injection done here.
 */
public final class ActivityMap_
        extends ActivityMap
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key written by IntentBuilder_.notificationData and read by injectExtras_; changing one side
     * without the other leaves notificationData unset.
     */
    public static final String NOTIFICATION_DATA_EXTRA = "notificationData";
    /**
     * Per-instance notifier; onCreate makes it the current one just long enough for init_ to
     * register this activity with it, and each setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean registry behind BeanHolder, keyed by exact class, so there is one bean per class and a
     * later put replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_ lands on it rather
        // than on whatever notifier was current; the previous one is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the preferences and notificationData are already
        // set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The prior notifier is restored before the layout is set; this activity is already
        // registered on onViewChangedNotifier_, which the setContentView overloads fire directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which binds the view fields and calls init, so
        // this binding comes only after the base onCreate has returned.
        setContentView(R.layout.vl_activity_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through HasViews; findViewById gives null for an id absent
        // from the current layout, which is why each listener below is null-checked.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new CopernicoPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads notificationData from the launch intent; later intents are handled in setIntent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-binds all view fields, re-attaches listeners and calls
        // initLiveParentActivity and init again, so setting a new layout repeats that whole setup.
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
     * Start of the launch chain, for example intent(context).notificationData(data) followed by
     * start or startForResult on the returned builder.
     */
    public static ActivityMap_.IntentBuilder_ intent(Context context) {
        return new ActivityMap_.IntentBuilder_(context);
    }

    public static ActivityMap_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityMap_.IntentBuilder_(fragment);
    }

    /**
     * Support-library overload; with it startForResult launches through the fragment, so the
     * result is delivered to that fragment.
     */
    public static ActivityMap_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ActivityMap_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was put for that exact class; a stored subclass or interface
        // key does not match.
        return (T)((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is reassigned on every layout change; the casts throw ClassCastException if a
        // layout gives one of these ids a different widget type.
        photosBannerView = (com.allefen.view_commons.view.widget.banners.BannerView) hasViews.internalFindViewById(R.id.photosBannerView);
        videoRepetitionsPanel = (VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel);
        photos = (ImageView) hasViews.internalFindViewById(R.id.photos);
        photosLeft = (ImageView) hasViews.internalFindViewById(R.id.photos_left);
        twitter = hasViews.internalFindViewById(R.id.twitter);
        twitterLeft = (ImageView) hasViews.internalFindViewById(R.id.twitter_left);
        closeRightMenuPhoto = (RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo);
        closeRightMenuTwitter = (RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter);
        rightMenuButtons = (LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons);
        recyclerPhotos = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos);
        uploadPhoto = (LinearLayout) hasViews.internalFindViewById(R.id.upload_photo);
        layoutRecyclerPhotos = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos);
        layoutRecyclerTweets = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets);
        listTweets = (ListView) hasViews.internalFindViewById(R.id.list_tweets);
        textCreateTweet = (TextView) hasViews.internalFindViewById(R.id.text_create_tweet);
        videoRepeat = (FrameLayout) hasViews.internalFindViewById(R.id.video_repeat);
        buttonShareGps = (Button) hasViews.internalFindViewById(R.id.buttonShareGps);
        profileLayout = (FrameLayout) hasViews.internalFindViewById(R.id.profile_layout);
        live = (ImageView) hasViews.internalFindViewById(R.id.live);
        results = (ImageView) hasViews.internalFindViewById(R.id.results);
        favoritesImage = (ImageView) hasViews.internalFindViewById(R.id.favorites_image);
        profileImageDefault = (ImageView) hasViews.internalFindViewById(R.id.profile_image_default);
        trophyImage = (ImageView) hasViews.internalFindViewById(R.id.trophy_image);
        bannerImage = (ImageView) hasViews.internalFindViewById(R.id.banner_image);
        imageMapEmpty = (ImageView) hasViews.internalFindViewById(R.id.imageMapEmpty);
        live_text = (TextView) hasViews.internalFindViewById(R.id.live_text);
        results_text = (TextView) hasViews.internalFindViewById(R.id.results_text);
        fav_text = (TextView) hasViews.internalFindViewById(R.id.fav_text);
        profile_text = (TextView) hasViews.internalFindViewById(R.id.profile_text);
        trophy_text = (TextView) hasViews.internalFindViewById(R.id.trophy_text);
        banner_text = (TextView) hasViews.internalFindViewById(R.id.banner_text);
        bottomBar = (LinearLayout) hasViews.internalFindViewById(R.id.bottomBar);
        tabProfile = (LinearLayout) hasViews.internalFindViewById(R.id.tab_profile);
        mapFailed = (LinearLayout) hasViews.internalFindViewById(R.id.map_failed);
        tabTrophy = (LinearLayout) hasViews.internalFindViewById(R.id.tab_trophy);
        tabBanner = (LinearLayout) hasViews.internalFindViewById(R.id.tab_banner);
        fragment = (FrameLayout) hasViews.internalFindViewById(R.id.fragment);
        mapEmpty = (FrameLayout) hasViews.internalFindViewById(R.id.map_empty);
        favoritesCount = (TextView) hasViews.internalFindViewById(R.id.favorites_count);
        profileImage = (RoundedImageView) hasViews.internalFindViewById(R.id.profile_image);
        fragmentPlayer = (FrameLayout) hasViews.internalFindViewById(R.id.fragment_player);
        graphFragment = (FrameLayout) hasViews.internalFindViewById(R.id.graph_fragment);
        horizontalScrollview = (HorizontalScrollView) hasViews.internalFindViewById(R.id.horizontal_scrollview);
        blackNoConnection = hasViews.internalFindViewById(R.id.black_no_connection);
        placeholderMap = hasViews.internalFindViewById(R.id.placeholder_map);
        noConnection = (RelativeLayout) hasViews.internalFindViewById(R.id.no_connection);
        closeNoConnection = (ImageView) hasViews.internalFindViewById(R.id.close_no_connection);
        countDown = (CountDown) hasViews.internalFindViewById(R.id.countDown);
        cardviewFragmentPlayer = (CardView) hasViews.internalFindViewById(R.id.cardview_fragment_player);
        // The three tab views are needed only for their click listeners, so they stay local and
        // are not kept as fields.
        View view_tab_fav = hasViews.internalFindViewById(R.id.tab_fav);
        View view_tab_results = hasViews.internalFindViewById(R.id.tab_results);
        View view_tab_live = hasViews.internalFindViewById(R.id.tab_live);

        // A listener is attached only when its view exists in the current layout; a missing view
        // just leaves that action unwired.
        if (photos != null) {
            photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photosClicked();
                }
            });
        }
        if (videoRepeat != null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoRepeatClicked();
                }
            });
        }
        if (twitter != null) {
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    twitterClicked();
                }
            });
        }
        if (uploadPhoto != null) {
            uploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadPhotoClicked();
                }
            });
        }
        if (graphFragment != null) {
            graphFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    graphFragmentClicked();
                }
            });
        }
        if (tabBanner != null) {
            tabBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabBannerClicked();
                }
            });
        }
        if (tabTrophy != null) {
            tabTrophy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabTrophyClicked();
                }
            });
        }
        if (view_tab_fav != null) {
            view_tab_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabFavClicked();
                }
            });
        }
        if (view_tab_results != null) {
            view_tab_results.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabResultsClicked();
                }
            });
        }
        if (view_tab_live != null) {
            view_tab_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLiveClicked();
                }
            });
        }
        if (buttonShareGps != null) {
            buttonShareGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonShareGpsClicked();
                }
            });
        }
        if (tabProfile != null) {
            tabProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabProfileClicked();
                }
            });
        }
        if (closeNoConnection != null) {
            closeNoConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeNoConnectionClicked();
                }
            });
        }
        if (blackNoConnection != null) {
            blackNoConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blackNoConnectionClicked();
                }
            });
        }

        // Runs after all fields are bound and listeners attached, so both init steps can use the
        // views; the parent-level setup runs before this class's own init.
        initLiveParentActivity();
        init();

    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, so that case is skipped.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // When the key is missing, notificationData keeps whatever value it already had, so an
            // intent without the extra does not clear it.
            if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
                notificationData = (NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacement intent updates notificationData; getIntent alone
        // would not refresh the field.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then the request code selects a single handler; any code
        // not listed is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 43962:
                onRequestSwitchEvent(resultCode, data);
                break;
            // Codes 1909 and 84 go to the same handler, with resultCode and data passed through
            // unchanged.
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 84:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            // The login handler receives only resultCode, and the handler for 243 below receives
            // neither resultCode nor data.
            case 9131:
                onRequestCodeLogin(resultCode);
                break;
            case 243:
                onRequestAthleteDetail();
                break;
            case 251:
                onRequestActionBindingProfile(resultCode, data);
                break;
            case 6691:
                onRequestActionBindingShareGps(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void createIntentTakePhotoAux(final String hashtag) {
        // Posts the base call to the main thread through UiThreadExecutor with zero delay and
        // returns at once, so callers cannot rely on the photo intent having been built right
        // after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.createIntentTakePhotoAux(hashtag);
            }
        }, 0);
    }

    @Override
    public void startActivity(final Intent intent) {
        // Every startActivity on this activity, including calls made from the base class, is
        // queued onto the main thread, so the launch happens only after the current call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.startActivity(intent);
            }
        }, 0);
    }

    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.goToUserMap();
            }
        }, 0);
    }

    @Override
    protected void initMoreInfoButton(final Brand brand) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.initMoreInfoButton(brand);
            }
        }, 0);
    }

    @Override
    protected void setMap() {
        // setMap and setMapAux each post separately, so when one is called inside the other's body
        // the inner call runs later, after the outer one has finished.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.setMap();
            }
        }, 0);
    }

    @Override
    protected void setMapAux() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.setMapAux();
            }
        }, 0);
    }

    @Override
    protected void centerCamera(final LatLngBounds latLngBounds) {
        // The bounds are captured for the posted task; the camera moves only when that task runs,
        // not during this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.centerCamera(latLngBounds);
            }
        }, 0);
    }

    @Override
    protected void updateMarkerPosition(final Marker marker, final LatLng localization) {
        // Marker and position are captured as given; updates posted one after another with zero
        // delay run in the order they were posted on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.updateMarkerPosition(marker, localization);
            }
        }, 0);
    }

    @Override
    protected void showAskForRunner() {
        // Lets showAskForRunner be called from any thread; the base version always runs on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityMap_.super.showAskForRunner();
            }
        }, 0);
    }

    /**
     * Builds an Intent aimed at this class; extras added through it reach the activity through
     * injectExtras_.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityMap_.IntentBuilder_> {

        /**
         * At most one of these two fields is set, by whichever constructor was used; both null
         * means the launch goes through the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityMap_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() becomes the context, so the fragment must be attached when
            // the builder is created or the context is null.
            super(fragment.getActivity(), ActivityMap_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityMap_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence over the platform fragment, which takes
            // precedence over the context; this first path passes no launch options.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            // PostActivityStarter is built on the context in every branch, including the fragment
            // launches.
            return new PostActivityStarter(context);
        }

        public ActivityMap_.IntentBuilder_ notificationData(NotificationData notificationData) {
            // Stores the object as a Serializable extra under NOTIFICATION_DATA_EXTRA, which
            // injectExtras_ reads back, and returns the builder for chaining.
            return super.extra(NOTIFICATION_DATA_EXTRA, notificationData);
        }
    }
}
