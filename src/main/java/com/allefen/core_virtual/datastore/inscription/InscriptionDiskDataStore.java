/*
 * Keeps one saved inscription response per race id in a file on the device, through the generic
 * disk store: get reads it back, and getBounced writes it, or deletes it when given null. The
 * match fields argument is ignored by both methods, so there is one file per id whatever the
 * fields.
 */
package com.allefen.core_virtual.datastore.inscription;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.io.File;
import java.util.HashMap;

/**
 * The inscription of the athlete kept on the device for each race.
 */
public class InscriptionDiskDataStore extends DiskGenericDataStore implements InscriptionDataStore {

    private static final String PREFIX = "cv_inscription_";

    public InscriptionDiskDataStore(Context context) {
        super(context, PREFIX, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void get(String id, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        File file = getFile(id);
        // A missing file is reported as a failure with a null message and status 0, not as an
        // empty result.
        if (!file.exists()) {
            callback.onFailure(null, 0);
            return;
        }
        // A class literal cannot carry a type argument, so the raw class is cast through a
        // wildcard to the generic type.
        read(file, callback, (Class<CVGetStorageResponse<CVInscription>>) (Class<?>) CVGetStorageResponse.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getBounced(String id, HashMap<String, String> data, CVGetStorageResponse<CVInscription> response) {
        File file = getFile(id);
        if (response == null) {
            // If the file cannot be deleted now, it is scheduled for deletion when the JVM exits.
            if (file.exists() && !file.delete()) {
                file.deleteOnExit();
            }
        } else {
            // Overwrites any earlier answer kept for this id.
            write(file, response, (Class<CVGetStorageResponse<CVInscription>>) (Class<?>) CVGetStorageResponse.class);
        }
    }
}
