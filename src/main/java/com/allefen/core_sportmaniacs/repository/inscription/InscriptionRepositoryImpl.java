/*
 * Passes inscription form calls through to a single data store. It fetches a form, validates
 * values page by page and submits them. It adds only one choice of its own: which validation
 * overload to use.
 */
package com.allefen.core_sportmaniacs.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.inscription.IInscriptionDataStore;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public class InscriptionRepositoryImpl {

    /**
     * All calls go to this one store; nothing is cached here.
     */
    private final IInscriptionDataStore cloud;

    public InscriptionRepositoryImpl(IInscriptionDataStore cloud) {
        this.cloud = cloud;
    }

    public void getForm(String eventId, DefaultCallback<FormResponse> callback) {
        cloud.getForm(eventId, callback);
    }

    public void validateForm(HashMap<String, String> params, String currentSelected, DefaultCallback<PriceDataResponse> callback) {
        // With no current page given, the form is validated without a page. Otherwise the page
        // name goes as the extra argument, for example "payment" gives validateForm(params,
        // "payment", callback).
        if (currentSelected == null) {
            cloud.validateForm(params, callback);
        } else {
            cloud.validateForm(params, currentSelected, callback);
        }
    }

    /**
     * Sends the final values for the event; params are passed on unchanged.
     */
    public void applyForm(String eventId, HashMap<String, String> params, DefaultCallback<ApplyResponse> callback) {
        cloud.applyForm(eventId, params, callback);
    }
}
