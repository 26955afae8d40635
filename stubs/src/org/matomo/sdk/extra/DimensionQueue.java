// Stand-in for the Matomo Android SDK's DimensionQueue (org.matomo.sdk.extra, not served): custom dimensions
// set between hits are added to the next tracked hit ("dimension<id>").
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionQueue {

    private final Map<Integer, String> queue = new LinkedHashMap<>();

    public DimensionQueue(Tracker tracker) {
        tracker.addTrackingCallback(trackMe -> {
            synchronized (queue) {
                for (Map.Entry<Integer, String> dimension : queue.entrySet()) {
                    if (trackMe.get("dimension" + dimension.getKey()) == null) {
                        trackMe.set("dimension" + dimension.getKey(), dimension.getValue());
                    }
                }
                queue.clear();
            }
            return trackMe;
        });
    }

    public void add(int id, String value) {
        synchronized (queue) {
            queue.put(id, value);
        }
    }
}
