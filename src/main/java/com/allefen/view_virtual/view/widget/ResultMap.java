/*
 * Draws a track on a Google Map hosted in a child container. prePopulateMap stores the points and
 * the fragment manager, and populateMap adds a SupportMapFragment once and asks for the map
 * asynchronously. onMapReady then draws the optional route, the track line and its end markers,
 * fits the camera and replays queued actions. The populated flag stops a second fragment being
 * added and makes a callback after release return early. Marker icons are built by inflating a
 * layout, sizing it in dp and rendering it into a bitmap.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.view_virtual.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of a result: the points of a track (start and goal markers) over the route of its event, if any.
 * The map fragment is added inside this view; actions on the map wait until it is ready (secureAction).
 */
public class ResultMap extends FrameLayout {

    /**
     * Set in onMapReady and cleared by release; secureAction runs actions at once only while it is
     * non-null.
     */
    protected GoogleMap googleMapRef;
    /**
     * Never null once prePopulateMap has run, since a null list is replaced by an empty one;
     * onMapReady relies on this when it copies the list.
     */
    protected List<LatLng> mapPoints;
    /**
     * Optional route of the event; when null or empty no route line is drawn.
     */
    protected List<LatLng> routePoints;
    protected Polyline trackPolyline;
    /**
     * Created on the first location update and only moved afterwards; release forgets it so a new
     * map gets a new marker.
     */
    protected Marker myPositionMarker;
    protected Marker startMarker;
    protected Marker goalMarker;

    /**
     * Actions asked for before the map exists, run in the order they were added once onMapReady
     * has drawn everything.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    private FragmentManager fragmentManager;
    private SupportMapFragment mapFragment;
    private FrameLayout mapContainer;
    /**
     * True from populateMap until release; blocks a second map fragment from being added.
     */
    private boolean populated = false;

    public ResultMap(@NonNull Context context) {
        super(context);
        init();
    }

    public ResultMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Fragment transactions address their container by id, so the child container needs one;
        // generateViewId gives an id not handed out to other generated views.
        mapContainer = new FrameLayout(getContext());
        mapContainer.setId(View.generateViewId());
        addView(mapContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the points at once. */
    public void populateMap(FragmentManager fragmentManager, List<LatLng> points) {
        populateMap(fragmentManager, points, null);
    }

    /** Shows the points (a track) over the route of the event at once. */
    public void populateMap(FragmentManager fragmentManager, List<LatLng> points, List<LatLng> route) {
        // Points and manager are stored first and routePoints is set before populateMap, because
        // onMapReady reads the route when the map arrives.
        prePopulateMap(fragmentManager, points);
        this.routePoints = route;
        populateMap();
    }

    /** Keeps what to show; the map is made by populateMap(). */
    public void prePopulateMap(FragmentManager fragmentManager, List<LatLng> points) {
        this.fragmentManager = fragmentManager;
        this.mapPoints = points != null ? points : new ArrayList<>();
    }

    public void populateMap() {
        // Nothing happens when already populated or when there is no live fragment manager, since
        // a destroyed manager cannot take a transaction.
        if (populated || fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Set before the asynchronous request so repeated calls in the meantime do not add more
        // fragments.
        populated = true;
        mapFragment = SupportMapFragment.newInstance();
        // commitAllowingStateLoss lets this run after the host has saved its state, accepting that
        // the transaction may be lost on restore.
        fragmentManager.beginTransaction().replace(mapContainer.getId(), mapFragment).commitAllowingStateLoss();
        mapFragment.getMapAsync(this::onMapReady);
    }

    public boolean isPopulated() {
        return populated;
    }

    private void onMapReady(GoogleMap googleMap) {
        // A callback arriving after release, which resets populated, is ignored.
        if (!populated) {
            return;
        }
        googleMapRef = googleMap;
        // Subclass hook that runs before anything is drawn; the base version only hides the map
        // toolbar.
        onGoogleMapsReady();
        if (routePoints != null && routePoints.size() > 0) {
            googleMap.addPolyline(new PolylineOptions().addAll(routePoints)
                    .color(ContextCompat.getColor(getContext(), R.color.grannySmith)).width(12));
        }
        setRaceMapRoute(mapPoints, googleMap);
        setRaceMapPoints(mapPoints, googleMap);
        // Camera bounds cover the track and the route together, e.g. a 3-point track inside a
        // 50-point route frames all 53 points.
        List<LatLng> all = new ArrayList<>(mapPoints);
        if (routePoints != null) {
            all.addAll(routePoints);
        }
        centerMapCamera(all, googleMap);

        // Actions are copied and the list cleared before running them, so changes to the list
        // during the loop cannot break the iteration.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    protected void onGoogleMapsReady() {
        googleMapRef.getUiSettings().setMapToolbarEnabled(false);
    }

    /** Draws the line of the points. */
    protected void setRaceMapRoute(List<LatLng> mapPoints, GoogleMap googleMap) {
        // A null or empty list draws nothing and leaves trackPolyline as it was.
        if (mapPoints != null && mapPoints.size() > 0) {
            trackPolyline = googleMap.addPolyline(new PolylineOptions().addAll(mapPoints)
                    .color(ContextCompat.getColor(getContext(), R.color.colorPrimary)).width(12));
        }
    }

    /** Marks the start and the goal of the points. */
    protected void setRaceMapPoints(List<LatLng> mapPoints, GoogleMap googleMap) {
        if (mapPoints != null && mapPoints.size() > 0) {
            // The first point is the start; anchor (.5, .5) centers the icon on the coordinate
            // instead of the default bottom-center anchor.
            startMarker = googleMap.addMarker(new MarkerOptions().position(mapPoints.get(0))
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_poi_start, 24)))
                    .anchor(.5f, .5f));
            // A single point gets only the start marker; with two or more, the last point gets the
            // larger 32 dp goal icon.
            if (mapPoints.size() > 1) {
                goalMarker = googleMap.addMarker(new MarkerOptions().position(mapPoints.get(mapPoints.size() - 1))
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_end_big, 32)))
                        .anchor(.5f, .5f));
            }
        }
    }

    protected void centerMapCamera(List<LatLng> mapPoints, GoogleMap googleMap) {
        LatLngBounds bounds = getLatLngBounds(mapPoints);
        // Null bounds, meaning no points, leave the camera where it is.
        if (bounds != null) {
            // 24 dp of padding keeps markers at the edges visible, e.g. 63 px at density 2.625.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(24)));
        }
    }

    protected void updateCamera() {
        // Fits to the track points only, not the route; it is called from inside secureAction,
        // where googleMapRef is set.
        centerMapCamera(mapPoints, googleMapRef);
    }

    /** Shows the user's position (marker turned to the given bearing). */
    public void setLocationMarker(LatLng position, float accuracy, float bearing) {
        // Before the map is ready each call is queued, so several early updates all replay in
        // order and the last one leaves the final position and bearing.
        secureAction(() -> {
            updateLocationMarker(position, bearing);
            updateCamera();
        });
    }

    protected void updateLocationMarker(LatLng myPosition, float rotation) {
        // Created once per map and then only moved, so repeated updates do not pile up markers.
        if (myPositionMarker == null) {
            myPositionMarker = googleMapRef.addMarker(new MarkerOptions().position(myPosition)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos, 24)))
                    .anchor(.5f, .5f));
        } else {
            myPositionMarker.setPosition(myPosition);
        }
        myPositionMarker.setRotation(rotation);
    }

    /** Runs the action on the map now, or when it is ready. */
    protected void secureAction(Runnable action) {
        // Whether the action runs now depends only on googleMapRef, which onMapReady sets and
        // release clears.
        if (googleMapRef != null) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    protected LatLngBounds getLatLngBounds(List<LatLng> points) {
        // LatLngBounds.Builder.build needs at least one included point, hence the early null for a
        // null or empty list.
        if (points == null || points.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            // Null entries are skipped instead of being included in the bounds.
            if (point != null) {
                builder.include(point);
            }
        }
        return builder.build();
    }

    protected View loadMarkerView(Context context, int layoutRes, int sizeDp) {
        // Inflated without a parent, so layout params are set by hand and the view is measured and
        // laid out at an exact square before it can be drawn.
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // For example 24 dp at density 3 gives a 72 px square.
        int size = dpToPx(sizeDp);
        view.setLayoutParams(new LayoutParams(size, size));
        view.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        return view;
    }

    protected Bitmap getMarkerFromView(View view) {
        // Math.max(1, …) keeps createBitmap from getting a zero width or height, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected Bitmap getMarkerFromView(Context context, int layoutRes, int sizeDp) {
        return getMarkerFromView(loadMarkerView(context, layoutRes, sizeDp));
    }

    protected int dpToPx(int dp) {
        // Rounded to the nearest pixel: 24 dp at density 1.5 is 36 px, and 32 dp at 2.625 is 84
        // px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Drops the map and what waits for it. */
    public void release() {
        // Queued actions are dropped so they never run against a later map.
        pendingActions.clear();
        // The fragment is removed only while the manager can still take a transaction and has not
        // saved its state; otherwise only the references are dropped.
        if (mapFragment != null && fragmentManager != null && !fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
        mapFragment = null;
        googleMapRef = null;
        myPositionMarker = null;
        // Clearing populated lets populateMap build a new map later and makes a pending onMapReady
        // return early.
        populated = false;
    }
}
