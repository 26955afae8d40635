package com.allefen.core_sportmaniacs.model.race;

import java.util.ArrayList;

/**
 * Carries a status and a list of race entries; it declares no methods.
 */
public class RacePrefetchResponse {

    private String status;
    private ArrayList<RaceGroup> data;
}
