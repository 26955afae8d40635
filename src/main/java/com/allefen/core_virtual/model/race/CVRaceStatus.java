package com.allefen.core_virtual.model.race;

public enum CVRaceStatus {
    NOT_STARTED,
    STARTED,
    FINISHED
}
