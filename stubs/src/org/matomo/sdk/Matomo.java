// Stand-in for the Matomo Android SDK's Matomo entry point (org.matomo.sdk, not served; Matomo is an analytics
// server): one per application, it keeps in memory what its trackers were asked to send and sends nothing.
package org.matomo.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Matomo {

    private static Matomo instance;

    private final Context context;
    private final List<TrackMe> tracked = Collections.synchronizedList(new ArrayList<>());

    private Matomo(Context context) {
        this.context = context;
    }

    public static synchronized Matomo getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Matomo(app);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** What the trackers of this application tracked, oldest first (nothing leaves the device). */
    public List<TrackMe> getTracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    void dispatch(TrackMe trackMe) {
        tracked.add(trackMe);
    }
}
