/*
 * Declares three location calls: post a location with a Boolean reply, fetch one through
 * AthleteLocationUpdateListener, and patch one with no reply.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;

/**
 * Shared GPS locations of the athletes.
 */
public interface AthleteLocationService {

    void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback);

    /**
     * Race comes before athlete here, the reverse of AthleteRepository.getLocation.
     */
    void getLocation(String race, String athleteId, AthleteLocationUpdateListener listener);

    void patchLocation(String race, String athleteId, Location location);

}
