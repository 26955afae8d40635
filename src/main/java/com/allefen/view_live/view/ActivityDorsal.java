/*
 * Lets a user identify an athlete in the race stored in GlobalVariables.race by dorsal, birthdate,
 * ID number and event, then moves on to a GPS-sharing or map screen. After the views are bound,
 * init injects the services and fetches the race. The race's search config decides which inputs
 * are shown, and its events fill the spinner. On continue, the visible inputs are checked in order
 * and the entered data is sent to look up an athlete id. The athlete's name is then fetched, and
 * navigateNext passes the athlete on and closes this screen.
 */
package com.allefen.view_live.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Search;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_dorsal")
public class ActivityDorsal extends LiveParentActivity {

    /**
     * Created in continueButtonClicked and dismissed in navigateNext or in the id lookup failure.
     * It stays null until the first continue tap that passes validation.
     */
    private ProgressDialog dialog;
    /**
     * Set by initSpinner. getEventNameSelected returns an empty string while it is still null.
     */
    private ArrayAdapter<String> adapter;

    @ViewById
    EditText edittextDorsal;
    @ViewById
    Button continueButton;
    @ViewById
    TextInputLayout inputDorsal;
    @ViewById
    ImageView buttonBack;
    @ViewById
    EditText edittextBirthday;
    @ViewById
    TextInputLayout inputBirthday;
    @ViewById
    protected EditText edittext_dni;
    @ViewById
    protected CheckBox checkBoxTermsAndConditions;
    @ViewById
    TextInputLayout inputDni;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected Spinner spinnerEvent;
    @ViewById
    protected TextView spinnerEventTitle;
    /**
     * Intent extras handed on to the next screen. shouldGoToShareGps decides which screen
     * navigateNext opens.
     */
    @Extra
    String userId;
    @Extra
    protected boolean shouldGoToShareGps;

    @Inject
    AppUserService appUserService;
    @Inject
    protected RaceService raceService;
    @Inject
    AthleteService athleteService;

    @AfterViews
    void init() {
        // Injection has to run before any service field is used. This is where the three injected
        // fields get their values.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                // A null race, or one that fails hasValidData, shows the generic error toast and
                // leaves the inputs as the layout set them.
                if (race == null || !race.hasValidData()) {
                    showError();
                } else {
                    showInputs(race);
                    initSpinner(race);
                }
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                showError();
            }
        });

        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean succeeded, Brand brand) {
                    if (succeeded) {
                        // The brand event is sent only when the banner finished initialising
                        // successfully.
                        analyticsService.eventBrand("login", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    // Returns false to BannerView, and this screen takes no other action on a
                    // banner click.
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.setAutoDarkMode(true);
            // Dark mode is worked out from the text colour of the dorsal field, using isDarkMode
            // below.
            bannerView.setDark(isDarkMode());
            bannerView.init(
                    this,
                    appService,
                    this.getPackageName(),
                    assetsService,
                    GlobalVariables.race,
                    "login");
        }
    }

    /**
     * Returns true when the dorsal field's text colour has a luminance above 0.5. For example,
     * white text (1.0) gives true and black text (0.0) gives false.
     */
    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(edittextDorsal.getCurrentTextColor()) > 0.5;
    }

    @UiThread
    protected void showInputs(Race race) {
        // With a non-empty search list, every input is hidden first and only the ones named in the
        // list are shown again. With no config or an empty list, visibility stays as the layout
        // set it. Unknown field names are ignored, so a list containing only unknown names leaves
        // every input hidden.
        if (race.getDataRace().getConfig() != null 
                && race.getDataRace().getConfig().getSearch() != null
                && race.getDataRace().getConfig().getSearch().size() > 0) {
            inputDni.setVisibility(View.GONE);
            edittext_dni.setVisibility(View.GONE);
            inputBirthday.setVisibility(View.GONE);
            edittextBirthday.setVisibility(View.GONE);
            inputDorsal.setVisibility(View.GONE);
            edittextDorsal.setVisibility(View.GONE);
            spinnerEvent.setVisibility(View.GONE);
            spinnerEventTitle.setVisibility(View.GONE);
            for (Search search: race.getDataRace().getConfig().getSearch()) {
                if ("birthdate".equals(search.getField())) {
                    edittextBirthday.setVisibility(View.VISIBLE);
                    inputBirthday.setVisibility(View.VISIBLE);
                } else if ("dorsal".equals(search.getField())) {
                    edittextDorsal.setVisibility(View.VISIBLE);
                    inputDorsal.setVisibility(View.VISIBLE);
                } else if ("event".equals(search.getField())) {
                    spinnerEvent.setVisibility(View.VISIBLE);
                    spinnerEventTitle.setVisibility(View.VISIBLE);
                } else if ("numberId".equals(search.getField())) {
                    edittext_dni.setVisibility(View.VISIBLE);
                    inputDni.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Click
    protected void textViewTermsAndConditionsClicked() {
        LinkUtils.openUrl(this, "https://race-portal.example/legal/policies");
    }

    @Click
    protected void button_backClicked() {
        onBackPressed();
    }

    private void showError() {
        showError(R.string.error_occurred);
    }

    @UiThread
    protected void showError(int error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void initSpinner(Race race) {
        // Index 0 holds the prompt entry, so event n of the race appears at spinner position n+1.
        // getEventNameSelected and verifyField(Spinner) both treat position 0 as no choice.
        List<String> events = new ArrayList<>();
        events.add(getString(R.string.pick_event));
        if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null) {
            for (Event event : race.getDataRace().getEvents()) {
                events.add(event.getName());
            }
        }
        adapter = new ArrayAdapter<>(this, R.layout.vl_item_dorsal_event, events);
        adapter.setDropDownViewResource(R.layout.vl_item_dorsal_event_selected);
        spinnerEvent.setAdapter(adapter);

        spinnerEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears the error that verifyField(Spinner) put on the shown item once the user
                // makes a selection.
                if (spinnerEvent != null && spinnerEvent.getSelectedView() != null) {
                    ((TextView) spinnerEvent.getSelectedView()).setError(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @AfterViews
    protected void initTextViews() {
        // Any focus change, gained or lost, clears the field's error mark.
        edittextDorsal.setOnFocusChangeListener((v, hasFocus) -> edittextDorsal.setError(null));
        edittext_dni.setOnFocusChangeListener((v, hasFocus) -> edittext_dni.setError(null));
    }

    @Click
    void continueButtonClicked() {
        // Validation stops at the first input that fails, so only that input is marked.
        if (verifyFields()) {
            dialog = ProgressDialog.show(ActivityDorsal.this, "", getString(R.string.loader_loading));
            // Every input is copied whether it is visible or not, so hidden fields send whatever
            // text they hold.
            DataAthlete athlete = new DataAthlete();
            athlete.setDorsal(edittextDorsal.getText().toString());
            athlete.setBirthdate(edittextBirthday.getText().toString());
            athlete.setNumberID(edittext_dni.getText().toString());
            athlete.setEvent(getEventNameSelected());
            athleteService.getInscriptionAthleteId(GlobalVariables.race, athlete, new DefaultCallback<AthleteIdResponse>() {
                @Override
                public void onSuccess(AthleteIdResponse response) {
                    // A null response, null data or the string "0" all count as no match. They go
                    // to the same failure path, which dismisses the dialog and shows the matching
                    // error.
                    if (response != null && response.getData() != null && !"0".equals(response.getData())) {
                        athlete.setId(response.getData());
                        // The name lookup is optional. Success copies the name and surname when
                        // they are present, and failure still navigates with only the id set.
                        athleteService.get(athlete.getId(), new DefaultCallback<Athlete>() {
                            @Override
                            public void onSuccess(Athlete athleteResponse) {
                                if (athleteResponse != null && athleteResponse.getData() != null) {
                                    athlete.setName(athleteResponse.getData().getName());
                                    athlete.setSurname(athleteResponse.getData().getSurname());
                                }
                                navigateNext(athlete);
                            }

                            @Override
                            public void onFailure(String errorMessage, int responseCode) {
                                navigateNext(athlete);
                            }
                        });
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorMessage, int responseCode) {
                    dialog.dismiss();
                    showError(R.string.error_matching_data);
                }
            });
        }
    }

    /**
     * Only a visible, empty field fails. Hidden fields always pass, so an input that showInputs
     * hid never blocks continue.
     */
    private boolean verifyField(EditText field) {
        boolean isOK = false;
        if (field.getVisibility() == View.VISIBLE && field.getText().length() == 0) {
            field.setError(getString(R.string.incomplete_field));
            field.requestFocus();
        } else {
            isOK = true;
        }
        return isOK;
    }

    private boolean verifyField(CheckBox checkBox) {
        boolean isOK = false;
        if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
            Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
            checkBox.requestFocus();
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * A visible spinner left at the prompt position 0 fails, and its shown item gets the error
     * text.
     */
    private boolean verifyField(Spinner spinner) {
        boolean isOK = false;
        if (spinner.getVisibility() == View.VISIBLE && spinner.getSelectedItemPosition() == 0) {
            ((TextView) spinner.getSelectedView()).setError(getString(R.string.incomplete_field));
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * The order decides which input is marked first: dorsal, birthdate, ID, event, then the terms
     * checkbox.
     */
    private boolean verifyFields() {
        return verifyField(edittextDorsal)
                && verifyField(edittextBirthday)
                && verifyField(edittext_dni)
                && verifyField(spinnerEvent)
                && verifyField(checkBoxTermsAndConditions);
    }

    /**
     * Example: with events A and B, the items are prompt, A, B. Position 2 returns B, and position
     * 0 returns an empty string.
     */
    private String getEventNameSelected() {
        if (adapter != null && spinnerEvent != null && spinnerEvent.getSelectedItemPosition() != 0) {
            return adapter.getItem(spinnerEvent.getSelectedItemPosition());
        }
        return "";
    }

    @UiThread
    protected void navigateNext(DataAthlete athlete) {
        // Closes the progress dialog opened in continueButtonClicked before leaving. finish
        // removes this screen, so going back does not return to it.
        dialog.dismiss();
        ArrayList<DataAthlete> athletes = new ArrayList<>();
        athletes.add(athlete);

        if (shouldGoToShareGps) {
            this.goToShareGpsCheckInscription(athletes, userId);
        } else {
            this.goToUserMapCheckInscription(athletes, userId);
        }

        this.finish();
    }

    @Click
    void edittextBirthdayClicked() { 
        edittextBirthday.setError(null);
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (datePicker, i, i1, i2) -> {
                    // Calendar months are zero-based in both the picker callback and Calendar.set,
                    // so the chosen date passes through unchanged. It is then formatted with the
                    // date_format string resource.
                    Calendar c1 = Calendar.getInstance();
                    c1.set(i, i1, i2);
                    SimpleDateFormat df = new SimpleDateFormat(getString(R.string.date_format));
                    edittextBirthday.setText(df.format(c1.getTime()));
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    @Click
    void edittextDorsalClicked() {
        // Every tap empties the dorsal field.
        edittextDorsal.setText("");
    }

    @Click
    void buttonBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both connection notification hooks are empty, so calling them does nothing on this screen.
     */
    @Override
    protected void hideNoConnectionNotification() {
    }

    @Override
    protected void showNoConnectionNotification() {
    }
}
