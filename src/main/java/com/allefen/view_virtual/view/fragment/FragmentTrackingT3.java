/*
 * Shows a running session: event name, elapsed time, distance, pace and GPS state. Callers push
 * data in through populateRace, setStatus and populateTracking; populateTracking stores the start
 * time and starts populateTime, which reposts itself every second on a Handler while the fragment
 * is visible. The stop button, when the host activity is an ActivityTrackerT3, opens a ModalAsk
 * whose buttons end tracking through that activity's stopTracking. View fields may be null outside
 * the view lifecycle, which is why most methods check them first.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.util.DateTimeUtils;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.widget.ModalAsk;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vv_fragment_tracking_t3")
public class FragmentTrackingT3 extends Fragment {

    @ViewById
    protected TextView title2;
    @ViewById
    protected View gpsIcon;
    @ViewById
    protected TextView textViewTime;
    @ViewById
    protected TextView textViewDistance;
    @ViewById
    protected TextView textViewPace;
    @ViewById
    protected View layoutWarning;
    /**
     * Starts at -1 and is kept across recreation as instance state; populateTime treats any value
     * <= 0 as no start and shows zero elapsed time.
     */
    @InstanceState
    protected long last_start_time = -1;

    /**
     * Created in init once views are bound; populateTime posts on it, so populateTracking must not
     * be called before init has run.
     */
    private Handler handler;

    @AfterViews
    protected void init(){
        handler = new Handler();
    }

    public void hide(){
        if (getView() != null) getView().setVisibility(View.GONE);
        // Hiding also cancels the GPS icon animation; show does not restart it, setStatus does.
        animateGpsIcon(false);
    }

    public void show(){
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    public void populateRace(CVEvent event){
        if (title2 != null && event != null){
            title2.setText(event.getName());
        }
    }

    /**
     * With spin true the platform fade_out animation is stretched to 1000 ms and repeated forever,
     * so the icon fades once per second; with false only an animation already on the icon is
     * cancelled.
     */
    private void animateGpsIcon(boolean spin){
        if (gpsIcon != null) {
            if (spin) {
                Animation spinner = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                spinner.setDuration(1000);
                spinner.setRepeatCount(Animation.INFINITE);
                gpsIcon.startAnimation(spinner);
            } else {
                Animation spinner = gpsIcon.getAnimation();
                if (spinner != null) {
                    spinner.cancel();
                }
            }
        }
    }

    @Click
    protected void stopButtonClicked() {
        Context context = getContext();
        // The KeyguardManager is fetched only when a context exists; while the screen is locked a
        // toast is shown and no dialog opens.
        KeyguardManager myKM = context!=null?(KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE):null;
        if(context != null && myKM.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog depends on the host: isWorkout picks the save/discard dialog, otherwise
            // the finish-run dialog; with any other host the click does nothing.
            if(getActivity() instanceof ActivityTrackerT3){
                if(((ActivityTrackerT3)getActivity()).isWorkout()){
                    askDiscardWorkout();
                }else{
                    askDiscardRunning();
                }
            }
        }
    }

    /**
     * Used by the positive button of both dialogs and passes false; discardTracking passes true.
     */
    private void stopTracking(){
        if(getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    private void discardTracking(){
        if(getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    /**
     * Returns early when detached. Positive ends with stopTracking, neutral with discardTracking,
     * and setDismissOnClickButton closes the dialog after either.
     */
    private void askDiscardWorkout(){
        Context context = getContext();
        if(context == null) return;
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_title))
                .setMessage(getString(R.string.vv_have_you_finish_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_save))
                .setOnPositiveClickedListener(this::stopTracking)
                .setNeutralMessage(getString(R.string.vv_discard))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(this::discardTracking)
                .show();
    }

    /**
     * Here the neutral action is an empty lambda, so that button only closes the dialog and
     * tracking continues; this dialog offers no discard.
     */
    private void askDiscardRunning(){
        Context context = getContext();
        if(context == null) return;
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_run_title))
                .setMessage(getString(R.string.vv_have_you_finish_run_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_have_you_finish_run_yes))
                .setPositiveVisible(true)
                .setOnPositiveClickedListener(this::stopTracking)
                .setNeutralMessage(getString(R.string.vv_have_you_finish_run_no))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(() -> {})
                .show();
    }

    public void setStatus(CVTrackingStatus status){
        // Only TRACKING and TRACKING_WARNING_GPS change anything; any other status leaves the view
        // as it is. Both start the GPS icon animation, and only the warning case shows
        // layoutWarning.
        switch (status){
            case TRACKING:
                if(getView()!=null) getView().setBackgroundResource(R.color.vv_tracking_color_ok);
                if (layoutWarning != null) layoutWarning.setVisibility(View.GONE);
                animateGpsIcon(true);
                break;
            case TRACKING_WARNING_GPS:
                if(getView()!=null) getView().setBackgroundResource(R.color.vv_tracking_color_ko);
                if (layoutWarning != null) layoutWarning.setVisibility(View.VISIBLE);
                animateGpsIcon(true);
                break;
        }
    }

    /**
     * Unlike the other setters this uses textViewDistance and textViewPace without null checks, so
     * it needs the view to exist.
     */
    public void populateTracking(long last_start_time, double total_distance, double total_elevation){
        this.last_start_time = last_start_time;
        // A zero or negative distance is shown as 0.
        textViewDistance.setText(DistanceUtils.metersToHuman(total_distance<=0.d?0.d:total_distance));
        // Pace source in order: a positive total_elevation is passed alone to paceToHuman; else
        // distance over time elapsed since last_start_time; else "--:--", as for total_distance 0
        // and total_elevation 0.
        if(total_elevation > 0){
            textViewPace.setText(DistanceUtils.paceToHuman(total_elevation));
        }else if(total_distance > 0 && last_start_time != 0) {
            textViewPace.setText(DistanceUtils.paceToHuman(total_distance, System.currentTimeMillis() - last_start_time));
        }else{
            textViewPace.setText("--:--");
        }
        // Refreshes the clock at once and restarts the one-second loop.
        populateTime();
    }

    private void populateTime() {
        if(textViewTime != null ){
            // Example: last_start_time -1, as before any populateTracking, shows millisToHuman(0).
            if(last_start_time <= 0){
                textViewTime.setText(DateTimeUtils.millisToHuman(0));
            }else{
                textViewTime.setText(DateTimeUtils.millisToHuman(System.currentTimeMillis() - last_start_time));
            }
            // removeCallbacksAndMessages(null) drops any pending tick first, so repeated calls
            // keep a single loop; once hidden no new tick is posted and the loop stops until
            // populateTracking runs again.
            if(isVisible()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::populateTime, 1000);
            }
        }
    }
}
