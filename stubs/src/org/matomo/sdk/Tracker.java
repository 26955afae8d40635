// Stand-in for the Matomo Android SDK's Tracker (org.matomo.sdk, not served; Matomo is an analytics server):
// each tracked hit goes through the registered callbacks (which may change or drop it), gets the site id
// and is handed to Matomo (never to the server address of its builder), which records it instead of sending it.
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    public interface Callback {
        /** @return the hit to track, or null to drop it */
        TrackMe onTrack(TrackMe trackMe);
    }

    private final Matomo matomo;
    private final int siteId;
    private final List<Callback> callbacks = new ArrayList<>();

    Tracker(Matomo matomo, int siteId) {
        this.matomo = matomo;
        this.siteId = siteId;
    }

    public synchronized void addTrackingCallback(Callback callback) {
        callbacks.add(callback);
    }

    public synchronized Tracker track(TrackMe trackMe) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            trackMe = callback.onTrack(trackMe);
            if (trackMe == null) {
                return this;
            }
        }
        trackMe.set(QueryParams.SITE_ID, String.valueOf(siteId));
        matomo.dispatch(trackMe);
        return this;
    }
}
