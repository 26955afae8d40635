/*
 * Checks the lead service's record-then-check flow for one email and app. alreadyAskedForLeads
 * answers FALSE before notifyLeads records a lead and TRUE after it, so the three calls must run
 * in that order on a server without that email.
 */
package com.allefen.core_sportmaniacs.service.lead;

import static com.allefen.core_sportmaniacs.SportmaniacsTestSupport.RACE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.SportmaniacsTestSupport;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeadServiceTest {

    @Test
    public void recordedLeadIsNotAskedAgain() {
        LeadService service = SportmaniacsTestSupport.factory().provideLeadService();
        String app = "com.allefen.app_full";
        String email = "lead@allefen.example";

        // The check returns a Boolean wrapped in the response data, compared with Boolean.FALSE
        // rather than by primitive.
        assertEquals(Boolean.FALSE, SportmaniacsTestSupport.<LeadCheckResponse>call(cb -> service.alreadyAskedForLeads(email, app, cb)).data.getData());

        // LeadData is filled key by key; the email in it matches the one later checked.
        LeadData lead = new LeadData();
        lead.put("user_id", "u1001");
        lead.put("email", email);
        lead.put("phone", "+34 600 000 000");
        assertTrue(SportmaniacsTestSupport.<LeadResponse>call(cb -> service.notifyLeads(app, RACE, lead, cb)).success);

        // The same email and app now report TRUE, showing the notify call was stored.
        assertEquals(Boolean.TRUE, SportmaniacsTestSupport.<LeadCheckResponse>call(cb -> service.alreadyAskedForLeads(email, app, cb)).data.getData());
    }
}
