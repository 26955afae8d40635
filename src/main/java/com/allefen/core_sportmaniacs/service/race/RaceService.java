/*
 * Contract for loading a race by id and the info of an event, both in a given language, with
 * results returned through callbacks.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public interface RaceService {

    void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback);

    void getEventInfo(String idEvent, String lang, DefaultCallback<RaceInfo> callback);
}
