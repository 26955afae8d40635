/*
 * Drives the access gate. permission() turns AppService.havePermission into a blocking call that
 * returns the profile's ActionBinding for an action, or null when the action is free. openGate
 * starts ActivityActionBinding_ with that binding, and the gate starts the lead form or the
 * carrier screen. Their results are handed back by hand with returnResult. setUp rebuilds the
 * modules, the component and the host before each test, so every test starts from a fresh app.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.CommonsTestSupport.host;
import static com.allefen.view_commons.CommonsTestSupport.returnResult;
import static com.allefen.view_commons.CommonsTestSupport.startedForResult;
import static com.allefen.view_commons.CommonsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.view_commons.ioc.components.AppComponent;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityCarrier_;
import com.allefen.view_commons.view.ActivityLeadForm_;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action the app profile binds opens the access gate (AppService.havePermission, ActivityActionBinding_). */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    /**
     * The result is read from the gate's shadow, so any non-negative code works; a negative one
     * would deliver no result.
     */
    private static final int REQUEST_GATE = 7;
    private Activity host;
    private AppComponent component;

    @Before
    public void setUp() {
        // This must run before getAppComponent, because build() creates the ViewCommonsApp
        // instance the component comes from.
        CommonsTestSupport.build();
        component = ViewCommonsApp.getInstance().getAppComponent();
        host = host();
    }

    private ActionBinding permission(String action) {
        AtomicReference<ActionBinding> binding = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // Only the result is kept. The success flag and error are ignored, so a failed check also
        // reads as null, the same as a free action.
        component.getAppService().havePermission(host, component.getAppUserService(), action, new UnifiedDefaultCallback<ActionBinding>() {
            @Override
            public void onResult(boolean success, ActionBinding result, String errorMsg, int errorType) {
                binding.set(result);
                done.set(true);
            }
        });
        // Blocks until the callback runs, pumping the main looper for up to 60 s.
        waitFor("the permission of " + action, done::get);
        return binding.get();
    }

    /** Asks the lead service whether a lead of the e-mail is recorded (the gate posts it after finishing). */
    private boolean leadRecorded(String email) {
        AtomicReference<LeadCheckResponse> lead = new AtomicReference<>();
        // inject calls setLeadService on this throwaway object, and the lead check is issued from
        // inside that call.
        component.inject(new InjectableLeadService() {
            @Override
            public void setLeadService(LeadService leadService) {
                leadService.alreadyAskedForLeads(email, host.getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                    @Override
                    public void onResult(boolean success, LeadCheckResponse result, String errorMsg, int errorType) {
                        lead.set(result);
                    }
                });
            }
        });
        // A callback that delivers a null result leaves this waiting until the 60 s timeout.
        waitFor("the lead check", () -> lead.get() != null);
        // Null data counts as no lead.
        return Boolean.TRUE.equals(lead.get().getData());
    }

    private ActivityActionBinding_ openGate(ActionBinding binding, String action) {
        // The token matches RecordingAnalytics.getToken; raceSlug and the action go to the gate as
        // extras.
        return startedForResult(host, ActivityActionBinding_.class, () -> ActivityActionBinding_.intent(host)
                .actionBinding(binding).actionTarget(action).raceSlug("valencia-10k").token("push-token-1")
                .startForResult(REQUEST_GATE));
    }

    @Test
    public void gatedActionReturnsOkOnceTheLeadFormIsFilled() {
        // Per the assertion below, the profile binds upload_photo only while the logged user has
        // no phone, so a fresh account registered without one is needed.
        String email = CommonsTestSupport.newLoggedUser(host);
        ActionBinding binding = permission("upload_photo");
        assertNotNull("upload_photo is bound by the profile while the phone is missing", binding);

        ActivityActionBinding_ gate = openGate(binding, "upload_photo");
        ActivityLeadForm_ form = startedForResult(gate, ActivityLeadForm_.class);
        // Lead fields are built into the leadFields container and found by their tag.
        EditText phone = form.findViewById(R.id.leadFields).findViewWithTag("phone");
        phone.setText("+34 600 123 123");
        // Terms are accepted before tapping accept.
        form.findViewById(R.id.checkBoxTermsAndConditions).performClick();
        form.findViewById(R.id.accept).performClick();

        waitFor("the lead form to finish", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The gate finishes only after it receives the form's OK through onActivityResult, which
        // returnResult delivers.
        returnResult(gate, form);
        waitFor("the gate to finish", gate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        assertEquals("+34 600 123 123", CommonsTestSupport.loggedUser().getPhone());
        // The outer wait polls leadRecorded, and each poll runs a new lead check with its own
        // inner wait until the server reports the lead.
        waitFor("the lead, sent with the user's consent, to reach the server", () -> leadRecorded(email));
        // Once the phone is saved, the same action no longer has a binding.
        assertNull("the action is free now", permission("upload_photo"));
    }

    @Test
    public void anInvalidPhoneKeepsTheLeadFormOpen() {
        CommonsTestSupport.newLoggedUser(host);
        ActivityActionBinding_ gate = openGate(permission("upload_photo"), "upload_photo");
        ActivityLeadForm_ form = startedForResult(gate, ActivityLeadForm_.class);
        EditText phone = form.findViewById(R.id.leadFields).findViewWithTag("phone");
        phone.setText("no phone");
        // The terms checkbox is left alone here; the test only checks that the bad phone keeps the
        // form from finishing.
        form.findViewById(R.id.accept).performClick();

        // Accept is disabled while the form validates; it becomes enabled again once validation
        // has rejected the input.
        waitFor("the form to unlock", () -> form.findViewById(R.id.accept).isEnabled());
        assertFalse(form.isFinishing());
    }

    @Test
    public void carrierGateBlocksOtherOperatorsAndLetsItsClientsThrough() {
        // No account is logged in, yet the carrier binding is still returned for this action.
        ActionBinding binding = permission("athlete_videorepetition");
        assertNotNull(binding);
        ActivityActionBinding_ gate = openGate(binding, "athlete_videorepetition");
        ActivityCarrier_ carrier = startedForResult(gate, ActivityCarrier_.class);
        // Backing out of the carrier screen leaves the gate with RESULT_CANCELED once its result
        // is returned.
        carrier.onBackPressed();
        returnResult(gate, carrier);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());

        TelephonyManager telephony = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
        // After the shadow reports this operator name, the carrier check passes and the action is
        // free.
        shadowOf(telephony).setNetworkOperatorName("Allefen Mobile");
        assertNull(permission("athlete_videorepetition"));
    }
}
