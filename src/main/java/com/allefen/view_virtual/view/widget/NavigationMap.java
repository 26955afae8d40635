/*
 * Draws a race route on a Google map with overlay markers for the start point, a "good location"
 * point, the user's position, the goal, and a dotted go-back line, and keeps the camera framed on
 * them. Each overlay is paired with a MarkerStatus or PolyLineStatus that caches visibility,
 * position and rotation and holds the real map object weakly. Setters can run before an object
 * exists, and apply() replays the cached state once to() attaches it. updateCamera() gathers the
 * visible, positioned overlays and either fits them in a bounds view (2D) or frames them tilted
 * with a bearing (3D). setViewMode() swaps which of the paired 2D/3D markers is shown.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.core_virtual.model.race.CVLatLng;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.MapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationMap extends ResultMap {

    /**
     * In 3D mode the start POI is left out of camera framing, and the camera uses cameraBearing
     * and a tilt of DEGREES_3D.
     */
    public enum ViewMode {
        FOCUS_TO_LOCATIONS_2D,
        FOCUS_MY_LOCATION_3D
    }

    /**
     * Starts in 2D, which matches the initial visibilities set in initialize(): the 2D markers are
     * shown and the 3D markers are hidden.
     */
    private ViewMode viewMode = ViewMode.FOCUS_TO_LOCATIONS_2D;

    /**
     * These are created at construction so that callers may set visibility or position before the
     * markers exist; apply() later pushes the cached values onto the marker.
     */
    private MarkerStatus myPositionMarkerStatus;
    private MarkerStatus myPositionMarker3DStatus;
    private MarkerStatus poiStartStatus;
    private MarkerStatus poiGoodLocationStatus;
    private MarkerStatus goalMarker2DStatus;
    private MarkerStatus goalMarker3DStatus;

    private PolyLineStatus goBackPolylineStatus;

    /**
     * Null means the marker has not been created yet or was removed; the setters use that to
     * decide whether to build a new marker or only move the existing one.
     */
    private Marker poiStart = null;
    private Marker poiGoodLocation = null;

    private Marker goalMarker3D;
    private Marker myPositionMarker3D;

    private Polyline trackTraveledPolyline;
    private Polyline goBackPolyline;

    /**
     * Bearing in degrees, applied only to 3D camera positions.
     */
    private int cameraBearing = 0;

    /**
     * Tilt in degrees for the 3D camera.
     */
    private final int DEGREES_3D = 60;

    private int trackColorGray, trackColorPrimary;

    public NavigationMap(@NonNull Context context) {
        super(context);
        initialize();
    }

    public NavigationMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NavigationMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * The good-location POI, the go-back line and both 3D markers start hidden, so they stay
     * invisible after creation until a visibility setter or setViewMode() shows them.
     */
    private void initialize() {
        myPositionMarkerStatus = new MarkerStatus(true);
        myPositionMarker3DStatus = new MarkerStatus(false);
        poiStartStatus = new MarkerStatus(true);
        poiGoodLocationStatus = new MarkerStatus(false);
        goalMarker2DStatus = new MarkerStatus(true);
        goalMarker3DStatus = new MarkerStatus(false);

        trackColorGray = ContextCompat.getColor(getContext(), R.color.grannySmith);
        trackColorPrimary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        goBackPolylineStatus = new PolyLineStatus(false);
    }

    @Override
    protected void onGoogleMapsReady() {
        super.onGoogleMapsReady();
        // Turns off 3D buildings and applies the dark raw style once the base class has finished
        // its own map setup.
        googleMapRef.setBuildingsEnabled(false);
        googleMapRef.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), com.allefen.view_commons.R.raw.map_style_dark));
    }

    @Override
    protected void setRaceMapRoute(List<LatLng> mapPoints, GoogleMap googleMap) {
        if (mapPoints != null) {
            // A wider (90) translucent black line is drawn first, so the 50-wide primary route on
            // top of it shows a dark border.
            googleMap.addPolyline(new PolylineOptions().addAll(mapPoints).color(0x40000000).width(90));
            trackPolyline = googleMap.addPolyline(new PolylineOptions()
                    .addAll(mapPoints)
                    .color(trackColorPrimary)
                    .width(50));
        }

        // Polilínea trackTraveledPolyline
        if (mapPoints != null && mapPoints.size() > 0) {
            // Drawn last and narrowest, so it sits above the route; setPointsCleared() later
            // replaces its single starting point with the path still ahead.
            trackTraveledPolyline = googleMap.addPolyline(new PolylineOptions()
                    .add(mapPoints.get(0))
                    .color(trackColorPrimary)
                    .width(30));
        }
    }

    public void setGoodLocationPOI(CVLatLng poiGoodLocation) {
        // A null location removes the marker, marks it hidden and detaches it, then reframes the
        // camera without it.
        if (poiGoodLocation == null) {
            poiGoodLocationStatus.remove()
                    .setVisible(false);
            this.poiGoodLocation = null;

            updateCamera();
            return;
        }

        secureAction(() -> {
            // The marker is built only once; later calls only move it through the status object.
            if (this.poiGoodLocation == null) {
                View markerPoiGoodLocation = loadMarkerView(getContext(), R.layout.vv_map_poi_good, 48);
                Marker marker = googleMapRef.addMarker(new MarkerOptions()
                        .position(new LatLng(poiGoodLocation.getLat().floatValue(), poiGoodLocation.getLng().floatValue()))
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(markerPoiGoodLocation)))
                        .anchor(.5f, 1f));
                this.poiGoodLocation = marker;
                // apply() pushes the cached visibility, which is false unless
                // setGoodLocationPOIVisible(true) ran first, so a freshly built marker may start
                // hidden.
                poiGoodLocationStatus.to(marker).apply();
            }

            // Storing the position also lets isVisible() return true, so updateCamera() can
            // include this point.
            poiGoodLocationStatus.setPosition(new LatLng(poiGoodLocation.getLat().floatValue(), poiGoodLocation.getLng().floatValue()));

            updateCamera();
        });
    }

    /**
     * This changes whether the point counts for camera framing, but the camera is only reframed on
     * the next updateCamera() call.
     */
    public void setGoodLocationPOIVisible(boolean visible) {
        poiGoodLocationStatus.setVisible(visible);
    }

    /**
     * Draws a gray dotted geodesic line between two points, creating it on the first call and only
     * moving its two endpoints on later calls.
     */
    public void setGoBackLine(LatLng from, LatLng to) {
        secureAction(() -> {
            if (goBackPolyline == null) {
                List<PatternItem> pattern = new ArrayList<>();
                pattern.add(new Dot());
                PolylineOptions goBackPolylineOptions = new PolylineOptions()
                        .add(from, to)
                        .color(trackColorGray)
                        .width(20)
                        .geodesic(true)
                        .pattern(pattern);
                goBackPolyline = googleMapRef.addPolyline(goBackPolylineOptions);
                // apply() hides the new line because the status starts invisible;
                // setGoBackLineVisible(true) must be called to show it.
                goBackPolylineStatus.to(goBackPolyline).setPoints(from, to).apply();
            } else {
                goBackPolylineStatus.setPoints(from, to);
            }
        });
    }

    public void setGoBackLineVisible(boolean visible) {
        goBackPolylineStatus.setVisible(visible);
    }

    public void setStartPOI(LatLng startPosition, int startPOIRotation) {
        // Same null handling as setGoodLocationPOI: remove, hide, detach and reframe.
        if (startPosition == null) {
            poiStartStatus.remove()
                    .setVisible(false);
            poiStart = null;

            updateCamera();
            return;
        }

        secureAction(() -> {
            if (poiStart == null) {
                View markerPoiStart = loadMarkerView(getContext(), R.layout.vv_map_poi_start, 42);
                // The rotation is set only when the marker view is first rendered; later calls
                // move the marker but keep its original rotation.
                markerPoiStart.findViewById(com.allefen.view_commons.R.id.marker_exit_image).setRotation(startPOIRotation);

                Marker marker = googleMapRef.addMarker(new MarkerOptions()
                        .position(startPosition)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(markerPoiStart)))
                        .anchor(.5f, .5f));

                poiStart = marker;
                // setPosition stores the value, to() attaches the marker, and apply() then pushes
                // visibility, rotation and that position onto it.
                poiStartStatus.setPosition(startPosition)
                              .to(marker)
                              .apply();
            } else {
                poiStartStatus.setPosition(startPosition);
            }

            updateCamera();
        });
    }

    public void setStartPOIVisible(boolean visible) {
        poiStartStatus.setVisible(visible);
    }

    /**
     * Fits the camera around several points, with 40 dp of padding taken from dpToPx(40); nothing
     * happens when getLatLngBounds returns null.
     */
    private void centerCamera(List<LatLng> points) {
        LatLngBounds bounds = getLatLngBounds(points);

        if (bounds != null) {
            try {
                if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
                    googleMapRef.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(40)));
                } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
                    // In 3D the bounds fit is done instantly, after stopping any running
                    // animation, only to obtain a zoom level that frames the points. The second
                    // move then keeps that zoom, centers on the bounds, and adds bearing and tilt.
                    googleMapRef.stopAnimation();
                    googleMapRef.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(40)));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(bounds.getCenter())
                            .zoom(googleMapRef.getCameraPosition().zoom)
                            .bearing(cameraBearing)
                            .tilt(DEGREES_3D)
                            .build();

                    googleMapRef.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                }
            } catch (Exception safetyCatch) {
                // If any camera call throws, the camera falls back to a single-point view of the
                // bounds center; a second failure is only logged.
                try {
                    // Fall back to centering on the bounds' midpoint.
                    _setCameraPosition(bounds.getCenter());
                } catch (Exception superSafetyCatch) {
                    superSafetyCatch.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-point framing: 2D animates to the map's maximum zoom, while 3D uses one level below
     * the maximum together with bearing and tilt.
     */
    private void _setCameraPosition(LatLng point) {
        if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
            googleMapRef.animateCamera(CameraUpdateFactory.newLatLngZoom(point, googleMapRef.getMaxZoomLevel()));
        } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(point)
                    .zoom(googleMapRef.getMaxZoomLevel() - 1)
                    .bearing(cameraBearing)
                    .tilt(DEGREES_3D)
                    .build();

            googleMapRef.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Builds the list of points to frame. Two or more points use centerCamera(), exactly one uses
     * _setCameraPosition(), and none leaves the camera where it is. For example, in 3D with the 3D
     * position marker and the good-location POI visible, there are two points, so the tilted
     * bounds path runs. Goal markers are never framed.
     */
    @Override
    protected void updateCamera() {
        List<LatLng> positions = new ArrayList<>();

        if (poiStartStatus.isVisible() && viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D)
            positions.add(poiStartStatus.getPosition());

        if (poiGoodLocationStatus.isVisible())
            positions.add(poiGoodLocationStatus.getPosition());

        if (myPositionMarkerStatus.isVisible())
            positions.add(myPositionMarkerStatus.getPosition());

        if (myPositionMarker3DStatus.isVisible())
            positions.add(myPositionMarker3DStatus.getPosition());

        secureAction(() -> {
            if (positions.size() > 1) {
                centerCamera(positions);
            } else if (positions.size() > 0) {
                _setCameraPosition(positions.get(0));
            }
        });
    }

    /**
     * Each call reframes the camera right away; the bearing only has an effect in 3D mode.
     */
    public void setCameraBearing(int cameraBearing) {
        this.cameraBearing = cameraBearing;
        updateCamera();
    }

    public void setViewMode(ViewMode viewMode) {
        // Setting the mode it already has does nothing, so no markers are toggled and the camera
        // is not reframed.
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;

            secureAction(() -> {
                if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
                    // Because only one of the two position statuses stays visible, updateCamera()
                    // frames exactly one copy of the user's position.
                    myPositionMarkerStatus.setVisible(true);
                    myPositionMarker3DStatus.setVisible(false);

                    goalMarker2DStatus.setVisible(true);
                    goalMarker3DStatus.setVisible(false);
                } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
                    myPositionMarkerStatus.setVisible(false);
                    myPositionMarker3DStatus.setVisible(true);

                    goalMarker2DStatus.setVisible(false);
                    goalMarker3DStatus.setVisible(true);
                }

                updateCamera();
            });
        }
    }

    @Override
    protected void updateLocationMarker(LatLng myPosition, float locationAccuracy) {
        if (myPositionMarker == null) {
            Marker marker = googleMapRef.addMarker(new MarkerOptions()
                    .position(myPosition)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos, 24)))
                    .anchor(.5f, .5f));
            myPositionMarker = marker;
            myPositionMarkerStatus.to(marker)
                                  .setPosition(myPosition)
                                  .setRotation(locationAccuracy)
                                  .apply();
        } else {
            myPositionMarkerStatus.setPosition(myPosition)
                                  .setRotation(locationAccuracy);
        }

        if (myPositionMarker3D == null) {
            Marker marker = googleMapRef.addMarker(new MarkerOptions()
                    .position(myPosition)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos_3d, 64)))
                    .anchor(.5f, .5f));
            myPositionMarker3D = marker;
            myPositionMarker3DStatus.to(marker)
                                    .setPosition(myPosition)
                                    .apply();
        } else
            myPositionMarker3DStatus.setPosition(myPosition);
    }

    /**
     * Fills the top polyline with the current position (when given) followed by the route points
     * after currentPointIndex. The start index is min(max(0, i+1), size-1). With 10 points and
     * i=3, points 4 to 9 are used; with i=20 only the last point is used; with i=-5 the whole
     * route is used.
     */
    public void setPointsCleared(long currentPointIndex, CVLatLng currentPos) {
        List<LatLng> traveledPoints = new ArrayList<>();

        if (currentPos != null)
            traveledPoints.add(MapUtils.toLatLng(currentPos));

        traveledPoints.addAll(mapPoints.subList((int) Math.min(Math.max(0, currentPointIndex + 1), mapPoints.size() - 1), mapPoints.size()));

        if (trackTraveledPolyline != null)
            trackTraveledPolyline.setPoints(traveledPoints);

        // Once progress is past the first point, the full track turns gray so that only the
        // remaining path stays primary-colored; an index of 0 or less restores the primary color.
        // The color checks skip redundant setColor calls.
        if (currentPointIndex > 0) {
            if (trackPolyline != null && trackPolyline.getColor() != trackColorGray)
                trackPolyline.setColor(trackColorGray);
        } else {
            if (trackPolyline != null && trackPolyline.getColor() != trackColorPrimary)
                trackPolyline.setColor(trackColorPrimary);
        }
    }

    @Override
    protected void setRaceMapPoints(List<LatLng> mapPoints, GoogleMap googleMap) {
        super.setRaceMapPoints(mapPoints, googleMap);

        // The goal markers are bound only when the route has at least two points; the finish is
        // the last point. goalMarker is inherited from the base class and is bound to the 2D
        // status here.
        if (mapPoints != null && mapPoints.size() > 0) {
            if (mapPoints.size() > 1) {
                LatLng finishPoint = new LatLng(mapPoints.get(mapPoints.size() - 1).latitude, mapPoints.get(mapPoints.size() - 1).longitude);

                goalMarker3D = googleMap.addMarker(new MarkerOptions()
                        .position(finishPoint)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_end_big, 56)))
                        .anchor(.5f, .5f));

                goalMarker3DStatus.setPosition(finishPoint)
                        .to(goalMarker3D)
                        .apply();
                goalMarker2DStatus.setPosition(finishPoint)
                        .to(goalMarker)
                        .apply();
            }
        }
    }

    @Override
    protected void centerMapCamera(List<LatLng> mapPoints, GoogleMap googleMap) {
        // Do nothing. NavigationMap focuses the camera automatically.
    }

    /**
     * Holds a polyline's cached visibility and points. Each setter updates the cache and, when the
     * weakly held polyline is attached and still reachable, the polyline too.
     */
    private static class PolyLineStatus {
        private WeakReference<Polyline> polyline;

        private boolean visible = true;

        private LatLng[] points;

        public PolyLineStatus(boolean initialVisibility) {
            visible = initialVisibility;
        }

        public PolyLineStatus to(Polyline polyline) {
            this.polyline = new WeakReference<>(polyline);

            return this;
        }

        public void apply() {
            setVisible(visible);
            setPoints(points);
        }

        public PolyLineStatus setVisible(boolean visible) {
            this.visible = visible;
            if (polyline != null && polyline.get() != null)
                polyline.get().setVisible(visible);

            return this;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Null or empty point arrays are cached but not pushed, so the polyline keeps its previous
         * points.
         */
        public PolyLineStatus setPoints(LatLng... points) {
            this.points = points;

            if (polyline != null && polyline.get() != null && points != null && points.length > 0)
                polyline.get().setPoints(Arrays.asList(this.points));

            return this;
        }
    }

    /**
     * Same caching scheme as PolyLineStatus, applied to a marker's visibility, position and
     * rotation.
     */
    private static class MarkerStatus {

        private WeakReference<Marker> lastMarker;

        private boolean visible;
        private LatLng position = null;
        private float rotation = 0;

        public MarkerStatus(boolean initialVisibility) {
            visible = initialVisibility;
        }

        public MarkerStatus to(Marker marker) {
            // The reference is replaced only when a different marker is attached, so calling it
            // again with the same marker keeps the existing reference.
            if (lastMarker == null || lastMarker.get() != marker) {
                lastMarker = new WeakReference<>(marker);
            }

            return this;
        }

        /**
         * Deletes the marker from the map and detaches it, but keeps the cached visibility and
         * position. Callers chain setVisible(false) so that isVisible() stops including the old
         * point in framing.
         */
        public MarkerStatus remove() {
            if (lastMarker != null && lastMarker.get() != null)
                lastMarker.get().remove();

            lastMarker = null;

            return this;
        }

        public void apply() {
            if (lastMarker != null && lastMarker.get() != null) {
                lastMarker.get().setVisible(visible);
                lastMarker.get().setRotation(rotation);

                // A null cached position is not pushed, so a marker created with its own position
                // keeps it.
                if (position != null)
                    lastMarker.get().setPosition(position);
            }
        }

        public MarkerStatus setRotation(float rotation) {
            this.rotation = rotation;

            if (lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setRotation(rotation);

            return this;
        }

        public MarkerStatus setVisible(boolean visible) {
            this.visible = visible;

            if (lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setVisible(visible);

            return this;
        }

        public MarkerStatus setPosition(LatLng nPosition) {
            this.position = nPosition;

            if (lastMarker != null && lastMarker.get() != null)
                lastMarker.get().setPosition(nPosition);

            return this;
        }

        /**
         * A marker flagged visible but never given a position is left out of camera framing.
         */
        public boolean isVisible() {
            return visible && position != null;
        }

        public LatLng getPosition() {
            return position;
        }
    }
}
