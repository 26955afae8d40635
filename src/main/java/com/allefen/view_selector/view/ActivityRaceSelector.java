/*
 * Runs a race picker screen. At startup it asks whether the installed version is deprecated, then
 * loads the app profile, which can set the race group and base URLs. It then checks a "race_list"
 * action binding, and finally either opens a default race or fetches the races of the group. The
 * list is filtered by the search box, split into upcoming and past races sorted by date, and shown
 * in a RecyclerView; a single fetched race is opened directly. Opening a race loads its assets and
 * splash bitmap, zooms the splash out of the tapped thumbnail and starts the race home screen,
 * whose result becomes this activity's own result. The handler carries fetch retries and debounced
 * searches, and `list` and `appProfile` hold the last fetched races and profile.
 */
package com.allefen.view_selector.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRacePhotos;
import com.allefen.core_virtual.model.race.CVRacesResponse;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.adapter.RacesListAdapter;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vs_activity_race_selector")
public class ActivityRaceSelector
        extends AppCompatActivity
        implements  InjectableCVRaceService,
                    InjectableAppService,
                    InjectableAssetsService,
                    InjectableAppUserService,
                    InjectableAnalyticsService {

    /**
     * Keys of the result extras written by openLive and openVirtual when this screen finishes with
     * RESULT_OK, so the caller can read which race and mode was chosen.
     */
    public static final String EXTRA_RACE_SLUG = "activityRaceSelector:raceSlug";
    public static final String EXTRA_RACE_ID = "activityRaceSelector:raceId";
    public static final String EXTRA_RACE_RANKINGS = "activityRaceSelector:raceRankings";
    public static final String EXTRA_RACE_LIVE = "activityRaceSelector:raceLive";
    public static final String EXTRA_RACE_VIRTUAL = "activityRaceSelector:raceVirtual";
    public static final String EXTRA_RACE_VIRTUAL_TRAINING = "activityRaceSelector:raceVirtualTraining";
    public static final String EXTRA_EVENT_ID = "activityRaceSelector:eventId";
    public static final String EXTRA_RACE_ASSETS = "activityRaceSelector:assets";

    /**
     * Request codes that route results to onRequestCodeHome and onRequestActionBinding.
     */
    private static final int REQUEST_CODE_HOME = 90;
    private static final int REQUEST_CODE_ACTION_BINDING = 92;

    /**
     * Slug passed in as an extra; when not empty, postCheckRaceId opens that race without loading
     * the list. postCheckVersion clears it whenever a profile arrives, so a profile response
     * overrides the extra.
     */
    @InstanceState
    @Extra
    protected String default_race = "";

    /**
     * Group whose races are fetched; a non-empty race group in the app profile replaces the value
     * passed in.
     */
    @InstanceState
    @Extra
    protected String race_group = "";

    /**
     * Slug that, if it appears in a freshly loaded multi-race list, is opened automatically; it is
     * cleared on that match so later reloads do not reopen it.
     */
    @InstanceState
    @Extra
    protected String lastRaceLoaded = "";

    @ViewById
    protected RecyclerView racesList;

    @ViewById
    protected TextView list_empty;

    @ViewById
    protected EditText search_text;

    @ViewById
    protected ImageView close;

    @ViewById
    protected FrameLayout frameLayout;

    @ViewById
    protected AppBarLayout app_layout;

    @ViewById
    protected SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    protected FrameLayout progressBar;

    @ViewById
    protected View title;

    /**
     * Full-screen image that zooms out of a tapped thumbnail while a race opens and is hidden once
     * the list is shown.
     */
    @ViewById
    protected ImageView splash;

    @ViewById
    protected CoordinatorLayout coordinatorLayout;

    /**
     * Filled by the inject calls in init before any startup request runs.
     */
    private AppService appService;
    private AssetsService assetsService;
    private AppUserService appUserService;
    private AnalyticsService analyticsService;
    private CVRaceService cvRaceService;

    /**
     * Races from the last successful fetch; it is replaced on each fetch and read by the search
     * filter, the auto-open of lastRaceLoaded, fixRacesSplash and isMultiRace.
     */
    private List<CVRace> list = new ArrayList<>();
    /**
     * Created in init; carries the 4-second fetch retries and the 500 ms search debounce, and
     * every pending post is dropped in onPause and closeClicked.
     */
    private Handler handler;
    /**
     * Version dialog kept so onDestroy can dismiss it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Profile from the last fixRacesSplash run; handed to the home screen and searched by
     * getCachedAppAsset.
     */
    private AppProfile appProfile;

    /**
     * Both app components must inject before the refresh listener and checkVersion use the
     * services.
     */
    @AfterViews
    void init() {
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();

        // Fades the title as the app bar collapses: with a title 100 px high, an offset of -40
        // gives a ratio of 0.4 and alpha 0.6, and -150 is clamped to 1, giving alpha 0. The height
        // check avoids dividing by zero before layout.
        app_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (title.getHeight() > 0) {
                float v = 1f - Math.max(Math.min(Math.abs(((float) verticalOffset) / ((float) title.getHeight())), 1f), 0f);
                title.setAlpha(v);
            }
        });

        // Collapses the app bar so the search box and list get the screen while typing.
        search_text.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                app_layout.setExpanded(false, true);
            }
        });

        // Pull to refresh drops pending retries and searches and invalidates the race caches so
        // the reload hits the service. It fetches with background false, so a failure shows a
        // toast.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            handler.removeCallbacksAndMessages(null);
            cvRaceService.invalidateCaches();
            getRacesByGroup(race_group, false);
        });

        // skipCheck is restored by @InstanceState, so a recreated activity does not run the
        // version check and the startup chain again.
        if (!skipCheck) {
            skipCheck = true;
            checkVersion();
        }
    }

    /**
     * Treats form_background_color as dark when its luminance is below 0.5, and paints the status
     * bar that color. On API 23 and up it sets or clears the light-status-bar flag so the icons
     * contrast with it. If the color lookup throws, white is kept and the result is light.
     */
    private boolean isDark() {
        boolean isDark;
        int color = 0xFFFFFFFF;
        try {
            // Forcing the alpha byte to 0xFF makes the luminance depend only on the RGB part of
            // the resource.
            color = 0xFF000000 | ContextCompat.getColor(this, R.color.form_background_color);
        } catch (Exception e) {
            // No hacemos nada
        }
        if (ColorUtils.calculateLuminance(color) < 0.5) {
            isDark = true;
        } else {
            isDark = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = window.getDecorView().getSystemUiVisibility();
                if (isDark) {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
        return isDark;
    }

    /**
     * Returns the installed versionCode as text, or an empty string if the package lookup fails.
     */
    private String getVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Only a non-null true answer shows the blocking dialog; false, null or a failed request all
     * continue the startup chain through postCheckVersion.
     */
    protected void checkVersion() {
        appService.checkDeprecatedVersion(getPackageName(), getVersionCode(), new DefaultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isDeprecated) {
                //noinspection SimplifiableIfStatement
                if (isDeprecated != null && !Boolean.FALSE.equals(isDeprecated)) {
                    showError(R.string.vs_deprecated_version, true);
                } else {
                    postCheckVersion();
                }
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                postCheckVersion();
            }
        });
    }

    /**
     * Posted to the UI thread and skipped if the activity is finishing or destroyed. The dialog
     * cannot be cancelled: "no" finishes the activity, and "yes" opens the store only when update
     * is true, otherwise it is hidden.
     */
    @UiThread
    protected void showError(int error, boolean update) {
        if (!isDestroyed() && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);

            // Inflated against the field frameLayout for layout params but not attached; the local
            // variable of the same name is the dialog's content.
            View frameLayout = inflater.inflate(R.layout.vs_alertdialog_version_problem, this.frameLayout, false);
            TextView textView = frameLayout.findViewById(R.id.textView_asking_for_update);
            textView.setText(error);
            if (update) {
                frameLayout.findViewById(R.id.asking_for_update_yes).setOnClickListener(view -> openMarket());
            } else {
                frameLayout.findViewById(R.id.asking_for_update_yes).setVisibility(View.GONE);
            }
            frameLayout.findViewById(R.id.asking_for_update_no).setOnClickListener(view -> finish());
            builder.setCancelable(false);
            builder.setView(frameLayout);
            alertDialog = builder.show();
        }
    }

    /**
     * Opens the store listing through the market scheme and falls back to the web listing when no
     * activity handles that scheme.
     */
    private void openMarket() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Set once in init and saved with the instance state so the version check runs once per
     * activity instance.
     */
    @InstanceState
    protected boolean skipCheck = false;

    /**
     * With a profile it clears default_race, adopts a non-empty race group and, if any of the
     * three API fields is set, passes all three to updateBaseUrl, including the empty ones.
     * Success and failure both continue with checkActionBindings.
     */
    private void postCheckVersion() {
        appService.getAppProfile(getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile entity) {
                if (entity != null) {
                    default_race = "";
                    if (!StringUtils.isEmpty(entity.getRace_group())) {
                        race_group = entity.getRace_group();
                    }
                    if (    !StringUtils.isEmpty(entity.getSportmaniacs_api()) ||
                            !StringUtils.isEmpty(entity.getCopernico_api()) ||
                            !StringUtils.isEmpty(entity.getCopernico_socket())) {
                            ViewSelectorApp.getInstance().getAppComponent().updateBaseUrl(entity.getCopernico_api(), entity.getCopernico_socket(), entity.getSportmaniacs_api());
                    }
                }

                checkActionBindings();
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                checkActionBindings();
            }
        });
    }

    /**
     * Only the returned entity matters, not the success flag: no binding goes straight to
     * postCheckRaceId, and a binding opens the action-binding screen whose result arrives in
     * onRequestActionBinding.
     */
    private void checkActionBindings() {
        appService.havePermission(this, appUserService, "race_list", new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding entity, String errorBody, int errorCode) {
                if (entity == null) {
                    postCheckRaceId(false);
                } else {
                    ActivityActionBinding_.intent(ActivityRaceSelector.this).
                            actionBinding(entity).
                            token(analyticsService.getToken()).
                            actionTarget("race_list").
                            startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * A null bitmap falls back to the bundled splash drawable; a missing splash view is ignored.
     */
    @UiThread
    protected void updateSplashImage(Bitmap bitmap) {
        if (splash != null) {
            if (bitmap == null) {
                this.splash.setImageResource(R.drawable.vl_splashscreen);
            } else {
                this.splash.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * With default_race set, a race holding only that slug is opened with no thumbnail, so the
     * splash simply appears full screen. Otherwise the list is loaded, with the loading indicators
     * shown when forcedLoading is false.
     */
    @UiThread
    protected void postCheckRaceId(boolean forcedLoading) {
        if (!default_race.isEmpty()) {
            CVRace race = new CVRace();
            race.setSlug(default_race);
            moveToNext(race, null);
        } else {
            if (racesList != null) {
                // The layout manager is set before any adapter is attached by setAdapter.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                racesList.setLayoutManager(mLayoutManager);
            }

            loadRaceList(!forcedLoading);
        }
    }

    /**
     * showSplash true shows the progress view and refresh spinner and fetches in foreground mode;
     * false fetches as background, so failures show no toast.
     */
    @UiThread
    protected void loadRaceList(boolean showSplash) {
        if (showSplash) {
            showLoading(true);
        }

        getRacesByGroup(race_group, !showSplash);
    }

    /**
     * First gives every race an empty photo, then refetches the profile and gives each race whose
     * slug equals an asset's race id a photo holding that asset's splash. With assets for "a" and
     * "b" and races "a" and "c", only "a" gets a splash. appProfile is nulled first so a failed
     * fetch leaves no stale profile. The runnable runs after either outcome.
     */
    private void fixRacesSplash(Runnable runnable) {
        for (CVRace r : list) {
            r.setPhotos(new CVRacePhotos());
        }
        appProfile = null;
        appService.getAppProfile(ActivityRaceSelector.this.getPackageName(), new DefaultCallback<AppProfile>() {

            private void next() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onSuccess(AppProfile entity) {
                appProfile = entity;
                if (entity != null && entity.getAppAssets() != null) {
                    for (AppAssets appAssets : entity.getAppAssets()) {
                        for (CVRace r : list) {
                            if (StringUtils.isEqual(r.getSlug(), appAssets.getRace_id())) {
                                CVRacePhotos photos = new CVRacePhotos();
                                photos.setImage(appAssets.getSplash());
                                r.setPhotos(photos);
                            }
                        }
                    }
                }

                next();
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                next();
            }
        });
    }

    /**
     * A good non-empty response either opens its single race or shows the filtered list. An empty
     * list, a response that is not ok, or a failed request all schedule another background fetch
     * 4000 ms later, so retries continue until races arrive or the handler is cleared. Only a
     * foreground failure shows a toast and refills the list.
     */
    private void getRacesByGroup(String group, boolean background) {
        cvRaceService.getRacesListByGroup(group, getString(R.string.display_language), new DefaultCallback<CVRacesResponse>() {
            @Override
            public void onSuccess(CVRacesResponse entity) {
                if (entity.isOk(true)) {
                    list = entity.getData();

                    if (list != null && list.size() != 0) {
                        if (list.size() == 1) {
                            // A single race skips the list; isMultiRace is then false, so backing
                            // out of the home screen finishes this activity.
                            fixRacesSplash(() -> moveToNext(list.get(0), null));
                        } else {
                            fixRacesSplash(() -> {
                                // Reapplies whatever is already typed in the search box to the new
                                // races.
                                processData(search_text.getText().toString());
                                runOnUiThread(() -> {
                                    splash.setVisibility(View.GONE);
                                    if (!StringUtils.isEmpty(lastRaceLoaded)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (StringUtils.isEqual(list.get(i).getSlug(), lastRaceLoaded)) {
                                                // Cleared before opening so the automatic open
                                                // happens once.
                                                lastRaceLoaded = "";
                                                moveToNext(list.get(i), null);
                                                return;
                                            }
                                        }
                                    }
                                });
                                hideLoading();
                            });
                        }
                    } else {
                        if (handler != null) {
                            // No races: nothing is shown or hidden here, and the fetch is retried
                            // quietly after 4 seconds.
                            handler.postDelayed(() -> getRacesByGroup(group, true), 4000);
                        }
                    }
                } else {
                    // A response that is not ok still rebuilds the list from the current `list`
                    // and removes the splash and loading indicators before retrying.
                    processData(search_text.getText().toString());
                    runOnUiThread(() -> {
                        if (splash != null) {
                            splash.setVisibility(View.GONE);
                        }
                    });
                    hideLoading();

                    if (handler != null) {
                        handler.postDelayed(() -> getRacesByGroup(group, true), 4000);
                    }
                }
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                runOnUiThread(() -> {
                    if (!isDestroyed() && !isDestroyed()) {
                        if (!background) {
                            Toast.makeText(ActivityRaceSelector.this, getString(R.string.vs_error_occurred), Toast.LENGTH_SHORT).show();
                            processData(search_text.getText().toString());
                        }
                        // In every failure case the splash is hidden so the list or empty label
                        // becomes visible.
                        runOnUiThread(() -> splash.setVisibility(View.GONE));
                        hideLoading();

                        if (handler != null) {
                            handler.postDelayed(() -> getRacesByGroup(group, true), 4000);
                        }
                    }
                });
            }
        });
    }

    /**
     * Debounces the search: each edit removes the pending search and posts a new one 500 ms later,
     * so filtering runs once typing pauses for half a second. If handler is not yet set, no search
     * is scheduled. The clear button is visible only while there is text.
     */
    @AfterViews
    protected void initSearchText() {
        search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (handler != null) {
                    handler.removeCallbacks(runnableSearchText);
                    handler.postDelayed(runnableSearchText, 500);
                }

                if (search_text.getText().length() > 0) {
                    close.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * One shared instance, so removeCallbacks in the text watcher can find and cancel the pending
     * run.
     */
    private Runnable runnableSearchText = new Runnable() {
        @Override
        public void run() {
            if (search_text != null) {
                processData(search_text.getText().toString());
            }
        }
    };

    /**
     * Case-insensitive substring match on slug or name: "val" becomes "VAL" and keeps a race named
     * "Valencia Marathon"; null or empty text keeps every race. The matches go into a new list,
     * which orderByDate may shrink, and the adapter is posted only while the activity is alive.
     */
    private void processData(String value) {
        ArrayList<CVRace> list = new ArrayList<>();

        if (value != null) {
            value = value.toUpperCase();
        }

        if (this.list != null) {

            for (CVRace r : this.list) {
                if (value == null || value.length() == 0 ||
                    r.getSlug().toUpperCase().contains(value) ||
                    r.getName().toUpperCase().contains(value)) {
                    list.add(r);
                }
            }
        }

        final ArrayList<RacesListAdapter.Item> sorted = orderByDate(list);

        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(() -> setAdapter(sorted));
        }
    }

    /**
     * Splits races into upcoming and past. A race ends at 23:59 of its end date, or of its date
     * when the end date is empty or unparsable, and is past once that moment is before now; a race
     * ending today stays upcoming until 23:59. Races with no parsable date stay upcoming. Output
     * is upcoming races ascending, a separator item only when both groups are non-empty, then past
     * races descending.
     */
    private ArrayList<RacesListAdapter.Item> orderByDate(ArrayList<CVRace> list) {
        ArrayList<RacesListAdapter.Item> rels = new ArrayList<>();
        ArrayList<CVRace> older = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date now = new Date();

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                Date cRaceDate = null;
                try {
                    if (!StringUtils.isEmpty(list.get(i).getEnd_date())) {
                        // The time is appended so the string matches the "yyyy-MM-dd HH:mm"
                        // pattern and the whole final day counts as upcoming.
                        cRaceDate = format.parse(list.get(i).getEnd_date() + " 23:59");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cRaceDate == null) {
                    try {
                        cRaceDate = format.parse(list.get(i).getDate() + " 23:59");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cRaceDate != null) {
                    if (cRaceDate.before(now)) {
                        older.add(list.get(i));
                        // Removing shifts the next race into slot i, so i is decremented to avoid
                        // skipping it.
                        list.remove(i);
                        i--;
                    }
                }
            }

            orderByDate(list, false);
            orderByDate(older, true);

            for (CVRace r : list) {
                rels.add(new RacesListAdapter.Item(r));
            }
            if (list.size() > 0 && older.size() > 0) {
                rels.add(new RacesListAdapter.Item(true));
            }
            for (CVRace r : older) {
                rels.add(new RacesListAdapter.Item(r));
            }
        }

        return rels;
    }

    /**
     * Sorts in place by the date parsed as yyyy-MM-dd: ascending when older is false, and
     * descending (most recent first) when older is true, through the sign in m. Races with a
     * missing or unparsable date come first in both modes, because the null branches ignore m.
     */
    private void orderByDate(ArrayList<CVRace> list, final boolean older) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final int m = older ? -1 : 1;
        Collections.sort(list, (lhs, rhs) -> {

            Date o1;
            Date o2;

            try {
                if (lhs.getDate() != null) {
                    o1 = format.parse(lhs.getDate());
                } else {
                    o1 = null;
                }
            } catch (Exception e) {
                o1 = null;
            }
            try {
                if (rhs.getDate() != null) {
                    o2 = format.parse(rhs.getDate());
                } else {
                    o2 = null;
                }
            } catch (Exception e) {
                o2 = null;
            }

            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            } else {
                return o1.compareTo(o2) * m;
            }
        });
    }

    /**
     * An empty result shows the empty label and hides the list. Otherwise a new adapter is
     * attached with the fall-down layout animation. A tap shows the progress view without the
     * refresh spinner and opens the race, passing its image view as the zoom origin.
     */
    private void setAdapter(ArrayList<RacesListAdapter.Item> list) {
        if (list == null || list.size() == 0) {
            list_empty.setVisibility(View.VISIBLE);
            racesList.setVisibility(View.GONE);
        } else {
            racesList.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(ActivityRaceSelector.this, R.anim.vs_layout_fall_down);
            racesList.setLayoutAnimation(animation);
            RacesListAdapter mAdapter = new RacesListAdapter(ActivityRaceSelector.this, list);
            racesList.setAdapter(mAdapter);

            mAdapter.setOnItemClicked((item, imageView) -> {
                showLoading(false);
                moveToNext(item, imageView);
            });
            racesList.scheduleLayoutAnimation();
        }
    }

    /**
     * Failures while toggling the views are swallowed; refreshing additionally starts the swipe
     * spinner.
     */
    @UiThread
    protected void showLoading(boolean refreshing) {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                //No se muestra el loading
            }
        }

        if (refreshing) {
            if (swipeRefreshLayout != null) {
                try {
                    swipeRefreshLayout.setRefreshing(true);
                } catch (Exception e) {
                    // No se hace nada
                }
            }
        }
    }

    /**
     * Hides both the progress view and the swipe spinner, whatever showLoading turned on.
     */
    @UiThread
    protected void hideLoading() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                //No se oculta el loading
            }
        }

        if (swipeRefreshLayout != null) {
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                // No se hace nada
            }
        }
    }

    @UiThread
    protected void showSplash() {
        if (splash != null) {
            splash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every pending post, including a scheduled fetch retry, then empties the search box.
     * Setting the text fires the watcher, which posts another search, and the direct run refreshes
     * the list without waiting 500 ms.
     */
    @Click
    protected void closeClicked() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (search_text != null) {
            search_text.setText("");
        }
        if (close != null) {
            close.setVisibility(View.INVISIBLE);
        }
        runnableSearchText.run();
    }

    /**
     * Drops pending retries and searches so no fetch or filtering runs while paused; this class
     * does not repost them on resume.
     */
    @Override
    protected void onPause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onPause();
    }

    /**
     * Dismisses the version dialog so it does not outlive its window.
     */
    @Override
    protected void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.onDestroy();
    }
    
    /**
     * Starts the race home screen for result with slug, id, profile and assets, and with no
     * transition, so the zoomed splash stays as the visual bridge. Loading is hidden even when the
     * activity is finishing and nothing starts.
     */
    final void moveToNextActivityAux(CVRace item, AppAssets appAssets) {
        if (!isDestroyed() && !isFinishing()) {
            ActivityRaceHome_.intent(ActivityRaceSelector.this).
                    raceSlug(item.getSlug()).
                    raceId(item.getId()).
                    appProfile(appProfile).
                    appAssets(appAssets).
                    startForResult(REQUEST_CODE_HOME).withAnimation(0, 0);
        }

        hideLoading();
    }

    /**
     * Linear search of the current profile's assets for a race id equal to the slug; returns null
     * when no profile is held, as on the default-race path where fixRacesSplash never runs.
     */
    private AppAssets getCachedAppAsset(String slug) {
        if (appProfile != null && appProfile.getAppAssets() != null) {
            for (AppAssets appAssets : appProfile.getAppAssets()) {
                if (StringUtils.isEqual(slug, appAssets.getRace_id())) {
                    return appAssets;
                }
            }
        }
        return null;
    }
    
    /**
     * Runs once the zoom ends or is cancelled: the cached asset is passed through fixAppAssets.
     * Its non-null result is preferred; a null result or a failure falls back to the cached asset.
     */
    @UiThread
    protected void moveToNextActivity(final CVRace item, ImageView itemView) {

        startOpeningAnimation(itemView, () -> {
            AppAssets appAssets = getCachedAppAsset(item.getSlug());

            assetsService.fixAppAssets(appAssets, new DefaultCallback<AppAssets>() {
                @Override
                public void onSuccess(AppAssets entity) {
                    moveToNextActivityAux(item, entity != null?entity:appAssets);
                }

                @Override
                public void onFailure(String errorBody, int errorCode) {
                    moveToNextActivityAux(item, appAssets);
                }
            });
        });
    }

    /**
     * Duration in milliseconds of both the opening zoom and its reverse.
     */
    private static final int SPEED = 200;

    /**
     * Thumbnail hidden during the zoom and restored by reverseOpeningAnimation; zoomAnimator is
     * the running zoom, so a new one can cancel it.
     */
    private View thumbView;
    private Animator zoomAnimator;

    /**
     * Saved by the opening zoom so the reverse returns the splash to the same place and size.
     */
    private Rect startBounds;
    private float startScale;

    /**
     * Zooms and unrotates the splash from the thumbnail's bounds to the full frame, then runs the
     * callback. Any running zoom is cancelled first.
     */
    private void startOpeningAnimation(View view, final Runnable callback) {
        thumbView = view;

        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }

        // Without a thumbnail, as for a default or single race, the splash is reset to full screen
        // and the callback runs at once.
        if (view == null) {
            splash.setAlpha(1f);
            splash.setScaleX(1f);
            splash.setScaleY(1f);
            splash.setTranslationX(0f);
            splash.setTranslationY(0f);
            splash.setRotation(0f);
            splash.setVisibility(View.VISIBLE);

            if (callback != null) {
                callback.run();
            }
        } else {

            // Both rectangles are made relative to frameLayout, because the splash is animated in
            // that layout's coordinates.
            startBounds = new Rect();
            Rect finalBounds = new Rect();
            Point globalOffset = new Point();

            view.getGlobalVisibleRect(startBounds);
            frameLayout.getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
            finalBounds.offset(-globalOffset.x, -globalOffset.y);

            // Widens or heightens the start bounds to the final aspect ratio around the thumbnail.
            // For a 1000x2000 frame and a 200x100 thumbnail, 0.5 is not above 2, so startScale =
            // 200/1000 = 0.2, the start height is 0.2*2000 = 400, and top and bottom move out by
            // (400-100)/2 = 150.
            if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
                startScale = (float) startBounds.height() / finalBounds.height();
                float startWidth = startScale * finalBounds.width();
                float deltaWidth = (startWidth - startBounds.width()) / 2;
                startBounds.left -= deltaWidth;
                startBounds.right += deltaWidth;
            } else {
                startScale = (float) startBounds.width() / finalBounds.width();
                float startHeight = startScale * finalBounds.height();
                float deltaHeight = (startHeight - startBounds.height()) / 2;
                startBounds.top -= deltaHeight;
                startBounds.bottom += deltaHeight;
            }

            // The thumbnail is hidden so only the splash appears to move out of it.
            view.setAlpha(0f);
            splash.setVisibility(View.VISIBLE);

            // A top-left pivot makes scaling line up with the animated X and Y, which are the
            // bounds' left and top.
            splash.setPivotX(0f);
            splash.setPivotY(0f);

            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(splash, View.X, startBounds.left, finalBounds.left)).
                    with(ObjectAnimator.ofFloat(splash, View.Y, startBounds.top, finalBounds.top)).
                    with(ObjectAnimator.ofFloat(splash, View.SCALE_X, startScale, 1f)).
                    with(ObjectAnimator.ofFloat(splash, View.SCALE_Y, startScale, 1f)).
                    with(ObjectAnimator.ofFloat(splash, View.ROTATION, 15, 0));
            set.setDuration(SPEED);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // End and cancel both clear zoomAnimator and run the callback, so the race still opens
            // if the zoom is interrupted.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    zoomAnimator = null;
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    zoomAnimator = null;
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            set.start();
            zoomAnimator = set;
        }
    }

    /**
     * Animates the splash from its current state back to the saved start bounds and scale, turning
     * it to 15 degrees, then shows the thumbnail again and hides the splash. If no opening zoom
     * has run, startBounds is null and the splash is hidden at once.
     */
    private void reverseOpeningAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }

        if (startBounds != null) {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(splash, View.X, startBounds.left)).
                    with(ObjectAnimator.ofFloat(splash, View.Y, startBounds.top)).
                    with(ObjectAnimator.ofFloat(splash, View.SCALE_X, startScale)).
                    with(ObjectAnimator.ofFloat(splash, View.SCALE_Y, startScale)).
                    with(ObjectAnimator.ofFloat(splash, View.ROTATION, 0, 15));
            set.setDuration(SPEED);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (thumbView != null) {
                        thumbView.setAlpha(1f);
                    }
                    if (splash != null) {
                        splash.setVisibility(View.GONE);
                    }
                    zoomAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled reverse still restores the thumbnail and hides the splash.
                    onAnimationEnd(animation);
                }
            });
            set.start();
            zoomAnimator = set;
        } else {
            if (thumbView != null) {
                thumbView.setAlpha(1f);
            }
            if (splash != null) {
                splash.setVisibility(View.GONE);
            }
            zoomAnimator = null;
        }
    }

    /**
     * Fetches the race's assets, fixes them, loads their splash bitmap into the splash view (the
     * default drawable if loading fails), then opens the race. If fixing fails, the unfixed assets
     * go through the same splash step. If the asset fetch fails, the splash image is left as it
     * is.
     */
    private void moveToNext(final CVRace item, final ImageView itemView) {
        appService.getRaceAppAssets(getPackageName(), item.getSlug(), new DefaultCallback<AppAssets>() {

            private void next() {
                moveToNextActivity(item, itemView);
            }

            @Override
            public void onSuccess(AppAssets entity) {

                assetsService.fixAppAssets(entity, new DefaultCallback<AppAssets>() {
                    @Override
                    public void onSuccess(AppAssets entity) {
                        assetsService.loadSplash(entity, new DefaultCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                updateSplashImage(bitmap);

                                next();
                            }

                            @Override
                            public void onFailure(String errorMessage, int errorCode) {
                                updateSplashImage(null);

                                next();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorBody, int errorCode) {
                        // Calls the inner onSuccess with the outer, unfixed assets, because this
                        // method has no entity parameter of its own.
                        onSuccess(entity);
                    }
                });
            }

            @Override
            public void onFailure(String errorBody, int errorCode) {
                next();
            }
        });
    }

    /**
     * Finishes with a non-virtual result: rankings sets the rankings flag and event id, otherwise
     * the live flag is set; the two flags are always opposite.
     */
    private void openLive(String raceSlug, String eventId, boolean rankings, AppAssets appAssets) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RACE_SLUG, raceSlug);
        result.putExtra(EXTRA_RACE_ASSETS, appAssets);
        result.putExtra(EXTRA_RACE_VIRTUAL, false);
        if (rankings) {
            result.putExtra(EXTRA_RACE_RANKINGS, true);
            result.putExtra(EXTRA_RACE_LIVE, false);
            result.putExtra(EXTRA_EVENT_ID, eventId);
        } else {
            result.putExtra(EXTRA_RACE_LIVE, true);
            result.putExtra(EXTRA_RACE_RANKINGS, false);
        }
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * An accepted binding continues startup as if no binding existed; anything else finishes this
     * screen cancelled.
     */
    @OnActivityResult(REQUEST_CODE_ACTION_BINDING)
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            postCheckRaceId(false);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * On RESULT_OK the home screen's extras are forwarded as a virtual or live result. When the
     * user comes back without a choice, a multi-race list stays open and the zoom is reversed. A
     * single-race or default-race start finishes cancelled, since there is no list to return to.
     */
    @OnActivityResult(REQUEST_CODE_HOME)
    protected void onRequestCodeHome(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data.getBooleanExtra("ActivityRaceHome:virtual", false)){
                openVirtual(data.getStringExtra("ActivityRaceHome:raceId"),
                        data.getStringExtra("ActivityRaceHome:slug"),
                        data.getBooleanExtra("ActivityRaceHome:virtual_training", false),
                        (AppAssets) data.getSerializableExtra("ActivityRaceHome:appAssets"));
            } else {
                openLive(data.getStringExtra("ActivityRaceHome:slug"),
                        data.getStringExtra("ActivityRaceHome:eventId"),
                        Boolean.TRUE.equals(data.getBooleanExtra("ActivityRaceHome:rankings", false)),
                        (AppAssets) data.getSerializableExtra("ActivityRaceHome:appAssets"));
            }
        } else if (isMultiRace()) {
            hideLoading();
            reverseOpeningAnimation();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Finishes with a virtual result carrying id, slug, training flag and assets, with the
     * rankings and live flags false.
     */
    private void openVirtual(String id, String raceSlug, boolean virtualTraining, AppAssets appAssets) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RACE_ID, id);
        result.putExtra(EXTRA_RACE_SLUG, raceSlug);
        result.putExtra(EXTRA_RACE_ASSETS, appAssets);
        result.putExtra(EXTRA_RACE_VIRTUAL, true);
        result.putExtra(EXTRA_RACE_VIRTUAL_TRAINING, virtualTraining);
        result.putExtra(EXTRA_RACE_RANKINGS, false);
        result.putExtra(EXTRA_RACE_LIVE, false);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * True only when the last fetched list holds more than one race; the default-race path never
     * fills it, so it is false there.
     */
    private boolean isMultiRace() {
        return list != null && list.size() > 1;
    }

    /**
     * Called by the app components' inject calls in init.
     */
    @Override
    public void setAppService(AppService service) {
        this.appService = service;
    }

    @Override
    public void setAssetsService(AssetsService service) {
        this.assetsService = service;
    }

    @Override
    public void setAppUserService(AppUserService service) {
        this.appUserService = service;
    }

    @Override
    public void setAnalyticsService(AnalyticsService service) {
        this.analyticsService = service;
    }

    @Override
    public void setCVRaceService(CVRaceService service) {
        this.cvRaceService = service;
    }
}
