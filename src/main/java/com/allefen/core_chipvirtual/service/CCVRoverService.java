package com.allefen.core_chipvirtual.service;

/**
 * Reads the chips around in the background.
 */
public interface CCVRoverService {
    void start();

    void stop();
}
