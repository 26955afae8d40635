/*
 * Implements the race contract as a thin pass-through: both lookups go straight to the race
 * repository supplied in the constructor, with the same arguments and callback. No state, caching
 * or validation is added here.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.repository.race.RaceRepositoryImpl;

public class RaceServiceImpl implements RaceService {

    private RaceRepositoryImpl repository;

    public RaceServiceImpl(RaceRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback) {
        repository.getRace(raceId, lang, callback);
    }

    @Override
    public void getEventInfo(String idEvent, String lang, DefaultCallback<RaceInfo> callback) {
        repository.getEventInfo(idEvent, lang, callback);
    }
}
