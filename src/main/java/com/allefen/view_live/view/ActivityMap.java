/*
 * Runs the live screen of one race: a map tab with the course, its splits and markers for followed
 * athletes, plus results, following, trophies, banner and profile tabs that swap one content
 * fragment. init injects services, applies notification extras to the shared GlobalVariables race,
 * event and position, and starts the race load. setMap then builds a fresh map, and setMapAux
 * draws it once the map has loaded or after a 5-second fallback. After that, onLoadedMap finishes
 * any pending notification or offers the runner prompt. Followed athletes arrive through
 * getFollowing. Their markers move on a 5-second timer and on socket pushes, and onPause
 * unsubscribes and cancels both. Most flows read or write currentFragment, isChangingFragment,
 * typeEventChanged and getRace, so the order in which tabs and loads run matters.
 */
package com.allefen.view_live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.SmartAnimation;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MapRouteInfo;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.util.RunnableLazy;
import com.allefen.core_copernico.util.RunnableOnce;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentBanner_;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentFollowing_;
import com.allefen.view_live.view.fragments.FragmentProfile_;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentResultsExt_;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.allefen.view_live.view.fragments.FragmentTrophies_;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.allefen.view_live.view.widgets.CountDown;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.twitter.sdk.android.core.TwitterCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations generates ActivityMap_ from this class and injects the annotated views,
 * extras and prefs into it. The generated class is the one that gets launched, as
 * onRequestCodeLogin does with ActivityMap_.intent.
 */
@EActivity(resName = "vl_activity_map")
public class ActivityMap extends LiveParentActivity implements InjectableAssetsService {
    /**
     * Key under which finishOnDemand hands the current race slug back to the caller in the result
     * intent.
     */
    public final static String EXTRA_RACE_SLUG = "activitymap:raceSlug";
    private static final int REQUEST_CODE_ACTION_BINDING_PROFILE = 251;
    private static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 84;
    /**
     * Tab identifiers kept in currentFragment and switched on in setTabPosition. They are final
     * fields with constant initialisers, which makes them constant variables, so they can serve as
     * case labels. Each must stay distinct.
     */
    private final int fragmentPositionLiveMap = 1;
    private final int fragmentPositionResults = 2;
    private final int fragmentPositionProfile = 3;
    private final int fragmentPositionFollowing = 4;
    private final int fragmentPositionTrophies = 5;
    private final int fragmentPositionBanner = 6;
    /**
     * Static handle to the running instance, set in init and cleared in onDestroy. Being weak, it
     * does not keep a finished activity in memory, so readers must expect null.
     */
    public static WeakReference<ActivityMap> activity;
    @ViewById
    View placeholderMap;
    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();
    @Pref
    CopernicoPrefs_ myPrefs;
    @ViewById
    protected LinearLayout tabTrophy;
    @ViewById
    protected ImageView live;
    @ViewById
    protected TextView live_text;
    @ViewById
    protected ImageView results;
    @ViewById
    protected TextView results_text;
    @ViewById
    protected ImageView bannerImage;
    @ViewById
    protected TextView banner_text;
    @ViewById
    protected ImageView favoritesImage;
    @ViewById
    protected TextView fav_text;
    @ViewById
    protected ImageView trophyImage;
    @ViewById
    protected TextView trophy_text;
    @ViewById
    protected FrameLayout profileLayout;
    @ViewById
    protected LinearLayout tabProfile;
    @ViewById
    protected LinearLayout tabBanner;
    @ViewById
    protected LinearLayout bottomBar;
    @ViewById
    RoundedImageView profileImage;
    @ViewById
    protected TextView profile_text;
    @ViewById
    protected ImageView imageMapEmpty;
    @ViewById
    protected FrameLayout mapEmpty;
    @ViewById
    protected ImageView profileImageDefault;
    /**
     * Stays null until the getMapAsync callback in setMap delivers the map, which is why
     * setMapAux, setCameraMapAndPoints and setFollowingAthletesArray check it first.
     */
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    @Inject
    AppUserService appUserService;
    @Inject
    RaceService raceService;
    ArrayList<String> raceTypes;
    /**
     * Race currently shown. processExtras2 and getPoints assign it, and most drawing and tab logic
     * reads GlobalVariables.posEvent as an index into its event list.
     */
    Race mRace;
    @ViewById
    FrameLayout fragmentPlayer;
    @ViewById
    FrameLayout graphFragment;
    @ViewById
    protected LinearLayout mapFailed;
    @ViewById
    TextView favoritesCount;
    @ViewById
    protected FrameLayout videoRepeat;
    @ViewById
    CountDown countDown;
    @ViewById
    HorizontalScrollView horizontalScrollview;
    @ViewById
    CardView cardviewFragmentPlayer;
    @ViewById
    FrameLayout fragment;
    @ViewById
    RelativeLayout noConnection;
    @ViewById
    View blackNoConnection;
    @ViewById
    ImageView closeNoConnection;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    protected AthleteService smAthleteService;
    @Inject
    SocketService socketService;
    @Inject
    TwitterService twitterService;
    @Inject
    protected IMapService mapService;
    /**
     * Notification that launched or re-entered the screen. It is consumed by processExtras2 and
     * then set to null so it is only acted on once.
     */
    @Extra
    protected NotificationData notificationData;
    @ViewById
    protected Button buttonShareGps;
    /**
     * Holds one of the fragmentPosition constants. Tab handlers, setGraph, showPlayerAndGraph,
     * showRightMenu and onLoadedMap all check it before touching the map area.
     */
    private int currentFragment;
    /**
     * typeEventChanged makes a tab handler rebuild even when that tab is already current, and each
     * handler clears it. secondTime stays false until the first onResume ends, so only later
     * resumes refresh the following list and the player.
     */
    private boolean typeEventChanged, secondTime;
    private ArrayList<String> followingAthletesIds;
    /**
     * Followed athletes for the current subscription. changePositionAthleteMarkers and
     * getAthleteAndUpdatePosition index into it directly, so it must be loaded before the marker
     * timer runs.
     */
    private ArrayList<DataAthlete> followingAthletesArray;
    private FragmentTrophies fragmentTrophies;
    private FragmentFollowing fragmentFollowing;
    private FragmentBanner fragmentBanner;
    private FragmentResultsExt fragmentResults;
    private FragmentSmallLivePlayer fragmentSmallLivePlayer;
    private FragmentGraphElevation fragmentGraph;
    private AssetsService assetsService;
    /**
     * Transparent progress dialog created in init and again on each live-tab rebuild. It is
     * dismissed by setCameraMapAndPoints or by the failure paths of getPoints and tabLiveClicked.
     */
    private Dialog dialogLoader;
    private Handler handler;
    /**
     * Guard set while a tab swap is in progress and cleared 400 ms later on the handler. Taps
     * arriving in between are dropped.
     */
    private boolean isChangingFragment;
    /**
     * When true, the next tabLiveClicked reloads the race with caches cleared instead of only
     * refreshing the following list. setMapAux clears it. loadEvent and the race socket listener
     * set it.
     */
    boolean getRace = false;
    /**
     * Set together with getRace by the race socket listener.
     */
    boolean getRaceOnly = false;
    public static boolean videoPaused;
    public static boolean videoShowed;

    /**
     * A notification delivered while the screen is already open is parsed and acted on directly,
     * without going through init. notificationData is cleared only when processing reports
     * success. Any exception while reading the intent is logged and the screen is left as it was.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        try
        {
            notificationData = NotificationConverter.getNotificationData(intent);
            processExtras2(new UnifiedDefaultCallback<Boolean>()
            {

                @Override
                public void onResult(boolean success, Boolean result, String message, int statusCode)
                {
                    if (success)
                    {
                        notificationData = null;
                    }
                }
            });
        }catch (Exception e)
        {
            Log.e(ActivityMap.class.toString(), "Error loading notification data from intent");
        }
    }

    /**
     * The order matters. Services must be injected before anything calls them, and processExtras1
     * must point GlobalVariables at the notification's race before followAthleteByLaunch and
     * getRace read it. The handler must exist before later steps post to it.
     */
    @AfterViews
    void init() {
        // Both application components inject into this activity. assetsService is only assigned
        // through setAssetsService, so configureUI relies on it having been set by this point.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        currentFragment = fragmentPositionLiveMap;

        /**
         * Init Twitter SDK
         */
        TwitterCore.getInstance();

        // Shown until the map points are drawn. The placeholder below covers the map area until
        // setMapAux hides it.
        dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

        placeholderMap.setVisibility(View.VISIBLE);

        processExtras1();

        handler = new Handler();
        // Publishes this instance through the static weak reference for code that needs the live
        // screen.
        activity = new WeakReference<>(this);

        followAthleteByLaunch();

        configureUI();
        configureAutologin();

        /**
         * Init Live Parent Activity
         */
        initLiveParentActivity();

        /**
         * Init Buttons
         */
        initButtons();

        /**
         * Get Race
         */
        getRace();

        /**
         * Set Live Player
         */
        setLivePlayer();
        /**
         * Set Profile Image
         */
        setProfileImage();

    }

    /**
     * Extends the parent's button wiring with panel callbacks. When the video-repetition, photo or
     * Twitter panel hides, the countdown and right menu come back. That is the counterpart of the
     * open*List overrides at the end of the class, which hide them.
     */
    @Override
    protected void initButtons() {
        super.initButtons();

        videoRepetitionsPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });
        videoRepetitionsPanel.setOnFindAthleteClickedListener(v -> searchLayoutClicked());
        videoRepetitionsPanel.setOnUserInteractionListener(new VideoRepetitionsPanel.OnUserInteractionListener() {
            @Override
            public void onAthleteClicked(DataAthlete athlete) {
                navigateToAthlete(athlete.getId());
            }

            // Picks the time for the video URL. A ranking for the interval wins, using its raw
            // time when present and its display time otherwise. Without a ranking key it falls
            // back to the athlete's times map, whose value is a string parsed as a long. If the
            // interval is in neither map, nothing opens.
            @Override
            public void onVideoRepClicked(DataAthlete athlete, Split split, String interval) {
                if (athlete.getRankings() != null && athlete.getRankings().containsKey(interval)) {
                    Ranking ranking = athlete.getRankings().get(interval);
                    if (ranking != null) {
                        openVideoRepetitionPlayer(athlete, split, ranking.getRawTime() != null ? ranking.getRawTime() : ranking.getTime());
                    }
                } else if (athlete.getTimes().containsKey(interval)) {
                    Time time = athlete.getTimes().get(interval);
                    if (time != null) {
                        openVideoRepetitionPlayer(athlete, split, Long.parseLong(time.getTime()));
                    }
                }
            }
        });
        photoPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });

        // Without a stored Twitter session the user is sent to enable Twitter first. Otherwise a
        // tweet is sent with the race hashtag held by the parent.
        twitterPanel.setOnCreateTweetClickListener(v -> {
            if (!myPrefs.twitterSession().exists()) {
                goToEnableTwitter();
            } else {
                twitterService.sendTweet(hashtag, this);
            }
        });
        twitterPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });
    }

    /**
     * Arguments for a pending video player launch, held while the action-binding screen is open
     * and read back by onRequestActionBindingVideoRep after it returns.
     */
    private Split openVideoSplit;
    private DataAthlete openVideoAthlete;
    private Long openVideoTime;

    /**
     * havePermission returns a null binding when no extra step is required, and the player then
     * opens at once. A non-null binding means the user must first complete ActivityActionBinding,
     * so the arguments are stored and that screen is started for a result.
     */
    private void openVideoRepetitionPlayer(final DataAthlete dataAthlete, final Split split, final Long time) {
        appService.havePermission(this, appUserService, "athlete_videorepetition", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String message, int statusCode) {
                if (result == null) {
                    openVideoRepetitionPlayerAux(dataAthlete, split, time);
                } else {
                    openVideoSplit = split;
                    openVideoAthlete = dataAthlete;
                    openVideoTime = time;
                    ActivityActionBinding_.intent(ActivityMap.this)
                            .actionBinding(result)
                            .raceSlug(GlobalVariables.race)
                            .token(analyticsService.getToken())
                            .actionTarget("athlete_videorepetition")
                            .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });

    }

    /**
     * Only RESULT_OK opens the player with the stored arguments. Any other result leaves the
     * player closed.
     */
    @Override
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data)
    {
        switch (resultCode) {
            case RESULT_OK:
                openVideoRepetitionPlayerAux(openVideoAthlete, openVideoSplit, openVideoTime);
        }
    }

    /**
     * Builds both URLs from the race slug, split location and athlete id. For race "r1", location
     * "km5", athlete "42" and time 3600000, the player URL ends "races/r1/video/km5/42/3600000",
     * and the share URL ends "video/r1/42/km5" without the time.
     */
    private void openVideoRepetitionPlayerAux(final DataAthlete dataAthlete, final Split split, final Long time) {
        ActivityVideoPlayer_.intent(this)
                .url(Constants.BASEURL.BASE + "races/" + GlobalVariables.race + "/video/" + split.getPhysicalLocation() + "/" + dataAthlete.getId() + "/" + time)
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + dataAthlete.getId() + "/" + split.getPhysicalLocation())
                .start();
    }

    private void dismissDialogLoader() {
    }

    @Click
    void blackNoConnectionClicked() {
    }

    /**
     * The profile tab can be hidden by a build constant. The asset fix-up result replaces the
     * global assets, and its colours are applied only when it is non-null. initMoreInfoButton runs
     * even when the assets are null. A failure does nothing, so the banner tab keeps its layout
     * state.
     */
    private void configureUI() {
        if (Constants.UI.hideProfileTab) {
            tabProfile.setVisibility(View.GONE);
        }
        assetsService.fixAppAssets(GlobalVariables.appAssets, new DefaultCallback<AppAssets>() {
            @Override
            public void onSuccess(AppAssets appAssets) {
                GlobalVariables.appAssets = appAssets;
                if (appAssets != null) {
                    countDown.setupBackground(appAssets.getSplash(), GlobalVariables.appAssets.getMainColor());
                    countDown.setupPrimaryColor(GlobalVariables.appAssets.getAccentColor());
                    placeholderMap.setBackgroundColor(
                            Color.parseColor(GlobalVariables.appAssets.getDarkestGreyColor()));
                }
                initMoreInfoButton();
            }

            @Override
            public void onFailure(String errorString, int code) {
            }
        });

    }

    /**
     * Resolves the banner for the "live_tab" slot in three chained calls: app profile, profile
     * asset fix-up, then banner lookup. Each onFailure calls its own onSuccess with null, so a
     * failure at any stage carries null down the chain and ends in initMoreInfoButton(null), which
     * hides the banner tab.
     */
    private void initMoreInfoButton() {
        appService.getAppProfile(getPackageName(), new EmptyDefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile appProfile) {
                assetsService.fixAppProfileAssets(appProfile, new EmptyDefaultCallback<AppProfile>() {
                    @Override
                    public void onSuccess(AppProfile appProfile) {
                        assetsService.getBanner(appProfile, GlobalVariables.race, "live_tab", new EmptyDefaultCallback<Brand>() {
                            @Override
                            public void onSuccess(Brand brand) {
                                initMoreInfoButton(brand);
                            }

                            @Override
                            public void onFailure(String errorString, int code) {
                                this.onSuccess(null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorString, int code) {
                        this.onSuccess(null);
                    }
                });
            }

            @Override
            public void onFailure(String errorString, int code) {
                this.onSuccess(null);
            }
        });
    }

    @UiThread
    protected void initMoreInfoButton(Brand brand) {
        if (tabBanner != null) {
            tabBanner.setVisibility(brand != null ? View.VISIBLE : View.GONE);
        }
        if (banner_text != null && brand != null) {
            banner_text.setText(brand.getTitle());
        }
    }

    /**
     * Auto-login runs only when no user is logged in (or the lookup failed) and the build enables
     * it. Credentials combine the configured account, the push token, the device's ANDROID_ID and
     * the package name. Only a status of "ok" refreshes the avatar, on the UI thread.
     */
    private void configureAutologin() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User result, String message, int statusCode) {
                if ((!success || result == null) && Constants.USER.autoLogin) {
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    appUserService.login(new Credentials(Constants.USER.userLogin,
                                    Constants.USER.userPassword,
                                    "android",
                                    analyticsService.getToken(),
                                    android_id,
                                    getApplication().getPackageName())
                            , new DefaultCallback<ResponseLogin>() {
                                @Override
                                public void onSuccess(ResponseLogin responseLogin) {
                                    if (responseLogin.getStatus().equals("ok")) {
                                        runOnUiThread(() ->setProfileImage());
                                    }
                                }

                                @Override
                                public void onFailure(String errorString, int code) {
                                }
                            });
                }
            }
        });
    }

    /**
     * A pending launch inscription stored in prefs is added to the subscription once. On success
     * every returned athlete is marked followed by dorsal, and the pref is removed. On failure the
     * pref stays, so the next launch tries again.
     */
    private void followAthleteByLaunch() {
        String launchInscription = myPrefs.launchInscription().get();
        if (launchInscription != null &&
            launchInscription.length() > 0)
        {
            String token = analyticsService.getToken();
            String language = getString(R.string.display_language);
            subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(),
                    myPrefs.launchInscription().get(),
                    token,
                    getPackageName(),
                    language,
                    new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse response) {
                    if (response != null && response.getData() != null) {
                        for (DataAthlete athlete : response.getData()) {
                            smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(athlete.getDorsal()), new EmptyDefaultCallback<>());
                        }
                    }
                    myPrefs.launchInscription().remove();
                }

                @Override
                public void onFailure(String errorString, int code) {

                }
            });
        }
    }

    /**
     * Sets race info in the count down
     */
    private void setCountDownData(final Race race) {
          // Shows the race for the currently selected event position in the countdown header.
          countDown.setRace(race, GlobalVariables.posEvent);
    }

    /**
     * Post-map step that runs at most once per activity, and only while the live tab is current.
     * It is posted 100 ms after the countdown animation and 500 ms after setMapAux, and each post
     * removes the previous one first, so bursts collapse. If the notification was not fully
     * handled (result false), an ended event jumps to Results and an ongoing one offers the runner
     * prompt.
     */
    private Runnable onLoadedMap = new Runnable() {
        private boolean executed = false;
        @Override
        public void run() {
            if (currentFragment == fragmentPositionLiveMap && !executed)
            {
                executed = true;
                processExtras2(new UnifiedDefaultCallback<Boolean>() {
                    @Override
                    public void onResult(boolean success, Boolean result, String message, int statusCode) {
                        // Cleared whatever the outcome, so a notification is never replayed on a
                        // later map load.
                        notificationData = null;
                        if (!result) {
                            if (mRace != null && mRace.getDataRace().hasEnded(GlobalVariables.posEvent)) {
                                tabResultsClicked();
                            }
                            else {
                                askForRunner();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * The end-animation runnable unregisters itself before scheduling onLoadedMap, so it fires
     * once per countdown start. The countdown is only filled and started when a race is available.
     */
    final void initCountDown(Race race)
    {
        countDown.setOnBackClickListener(v -> onBackPressed());
        countDown.setOnRaceClickListener(v -> raceClicked());
        countDown.setOnSearchClickListener(v -> searchLayoutClicked());
        countDown.onEndAnimationRunnable(() -> {
            countDown.onEndAnimationRunnable(null);

            handler.removeCallbacks(onLoadedMap);
            handler.postDelayed(onLoadedMap, 100);
        });

        // If race is available
        if(race != null) {
            setCountDownData(race);
            countDown.start(2000, 750);
        }
    }

    /**
     * Sets Following
     * @param dataAthletes
     */
    private void setFollowingAthletesArray(ArrayList<DataAthlete> dataAthletes) {
        followingAthletesArray = dataAthletes;
        followingAthletesIds = subscriptionService.createArrayOfFollowingIds(followingAthletesArray);

        setFollowingNumber(followingAthletesArray.size());

        updateVideoRepeatButton(followingAthletesArray.size() > 0);

        // Set intervals to the video repetitions panel
        raceService.getIntervals(GlobalVariables.race, GlobalVariables.event, new UnifiedDefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onResult(boolean success, ArrayList<Interval> result, String message, int statusCode) {
                if (success) {
                    runOnUiThread(() -> {
                        videoRepetitionsPanel.setEventIntervals(result);
                        updateVideoRepeatButton(videoRepetitionsPanel.hasAthletesWithVideoRepetition());
                    });
                }
            }
        });
        videoRepetitionsPanel.setFollowingAthletes(followingAthletesArray);
        updateVideoRepeatButton(videoRepetitionsPanel.hasAthletesWithVideoRepetition());

        if (mMap != null && fragmentPositionLiveMap == currentFragment)
        {
            setAthletesInMap(mMap, this);
            setGraph();
        }
    }

    private void updateVideoRepeatButton(boolean visible) {
        if (visible) {
            videoRepeat.setVisibility(View.VISIBLE);
        } else {
            videoRepeat.setVisibility(View.GONE);
        }
    }

    /**
     * Gets Following
     * @param callback Called when it is finished. It can be callbacked on background thread.
     */
    public void getFollowing(DefaultCallback<SubscriptionResponse> callback)
    {
        if(!myPrefs.subscriptionId().get().isEmpty()) {
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event,
                    myPrefs.subscriptionId().get(),
                    new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse response) {
                    runOnUiThread(() -> {
                        if (response != null && response.getData() != null) {
                            setFollowingAthletesArray(response.getData());
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                        else {
                            // Inside the lambda, this still refers to the enclosing anonymous
                            // callback, so this reaches the forwarding onFailure above.
                            this.onFailure(null, 0);
                        }
                    });
                }

                @Override
                public void onFailure(String errorString, int code) {
                    if (callback != null) {
                        callback.onFailure(errorString, code);
                    }
                }
            });
        }
        else if (callback != null) {
            callback.onFailure(null, 0);
        }
    }

    /**
     * The share-GPS button shows only when sharing is enabled for an event with athletes, the race
     * data is valid, and the user previously answered yes as a participant. The callback always
     * receives onSuccess with the final visibility, false in every failure or disabled case, and
     * never onFailure.
     */
    final void setupShareGPS(final DefaultCallback<Boolean> callback) {
        if (shareGPSEnabled(true) && mRace != null && mRace.hasValidData()) {
            appUserService.askedAsAthlete(mRace.getDataRace().getName(), new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Comparing after a null check avoids unboxing a null Boolean. The same
                    // participant flag drives both analytics and the button.
                    analyticsService.liveIsParticipant(result != null && result == true);
                    if (result != null && result == true) {
                        buttonShareGps.setVisibility(View.VISIBLE);
                    }
                    else {
                        buttonShareGps.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        callback.onSuccess(buttonShareGps.getVisibility() == View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String errorString, int code) {
                    buttonShareGps.setVisibility(View.GONE);
                    analyticsService.liveIsParticipant(false);
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                }
            });
        }
        else {
            buttonShareGps.setVisibility(View.GONE);
            if (callback != null) {
                callback.onSuccess(false);
            }
        }
    }

    final void setupAnalytics()
    {
        analyticsService.currentRaceAndEvent(GlobalVariables.race, GlobalVariables.event);
    }

    /**
     * Default load keeps cached race and athlete data.
     */
    protected void getRace() {
        getRace(false);
    }

    /**
     * Gets race
     * @param uncached Defines if cache should be cleared before getting the race
     */
    private void getRace(boolean uncached) {
        if (uncached) {
            raceService.invalidateAnyCache();
            athleteService.invalidateAnyCache();
        }
        raceTypes = new ArrayList<String>();
        raceService.get(GlobalVariables.race, new ActivityMapRaceCallback(this));
    }

    /**
     * The trophy tab is visible only when the current event has at least one trophy. Any
     * exception, such as a null race or an event index out of range, hides it.
     */
    final void setupTrophies()
    {
        try {
            if(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies() != null &&
               mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies().size() > 0)
            {
                tabTrophy.setVisibility(View.VISIBLE);
            } else {
                tabTrophy.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            tabTrophy.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the notification has been fully handled on this screen, so onLoadedMap
     * skips its default. Athlete and split notifications open another screen but return false.
     * Twitter returns false when no hashtag is known, and unknown types return false. Requires
     * notificationData to be non-null.
     */
    private boolean processExtrasAux() {
        switch (notificationData.getType()) {
            case "photo":
            case "photos":
            case "upload_photo":
                photosClicked();
                analyticsService.pushNotificationOpenPhotos();
                return true;
            case "twitter":
                if (hashtag != null) {
                    twitterClicked();
                    analyticsService.pushNotificationOpenTwitter();
                    return true;
                }
                analyticsService.pushNotificationOpenTwitter();
                return false;
            case "profile":
                if (handler == null) {
                    handler = new Handler();
                }
                // Opens the profile after a 2-second delay. The handler is created here if this
                // runs before init has made one.
                handler.postDelayed((Runnable) this::tabProfileClicked, 2000);
                return true;
            case "athlete":
            case "athlete_video":
                navigateToAthlete(notificationData.getAthlete());
                return false;
            case "split":
                navigateToSplit(notificationData.getRace(), notificationData.getEvent(), notificationData.getSplit());
                return false;
        }

        return false;
    }

    /**
     * Selects the event named in the notification by matching names. For events ["10K", "21K"] and
     * a notification for "21K", posEvent becomes 1. If no name matches, or there is no
     * notification event, the first event is chosen with posEvent 0. Nothing changes without valid
     * race data.
     */
    private void processExtras_PosEvent() {
        boolean found = false;

        if (mRace != null && mRace.hasValidData() && mRace.getDataRace().getEvents() != null) {
            if (notificationData != null && !StringUtils.isEmpty(notificationData.getEvent())) {
                for (int i = 0; i < mRace.getDataRace().getEvents().size(); i++) {
                    if (StringUtils.isEqual(notificationData.getEvent(), mRace.getDataRace().getEvents().get(i).getName())) {
                        found = true;
                        GlobalVariables.event = notificationData.getEvent();
                        GlobalVariables.posEvent = i;
                        setupAnalytics();
                        break;
                    }
                }
            }
        }
        if (!found) {
            if (mRace != null && mRace.hasValidData() && mRace.getDataRace().getEvents() != null) {
                GlobalVariables.event = mRace.getDataRace().getEvents().get(0).getName();
                GlobalVariables.posEvent = 0;
                setupAnalytics();
            }
        }
    }

    /**
     * Runs before the race is loaded, so only the slug and event name can be taken from the
     * notification. posEvent is reset to 0 until processExtras_PosEvent can look up the real
     * index.
     */
    private void processExtras1() {
        if (notificationData != null && !StringUtils.isEqual(GlobalVariables.race, notificationData.getRace())) {
            GlobalVariables.race = notificationData.getRace();
            GlobalVariables.event = notificationData.getEvent();
            GlobalVariables.posEvent = 0;
            setupAnalytics();
        }
    }

    /**
     * Always answers through onSuccess, with false when there is no notification. From init the
     * slug already matches after processExtras1, so processing happens at once. From onNewIntent
     * it may differ, and the notification's race is loaded first. A failed load still processes
     * the notification against the old race.
     */
    private void processExtras2(final DefaultCallback<Boolean> callback) {
        if (notificationData != null) {
            if (!GlobalVariables.race.equals(notificationData.getRace())) {
                raceService.get(notificationData.getRace(), new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race result) {
                        GlobalVariables.setRace(result, 0);
                        mRace = result;
                        processExtras_PosEvent();
                        callback.onSuccess(processExtrasAux());
                    }

                    @Override
                    public void onFailure(String errorString, int code) {
                        callback.onSuccess(processExtrasAux());
                    }
                });
            } else {
                callback.onSuccess(processExtrasAux());
            }
        } else {
            callback.onSuccess(false);
        }
    }

    /**
     * Runs only for a live, non-finishing activity on the live tab. Each call replaces the content
     * with a new map fragment. runnableSetMapAux is reset before each attempt and is then
     * triggered both by the map-loaded callback and by the 5-second fallback post.
     */
    @UiThread
    protected void setMap() {
        if(!isDestroyed() && !isFinishing() && currentFragment == fragmentPositionLiveMap)
        {
            changeFragment(mMapFragment = SupportMapFragment.newInstance(new GoogleMapOptions()));
            // user ends up in the live tab
            analyticsService.screenLiveHome(this);

            runnableSetMapAux.reset();
            // The map arrives asynchronously, so the activity may have finished meanwhile. Toolbar
            // and rotation are disabled and the dark style comes from a raw resource.
            mMapFragment.getMapAsync(googleMap -> {
                if(!isDestroyed() && !isFinishing())
                {
                    mMap = googleMap;
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    mMap.getUiSettings().setRotateGesturesEnabled(false);

                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.
                    mMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_dark));

                    mMap.setOnMapLoadedCallback(() -> runnableSetMapAux.run());
                }
            });
            // Fallback in case the map loaded callback is not received
            handler.postDelayed(runnableSetMapAux, 5000);
        }
    }

    /**
     * Shared trigger for setMapAux, used by the map-loaded callback and the fallback post in
     * setMap.
     */
    private RunnableOnce runnableSetMapAux = new RunnableOnce() {
        @Override
        public void runOnce() {
            setMapAux();
        }
    };

    /**
     * Hands the race to the map service, shows the player and graph, indexes splits and draws the
     * course. It then installs marker and camera listeners, or shows the failure view when no map
     * arrived. The placeholder is hidden, getRace is cleared and onLoadedMap is scheduled in every
     * branch, including a finishing activity.
     */
    @UiThread
    protected void setMapAux() {
        if (isFinishing() || isDestroyed()) {
            dismissDialogLoader();
        } else {
            mapService.setRace(mRace, GlobalVariables.posEvent);
            showPlayerAndGraph();
            setSplitHashMap();
            getPoints();

            if (mMap != null) {
                mMap.setOnMarkerClickListener((Marker marker) -> {
                    markerClicked(marker);
                    return true;
                });
                // Reports zoom direction changes with a 1-second debounce: every camera move
                // reposts onEndMoving, so it runs once movement stops. The first zoom in a
                // sequence only records its direction (lastAction 0 to 1). A later reversal, such
                // as zoom in then zoom out, fires ZoomOut. A stop without a zoom change resets
                // lastAction to 0.
                mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    // Starting zoom is captured when the listener is created, so only zoom changes
                    // after setup count.
                    float lastZoom = mMap.getCameraPosition().zoom;
                    int lastAction = 0;

                    Runnable onEndMoving = () -> {
                        if (lastZoom != mMap.getCameraPosition().zoom) {
                            if (lastZoom < mMap.getCameraPosition().zoom) {
                                if (lastAction != 1) {
                                    if (lastAction != 0) {
                                        analyticsService.eventScreenHomeRaceZoomIn();
                                    }
                                    lastAction = 1;
                                }
                            } else {
                                if (lastAction != -1) {
                                    if (lastAction != 0) {
                                        analyticsService.eventScreenHomeRaceZoomOut();
                                    }
                                    lastAction = -1;
                                }
                            }
                            lastZoom = mMap.getCameraPosition().zoom;
                        } else {
                            lastAction = 0;
                        }
                    };
                    @Override
                    public void onCameraMove() {
                        handler.removeCallbacks(onEndMoving);
                        handler.postDelayed(onEndMoving, 1000);
                    }
                });

                mapFailed.setVisibility(View.GONE);
            } else {
                mapFailed.setVisibility(View.VISIBLE);
            }
        }
        placeholderMap.setVisibility(View.GONE);
        getRace = false;

        handler.removeCallbacks(onLoadedMap);
        handler.postDelayed(onLoadedMap, 500);
    }

    //    SPLIT
    private Map<String, Split> splitsHashMap;

    /**
     * Maps split names to splits for the current event, to match against marker titles in
     * markerClicked. A later split with a duplicate name overwrites the earlier one. Without valid
     * race data the map stays empty.
     */
    private void setSplitHashMap() {
        splitsHashMap = new HashMap<String, Split>();
        if (mRace != null && mRace.hasValidData()) {
            for (Split split : mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits()) {
                splitsHashMap.put(split.getName(), split);
            }
        }
    }

    private void navigateToSplit(String race, String event, String split) {
        ActivitySplitDetail_.intent(this).race(race).event(event).splitId(split).start().withAnimation(R.anim.vl_enter_bottom, 0);

        analyticsService.eventScreenHomeRaceSplit();
    }

    /**
     * Started for a result so onRequestAthleteDetail can refresh the followed athletes' event data
     * on return.
     */
    private void navigateToAthlete(String athleteId) {
        ActivityAthleteDetail_.intent(this).userId(athleteId).startForResult(REQUEST_CODE_ATHLETE_DETAIL);
        analyticsService.eventScreenHomeRaceAthlete();
    }

    /**
     * Split markers are looked up by title first. Athlete markers carry the athlete id as title,
     * so an id in the following list opens that athlete. Other titles are ignored. Offline, the
     * connection notice is shown only if it is not already visible.
     */
    private void markerClicked(Marker marker) {
        if (isConnectedToInternet) {
            Split markerSplit = splitsHashMap.get(marker.getTitle());
            if (markerSplit != null) {
                navigateToSplit(GlobalVariables.race, GlobalVariables.event, markerSplit.getName());
            } else if (followingAthletesIds.contains(marker.getTitle())) {
                navigateToAthlete(marker.getTitle());
            }
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * With valid race data, points are drawn at once. Otherwise the race is fetched, pushed to the
     * map service and drawn on the UI thread. A failed fetch only dismisses the loader.
     */
    private void getPoints() {
        if (mRace != null && mRace.hasValidData()) {
            setCameraMapAndPoints();
        } else {
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
                @Override
                public void onSuccess(Race result) {
                    mRace = result;
                    mapService.setRace(mRace, GlobalVariables.posEvent);

                    runOnUiThread(() -> setCameraMapAndPoints());
                }

                @Override
                public void onFailure(String errorString, int code) {
                    runOnUiThread(() -> {
                        if(dialogLoader != null)
                        {
                            dialogLoader.dismiss();
                        }
                    });
                }
            });
        }
    }

//    MAPS


    public void setupMapEmptyBackground()
    {
        try{
            String splash = GlobalVariables.appAssets.getSplash();
            if(imageMapEmpty != null && !StringUtils.isEmpty(splash))
            {
                Glide.with(imageMapEmpty)
                        .load(splash)
                        .into(imageMapEmpty);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * mMap.clear removes every marker and route on the map, which is why athletes are re-added at
     * the end. If there is no route, or the first route has no points, the empty state is shown
     * instead. Otherwise every route is drawn with its colour, splits get the primary colour and
     * the camera is fitted. Exceptions are logged and the loader is always dismissed.
     */
    private void setCameraMapAndPoints() {
        try {
            if(mMap != null) {
                mMap.clear();

                List<MapRouteInfo> listRouteInfo = mapService.getRaceMapRoute();
                List<MarkerSplitInfo> listMarkerSplitInfo = mapService.getMarkersSplitInfo();
                if(listRouteInfo == null || listRouteInfo.size() == 0 || listRouteInfo.get(0).points == null || listRouteInfo.get(0).points.size() == 0) {
                    mapEmpty.setVisibility(View.VISIBLE);
                    setupMapEmptyBackground();
                } else {
                    mapEmpty.setVisibility(View.GONE);
                    for (int i = 0; i < listRouteInfo.size(); i++) {
                        String color = null;
                        if (listRouteInfo.get(i).color != null) {
                            color = listRouteInfo.get(i).color;
                        }
                        setRaceMapRoute(listRouteInfo.get(i), mMap, color, this);
                    }
                    setRaceMapRouteSplits(mMap, listMarkerSplitInfo, GlobalVariables.appAssets.getPrimaryColor());
                    centerMapCamera();

                    if (followingAthletesArray != null) {
                        setAthletesInMap(mMap, this);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(ActivityMap.class.toString(), e.getMessage());
        }
        dialogLoader.dismiss();
    }

    /**
     * Centers map camera
     */
    private void centerMapCamera() {
        final LatLngBounds geographicZoneMap = mapService.getLatLngBounds();
        /**
         * Move camera to geographic zone
         */

        try {
            centerCamera(geographicZoneMap);
        } catch (Exception e) {
            handler.postDelayed(() -> centerCamera(geographicZoneMap), 500);
        }

    }

    /**
     * newLatLngBounds with only padding needs a laid-out map view and throws otherwise, so the
     * fallback supplies the screen size explicitly. The fallback padding is 12% of the width; a
     * 1080-pixel-wide screen gives 129. A failure there is only printed.
     */
    @UiThread
    protected void centerCamera(final LatLngBounds geographicZoneMap) {
        // move camera to zoom on map
        try {
            int padding = 250;
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(geographicZoneMap, padding));
        } catch (Exception e) {
            try {
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.12);

                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(geographicZoneMap, width, height, padding));
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
//    MAPS END

// FRAGMENT HANDLING

    void setLivePlayer() {
        if(!isDestroyed()) {
            boolean showPlayer;
            if (mRace == null || (!mRace.hasValidData()) || ((mRace.getDataRace().getVideos() != null && mRace.getDataRace().getVideos().size() > 0) &&
                    !mRace.getDataRace().hasEnded(GlobalVariables.posEvent))) {

                try {
                    if (GlobalVariables.videoPos >= mRace.getDataRace().getVideos().size() || !mRace.getDataRace().getVideos().get(GlobalVariables.videoPos).getVisible()) {
                        GlobalVariables.videoPos = mRace.getDataRace().getPosFirstVideoVisible();
                    }
                } catch (Exception e) {
                    if (mRace != null && mRace.getDataRace() != null) {
                        GlobalVariables.videoPos = mRace.getDataRace().getPosFirstVideoVisible();
                    }
                }
                showPlayer = GlobalVariables.videoPos >= 0;
            } else {
                showPlayer = false;
            }

            if (showPlayer) {
                if (fragmentSmallLivePlayer == null) {
                    if (Build.FINGERPRINT.contains("generic")) {
                        // Emulator
                        fragmentSmallLivePlayer = new FragmentSmallLivePlayer_();
                    } else {
                        fragmentSmallLivePlayer = new FragmentSmallLivePlayer_();
                    }

                    // commitAllowingStateLoss lets the transaction go through after the activity's
                    // state has been saved, at the cost of the fragment not being restored with
                    // it.
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_player, fragmentSmallLivePlayer);

                    transaction.commitAllowingStateLoss();
                } else if (fragmentSmallLivePlayer != null) {
                    // An existing player is told about the race update instead of being recreated.
                    fragmentSmallLivePlayer.notifyUpdateRace();
                }

                cardviewFragmentPlayer.setVisibility(View.VISIBLE);
            } else {
                cardviewFragmentPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the elevation graph with a new instance each time, and only while the live tab is
     * current.
     */
    private void setGraph() {
        if (!isDestroyed() && fragmentPositionLiveMap == currentFragment) {
            fragmentGraph = new FragmentGraphElevation_();

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.graph_fragment, fragmentGraph);

            transaction.commitAllowingStateLoss();
        }
    }

    @OnActivityResult(REQUEST_CODE_ATHLETE_DETAIL)
    protected void onRequestAthleteDetail() {
        fixAthleteEvent();
    }

    /**
     * A successful login finishes this instance and starts a new one, so the screen reloads with
     * the logged-in user. Cancelling changes nothing.
     */
    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onRequestCodeLogin(int resultCode) {
        switch (resultCode) {
            case RESULT_OK:
                finish();
                ActivityMap_.intent(this).start();
                return;
            case RESULT_CANCELED:
                return;
        }
    }

    /**
     * Change event
     */
    void raceClicked() {
        if (isConnectedToInternet) {
            analyticsService.eventList();

            ActivitySwitchEvent_.intent(this).raceId(GlobalVariables.race).startForResult(REQUEST_SWITCH_EVENT);
            overridePendingTransition(R.anim.vl_enter_bottom, android.R.anim.fade_out);
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    private static final int REQUEST_SWITCH_EVENT = 43962;

    /**
     * A cancelled switch flagged with changeRace leaves this screen through finishOnDemand. Any
     * other result flagged with changeEvent reads the new position, defaulting to the current one,
     * and reloads only when it differs, refreshing the trophy tab afterwards.
     */
    @OnActivityResult(REQUEST_SWITCH_EVENT)
    protected void onRequestSwitchEvent(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_CANCELED: {
                if (data.getExtras() != null && data.getExtras().getInt("activitySwitchEvent:changeRace", 0) != 0) {
                    finishOnDemand();
                }
                break;
            }
            default: {
                if (data.getExtras() != null && data.getExtras().getInt("activitySwitchEvent:changeEvent", 0) != 0) {
                    int newPosEvent = data.getIntExtra("activitySwitchEvent:changePos", GlobalVariables.posEvent);
                    if (newPosEvent != GlobalVariables.posEvent) {
                        loadEvent(newPosEvent);
                        setupTrophies();
                    }
                }
            }
        }
    }

    /**
     * Globals change first so analytics and the map service see the new event. setMapAux redraws
     * at once and clears getRace. getRace is set again afterwards, and with typeEventChanged it
     * makes tabLiveClicked rebuild the tab and reload the race uncached.
     */
    private void loadEvent(int newPosEvent) {
        if (mRace != null && mRace.getDataRace() != null) {
            GlobalVariables.event = mRace.getDataRace().getEvents().get(newPosEvent).getName();
        }
        GlobalVariables.posEvent = newPosEvent;
        setupAnalytics();
        mapService.setRace(mRace, newPosEvent);
        setMapAux();
        typeEventChanged = true;
        analyticsService.eventGeneralChangeEvent(GlobalVariables.event);
        // count_down refresh
        runOnUiThread(() -> {
            countDown.reset();
            getRace = true;
            tabLiveClicked();
        });
    }

    @Click
    void uploadPhotoClicked() {
        if(isConnectedToInternet) {
            onUploadPhotoClicked();
        }
        else if(!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    @Click
    void graphFragmentClicked() {
        if (isConnectedToInternet) {
            startActivity(new Intent(this, ActivityInfoRace_.class));
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Same pattern as the trophy, following and results tabs. A tap on the current tab is ignored
     * unless the event changed. The lock rejects taps during a swap, and each visit creates a
     * fresh fragment. The player, graph, right menu, map overlays and share button are hidden
     * before the swap, and the lock is released 400 ms later.
     */
    @Click
    protected void tabBannerClicked() {
        if(isConnectedToInternet) {
            if (fragmentPositionBanner != currentFragment || typeEventChanged) {
                typeEventChanged = false;

                if (!isChangingFragment) {
                    isChangingFragment = true;
                    fragmentBanner = new FragmentBanner_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();

                    setTabPosition(fragmentPositionBanner);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);

                    buttonShareGps.setVisibility(View.GONE);

                    changeFragment(fragmentBanner);
                    currentFragment = fragmentPositionBanner;

                    closeRightMenu();

                    handler.postDelayed(() -> {
                        isChangingFragment = false;
                    }, 400);
                }
                handler.postDelayed(() -> {
                    isChangingFragment = false;
                }, 400);
            }
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Trophy tab, following the same swap sequence as tabBannerClicked.
     */
    @Click
    protected void tabTrophyClicked() {
        if(isConnectedToInternet) {
            if (fragmentPositionTrophies != currentFragment || typeEventChanged) {
                typeEventChanged = false;

                if (!isChangingFragment) {
                    isChangingFragment = true;
                    fragmentTrophies = new FragmentTrophies_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();

                    setTabPosition(fragmentPositionTrophies);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);

                    buttonShareGps.setVisibility(View.GONE);

                    changeFragment(fragmentTrophies);
                    currentFragment = fragmentPositionTrophies;

                    closeRightMenu();

                    handler.postDelayed(() -> {
                        isChangingFragment = false;
                    }, 400);
                }
                handler.postDelayed(() -> {
                    isChangingFragment = false;
                }, 400);
            }
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Following tab, following the same swap sequence as tabBannerClicked.
     */
    @Click
    protected void tabFavClicked() {
        if(isConnectedToInternet) {
            if (fragmentPositionFollowing != currentFragment || typeEventChanged) {
                typeEventChanged = false;

                if (!isChangingFragment) {
                    isChangingFragment = true;
                    fragmentFollowing = new FragmentFollowing_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();

                    setTabPosition(fragmentPositionFollowing);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);

                    buttonShareGps.setVisibility(View.GONE);

                    changeFragment(fragmentFollowing);
                    currentFragment = fragmentPositionFollowing;

                    closeRightMenu();

                    handler.postDelayed(() -> {
                        isChangingFragment = false;
                    }, 400);
                }
                handler.postDelayed(() -> {
                    isChangingFragment = false;
                }, 400);
            }
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Results tab. The screen is logged to analytics on every connected tap, even when the tab is
     * already shown. The swap itself follows tabBannerClicked.
     */
    @Click
    protected void tabResultsClicked() {
        if(isConnectedToInternet) {
            analyticsService.screenLiveResults(this);
            if (fragmentPositionResults != currentFragment || typeEventChanged) {
                typeEventChanged = false;

                if (!isChangingFragment) {

                    showCountDown();
                    isChangingFragment = true;
                    fragmentResults = new FragmentResultsExt_();

                    hidePlayerAndGraph();
                    hideRightMenu();

                    setTabPosition(fragmentPositionResults);
                    buttonShareGps.setVisibility(View.GONE);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);

                    changeFragment(fragmentResults);
                    currentFragment = fragmentPositionResults;

                    closeRightMenu();

                    handler.postDelayed(() -> {
                        isChangingFragment = false;
                    }, 400);
                }
                handler.postDelayed(() -> {
                    isChangingFragment = false;
                }, 400);
            }
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Uses a plain commit, which throws IllegalStateException once the activity state has been
     * saved. That exception is caught and printed, and nothing happens after destruction.
     */
    private void changeFragment(Fragment fragment) {
        try{
            if(!isDestroyed()) {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment, fragment);
                transaction.commit();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // HIGHLIGHT TAB BACKGROUND AND CHANGE ICON WHEN CLICKING THEM
    private void setTabPosition(int tabPosition) {
        switch (tabPosition) {
            case fragmentPositionLiveMap:
                enableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;
            case fragmentPositionResults:
                disableLiveButtonColor();
                enableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;
            case fragmentPositionProfile:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                enableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;
            case fragmentPositionFollowing:
                disableLiveButtonColor();
                disableResultsButtonColor();
                enableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;
            case fragmentPositionTrophies:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                enableTrophyButtonColor();
                disableBannerButtonColor();
                break;
            case fragmentPositionBanner:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                enableBannerButtonColor();
                break;
        }
    }

    //    BUTTONS
    private void enableBannerButtonColor() {
        final int color = ContextCompat.getColor(this, android.R.color.white);
        bannerImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        banner_text.setTextColor(color);
    }

    private void disableBannerButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.grannySmith);
        bannerImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        banner_text.setTextColor(color);
    }

    private void enableTrophyButtonColor() {
        final int color = ContextCompat.getColor(this, android.R.color.white);
        trophyImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        trophy_text.setTextColor(color);
    }

    private void disableTrophyButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.grannySmith);
        trophyImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        trophy_text.setTextColor(color);
    }

    private void enableLiveButtonColor() {
        final int color = ContextCompat.getColor(this, android.R.color.white);
        live.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        live_text.setTextColor(color);
    }

    private void disableLiveButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.grannySmith);
        live.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        live_text.setTextColor(color);
    }

    private void enableResultsButtonColor() {
        final int color = ContextCompat.getColor(this, android.R.color.white);
        results.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        results_text.setTextColor(color);
    }

    private void disableResultsButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.grannySmith);
        results.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        results_text.setTextColor(color);
    }

    private void enableFollowingButtonColor() {
        final int color = ContextCompat.getColor(this, android.R.color.white);
        favoritesImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        fav_text.setTextColor(color);
        // The following tab also tints the count badge, so it matches the tab state.
        ViewCompat.setBackgroundTintList(favoritesCount,
                ContextCompat.getColorStateList(
                        this
                        , android.R.color.white)
        );
    }

    private void disableFollowingButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.grannySmith);
        favoritesImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        fav_text.setTextColor(color);
        ViewCompat.setBackgroundTintList(favoritesCount,
                ContextCompat.getColorStateList(
                        this
                        , R.color.grannySmith)
        );
    }

    /**
     * The profile tab shows a photo, so only its border and label change colour instead of tinting
     * the image.
     */
    private void enableProfileButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.white);
        profileImage.setBorderColor(color);

        profile_text.setTextColor(color);
    }

    private void disableProfileButtonColor() {
        final int color = ContextCompat.getColor(this, R.color.blue);
        int colorText = ContextCompat.getColor(this, R.color.grannySmith);
        profileImage.setBorderColor(color);

        profile_text.setTextColor(colorText);
    }

    /**
     * By operator precedence the condition is (not on live and no swap in progress) or event
     * changed, so an event change rebuilds the map even mid-swap or when live is already current.
     * With getRace set, the race is reloaded uncached. Otherwise the following list is refreshed
     * and setMap follows.
     */
    @Click
    protected void tabLiveClicked() {
        if(isConnectedToInternet) {
            if (currentFragment != fragmentPositionLiveMap && !isChangingFragment || typeEventChanged) {
                currentFragment = fragmentPositionLiveMap;
                placeholderMap.setVisibility(View.VISIBLE);
                if (!isFinishing()) {
                    // Cancelable, so the user can dismiss the loader if loading stalls.
                    dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
                    dialogLoader.setCancelable(true);
                }
                showCountDown();
                typeEventChanged = false;
                isChangingFragment = true;

                showPlayerAndGraph();

                showRightMenu();

                mapFailed.setVisibility(View.GONE);
                setTabPosition(fragmentPositionLiveMap);

                setupShareGPS(null);

                if (getRace) {
                    getRace(true);
                } else {
                    getFollowing(new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse response) {
                            if (response != null && response.getData() != null) {
                                setFollowingAthletesArray(response.getData());
                                if (currentFragment == fragmentPositionLiveMap) {
                                    setMap();
                                }
                            }
                            else {
                                // A response without data is treated as a failure.
                                this.onFailure(null, 0);
                            }
                        }

                        @Override
                        public void onFailure(String errorString, int code) {
                            runOnUiThread(() -> {
                                if(dialogLoader != null)
                                {
                                    dialogLoader.dismiss();
                                }
                            });
                            // Even on failure the map is still built, only without followed
                            // athletes.
                            setMap();
                        }
                    });
                }

                handler.postDelayed(() -> {
                    isChangingFragment = false;
                }, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Null is ignored. Any Throwable from the transaction is printed so that leaving a tab never
     * crashes.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Cancels the marker timer so nothing moves markers while the map is off screen, and drops the
     * graph. The player is muted rather than removed, so it can resume on the live tab. A paused
     * player is left alone.
     */
    private void hidePlayerAndGraph() {
        videoShowed = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        removeFragment(fragmentGraph);

        horizontalScrollview.setVisibility(View.GONE);

        if (!videoPaused && fragmentSmallLivePlayer != null) {
            fragmentSmallLivePlayer.mute();
        }
    }

    /**
     * Only on the live tab. It recreates the graph and unmutes the player unless paused, or
     * creates the player when none exists.
     */
    private void showPlayerAndGraph() {
        if (currentFragment == fragmentPositionLiveMap) {
            try {
                videoShowed = true;
                setGraph();

                horizontalScrollview.setVisibility(View.VISIBLE);

                if (fragmentSmallLivePlayer != null) {
                    if (!videoPaused) {
                        fragmentSmallLivePlayer.unMute();
                    }
                } else {
                    setLivePlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideRightMenu() {
        rightMenuButtons.setVisibility(View.GONE);
    }

    /**
     * The right menu exists only on the live tab, so the same call hides it elsewhere.
     */
    private void showRightMenu() {
        if (currentFragment == fragmentPositionLiveMap) {
            rightMenuButtons.setVisibility(View.VISIBLE);
        } else {
            rightMenuButtons.setVisibility(View.GONE);
        }
    }

    /**
     * The search tap is logged even when offline. The search screen receives finishActivity set to
     * true.
     */
    void searchLayoutClicked() {
        analyticsService.eventBuscarSearch();
        if (isConnectedToInternet) {
            Intent intent = new Intent(this, ActivitySearchAndFollowAthletes_.class);
            intent.putExtra("finishActivity", true);
            startActivity(intent);
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * A logged-in user gets their small photo loaded into the tab and their email sent as the
     * analytics id. Otherwise the default icon shows and the id is empty. INVISIBLE keeps the
     * photo's layout space.
     */
    public void setProfileImage()
    {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User result, String message, int statusCode) {
                analyticsService.sportmaniacsLogged(success && result != null);
                if (success && result != null) {
                    Glide.with(ActivityMap.this).load(result.getUserPhoto().getSm()).into(profileImage);
                    profileImageDefault.setVisibility(View.GONE);
                    profileImage.setVisibility(View.VISIBLE);
                    analyticsService.sportmaniacsId(result.getEmail());
                } else {
                    profileImage.setVisibility(View.INVISIBLE);
                    profileImageDefault.setVisibility(View.VISIBLE);
                    analyticsService.sportmaniacsId("");
                }
            }
        });
    }

    @Click
    protected void buttonShareGpsClicked() {
        goToShareGps();
    }

    /**
     * Same permission gate as the video player: a null binding opens the profile directly, and
     * otherwise the action-binding screen runs first. Both paths are moved to the UI thread
     * because the callback thread is not fixed.
     */
    @Click
    protected void tabProfileClicked() {
        appService.havePermission(this, appUserService, "profile", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String message, int statusCode) {
                runOnUiThread(() -> {
                    if (result == null) {
                        tabProfileClickedAux();
                    } else {
                        ActivityActionBinding_.intent(ActivityMap.this)
                                .actionBinding(result)
                                .raceSlug(GlobalVariables.race)
                                .token(analyticsService.getToken())
                                .actionTarget("profile")
                                .startForResult(REQUEST_CODE_ACTION_BINDING_PROFILE);
                    }
                });
            }
        });

    }

    /**
     * Only RESULT_OK continues to the profile.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_PROFILE)
    protected void onRequestActionBindingProfile(int resultCode, Intent data)
    {
        switch (resultCode) {
            case RESULT_OK:
                tabProfileClickedAux();
        }
    }

    /**
     * Logged-in users switch to the profile tab, which passes the hashtag as an argument and,
     * unlike the other tabs, hides the countdown. Anyone else is sent to login for a result, and
     * success there restarts the activity through onRequestCodeLogin.
     */
    private void tabProfileClickedAux() {
        if (isConnectedToInternet) {
            analyticsService.screenLiveProfile(this);
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User result, String message, int statusCode) {
                    if (success && result != null) {
                        if (currentFragment != fragmentPositionProfile && !isChangingFragment) {
                            isChangingFragment = true;
                            currentFragment = fragmentPositionProfile;
                            hidePlayerAndGraph();
                            hideCountDown();
                            closeRightMenu();
                            hideRightMenu();

                            final FragmentProfile_ newFragment = new FragmentProfile_();
                            Bundle bundle = new Bundle();
                            bundle.putString("hashtag", hashtag);
                            newFragment.setArguments(bundle);
                            changeFragment(newFragment);
                            setTabPosition(fragmentPositionProfile);
                            mapEmpty.setVisibility(View.GONE);
                            mapFailed.setVisibility(View.GONE);
                            buttonShareGps.setVisibility(View.GONE);

                            handler.postDelayed(() -> {
                                isChangingFragment = false;
                            }, 400);
                        }
                    } else {
                        analyticsService.screenIdentify(ActivityMap.this);
                        ActivityLogin_.intent(ActivityMap.this).token(analyticsService.getToken()).startForResult(REQUEST_CODE_LOGIN);
                    }
                }
            });
        }else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }
//    RIGHT BUTTONS

    @Override
    public void onBackPressed() {
        if (fragmentPositionLiveMap == currentFragment) {
            if (rightMenuButtons.getVisibility() != View.VISIBLE) {
                closeRightMenu();
            } else {
                finishOnDemand();
            }
        } else {
            tabLiveClicked();
        }
    }

    private final static int REQUEST_CODE_LOGIN = 9131;
    private final static int REQUEST_CODE_ATHLETE_DETAIL = 243;

    /**
     * Clears race and athlete caches so the next screen loads fresh data, then returns RESULT_OK
     * with the race slug.
     */
    private void finishOnDemand()
    {
        raceService.invalidateAnyCache();
        athleteService.invalidateAnyCache();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RACE_SLUG, GlobalVariables.race);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Resubscribes to race pushes. On later resumes it refreshes the following list and restarts a
     * running player, and a missing player is created. A pause longer than 15 minutes (900000 ms)
     * reloads the whole event; a 16-minute pause gives 960000 ms and triggers it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isShowed = true;
        socketService.subscribeRace(GlobalVariables.race, onSocketSubscriptionRace);
        if (isConnectedToInternet) {
            if (followingAthletesArray != null && secondTime) {
                getFollowing(new DefaultCallback<SubscriptionResponse>() {

                    @Override
                    public void onFailure(String errorString, int code) {

                    }

                    @Override
                    public void onSuccess(SubscriptionResponse response) {
                        runOnUiThread(() -> {
                            try {
                                // A null response or data throws inside the try and is only
                                // printed.
                                setFollowingAthletesArray(response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
            }

            setProfileImage();


            if (fragmentPositionLiveMap == currentFragment) {
                if (fragmentSmallLivePlayer != null) {
                    if (!fragmentSmallLivePlayer.isPaused() && secondTime) {
                        setLivePlayer();
                    }
                } else {
                    setLivePlayer();
                }
            }

            if (commingFromPause && (System.currentTimeMillis() - wentToPause) > 15 * 60 * 1000) {
                loadEvent(GlobalVariables.posEvent);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
        secondTime = true;
    }

    /**
     * After athlete detail returns, each followed athlete's cache entry is dropped and its data
     * re-flattened for the current event.
     */
    private void fixAthleteEvent() {
        if (followingAthletesArray != null) {
            for (DataAthlete s : followingAthletesArray) {
                athleteService.invalidateAthleteCache(GlobalVariables.race, s.getId());
                s.flattenEvent(GlobalVariables.event);
            }
        }
    }

    //    MAP OF FOLLOW ATHLETES
    private Timer timer;

    /**
     * Old markers are removed and a new list is started. Markers are built only when race data is
     * valid and the current event has showMarkers set to TRUE, so null counts as off. Every
     * followed athlete is subscribed, but only those in the current event get a marker, added
     * asynchronously on the UI thread. The 5-second refresh timer restarts either way, with its
     * first tick at once.
     */
    private void setAthletesInMap(final GoogleMap map, final Context context) {
        removeMarkers();
        markers = new ArrayList<Marker>();

        if (mRace == null || !mRace.hasValidData() || !Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
            // nothing
        } else if (null != followingAthletesArray) {

            for (final DataAthlete dataAthlete : followingAthletesArray) {

                try {
                    if (dataAthlete != null) {

                        // Subscription happens before the event check, so athletes of other events
                        // still receive socket updates.
                        subscribeAthlete(dataAthlete);

                        dataAthlete.flattenEvent(GlobalVariables.event);

                        if (GlobalVariables.event.equals(dataAthlete.getEvent())) {
                            getAthleteMarkerFromView(context, dataAthlete, new DefaultCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    createMarkerOptionsAthlete(dataAthlete, bitmap, new DefaultCallback<MarkerOptions>() {
                                        @Override
                                        public void onSuccess(MarkerOptions markerOptions) {
                                            if (markerOptions != null) {
                                                runOnUiThread((() -> {
                                                    Marker marker = map.addMarker(markerOptions);
                                                    markers.add(marker);
                                                }));
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorString, int code) {
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String errorString, int code) {

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer("ActivityMap::Timer");
        // The Timer runs on its own thread, so each tick hops to the UI thread and is skipped once
        // the activity is finishing.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    runOnUiThread(() -> changePositionAthleteMarkers());
                }
            }
        }, 0, 5 * 1000);
    }

    private void subscribeAthlete(DataAthlete dataAthlete)
    {
        socketService.subscribeAthlete(GlobalVariables.race, String.valueOf(dataAthlete.getId()), onSocketSubscriptionAthletes);

        mapService.followMarker(dataAthlete.getId());
    }

    /**
     * A null list is ignored. Each athlete is unsubscribed from the socket and unfollowed in the
     * map service.
     */
    protected void unsubscribeAthletes(ArrayList<DataAthlete> dataAthletes)
    {
        if (dataAthletes != null) {
            for (final DataAthlete dataAthlete : dataAthletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(dataAthlete.getId()), onSocketSubscriptionAthletes);

                mapService.unfollowMarker(dataAthlete.getId());
            }
        }
    }

    /**
     * Race pushes pass through a RunnableLazy built with 10000, and runLazy then waits another 5 s
     * on the handler. An id equal to the current race slug stops there. Any other id, or none,
     * flags an event change and a race reload, then rebuilds the live tab.
     */
    private SocketService.OnSubscriptionListener onSocketSubscriptionRace = new SocketService.OnSubscriptionListener() {
        private RunnableLazy<String> runnableLazy = new RunnableLazy<String>(10000) {
            @Override
            public void runLazy(String... param) {
                handler.postDelayed(() -> {
                    if(param != null && param.length > 0 && GlobalVariables.race.equals(param[0])) {
                        return;
                    }
                    typeEventChanged = true;
                    getRace = true;
                    getRaceOnly = true;
                    if (!isDestroyed() && !isFinishing()) {
                        tabLiveClicked();
                    }
                }, 5000);
            }
        };
        @Override
        public void onSubscriptionResponse(String id) {
            runnableLazy.run(id);
        }
    };

    /**
     * Athlete pushes pass through a RunnableLazy built with 500. An id, when present, triggers a
     * fresh fetch of that athlete.
     */
    private SocketService.OnSubscriptionListener onSocketSubscriptionAthletes = new SocketService.OnSubscriptionListener() {
        private RunnableLazy<String> runnableLazy = new RunnableLazy<String>(500) {
            @Override
            public void runLazy(String... param) {
                if(param != null && param.length > 0){
                    getAthleteAndUpdatePosition(param[0]);
                }
            }
        };
        @Override
        public void onSubscriptionResponse(String id) {
            runnableLazy.run(id);
        }
    };

    /**
     * All athlete caches are cleared so the fetch is fresh. Every list entry with the same dorsal
     * is replaced with the new data, already flattened for the current event, and markers are
     * repositioned on the UI thread. Errors, including a missing following list, are printed.
     */
    private void getAthleteAndUpdatePosition(String athleteId) {
        athleteService.invalidateAnyCache();
        athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                try{
                    if (athlete.getData() != null)
                    {
                        athlete.getData().flattenEvent(GlobalVariables.event);
                        for (int i = 0; i < followingAthletesArray.size(); i++)
                        {
                            if(followingAthletesArray.get(i).getDorsal().equals(athlete.getData().getDorsal()))
                            {
                                followingAthletesArray.set(i, athlete.getData());
                            }
                        }
                        runOnUiThread(() -> changePositionAthleteMarkers());
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorString, int code) {

            }
        });
    }

    private void changePositionAthleteMarker(final Marker marker, final DataAthlete dataAthlete, LatLng newPosition) {
        updateMarkerPosition(marker, newPosition);
    }

    /**
     * An unknown position fades the marker to alpha 0 instead of removing it, and a known position
     * brings it back at full alpha. Running status is applied separately through setVisible.
     */
    @UiThread
    protected void updateMarkerPosition(Marker marker, LatLng position)
    {
        if (position != null) {
            marker.setPosition(position);
            marker.setAlpha(1f);
        } else {
            marker.setAlpha(0f);
        }
    }

    /**
     * Pairs each followed athlete with its marker by comparing the marker title to the athlete id,
     * so 3 athletes and 3 markers mean 9 comparisons. Only markers of athletes in the current
     * event are touched, shown only while the athlete is running, and placed from the distance the
     * map service reports. Markers are added asynchronously, so early ticks may find fewer of
     * them.
     */
    private void changePositionAthleteMarkers() {
        if (mRace != null && mRace.getDataRace() != null) {
            for (int i = 0; i < followingAthletesArray.size(); i++) {
                for (int j = 0; j < markers.size(); j++) {
                    if (markers.get(j).getTitle().equals(followingAthletesArray.get(i).getId()) && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
                        final DataAthlete dataAthlete = followingAthletesArray.get(i);
                        if (GlobalVariables.event.equals(dataAthlete.getEvent())) {
                            final Marker marker = markers.get(j);
                            marker.setVisible("running".equals(dataAthlete.getStatus()) && GlobalVariables.event.equals(dataAthlete.getEvent()));
                            mapService.getCurrentDistanceOfAthleteFollowed(dataAthlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                                @Override
                                public void onSuccess(Double distance) {
                                    LatLng position = null;
                                    if (distance != null) {
                                        position = mapService.getPositionFromDistance(distance);
                                    }
                                    changePositionAthleteMarker(marker, dataAthlete, position);
                                }

                                @Override
                                public void onFailure(String errorString, int code) {
                                    changePositionAthleteMarker(marker, dataAthlete, null);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes each marker from the map but keeps the list; setAthletesInMap replaces the list
     * afterwards.
     */
    protected void removeMarkers() {
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
    }

    private ArrayList<Marker> markers;

    /**
     * The title is the athlete id, which markerClicked and changePositionAthleteMarkers match
     * against. The marker is visible only when the athlete is running and has a real position. A
     * null position yields null options.
     */
    private MarkerOptions createMarkerOptionsAthlete(DataAthlete dataAthlete, Bitmap bitmap, LatLng position, boolean visibleAthlete) {
        if (position != null) {
            return new MarkerOptions()
                    .position(position)
                    .title(String.valueOf(dataAthlete.getId()))
                    .visible("running".equals(dataAthlete.getStatus()) && visibleAthlete)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
        else {
            return null;
        }
    }

    /**
     * Does nothing, and never calls back, unless the current event shows markers. An unknown
     * position places the marker at (0, 0) with visibility off until the timer finds a position. A
     * failed distance lookup is treated as distance 0.
     */
    private void createMarkerOptionsAthlete(final DataAthlete dataAthlete, final Bitmap bitmap, final DefaultCallback<MarkerOptions> callback) {
        if (mRace != null && mRace.getDataRace() != null && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
            mapService.getCurrentDistanceOfAthleteFollowed(dataAthlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                @Override
                public void onSuccess(Double distance) {
                    LatLng position = null;
                    if (distance != null) {
                        position = mapService.getPositionFromDistance(distance);
                    }
                    boolean visibleAthlete = position != null;
                    if (position == null) {
                        position = new LatLng(0, 0);
                    }
                    callback.onSuccess(createMarkerOptionsAthlete(dataAthlete, bitmap, position, visibleAthlete));
                }

                @Override
                public void onFailure(String errorString, int code) {
                    this.onSuccess(0d);
                }
            });
        }
    }

    /**
     * Renders the marker layout off screen. It is inflated against the map view only for layout
     * parameters and is never attached. It is measured at its natural size, laid out, and drawn
     * into an ARGB_8888 bitmap. The callback is called synchronously.
     */
    private void getAthleteMarkerFromView(Context context, DataAthlete dataAthlete, DefaultCallback<Bitmap> callback) {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.vl_marker_athlete, (ViewGroup) mMapFragment.getView(), false);

        AthleteAvatar img = (AthleteAvatar) view.findViewById(R.id.image_athlete_avatar);
        img.setAthlete(dataAthlete);
        img.setVisibility(View.VISIBLE);

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        callback.onSuccess(returnedBitmap);
    }

    /**
     * Fades in the offline banner and dims the overlay to 80% opacity. fillAfter keeps the dim
     * after the animation ends. The flag stops callers from showing it twice.
     */
    @Override
    protected void showNoConnectionNotification() {

        noConnection.setVisibility(View.VISIBLE);
        SmartAnimation.with(AnimationType.FadeIn).duration(200).playOn(noConnection);

        blackNoConnection.setVisibility(View.VISIBLE);
        SmartAnimation.with(AnimationType.FadeIn).duration(200).playOn(noConnection);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 0.8f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        blackNoConnection.startAnimation(alphaAnimation);
        isShowingConnectionNotification = true;
    }

    @Click
    void closeNoConnectionClicked() {
        hideNoConnectionNotification();
    }

    /**
     * Both views are set to GONE 200 ms later, matching the fade duration, so the fade-out can
     * finish first. The flag is cleared at once.
     */
    @Override
    protected void hideNoConnectionNotification() {

        handler.postDelayed((Runnable) () -> {
            noConnection.setVisibility(View.GONE);
            blackNoConnection.setVisibility(View.GONE);
        }, 200);

        SmartAnimation.with(AnimationType.FadeOut).duration(200).playOn(noConnection);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(false);
        blackNoConnection.startAnimation(alphaAnimation);

        isShowingConnectionNotification = false;
    }

    /**
     * Clears the static reference so no one reaches this instance after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowed = false;
        if (activity != null) {
            activity.clear();
            activity = null;
        }
    }

    private long wentToPause;
    private boolean commingFromPause = false;
    /**
     * Records the pause time for the 15-minute reload check. removeCallbacksAndMessages(null)
     * drops every pending handler post, including onLoadedMap and pending tab-lock releases. A
     * playing player is removed only when online. The graph is dropped and the marker timer
     * cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isShowed = false;
        commingFromPause = true;
        wentToPause = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);

        socketService.unsubscribeRace(GlobalVariables.race, onSocketSubscriptionRace);

        unsubscribeAthletes(followingAthletesArray);

        socketService.idleService();
        if (isConnectedToInternet) {
            if (fragmentSmallLivePlayer != null && !fragmentSmallLivePlayer.isPaused()) {
                removeFragment(fragmentSmallLivePlayer);
                fragmentSmallLivePlayer = null;
            }
        }

        removeFragment(fragmentGraph);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True between onResume and onPause.
     */
    public static boolean isShowed;

    /**
     * Animates only when the countdown actually becomes visible, so repeated calls do nothing.
     */
    private void showCountDown() {
        if (countDown.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(countDown);
            countDown.setVisibility(View.VISIBLE);
        }
    }

    private void hideCountDown() {
        countDown.setVisibility(View.GONE);
    }

    /**
     * While a panel list is open, the countdown and right menu are hidden. Closing restores only
     * the countdown here; the right menu returns through the panel listeners set in initButtons.
     */
    @Override
    protected void openTweetsList() {
        hideCountDown();
        hideRightMenu();
        super.openTweetsList();
    }

    @Override
    protected void closeTweetsList() {
        super.closeTweetsList();
        showCountDown();
    }

    @Override
    protected void openPhotosList() {
        hideCountDown();
        hideRightMenu();
        super.openPhotosList();
    }

    @Override
    protected void closePhotosList() {
        super.closePhotosList();
        showCountDown();
    }


    @Override
    protected void openVideoRepList() {
        hideCountDown();
        hideRightMenu();
        super.openVideoRepList();
    }

    @Override
    protected void closeVideoRepList() {
        super.closeVideoRepList();
        showCountDown();
    }

    //GETTER & SETTER
    public int getFollowingNumber() {
        return followingNumber;
    }

    private int followingNumber = 0;

    /**
     * Stores the count and updates the badge: 0 or less hides it, 5 shows "5", and 150 shows
     * "+99".
     */
    public void setFollowingNumber(int number) {
        followingNumber = number;

        if(favoritesCount != null) {
            if(number <= 0){
                favoritesCount.setVisibility(View.GONE);
            }else {
                favoritesCount.setVisibility(View.VISIBLE);

                if(number > 99){
                    favoritesCount.setText("+99");
                }
                else {
                    favoritesCount.setText(String.valueOf(number));
                }
            }
        }
    }

    /**
     * With checkAthletes, the race must also report more than zero athletes. In every case the
     * event must not have ended and must allow athlete location sharing, where null counts as off.
     * For example, an ongoing event with sharing on but 0 athletes fails with the check and passes
     * without it.
     */
    private boolean shareGPSEnabled(boolean checkAthletes) {
        return mRace != null && (!checkAthletes || (mRace.getDataRace().getAthletes() != null && mRace.getDataRace().getAthletes() > 0)) && !mRace.getDataRace().hasEnded(GlobalVariables.posEvent) && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getAthleteSharingLocation());
    }

    /**
     * The prompt is offered only when sharing is enabled, ignoring the athlete count, and
     * shouldAskForAthlete answers false or null. Analytics records whether sharing was available.
     */
    private void askForRunner() {
        if (shareGPSEnabled(false)) {
            analyticsService.liveShareGps(true);
            if (mRace != null && mRace.getDataRace() != null) {
                appUserService.shouldAskForAthlete(mRace.getDataRace().getName(), new DefaultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean should) {
                        if (should == null || !should) {
                            showAskForRunner();
                        }
                    }

                    @Override
                    public void onFailure(String errorString, int code) {
                    }
                });
            }
        } else {
            analyticsService.liveShareGps(false);
        }
    }

    private AlertDialog alertDialogAskForRunner, alertDialogAskForRunnerSeeYou;

    /**
     * Non-cancelable, so the user must choose. Yes records the answer and either goes straight to
     * share-GPS when the race has athletes, or shows the follow-up dialog. No only records the
     * answer.
     */
    @UiThread
    protected void showAskForRunner() {
        if (!isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.vl_alertdialog_ask_for_runner, countDown, false);

            Button yes = ((Button) dialogView.findViewById(R.id.asking_for_runner_button_yes));
            yes.setOnClickListener(v -> {
                appUserService.askedForAthlete(mRace.getDataRace().getName(), true, new EmptyDefaultCallback<>());
                if (alertDialogAskForRunner != null) {
                    alertDialogAskForRunner.dismiss();
                }

                if (mRace.hasValidData() && mRace.getDataRace().getAthletes() > 0) {
                    setupShareGPS(null);
                    buttonShareGpsClicked();
                } else {
                    askingForRunnerButtonYesClicked();
                }
            });
            View no = dialogView.findViewById(R.id.asking_for_runner_button_no);
            no.setOnClickListener(v -> {
                if (alertDialogAskForRunner != null) {
                    alertDialogAskForRunner.dismiss();
                }
                appUserService.askedForAthlete(mRace.getDataRace().getName(), false, new EmptyDefaultCallback<>());
            });

            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            alertDialogAskForRunner = dialogBuilder.show();
        }
    }

    /**
     * Replaces the first dialog with the follow-up one. Its button closes it and reruns
     * setupShareGPS so the share button reflects the recorded answer.
     */
    protected void askingForRunnerButtonYesClicked() {

        if (alertDialogAskForRunner != null) {
            alertDialogAskForRunner.dismiss();
            alertDialogAskForRunner = null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.vl_alertdialog_looking_forward_for_runner, countDown, false);

        ((Button) dialogView.findViewById(R.id.asking_for_runner_button_yes)).setOnClickListener(v -> {

            if (alertDialogAskForRunnerSeeYou != null) {
                alertDialogAskForRunnerSeeYou.dismiss();
                alertDialogAskForRunnerSeeYou = null;
                setupShareGPS(null);
            }
        });

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        alertDialogAskForRunnerSeeYou = dialogBuilder.show();
    }

    /**
     * Only assignment point for assetsService, which configureUI and initMoreInfoButton depend on.
     */
    @Override
    public void setAssetsService(AssetsService pAssetsService){
        assetsService = pAssetsService;
    }
}
