/*
 * Declares how lead data is sent for a race, optionally narrowed to one event, and how to ask
 * whether an email was already asked for leads.
 */
package com.allefen.core_sportmaniacs.datastore.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public interface ILeadDataStore {

    void notifyLeads(String idRace, LeadData data, DefaultCallback<LeadResponse> defaultCallback);

    /**
     * Same as the two-key form plus an event id, for leads tied to one event of the race.
     */
    void notifyLeads(String idRace, String idEvent, LeadData data, DefaultCallback<LeadResponse> defaultCallback);

    void alreadyAskedForLeads(String email, String idRace, DefaultCallback<LeadCheckResponse> defaultCallback);
}
