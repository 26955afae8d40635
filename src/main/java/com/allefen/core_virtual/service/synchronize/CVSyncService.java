package com.allefen.core_virtual.service.synchronize;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * Interface that defines the sync service functions
 */
public interface CVSyncService {
    /**
     * Checks if there any pending tracks to sync
     *
     * @param callback callback
     */
    void hasPendingTracksToSync(DefaultCallback<Boolean> callback);

    /**
     * Sync pending tracks archived in the data store
     *
     * @param datastoreId datastore id of the current tracking session; its updated payload is stored again
     *                    as it is synced
     * @param onDone      callback when the process is done
     */
    void syncPendingTracks(Long datastoreId, Runnable onDone);

    /**
     * Starts a new sync process to the given payload. If there is already one running the previous one is aborted
     *
     * @param payload current payload with activity tracking information
     */
    void syncCurrentPayload(CVTrackingPayload payload, DefaultCallback<Boolean> callback);

    /**
     * Stops the current sync process if it is running
     */
    void abortSyncCurrentPayload();

    /**
     * Sends the location of the given athlete
     *
     * @param appId     app id
     * @param athleteId athlete id
     * @param location  location
     */
    void sendLocation(String appId, String athleteId, Location location);

}
