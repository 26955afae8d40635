/*
 * Declares the map of one event. setRace takes the race and an event index. The getters take no
 * race, so they describe whatever race and event were last set. Followed athletes are tracked by
 * dorsal, and listeners registered with subscribeMarkerChanges hear of marker changes.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;
import java.util.List;

/**
 * Map of an event: route, split markers and the positions of the followed athletes.
 */
public interface IMapService {

    void setRace(Race race, int event);

    LatLngBounds getLatLngBounds();

    List<MarkerSplitInfo> getMarkersSplitInfo();

    List<MapRouteInfo> getRaceMapRoute();

    /**
     * Maps a distance along the route to a map position.
     */
    LatLng getPositionFromDistance(double distance);

    void followMarker(String dorsal);

    void unfollowMarker(String dorsal);

    /**
     * Answers asynchronously, unlike the other getters, and needs both the dorsal and a user id.
     */
    void getCurrentDistanceOfAthleteFollowed(String dorsal, String userId, DefaultCallback<Double> callback);

    void subscribeMarkerChanges(SubscriptionMarkerChanges subscription);

    void unSubscribeMarkerChanges(SubscriptionMarkerChanges subscription);

}
