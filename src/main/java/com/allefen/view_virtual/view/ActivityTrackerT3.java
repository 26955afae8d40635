/*
 * Runs the screen for one tracking session: it passes lifecycle and back-press events to a
 * ViewControllerTracker and reacts to that controller's status and data callbacks by switching
 * between a GPS warm-up fragment, a map tracking fragment (T2) and a distance tracking fragment
 * (T3). A progress bar and a 3-2-1 countdown overlay sit over them. The controller is created in
 * init and is the shared state that every callback reads for the current tracking status, track
 * and payload. When the session ends it opens a done or error screen, turns that screen's result
 * into this activity's own result, and finishes.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.util.PermaLog;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker_;
import com.allefen.view_virtual.view.widget.Count321Go;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Names the layout resource; the ActivityTrackerT3_ subclass sets it as content and fills the
 * annotated view and fragment fields from it.
 */
@EActivity(resName = "vv_activity_tracker_t3")
public class ActivityTrackerT3 extends AppCompatActivity implements ViewControllerTracker.OnViewEventListener {

    /**
     * Keys for extras in the result intent that onRequestCodeResult builds for the caller.
     */
    public final static String EXTRA_ATHLETE_ID = "activitytrackert3:athlete_id";
    public final static String EXTRA_RACE_SLUG = "activitytrackert3:raceSlug";
    public final static String EXTRA_EVENT_NAME = "activitytrackert3:eventCopName";
    public final static String EXTRA_ACTION = "activitytrackert3:action";
    /**
     * Values carried under EXTRA_ACTION in that result intent.
     */
    public final static int ACTION_ATHLETE_DETAIL = 0;
    public final static int ACTION_TRAININGS = 1;

    /**
     * Request codes for the done and error screens; ActivityTrackerT3_.onActivityResult sends each
     * one to its handler here.
     */
    public final static int REQUEST_CODE_RESULT = 69;
    public final static int REQUEST_CODE_TRACKING_ERROR = 102;

    /**
     * Filled by the inject call at the top of init; it stays null before that.
     */
    @Inject
    protected CVFeedbackService feedbackService;

    @ViewById
    protected View progressBar;

    @ViewById
    protected Count321Go layoutCountDown;

    @FragmentById
    protected FragmentWarmingGPS fragmentWarmingUp;

    @FragmentById
    protected FragmentTrackingT3 fragmentTrackingT3;

    @FragmentById
    protected FragmentTrackingT2 fragmentTrackingT2;

    /**
     * Created in init; every callback, lifecycle hook and Go handler goes through it.
     */
    private ViewControllerTracker viewController;

    @AfterViews
    protected void init() {
        // feedbackService is filled here, before the Go listeners that call launchGo are
        // registered below.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // Keep the screen on and show over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Listener
        viewController = ViewControllerTracker_.getInstance_(this);
        // The listener is set before init so that any callback the controller raises while
        // initialising reaches this activity.
        viewController.setOnViewEventListener(this);
        viewController.init();

        // Init fragments
        initFragments();


        // Stays visible until a status callback such as onStatusWarmingUp hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initFragments() {
        // Init warming up fragment
        fragmentWarmingUp.hide();
        fragmentWarmingUp.setOnGoButtonClickedListener(view -> {
            // If a track is loaded, the warm-up Go starts the controller at once. If there is
            // none, it first plays the countdown and only calls go when the animation ends.
            if (viewController.getTrack() != null) {
                viewController.go();
            } else {
                warnAndContinue(() -> {
                    feedbackService.launchGo();
                    layoutCountDown.setVisibility(View.VISIBLE);
                    // The end listener is set before start, so the overlay is hidden and go is
                    // called when the animation finishes.
                    layoutCountDown.setOnEndAnimationListener(() -> {
                        layoutCountDown.setVisibility(View.GONE);
                        viewController.go();
                    });
                    layoutCountDown.start();
                });
            }
        });

        // Init tracking fragment T2 (map)
        fragmentTrackingT2.hide();
        // On the map fragment, Go always plays the countdown before go.
        fragmentTrackingT2.setOnGoButtonClickListener(view -> {
            feedbackService.launchGo();
            layoutCountDown.setVisibility(View.VISIBLE);
            layoutCountDown.setOnEndAnimationListener(() -> {
                layoutCountDown.setVisibility(View.GONE);
                viewController.go();
            });
            layoutCountDown.start();
        });
        // Pre-click gate: the fragment goes on only after listener.onResult(true). With a track,
        // that call goes through warnAndContinue; without one, it is made directly.
        fragmentTrackingT2.setOnGoButtonPreClickListener(listener -> {
            if (viewController.getTrack() != null) {
                warnAndContinue(() -> listener.onResult(true));
            } else {
                listener.onResult(true);
            }
        });

        // Hide tracking fragments
        _trackingHide();
    }

    /**
     * Hides only the two tracking fragments; the warm-up fragment keeps its visibility.
     */
    private void _trackingHide() {
        fragmentTrackingT3.hide();
        fragmentTrackingT2.hide();
    }


    /*
    ACTIVITY RESULT
     */

    @OnActivityResult(REQUEST_CODE_TRACKING_ERROR)
    protected void onRequestCodeTrackingError() {
        // Whatever result code the error screen returns, this screen closes as cancelled.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @UiThread
    @Override
    public void onPopulateTrackingByDistance(long utc_time_start, double distanceTraveled, double pace100m) {
        fragmentTrackingT3.populateTracking(utc_time_start, distanceTraveled, pace100m);
    }

    @UiThread
    @Override
    public void onPopulateTrackingByMap(long utc_time_start, double distanceTraveled, double pace100m) {
        fragmentTrackingT2.populateTracking(utc_time_start, distanceTraveled, pace100m);
    }

    @UiThread
    @Override
    public void onPopulateLocation(Location location, CVLatLng lastGoodLocation, long pointsCleared) {
        // Updates with a null location, or arriving while the controller has no status, are
        // dropped.
        if (location != null) {
            Log.d(ActivityTrackerT3.class.toString(), "Accuracy: " + location.getAccuracy());
            if (viewController.getTrackingStatus() != null) {
                // The status picks which fragments get the fix. For example, READY_TO_GO with a
                // map feeds both warm-up and T2, while READY_TO_GO without a map feeds warm-up
                // only. Statuses not listed here are ignored.
                switch (viewController.getTrackingStatus()) {
                    case WARMING_UP_GPS:
                        fragmentWarmingUp.populateLocation(location);
                        break;
                    case READY_TO_GO:
                    case READY_TO_GO_TO_START:
                        fragmentWarmingUp.populateLocation(location);
                        if (viewController.haveMap()) {
                            fragmentTrackingT2.populateLocation(location, lastGoodLocation, pointsCleared);
                        }
                        break;
                    // No haveMap check here: moving to the start position always uses the map
                    // fragment.
                    case MOVING_TO_START_POSITION:
                        fragmentTrackingT2.populateLocation(location, lastGoodLocation, pointsCleared);
                        break;
                    case TRACKING:
                    case TRACKING_WARNING_OUT_OF_MAP:
                    case TRACKING_WARNING_GPS:
                        if (viewController.haveMap()) {
                            fragmentTrackingT2.populateLocation(location, lastGoodLocation, pointsCleared);
                        }
                        break;
                }
            }
        }
    }

    /**
     * A visible countdown means a Go is under way; onStatusWarmingUp checks this so the warm-up
     * view is not brought back over the countdown.
     */
    private boolean isLockedToGo() {
        return layoutCountDown != null && layoutCountDown.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the given step at once, on the calling thread.
     */
    private void warnAndContinue(Runnable r) {
        r.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller resumes after the activity does, and below it pauses and is destroyed
        // before the activity does.
        viewController.onResume();

    }

    @Override
    protected void onPause() {
        viewController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        viewController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The controller decides whether back closes the screen; when it returns false, the
        // activity stays.
        if (viewController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Turns the done screen's answer into this activity's result, and always finishes. getIntExtra
     * defaults to 0, so a missing action plus an athlete id counts as an athlete click. That
     * result carries the athlete id, race slug and event index, read from the controller's
     * payload.
     */
    @OnActivityResult(REQUEST_CODE_RESULT)
    protected void onRequestCodeResult(int resultCode, Intent data) {
        PermaLog.d(this, "onRequestCodeResult");
        // Handle return
        if (resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra("activitytrackingdone:action", 0) == 0 && data.hasExtra("activitytrackingdone:athelte_id")) {
                // Click athlete
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra("activitytrackingdone:athelte_id"));
                intent.putExtra(EXTRA_RACE_SLUG, viewController.getTrackingPayload().getRaceSlug());
                intent.putExtra(EXTRA_EVENT_NAME, viewController.getTrackingPayload().getEventIndex());
                intent.putExtra(EXTRA_ACTION, ACTION_ATHLETE_DETAIL);
                setResult(Activity.RESULT_OK, intent);
            } else if (data.getIntExtra("activitytrackingdone:action", 0) == 1) {
                // Go trainings
                Intent intent = new Intent();
                intent.putExtra(ActivityTrackerT3.EXTRA_ACTION, ACTION_TRAININGS);
                setResult(Activity.RESULT_OK, intent);
            } else {
                // Normal return
                setResult(Activity.RESULT_OK);
            }
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Closes as cancelled only when the controller accepts the stop; otherwise nothing changes
     * here.
     */
    public void stopTracking(boolean force) {
        if (viewController.stopTracking(force)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    public boolean isWorkout() {
        return viewController.getTrackingPayload().isTraining();
    }

    @UiThread
    @Override
    public void onPopulateRace(int eventType, boolean withMap) {
        // Warm-up always gets the race. Then withMap picks T2, with the full payload and track, or
        // T3, which gets only the event.
        if (fragmentWarmingUp != null) {
            fragmentWarmingUp.populateRace(viewController.getTrackingPayload().getEvent(), viewController.getTrackingPayload().getRaceSlug(), eventType, viewController.getTrackingPayload().getRaceId(), viewController.getTrack(), viewController.getTrackingPayload());
        }
        if (withMap) {
            if (fragmentTrackingT2 != null) {
                fragmentTrackingT2.populateRace(viewController.getTrackingPayload().getEvent(), viewController.getTrackingPayload().getRaceSlug(), viewController.getTrackingPayload().getRaceId(), viewController.getTrack(), viewController.getTrackingPayload());
            }
        } else {
            if (fragmentTrackingT3 != null) {
                fragmentTrackingT3.populateRace(viewController.getTrackingPayload().getEvent());
            }
        }
    }

    @UiThread
    @Override
    public void onFail(int reason, boolean exit) {
        PermaLog.d(this, "Fail and exit (" + reason + ")");
        // Reason 1 and reason 2 have their own messages; any other reason shows the generic error.
        int resGetGPSProblem = R.string.error_occurred;
        // Check: 1 = GPS permission missing, 2 = GPS disabled
        if (reason == 1) {
            resGetGPSProblem = R.string.vv_error_gps_permissions_toast;
        } else if (reason == 2) {
            resGetGPSProblem = R.string.vv_error_gps_disabled_toast;
        }
        // Show description
        Toast.makeText(ActivityTrackerT3.this, resGetGPSProblem, Toast.LENGTH_SHORT).show();
        // With exit set, the result is set to cancelled and a back press is simulated. The screen
        // closes only if the controller's onBackPressed returns true.
        if (exit) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        }
    }

    @UiThread
    @Override
    public void onStatusWarmingUp() {
        // While the countdown is showing, warm-up updates are ignored so they do not cover it.
        if (!isLockedToGo()) {
            progressBar.setVisibility(View.GONE);
            // Turn on/off fragments
            _trackingHide();
            fragmentWarmingUp.show();
            // Set status warming up
            fragmentWarmingUp.setStatus(viewController.getTrackingStatus());
        }
    }

    @UiThread
    @Override
    public void onStatusMovingToStart() {
        // Turn on/off fragments
        _trackingHide();
        fragmentWarmingUp.hide();
        fragmentTrackingT2.show();
        // Set status moving to start
        fragmentTrackingT2.onStatusMovingToStart();
        progressBar.setVisibility(View.GONE);
        // Reaching the moving-to-start status calls go again right away, with no user action.
        viewController.go();
    }

    @UiThread
    @Override
    public void onStatusTrackingByMap() {
        fragmentTrackingT2.show();
        fragmentTrackingT2.onStatusTracking();
        fragmentWarmingUp.hide();
        progressBar.setVisibility(View.GONE);
    }

    @UiThread
    @Override
    public void onStatusTrackingByDistance() {
        fragmentTrackingT3.show();
        fragmentTrackingT3.setStatus(viewController.getTrackingStatus());
        fragmentWarmingUp.hide();
        progressBar.setVisibility(View.GONE);
    }

    @UiThread
    @Override
    public void onStatusWarningByDistance() {
        fragmentTrackingT3.show();
        fragmentTrackingT3.setStatus(viewController.getTrackingStatus());
        fragmentWarmingUp.hide();
        // Warning states keep the tracking fragment visible but show the progress bar, while the
        // normal tracking states hide it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    @Override
    public void onStatusWarningByMap() {
        fragmentTrackingT2.show();
        fragmentTrackingT2.onStatusWarningAccuracy();
        fragmentWarmingUp.hide();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatusWarningOutOfMap() {
        fragmentTrackingT2.show();
        fragmentTrackingT2.onStatusWarningOutOfMap();
        fragmentWarmingUp.hide();
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    @Override
    public void onTrackingError() {
        // Its result comes back through onRequestCodeTrackingError.
        ActivityTrackingError_.intent(this).startForResult(REQUEST_CODE_TRACKING_ERROR);
    }

    @UiThread
    @Override
    public void onTrackingDone(CVTrackList track) {
        // The track argument is not passed on; the result comes back through onRequestCodeResult.
        ActivityTrackingDone_.intent(this).startForResult(REQUEST_CODE_RESULT);
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToMap() {
        fragmentTrackingT2.show();
        fragmentTrackingT2.onStatusReadyToGo();
        fragmentWarmingUp.hide();
        progressBar.setVisibility(View.GONE);
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToStart() {
        // Ready-to-start and ready-to-distance reuse the warm-up layout. The warm-up fragment then
        // reads the actual status from the controller.
        onStatusWarmingUp();
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToDistance() {
        onStatusWarmingUp();
    }

    /**
     * Sound is handled only by the controller.
     */
    public void setSoundEnabled(boolean enabled) {
        viewController.setSoundEnabled(enabled);
    }
}
