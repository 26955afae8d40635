/*
 * Fetches an inscription from a cloud store and mirrors each successful result into a disk store,
 * and also reads or writes that disk copy directly. get is the only method that consults the
 * cloud. putLocalInscription stores data in the same single-element response shape that get
 * caches.
 */
package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.datastore.inscription.InscriptionDataStore;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.ArrayList;
import java.util.HashMap;

public class InscriptionRepository implements IInscriptionRepository {
    private final InscriptionDataStore cloud;
    private final InscriptionDataStore disk;

    public InscriptionRepository(InscriptionDataStore cloud, InscriptionDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void get(String id, HashMap<String, String> data, final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        cloud.get(id, data, new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> item) {
                // if null or empty return null
                CVGetStorageResponse<CVInscription> returnRes = item;
                // An OK response with no data becomes null, so both the disk copy and the caller
                // see null rather than an empty list. A non-OK response passes through unchanged.
                if (item != null && item.getCVResult().isOk() && (item.getData() == null || item.getData().size() == 0)) {
                    returnRes = null;
                }
                // The result is written to disk before the caller is notified. A cloud failure
                // skips this step and leaves the previous disk copy in place.
                disk.getBounced(id, data, returnRes);
                callback.onSuccess(returnRes);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                callback.onFailure(errorMsg, errorCode);
            }
        });
    }

    @Override
    public void getLocalInscription(String id, final DefaultCallback<CVInscription> callback) {
        disk.get(id, new HashMap<String, String>(), new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> item) {
                if (item == null || item.getData() == null) {
                    // A missing response or null list is routed to this callback's own onFailure,
                    // which forwards it to the caller with a null message and code 0.
                    onFailure(null, 0);
                } else {
                    // An empty list yields success with null; otherwise only the first inscription
                    // is returned.
                    callback.onSuccess(item.getData().size() == 0 ? null : item.getData().get(0));
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                callback.onFailure(errorMsg, errorCode);
            }
        });
    }

    @Override
    public void putLocalInscription(String id, CVInscription inscription) {
        if (inscription != null) {
            CVGetStorageResponse<CVInscription> res = new CVGetStorageResponse<>();
            ArrayList<CVInscription> arr = new ArrayList<>();
            arr.add(inscription);
            res.setData(arr);
            disk.getBounced(id, null, res);
        }else {
            // A null inscription stores a null response in place of a wrapped list.
            disk.getBounced(id, null, null);
        }
    }
}
