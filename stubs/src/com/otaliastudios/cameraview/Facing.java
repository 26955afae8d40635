// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), not served: which camera of the device is used.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
