package com.allefen.core_virtual.model.race;

import java.io.Serializable;

/**
 * External service with the athletes' photos of a race, as the race catalogue sends it.
 */
public class CVExternalAthletePhotoService implements Serializable {

    private String urlAction;
    private String urlLogo;
    private String type;
}
