/*
 * Shows the result screen after a tracked activity ends: it loads the recorded track and the race,
 * fills in the race name, start date, duration, distance and pace, and draws the recorded points
 * over the event route. Each resume runs the chain loadTrackAndPopulate, then loadRaceAndPopulate,
 * then optionally the service's distance calculation, ending in populate. All steps share the
 * tracking payload, whose athlete id may be missing and is filled from the last tracked info
 * before the camera or the athlete detail needs it. Leaving through the profile button returns a
 * result telling the caller which screen to open next.
 */
package com.allefen.view_virtual.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.CameraButton;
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

/**
 * The annotation processor generates ActivityTrackingDone_, the class that is actually started; it
 * binds the views, extras and clicks declared here and calls init once the layout is set.
 */
@EActivity(resName = "vv_activity_tracking_done")
public class ActivityTrackingDone extends ActivitySelfieAbstract {
    /**
     * Result extra key holding ACTION_ATHLETE_DETAIL or ACTION_TRAININGS for the activity that
     * started this one.
     */
    public static final String EXTRA_ACTION = "activitytrackingdone:action";
    /**
     * Result extra key for the athlete id, set only together with ACTION_ATHLETE_DETAIL.
     */
    public static final String EXTRA_ATHLETE_ID = "activitytrackingdone:athelte_id";

    public static final int ACTION_ATHLETE_DETAIL = 0;
    public static final int ACTION_TRAININGS = 1;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected View content;
    @ViewById
    protected View progressBar;
    @ViewById
    protected View progressAthleteId;

    @ViewById
    protected TextView title;
    @ViewById
    protected TextView date;
    @ViewById
    protected TextView time;
    @ViewById
    protected TextView textViewDistance;
    @ViewById
    protected TextView textViewPace;
    @ViewById
    protected TextView textViewRealDistance;
    @ViewById
    protected TextView textViewRealDistanceTitle;
    @ViewById
    protected TextView textViewRealPace;
    @ViewById
    protected TextView textViewRealPaceTitle;
    @ViewById
    protected ResultMap trackMap;

    @ViewById
    protected CameraButton camera;

    /**
     * Shown instead of buttonSeeProfile when the result is pending; showFlagWarning toggles the
     * two.
     */
    @ViewById
    protected View layoutPending;
    @ViewById
    protected View buttonSeeProfile;

    @ViewById
    protected TextView timeTitle;
    @ViewById
    protected TextView textViewDistanceTitle;
    @ViewById
    protected TextView textViewPaceTitle;
    @ViewById
    protected View layoutInfoReal;

    /**
     * Recorded track; without an extra, loadTrackAndPopulate fetches the last tracked list.
     * populate dereferences it unchecked, so it must be set by then.
     */
    @Extra
    protected CVTrackList track;
    /**
     * Falls back to the tracking service's current payload in init; every later step dereferences
     * it.
     */
    @Extra
    protected CVTrackingPayload trackingPayload;
    /**
     * Runs the one-second retries; onDestroy clears it so no retry runs after the activity is
     * gone.
     */
    private Handler handler;

    @Inject
    protected CVTrackingService trackingService;
    @Inject
    protected CVFeedbackService feedbackService;
    @Inject
    protected CVRaceService raceService;

    @Inject
    protected AppService appService;
    @Inject
    protected AppUserService appUserService;
    @Inject
    protected AssetsService assetsService;


    /**
     * Runs from the generated onViewChanged during onCreate, before onResume, so injection and the
     * payload fallback are done before the first load.
     */
    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        if (trackingPayload == null) {
            trackingPayload = trackingService.getTrackingPayload();
        }

        this.handler = new Handler();

        // Starts filling a missing athlete id early with nothing to run afterwards; the camera and
        // profile paths call it again in case this lookup found nothing.
        fixTrackingPayload(null);

        initBanner();
    }

    /**
     * With an id already present, then runs at once; otherwise it runs after the last-tracked-info
     * answer, whether or not an id was found, so callers must check the id themselves. A null then
     * is allowed.
     */
    private void fixTrackingPayload(final Runnable then) {
        if (StringUtils.isEmpty(trackingPayload.getAthleteId())) {
            this.trackingService.getLastTrackedInfo(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList data, String message, int code) {
                    if (success && data != null) {
                        if (!StringUtils.isEmpty(data.getAthleteId())) {
                            // Only a non-empty id overwrites the payload, so a failed or empty
                            // answer leaves it unchanged.
                            trackingPayload.setAthleteId(data.getAthleteId());
                        }
                    }

                    if (then != null) {
                        then.run();
                    }
                }
            });
        } else {
            if (then != null) {
                then.run();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume; after the first load the track is reused, so only the race is
        // fetched again.
        loadTrackAndPopulate();
    }

    private void initBanner() {
        if (this.bannerView != null) {
            this.bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, Brand brand) {

                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            this.bannerView.setDark(false);
            this.bannerView.setBackgroundEnabled(false);
            this.bannerView.setEnabledDefaultBrand(true);
            this.bannerView.init(this, this.appService, getPackageName(), this.assetsService, this.trackingPayload.getRaceSlug(), "athlete_detail");
        }
    }

    /**
     * A fetch that fails or returns null keeps any earlier track; only when no track exists at all
     * does the screen close through failExit.
     */
    private void loadTrackAndPopulate() {
        if (this.track == null) {
            this.trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList data, String message, int code) {
                    if (success) {
                        if (data != null) {
                            track = data;
                        }
                    }

                    if (track == null) {
                        failExit();
                        return;
                    }

                    loadRaceAndPopulate();
                }
            });
        } else {
            loadRaceAndPopulate();
        }
    }

    /**
     * Fetches the race in the display language and retries one second later through the handler
     * when the response is not ok, with no limit on attempts. With a non-empty event route the
     * service computes a real distance and populate gets it, or null on failure; without a route
     * populate gets null.
     */
    private void loadRaceAndPopulate() {
        this.raceService.getRace(this.trackingPayload.getRaceId(),
                getString(R.string.display_language),
                new UnifiedDefaultCallback<CVRaceResponse>() {
                    @Override
                    public void onResult(boolean success, CVRaceResponse data, String message, int code) {
                        if (success && data.isOk(true)) {
                            if (trackingPayload.getEvent() != null
                                    && trackingPayload.getEvent().getMap() != null
                                    && trackingPayload.getEvent().getMap().getRoute() != null
                                    && trackingPayload.getEvent().getMap().getRoute().size() != 0) {
                                final CVRace race = data.getData();
                                trackingService.calculateTrackListDistance(track, new DefaultCallback<Double>() {
                                    @Override
                                    public void onSuccess(Double data) {
                                        populate(race, data);
                                    }

                                    @Override
                                    public void onFailure(String message, int code) {
                                        populate(race, null);
                                    }
                                });
                            } else {
                                populate(data.getData(), null);
                            }
                        } else {
                            handler.postDelayed(() -> loadRaceAndPopulate(), 1000);
                        }
                    }
                });
    }

    /**
     * Cancels the notification with id 5; both the back and the profile exits call this.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(5);
        }
    }

    @UiThread
    protected void populate(CVRace race, Double realDistance) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                this.title.setText(race.getName());
                this.date.setText(getString(R.string.vv_result_date, DateUtil.getDateFromMillis(track.getUtc_start()),
                        DateUtil.getTimeFromMillis(track.getUtc_start())));
                this.time.setText(DateTimeUtils.millisToHuman(track.getUtc_end() - track.getUtc_start()));

                // The event distance is shown when the track is longer or within 5% of it.
                // Example: event 10000 m gives a 500 m tolerance; a 9600 m track shows 10000, a
                // 9400 m track shows 9400, a 10300 m track shows 10000.
                double eventDistance = trackingPayload.getEvent().getDistanceInMeters().floatValue();
                if (track.getDistance() > eventDistance
                        || Math.abs(track.getDistance() - eventDistance) <= eventDistance * 0.05) {
                    this.textViewDistance.setText(DistanceUtils.metersToHuman(eventDistance));
                } else {
                    this.textViewDistance.setText(DistanceUtils.metersToHuman(track.getDistance()));
                }
                // Pace always uses the recorded track distance, even when the event distance is
                // displayed.
                this.textViewPace.setText(DistanceUtils.paceToHuman(track.getDistance(), track.getUtc_end() - track.getUtc_start()));

                // Only a non-null, non-NaN, positive real distance shows the real block, and the
                // distance title then switches to the official label.
                if (realDistance != null && (!Double.isNaN(realDistance))
                        && realDistance > 0) {
                    this.textViewRealDistance.setText(DistanceUtils.metersToHuman(realDistance));
                    this.textViewRealPace.setText(DistanceUtils.paceToHuman(realDistance, track.getUtc_end() - track.getUtc_start()));
                    layoutInfoReal.setVisibility(View.VISIBLE);
                    this.textViewDistanceTitle.setText(R.string.vv_distance_official);
                } else {
                    layoutInfoReal.setVisibility(View.GONE);
                    this.textViewDistanceTitle.setText(R.string.vv_distance);
                }

                // Status 3 counts as pending; a null status does not.
                showFlagWarning(trackingPayload.getAthleteFinishStatus() != null
                        && trackingPayload.getAthleteFinishStatus() == 3);

                populateMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies one color to all time, distance and pace texts and a second one as the tint of the
     * time view's compound drawable.
     */
    private void showFlagWarningTextColors(int color, int secondary) {
        this.timeTitle.setTextColor(color);
        this.time.setTextColor(color);
        TextViewCompat.setCompoundDrawableTintList(this.time, ColorStateList.valueOf(secondary));
        this.textViewDistance.setTextColor(color);
        this.textViewDistanceTitle.setTextColor(color);
        this.textViewPace.setTextColor(color);
        this.textViewPaceTitle.setTextColor(color);
        this.textViewRealDistance.setTextColor(color);
        this.textViewRealDistanceTitle.setTextColor(color);
        this.textViewRealPace.setTextColor(color);
        this.textViewRealPaceTitle.setTextColor(color);
    }

    /**
     * Pending hides the profile button and shows a warning icon with grey texts; otherwise the
     * button, a check icon, black texts and a green tint are shown.
     */
    private void showFlagWarning(boolean pending) {
        if(pending) {
            this.layoutPending.setVisibility(View.VISIBLE);
            this.buttonSeeProfile.setVisibility(View.GONE);
            this.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_warning_black_24dp), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.grey),
                    ContextCompat.getColor(this, R.color.grey));
        } else {
            this.layoutPending.setVisibility(View.GONE);
            this.buttonSeeProfile.setVisibility(View.VISIBLE);
            this.title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vv_ic_sharp_check_circle_24), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.black),
                    ContextCompat.getColor(this, R.color.kermit_green));
        }
    }

    /**
     * One map point per track item; the route stays null when the payload has no event map, and
     * the map widget decides how to draw both.
     */
    private void populateMap() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (track != null && track.getItems() != null) {
            for (CVTrackItem item : track.getItems()) {
                points.add(new LatLng(item.getLat(), item.getLon()));
            }
        }

        List<LatLng> route = null;
        if (trackingPayload != null && trackingPayload.getEvent() != null
                && trackingPayload.getEvent().getMap() != null) {
            route = MapUtils.toLatLng(trackingPayload.getEvent().getMap());
        }

        if (this.trackMap != null) {
            this.trackMap.populateMap(getSupportFragmentManager(), points, route);
        }
    }

    /**
     * Pending retries are removed first so none runs against the released map.
     */
    @Override
    protected void onDestroy() {
        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
        if (this.trackMap != null) this.trackMap.release();

        super.onDestroy();
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @UiThread
    protected void failExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The selfie flow opens only after fixTrackingPayload, so the image owner and comment come
     * from a payload that had a chance to get its athlete id.
     */
    @Click
    protected void cameraClicked() {
        this.camera.showBadge(false);
        fixTrackingPayload(() -> cameraButtonClicked(trackingPayload.getRaceSlug(),
                trackingPayload.getRaceId(), "", getImageOwner(trackingPayload),
                getImageComment(trackingPayload)));
    }

    /**
     * Trainings return ACTION_TRAININGS at once; other results wait for an athlete id before
     * returning ACTION_ATHLETE_DETAIL.
     */
    @Click
    protected void buttonSeeProfileClicked() {
        cancelNotification();
        trackingService.stopTracking(true);
        if (trackingPayload.isTraining()) {
            // go to trainings
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, ACTION_TRAININGS);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            this.tryOpenAthleteDetail();
        }
    }

    /**
     * Without an id it shows the progress view and retries through fixTrackingPayload a second
     * later, repeating until an id arrives or onDestroy clears the handler.
     */
    private void tryOpenAthleteDetailAux(String athleteId) {
        if(StringUtils.isEmpty(athleteId)) {
            this.progressAthleteId.setVisibility(View.VISIBLE);

            // retry later, fetching the athlete id again
            this.handler.postDelayed(() -> tryOpenAthleteDetail(), 1000);
        } else {
            openAthleteDetail(athleteId);
        }
    }

    private void tryOpenAthleteDetail() {
        this.fixTrackingPayload(() -> tryOpenAthleteDetailAux(trackingPayload.getAthleteId()));
    }

    /**
     * Returns the athlete id and ACTION_ATHLETE_DETAIL with RESULT_OK, then closes.
     */
    @UiThread
    protected void openAthleteDetail (String athlete_id){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ATHLETE_ID, athlete_id);
        intent.putExtra(EXTRA_ACTION, ACTION_ATHLETE_DETAIL);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every back exit, including closeClicked, clears the notification, stops tracking and stops
     * feedback sound.
     */
    @Override
    public void onBackPressed() {
        cancelNotification();
        trackingService.stopTracking(true);
        feedbackService.stopSound();
        super.onBackPressed();
    }
}
