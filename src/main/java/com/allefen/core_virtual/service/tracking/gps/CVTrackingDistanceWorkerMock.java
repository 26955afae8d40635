/*
 * Feeds hard-coded positions into the distance worker's work() on its own HandlerThread. start()
 * creates the thread and posts startHandled(), which prepares storage, sets WARMING_UP_GPS and
 * plays four warming fixes. go() then plays three tracking tables in turn, and each loop posts its
 * successor when its table runs out. Every fix changes the one shared lastLocation before work()
 * reads it, and stop() tears everything down on the same handler.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;

public class CVTrackingDistanceWorkerMock extends CVTrackingDistanceWorker {

    /**
     * Looper of the thread created in start(); stop() quits it to end that thread.
     */
    private Looper threadLooper;

    public CVTrackingDistanceWorkerMock(Context context, CVFeedbackService feedback, TrackingDataStore dataStore, double user_distance) {
        super(context, feedback, dataStore, user_distance);
    }

    @Override
    public void start() {
        if (!serviceRunning.get()) {
            HandlerThread thread = new HandlerThread("CVTrackingWorkerMocked");
            thread.start();
            threadLooper = thread.getLooper();
            handler = new Handler(threadLooper);
            // Setup is posted, so storage init and the warming loop run on the new thread.
            handler.post(this::startHandled);
        }
    }

    @Override
    protected void stop(final CVTrackingStatus status, Runnable run) {
        if (serviceRunning.get()) {
            // Teardown is queued behind work already posted on the worker thread, not run on the
            // caller's thread.
            handler.post(() -> {
                serviceRunning.set(false);
                // Dropping every pending callback stops the warming and tracking loops, so no
                // further scripted fix reaches work() after storage is closed.
                handler.removeCallbacksAndMessages(null);

                dataStore.closeStorage();

                // After quit the looper drops later posts, but this runnable is already executing
                // and still completes.
                threadLooper.quit();

                utc_time_end = System.currentTimeMillis();

                CVTrackList info = new CVTrackList();
                info.setUtc_start(utc_time_start);
                info.setUtc_end(utc_time_end);
                info.setDistance(distanceTravelled);
                dataStore.setInfo(info);

                setStatus(status);

                // The optional callback runs last, after the final status is set.
                if (run != null)
                    run.run();
            });
        }
    }

    private void startHandled() {
        // Rechecked here because serviceRunning is only set on this thread, after storage is
        // ready.
        if (!serviceRunning.get()) {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);
            try {
                dataStore.initStorage();
                pace.reset();
                serviceRunning.set(true);
                cvBroadcastHelper.sendInit();
                // Resetting the index makes each start replay the warming table from its first
                // row.
                warmingPos = 0;
                warmingLoop();
            } catch (Exception e) {
                e.printStackTrace();
                stop(CVTrackingStatus.TRACKING_ERROR);
            }
        }
    }

    @Override
    public void go() {
        // The parent's go() runs first; the first tracking row is then applied on the calling
        // thread, and later rows arrive through handler posts.
        super.go();
        tracking01Pos = 0;
        trackingLoop1();
    }

    /**
     * Rows are latitude, longitude and accuracy in meters; the position stays fixed while accuracy
     * falls 300, 60, 30, 10.
     */
    private final double warmingItems[][] = {
            {39.470539, -0.389172, 300},
            {39.470539, -0.389172, 60},
            {39.470539, -0.389172, 30},
            {39.470539, -0.389172, 10}
    };
    private int warmingPos = 0;

    private void warmingLoop() {
        // Created only once, with an empty provider name and altitude 100; every later loop
        // changes this same object, so the tracking loops rely on it already existing.
        if (lastLocation == null) {
            lastLocation = new Location("");
            lastLocation.setAltitude(100);
        }

        // add point warming loop
        lastLocation.setLatitude(warmingItems[warmingPos][0]);
        lastLocation.setLongitude(warmingItems[warmingPos][1]);
        lastLocation.setAccuracy((float) warmingItems[warmingPos][2]);
        // Each fix is stamped with the current wall-clock time, not a scripted one.
        lastLocation.setTime(System.currentTimeMillis());
        work();

        warmingPos += 1;
        // Four rows 3000 ms apart give fixes at 0, 3, 6 and 9 s after setup, and then the loop
        // stops posting.
        if (warmingPos < warmingItems.length)
            handler.postDelayed(this::warmingLoop, 3000);
    }

    private final double tracking01Items[][] = {
            {39.470539, -0.389172, 20},
            {39.472183, -0.390374, 20},
            {39.474651, -0.392085, 20},
            {39.476233, -0.393190, 20},
            {39.478833, -0.391157, 20},
            {39.481769, -0.393136, 20}
    };
    private int tracking01Pos = 0;

    private void trackingLoop1() {
        // add point tracking loop 1
        lastLocation.setLatitude(tracking01Items[tracking01Pos][0]);
        lastLocation.setLongitude(tracking01Items[tracking01Pos][1]);
        lastLocation.setAccuracy((float) tracking01Items[tracking01Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());
        work();

        tracking01Pos += 1;
        // After the sixth row the chain moves on to the second table 1 s later. Timeline from
        // go(): first table at 0 to 5 s, second table at 6 and 7 s, third table at 8, 10, 12, 14,
        // 16 and 18 s.
        if (tracking01Pos < tracking01Items.length)
            handler.postDelayed(this::trackingLoop1, 1000);
        else {
            tracking02Pos = 0;
            handler.postDelayed(this::trackingLoop2, 1000);
        }
    }

    /**
     * Two fixes at 100 m accuracy, both at the warming coordinate.
     */
    private final double tracking02Items[][] = {
            {39.470539, -0.389172, 100},
            {39.470539, -0.389172, 100}
    };
    private int tracking02Pos = 0;

    private void trackingLoop2() {
        // add point tracking loop 2
        lastLocation.setLatitude(tracking02Items[tracking02Pos][0]);
        lastLocation.setLongitude(tracking02Items[tracking02Pos][1]);
        lastLocation.setAccuracy((float) tracking02Items[tracking02Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());
        work();

        tracking02Pos += 1;
        if (tracking02Pos < tracking02Items.length)
            handler.postDelayed(this::trackingLoop2, 1000);
        else {
            tracking03Pos = 0;
            handler.postDelayed(this::trackingLoop3, 1000);
        }
    }

    /**
     * Six fixes at 20 m accuracy, 2000 ms apart; the third and fourth repeat the warming
     * coordinate.
     */
    private final double tracking03Items[][] = {
            {39.485938, -0.395915, 20},
            {39.489472, -0.398841, 20},
            {39.470539, -0.389172, 20},
            {39.470539, -0.389172, 20},
            {39.454065, -0.445337, 20},
            {39.464065, -0.445337, 20}
    };
    private int tracking03Pos = 0;

    private void trackingLoop3() {
        // add point tracking loop 3
        lastLocation.setLatitude(tracking03Items[tracking03Pos][0]);
        lastLocation.setLongitude(tracking03Items[tracking03Pos][1]);
        lastLocation.setAccuracy((float) tracking03Items[tracking03Pos][2]);
        lastLocation.setTime(System.currentTimeMillis());
        work();

        tracking03Pos += 1;
        // The last table posts nothing after its final row, so the worker gets no more fixes until
        // stopped.
        if (tracking03Pos < tracking03Items.length)
            handler.postDelayed(this::trackingLoop3, 2000);
    }

}
