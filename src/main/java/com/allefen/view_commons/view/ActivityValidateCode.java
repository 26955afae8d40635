/*
 * Checks a password-recovery code and, once the server returns a user, opens the change-password
 * screen for a result. The code either comes from the text field, where it is sent with the email
 * extra as login credentials, or from a deep link that checkUri turns into a token and submits at
 * once. The isToken flag set in checkUri decides which service call buttonSendCodeClicked makes.
 * Both paths end in changePassword, and a RESULT_OK from that screen is passed back to this
 * screen's caller, while back or up navigation returns RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_validate_code")
public class ActivityValidateCode extends AppCompatActivity implements
        InjectableAppUserService {

    @Extra
    protected String race;

    @Extra
    protected String email;

    @Extra
    protected String token;

    @ViewById
    protected EditText edittextCode;

    private AppUserService appUserService;

    /**
     * Only checkUri sets this flag, and it stays true for every later tap on this screen.
     */
    private boolean isToken = false;

    /**
     * Request code that links startForResult in changePassword to onActivityResultChangePassword.
     */
    protected static final int REQUESTCODE_CHANGEPASSWORD = 40091;

    @AfterViews
    void init() {
        // Injection runs before checkUri, which may call the service straight away.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        setTitle(getString(R.string.recovery_password));
        // getSupportActionBar() must not be null here, so the theme has to provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        checkUri(getIntent().getData());
    }

    @Click
    void buttonSendCodeClicked() {
        if (isToken) {
            appUserService.validateToken(
                    new TokenCredentials(edittextCode.getText().toString()),
                    new DefaultCallback<ResponseLogin>() {
                        @Override
                        public void onSuccess(ResponseLogin responseLogin) {
                            runOnUiThread(() -> {
                                // The reply needs both a status of "ok" and non-null data;
                                // otherwise a generic error toast is shown.
                                if (responseLogin.getStatus().equals("ok")&&
                                        responseLogin.getData() != null)
                                    changePassword(responseLogin.getData().getUser());
                                else
                                    Toast.makeText(ActivityValidateCode.this,
                                            getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                            });
                        }
                        @Override
                        public void onFailure(String message, int code) {
                            // Failures on the token path are only logged, and no toast is shown.
                            Log.e("ERROR", message);
                        }
                    }
            );
        } else {
            @SuppressLint("HardwareIds")
            String android_id = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            appUserService.login(
                new Credentials(email, edittextCode.getText().toString(), "android", token, android_id, getApplication().getPackageName()),
                    new DefaultCallback<ResponseLogin>() {
                        @Override
                        public void onSuccess(ResponseLogin responseLogin) {
                            if (responseLogin != null && responseLogin.getData() != null) {
                                // TODO check responseLogin status
                                changePassword(responseLogin.getData().getUser());
                            } else {
                                // A null response or missing data goes through onFailure, so the
                                // user sees the error toast.
                                onFailure(null, 0);
                            }
                        }
                        @Override
                        public void onFailure(String message, int code) {
                            runOnUiThread(() -> {
                                Toast.makeText(ActivityValidateCode.this,
                                        getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
            );
        }
    }

    @UiThread
    protected void changePassword(User user) {
        ActivityChangePassword_.intent(ActivityValidateCode.this)
                .user(user).race(race).token(token)
                .startForResult(REQUESTCODE_CHANGEPASSWORD);
    }

    @OnActivityResult(REQUESTCODE_CHANGEPASSWORD)
    protected void onActivityResultChangePassword(int resultCode, Intent data) {
        // Any other result code leaves this screen open so another code can be entered.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it also reports RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    // A deep link carries the recovery token after the host part
    private void checkUri(Uri uri) {
        if (uri != null){
            isToken = true;
            // Strips the fixed host prefix from the full URI string, so a link made of that prefix
            // followed by a token leaves only the token. A URI without that exact prefix is kept
            // whole.
            edittextCode.setText(uri.toString().replace("http://app-host.example/",""));
            // Submits immediately, without a tap, on the token branch because isToken was just
            // set.
            buttonSendCodeClicked();
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
