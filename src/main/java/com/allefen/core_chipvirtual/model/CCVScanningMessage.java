/*
 * Immutable pair of a scanning state and an error code. The one-argument constructor leaves the
 * code at 0, so receivers should read the code only for states whose sender passes one.
 */
package com.allefen.core_chipvirtual.model;

/**
 * State of the chip scanning, posted (sticky) on the EventBus.
 */
public class CCVScanningMessage {

    public enum Type {
        NEED_PERMISSIONS,
        BLUETOOTH_IS_OFF,
        ERROR_SCANNING,
        SCANNING,
        READING
    }

    private final Type type;
    private final int errorCode;

    public CCVScanningMessage(Type type) {
        this(type, 0);
    }

    public CCVScanningMessage(Type type, int errorCode) {
        this.type = type;
        this.errorCode = errorCode;
    }

    public Type getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
