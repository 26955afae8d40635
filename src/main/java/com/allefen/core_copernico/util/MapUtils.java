/*
 * Converts model Points into Google Maps LatLng values, one at a time or as a list.
 */
package com.allefen.core_copernico.util;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.model.Point;

import java.util.ArrayList;

public class MapUtils {

    public static LatLng createLatLngFromPoint(Point point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    public static ArrayList<LatLng> convertArrayPointsToLatLng(ArrayList<Point> arrayPoints) {
        ArrayList<LatLng> arrayLatLng = new ArrayList<>();
        // A null list gives an empty list.
        if (arrayPoints != null) {
            for (Point point : arrayPoints) {
                arrayLatLng.add(createLatLngFromPoint(point));
            }
        }

        return arrayLatLng;
    }
}
