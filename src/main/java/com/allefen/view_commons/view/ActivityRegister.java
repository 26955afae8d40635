/*
 * Registration screen that collects name, surname, email, a twice-typed password, consent
 * checkboxes and optional lead fields, checks them locally, and submits them through the user
 * service. After views are bound, init injects services through the app component, clears field
 * errors on focus, sets up the banner and builds one lead input per key in the leads extra. A
 * successful registration is followed by a login with the same email and password and an
 * athlete-inscription lookup for the race. The activity then finishes with RESULT_OK and extras
 * carrying athlete info and the lead-consent choice, while going back returns RESULT_CANCELED. The
 * progress dialog opened on submit is shared state that whichever callback ends the flow
 * dismisses.
 */
package com.allefen.view_commons.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vc_activity_register")
public class ActivityRegister extends AppCompatActivity implements InjectableAppUserService, InjectableAthleteService,
        InjectableAssetsService, InjectableAppService, InjectableAnalyticsService {

    /**
     * Result extra keys read by the caller once checkInscriptions sets RESULT_OK.
     */
    public static final String EXTRA_ATHLETE = "ActivityRegister:EXTRA_ATHLETE";
    public static final String EXTRA_SEND_LEADS = "ActivityRegister:EXTRA_SEND_LEADS";

    /**
     * race is passed to the banner and to the athlete-inscription lookup, and token is sent with
     * the login credentials; either may be null if the caller omitted it.
     */
    @Extra
    protected String race;

    @Extra
    protected String token;

    /**
     * Each entry becomes one lead input; null or empty means no lead inputs and the lead-consent
     * row stays as the layout defines it.
     */
    @Extra
    protected ArrayList<String> leads;

    @Pref
    protected CopernicoPrefs_ myPrefs;

    @ViewById
    protected Button accept;

    @ViewById
    protected EditText inputName, inputLastname, inputEmail, inputPassword, inputPassword2;

    @ViewById
    protected TextView backLogin;

    @ViewById
    protected CheckBox checkBoxNewsletters, checkBoxTermsAndConditions, checkBoxTermsAndConditionsLead;

    @ViewById
    protected LinearLayout linearLayoutTermsAndConditionsLead;

    @ViewById
    protected TextView textViewTermsAndConditionsLead;

    @ViewById
    protected LeadFields leadFields;

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected TextView title;

    /**
     * Created in acceptClicked and dismissed by whichever register or login callback ends the
     * request.
     */
    ProgressDialog dialog;

    protected AppUserService appUserService;

    protected AthleteService athleteService;

    private AssetsService assetsService;

    private AppService appService;

    private AnalyticsService analyticsService;

    @AfterViews
    void init() {
        // Inject dependencies
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        // The services below stay null until the inject call just above runs setters such as
        // setAppUserService, so nothing may use them earlier.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup
        inputEmail.setOnFocusChangeListener((v, hasFocus) -> showError(inputEmail, 0));
        // Any focus change, gained or lost, clears that field's error, so an error shown by
        // verifyFields disappears once the user moves between fields.
        inputName.setOnFocusChangeListener((v, hasFocus) -> showError(inputName, 0));
        inputLastname.setOnFocusChangeListener((v, hasFocus) -> showError(inputLastname, 0));
        inputPassword.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword, 0));
        inputPassword2.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword2, 0));
        // Only checking clears the error; unchecking leaves it as is.
        checkBoxTermsAndConditions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkBoxTermsAndConditions.setError(null);
            }
        });

        // Banner view
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean b, Brand brand) {
                    if (b) {
                        // The banner reports brand events only when it says its init succeeded.
                        analyticsService.eventBrand("login", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            // The banner's dark flag follows the luminance of the title's text colour, see
            // isDarkMode.
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, appService, getPackageName(), assetsService, race,
                    "login");
        }

        initLeadFields();
    }

    private boolean isDarkMode() {
        // Light text implies a dark background. For example, white text has luminance 1.0 and
        // gives true, while black text has 0.0 and gives false.
        double luminance = ColorUtils.calculateLuminance(title.getCurrentTextColor());
        return luminance > 0.5;
    }

    private void initLeadFields() {
        if (leads != null && leads.size() > 0) {
            ArrayList<String> values = new ArrayList<>();
            for (int j = 0; j < leads.size(); j++) {
                // One empty starting value per lead key, so initFields receives two lists of equal
                // length.
                values.add("");
            }
            leadFields.initFields(leads, values);
            linearLayoutTermsAndConditionsLead.setVisibility(View.VISIBLE);
        }
    }

    @Click
    protected void textViewTermsAndConditionsLeadClicked() {
        // Tapping the label checks the box; it never unchecks it.
        checkBoxTermsAndConditionsLead.setChecked(true);
    }

    @Click
    protected void textViewSeeTermsAndConditionsLeadsClicked() {
        LinkUtils.openUrl(this, "https://policies.example/legal/policies");
    }

    @Click
    protected void textViewTermsAndConditionsClicked() {
        checkBoxTermsAndConditions.setChecked(true);
    }

    @Click
    protected void textViewSeeTermsAndConditionsClicked() {
        LinkUtils.openUrl(this, getString(R.string.terms_and_conditions_leads_url));
    }

    @Click
    void acceptClicked() {
        // Nothing is sent unless every check passes; the failing check has already focused its
        // field and shown why.
        if (verifyFields()) {
            dialog = ProgressDialog.show(this, "", getString(R.string.loader_loading));
            // The newsletter choice is sent as 1 or 0, and each lead input adds its value under
            // the key held in its view tag.
            RegisterCredentials request = new RegisterCredentials(getPackageName(), inputEmail.getText().toString(),
                    inputPassword.getText().toString(), inputName.getText().toString(),
                    inputLastname.getText().toString(), checkBoxNewsletters.isChecked() ? 1 : 0);
            for (EditText editText : leadFields.getFields()) {
                request.put((String) editText.getTag(), editText.getText().toString());
            }
            appUserService.register(request, getString(R.string.display_language), new DefaultCallback<ResponseLogin>() {
                @Override
                public void onSuccess(ResponseLogin object) {
                    // Skips the UI work if the screen is closing; the dialog is then left for the
                    // window teardown.
                    if (!isFinishing() && !isDestroyed())
                        runOnUiThread(() -> {
                            // Null data means the server rejected some fields. The first message
                            // naming email, password or name shows a toast and returns, which ends
                            // the lambda and skips any later messages. A lead-field message shows
                            // a toast only when its field matches a lead input's tag, and the loop
                            // goes on. Non-null data keeps the dialog open and moves on to login.
                            if (object.getData() == null) {
                                dialog.dismiss();
                                for (FieldMessage fieldMessage : object.getFieldMessage()) {
                                    if (fieldMessage.getField().contains("email") || fieldMessage.getField().contains("password") ||
                                            fieldMessage.getField().contains("name") || fieldMessage.getField().contains("surname")) {
                                        Toast.makeText(ActivityRegister.this, fieldMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        for (EditText editText : leadFields.getFields()) {
                                            if (StringUtils.isEqual((String) editText.getTag(), fieldMessage.getField())) {
                                                Toast.makeText(ActivityRegister.this, fieldMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else login();
                        });
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Unlike onSuccess, this checks only isDestroyed before dismissing the dialog
                    // and showing a generic error.
                    if (!isDestroyed())
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            Toast.makeText(ActivityRegister.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                        });
                }
            });
        }
    }

    private void showError(EditText editText, int idString) {
        String error = null;
        // An id of 0 means clear the error: error stays null, so setError(null) removes any
        // message.
        if (idString != 0) {
            error = getString(idString);
        }
        // A field wrapped in a TextInputLayout sits one level down inside it, so the grandparent
        // check finds the layout and puts the error on it instead of on the field itself.
        if (editText.getParent() != null && editText.getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout) editText.getParent().getParent()).setError(error);
        } else {
            editText.setError(error);
        }
    }

    private void requestFocus(View view) {
        // Focus is cleared first, so requestFocus takes effect even when the view already holds
        // focus.
        if (view.getParent() != null && view.getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout) view.getParent().getParent()).clearFocus();
            ((TextInputLayout) view.getParent().getParent()).requestFocus();
        } else {
            view.clearFocus();
            view.requestFocus();
        }
    }

    private boolean verifyField(EditText editText, int numLetters) {
        // Fails when the length is at most numLetters, so the minimum is numLetters + 1. With 3,
        // "abc" fails and "abcd" passes. A hidden field always passes.
        if (editText.getVisibility() == View.VISIBLE && editText.getText().length() <= numLetters) {
            requestFocus(editText);
            showError(editText, R.string.incomplete_field);
            return false;
        }
        return true;
    }

    private boolean verifyFieldEquals(EditText editText1, EditText editText2, int numLetters) {
        // Both fields must meet the length rule first; on a mismatch the error goes on the second
        // field.
        if (verifyField(editText1, numLetters) && verifyField(editText2, numLetters)) {
            if (!editText1.getText().toString().equals(editText2.getText().toString())) {
                requestFocus(editText2);
                showError(editText2, R.string.error_matching_data);
                return false;
            }
            return true;
        } else
            return false;
    }

    private boolean verifyField(CheckBox checkBox) {
        // A hidden checkbox counts as accepted; a visible unchecked one shows a toast and takes
        // focus.
        if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
            Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
            requestFocus(checkBox);
            return false;
        }
        return true;
    }

    private boolean verifyFields() {
        // Short-circuit order means only the first failing check shows an error. The email needs
        // at least 4 characters, the names at least 1, and the passwords at least 6 and must
        // match. The lead inputs are checked last.
        if (verifyField(inputEmail, 3) && verifyField(inputName, 0) && verifyField(inputLastname, 0) &&
                verifyFieldEquals(inputPassword, inputPassword2, 5) && verifyField(checkBoxTermsAndConditions)) {
            return leadFields.verifyFields();
        } else
            return false;
    }

    @Click
    void backLoginClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller sees a cancel; the
        // back-to-login link reuses this path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void login() {
        // Sends the same email and password just registered, the token extra and the device's
        // ANDROID_ID.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appUserService.login(new Credentials(inputEmail.getText().toString(),
                        inputPassword.getText().toString(), "android",
                        this.token, deviceId, getApplication().getPackageName()),
                new DefaultCallback<ResponseLogin>() {
                    @Override
                    public void onSuccess(ResponseLogin login) {
                        runOnUiThread(() -> {
                            // Only status "ok" continues; any other status shows a login-error
                            // toast and leaves the screen open.
                            if (login.getStatus().equals("ok")) {
                                dialog.dismiss();
                                athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
                                    @Override
                                    public void onSuccess(DataAthlete athlete) {
                                        // A non-null athlete and a failed lookup both pass the
                                        // user info from the login response; only a null athlete
                                        // passes null, which checkInscriptions turns into an empty
                                        // string.
                                        if (athlete != null) {
                                            checkInscriptions(login.getData().getUser().getInfo());
                                        } else {
                                            checkInscriptions(null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMessage, int errorCode) {
                                        checkInscriptions(login.getData().getUser().getInfo());
                                    }
                                });
                            } else {
                                dialog.dismiss();
                                Toast.makeText(ActivityRegister.this,
                                        getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        // A failed login dismisses the dialog and finishes without setting a
                        // result here.
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    @UiThread
    protected void checkInscriptions(String infoAthlete) {
        // @UiThread runs this on the main thread; a screen already closing is not given a result.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ATHLETE, infoAthlete == null ? "" : infoAthlete);
            // The lead-consent box state is returned even when no lead inputs were shown.
            intent.putExtra(EXTRA_SEND_LEADS, checkBoxTermsAndConditionsLead.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
