// Stand-in for CameraView 1.x (see CameraView): camera events the app listens to.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }
}
