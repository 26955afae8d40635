package com.allefen.core_sportmaniacs.model.race;

import java.util.ArrayList;

/**
 * Carries a status and the list of races in a group; it declares no methods.
 */
public class RaceGroupResponse {

    private String status;
    private ArrayList<RaceGroup> data;
}
