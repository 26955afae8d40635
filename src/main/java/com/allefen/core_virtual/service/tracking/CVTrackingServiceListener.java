package com.allefen.core_virtual.service.tracking;

import com.allefen.core_virtual.model.CVTrackingFullStatus;

/**
 * Listener of the tracking running in the background.
 */
public interface CVTrackingServiceListener {
    /** The location provider has started. */
    void onOk();

    void onStatusChanged(CVTrackingFullStatus status);

    /** The tracking could not start. */
    void onError();

    /** No location permission. */
    void onErrorPermission();

    /** The GPS is off. */
    void onErrorGPSDisabled();
}
