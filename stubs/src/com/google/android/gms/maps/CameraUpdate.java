// Stand-in for Google Maps' CameraUpdate (Play services maps can't run here): a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;
    /** the bounds the camera is asked to show, when the update is made from bounds */
    final LatLngBounds bounds;

    CameraUpdate(Move move, LatLngBounds bounds) {
        this.move = move;
        this.bounds = bounds;
    }
}
