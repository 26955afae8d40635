/*
 * Password recovery screen that sends the typed email, a reset URL and the display language
 * through AppUserService. On an "ok" status it opens ActivityValidateCode_ with race, email and
 * token and waits for its result. When that screen returns RESULT_OK, this one finishes with
 * RESULT_OK, which ActivityLogin's recovery handler turns into its own result. Back and up both
 * finish with RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_recover_password")
public class ActivityRecoverPassword extends AppCompatActivity implements InjectableAppUserService {

    private AppUserService appUserService;

    protected static final int REQUESTCODE_VALIDCODE = 3739;

    @ViewById
    protected EditText edittextEmail;
    @Extra
    protected String race;
    @Extra
    protected String token;

    @AfterViews
    void init(){
        // Injection must come before any click, since appUserService is only set through
        // setAppUserService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        setTitle(getString(R.string.recovery_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Click
    void buttonSendCodeClicked(){
        appUserService.recoveryPassword(new RecoveryPasswordCredentials(edittextEmail.getText().toString(), getString(R.string.recover_password_url)), getString(R.string.display_language), new DefaultCallback<ResponseSavePhoto>() {
            @Override
            public void onSuccess(ResponseSavePhoto responseSavePhoto) {

                runOnUiThread(() -> {
                    // A null response, or any status other than "ok", shows the generic error; the
                    // email is read again from the field when starting validation.
                    if( responseSavePhoto != null &&  "ok".equals(responseSavePhoto.getStatus()) ) {
                        ActivityValidateCode_.intent(ActivityRecoverPassword.this).race(race).email(edittextEmail.getText().toString()).token(token).startForResult(REQUESTCODE_VALIDCODE);
                    } else {
                        Toast.makeText(ActivityRecoverPassword.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(String msg, int code) {
                // The service's failure message is shown unchanged.
                runOnUiThread(() -> Toast.makeText(ActivityRecoverPassword.this, msg, Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the action-bar up arrow through onBackPressed so it also reports RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @OnActivityResult(REQUESTCODE_VALIDCODE)
    protected void onActivityResultValidCode(int result, Intent data) {
        // A non-OK validation result leaves this screen open for another attempt.
        if(result == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
