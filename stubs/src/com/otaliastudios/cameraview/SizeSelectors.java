// Stand-in for CameraView 1.x (see CameraView): the size rules the app uses.
package com.otaliastudios.cameraview;

public class SizeSelectors {

    public static SizeSelector maxWidth(final int width) {
        return (w, h) -> w <= width;
    }
}
