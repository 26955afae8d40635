package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Route of an event drawn on the map, with its own colour when the race gives one.
 */
public class MapRouteInfo {
    public ArrayList<LatLng> points;
    public String color;
}
