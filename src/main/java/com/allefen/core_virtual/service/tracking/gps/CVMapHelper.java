package com.allefen.core_virtual.service.tracking.gps;

import android.location.Location;

import com.allefen.core_virtual.model.race.CVLatLng;

/**
 * Follows an athlete along the route of a map.
 */
public abstract class CVMapHelper {

    /** addLocation: the route is done, but too much of it was not followed */
    public static final int END_WITH_WARNING = -2;
    /** addLocation: the location is too far from the route */
    public static final int OUT_OF_MAP = -1;
    /** addLocation: the athlete is on the route */
    public static final int ON_MAP = 0;
    /** addLocation: the route is done */
    public static final int END = 1;

    /** Starts following the route from its first point. */
    public abstract void begin();

    /**
     * @return END_WITH_WARNING, OUT_OF_MAP, ON_MAP or END
     */
    public abstract int addLocation(Location location);

    /** @return meters of the route done */
    public abstract double getCurrentDistance();

    /** @return the point of the route where the athlete was last seen */
    public abstract CVLatLng getLastPointChecked();

    /** @return index of the last point of the route passed */
    public abstract long getMinPointIndex();

    public abstract boolean isLocationNearToFirstPoint(Location location);

    /** @return part of the route done, 0 to 1 */
    public abstract double getPercentDone();
}
