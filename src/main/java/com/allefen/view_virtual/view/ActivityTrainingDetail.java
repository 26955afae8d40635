/*
 * Shows the details of one training attempt on a virtual race: its date, time, pace, distance and
 * elevation, a map of the recorded track against the race route, and percentage differences from
 * the best attempt. After the views are bound, init injects services and recovers registers from a
 * stored transaction if the intent lacks them, then loads the race. The training is fetched only
 * once that race call answers, so the race is known before the track is compared with its route.
 * populateTraining fills all the views and swaps the progress bar for the content, while a banner
 * is set up alongside.
 */
package com.allefen.view_virtual.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.tracking.gps.CVFriendlyMapHelper;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.ActivityExtraUtil;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vv_activity_training_detail")
public class ActivityTrainingDetail extends AppCompatActivity {

    /**
     * Stays null if the race request fails or returns no data. Each reader of it either checks for
     * null or catches the failure.
     */
    private CVRaceResponse currentRace = null;

    /**
     * Register to display, taken from the intent or, if absent there, from the transaction store.
     * loadTrainings later replaces it with the copy returned by the server.
     */
    @Extra protected TrainingRegister currentRegister;
    /**
     * Best register for the race, used only for the comparison. When its id equals the current
     * one, the comparison is replaced by the best-practice label.
     */
    @Extra protected TrainingRegister bestRegister;
    @Extra protected String raceId;
    @Extra protected String appId;
    @Extra protected String raceSlug;
    /**
     * Key for reading registers through ActivityExtraUtil. When it is empty, the registers come
     * from the intent extras only.
     */
    @Extra protected String transactionName;

    @Inject protected CVRaceService raceService;
    @Inject protected VirtualRacesService virtualRacesService;
    @Inject protected AppService appService;
    @Inject protected AssetsService assetsService;

    @ViewById protected TextView eventName;
    @ViewById protected TextView title;
    @ViewById protected TextView time;
    @ViewById protected TextView date;
    @ViewById protected ScrollView scrollViewContent;
    @ViewById protected TextView practiceTime;
    @ViewById protected TextView pace;
    @ViewById protected TextView distance;
    @ViewById protected TextView elevationGain;
    @ViewById protected ResultMap resultTrackMap;

    @ViewById protected TextView percentTime;
    @ViewById protected TextView percentPace;
    @ViewById protected TextView percentDistance;
    @ViewById protected TextView compared;

    @ViewById protected TextView textViewBestPractise;
    @ViewById protected TextView textViewDistance;
    @ViewById protected TextView textViewPace;

    @ViewById protected View progressBar;

    @ViewById protected View trackInfoLayout;
    @ViewById protected View separatorTrackInfo;
    @ViewById protected TextView trackDistance;
    @ViewById protected TextView trackPace;
    @ViewById protected TextView distanceTitle;

    @ViewById protected BannerView bannerView;

    @AfterViews
    protected void init() {
        // Injection must come first, because loadRace and initBanner both use the injected
        // services.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        if (!StringUtils.isEmpty(transactionName)) {
            ActivityExtraUtil.Reader reader = new ActivityExtraUtil(this, transactionName).read();
            // Values from the intent extras win; the stored copy fills only a register that is
            // still null.
            if (currentRegister == null) {
                currentRegister = (TrainingRegister) reader.readExtra("currentRegister");
            }
            if (bestRegister == null) {
                bestRegister = (TrainingRegister) reader.readExtra("bestRegister");
            }
        }

        loadRace();
        initBanner();
    }

    @UiThread
    protected void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, Brand brand) {
                    if (success) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setDark(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.init(this, appService, getPackageName(), assetsService, raceSlug, "athlete_trainings");
        }
    }

    private void loadRace() {
        // Whatever the outcome, the title is set and trainings are loaded from inside this
        // callback, so the training view is built after the race request finishes. A failure only
        // leaves currentRace null.
        raceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<CVRaceResponse>() {
            @Override
            public void onResult(boolean success, CVRaceResponse response, String errorTitle, int errorStatus) {
                if (success && response != null && response.getData() != null) {
                    currentRace = response;
                }
                populateRace();
                loadTrainings();
            }
        });
    }

    @UiThread
    protected void loadTrainings() {
        // The content is hidden behind the progress bar until populateTraining shows it again.
        scrollViewContent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        virtualRacesService.getTraining(appId, raceSlug, currentRegister.getId(),
                new UnifiedDefaultCallback<TrainingResult>() {
                    @Override
                    public void onResult(boolean success, TrainingResult result, String errorTitle, int errorStatus) {
                        // On success, the first item of the result replaces the register from the
                        // intent. If the list is empty or the item is of another type, the
                        // exception is printed and the old register is kept. populateTraining runs
                        // either way.
                        if (success) {
                            try {
                                currentRegister = (TrainingRegister) result.getData().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        populateTraining();
                    }
                });
    }

    @UiThread
    protected void failAndExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @UiThread
    protected void populateRace() {
        if (currentRace != null) {
            title.setText(currentRace.getData().getName());
        }
    }

    /**
     * Finds the race event whose name equals the register's event id. A null race, null events or
     * a null event id ends in the catch and yields null, as does finding no match.
     */
    private CVEvent getCurrentEvent() {
        try {
            CVRace race = currentRace.getData();
            for (CVEvent event : race.getEvents()) {
                if (currentRegister.getEventId().equals(event.getName())) {
                    return event;
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Feeds every recorded point, in order, to a CVFriendlyMapHelper built on the race map. It
     * returns the distance the helper reports after the last point.
     */
    public double getTrackDistance(CVTrackList list, CVMap event) {
        CVFriendlyMapHelper helper = new CVFriendlyMapHelper(event, 30f, 10f);
        helper.begin();

        for (CVTrackItem item : list.getItems()) {
            helper.addLocation(MapUtils.toLocation(item));
        }
        return helper.getCurrentDistance();
    }

    @UiThread
    protected void populateTraining() {
        eventName.setText(currentRegister.getEventId());

        this.date.setText(getString(R.string.vv_result_date,
                DateUtil.getDateFromMillis(currentRegister.getCreated().longValue()),
                DateUtil.getTimeFromMillis(currentRegister.getCreated().longValue())));

        List<LatLng> routePoints = null;
        double trackDistance = 0;
        boolean trackInfoVisible = false;
        // Without a recorded track, the map is left unpopulated and the real-distance block stays
        // hidden.
        if (!StringUtils.isEmpty(currentRegister.getTrack())) {
            try {
                CVTrackList trackList = GpxUtils.toTrackList(currentRegister.getTrack());
                CVEvent event = getCurrentEvent();

                // The route comparison needs an event with a non-empty route. If only the distance
                // step throws, the route may still be drawn, but trackInfoVisible stays false and
                // the track block stays hidden.
                if (event != null && event.getMap() != null && event.getMap().getRoute() != null &&
                        event.getMap().getRoute().size() > 0) {
                    try {
                        routePoints = MapUtils.toLatLng(event.getMap());
                        trackDistance = getTrackDistance(trackList, event.getMap());
                        trackInfoVisible = true;
                    } catch (Exception ignored) {
                    }
                }

                // The track is drawn even when no route was found, with routePoints left null.
                List<LatLng> formattedPoints = formatPoints(trackList.getItems());
                resultTrackMap.populateMap(getSupportFragmentManager(), formattedPoints, routePoints);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Personal training population
        practiceTime.setText(DateTimeUtils.millisToHuman(currentRegister.getTotalTime()));
        this.pace.setText(DistanceUtils.paceToHuman(currentRegister.getTotalDistance(), currentRegister.getTotalTime()));
        this.distance.setText(DistanceUtils.metersToHuman(currentRegister.getTotalDistance()));
        elevationGain.setText(DistanceUtils.metersToHuman(currentRegister.getGainElevation()));

        // When the route-based distance exists, the title switches to the real-distance wording,
        // and the measured distance and pace are shown beside the recorded ones.
        if (trackInfoVisible) {
            separatorTrackInfo.setVisibility(View.VISIBLE);
            trackInfoLayout.setVisibility(View.VISIBLE);
            this.trackDistance.setText(DistanceUtils.metersToHuman(trackDistance));
            trackPace.setText(DistanceUtils.paceToHuman(trackDistance, currentRegister.getTotalTime()));
            distanceTitle.setText(R.string.vv_distance_real);
        } else {
            separatorTrackInfo.setVisibility(View.GONE);
            trackInfoLayout.setVisibility(View.GONE);
            distanceTitle.setText(R.string.vv_distance);
        }

        // Comparison with the best training
        if (StringUtils.isEqual(currentRegister.getId(), bestRegister.getId())) {
            textViewBestPractise.setVisibility(View.VISIBLE);
            percentTime.setVisibility(View.GONE);
            percentPace.setVisibility(View.GONE);
            percentDistance.setVisibility(View.GONE);
            compared.setVisibility(View.GONE);
        } else {
            textViewBestPractise.setVisibility(View.GONE);
            percentTime.setVisibility(View.VISIBLE);
            try {
                float total = ((float) currentRegister.getTotalTime()) / ((float) bestRegister.getTotalTime());
                percentTime.setText(formatPercentage(total));
            } catch (Exception e) {
                e.printStackTrace();
                percentTime.setVisibility(View.GONE);
            }
            percentPace.setVisibility(View.VISIBLE);
            try {
                float total = ((float) currentRegister.getTotalPace()) / ((float) bestRegister.getTotalPace());
                percentPace.setText(formatPercentage(total));
            } catch (Exception e) {
                e.printStackTrace();
                percentPace.setVisibility(View.GONE);
            }
            percentDistance.setVisibility(View.VISIBLE);
            try {
                float total = (float) (currentRegister.getTotalDistance() / bestRegister.getTotalDistance());
                percentDistance.setText(formatPercentage(total));
            } catch (Exception e) {
                e.printStackTrace();
                percentDistance.setVisibility(View.GONE);
            }
            compared.setVisibility(View.VISIBLE);
        }

        // Ends the loading state begun in loadTrainings by swapping the progress bar for the
        // content.
        progressBar.setVisibility(View.GONE);
        scrollViewContent.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a current/best ratio into a signed whole-percent difference. A ratio of 1.25 gives
     * 0.25, rounds to 25 and becomes +25, while 0.9 gives -10. A ratio of 0.996 gives -0.004,
     * which rounds to 0 but gets no plus sign because the unrounded value is negative.
     */
    private String formatPercentage(float percent) {
        percent -= 1.0f;

        int percentToInt = Math.round(percent * 100.0f);
        String percentToString = String.valueOf(percentToInt);

        if (percent >= 0) {
            percentToString = "+" + percentToString;
        }

        return getString(R.string.vv_differential_percent, percentToString);
    }

    /**
     * Keeps the track order; a null list gives an empty result rather than null.
     */
    private List<LatLng> formatPoints(ArrayList<CVTrackItem> items) {
        List<LatLng> result = new ArrayList<>();

        if (items != null) {
            for (CVTrackItem item : items) {
                result.add(new LatLng(item.getLat(), item.getLon()));
            }
        }

        return result;
    }

    @Click protected void closeClicked() {
        onBackPressed();
    }

    /**
     * The map widget is released before the activity is torn down. It may be null if the views
     * were never bound.
     */
    @Override
    protected void onDestroy() {
        if (resultTrackMap != null) {
            resultTrackMap.release();
        }
        super.onDestroy();
    }
}
