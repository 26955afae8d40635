package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marker of a split on the map: name, type (start, standard, finish), position and the
 * orientation of the route at that point.
 */
public class MarkerSplitInfo {
    public String splitName;
    public String type;
    public LatLng position;
    public float degrees;
}
