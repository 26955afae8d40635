package com.allefen.core_chipvirtual.model;

import java.io.Serializable;

/**
 * The athlete of this device, as stored on disk.
 */
public class CCVAthlete implements Serializable {
    private String id;
    private String name;
    private String chip;
}
