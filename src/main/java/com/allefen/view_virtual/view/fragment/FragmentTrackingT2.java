/*
 * Drives the race tracking screen: a navigation map with start point, location marker and go-back
 * line, plus a statistics bar, Go and stop buttons and warning banners. Callers first use
 * populateRace to set the race, the start point and the map rotation, then switch screens with one
 * of the onStatus methods (ready, moving to start, tracking, accuracy warning, out of map), and
 * feed populateLocation and populateTracking as fixes and figures arrive. The current state is not
 * kept in a field: isTracking and isInWarning read it back from the visibility that configUI set
 * on the stop caption and the warning texts. While the fragment is visible, populateTime reposts
 * itself every second on a Handler to refresh the race clock. Go and stop actions are passed on to
 * listeners set by callers or to ActivityTrackerT3.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.ModalAsk;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vv_fragment_tracking_t2")
public class FragmentTrackingT2 extends FragmentSelfieAbstract {

    /**
     * Carries the user's yes or no answer back from a pre-action step.
     */
    public interface OnConfirmationListener {
        void onResult(boolean confirmed);
    }

    /**
     * Receives a confirmation callback; the Go action goes ahead only if the implementation calls
     * onResult(true), so never calling it blocks Go.
     */
    public interface OnPreActionListener {
        void onPreAction(OnConfirmationListener onConfirmationListener);
    }

    @ViewById
    protected AnimatedButton buttonGo;

    @ViewById
    protected NavigationMap navigateMap;

    @ViewById
    protected ImageView directionsButton;

    @ViewById
    protected ImageView soundButton;

    @ViewById
    protected TextView textViewDirectionsInfo;

    @ViewById
    protected TextView textViewCurrentPaceTitle;
    @ViewById
    protected TextView textViewCurrentPace;
    @ViewById
    protected TextView textViewCurrentDistanceTitle;
    @ViewById
    protected TextView textViewCurrentDistance;
    @ViewById
    protected TextView textViewRaceTimeTitle;
    @ViewById
    protected TextView textViewRaceTime;

    @ViewById
    protected TextView textViewDistance;
    @ViewById
    protected TextView textViewAllSet;

    @ViewById
    protected StopButton stopButton;

    /**
     * Its visibility doubles as the tracking flag read by isTracking.
     */
    @ViewById
    protected TextView textViewStopButtonInfo;

    @ViewById
    protected View shadeView;

    /**
     * The visibility of the two warning texts is the warning flag read by isInWarning.
     */
    @ViewById
    protected TextView textViewWarningGPS;
    @ViewById
    protected TextView textViewWarningOutOfMap;

    @ViewById
    protected GPSSignalLite gpsIcon;

    @ViewById
    protected TextView title3;

    @ViewById
    protected View toolbarLayout;

    @ViewById
    protected View statisticsLayout;

    @ViewById
    protected CameraButton camera;

    /**
     * Set by populateRace and passed along on camera clicks.
     */
    private String raceSlug;
    private String raceId;

    /**
     * First route point as a Location; it stays null until populateRace receives a route with at
     * least one point, and it gates the distance text and the directions intent.
     */
    private Location startLocation;

    /**
     * Starts on and is pushed to ActivityTrackerT3 on each toggle.
     */
    private boolean soundEnabled = true;

    /**
     * Created in init, so populateTracking must not run before the views have been bound.
     */
    private Handler handler;

    /**
     * Called with a null View once the Go animation callback fires.
     */
    private View.OnClickListener onGoButtonClickListener = null;

    private OnPreActionListener onGoButtonPreClickListener = null;

    private CVTrackingPayload payload;
    /**
     * Start time in epoch milliseconds, compared against System.currentTimeMillis; 0 or less means
     * no start, and the clock shows zero.
     */
    private long last_start_time = 0;


    @AfterViews
    protected void init() {
        gpsIcon.setGPSRunning(true);
        handler = new Handler();
    }

    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        // The full map population is deferred until the first show, and later shows skip it once
        // the map reports it is populated.
        if (navigateMap != null && !navigateMap.isPopulated()) {
            navigateMap.populateMap();
        }
    }

    public void populateRace(CVEvent event, String raceSlug, String raceId, CVMap map, CVTrackingPayload payload) {
        title3.setText(event.getName());
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.payload = payload;

        // Stays 0 when the route has fewer than two points, which leaves the map unrotated.
        int rotation = 0;

        // This local LatLng shadows the Location field of the same name: the local one places the
        // start marker, while the field feeds distance and directions.
        LatLng startLocation = null;

        if (map != null && map.getRoute() != null && map.getRoute().size() > 0) {

            this.startLocation = MapUtils.toLocation(map.getRoute().get(0));

            // Center is first route point
            startLocation = MapUtils.toLatLng(map.getRoute().get(0));

            // Calculate rotation of the map from the first point in the route to the second
            if (map.getRoute().size() > 1) {
                // The bearing is cast to int, which truncates it, so 87.9 degrees becomes 87.
                rotation = (int) LocationUtils.getDegreesBetweenPoints(map.getRoute().get(0), map.getRoute().get(1));
            }
        }

        navigateMap.setStartPOI(startLocation, rotation);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        // Only prepares the map here; the full populateMap happens in show.
        navigateMap.prePopulateMap(getChildFragmentManager(), MapUtils.toLatLng(map));
    }

    @Click
    protected void cameraClicked() {
        camera.showBadge(false);
        // No athlete username is sent; the owner and comment come from the payload through the
        // base-class helpers.
        cameraButtonClicked(raceSlug, raceId, "", getImageOwner(payload), getImageComment(payload));
    }

    public void populateLocation(Location location, CVLatLng lastGoodLatLng, long clearedPoints) {

        // While tracking without warnings, the marker sits on the last good position
        if (isTracking() && !isInWarning() && lastGoodLatLng != null) {
            // Only the position is snapped to the last good point; accuracy and bearing still come
            // from the raw fix.
            navigateMap.setLocationMarker(MapUtils.toLatLng(lastGoodLatLng), location.getAccuracy(), location.getBearing());
        } else {
            navigateMap.setLocationMarker(MapUtils.toLatLng(location), location.getAccuracy(), location.getBearing());
        }

        // If it's on warning, we paint a line to go back to recover location
        if (isTracking() && isInWarning() && lastGoodLatLng != null) {
            navigateMap.setGoBackLine(MapUtils.toLatLng(location), MapUtils.toLatLng(lastGoodLatLng));
        }

        // The map camera follows the device bearing, truncated to whole degrees.
        navigateMap.setCameraBearing((int) location.getBearing());

        if (startLocation != null) {
            // The distance is rounded to whole meters before formatting, so 1234.6 m becomes 1235.
            textViewDistance.setText(getString(R.string.vv_you_are_x_meters_to_the_start, DistanceUtils.metersToHuman(Math.round(DistanceUtils.distance(location, startLocation)))));
            // The distance text is only revealed while the directions button is visible, which
            // happens in the moving-to-start state.
            if (directionsButton.getVisibility() == View.VISIBLE) {
                textViewDistance.setVisibility(View.VISIBLE);
            }
        }

        navigateMap.setGoodLocationPOI(lastGoodLatLng);

        // Cleared points are updated only when a good position is known.
        if(lastGoodLatLng != null) {
            navigateMap.setPointsCleared(clearedPoints, lastGoodLatLng);
        }

    }

    @Click
    protected void directionsButtonClicked() {
        if (startLocation != null) {
            try {
                // Standard Google Maps navigation URI in walking mode that targets the start
                // point.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + startLocation.getLatitude() + "," + startLocation.getLongitude() + "&mode=w");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // If no app resolves the intent, nothing happens; a detached fragment makes
                // requireNonNull throw, and the catch below absorbs it.
                if (mapIntent.resolveActivity(Objects.requireNonNull(getActivity()).getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Click
    protected void closeClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Click
    protected void soundButtonClicked() {
        // Flips the setting, swaps the icon to match, and then informs the activity.
        soundEnabled = !soundEnabled;
        if (soundEnabled) {
            soundButton.setImageResource(R.drawable.vv_ic_volume_up_24);
        } else {
            soundButton.setImageResource(R.drawable.vv_ic_volume_off_24);
        }
        ((ActivityTrackerT3) getActivity()).setSoundEnabled(soundEnabled);
    }

    @Click
    protected void buttonGoClicked() {
        if (onGoButtonPreClickListener != null) {
            // Only a true answer runs the Go action; a false answer does nothing.
            onGoButtonPreClickListener.onPreAction(confirmed -> {
                if (confirmed) {
                    buttonGoClickedAux();
                }
            });
        } else {
            buttonGoClickedAux();
        }
    }

    public void setOnGoButtonPreClickListener(OnPreActionListener onGoButtonPreClickListener) {
        this.onGoButtonPreClickListener = onGoButtonPreClickListener;
    }

    private void buttonGoClickedAux() {
        // The listener runs from the callback handed to the button animation rather than right
        // away.
        buttonGo.startDrawableAnimation(() -> {
            if (onGoButtonClickListener != null) {
                onGoButtonClickListener.onClick(null);
            }
        });
    }

    /**
     * Ready to go: only the All set text and the Go button are shown, over a map focused on the
     * locations in 2D.
     */
    public void onStatusReadyToGo() {
        showStatisticsBar(false);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        // configUI flags in order: directions, all set, stop, GPS warning, out of map.
        configUI(false, true, false, false, false);
    }

    public void onStatusMovingToStart() {
        showStatisticsBar(false);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        // Moving to start shows the directions button, its info text and, when known, the distance
        // to the start.
        configUI(true, false, false, false, false);
    }

    private void showStatisticsBar(boolean visible) {
        if (visible) {
            toolbarLayout.setBackgroundColor(Color.BLACK);
            // Waits for a layout pass so the toolbar has a measured height, sets the map's top
            // margin to that height, and then removes itself so it does not run on every later
            // layout.
            toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
                    if (params.topMargin != toolbarLayout.getHeight()) {
                        params.topMargin = toolbarLayout.getHeight();
                        navigateMap.setLayoutParams(params);
                    }
                    toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            statisticsLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
            statisticsLayout.setVisibility(View.GONE);

            // Remove top margin of the map
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
            // Only writes the params when they change, to avoid a needless relayout.
            if (params.topMargin != 0) {
                params.topMargin = 0;
                navigateMap.setLayoutParams(params);
            }
        }
    }

    public void setOnGoButtonClickListener(View.OnClickListener onGoButtonClickListener) {
        this.onGoButtonClickListener = onGoButtonClickListener;
    }

    public void onStatusTracking() {
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        configUI(false, false, true, false, false);
    }

    /**
     * showStatisticsBar must run before this, because the toolbar colour below reads the
     * statistics layout's visibility; every onStatus method calls them in that order.
     */
    private void configUI(boolean directionsVisible, boolean allSetVisible, boolean stopVisible, boolean GPSVisible, boolean outOfMapVisible) {
        textViewDistance.setVisibility(directionsVisible ? View.VISIBLE : View.GONE);
        directionsButton.setVisibility(directionsVisible ? View.VISIBLE : View.INVISIBLE);
        // Three-way choice: visible with directions, INVISIBLE (keeps its space) in the all-set
        // state, GONE otherwise.
        textViewDirectionsInfo.setVisibility(directionsVisible ? View.VISIBLE : allSetVisible ? View.INVISIBLE : View.GONE);
        textViewAllSet.setVisibility(allSetVisible ? View.VISIBLE : View.GONE);
        buttonGo.setVisibility(allSetVisible ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(stopVisible ? View.VISIBLE : View.GONE);
        textViewStopButtonInfo.setVisibility(stopVisible ? View.VISIBLE : View.GONE);
        // The shade covers the screen in every state except those showing the stop button.
        shadeView.setVisibility(stopVisible ? View.GONE : View.VISIBLE);
        textViewWarningGPS.setVisibility(GPSVisible ? View.VISIBLE : View.GONE);
        textViewWarningOutOfMap.setVisibility(outOfMapVisible ? View.VISIBLE : View.GONE);

        if (toolbarLayout != null) {
            // Any warning gives the warning toolbar colour; otherwise the OK colour is used while
            // statistics show, and the toolbar is transparent when they do not.
            if (GPSVisible || outOfMapVisible) {
                setToolbarLayoutBackground(true);
            } else {
                if (statisticsLayout.getVisibility() == (View.VISIBLE)) {
                    setToolbarLayoutBackground(false);
                } else {
                    toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    private void setToolbarLayoutBackground(boolean warning) {
        if (warning) {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ko);
            textViewRaceTimeTitle.setTextColor(Color.WHITE);
            textViewCurrentDistanceTitle.setTextColor(Color.WHITE);
            textViewCurrentPaceTitle.setTextColor(Color.WHITE);
        } else {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ok);
            // Opaque grey in ARGB, applied to the three statistic titles.
            int grey_color = 0xff9a9a9a;
            if (getContext() != null) {
                ContextCompat.getColor(getContext(), R.color.grey);
            }
            textViewRaceTimeTitle.setTextColor(grey_color);
            textViewCurrentDistanceTitle.setTextColor(grey_color);
            textViewCurrentPaceTitle.setTextColor(grey_color);
        }
    }

    private boolean isTracking() {
        // True in the tracking state and in both warning states, since all three show the stop
        // caption.
        return textViewStopButtonInfo.getVisibility() == View.VISIBLE;
    }

    private boolean isInWarning() {
        return textViewWarningGPS.getVisibility() == View.VISIBLE || textViewWarningOutOfMap.getVisibility() == View.VISIBLE;
    }

    public void onStatusWarningAccuracy() {
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        configUI(false, false, true, true, false);
    }

    public void onStatusWarningOutOfMap() {
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        // Out of map is the only state that shows the last good position marker and the go-back
        // line, with a 2D view focused on both locations.
        navigateMap.setGoodLocationPOIVisible(true);
        navigateMap.setGoBackLineVisible(true);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        configUI(false, false, true, false, true);
    }

    public void populateTracking(long last_start_time, double currentDistance, double currentPaceSeconds) {
        this.last_start_time = last_start_time;

        // A negative or zero distance is shown as 0.
        textViewCurrentDistance.setText(DistanceUtils.metersToHuman(currentDistance <= 0 ? 0 : currentDistance));
        // Pace priority: the supplied pace if positive; otherwise derived from distance and
        // elapsed milliseconds, e.g. 1000 m over 300000 ms; otherwise a placeholder.
        if (currentPaceSeconds > 0) {
            textViewCurrentPace.setText(DistanceUtils.paceToHuman(currentPaceSeconds));
        } else if (currentDistance > 0 && last_start_time != 0) {
            textViewCurrentPace.setText(DistanceUtils.paceToHuman(currentDistance, System.currentTimeMillis() - last_start_time));
        } else {
            textViewCurrentPace.setText("--:--");
        }
        populateTime();
    }

    private void populateTime() {
        if (textViewRaceTime != null) {
            if (last_start_time <= 0) {
                textViewRaceTime.setText(DateTimeUtils.millisToHuman(0));
            } else {
                textViewRaceTime.setText(DateTimeUtils.millisToHuman(System.currentTimeMillis() - last_start_time));
            }
            // Clearing pending callbacks first keeps a single one-second loop even though every
            // populateTracking call restarts it; once the fragment is not visible, the loop stops
            // until the next call.
            if (isVisible()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> FragmentTrackingT2.this.populateTime(), 1000);
            }
        }
    }

    @Click
    protected void stopButtonClicked() {
        final Context context = getContext();
        // On a locked screen, the stop is refused with a toast asking to unlock first.
        KeyguardManager km = context != null ? (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE) : null;
        if (context != null && km.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // Workouts get a save-or-discard dialog, and other activities get a finish-or-continue
        // dialog.
        if (getActivity() instanceof ActivityTrackerT3) {
            if (((ActivityTrackerT3) getActivity()).isWorkout()) {
                askDiscardWorkout();
            } else {
                askDiscardRunning();
            }
        }
    }

    private void stopTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    private void discardTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    private void askDiscardWorkout() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Positive saves through stopTracking(false), neutral discards through stopTracking(true),
        // and there is no negative button.
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_title))
                .setMessage(getString(R.string.vv_have_you_finish_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_save))
                .setOnPositiveClickedListener(this::stopTracking)
                .setNeutralMessage(getString(R.string.vv_discard))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(this::discardTracking)
                .setNegativeVisible(false)
                .show();
    }

    private void askDiscardRunning() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Positive just closes the dialog, and neutral discards; this dialog offers no save path.
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_run_title))
                .setMessage(getString(R.string.vv_have_you_finish_run_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_have_you_finish_run_no))
                .setPositiveVisible(true)
                .setOnPositiveClickedListener(() -> {
                })
                .setNeutralMessage(getString(R.string.vv_have_you_finish_run_yes))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(this::discardTracking)
                .setNegativeVisible(false)
                .show();
    }

    @Override
    public void onDestroy() {
        if (navigateMap != null) {
            // The map is released before the superclass tears down the fragment.
            navigateMap.release();
        }
        super.onDestroy();
    }
}
