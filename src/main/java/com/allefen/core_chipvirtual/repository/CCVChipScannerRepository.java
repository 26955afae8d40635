/*
 * Passes start and stop straight to the data store given at construction and adds no state; the
 * listener receives whatever that data store reports.
 */
package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerDataStore;
import com.allefen.core_chipvirtual.model.CCVScanListener;

public class CCVChipScannerRepository {
    private final CCVChipScannerDataStore dataStore;

    public CCVChipScannerRepository(CCVChipScannerDataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void startScanning(CCVScanListener listener) {
        dataStore.startScanning(listener);
    }

    public void stopScanning() {
        dataStore.stopScanning();
    }
}
