/*
 * Declares one setter through which a component receives the core_copernico AthleteService.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;

public interface InjectableAthleteService {
    void setAthleteService(AthleteService athleteService);
}
