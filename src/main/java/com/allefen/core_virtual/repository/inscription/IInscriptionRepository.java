/*
 * Contract for the inscriptions of a race: a remote lookup by race id and match fields, plus
 * reading and saving a single inscription kept locally for a race id.
 */
package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

public interface IInscriptionRepository {
    void get(String id, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    void getLocalInscription(String id, DefaultCallback<CVInscription> callback);

    void putLocalInscription(String id, CVInscription inscription);
}
