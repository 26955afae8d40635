/*
 * Lets a class receive the virtual race service from AppComponent.inject.
 */
package com.allefen.view_selector.ioc.components;

import com.allefen.core_virtual.service.race.CVRaceService;

public interface InjectableCVRaceService {

    void setCVRaceService(CVRaceService raceService);

}
