package com.allefen.view_commons.composer.video;

import android.content.Context;

import java.io.File;

// Builds a video out of the items it is given; the listener hears when it can't
public abstract class AbstractVideoComposer {

    public interface Listener {
        // reason: 0 = an asset could not be downloaded, 1 = any other failure
        void onFail(int reason);
    }

    protected Context context;
    protected Listener listener;

    public AbstractVideoComposer(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Folder for the downloaded assets and the parts being composed
    public String getTemporaryDir() {
        File dir = new File(context.getCacheDir(), "video_composer");
        if (!dir.exists() && !dir.mkdirs()) {
            return context.getCacheDir().getAbsolutePath();
        }
        return dir.getAbsolutePath();
    }

    // Whether an asset of the given size (unknown when negative) fits in the temporary folder
    public boolean hasEnoughSpace(long bytes) {
        return bytes < 0 || new File(getTemporaryDir()).getUsableSpace() > bytes;
    }

    public abstract void start();

    public abstract void stop();
}
