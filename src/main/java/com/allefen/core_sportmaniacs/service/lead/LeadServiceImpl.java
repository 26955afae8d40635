/*
 * Implements the lead contract by handing each call, with the same arguments and callback, to the
 * lead repository given at construction. It keeps no state and adds no checks, so results,
 * failures and the thread the callback runs on all come from the repository.
 */
package com.allefen.core_sportmaniacs.service.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepositoryImpl;

public class LeadServiceImpl implements LeadService {

    /**
     * Concrete repository class; a null passed to the constructor only fails, with a
     * NullPointerException, when a method is first called.
     */
    private LeadRepositoryImpl repository;

    public LeadServiceImpl(LeadRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void notifyLeads(String idRace, LeadData data, DefaultCallback<LeadResponse> callback) {
        repository.notifyLeads(idRace, data, callback);
    }

    @Override
    public void notifyLeads(String idRace, String idEvent, LeadData data, DefaultCallback<LeadResponse> callback) {
        repository.notifyLeads(idRace, idEvent, data, callback);
    }

    @Override
    public void alreadyAskedForLeads(String email, String idRace, DefaultCallback<LeadCheckResponse> callback) {
        repository.alreadyAskedForLeads(email, idRace, callback);
    }
}
