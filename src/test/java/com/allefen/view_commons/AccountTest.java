/*
 * Drives the account screens through the generated intent builders, as the app opens them, against
 * the stub API. Each test builds the support again and takes a host activity, opens a screen for
 * result and picks up the next screen started from it. Success is judged by result codes and
 * extras and by the user left logged in. Refusals are judged by a toast or a field error and by
 * the screen staying open. Screens opened from another one pass their result back with
 * returnResult, innermost first, so the chain ends at the login.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.loggedUser;
import static com.allefen.view_commons.CommonsTestSupport.returnResult;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.stubserver.SportmaniacsApi;
import com.allefen.view_commons.view.ActivityChangePassword_;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityRecoverPassword_;
import com.allefen.view_commons.view.ActivityRegister_;
import com.allefen.view_commons.view.ActivityValidateCode_;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and recover a password, as the app opens them (ActivityLogin_.intent(..)). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The request code the login is opened with from the host.
     */
    private static final int REQUEST_LOGIN = 9;
    private Activity host;

    @Before
    public void setUp() {
        // The support is built anew before the host is taken from it for the test.
        CommonsTestSupport.build();
        host = host();
    }

    private ActivityLogin_ openLogin() {
        // The race and push token extras, as the app passes them; startedForResult then picks up
        // the started login.
        ActivityLogin_.intent(host).race("valencia-10k").token("push-token-1").startForResult(REQUEST_LOGIN);
        return startedForResult(host, ActivityLogin_.class);
    }

    /**
     * The view must be an EditText; any other type of view throws ClassCastException here.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registeredUserLogsIn() {
        ActivityLogin_ login = openLogin();
        // An account from the data set with its own password, which the recovery test leaves
        // untouched.
        type(login, R.id.edittext_email, "runner@allefen.example");
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.login_button).performClick();

        // The login finishes only on success; waitFor polls until it does.
        waitFor("the login to finish", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The default is true, so false proves the extra was written as false for an existing
        // user.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, true));
        assertEquals("u1001", loggedUser().getId());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        ActivityLogin_ login = openLogin();
        type(login, R.id.edittext_email, "runner@allefen.example");
        type(login, R.id.input_password, "not-the-password");
        login.findViewById(R.id.login_button).performClick();

        // A refusal shows up only as a toast, so the test waits for one to appear.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(loggedUser());
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        // nanoTime makes the email unique, so runs against the same server never meet an account
        // that is already there.
        String email = "luis" + System.nanoTime() + "@allefen.example";
        ActivityLogin_ login = openLogin();
        login.findViewById(R.id.register_button).performClick();
        ActivityRegister_ register = startedForResult(login, ActivityRegister_.class);
        type(register, R.id.input_name, "Luis");
        type(register, R.id.input_lastname, "Vidal");
        type(register, R.id.input_email, email);
        type(register, R.id.input_password, "mypass1");
        type(register, R.id.input_password2, "mypass1");
        // Terms must be ticked before accept.
        register.findViewById(R.id.checkBoxTermsAndConditions).performClick();
        register.findViewById(R.id.accept).performClick();

        waitFor("the register to finish", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The register result goes back to the login, which should then finish with the new user
        // extra set. The default of false means true was written.
        returnResult(login, register);
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, false));
        assertEquals(email, loggedUser().getEmail());
    }

    @Test
    public void registerWithAnEmptyFieldIsRefused() {
        // Opened straight from the host with request code 1, with no login before it.
        ActivityRegister_ register = startedForResult(host, ActivityRegister_.class,
                () -> ActivityRegister_.intent(host).race("valencia-10k").startForResult(1));
        // The name is the one field left empty.
        type(register, R.id.input_lastname, "Vidal");
        type(register, R.id.input_email, "nobody@allefen.example");
        type(register, R.id.input_password, "mypass1");
        type(register, R.id.input_password2, "mypass1");
        register.findViewById(R.id.checkBoxTermsAndConditions).performClick();
        register.findViewById(R.id.accept).performClick();

        EditText name = register.findViewById(R.id.input_name);
        // The EditText's grandparent is taken as the TextInputLayout; any other nesting breaks the
        // cast.
        TextInputLayout nameLayout = (TextInputLayout) name.getParent().getParent();
        // String.valueOf turns a missing error into "null", so the assertion fails instead of
        // throwing.
        assertEquals(register.getString(R.string.incomplete_field), String.valueOf(nameLayout.getError()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void recoveryCodeValidatesAndThePasswordChanges() {
        // an account of its own, so that the other tests keep the data set's password
        String email = "forgetful" + System.nanoTime() + "@allefen.example";
        // The account is made through the user service, not the screens, and the test waits for
        // its callback.
        AtomicReference<Boolean> registered = new AtomicReference<>(false);
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService().register(new RegisterCredentials(host.getPackageName(),
                email, "oldpass1", "Eva", "Sanz", 0), "en", new UnifiedDefaultCallback<ResponseLogin>() {
            @Override
            public void onResult(boolean success, ResponseLogin result, String errorMsg, int errorType) {
                registered.set(success);
            }
        });
        waitFor("the account", registered::get);

        ActivityLogin_ login = openLogin();
        login.findViewById(R.id.forgot_password).performClick();
        ActivityRecoverPassword_ recover = startedForResult(login, ActivityRecoverPassword_.class);
        type(recover, R.id.edittext_email, email);
        recover.findViewById(R.id.button_send_code).performClick();

        ActivityValidateCode_ validate = startedForResult(recover, ActivityValidateCode_.class);
        // The stub server's last mail to this address has to carry the code after "code is".
        Matcher code = Pattern.compile("code is (\\d+)").matcher(SportmaniacsApi.lastMail(email));
        assertTrue(code.find());
        type(validate, R.id.edittext_code, code.group(1));
        // The validate screen's button has the same id as the recover screen's.
        validate.findViewById(R.id.button_send_code).performClick();

        ActivityChangePassword_ change = startedForResult(validate, ActivityChangePassword_.class);
        type(change, R.id.edittext_password, "newpass9");
        type(change, R.id.edittext_confirm_password, "newpass9");
        change.findViewById(R.id.button_confirm).performClick();

        waitFor("the password change", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Results go back from the innermost screen outwards: change, validate, recover, then
        // login.
        returnResult(validate, change);
        returnResult(recover, validate);
        returnResult(login, recover);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // the new password is the one the server takes now
        ActivityLogin_ again = openLogin();
        type(again, R.id.edittext_email, email);
        type(again, R.id.input_password, "newpass9");
        again.findViewById(R.id.login_button).performClick();
        waitFor("the login with the new password", again::isFinishing);
        assertNotNull(loggedUser());
    }

    @Test
    public void aWrongRecoveryCodeIsRefused() {
        // Opened directly from the host with the email extra and request code 2.
        ActivityValidateCode_ validate = startedForResult(host, ActivityValidateCode_.class,
                () -> ActivityValidateCode_.intent(host).email("runner@allefen.example").startForResult(2));
        // A code the recovery mail never gave.
        type(validate, R.id.edittext_code, "000000x");
        validate.findViewById(R.id.button_send_code).performClick();

        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(validate.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertFalse(validate.isFinishing());
    }
}
