package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;

import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * Disk store of the tracking that keeps the current status and payload in memory too, so that
 * they are read from disk only once per process (the store is created again on each use).
 */
public class TrackingDiskCachedDataStore extends TrackingDiskDataStore {

    /** what is cached, for each storage directory */
    private static final Map<String, Cached> CACHE = new HashMap<>();

    private static class Cached {
        CVTrackingStatus status;
        CVTrackingPayload payload;
        boolean payloadLoaded = false;
    }

    private final Cached cached;

    public TrackingDiskCachedDataStore(Context ctx) {
        super(ctx);
        String dir = ctx.getFilesDir().getAbsolutePath();
        synchronized (CACHE) {
            Cached entry = CACHE.get(dir);
            if (entry == null) {
                entry = new Cached();
                CACHE.put(dir, entry);
            }
            cached = entry;
        }
    }

    @Override
    public void setCurrentStatus(CVTrackingStatus status) {
        synchronized (cached) {
            cached.status = status;
            super.setCurrentStatus(status);
        }
    }

    @Override
    public CVTrackingStatus getCurrentStatus() {
        synchronized (cached) {
            if (cached.status == null) {
                cached.status = super.getCurrentStatus();
            }
            return cached.status;
        }
    }

    @Override
    public void setCurrentPayload(CVTrackingPayload payload) {
        synchronized (cached) {
            cached.payload = payload;
            cached.payloadLoaded = true;
            super.setCurrentPayload(payload);
        }
    }

    @Override
    public CVTrackingPayload getCurrentPayload() {
        synchronized (cached) {
            if (!cached.payloadLoaded) {
                cached.payload = super.getCurrentPayload();
                cached.payloadLoaded = true;
            }
            return cached.payload;
        }
    }
}
