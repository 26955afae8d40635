/*
 * Exercises the user service's account flows: login, register, password recovery and password
 * change. The service comes from a fresh factory before each test, and the login helper requires
 * the callback to succeed even for refused credentials, so a refusal is read from the "ko" status.
 * The recovery test reads the six-digit code from the last mail the server recorded, uses it as
 * both a token and a password, then changes the password and checks which secrets still log in.
 */
package com.allefen.core_sportmaniacs.service.user;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.stubserver.SportmaniacsApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppUserServiceTest {

    private AppUserService service;

    @Before
    public void setUp() {
        // A new factory per test, so no service instance is shared between tests.
        service = SportmaniacsTestSupport.factory().provideAppUserService();
    }

    /**
     * A refused login still arrives through onSuccess with status "ko", so this assertion only
     * checks that the request completed.
     */
    private ResponseLogin login(String email, String password) {
        SportmaniacsTestSupport.Result<ResponseLogin> result = call(cb -> service.login(
                new Credentials(email, password, "android", "push-token", "device-1", "com.allefen.app_full"), cb));
        assertTrue(result.success);
        return result.data;
    }

    @Test
    public void loginKeepsTheUserAndWrongPasswordIsRefused() {
        ResponseLogin wrong = login("runner@allefen.example", "not-my-password");
        assertEquals("ko", wrong.getStatus());
        assertNull(wrong.getData());
        // After a refused login, loggedUser fails, so no user has been kept.
        assertFalse(call(service::loggedUser).success);

        ResponseLogin ok = login("runner@allefen.example", "secret1");
        assertEquals("ok", ok.getStatus());
        assertEquals("Ana", ok.getData().getUser().getName());

        User logged = SportmaniacsTestSupport.<User>call(service::loggedUser).data;
        // loggedUser returns the same user id that the successful login returned.
        assertEquals(ok.getData().getUser().getId(), logged.getId());
        assertEquals("runner@allefen.example", logged.getEmail());
    }

    @Test
    public void registerThenLogIn() {
        RegisterCredentials credentials = new RegisterCredentials("com.allefen.app_full", "new.runner@allefen.example",
                "longpass", "Marta", "Ruiz", 1);
        // Extra fields can be added to the credentials by key and come back on the user, as the
        // phone assertion below shows.
        credentials.put("phone", "+34 600 111 222");
        ResponseLogin registered = SportmaniacsTestSupport.<ResponseLogin>call(cb -> service.register(credentials, "en", cb)).data;
        assertEquals("ok", registered.getStatus());
        assertEquals("+34 600 111 222", registered.getData().getUser().getPhone());

        ResponseLogin again = SportmaniacsTestSupport.<ResponseLogin>call(cb -> service.register(credentials, "en", cb)).data;
        // Registering the same email again returns no data and a field message on email.
        assertNull(again.getData());
        assertEquals("email", again.getFieldMessage().get(0).getField());

        assertEquals("ok", login("new.runner@allefen.example", "longpass").getStatus());
    }

    @Test
    public void recoveryCodeLogsInAndSetsANewPassword() {
        String email = "recover.me@allefen.example";
        // The result is not checked; the registration only has to exist before recovery.
        SportmaniacsTestSupport.<ResponseLogin>call(cb -> service.register(new RegisterCredentials("com.allefen.app_full", email, "oldpass", "Luis", "Vidal", 0), "en", cb));

        ResponseSavePhoto sent = SportmaniacsTestSupport.<ResponseSavePhoto>call(cb -> service.recoveryPassword(
                new RecoveryPasswordCredentials(email, "http://app-host.example/"), "en", cb)).data;
        assertEquals("ok", sent.getStatus());
        // The code is taken from the mail text the server recorded, matching "code is" followed by
        // six digits; find() must succeed before group(1) is used.
        Matcher code = Pattern.compile("code is (\\d{6})").matcher(SportmaniacsApi.lastMail(email));
        assertTrue(code.find());

        // A malformed token gets status "ko", while the mailed code returns the account's user.
        ResponseLogin wrongToken = SportmaniacsTestSupport.<ResponseLogin>call(cb -> service.validateToken(new TokenCredentials("000000x"), cb)).data;
        assertEquals("ko", wrongToken.getStatus());
        ResponseLogin byLink = SportmaniacsTestSupport.<ResponseLogin>call(cb -> service.validateToken(new TokenCredentials(code.group(1)), cb)).data;
        assertEquals(email, byLink.getData().getUser().getEmail());

        // The recovery code is also accepted as the password for login.
        User user = login(email, code.group(1)).getData().getUser();
        assertNotNull(user);
        ChangePasswordResponse mismatch = SportmaniacsTestSupport.<ChangePasswordResponse>call(cb -> service.changePassword(
                new ChangePasswordCredentials("newpass1", "newpass2"), cb, user.getId())).data;
        // Different new and repeated passwords are refused with status "ko" and at least one
        // message.
        assertEquals("ko", mismatch.getStatus());
        assertNotNull(mismatch.getMessages().get(0).getMessage());
        ChangePasswordResponse changed = SportmaniacsTestSupport.<ChangePasswordResponse>call(cb -> service.changePassword(
                new ChangePasswordCredentials("newpass1", "newpass1"), cb, user.getId())).data;
        assertEquals("ok", changed.getStatus());

        // After the change, the old password and the recovery code are both refused and only the
        // new password works.
        assertEquals("ko", login(email, "oldpass").getStatus());
        assertEquals("ko", login(email, code.group(1)).getStatus());
        assertEquals("ok", login(email, "newpass1").getStatus());
    }
}
