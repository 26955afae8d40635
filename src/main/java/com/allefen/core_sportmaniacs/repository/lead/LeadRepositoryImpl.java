/*
 * Passes lead calls through to one data store: notifying leads for a race, or for an event of a
 * race, and checking whether an email was already asked.
 */
package com.allefen.core_sportmaniacs.repository.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.lead.ILeadDataStore;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public class LeadRepositoryImpl {

    private final ILeadDataStore cloud;

    public LeadRepositoryImpl(ILeadDataStore cloud) {
        this.cloud = cloud;
    }

    /**
     * Notifies leads at race level only.
     */
    public void notifyLeads(String idRace, LeadData data, DefaultCallback<LeadResponse> callback) {
        cloud.notifyLeads(idRace, data, callback);
    }

    /**
     * Same as the race-level call, with the event id added; the store chooses the request.
     */
    public void notifyLeads(String idRace, String idEvent, LeadData data, DefaultCallback<LeadResponse> callback) {
        cloud.notifyLeads(idRace, idEvent, data, callback);
    }

    /**
     * Checks by email and race whether leads were already asked, so callers can avoid asking
     * twice.
     */
    public void alreadyAskedForLeads(String email, String idRace, DefaultCallback<LeadCheckResponse> callback) {
        cloud.alreadyAskedForLeads(email, idRace, callback);
    }
}
