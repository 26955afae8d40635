/*
 * Declares one setter for the core_copernico RaceService, the one of the two RaceService types.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

public interface InjectableCopernicoRaceService {
    void setCopernicoRaceService(RaceService raceService);
}
