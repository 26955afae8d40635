/*
 * Login screen that reports its outcome to the caller through setResult and does not navigate
 * onward. The login button sends email, password, the token extra and the device id through
 * AppUserService. On an "ok" status it looks up the athlete's inscription for the race, then asks
 * LeadService whether leads were already requested. It then finishes with RESULT_OK, carrying the
 * athlete id, a new-user flag and a send-leads flag. Registration and password recovery run as
 * child activities whose OK results are turned into the same extras before finishing, and back
 * press finishes with RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vc_activity_login")
public class ActivityLogin extends AppCompatActivity implements
        InjectableAppUserService,
        InjectableAthleteService,
        InjectableAppService,
        InjectableAssetsService,
        InjectableLeadService,
        InjectableAnalyticsService {

    /**
     * Result extra keys the caller reads: the athlete id string (empty when there is none),
     * whether the user has just registered, and whether leads should be sent.
     */
    public static final String EXTRA_ATHLETE = "ActivityLogin:EXTRA_ATHLETE";
    public static final String EXTRA_NEW_USER = "ActivityLogin:EXTRA_NEW_USER";
    public static final String EXTRA_SEND_LEADS = "ActivityLogin:EXTRA_SEND_LEADS";

    protected static final int REQUEST_REGISTER = 1929;
    protected static final int REQUEST_RECOVERY = 2458;

    /**
     * Service fields stay null until their set...Service methods below run; init requests
     * injection first so the click handlers find them set.
     */
    AthleteService athleteService;
    private AppUserService appUserService;
    private AppService appService;
    private AssetsService assetsService;
    private LeadService leadService;
    private AnalyticsService analyticsService;

    @ViewById
    protected TextView textViewTitle;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected TextInputLayout textInputLayoutEmail;
    @ViewById
    protected AppCompatEditText edittextEmail;
    @ViewById
    protected AppCompatEditText inputPassword;
    @ViewById
    protected Button loginButton;
    @ViewById
    protected Button registerButton;
    @ViewById
    protected TextInputLayout inputPasswordLayout;
    @ViewById
    protected TextView forgotPassword;

    @Pref
    protected CopernicoPrefs_ myPrefs;
    /**
     * Launch extras: race is passed to the inscription lookup and the banner, token goes into the
     * login credentials and is forwarded to child screens, and leads is only forwarded to
     * registration.
     */
    @Extra
    protected String race;
    @Extra
    protected String token;
    @Extra
    protected ArrayList<String> leads;

    @AfterViews
    void init(){

        // Runs before the banner setup, since the banner listener uses analyticsService and the
        // banner init needs appService and assetsService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // The banner is optional in the layout; without it login still works, but the brand
        // analytics event is never logged.
        if( bannerView != null ) {

            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean withContent, Brand brand) {
                    // A brand event is recorded under the "login" label only when the banner found
                    // content; brand is not read otherwise.
                    if( withContent )
                        analyticsService.eventBrand( "login", brand.getType_data() );
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            // Display flags are applied before init, which receives the same "login" label used
            // for analytics.
            bannerView.setBackgroundEnabled( false );
            bannerView.setDark( isDarkMode() );
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init( this, appService, getPackageName(), assetsService, race, "login" );
        }
    }

    private boolean isDarkMode() {
        return (ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5);
    }

    @Click
    void loginButtonClicked(){
        // ANDROID_ID is sent with the credentials alongside the platform "android", the token
        // extra and the package name.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appUserService.login( new Credentials(edittextEmail.getText().toString(), inputPassword.getText().toString(), "android", token, deviceId, getApplication().getPackageName() ), new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin responseLogin) {

                // Toasts, field errors and the follow-up lookup touch the UI, so the whole
                // response handling is posted to the UI thread.
                runOnUiThread(() -> {
                    // Only the literal status "ok" counts as success; any other status, e.g.
                    // "error", shows the login error toast and keeps the screen open for another
                    // attempt.
                    if( responseLogin.getStatus().equals("ok") ) {
                        athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
                            @Override
                            public void onSuccess(DataAthlete dataAthlete) {
                                // A null inscription passes null, which checkInscriptions turns
                                // into an empty athlete id; a non-null inscription passes the
                                // logged-in user's info.
                                if( dataAthlete != null ){

                                    checkInscriptions( responseLogin.getData().getUser().getInfo() );

                                }  else  {
                                    // Put result
                                    checkInscriptions( null );
                                }
                            }

                            // A failed inscription lookup still completes login, using the user's
                            // info as the athlete id.
                            @Override
                            public void onFailure(String msg, int code) {

                                // Put result
                                checkInscriptions( responseLogin.getData().getUser().getInfo() );
                            }
                        });

                    } else {
                        Toast.makeText(ActivityLogin.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                        inputPasswordLayout.setError("");
                    }
                });

            }

            @Override
            public void onFailure(String msg, int code) {

                // Request failures show a generic error and leave the form untouched.
                runOnUiThread(() -> Toast.makeText(ActivityLogin.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show());

            }
        });
    }

    /**
     * Final step of a successful login: it finishes with RESULT_OK once the lead check answers,
     * whether that call succeeded or not. If edittextEmail is null, no check is sent and the
     * activity stays open. Example: athlete_id null with data.getData() TRUE gives EXTRA_ATHLETE
     * "", EXTRA_NEW_USER false and EXTRA_SEND_LEADS true.
     */
    final void checkInscriptions( String athlete_id ) {

        if( edittextEmail != null ) {
            leadService.alreadyAskedForLeads(edittextEmail.getText().toString(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                @Override
                public void onResult(boolean successful, LeadCheckResponse data, String msg, int code) {
                    runOnUiThread(() -> {
                        Intent i = new Intent();
                        i.putExtra(EXTRA_ATHLETE, athlete_id==null?"":athlete_id);
                        i.putExtra(EXTRA_NEW_USER, false);
                        // A null response, or any value other than Boolean.TRUE (including null),
                        // yields false.
                        i.putExtra(EXTRA_SEND_LEADS, data != null && Boolean.TRUE.equals(data.getData()) );
                        setResult(RESULT_OK, i);
                        finish();
                    });
                }
            });
        }
    }

    @Click
    void registerButtonClicked(){
        // Registration receives the same race, token and leads; its outcome arrives in
        // onActivityResultRegister.
        ActivityRegister_.intent( ActivityLogin.this ).race(race).token(token).leads(leads).startForResult(REQUEST_REGISTER);
    }

    /**
     * On OK, forwards the registration screen's athlete and send-leads extras with EXTRA_NEW_USER
     * set to true; send-leads defaults to false, and the athlete id is null when absent. Any other
     * result leaves the login screen open.
     */
    @OnActivityResult(REQUEST_REGISTER)
    protected void onActivityResultRegister(int result, Intent data) {
        if( result == RESULT_OK ){
            Intent i = new Intent();
            i.putExtra(EXTRA_NEW_USER, true);
            i.putExtra(EXTRA_SEND_LEADS, data.getBooleanExtra("ActivityRegister:EXTRA_SEND_LEADS", false));
            i.putExtra(EXTRA_ATHLETE, data.getStringExtra("ActivityRegister:EXTRA_ATHLETE"));
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * A completed recovery finishes with both flags false and no EXTRA_ATHLETE, so the caller must
     * handle a missing athlete id.
     */
    @OnActivityResult(REQUEST_RECOVERY)
    protected void onActivityResultRecovery(int result, Intent data) {
        if(result == RESULT_OK){
            Intent i = new Intent();
            i.putExtra(EXTRA_NEW_USER, false);
            i.putExtra(EXTRA_SEND_LEADS, false);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Click
    void forgotPasswordClicked(){
        ActivityRecoverPassword_.intent( ActivityLogin.this ).race(race).token(token).startForResult(REQUEST_RECOVERY);
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set explicitly before super finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The Injectable setters below are the only writers of the service fields.
     */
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
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
