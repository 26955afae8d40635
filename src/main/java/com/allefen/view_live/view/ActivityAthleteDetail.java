/*
 * Shows the live detail screen for one athlete: a header with name, club, event and number, a
 * follow star, a share action, a brand banner, and a pager holding a classification page and an
 * optional photos page. After the views are bound, `init` injects services and resolves `userId`
 * from the extras or from the deep-link path. It then chains the calls: the athlete load leads to
 * the photo lookup, that leads to `ensureRace`, and that leads to `setViewPager`, so the pager is
 * built only once both the photo flag and the race are known. A separate subscription fetch sets
 * the follow state. The race slug and event come from shared `GlobalVariables`. Follow and
 * unfollow change the star at once and put it back if the server call fails.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vl_activity_athlete_detail")
public class ActivityAthleteDetail extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    /**
     * Request code used to start the action-binding screen and to route its result back to
     * `onRequestActionBinding`.
     */
    private static final int REQUEST_CODE_ACTION_BINDING = 92;

    /**
     * Created on the first `showLoading` call and reused after that, so the same dialog is shown
     * and dismissed by every load in this screen.
     */
    private Dialog dialogLoader;

    /**
     * Checked by `hideLoading`, which dismisses only when this is zero; within this class it is
     * only ever reset to zero.
     */
    private int dialogLoaderCount = 0;

    @ViewById
    AthleteAvatar athleteImage;

    @ViewById
    TextView athleteName;

    @ViewById
    TextView athleteType;

    @ViewById
    TextView athleteClub;

    @ViewById
    TextView athleteNumber;

    @ViewById
    ViewPager athleteViewpager;

    @ViewById
    TabLayout athleteTabs;

    @ViewById
    ImageView close;

    @ViewById
    ImageView following;

    @ViewById
    protected BannerView bannerView;

    @ViewById
    LinearLayout layoutData;

    @ViewById
    ImageView share;

    /**
     * Declared as an extra, but nothing in this class reads it.
     */
    @Extra
    ArrayList<Integer> followingAthletesIds;

    /**
     * Starts from the extra, but `getFollowingAthletes` overwrites it from the subscription, and
     * the star methods keep it in step with the displayed state.
     */
    @Extra
    boolean isFollowingUser;

    @Extra
    String userId;

    /**
     * When present, this makes `processExtras` sync the global race from the intent and makes back
     * navigation open the map screen instead of just finishing.
     */
    @Extra
    String type;

    /**
     * Overrides `GlobalVariables.event` for the classification page when not empty.
     */
    @Extra
    protected String forceEvent = null;

    /**
     * Set to true only when the photo lookup returns a non-empty list; it is one of the two
     * conditions that enable the photos tab.
     */
    private boolean hasPhotos = false;

    @Inject
    AthleteService athleteService;

    @Inject
    PhotoService photoService;

    @Inject
    RaceService raceService;

    @Inject
    com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;

    @Inject
    SubscriptionService subscriptionService;

    @Pref
    CopernicoPrefs_ myPrefs;

    protected AppService appService;

    private AppUserService appUserService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    AnalyticsService analyticsService;

    @ViewById
    protected TextView textAthlete;

    /**
     * Holds the whole response, so `mAthlete.getData()` is what the header, share and pager pages
     * read.
     */
    private Athlete mAthlete;

    /**
     * Stays null until the subscription is loaded, and `followingClicked` ignores taps until then.
     */
    private ArrayList<String> followingIds;


    /**
     * Filled by `ensureRace` and read by `setViewPager` and the adapter; it stays null if the race
     * fetch fails, which disables the photo-service and legs checks.
     */
    private Race race;

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view with the current athlete id on every resume, not only on first
        // creation.
        analyticsService.screenLiveAthlete(this, userId);
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * Registers the listener before calling `init`, so `onInitFinished` can react to the banner's
     * result.
     */
    private void fixBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, Brand brand) {
                    // On a dark banner, the close icon and title turn white to stay readable, and
                    // the brand type is sent to analytics.
                    if (success && bannerView.hasDarkBackground()) {
                        close.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                        textAthlete.setTextColor(Color.WHITE);
                        analyticsService.eventBrand("athlete_detail", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    // Always returns false for banner clicks.
                    return false;
                }
            });
            bannerView.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "athlete_detail");
        }
    }

    /**
     * Runs after the views are bound, so the injected services and the resolved `userId` are ready
     * before any load starts.
     */
    @AfterViews
    void init() {
        // Injects from both app components, because the fields come from both the live and the
        // commons dependency graphs.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        processExtras();
        // A deep-link URI wins over the `userId` extra when both are present.
        Uri data = this.getIntent().getData();
        if (data != null) {
            userId = getIdProductFromDataPath(data);
        }
        getAthlete();
        analyticsService.pushNotificationOpenAthlete();
        fixBanner();
    }

    /**
     * Does anything only when the `type` extra is set and the intent's race slug differs from the
     * global one.
     */
    protected void processExtras() {
        if (type != null) {
            if (getIntent() != null && !StringUtils.isEqual(GlobalVariables.race, getIntent().getStringExtra("race"))) {
                if (raceService != null) {
                    // The slug is updated before the async fetch, so `getAthlete`, which runs
                    // right after, already uses the new race. The full `Race` object is stored
                    // later by `onSuccess`, and a failed fetch is ignored.
                    GlobalVariables.race = getIntent().getStringExtra("race");
                    raceService.get(getIntent().getStringExtra("race"), new DefaultCallback<Race>() {
                        @Override
                        public void onSuccess(Race nextRace) {
                            GlobalVariables.setRace(nextRace, 0);
                        }

                        @Override
                        public void onFailure(String errMsg, int errType) {

                        }
                    });
                }
            }
        }
    }



    /**
     * Does nothing when `userId` is null, so no loader appears and the screen stays empty.
     */
    private void getAthlete() {
        if (userId != null) {
            showLoading();
            // Invalidates the cache first, so the athlete is always fetched fresh rather than
            // served from earlier data.
            athleteService.invalidateAthleteCache(GlobalVariables.race, userId);
            athleteService.getAthlete(GlobalVariables.race, userId, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(final Athlete athlete) {
                    runOnUiThread(() -> {
                        // Stored before the null check, but when the data is missing the failure
                        // path finishes the activity anyway.
                        mAthlete = athlete;
                        if (athlete != null && athlete.getData() != null) {
                            setAthleteData(athlete.getData());
                            getUserPhotos(athlete.getData().getUser_id());
                        } else {
                            // A null athlete or null data is handled like a network error: toast,
                            // hide the loader, close the screen.
                            onFailure(null, 0);
                        }
                    });
                }

                @Override
                public void onFailure(String errMsg, int errType) {
                    runOnUiThread(() -> {
                        Toast.makeText(ActivityAthleteDetail.this, R.string.error_occurred_loading_athlete, Toast.LENGTH_SHORT).show();
                        hideLoading();
                        finish();
                    });
                }
            });
        }
    }

    /**
     * Builds the pager whatever happens. A missing id, a failed call or an unreadable response
     * each skip only the photo flag, and every path goes through `ensureRace` before
     * `setViewPager`.
     */
    void getUserPhotos(String idAthlete) {
        if (idAthlete != null && idAthlete.length() > 0) {
            photoService.getPhotosOfUser(GlobalVariables.race, idAthlete, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse mPhotosResponse) {
                    try {
                        // Any exception here, such as null data, leaves `hasPhotos` false; the
                        // `finally` block still builds the pager.
                        hasPhotos = mPhotosResponse.getData().getPhotos().size() > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ensureRace(() -> runOnUiThread(() -> {
                            hideLoading();
                            setViewPager();
                        }));
                    }
                }

                @Override
                public void onFailure(String errMsg, int errType) {
                    ensureRace(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    setViewPager();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // With an empty or null id there is no photo call, and the race is still loaded before
            // the pager is built.
            ensureRace(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    setViewPager();
                }
            });
        }
    }

    /**
     * Runs as a second after-views step and relies on `subscriptionService` from the injection in
     * `init`. It fetches the subscription only when a subscription id is stored in preferences.
     */
    @AfterViews
    void getFollowingAthletes() {
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            showLoading();
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(final SubscriptionResponse response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Converts the subscription data into a list of id strings; the
                                // star is lit when the current `userId` is in that list.
                                followingIds = subscriptionService.createArrayOfFollowingIds(response.getData());
                                isFollowingUser = followingIds.contains(userId);
                                setFollowingImage();
                                hideLoading();
                            } catch (Exception e) {
                                Log.e(ActivityAthleteDetail.class.toString(), "Error parsing userId: ", e);
                                // A parsing error goes through the failure path, which only hides
                                // the loader and leaves the star as it was.
                                onFailure("Error parsing", 0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String errMsg, int errType) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            });
        }
    }

    // Removes the leading path segment, leaving the athlete id
    private String getIdProductFromDataPath(Uri data) {
        // Example: the path "/athlete/123" gives beginURL 0 and finalURL 9, so "/athlete/" is
        // removed and "123" is left. When there is no second slash, finalURL is 0 and the empty
        // substring leaves the path unchanged.
        String path = data.getPath();
        int beginURL = path.indexOf("/");
        int finalURL = path.indexOf("/", 2) + 1;
        return path.replace(path.substring(beginURL, finalURL), "");
    }

    private void setFollowingImage() {

        if (isFollowingUser) {
            enableStar();
        } else {
            disableStar();
        }

    }


    /**
     * The outline style follows the banner: a white ring when a visible dark banner is shown,
     * otherwise a black ring with the tint cleared.
     */
    @UiThread
    protected void disableStar() {
        isFollowingUser = false;
        if (bannerView != null && bannerView.getVisibility() == View.VISIBLE && bannerView.hasDarkBackground()) {
            following.setBackgroundResource(R.drawable.vl_white_border_circle);
            following.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            following.setBackgroundResource(R.drawable.vl_black_circle_border);
            following.setBackgroundTintList(null);
        }
    }

    /**
     * Uses a yellow circle and tints it with the app accent color only when that color is set and
     * parses; a parse error leaves the tint untouched.
     */
    @UiThread
    protected void enableStar() {
        isFollowingUser = true;
        following.setBackgroundResource(R.drawable.vl_yellow_background_circle);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor()))
            try {
                following.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception ignored) {
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setAthleteData(DataAthlete athlete) {
        // The image loader singleton is initialized again on every call, including when the
        // classification fragment reports an event change.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        athleteClub.setText(athlete.getClub());
        athleteName.setText(athlete.composeFullName());
        athleteType.setText(athlete.getEvent());
        // A null dorsal is shown as an empty string in the formatted number text.
        athleteNumber.setText(getString(R.string.athlete_number, athlete.getDorsal() == null ? "" : athlete.getDorsal()));
        athleteImage.setOnRequestImageAthleteListener((a, image) -> false);
        athleteImage.setAthlete(athlete);
    }

    @Click
    void shareClicked() {
        shareAthelete();
    }

    /**
     * Unfollow clears the star right away. Follow changes the star only once `followAthleteAux`
     * runs, which may be after the action-binding screen.
     */
    @Click(resName = "followingClickable")
    void followingClicked() {
        if (followingIds != null) {
            if (isFollowingUser) {
                unfollowAthlete();
                disableStar();
            } else {
                followAthlete();
            }
        }
    }

    private void unfollowAthlete() {
        analyticsService.eventAthleteTapUnfollow();
        analyticsService.eventAthleteUnfollow();

        // The result code set here, and its counterpart in `followAthleteAux`, is what the calling
        // screen receives when this one closes.
        setResult(2);
        isFollowingUser = false;
        String firebaseToken = analyticsService.getToken();
        String language = getString(R.string.display_language);
        // If the server delete fails, the star is lit again, but only while the activity is still
        // alive.
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), userId, firebaseToken, getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                Log.d("deleteAthleteFromSubs", "onSuccess: " + response);
            }

            @Override
            public void onFailure(String errMsg, int errType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isDestroyed()) {
                            enableStar();
                        }
                    }
                });
            }
        });
        // The local unfollow record is written straight away, without waiting for the server
        // response.
        smAthleteService.setAthleteUnfollowed(GlobalVariables.race, new AthleteFollowed(userId), new EmptyDefaultCallback<>());
    }

    private void followAthlete() {
        analyticsService.eventAthleteFollow();
        if (mAthlete != null && mAthlete.getData() != null) {
            analyticsService.eventFollowAthlete(mAthlete.getData().composeFullName());
        }
        // A null `ActionBinding` means the follow can go ahead now. Otherwise the binding screen
        // is opened for a result, and only `RESULT_OK` from it goes on to follow.
        appService.havePermission(this, appUserService, "athlete_follow", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding actionBinding, String errorMsg, int errorStatus) {
                if (actionBinding == null) {
                    followAthleteAux();
                } else {
                    ActivityActionBinding_.intent(ActivityAthleteDetail.this).actionBinding(actionBinding).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }


    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            followAthleteAux();
        }
    }

    /**
     * Lights the star and sets the state before the request, then turns the star off again on
     * failure.
     */
    private void followAthleteAux() {
        enableStar();
       setResult(1);
        isFollowingUser = true;
        String firebaseToken = analyticsService.getToken();
        String language = getString(R.string.display_language);
        subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), userId, firebaseToken, getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                if (response != null && response.getData() != null) {
                    // On success, each athlete returned in the subscription is recorded locally as
                    // followed by its dorsal, not only the one just added.
                    for (DataAthlete item : response.getData()) {
                        smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(item.getDorsal()), new EmptyDefaultCallback<>());
                    }
                }
            }

            @Override
            public void onFailure(String errMsg, int errType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disableStar();
                    }
                });
            }
        });
    }


    /**
     * Fetches the race for the current global slug and runs `runOnEnd` whether the fetch succeeds
     * or fails. Only on success is `race` updated, so the caller always goes on with whatever race
     * is available.
     */
    void ensureRace(Runnable runOnEnd) {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                ActivityAthleteDetail.this.race = race;
                runOnEnd.run();
            }

            @Override
            public void onFailure(String errMsg, int errType) {
                runOnEnd.run();
            }
        });
    }

    @UiThread
    protected void setViewPager() {

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        // The photos tab is shown if the athlete has photos or the race has an external athlete
        // photo service.
        myAdapter.setHasPhoto(hasPhotos || (race != null && race.hasValidData() && race.getDataRace().getExternalAthletePhotoService() != null));
        // The extended classification is used when the race has legs for the currently selected
        // event position.
        myAdapter.setExtendedData(race != null && race.hasValidData() && race.getDataRace().haveLegs(GlobalVariables.posEvent));


        myAdapter.setForceEvent(StringUtils.isEmpty(forceEvent) ? GlobalVariables.event : forceEvent);
        athleteViewpager.setAdapter(myAdapter);
        athleteTabs.setupWithViewPager(athleteViewpager);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                athleteTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception ignored) {
            }
        }
        // Selects the classification page when both pages exist; with a single page, `ViewPager`
        // clamps the index to that page.
        athleteViewpager.setCurrentItem(1);
        // The tab strip is hidden when there is only the classification page.
        athleteTabs.setVisibility(myAdapter.hasPhoto ? View.VISIBLE : View.GONE);
        athleteTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the photos page only when photos are enabled; any other selection
                // counts as a ranking tap.
                if (athleteTabs.getSelectedTabPosition() == 0 && myAdapter.hasPhoto) {
                    analyticsService.eventAthleteTapPhotos();
                } else {
                    analyticsService.eventAthleteTapSplitRanking();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void shareAthelete() {
        if (mAthlete != null) {
            // The link is built from the current race slug and the athlete's dorsal, then appended
            // to the share text after the full name.
            String detailAthleteURL = "https://live.example/es/live/" + GlobalVariables.race + "/" + mAthlete.getData().getDorsal();
            String message = getString(R.string.athlete_detail_share) + "\n" + mAthlete.getData().composeFullName() + "\n" + detailAthleteURL;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);

            try {
                // Shows a system chooser; if starting it throws, the error is logged and a toast
                // is shown instead.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.athlete_detail_share_title)));
            } catch (Exception e) {
                Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", e);
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click
    void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a `type` extra, back navigation opens the map screen with `FLAG_ACTIVITY_CLEAR_TOP`
        // before closing, instead of just returning to the previous screen.
        if (type != null) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public void showLoading() {
        try {
            if (dialogLoader == null) {
                // The first call builds and shows the transparent dialog; later calls reshow the
                // same one. Any exception is swallowed, so a failed dialog never stops a load.
                dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
            } else {
                dialogLoader.show();
            }
        } catch (Exception ignore) {
        }
    }

    public void hideLoading() {
        if (dialogLoaderCount < 0) {
            dialogLoaderCount = 0;
        }
        if (dialogLoaderCount == 0) {
            // Skips the dismiss once the activity is finishing or destroyed, because async
            // callbacks can arrive after `finish()`, for example on the athlete load failure path.
            if (dialogLoader != null && !isDestroyed() && !isFinishing()) {
                try {
                    dialogLoader.dismiss();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    /**
     * Holds one or two pages. Without photos, `getCount` is 1 and both `getItem` and
     * `getPageTitle` map every position to the classification page.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private boolean hasPhoto = true;
        private boolean extendedData = false;

        private String forceEvent;

        public MyAdapter(FragmentManager fm) {
            // Only the visible fragment is moved to the resumed state; the other page stays
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            if(!hasPhoto) {
                position = 1;
            }
            switch (position) {
                case 0:
                    // Passes the race's external photo service, or null when the race is missing
                    // or invalid, together with the loaded athlete.
                    return FragmentPhotosAndVideosAthletePassive_.builder()
                            .externalAthletePhotoService(race != null && race.hasValidData() ? race.getDataRace().getExternalAthletePhotoService() : null)
                            .athlete(mAthlete)
                            .build();

                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("id", userId);
                    bundle.putSerializable("athlete", mAthlete);
                    // The event passed here is either the `forceEvent` extra or the global event,
                    // chosen in `setViewPager`.
                    bundle.putSerializable("eventSelected",forceEvent);
                    Fragment fragment = null;
                    if (extendedData) {
                        fragment =  new FragmentClassificationAthleteExtended_();
                    } else {
                        FragmentClassificationAthlete_ fragCA = new FragmentClassificationAthlete_();
                        // The simple classification fragment redraws the header when its event
                        // changes. This reads `mAthlete.getData()`, which the pager only builds
                        // after the athlete has loaded.
                        fragCA.setOnEventChangedListener((s) -> ActivityAthleteDetail.this.setAthleteData(mAthlete.getData()));
                        fragment = fragCA;
                    }
                    fragment.setArguments(bundle);
                    return fragment;
            }
            // Reached only for positions other than 0 and 1, which `getCount` never produces.
            return null;
        }

        @Override
        public int getCount() {
            return hasPhoto ? 2 : 1;
        }

        public void setHasPhoto(boolean hasPhoto) {
            this.hasPhoto = hasPhoto;
        }

        public void setExtendedData(boolean extendedData) {
            this.extendedData = extendedData;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (!hasPhoto) {
                position = 1;
            }
            switch (position) {
                case 0:
                    return getString(R.string.photos_and_videos);
                case 1:
                    return getString(R.string.classification);
            }
            return "";
        }

        public void setForceEvent(String event) {
            this.forceEvent = event;
        }
    }
}
