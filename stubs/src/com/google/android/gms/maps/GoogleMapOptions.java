// Stand-in for Google Maps' GoogleMapOptions (Play services maps can't run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Only the camera and lite mode are kept, while Google Maps' options also cover map type, gestures
 * and controls.
 */
public final class GoogleMapOptions {

    CameraPosition camera;
    boolean liteMode;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean liteMode) {
        this.liteMode = liteMode;
        return this;
    }
}
