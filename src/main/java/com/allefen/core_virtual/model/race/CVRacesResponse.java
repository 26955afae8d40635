package com.allefen.core_virtual.model.race;

import com.allefen.core_virtual.model.CVResponse;

import java.util.ArrayList;

/**
 * The concrete subclass keeps the list element type available for generic deserialization.
 */
public class CVRacesResponse extends CVResponse<ArrayList<CVRace>> {
}
