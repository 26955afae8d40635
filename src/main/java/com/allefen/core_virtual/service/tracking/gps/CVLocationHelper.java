package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;

import com.allefen.core_virtual.util.DistanceUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The last locations accepted by a tracking, each with the distance walked from the previous one.
 */
public class CVLocationHelper {

    private static final int MAX_LOCATIONS = 100;

    private final LinkedList<InternalLocation> internalLocations = new LinkedList<>();

    public static class InternalLocation {
        public final Location location;
        /** meters from the previous location */
        public final double distance;

        InternalLocation(Location location, double distance) {
            this.location = location;
            this.distance = distance;
        }
    }

    /**
     * @return meters from the previous location (0 for the first one)
     */
    public synchronized double addLocation(Location location) {
        double distance = internalLocations.isEmpty() ? 0 :
                DistanceUtils.distance(internalLocations.getLast().location, location);
        internalLocations.add(new InternalLocation(new Location(location), distance));
        while (internalLocations.size() > MAX_LOCATIONS) {
            internalLocations.removeFirst();
        }
        return distance;
    }

    public synchronized List<InternalLocation> getInternalLocations() {
        return new LinkedList<>(internalLocations);
    }

    public synchronized void reset() {
        internalLocations.clear();
    }
}
