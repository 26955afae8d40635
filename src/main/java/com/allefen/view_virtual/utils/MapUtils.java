package com.allefen.view_virtual.utils;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackItem;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * 256 px is the width and height of the whole world at zoom 0. LN2 turns natural logs into
     * base-2 logs.
     */
    private final static int ZOOM_MAX = 21;
    private final static int WORLD_PX_HEIGHT = 256;
    private final static int WORLD_PX_WIDTH = 256;
    private final static double LN2 = .6931471805599453;
    /**
     * Convert a list of {@link Point}s into CVMap which is a list of {@link CVLatLng}s
     * @param points list of Points
     * @return CVMap which is part of CVRace
     */
    public static CVMap toCVMap(@NonNull List<Point> points){
        // Points that fail to convert, for example one with a null lat, are logged and skipped, so
        // the route can be shorter than the input.
        ArrayList<CVLatLng> cvLatLngs = new ArrayList<>();
        for (Point point : points) {
            try {
                cvLatLngs.add(toCVLatLng(point));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //Wrap the converted points in a CVMap
        CVMap cvMap = new CVMap();
        cvMap.setRoute(cvLatLngs);
        return cvMap;
    }

    /**
     * Convert a {@link Point} into a {@link CVLatLng}
     * @param point Point to convert
     * @return related CVLatLng from 'point'
     */
    private static CVLatLng toCVLatLng(@NonNull Point point){
        CVLatLng cvLatLng = new CVLatLng();
        // Narrowing to float keeps roughly 7 significant digits, about a metre of precision at
        // these magnitudes.
        cvLatLng.setLat((float) point.getLat().doubleValue());
        cvLatLng.setLng((float) point.getLng().doubleValue());
        return cvLatLng;
    }

    /**
     * Convert a {@link CVLatLng} into a {@link com.google.android.gms.maps.model.LatLng}
     * @param cvLatLng to convert
     * @return related LatLng from CVLatLng
     */
    public static LatLng toLatLng(@NonNull CVLatLng cvLatLng){
        return new LatLng(cvLatLng.getLat(), cvLatLng.getLng());
    }

    /**
     * Convert a {@link CVMap} into a List of {@link LatLng}
     * @param cvMap to convert
     * @return List of LatLng
     */
    public static List<LatLng> toLatLng(CVMap cvMap){
        List<LatLng> latLngs = new ArrayList<>();
        // A null map or route yields an empty list, never null.
        if (cvMap != null && cvMap.getRoute() != null)
            for (CVLatLng cvLatLng : cvMap.getRoute()){
                try {
                    latLngs.add(toLatLng(cvLatLng));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        return latLngs;
    }

    /**
     * Convert a {@link Location} to a {@link LatLng}
     * @param location Location to convert
     * @return LatLng
     */
    public static LatLng toLatLng(@NonNull Location location){
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Convert a {@link CVLatLng} to a {@link Location}
     * @param cvLatLng CVLatLng to convert
     * @return Location
     */
    public static Location toLocation(@NonNull CVLatLng cvLatLng){
        // Only latitude and longitude are set. The provider is empty, with no time or accuracy.
        Location l = new Location("");
        l.setLatitude(cvLatLng.getLat());
        l.setLongitude(cvLatLng.getLng());
        return l;
    }

    /**
     * Get the zoom level for a bounding box and the width and height available on the screen
     * @param bounds Bounding box
     * @param width Width of available space on screen
     * @param height Height of available space on screen
     * @return Zoom level max. to fill 'width' and 'height' from 'bounds'
     */
    public static int getBoundsZoomLevel(LatLngBounds bounds, int width, int height) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        // Mercator height of the box as a share of the whole world height.
        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        double lngDiff = ne.longitude - sw.longitude;
        // A negative difference means the box crosses the 180th meridian. For example, sw 170 and
        // ne -170 give -340 + 360 = 20, so 20/360.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        double latZoom = zoom(height, WORLD_PX_HEIGHT, latFraction);
        double lngZoom = zoom(width, WORLD_PX_WIDTH, lngFraction);

        // Takes the smaller zoom so the box fits both ways, then caps it at ZOOM_MAX.
        return Math.min(Math.min((int) latZoom, (int) lngZoom), ZOOM_MAX);
    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        // Mercator y for the latitude. The clamp to ±π (about ±85°) keeps the poles from reaching
        // infinity.
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(int mapPx, int worldPx, double fraction) {
        // A zero span, such as a single point, would divide by zero, so 0.1 is used instead.
        if (fraction == 0)
            fraction = .1f;
        // Example: 1080 px over a span of 0.01 gives 1080 / 256 / 0.01 ≈ 421.9, log2 ≈ 8.72,
        // floored to 8. A mapPx of 0 gives negative infinity.
        return Math.floor(Math.log((float) mapPx / worldPx / fraction) / LN2);
    }
    /**
     * Convert a {@link CVTrackItem} to a {@link Location}
     * @param cvTI Cv track to convert
     * @return Location
     */
    public static Location toLocation(@NonNull CVTrackItem cvTI){
        Location l = new Location("");
        l.setLatitude(cvTI.getLat());
        l.setLongitude(cvTI.getLon());
        return l;
    }
}
