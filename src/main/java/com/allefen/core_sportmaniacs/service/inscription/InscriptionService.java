/*
 * Declares the inscription steps in order of use: load the form for an event, validate the values
 * entered page by page to get errors and price, then submit them.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public interface InscriptionService {

    void getForm(String eventId, DefaultCallback<FormResponse> callback);

    /**
     * currentGroup may be null to validate without naming a page.
     */
    void validateForm(HashMap<String, String> values, String currentGroup, DefaultCallback<PriceDataResponse> callback);

    /**
     * Submits the values for the event; the callback receives the apply result.
     */
    void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback);
}
