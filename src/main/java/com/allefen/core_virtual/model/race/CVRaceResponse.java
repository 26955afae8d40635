package com.allefen.core_virtual.model.race;

import com.allefen.core_virtual.model.CVResponse;

/**
 * Response whose payload is a single race.
 */
public class CVRaceResponse extends CVResponse<CVRace> {
}
