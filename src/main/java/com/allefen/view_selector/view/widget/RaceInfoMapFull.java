/*
 * A full-screen variant of the race map widget that stretches the map, drops padding and hides the
 * name and "more" views. Route points come from setPoints, all gestures are enabled, and tapping a
 * marker starts Google Maps navigation to it.
 */
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_selector.R;

import java.util.ArrayList;

public class RaceInfoMapFull extends RaceInfoMap {

    private ArrayList<LatLng> points;

    public RaceInfoMapFull(Context context) {
        super(context);
    }

    public void setPoints(ArrayList<LatLng> points){
        // Points must be stored before setData, because setCameraMapAndPoints draws from this
        // field and ignores its item argument.
        this.points = points;
        setData(null);
    }

    @Override
    protected void init() {
        super.init();

        View mapView = findViewById(R.id.raceinfomap_map);

        // The height -1 is MATCH_PARENT; the cast requires the map's parent to be a FrameLayout.
        ViewGroup.LayoutParams lParam = mapView.getLayoutParams();
        ((FrameLayout.LayoutParams)lParam).height = -1;
        mapView.setLayoutParams(lParam);

        findViewById(R.id.linearLayoutMain).setPadding(0,0,0,0);
        raceinfomap_name.setVisibility(View.GONE);
        raceinfomap_more.setVisibility(View.GONE);
    }

    @Override
    protected void setCameraMapAndPoints(RaceInfoItem data) {
        if (mMap != null){
            mMap.getUiSettings().setAllGesturesEnabled(true);
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Start Google Maps navigation to the tapped marker
                    try{
                        // A marker at 41.38, 2.17 gives google.navigation:q=41.38,2.17; any launch
                        // failure, such as the Maps app being absent, is ignored.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q="+
                                marker.getPosition().latitude+","+marker.getPosition().longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        getContext().startActivity(mapIntent);
                    }catch (Exception e){}

                    // Returning true consumes the tap, so the map skips its default centring and
                    // info window.
                    return true;
                }
            });
            setRaceMapRoute(points);
            centerMapCamera(points);
        }
    }
}
