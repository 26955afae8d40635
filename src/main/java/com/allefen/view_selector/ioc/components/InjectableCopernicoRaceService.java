/*
 * Lets a component receive the race service through a setter.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

public interface InjectableCopernicoRaceService {

    void setCopernicoRaceService(RaceService raceService);

}
