// Stand-in for CameraView 1.x (see CameraView): decodes a taken JPEG into a bitmap off the main thread and
// hands it back on the main thread.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class CameraUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void decodeBitmap(final byte[] source, final BitmapCallback callback) {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length);
            ui.post(() -> callback.onBitmapReady(bitmap));
        }, "CameraUtils").start();
    }
}
