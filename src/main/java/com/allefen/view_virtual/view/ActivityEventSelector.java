/*
 * Shows the events of a race, or the trainings, so the user can pick one. trainingMode decides
 * which ViewControllerEventSelector subclass holds the logic. The controller drives the screen
 * through ViewListener callbacks such as populateEvents, populateFixedEvent and the open* methods.
 * Each open* method starts another activity under its own request code. The matching
 * @OnActivityResult handler reports the outcome back to the controller, or ends this activity with
 * a result for its caller.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.adapter.VVEventsAdapter;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorRace;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorTraining;
import com.allefen.view_virtual.view.widget.ModalCountdown;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity for selecting an event.
 */
@EActivity(resName = "vv_activity_event_selector")
public class ActivityEventSelector extends AppCompatActivity implements ViewControllerEventSelector.ViewListener {
    private static final int REQUEST_CODE_PROFILE_DETAIL = 21;
    private static final int REQUEST_CODE_GEO_PERMISSIONS = 85;
    private static final int REQUEST_CODE_BATTERY = 245;
    private static final int REQUEST_CODE_TRACKER = 46;
    private static final int REQUEST_CODE_EVENT_DETAIL = 90;

    //activity params
    public static final String EXTRA_ACTION = "activityeventselector:action";
    /**
     * These keys, together with EXTRA_ACTION, label the result Intent built in
     * onRequestCodeTracker, where the action is set to "athlete_detail".
     */
    public static final String EXTRA_ATHLETE_ID = "activityeventselector:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activityeventselector:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activityeventselector:eventCopName";

    //Params
    @Extra
    protected String appId;
    @Extra
    protected String eventId;
    @Extra
    protected String eventName;
    @Extra
    protected String eventDistance;
    @Extra
    protected boolean inscriptionInjected = false;
    /**
     * Chooses the controller subclass in init() and is passed to the adapter, the event detail
     * fragment and ActivityTrialDetail_.
     */
    @Extra
    protected boolean trainingMode = false;
    @Extra
    protected HashMap<String, String> inscriptionMap;
    @Extra
    protected String raceId;

    //layout
    @ViewById
    protected RecyclerView recyclerViewEvents;
    @ViewById
    protected View listEmpty;
    @ViewById
    protected ImageView imageViewWorkouts;
    @ViewById
    protected View progressBarGeneral;
    @ViewById
    protected View layoutFixedElement;
    @ViewById
    protected View frameLayoutLogo;
    @ViewById
    protected TextView textViewAthleteName;
    @ViewById
    protected TextView textViewDorsal;
    @ViewById
    protected TextView textViewWorkouts;
    @ViewById
    protected TextView textViewRaceTitle;
    @FragmentById
    protected FragmentEventDetail fragmentEventDetail;
    @ViewById
    protected BannerView bannerView;

    //Adapter
    private VVEventsAdapter eventsAdapter;
    /**
     * Assigned in init(). List clicks, the fixed-event Next action, dialogs and result handlers
     * all go through it.
     */
    private ViewControllerEventSelector viewControllerEventSelector;

    /**
     * Non-null only while the training modal is shown. The positive button clears it, and
     * onDestroy dismisses it if it is still open.
     */
    private AlertDialog alertDialogModalTrainings;

    /**
     * The controller is created and configured before the adapter, so the click reference binds to
     * it. controller.init() comes last, because its callbacks fill the adapter and set
     * visibilities.
     */
    @AfterViews
    protected void init() {
        //intialise VC
        if (trainingMode) {
            viewControllerEventSelector = new ViewControllerEventSelectorTraining(this);
        } else {
            viewControllerEventSelector = new ViewControllerEventSelectorRace(this);
        }
        viewControllerEventSelector.setViewListener(this);
        viewControllerEventSelector.configure(raceId, inscriptionInjected, inscriptionMap, appId, eventId, eventName, eventDistance);

        //Prepare recyclerview
        eventsAdapter = new VVEventsAdapter(this, !trainingMode, trainingMode);
        eventsAdapter.setOnEventClickListener(viewControllerEventSelector::onItemClicked);
        recyclerViewEvents.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewEvents.setAdapter(eventsAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerViewEvents, false);

        //Start VC
        viewControllerEventSelector.init();
    }

    @UiThread
    @Override
    public void failAndExit() {
        // Skips the toast and back navigation once the activity is finishing or destroyed. Any
        // exception from them is swallowed.
        if (!isDestroyed() && !isFinishing()) {
            try {
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch (Exception exception) {
            }
        }
    }

    @UiThread
    @Override
    public void populateFixedEvent(final CVEvent fixedTraining) {
        //Behaviour
        recyclerViewEvents.setVisibility(View.GONE);
        // Replaces the list with a single event detail. Its Next action feeds the same event into
        // onItemClicked, just as a tap in the list would.
        layoutFixedElement.setVisibility(View.VISIBLE);
        progressBarGeneral.setVisibility(View.GONE);
        listEmpty.setVisibility(View.GONE);
        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        fragmentEventDetail.setOnNextListener(() -> viewControllerEventSelector.onItemClicked(fixedTraining));
        fragmentEventDetail.configure(appId, fixedTraining.getId(), raceId, viewControllerEventSelector.getRaceSlug(), trainingMode, inscriptionMap);
        // Hiding the back button and loading wait until the fragment's views exist.
        fragmentEventDetail.afterViewCreated(() -> {
            fragmentEventDetail.hideBackButton();
            fragmentEventDetail.load();
        });
    }

    @UiThread
    @Override
    public void populateEvents(@NonNull List<CVEvent> races, @NonNull List<CVEvent> trainings) {
        eventsAdapter.setEvents(races, trainings);

        recyclerViewEvents.setVisibility(View.VISIBLE);
        layoutFixedElement.setVisibility(View.GONE);
        progressBarGeneral.setVisibility(View.GONE);

        // The empty view appears only when both lists are empty. For example, 0 races and 3
        // trainings still show the list.
        if (races.size() == 0 && trainings.size() == 0) {
            listEmpty.setVisibility(View.VISIBLE);
        } else {
            listEmpty.setVisibility(View.GONE);
        }
    }

    @UiThread
    @Override
    public void onLoadingEvents() {}

    @UiThread
    @Override
    public void checkWorkouts(int count) {
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(count)));
        textViewWorkouts.setVisibility(View.VISIBLE);
        // The tint is grey for a count of zero or less and yellow otherwise. For example, count 0
        // gives grey and count 2 gives yellow.
        int color = count <= 0 ? ContextCompat.getColor(this, R.color.greyish_three)
                : ContextCompat.getColor(this, R.color.yellow);
        ImageViewCompat.setImageTintList(imageViewWorkouts, ColorStateList.valueOf(color));
        imageViewWorkouts.setVisibility(View.VISIBLE);
    }

    @UiThread
    @Override
    public void showModalTrainings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //Prepare layout
        View view = LayoutInflater.from(this).inflate(R.layout.vv_modal_training_mode, (ViewGroup) textViewRaceTitle.getParent(), false);
        CheckBox checkBox = view.findViewById(R.id.checkbox_do_not_show_again);
        // Forwards the checkbox state to dismissTrainingsModal, then drops the dialog reference so
        // onDestroy won't dismiss it again.
        view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(view1 -> {
            alertDialogModalTrainings.dismiss();
            alertDialogModalTrainings.hide();
            viewControllerEventSelector.dismissTrainingsModal(checkBox.isChecked());

            alertDialogModalTrainings = null;
        });
        // Non-cancelable, so back presses cannot close the modal and the button path to
        // dismissTrainingsModal is the only way out.
        builder.setCancelable(false);
        builder.setView(view);
        alertDialogModalTrainings = builder.create();
        alertDialogModalTrainings.show();
    }

    @UiThread
    @Override
    public void initBanner(@NonNull AppService currentApp, @NonNull AssetsService assetsService, @Nullable String mail) {
        // bannerView may be absent from the layout. When present, the logo frame is shown only if
        // onInitFinished reports true, and banner clicks are not consumed.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean b, @Nullable Brand brand) {
                    if (b) {
                        frameLayoutLogo.setVisibility(View.VISIBLE);
                    } else {
                        frameLayoutLogo.setVisibility(View.GONE);
                    }
                }
            });
            bannerView.setDark(false);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, currentApp, getPackageName(), assetsService, mail, "athlete_pre_tracking");
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Click
    protected void layoutProfileClicked() {
        ActivityTrainingList_
                .intent(this)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(viewControllerEventSelector.getRaceSlug())
                .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                .startForResult(REQUEST_CODE_PROFILE_DETAIL);
    }

    @OnActivityResult(REQUEST_CODE_PROFILE_DETAIL)
    protected void onRequestCodeProfileDetailResult(int resultCode, Intent data) {
        // A logout result from the training list drops the local inscription and closes this
        // screen with RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("activitytraininglist:logout", false)) {
            viewControllerEventSelector.invalidateLocalInscription();

            //Finish activity
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The controller restores after super and saves before super. Its entries are therefore in
        // outState when super.onSaveInstanceState runs.
        viewControllerEventSelector.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        viewControllerEventSelector.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Dialog dismissal errors are ignored so that the adapter handler is still released and
        // super.onDestroy still runs.
        try {
            if (alertDialogModalTrainings != null) {
                alertDialogModalTrainings.dismiss();
            }
        } catch (Exception ex) {}

        eventsAdapter.releaseHandler();
        super.onDestroy();
    }

    @Override
    public void openEventDetail(@NonNull CVEvent event) {
        // Events for which hasVirtualMode(2) holds first open ActivityTrialDetail_, and its result
        // decides whether to navigate. Other events navigate straight away.
        if (event.hasVirtualMode(2)){
            ActivityTrialDetail_
                    .intent(this)
                    .appId(appId)
                    .eventId(event.getId())
                    .raceId(raceId)
                    .raceSlug(viewControllerEventSelector.getRaceSlug())
                    .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                    .forTraining(trainingMode)
                    .startForResult(REQUEST_CODE_EVENT_DETAIL);
        } else {
            viewControllerEventSelector.navigateToEvent(event.getId());
        }
    }

    @OnActivityResult(REQUEST_CODE_EVENT_DETAIL)
    protected void onRequestCodeEventDetail(int resultCode, Intent data) {
        // Navigates only when the detail screen returned OK with the "go" flag set. It then uses
        // the event id from that result, which may differ from the one opened.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("activitytrialdetail:go") && data.getBooleanExtra("activitytrialdetail:go", false)){
            //Open navigator
            viewControllerEventSelector.navigateToEvent(data.getStringExtra("activitytrialdetail:eventId"));
        }
    }

    @Override
    public void openCountDown(@NonNull final CVEvent event) {
        ModalCountdown modalCountdown = new ModalCountdown(this, (ViewGroup) textViewRaceTitle.getParent());
        // Prefers the UTC timestamp. If reading it throws (for example when getUtc_time() is
        // null), the countdown falls back to the event's date and hour.
        try {
            modalCountdown.setCountdownToTime(event.getUtc_time().longValue());
        } catch (Exception e){
            modalCountdown.setCountdownToTime(event.getDate(), event.getHour());
        }
        modalCountdown.show();
    }

    @Override
    public void populateInscription(@NonNull String athleteTitle, @NonNull String dorsal) {
        textViewAthleteName.setText(athleteTitle);
        textViewDorsal.setText(dorsal);
        // Starts the workout count at zero, and checkWorkouts later overwrites it with the real
        // count.
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(0)));
    }

    @UiThread
    @Override
    public void populateRace(@NonNull String raceTitle) {
        if (textViewRaceTitle != null) {
            textViewRaceTitle.setText(raceTitle);
        }
    }

    @UiThread
    @Override
    public void openGeoPermissions() {
        // The spinner stays up while the permission flow runs. It is hidden when geo or battery
        // permission fails, or when openTracking starts.
        progressBarGeneral.setVisibility(View.VISIBLE);
        ActivityGeoPermissions_
                .intent(this)
                .askPermissionAsAlways(true)
                .startForResult(REQUEST_CODE_GEO_PERMISSIONS)
                .withAnimation(0, 0);
    }

    @OnActivityResult(REQUEST_CODE_GEO_PERMISSIONS)
    protected void onRequestCodeGeoPermissions(int resultCode) {
        // The controller hears both outcomes, but the spinner is cleared here only on failure.
        viewControllerEventSelector.onDoneGeoPermissions(resultCode == RESULT_OK);
        if (resultCode != RESULT_OK) {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    @UiThread
    @Override
    public void openBatteryPermissions() {
        ActivityBatteryOptimizations_
                .intent(this)
                .startForResult(REQUEST_CODE_BATTERY)
                .withAnimation(0, 0);
    }

    @OnActivityResult(REQUEST_CODE_BATTERY)
    protected void onRequestCodeBatteryRun(int resultCode) {
        // Only success reaches the controller, and a failure just hides the spinner.
        if (resultCode == RESULT_OK) {
            viewControllerEventSelector.onDoneBatteryPermissions();
        } else {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    @UiThread
    @Override
    public void openTracking() {
        progressBarGeneral.setVisibility(View.GONE);
        ActivityTrackerT3_.intent(this).startForResult(REQUEST_CODE_TRACKER);
    }

    @OnActivityResult(REQUEST_CODE_TRACKER)
    protected void onRequestCodeTracker(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // An action of 0, which is also the default when the extra is missing, plus an athlete
            // id closes this screen with an athlete-detail result. Action 1 reports
            // onDoneTracking(true), and every other case reports false. For example, action 0 with
            // no athlete id reports false.
            if (data.getIntExtra("activitytrackert3:action", 0) == 0 && data.hasExtra("activitytrackert3:athlete_id")){
                //EndGPS redirect to athlete detail
                Intent intent = new Intent();
                intent.putExtra(ActivityEventSelector.EXTRA_ATHLETE_ID, data.getStringExtra("activitytrackert3:athlete_id"));
                intent.putExtra(ActivityEventSelector.EXTRA_RACE_SLUG, data.getStringExtra("activitytrackert3:raceSlug"));
                intent.putExtra(ActivityEventSelector.EXTRA_EVENT_NAME, data.getStringExtra("activitytrackert3:eventCopName"));
                intent.putExtra(ActivityEventSelector.EXTRA_ACTION, "athlete_detail");
                setResult(RESULT_OK, intent);
                finish();
            } else if (data.getIntExtra("activitytrackert3:action", 0) == 1) {
                //EndGPS return to the list event
                viewControllerEventSelector.onDoneTracking(true);
            } else {
                viewControllerEventSelector.onDoneTracking(false);
            }
        } else {
            viewControllerEventSelector.onDoneTracking(false);
        }
    }

    @Override
    public void openProfile() {
        // Reuses the profile click path, so both open ActivityTrainingList_ under
        // REQUEST_CODE_PROFILE_DETAIL.
        layoutProfileClicked();
    }

}
