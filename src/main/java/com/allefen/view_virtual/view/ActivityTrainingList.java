/*
 * Shows an athlete's inscription details and their training registers for one virtual race,
 * grouped into tabs by event. On start the profile header is filled from inscriptionMap, then the
 * race is fetched and only after it succeeds the trainings are fetched, so event distances are
 * known before rows are ranked. populateTraining builds the list of distinct events, shows the
 * first one and fills the table with that event's registers sorted and with the best one flagged.
 * The picker's text holds the current event, and a row click hands the best and clicked registers
 * to the detail screen.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVRace;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.ActivityExtraUtil;
import com.allefen.view_virtual.view.widget.VVTrainingItem;
import com.allefen.view_virtual.view.widget.VVTrainingItem_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout resource named here is set by the ActivityTrainingList_ subclass, which binds the
 * views and then calls init.
 */
@EActivity(resName = "vv_activity_training_list")
public class ActivityTrainingList extends AppCompatActivity {

    /**
     * These services stay null until init runs the component injection, so nothing may use them
     * before that.
     */
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AppService appService;
    @Inject
    protected AssetsService assetsService;

    /**
     * View fields are assigned by ActivityTrainingList_.onViewChanged before init runs; a view
     * missing from the layout leaves its field null.
     */
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected TextView listEmpty;
    @ViewById
    protected TableLayout tableLayout;
    @ViewById
    protected TextView event_picker;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected TextView textViewAthleteName;
    @ViewById
    protected TextView textViewDorsal;
    @ViewById
    protected TextView textViewCategory;
    @ViewById
    protected TextView textViewBirthDate;
    @ViewById
    protected TextView textViewGender;
    @ViewById
    protected TextView textViewCountry;
    @ViewById
    protected AppBarLayout app_layout;
    @ViewById
    protected View layoutProfile;
    @ViewById
    protected View layoutSeparator;
    @ViewById
    protected TextView buttonLogout;

    /**
     * The four extras come from the launching intent and are restored from saved state, so they
     * survive activity recreation.
     */
    @Extra
    @InstanceState
    protected String appId;
    @Extra
    @InstanceState
    protected HashMap<String,String> inscriptionMap;
    @Extra
    @InstanceState
    protected String raceId;
    @Extra
    @InstanceState
    protected String raceSlug;

    /**
     * Result extra set to true by buttonLogoutClicked so the caller can tell a logout from a plain
     * back.
     */
    public static final String EXTRA_LOGOUT = "activitytraininglist:logout";

    /**
     * Set when the trainings load and read by the picker, the tab filter and the row click
     * handler.
     */
    private TrainingResult currentTrainings;
    /**
     * Needed only for event distances; while it is null getEventDistance returns 0.
     */
    private CVRaceResponse currentRace;
    /**
     * Distinct non-null event ids in order of first appearance, used as the picker's options.
     */
    private final ArrayList<String> selectableEvents = new ArrayList<>();
    /**
     * Rows added by addRegister, kept so a tab change removes just these rows from tableLayout.
     */
    private final ArrayList<TableRow> rows = new ArrayList<>();

    @AfterViews
    protected void init() {
        // Injection must come before loadRace, which uses raceService.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        populateInscription();
        loadRace();

        // Fades the profile header, picker and logout button as the app bar collapses.
        app_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            // Avoids dividing by zero when the bar has no scroll range.
            totalScrollRange = totalScrollRange == 0 ? 1 : totalScrollRange;
            // Example: offset -50 with range 100 gives percentage 0.5 and alpha 0.25; squaring
            // makes the header fade faster than the bar collapses.
            float percentage = (float) (1 - (float) Math.abs(verticalOffset) / totalScrollRange);
            float alphaValue = (float) Math.pow(percentage,2);
            layoutProfile.setAlpha(alphaValue);
            layoutSeparator.setAlpha(alphaValue);
            event_picker.setAlpha(alphaValue);
            buttonLogout.setAlpha(alphaValue);
        });
    }

    /**
     * Maps "male" and "female" to localized strings; null and any other value are returned
     * unchanged.
     */
    private String fixGender(String gender) {
        String genderText = gender;
        if (gender != null) {
            switch (gender) {
                case "male":
                    genderText = getString(R.string.vv_male);
                    break;
                case "female":
                    genderText = getString(R.string.vv_female);
                    break;
            }
        }
        return genderText;
    }

    /**
     * Rewrites "yyyy-MM-dd" as "dd/MM/yyyy", e.g. "1990-03-07" becomes "07/03/1990"; a null or
     * unparseable value throws inside the try and is returned as it came.
     */
    private String fixBirthDate(String birthday) {
        String result = birthday;
        try {
            SimpleDateFormat origFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            result = newFormat.format(Objects.requireNonNull(origFormat.parse(birthday)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void populateInscription() {
        CVInscription inscription = new CVInscription(inscriptionMap);
        textViewAthleteName.setText(inscription.fullName());
        textViewDorsal.setText(inscription.getDorsal());
        textViewCategory.setText(inscription.getCategory());
        textViewBirthDate.setText(fixBirthDate(inscription.getBirthday()));
        textViewGender.setText(fixGender(inscription.getGender()));
        textViewCountry.setText(inscription.getCountry());
    }

    @UiThread
    protected void initBanner() {
        if (bannerView != null) {
            // The banner stays in its layout visibility unless its init reports success.
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean succeed, Brand brand) {
                    if (succeed) {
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

    /**
     * Shows the progress bar and hides all content before the fetch; a null response or null data
     * is treated like a failure.
     */
    private void loadRace() {
        progressBar.setVisibility(View.VISIBLE);
        event_picker.setVisibility(View.GONE);
        tableLayout.setVisibility(View.GONE);
        listEmpty.setVisibility(View.GONE);
        raceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVRaceResponse>() {
            @Override
            public void onFailure(String message, int code) {
                failAndExit();
            }

            @Override
            public void onSuccess(CVRaceResponse response) {
                if (response != null && response.getData() != null) {
                    currentRace = response;
                    loadTrainings();
                } else {
                    // Routes the empty case through onFailure so both paths end in failAndExit.
                    onFailure(null, 0);
                }
            }
        });
    }

    private void loadTrainings() {
        // The callback runs populateTraining, which ActivityTrainingList_ hands to the UI thread
        // before touching views.
        virtualRacesService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean success, TrainingResult data, String message, int code) {
                if (success) {
                    currentTrainings = data;
                    populateTraining();
                } else {
                    failAndExit();
                }
            }
        });
    }

    @UiThread
    protected void failAndExit() {
        // The callback can arrive after the user has left, so the toast and back navigation are
        // skipped once the activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @UiThread
    protected void populateTraining() {
        progressBar.setVisibility(View.GONE);
        populatePicker();
    }

    /**
     * Example: event ids A, B, A, null give options [A, B] and show A; with no non-null id
     * firstEvent stays null and populateTab hides the picker.
     */
    private void populatePicker() {
        event_picker.setVisibility(View.VISIBLE);
        selectableEvents.clear();
        String firstEvent = null;
        for (TrainingRegister trainingRegister : currentTrainings.getData()) {
            if (trainingRegister.getEventId() != null && !selectableEvents.contains(trainingRegister.getEventId())) {
                selectableEvents.add(trainingRegister.getEventId());
                if (firstEvent == null) {
                    firstEvent = trainingRegister.getEventId();
                }
            }
        }
        populateTab(firstEvent);
    }

    /**
     * Sets the picker text, which getCurrentEventId later reads back, then keeps only registers of
     * that event.
     */
    private void populateTab(String eventName) {
        tableLayout.setVisibility(View.GONE);
        listEmpty.setVisibility(View.GONE);

        if (StringUtils.isEmpty(eventName)) {
            event_picker.setVisibility(View.GONE);
        } else {
            event_picker.setText(eventName);
            event_picker.setVisibility(View.VISIBLE);
        }

        ArrayList<TrainingRegister> currentList = new ArrayList<>();
        for (TrainingRegister trainingRegister : currentTrainings.getData()) {
            if (StringUtils.isEqual(trainingRegister.getEventId(), eventName)) {
                currentList.add(trainingRegister);
            }
        }
        populateTraining(currentList, eventName);
    }

    /**
     * With an empty list the table is hidden and the empty label shown, and the old rows are left
     * in the hidden table.
     */
    private void populateTraining(ArrayList<TrainingRegister> list, String event) {
        if (list != null && list.size() != 0) {
            tableLayout.setVisibility(View.VISIBLE);
            listEmpty.setVisibility(View.GONE);

            for (TableRow row : rows) {
                tableLayout.removeView(row);
            }
            rows.clear();

            // The best register is chosen before the in-place sort reorders the list.
            TrainingRegister bestTraining = getBestRegister(list, event);
            orderRegisters(list, event);

            for (TrainingRegister train : list) {
                // An exception while building one row is caught so the remaining rows are still
                // added.
                try {
                    addRegister(train, StringUtils.isEqual(train.getId(), bestTraining.getId()));
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } else {
            tableLayout.setVisibility(View.GONE);
            listEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void addRegister(TrainingRegister train, boolean isBest) {
        VVTrainingItem row = VVTrainingItem_.build(this);
        row.setRegister(train, isBest);
        // rows.size() before the add gives 0, 1, 2…, so rows alternate between even and odd
        // styling.
        row.setOddity(rows.size() % 2 == 1);
        // The tag carries the register id that onItemClicked looks up.
        row.setTag(train.getId());
        row.setOnClickListener(view -> {
            String tag = (String) view.getTag();
            onItemClicked(tag);
        });
        rows.add(row);
        tableLayout.addView(row);
    }

    private String getCurrentEventId() {
        return event_picker.getText().toString();
    }

    /**
     * The best register is recomputed over all trainings of the current event, then both registers
     * are written through ActivityExtraUtil under transactionName, which the detail activity
     * receives to read them back.
     */
    private void onItemClicked(String trainingId) {
        String eventId = getCurrentEventId();
        TrainingRegister bestRegister = getBestRegister(currentTrainings.getData(), eventId);
        TrainingRegister currentRegister = getTrainingRegister(trainingId);

        String transactionName = ActivityTrainingDetail.class.toString();
        new ActivityExtraUtil.Writter(this, transactionName).putExtra("bestRegister", bestRegister).putExtra("currentRegister", currentRegister).write();

        ActivityTrainingDetail_.intent(this).appId(appId).raceId(raceId).raceSlug(raceSlug).transactionName(transactionName).start();
    }

    /**
     * The target distance is the event's distance, 0 if unknown. The first matching register is
     * the seed; while the best falls short of the target, a longer register replaces it; once the
     * best reaches the target, a register replaces it only if it also reaches the target and its
     * time divided by distance is below the stored pace. Example with target 5000: 4000, then 4500
     * (longer, replaces), then 5200 (longer, replaces).
     */
    private TrainingRegister getBestRegister(ArrayList<TrainingRegister> list, String event){
        double distance = getEventDistance(event);
        TrainingRegister bestTrain = null;
        double bestPace = 0;
        for (TrainingRegister train : list) {
            if (StringUtils.isEqual(train.getEventId(), event)) {
                if (bestTrain == null) {
                    bestTrain = train;
                    bestPace = train.getTotalPace();
                } else if (bestTrain.getTotalDistance() < distance){
                    if (train.getTotalDistance() > bestTrain.getTotalDistance()){
                        bestTrain = train;
                        bestPace = train.getTotalPace();
                    }
                } else {
                    double trainPace = train.getTotalTime().longValue() / train.getTotalDistance();
                    if (train.getTotalDistance() >= distance && trainPace < bestPace) {
                        bestTrain = train;
                        bestPace = trainPace;
                    }
                }
            }
        }
        return bestTrain;
    }

    /**
     * Linear search by id; returns null when no data is loaded or no id matches.
     */
    private TrainingRegister getTrainingRegister(String id) {
        if (currentTrainings != null && currentTrainings.getData() != null) {
            for (TrainingRegister register : currentTrainings.getData()) {
                if (StringUtils.isEqual(register.getId(), id)) {
                    return register;
                }
            }
        }
        return null;
    }

    /**
     * Matches the race event's name against the training event id; returns 0 when the race, its
     * events or a match is missing.
     */
    private double getEventDistance(String eventName) {
        if (currentRace != null && currentRace.getData() != null && ((CVRace) currentRace.getData()).getEvents() != null) {
            for (CVEvent event : ((CVRace) currentRace.getData()).getEvents()) {
                if (StringUtils.isEqual(event.getName(), eventName)) {
                    return event.getDistanceInMeters().floatValue();
                }
            }
        }
        return 0;
    }

    /**
     * Registers that both reach the distance sort by ascending pace; any other pair sorts by
     * descending distance. Example with 5000: 6000 m at pace 5.0, 5100 m at pace 4.8 and 3000 m
     * sort as 5100, 6000, 3000.
     */
    private void orderRegisters(ArrayList<TrainingRegister> trainings, String event) {
        double distance = getEventDistance(event);
        Collections.sort(trainings, (o1, o2) -> {
            if (o1.getTotalDistance() >= distance && o2.getTotalDistance() >= distance) {
                return Double.compare(o1.getTotalPace(), o2.getTotalPace());
            }
            return Double.compare(o2.getTotalDistance(), o1.getTotalDistance());
        });
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Click
    protected void event_pickerClicked() {
        String currentEvent = getCurrentEventId();
        ArrayList<String> optionsList = new ArrayList<>();
        // Stays -1 when the current picker text matches no option.
        int pos = -1;
        for (int i = 0; i < selectableEvents.size(); i++) {
            optionsList.add(selectableEvents.get(i));
            if (selectableEvents.get(i).equals(currentEvent)) {
                pos = i;
            }
        }

        BottomList checkL = new BottomList();
        BottomSheetDialog bsd = new BottomSheetDialog(this);
        // Choosing an option closes the sheet and rebuilds the table for that event.
        checkL.showBottomListview(bsd, this, optionsList, (val, position) -> {
            bsd.cancel();
            populateTab(selectableEvents.get(position));
        }, pos);
    }

    @Click
    protected void buttonLogoutClicked() {
        // RESULT_OK with EXTRA_LOGOUT true tells the caller to log out before this screen
        // finishes.
        Intent result = new Intent();
        result.putExtra(EXTRA_LOGOUT, true);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
