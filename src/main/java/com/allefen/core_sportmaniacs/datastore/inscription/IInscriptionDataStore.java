/*
 * Declares the inscription steps for an event: fetch its form, validate or price a map of field
 * values, then apply it. Every result arrives through a DefaultCallback.
 */
package com.allefen.core_sportmaniacs.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public interface IInscriptionDataStore {

    void getForm(String eventId, DefaultCallback<FormResponse> defaultCallback);

    void validateForm(HashMap<String, String> params, DefaultCallback<PriceDataResponse> defaultCallback);

    /**
     * This overload adds the currently selected entry and takes a raw DefaultCallback, so the
     * result type is not fixed by its signature.
     */
    void validateForm(HashMap<String, String> params, String currentSelected, DefaultCallback defaultCallback);

    void getPrice(HashMap<String, String> params, DefaultCallback<PriceDataResponse> defaultCallback);

    /**
     * Unlike validation and pricing, applying needs the event id beside the field map.
     */
    void applyForm(String eventId, HashMap<String, String> params, DefaultCallback<ApplyResponse> defaultCallback);
}
