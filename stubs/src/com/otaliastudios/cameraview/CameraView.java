// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), not served. There is no camera device here, so
// this view stands for one: it opens when started, keeps the facing, offers a few picture sizes and, when a
// picture is captured while open, delivers a JPEG frame of the chosen size (a grey frame: nothing is filmed).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    // picture sizes of the stand-in device, largest first
    private static final int[][] SIZES = {{1920, 1080}, {1280, 720}, {800, 600}, {640, 480}};

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SizeSelector pictureSize;
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictureSize(SizeSelector selector) {
        pictureSize = selector;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    public void capturePicture() {
        if (!started) {
            return;
        }
        int[] size = SIZES[SIZES.length - 1];
        for (int[] candidate : SIZES) {
            if (pictureSize == null || pictureSize.accepts(candidate[0], candidate[1])) {
                size = candidate;
                break;
            }
        }
        Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] picture = jpeg.toByteArray();
        handler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(picture);
            }
        });
    }
}
