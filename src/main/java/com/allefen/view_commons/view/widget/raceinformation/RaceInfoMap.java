/*
 * Inflates a layout with a title and a map container, hosts a SupportMapFragment there, and draws
 * the item's points as a red route centred at zoom 13. Drawing needs both the map and the data.
 * setData draws only if the map is already ready, and onMapReady draws from whatever data was
 * stored, so either order ends with the route shown. A tap sends the list of points as the
 * expanded content.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

import java.util.ArrayList;

// A card with the race route on a map; tapping it asks to open the route in a full map
public class RaceInfoMap extends RaceInfoExpandable implements OnMapReadyCallback {

    /**
     * Null until onMapReady; every drawing method checks it.
     */
    protected GoogleMap mMap;
    protected TextView raceinfomap_name;
    protected View raceinfomap_more;
    private View mapView;

    public RaceInfoMap(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vc_raceinfo_map, this, true);
        mapView = findViewById(R.id.raceinfomap_map);
        raceinfomap_name = findViewById(R.id.raceinfomap_name);
        raceinfomap_more = findViewById(R.id.raceinfomap_more);
    }

    // The map is a fragment hosted in the card's map container
    public void setFragmentManager(FragmentManager fragmentManager) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The container id comes from the layout inflated in init, which has run by then.
        // commitAllowingStateLoss lets the commit go through even after the host state was saved.
        fragmentManager.beginTransaction().replace(R.id.raceinfomap_map, mapFragment).commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With gestures off, the map does not move under touches.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        setCameraMapAndPoints(data);
    }

    @Override
    public void setData(RaceInfoItem data) {
        this.data = data;
        if (data != null && raceinfomap_name != null) {
            raceinfomap_name.setText(data.getTitle());
        }
        setCameraMapAndPoints(data);
    }

    protected void setCameraMapAndPoints(RaceInfoItem data) {
        if (mMap != null) {
            ArrayList<LatLng> points = getPoints(data);
            setRaceMapRoute(points);
            centerMapCamera(points);
        }
    }

    /**
     * Each point is read as latitude then longitude. Null entries and arrays shorter than two are
     * skipped, and null data gives an empty list.
     */
    private ArrayList<LatLng> getPoints(RaceInfoItem data) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (data != null && data.getPoints() != null) {
            for (double[] point : data.getPoints()) {
                if (point != null && point.length >= 2) {
                    points.add(new LatLng(point[0], point[1]));
                }
            }
        }
        return points;
    }

    public void setRaceMapRoute(ArrayList<LatLng> points) {
        // A line needs at least two points.
        if (mMap != null && points != null && points.size() > 1) {
            mMap.addPolyline(new PolylineOptions().addAll(points).color(Color.RED).width(8));
        }
    }

    public void centerMapCamera(ArrayList<LatLng> points) {
        // LatLngBounds.Builder.build fails with no points, hence the size check. The camera goes
        // to the centre of the box around all points at a fixed zoom of 13, whatever the size of
        // the route.
        if (mMap != null && points != null && points.size() > 0) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (LatLng point : points) {
                bounds.include(point);
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 13));
        }
    }

    @Override
    protected Object getExpandedContent() {
        // The list is rebuilt from data on each call, so each tap sends a new list.
        return getPoints(data);
    }

    public View getMapView() {
        return mapView;
    }
}
