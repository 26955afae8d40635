/*
 * Lets a user set a new password. On success it checks whether the user is entered in a race, then
 * either logs in again with the new password or posts an athlete inscription before finishing with
 * RESULT_OK. The confirm click sends both fields to the user service, and an "ok" status leads to
 * the inscription lookup for the race extra. A null lookup result leads to login. Otherwise the
 * user's info is used as an athlete id to fetch matching athletes, and the first one is posted.
 * Back and up navigation finish with RESULT_CANCELED. The services arrive through setters called
 * by the app component's inject in init.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.PasswordMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vc_activity_change_password")
public class ActivityChangePassword extends AppCompatActivity
    implements InjectableAppUserService, InjectableAthleteService, InjectableCopernicoRaceService {

    /**
     * The id is used to change the password, the email to log in, and the info as the athlete id
     * for the inscription lookup.
     */
    @Extra protected User user;
    @Extra protected String race;
    /**
     * Passed through unchanged in the login credentials.
     */
    @Extra protected String token;

    @ViewById protected EditText edittextPassword;
    @ViewById protected EditText edittextConfirmPassword;

    @Pref protected CopernicoPrefs_ myPrefs;

    private AppUserService appUserService;
    private AthleteService athleteService;
    private RaceService raceService;

    @AfterViews
    void init() {
        // Must run before any click, because the service fields stay null until the component
        // calls the setters.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        setTitle(getString(R.string.recovery_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Click
    void buttonConfirmClicked() {

        // Both fields are sent as typed. The service decides whether they match, and it reports
        // problems in its response messages.
        appUserService.changePassword(new ChangePasswordCredentials(edittextPassword.getText().toString(), edittextConfirmPassword.getText().toString()), new DefaultCallback<ChangePasswordResponse>() {
            @Override
            public void onSuccess(ChangePasswordResponse changePasswordResponse) {
                // The callback may arrive off the UI thread, so the toast and the next step are
                // posted to it.
                runOnUiThread(() -> {
                    if (changePasswordResponse.getStatus().equals("ok")) {
                        checkInscriptions();
                    } else {
                        // Only the first message is shown, and it is assumed to be a
                        // PasswordMessage.
                        Toast.makeText(ActivityChangePassword.this, ((PasswordMessage) changePasswordResponse.getMessages().get(0)).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        }, user.getId());
    }

    private void checkInscriptions() {
        athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete dataAthlete) {
                // A found inscription and a failed lookup both continue with user.getInfo(). Only
                // a null result goes to login.
                if (dataAthlete != null) {
                    checkInscriptions(user.getInfo());
                } else {
                    checkInscriptions(null);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                checkInscriptions(user.getInfo());
            }
        });
    }

    private void checkInscriptions(String athleteId) {
        // A null or empty id goes straight to a fresh login. For example, a user whose info is ""
        // logs in instead of querying athletes.
        if (athleteId == null || athleteId.length() == 0) {
            login();
        } else {
            athleteService.getInscriptionAthletes(race, athleteId, new DefaultCallback<AthletesResponse>() {
                @Override
                public void onSuccess(AthletesResponse athletesResponse) {
                    // Runs on the callback's thread. The method touches no views, and
                    // finishSuccess posts itself to the UI thread.
                    goToUserMapCheckInscription(athletesResponse.getData(), athleteId);
                }

                @Override
                public void onFailure(String message, int code) {
                    runOnUiThread(() -> {
                        Activity activity = ActivityChangePassword.this;
                        Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    });
                }
            });
        }
    }

    protected void goToUserMapCheckInscription(ArrayList<DataAthlete> athletes, String athleteId) {
        // Only the first athlete is posted. Success and failure of the post both finish with
        // RESULT_OK, and an empty list finishes at once.
        if (!athletes.isEmpty()) {
            athleteService.postAthleteInscription(athletes.get(0), race, new DefaultCallback<AthletePostResponse>() {
                @Override
                public void onSuccess(AthletePostResponse athletePostResponse) {
                    finishSuccess();
                }

                @Override
                public void onFailure(String message, int code) {
                    finishSuccess();
                }
            });
        } else {
            finishSuccess();
        }
    }

    private void login() {
        // The device's ANDROID_ID is sent with the credentials, along with the platform string and
        // the package name.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Logs in with the email from the user extra and the new password as typed, not the
        // confirmation field.
        appUserService.login(new Credentials(user.getEmail(), edittextPassword.getText().toString(), "android", token, androidID, getApplication().getPackageName()), new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin responseLogin) {
                ActivityChangePassword.this.runOnUiThread(() -> {

                    if (responseLogin.getStatus().equals("ok")) {
                        finishSuccess();
                    } else {
                        Activity activity = ActivityChangePassword.this;
                        Toast.makeText(activity, activity.getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                        edittextPassword.setError("");
                        edittextConfirmPassword.setError("");
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    /**
     * Through the UiThread annotation, background callbacks can call this and it still runs on the
     * UI thread.
     */
    @UiThread
    protected void finishSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Up navigation also routes here, so both exits report a cancel to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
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
    public void setCopernicoRaceService(RaceService raceService) {
        this.raceService = raceService;
    }
}
