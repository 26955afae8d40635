/*
 * Contract for a tracking store in three parts. One live track is built by initStorage, repeated
 * addPoint calls and closeStorage, and read back with getInfo or getAll. Separately, the store
 * keeps the current status and payload, and it holds archived tracks addressed by a long id.
 * archive hands back through its callback the id that the other archive methods take.
 */
package com.allefen.core_virtual.datastore.tracking;

import android.util.Pair;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.ArrayList;

public interface TrackingDataStore {
    void closeStorage();

    CVTrackList getInfo();

    void setInfo(CVTrackList info);

    CVTrackList getAll();

    void initStorage();

    boolean addPoint(CVTrackItem item);

    CVTrackingStatus getCurrentStatus();

    void setCurrentStatus(CVTrackingStatus status);

    CVTrackingPayload getCurrentPayload();

    void setCurrentPayload(CVTrackingPayload payload);

    /**
     * The text argument is stored alongside the payload, and the callback receives the new archive
     * id.
     */
    void archive(CVTrackingPayload trackingPayload, String stringBuilder, DefaultCallback<Long> callback);

    void updateArchived(long trackingId, CVTrackingPayload trackingPayload, DefaultCallback callback);

    void getArchived(long trackingId, DefaultCallback<Pair<CVTrackingPayload, String>> callback);

    void archivedList(DefaultCallback<ArrayList<Long>> callback);

    void removeArchived(long trackingId, DefaultCallback callback);
}
