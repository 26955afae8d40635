/*
 * Asynchronous contract for loading a group's race list or a single race in a given language,
 * reporting through callbacks, and for discarding cached race data.
 */
package com.allefen.core_virtual.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.model.race.CVRacesResponse;

public interface IRaceRepository {
    void getRacesListByGroup(String group, String lang, final DefaultCallback<CVRacesResponse> callback);

    void getRace(String raceId, String lang, final DefaultCallback<CVRaceResponse> callback);

    void invalidateCaches();
}
