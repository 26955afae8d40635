package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;

import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * Disk store of the tracking that keeps the current status and payload in memory too, so that
 * they are read from disk only once per process (the store is created again on each use).
 */
public class TrackingDiskCachedDataStore extends TrackingDiskDataStore {

    private static final Object LOCK = new Object();
    private static CVTrackingStatus cachedStatus;
    private static CVTrackingPayload cachedPayload;
    private static boolean payloadLoaded = false;

    public TrackingDiskCachedDataStore(Context ctx) {
        super(ctx);
    }

    @Override
    public void setCurrentStatus(CVTrackingStatus status) {
        synchronized (LOCK) {
            cachedStatus = status;
            super.setCurrentStatus(status);
        }
    }

    @Override
    public CVTrackingStatus getCurrentStatus() {
        synchronized (LOCK) {
            if (cachedStatus == null) {
                cachedStatus = super.getCurrentStatus();
            }
            return cachedStatus;
        }
    }

    @Override
    public void setCurrentPayload(CVTrackingPayload payload) {
        synchronized (LOCK) {
            cachedPayload = payload;
            payloadLoaded = true;
            super.setCurrentPayload(payload);
        }
    }

    @Override
    public CVTrackingPayload getCurrentPayload() {
        synchronized (LOCK) {
            if (!payloadLoaded) {
                cachedPayload = super.getCurrentPayload();
                payloadLoaded = true;
            }
            return cachedPayload;
        }
    }
}
