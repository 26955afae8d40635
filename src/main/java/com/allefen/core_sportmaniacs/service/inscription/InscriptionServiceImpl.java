/*
 * Implements InscriptionService by forwarding each call unchanged to InscriptionRepositoryImpl,
 * which passes it on to the data store. It adds no checks, caching or threading, so callbacks
 * arrive however the store delivers them. The one branch of the flow, picking a validation
 * overload by whether a page is given, lives in the repository.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepositoryImpl;

import java.util.HashMap;

public class InscriptionServiceImpl implements InscriptionService {

    /**
     * Concrete repository class, not an interface; it is set once in the constructor.
     */
    private InscriptionRepositoryImpl repository;

    public InscriptionServiceImpl(InscriptionRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void getForm(String eventId, DefaultCallback<FormResponse> callback) {
        repository.getForm(eventId, callback);
    }

    @Override
    public void validateForm(HashMap<String, String> values, String currentGroup, DefaultCallback<PriceDataResponse> callback) {
        // currentGroup passes through as is; null makes the repository validate without a page.
        repository.validateForm(values, currentGroup, callback);
    }

    @Override
    public void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback) {
        // Values are handed on as the same map, so later changes by the caller are not isolated
        // from the request.
        repository.applyForm(eventId, values, callback);
    }
}
