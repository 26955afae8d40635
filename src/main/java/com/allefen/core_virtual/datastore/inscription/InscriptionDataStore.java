package com.allefen.core_virtual.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

public interface InscriptionDataStore {
    /**
     * @param id   race id
     * @param data fields of the inscription that identify the athlete
     */
    void get(String id, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    /**
     * Keeps the answer got for the race (null forgets it).
     */
    void getBounced(String id, HashMap<String, String> data, CVGetStorageResponse<CVInscription> response);
}
