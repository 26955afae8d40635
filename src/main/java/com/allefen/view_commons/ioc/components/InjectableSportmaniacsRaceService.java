/*
 * Declares one setter for the core_sportmaniacs RaceService, the other of the two RaceService
 * types.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.race.RaceService;

public interface InjectableSportmaniacsRaceService {
    void setSportmaniacsRaceService(RaceService raceService);
}
