/*
 * Keeps a running pace over roughly the last 100 units of distance along a GPS track. Positions
 * are either fed one at a time through add or recomputed from a CVLocationHelper's stored
 * locations through calculate. Both paths write the same pace100m value: elapsed time divided by
 * 60, then divided by distance. reset clears only that value and leaves the recorded segments and
 * the last position in place.
 */
package com.allefen.core_virtual.model;

import android.util.Log;

import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.service.tracking.gps.CVLocationHelper;
import com.allefen.core_virtual.util.DistanceUtils;

import java.io.Serializable;
import java.util.LinkedList;

public class CVPace implements Serializable {

    private LinkedList<MovementItem> items = new LinkedList<>();

    private double pace100m = 0.0;

    private CVLatLng lastPos = null;
    private long lastPosTime;

    public void reset() {
        pace100m = 0;
    }

    public double get100m() {
        return pace100m;
    }

    /**
     * The first call only records the position. Each later call appends the segment from the
     * previous point and sums segments newest first until the distance reaches 100. For example,
     * newest segments of 50 and 60 with times 20 and 30 give distance 110, time 50 and pace
     * (50/60)/110. If the total is below 100, all segments are used; a total distance of zero
     * leaves the pace unchanged.
     */
    public synchronized void add(CVLatLng pos, long posTime) {
        if (lastPos != null) {
            MovementItem item = new MovementItem(lastPos, pos, posTime - lastPosTime);
            items.add(item);

            double distance = 0;
            long time = 0;
            for (int i = items.size() - 1; i >= 0; --i) {
                item = items.get(i);
                distance += item.distance;
                time += item.time;
                if (distance >= 100) {
                    // Drops the oldest i-1 segments, which leaves one segment older than the
                    // window in the list; nothing is dropped when i is 0 or 1.
                    for (int j = 0; j < (i - 1); ++j) {
                        items.remove(0);
                    }
                    break;
                }
            }

            if (distance > 0) {
                pace100m = (time / 60.0) / distance;
            }
        }
        lastPos = pos;
        lastPosTime = posTime;
    }

    /**
     * Walks the locations newest first, measuring the time span back to each one and checking the
     * distance summed from newer items before adding the current item's distance. The pace is set
     * only once that sum reaches 100; otherwise it keeps its previous value.
     */
    public void calculate(CVLocationHelper location) {
        long lastTime = -1;
        long acumTime = 0;
        double acumDistance = 0;
        for (int i = location.getInternalLocations().size() - 1; i >= 0; --i) {
            CVLocationHelper.InternalLocation item = (CVLocationHelper.InternalLocation) location.getInternalLocations().get(i);

            if (lastTime == -1) {
                lastTime = item.location.getTime();
            } else {
                acumTime = lastTime - item.location.getTime();
            }

            if (acumDistance >= 100) {
                pace100m = (acumTime / 60.0) / acumDistance;
                Log.d(CVPace.class.toString(), "Pace for 100m: " + pace100m);
                break;
            }
            acumDistance += item.distance;
        }
    }

    private static class MovementItem {
        double distance;
        long time;

        public MovementItem(CVLatLng lastPos, CVLatLng pos, long time) {
            distance = DistanceUtils.distance(lastPos.getLat().floatValue(), lastPos.getLng().floatValue(), pos.getLat().floatValue(), pos.getLng().floatValue());
            this.time = time;
        }
    }
}
