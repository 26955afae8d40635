package com.allefen.core_copernico.model;

/**
 * How a virtual race ended, sent with its upload.
 */
public enum UploadRaceStatus {
    OK, RETIRED, QUARANTINE
}
