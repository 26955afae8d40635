// Stand-in for CameraView 1.x (see CameraView): a rule choosing among the picture sizes the camera offers.
package com.otaliastudios.cameraview;

public interface SizeSelector {
    /**
     * This stub judges one size at a time, while CameraView's selector filters a list of sizes.
     */
    boolean accepts(int width, int height);
}
