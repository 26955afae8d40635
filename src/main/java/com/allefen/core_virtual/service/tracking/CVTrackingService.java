/*
 * Defines the tracking contract: starting a track from a distance or from a map, go, stop and end
 * commands, sound control, and asynchronous queries whose answers arrive through DefaultCallback.
 * It also holds the current tracking payload and a list of listeners. Implementations report
 * events by passing a NotificationAction to notifyListeners, which runs it against each registered
 * listener in registration order and drops any listener whose callback throws.
 */
package com.allefen.core_virtual.service.tracking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class CVTrackingService {

    protected CVTrackingPayload trackingPayload;
    /**
     * Listeners are kept in registration order. Registering the same listener twice keeps both
     * entries, so it is then notified twice per event.
     */
    private LinkedList<CVTrackingServiceListener> listeners = new LinkedList<>();

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    public void setTrackingPayload(CVTrackingPayload trackingPayload) {
        this.trackingPayload = trackingPayload;
    }

    public void registerListener(CVTrackingServiceListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes every entry equal to the listener, so repeated registrations all go at once. An
     * unknown listener leaves the list unchanged.
     */
    public void unregisterListener(CVTrackingServiceListener listener) {
        Iterator<CVTrackingServiceListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            CVTrackingServiceListener l = iterator.next();
            if (l.equals(listener)) {
                iterator.remove();
            }
        }
    }

    /**
     * The explicit iterator lets a failing listener be removed in the middle of the loop without a
     * ConcurrentModificationException.
     */
    void notifyListeners(NotificationAction action) {
        Iterator<CVTrackingServiceListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            CVTrackingServiceListener next = iterator.next();
            try {
                action.action(next);
            } catch (Exception e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    public abstract void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback);

    public abstract void startTracking(long distance);

    public abstract void startTracking(CVMap map);

    public abstract void go();

    public abstract void stopTracking(boolean clearStatus);

    public abstract void endTracking();

    public abstract void getLastTrackedInfo(DefaultCallback<CVTrackList> callback);

    public abstract void getLastTrackedList(DefaultCallback<CVTrackList> callback);

    public abstract void setSoundEnabled(boolean enabled);

    public abstract void getTrainings(String athleteId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback);

    public abstract void calculateTrackListDistance(CVTrackList trackList, DefaultCallback<Double> callback);

    /**
     * Single-method interface, so callers can pass a lambda or method reference that names the
     * listener method to call.
     */
    interface NotificationAction {
        void action(CVTrackingServiceListener listener);
    }
}
