package com.allefen.core_copernico.model;

import java.util.ArrayList;

/**
 * Events an athlete takes part in (stored as JSON in the athletes table).
 */
public class AthleteEvents extends ArrayList<AthleteEvent> {
}
