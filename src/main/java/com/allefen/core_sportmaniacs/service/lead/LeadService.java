/*
 * Contract for sending lead data for a race, with or without a specific event, and for checking
 * whether an email has already asked for leads of a race, with the answers delivered through
 * callbacks.
 */
package com.allefen.core_sportmaniacs.service.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public interface LeadService {

    void notifyLeads(String idRace, LeadData data, DefaultCallback<LeadResponse> callback);

    void notifyLeads(String idRace, String idEvent, LeadData data, DefaultCallback<LeadResponse> callback);

    void alreadyAskedForLeads(String email, String idRace, DefaultCallback<LeadCheckResponse> callback);
}
