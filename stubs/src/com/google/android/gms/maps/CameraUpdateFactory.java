// Stand-in for Google Maps' CameraUpdateFactory (Play services maps can't run here). Bounds are fitted to a
// viewport of the given size (or 1080x1920 px) with the Web-Mercator zoom formula.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        // Bearing and tilt are reset to 0 here, whereas the Maps SDK moves only the target and
        // keeps the current zoom, bearing and tilt.
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom, 0, 0), null);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom, 0, 0), null);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom, 0, 0), null);
    }

    public static CameraUpdate zoomIn() {
        // The zoom is not clamped here, so repeated calls can go past getMaxZoomLevel or below
        // getMinZoomLevel; the Maps SDK keeps the zoom within those limits.
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom + 1, 0, 0), null);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom - 1, 0, 0), null);
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(map -> position, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, DEFAULT_WIDTH, DEFAULT_HEIGHT, padding);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> new CameraPosition(bounds.getCenter(),
                Math.min(map.getMaxZoomLevel(), fitZoom(bounds, Math.max(1, width - 2 * padding), Math.max(1, height - 2 * padding))), 0, 0), bounds);
    }

    private static float fitZoom(LatLngBounds bounds, int width, int height) {
        double latFraction = (latRad(bounds.northeast.latitude) - latRad(bounds.southwest.latitude)) / Math.PI;
        double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        double latZoom = latFraction <= 0 ? 21 : Math.log(height / 256.0 / latFraction) / Math.log(2);
        double lngZoom = lngFraction <= 0 ? 21 : Math.log(width / 256.0 / lngFraction) / Math.log(2);
        return (float) Math.max(0, Math.min(latZoom, lngZoom));
    }

    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }
}
