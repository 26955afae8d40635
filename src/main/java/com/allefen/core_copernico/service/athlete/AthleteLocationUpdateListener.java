package com.allefen.core_copernico.service.athlete;

import com.allefen.core_copernico.model.Location;

/**
 * Receives the shared GPS location of an athlete: the fresh one and the one known before (may be null).
 */
public interface AthleteLocationUpdateListener {

    void onSuccess(Location locationExpectedRequest, Location locationRealRequest);

    void onFailure(String errorMessage, int errorCode);
}
