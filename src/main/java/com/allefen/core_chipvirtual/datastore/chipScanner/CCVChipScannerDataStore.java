package com.allefen.core_chipvirtual.datastore.chipScanner;

import com.allefen.core_chipvirtual.model.CCVScanListener;

public interface CCVChipScannerDataStore {
    /** Starts reading the chips around; what is read goes to the listener. */
    void startScanning(CCVScanListener callback);

    void stopScanning();
}
