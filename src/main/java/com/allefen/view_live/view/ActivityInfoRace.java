/*
 * Builds the race-information screen: it loads the race, draws its elevation graph and distance
 * view, places the followed running athletes on that graph, and shows per-split athlete counts as
 * circles. Two timers drive the refreshes. One polls the split status every 30 seconds and redraws
 * the circles and totals. The other re-queries each followed athlete's distance every 5 seconds,
 * while socket messages replace athlete entries as they arrive. State shared across the callbacks
 * is mRace, followingAthletes, status_goal, the two totals and accentColor. Polling starts in
 * onResume and after the race loads, timers stop in onPause, and socket subscriptions are dropped
 * in onDestroy.
 */
package com.allefen.view_live.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.view.widgets.DistanceView;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_info_race")
public class ActivityInfoRace extends LiveParentActivity implements InjectableAssetsService {

    @ViewById
    View twitter;
    @ViewById
    protected View layoutCounters, layoutBanner, layoutBalls;

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected TextView metaAthletes;
    @ViewById
    protected TextView metaAthletesCopy;
    @Inject
    protected AnalyticsService analyticsService;

    @ViewById
    protected DistanceView distanceView;

    @ViewById
    protected ElevationCustomView elevationGraph;
    @ViewById
    LinearLayout splitsLinearLayout;
    @ViewById
    LinearLayout splits;
    @ViewById
    TextView totalParticipateAthletes;
    @ViewById
    LinearLayout linearLayoutText;
    @ViewById
    TextView percentageMetaAthletes;
    /**
     * Holds false from construction, and no method here reads or changes it.
     */
    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();
    /**
     * Drives the 30-second status poll; replaced in subscribeRace and cancelled in onPause.
     */
    private Timer timerStatus;
    /**
     * Drives the 5-second athlete position refresh; replaced in simulateMovementAthlete and
     * cancelled in onPause.
     */
    private Timer timerAthletes;
    private Handler handler;
    /**
     * Stays null until the race request succeeds, so onResume only restarts the position timer
     * once a race is loaded.
     */
    private DataRace mRace;
    /**
     * Reset to an empty list when the race loads, then replaced by the running athletes of the
     * current event from the subscription response; socket updates overwrite entries in place.
     */
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * Set from the primary asset colour in init and read by createViewBlueCircle, so circles take
     * whatever value it holds when they are drawn.
     */
    private int accentColor;
    private String hashtag;
    /**
     * Kept in a field so that subscribing and unsubscribing pass the same listener reference.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = this::getAthlete;
    private AssetsService assetsService;
    @Inject
    protected IMapService mapService;
    @Inject
    protected SocketService socketService;
    @Inject
    RaceService raceService;
    @Inject
    SubscriptionService subscriptionService;
    /**
     * Lower-case name of the finishing split, used to leave that split out of the circles and the
     * largest-split count; fixGoalName may replace the initial value.
     */
    private String status_goal = "meta";
    /**
     * Sum of every status count except "notstarted", the goal split included.
     */
    private int totalAthletes;
    /**
     * Largest count among the non-goal splits; it is the 100% reference for circle sizes.
     */
    private int totalAthletesWithoutFinishedAthletes;

    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.race_info);
        }
    }

    @AfterViews
    void init() {
        // Both injections must run before analyticsService and assetsService are used below.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();

        // Fix assets and configure banner
        assetsService.fixAppAssets(GlobalVariables.appAssets, new EmptyDefaultCallback<AppAssets>() {
            // Stores the adjusted assets globally and picks the accent colour: a non-empty primary
            // colour string is parsed and also passed to the graph, otherwise the aqua_blue
            // resource is used. The goal counters are then tinted with it.
            public void onSuccess(AppAssets response) {
                GlobalVariables.appAssets = response;
                boolean isDefaultColor = response == null || StringUtils.isEmpty(response.getPrimaryColor());
                if (!isDefaultColor) {
                    if (elevationGraph != null) {
                        elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
                    }
                    accentColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor());
                } else {
                    accentColor = ContextCompat.getColor(ActivityInfoRace.this, R.color.aqua_blue);
                }
                metaAthletes.setTextColor(accentColor);
                metaAthletesCopy.setTextColor(accentColor);
            }
        });

        // initBanner reads GlobalVariables.appAssets, so it sees the value replaced above only if
        // that callback has already run.
        this.initBanner();

        analyticsService.screenLiveSummary(this);
    }

    /**
     * Sets the statistics views to hidden or visible from the hide_statistics flag, keeps the
     * banner hidden, and requests a banner only when statistics are hidden. A banner that loads
     * replaces the counters; one that fails restores the statistics visibility chosen here.
     */
    private void initBanner() {
        if (bannerView != null) {
            // Only an explicit TRUE hides statistics; null or false leaves them visible.
            int visibility = Boolean.TRUE.equals(GlobalVariables.appAssets.getHide_statistics()) ? View.GONE : View.VISIBLE;
            layoutCounters.setVisibility(visibility);
            layoutBalls.setVisibility(visibility);
            layoutBanner.setVisibility(View.GONE);

            final int finalStatisticsVisibility = visibility;
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean finishedOk, Brand brand) {
                    if (finishedOk) {
                        layoutCounters.setVisibility(View.GONE);
                        layoutBalls.setVisibility(View.GONE);
                        layoutBanner.setVisibility(View.VISIBLE);
                        analyticsService.eventBrand("info_race", brand.getType_data());
                    } else {
                        layoutCounters.setVisibility(finalStatisticsVisibility);
                        layoutBalls.setVisibility(finalStatisticsVisibility);
                        layoutBanner.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    // Returning false leaves the click to the banner view's own handling.
                    return false;
                }
            });

            // The banner is requested only when statistics are hidden, so banner and counters are
            // not competing for the screen otherwise.
            if (visibility == View.GONE) {
                bannerView.init(this, appService, getPackageName(), assetsService, GlobalVariables.race, "info_race");
            }
        }
    }


    /**
     * Each athlete is subscribed on the socket by bib number as text, all with the same listener.
     */
    private void subscribeSocketAthletesId(ArrayList<DataAthlete> followingAthletes) {
        for (DataAthlete athlete : followingAthletes) {
            socketService.subscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getDorsal()), onAthleteSubscription);
        }
    }

    /**
     * Called with the raw socket message, which athleteService turns into an Athlete. The matching
     * entry in followingAthletes (same id) is replaced, and the graph marker is refreshed on the
     * UI thread unless the activity is closing.
     */
    private void getAthlete(String athleteStringJson) {
        athleteService.getAthlete(GlobalVariables.race, athleteStringJson, new DefaultCallback<Athlete>() {
            public void onSuccess(Athlete athleteResponse) {
                // Stops at the first id match; an athlete not in the list is still passed on to
                // the marker refresh.
                for (int i = 0; i < followingAthletes.size(); i++) {
                    if (followingAthletes.get(i).getId().equals(athleteResponse.getData().getId())) {
                        followingAthletes.set(i, athleteResponse.getData());
                        break;
                    }
                }

                if (!isDestroyed() && !isFinishing()) {
                    runOnUiThread(() -> updateHighLightAthlete(athleteResponse.getData()));
                }
            }

            public void onFailure(String error, int errorCode) {
            }
        });
    }

    /**
     * Picks the goal split name: among intervals whose distance parses as a number and that have
     * at least one split, the one with the largest distance wins and its last split name becomes
     * the goal. Example: intervals "10" and "21" with splits give the last split of the "21"
     * interval. If none qualifies, the current status_goal is kept.
     */
    private void fixGoalName(Event event) {

        String newGoal = status_goal;
        if (event != null && event.getIntervals() != null) {
            float championDistance = 0f;
            for (Interval interval : event.getIntervals()) {
                try {
                    // A distance that does not parse throws, and the catch below skips that
                    // interval.
                    float intervalDistance = Float.valueOf(interval.getDistance());

                    // The goal is the last split of the longest interval

                    if (intervalDistance > championDistance && interval.getSplits() != null) {
                        if (interval.getSplits().size() > 0) {
                            int lastSplit = interval.getSplits().size();
                            try {
                                newGoal = interval.getSplits().get(lastSplit - 1).getName();
                            } catch (Exception ignored) {

                            }
                            championDistance = intervalDistance;
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // Lower-cased to match the keys produced by keysLowered in the status response.
        status_goal = newGoal.toLowerCase();
    }

    /**
     * Loads the race and, on valid data, stores it, draws the elevation graph for the selected
     * event, sets the goal name, fetches followed athletes, starts the position timer and draws
     * the distance view. An invalid result or a destroyed activity goes to the failure path, which
     * shows an error toast.
     */
    @AfterViews
    void getElevations() {

        // Get race info and prepare variables for map request
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            public void onSuccess(Race race) {
                if (race == null || !race.hasValidData() || isDestroyed()) {
                    onFailure(null, 0);
                } else {
                    mRace = race.getDataRace();
                    followingAthletes = new ArrayList<>();

                    // Update elevation graph
                    runOnUiThread(() -> {
                        if (elevationGraph != null) {
                            elevationGraph.setRaceAndEvent(race, GlobalVariables.posEvent);
                        }
                    });

                    // Must run before any status response is drawn, since setTotalAthletes and
                    // setSplits compare keys against status_goal.
                    fixGoalName(mRace.getEvents().get(GlobalVariables.posEvent));

                    getFollowing();

                    // Simulate movement of graph athlete
                    simulateMovementAthlete();
                    fixDistances();
                }
                // Runs on both paths, so the Twitter control is disabled when the race failed to
                // load or has no hashtag.
                boolean hasTwitter = mRace != null && mRace.getTwitter() != null && mRace.getTwitter().getHashtag() != null;
                enableTwitter(hasTwitter, twitter);
            }

            public void onFailure(String error, int errorCode) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show());
            }
        });
    }


    private void fixDistances() {
        distanceView.setGraph(mRace, GlobalVariables.posEvent);
    }

    /**
     * Copies the map with lower-cased keys in the source's iteration order. If two keys differ
     * only in case, the later one's value wins.
     */
    private Map<String, Integer> keysLowered(Map<String, Integer> oldMap) {
        Map<String, Integer> newMap = new LinkedHashMap<>();

        for (String key : oldMap.keySet()) {
            newMap.put(key.toLowerCase(), oldMap.get(key));
        }

        return newMap;
    }

    /**
     * Requests per-split athlete counts for the current race and event, then updates totals and
     * splits on the UI thread. Failures leave the screen as it is.
     */
    @AfterViews
    void getStatusRace() {

        raceService.getStatus(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<HashMap<String, Integer>>() {
            @Override
            public void onSuccess(HashMap<String, Integer> response) {
                runOnUiThread(() -> {
                    Map<String, Integer> result = keysLowered(response);
                    // Totals must be computed first, because setSplits reads totalAthletes and the
                    // circle sizes depend on totalAthletesWithoutFinishedAthletes.
                    setTotalAthletes(result);
                    setSplits(result);
                });
            }

            @Override
            public void onFailure(String error, int errorCode) {

            }
        });
    }

    /**
     * Cancels any earlier status timer and starts a new one that polls at once and then every 30
     * seconds, so repeated onResume calls keep a single poll running.
     */
    private void subscribeRace() {

        if (timerStatus != null) timerStatus.cancel();
        timerStatus = new Timer("ActivityInfoRace::TimerSubscribeRace");
        timerStatus.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    getStatusRace();
                }
            }
        }, 0, 30000);
    }


    /**
     * Skips "notstarted", adds every other count to totalAthletes, and keeps the largest non-goal
     * count. Example: salida 100, km10 80, meta 20 with goal "meta" gives totalAthletes 200 and a
     * largest value of 100.
     */
    private void setTotalAthletes(Map<String, Integer> response) {
        totalAthletes = 0;
        totalAthletesWithoutFinishedAthletes = 0;
        int i = 0;
        for (String key : response.keySet()) {
            if (key.equals("notstarted")) {
                continue;
            }
            totalAthletes += response.get(key);
            if (!key.equals(status_goal)) {
                // The first non-goal key seeds the maximum, so it is not compared against the
                // reset zero.
                if (i == 0) {
                    totalAthletesWithoutFinishedAthletes = response.get(key);
                } else {
                    if (totalAthletesWithoutFinishedAthletes < response.get(key)) {
                        totalAthletesWithoutFinishedAthletes = response.get(key);
                    }
                }
                i++;
            }
        }

    }

    /**
     * Fetches the saved subscription, keeps only running athletes of the current event, subscribes
     * them on the socket and hands them to the elevation graph with the large marker layout.
     */
    private void getFollowing() {

        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {

                followingAthletes = createArrayFollowingAthletesRunning(response.getData());
                subscribeSocketAthletesId(followingAthletes);

                runOnUiThread(() -> {
                    if (!isDestroyed()) {

                        if (elevationGraph != null) {
                            elevationGraph.setAthleteInfo(followingAthletes, athleteService, R.layout.vl_marker_athlete_big);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error, int errorCode) {
            }
        });
    }

    /**
     * The generated subclass runs this on the UI thread; any exception from invalidate is logged,
     * not thrown.
     */
    @UiThread
    protected void invalidateGraph() {
        try {
            elevationGraph.invalidate();
        } catch (Exception ex) {
            Log.e(getClass().toString(), "Error invalidating graph");
        }
    }

    /**
     * Restarts status polling on every resume. The position timer is restarted only if a race is
     * already loaded; the first start comes from getElevations.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (raceService != null) {
            subscribeRace();
        }
        if (mRace != null) {
            simulateMovementAthlete();
        }

        analyticsService.eventInfoCarreraAbrir();
    }


    /**
     * Asks the map service for the athlete's current distance and moves its marker. The distance
     * is capped at the event distance, and the marker is shown only when the event shows markers,
     * the status is exactly "running" and the distance is known.
     */
    private void updateHighLightAthlete(DataAthlete athlete) {
        if (athlete != null && !isDestroyed()) {
            // If the athlete is running, update the image with the position given by the service
            mapService.getCurrentDistanceOfAthleteFollowed(athlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {

                public void onSuccess(Double response) {
                    if (elevationGraph != null) {
                        // Example: 43.1 reported on a 42 event becomes 42, which places the marker
                        // at the end of the elevation list.
                        Double distance = response != null && response > mRace.getEvents().get(GlobalVariables.posEvent).getDistance() ? Double.valueOf(mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) : response;
                        runOnUiThread(() -> elevationGraph.updateAthletePosition(athlete.getId(),
                                getChartPositionOf(distance),
                                mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers() && "running".equals(athlete.getStatus()) && distance != null));
                    }
                }

                public void onFailure(String error, int errorCode) {
                    Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
                }
            });
        }
    }

    private void simulateMovementAthlete() {
        if (timerAthletes != null) timerAthletes.cancel();
        timerAthletes = new Timer("ActivityInfoRace::TimerAthletes");
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    runOnUiThread(() -> {
                        if (followingAthletes != null) {
                            for (DataAthlete athlete : followingAthletes) {
                                updateHighLightAthlete(athlete);
                            }
                        }
                    });
                }
            }
        }, 0, 5000);
    }

    /**
     * Maps a distance to an index in the event's elevation list through a whole percentage.
     * Example: 21 of 42 gives 50, and with 300 elevation points 300 / 100 × 50 = 150. A null
     * distance returns -1.
     */
    private int getChartPositionOf(Double distance) {
        if (distance != null) {
            // Rounding to a whole percentage means positions move in steps of one hundredth of the
            // elevation list.
            int percentage = (int) Math.round(100 * distance / mRace.getEvents().get(GlobalVariables.posEvent).getDistance());

            return Math.round(mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / 100f * percentage);
        }
        return -1;
    }

    /**
     * Stores the race hashtag when it arrives; until then, or on failure, hashtag stays null.
     */
    @AfterViews
    void getHashtag() {
        raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hashtag = response;
            }

            @Override
            public void onFailure(String error, int errorCode) {

            }
        });
    }

    @Click
    void createTweetClicked() {
        // Sends whatever hashtag is set at the time of the click.
        twitterService.sendTweet(hashtag, this);
    }

    /**
     * Rebuilds both rows from scratch. Each non-goal split adds a gray circle, a blue circle sized
     * by its count, a label and a spacer, and the last key also adds a closing gray circle and
     * label. The same pass fills the total, goal count and goal percentage.
     */
    private void setSplits(Map<String, Integer> response) {
        // Removing the key first keeps the last-index check below pointing at a real split; the
        // map is the copy from keysLowered, so the service response is untouched.
        if (response.containsKey("notstarted")) response.remove("notstarted");
        splitsLinearLayout.removeAllViews();
        linearLayoutText.removeAllViews();
        int i = 0;
        for (String key : response.keySet()) {
            if (!key.equals(status_goal)) {
                createGrayCircle();
                createViewBlueCircle(response.get(key));
                createTextBelowCircle(key);
                createSpaceBetweenText();
            }
            // When the last key is the goal it gets only the closing circle and label; a non-goal
            // last key gets both groups.
            if ((response.size() - 1) == i) {
                createGrayCircle();
                createTextBelowCircle(key);
            }
            i++;
        }

        try {
            totalParticipateAthletes.setText(String.valueOf(totalAthletes));
            metaAthletes.setText(String.valueOf(response.get(status_goal)));
            if (totalAthletes != 0) {
                // Example: goal 20 of 200 total gives "10.0%". String.format uses the default
                // locale, so the decimal mark can be a comma.
                float percentage = ((float) response.get(status_goal) * 100 / (float) totalAthletes);
                percentageMetaAthletes.setText(String.format("%.1f", percentage) + "%");
            } else {
                percentageMetaAthletes.setText("0%");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Spacer in the label row with weight 2.
     */
    private void createSpaceBetweenText() {
        RelativeLayout textLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_space_between_text_blue_circle, linearLayoutText, false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = 2;
        textParams.gravity = Gravity.CENTER;
        textLayout.setLayoutParams(textParams);
        linearLayoutText.addView(textLayout);
    }

    /**
     * Single-line label, ellipsised at the end, with weight 1.3 in the label row.
     */
    private void createTextBelowCircle(String key) {
        RelativeLayout textLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_text_below_blue_circle, linearLayoutText, false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textBelowCircle = textLayout.findViewById(R.id.text);
        textBelowCircle.setText(key);
        textBelowCircle.setEllipsize(TextUtils.TruncateAt.END);
        textBelowCircle.setLines(1);
        textParams.weight = 1.3f;
        textParams.gravity = Gravity.CENTER;
        textLayout.setLayoutParams(textParams);
        linearLayoutText.addView(textLayout);
    }

    /**
     * Gray marker with weight 1 in the circle row.
     */
    private void createGrayCircle() {
        RelativeLayout graylayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_gray_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        graylayout.setLayoutParams(params);
        splitsLinearLayout.addView(graylayout);
    }

    /**
     * Blue circle tinted with accentColor and sized from the count. A dark tint (luminance at most
     * 0.5) switches the number to white, and a zero count shows no number and gets size 0.
     */
    private void createViewBlueCircle(Integer numberAthletes) {
        RelativeLayout bluelayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_blue_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout bluelayout2 = bluelayout.findViewById(R.id.blue_circle);
        bluelayout2.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        params.weight = 2;
        params.gravity = Gravity.CENTER;
        TextView blueTextInCircle = bluelayout.findViewById(R.id.blue_circle_text);
        if (ColorUtils.calculateLuminance(accentColor) <= 0.5) {
            blueTextInCircle.setTextColor(Color.WHITE);
        }
        if (numberAthletes != 0) blueTextInCircle.setText(String.valueOf(numberAthletes));
        bluelayout2.getLayoutParams().width = ScaleSizeUtil.convertIntToDp(getSizeBlueCircleSplitAthletes(numberAthletes), this);
        bluelayout2.getLayoutParams().height = ScaleSizeUtil.convertIntToDp(getSizeBlueCircleSplitAthletes(numberAthletes), this);

        bluelayout.setLayoutParams(params);
        splitsLinearLayout.addView(bluelayout);
    }

    /**
     * Maps a count's share of the largest non-goal split to a size in dp through fixed steps.
     * Example: 45 of 60 is 75% and gives 35, while 1 of 100 gives 12. A zero count returns 0.
     */
    private int getSizeBlueCircleSplitAthletes(Integer numberAthletes) {
        if (numberAthletes == 0) return 0;
        // With a zero reference value the double division gives infinity, which casts to the
        // largest int and falls into the top step.
        int percentage = (int) ((((double) numberAthletes / (double) totalAthletesWithoutFinishedAthletes) * 100));
        if (percentage >= 98) {
            return 43;
        } else if (percentage >= 93) {
            return 40;
        } else if (percentage >= 85) {
            return 37;
        } else if (percentage >= 75) {
            return 35;
        } else if (percentage >= 65) {
            return 33;
        } else if (percentage >= 55) {
            return 30;
        } else if (percentage >= 40) {
            return 27;
        } else if (percentage >= 35) {
            return 25;
        } else if (percentage >= 30) {
            return 24;
        } else if (percentage >= 25) {
            return 23;
        } else if (percentage >= 20) {
            return 20;
        } else if (percentage >= 15) {
            return 19;
        } else if (percentage >= 10) {
            return 18;
        } else if (percentage >= 6) {
            return 16;
        } else if (percentage >= 3) {
            return 14;
        } else if (percentage >= 2) {
            return 13;
        } else {
            return 12;
        }
    }

    /**
     * Keeps athletes whose status is "running" in any case and whose event equals the current
     * event.
     */
    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> data) {
        ArrayList<DataAthlete> validData = new ArrayList<>();
        for (DataAthlete datum : data) {
            if ("running".equals(datum.getStatus().toLowerCase()) && datum.getEvent().equals(GlobalVariables.event)) {
                validData.add(datum);
            }
        }
        return validData;
    }

    @Click
    void backClicked() {
        onBackPressed();
    }

    /**
     * Cancelling both timers stops all polling while the screen is not visible; onResume starts
     * them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerAthletes != null) {
            timerAthletes.cancel();
        }
        if (timerStatus != null) {
            timerStatus.cancel();
        }
        socketService.idleService();
        analyticsService.eventInfoCarreraCerrar();
    }

    /**
     * Both connection hooks have empty bodies, so calls to them change nothing on this screen.
     */
    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }

    @Click
    void uploadPhotoClicked() {
        closeRightMenu();
        onUploadPhotoClicked();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Each followed athlete is unsubscribed by bib number with the same listener used to
     * subscribe, before the parent teardown.
     */
    @Override
    protected void onDestroy() {
        if (followingAthletes != null) {
            for (DataAthlete athlete : followingAthletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getDorsal()), onAthleteSubscription);
            }
        }

        super.onDestroy();
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }
}
