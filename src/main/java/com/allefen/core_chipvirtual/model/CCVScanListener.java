package com.allefen.core_chipvirtual.model;

public interface CCVScanListener {
    /** Location or Bluetooth permissions are missing. */
    void onNeedPermissions();

    void onNeedBluetoothBeEnabled();

    /** A chip has been read. */
    void onRead(CCVChip chip);

    void onFailed(int errorCode);

    /** The scan has started. */
    void onSuccess();
}
