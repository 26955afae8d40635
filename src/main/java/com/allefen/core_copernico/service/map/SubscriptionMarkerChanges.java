package com.allefen.core_copernico.service.map;

/**
 * Listener of the changes of the position of a followed athlete's marker.
 */
public interface SubscriptionMarkerChanges {

    void onMarkerChanged(String dorsal);
}
