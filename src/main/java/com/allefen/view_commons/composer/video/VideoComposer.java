/*
 * Downloads the remote assets listed in a VideoInfo on a background thread, links each VideoItem
 * to its local file, and then hands every item that carries a diploma to a DiplomaComposer. start
 * launches the work and run marks the composer busy; step 1 passes the URL list to a
 * VideoComposerDownloader, whose success callback drives step 2 and step 3, while its failure
 * callback resets state and reports to the inherited listener. stop only raises a flag, which step
 * 2 and step 3 check on entry. The volatile state field is read and written by the caller thread,
 * the composer thread and OkHttp's callback threads.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.core_sportmaniacs.model.video.VideoItem;
import com.allefen.core_sportmaniacs.model.video.VideoItemLocal;
import com.allefen.view_commons.composer.DiplomaComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class VideoComposer extends AbstractVideoComposer {

    /**
     * IDLE means no run is active, PROCESSING_ASSETS is set when run begins, and STOPPING is
     * requested by stop and turned back into IDLE by the next step that checks it.
     */
    public enum State {
        IDLE, PROCESSING_ASSETS, STOPPING
    }

    private VideoInfo videoInfo;
    /**
     * Volatile so a STOPPING written by stop on the caller's thread is seen by the thread running
     * the later steps.
     */
    private volatile State state;
    private OkHttpClient okHttpClient;


    public VideoComposer(Context context, VideoInfo videoInfo, OkHttpClient okHttpClient) {
        super(context);
        this.state = State.IDLE;
        this.videoInfo = videoInfo;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void start() {
        // Only an IDLE composer launches a thread; state moves to PROCESSING_ASSETS inside run, on
        // that new thread.
        if (state == State.IDLE) {

            Thread composerThread = new Thread(this::run, "VideoComposer");
            // A daemon thread does not keep the process's JVM alive on its own.
            composerThread.setDaemon(true);
            composerThread.start();
        }
    }

    @Override
    public void stop() {
        // Stopping is cooperative: the pipeline notices STOPPING only at the start of step 2 or
        // step 3, and an IDLE composer is left IDLE so a later start still works.
        if (state != State.IDLE) {
            state = State.STOPPING;
        }
    }

    /**
     * Keeps item order and keeps duplicates, skipping URLs StringUtils.isEmpty rejects, so
     * positions match the downloader's per-position results; items with URLs A, empty, A give [A,
     * A].
     */
    private ArrayList<String> getUrlsToDownload() {
        ArrayList<String> urls = new ArrayList<>();

        for(VideoItem videoItem : videoInfo.getItems()) {
            if (!StringUtils.isEmpty(videoItem.getRemote_url())) {
                urls.add(videoItem.getRemote_url());
            }
        }
        return urls;
    }

    private void run() {

        state = State.PROCESSING_ASSETS;
        runStep1();
    }

    private void runStep1() {

        // lista de url a descargar
        ArrayList<String> urls = getUrlsToDownload();

        // When there is at least one URL, the downloader reports from OkHttp callback threads, so
        // steps 2 and 3 then run there rather than on the composer thread.
        VideoComposerDownloader downloader = new VideoComposerDownloader(okHttpClient, this);

        downloader.setStatusListener(new VideoComposerDownloader.StatusListener() {
            @Override
            public void onSuccess(ArrayList<String> localFiles) {
                runStep2(urls, localFiles);
            }

            @Override
            public void onFail(int reason) {
                // State returns to IDLE before the listener is told; reason 0 (network error or
                // non-2xx reply) stays 0, any other reason (space check failed or file write
                // failed) becomes 1.
                state = State.IDLE;
                if (reason == 0) {
                    listener.onFail(0);
                } else {
                    listener.onFail(1);
                }
            }
        });

        // With nothing to fetch the downloader is skipped and step 2 runs at once on this thread
        // with an empty file list.
        if (urls.size() > 0) {
            downloader.download(urls);
        }
        else {
            runStep2(urls, new ArrayList<>());
        }
    }

    /**
     * Relies on localFiles being index-aligned with urls; with urls [A, B] and localFiles [x, y],
     * the item whose URL is B gets file y. For a repeated URL the first match is taken, and the
     * downloader gives every copy the same path.
     */
    private void runStep2(List<String> urls, List<String> localFiles) {
        if (state == State.STOPPING) {
            state = State.IDLE;
            return;
        }

        // Asignamos los VideoItemLocal correspondientes a cada VideoItem, enlazando los ficheros
        // locales gracias al mapeo urls <=> localFiles

        for (VideoItem videoItem : videoInfo.getItems()) {
            // Items without a remote URL get no VideoItemLocal.
            if (!StringUtils.isEmpty(videoItem.getRemote_url())) {
                // recorremos urls
                for (int i=0;i < urls.size();i++) {
                    if (StringUtils.isEqual(videoItem.getRemote_url(), urls.get(i))) {
                        videoItem.setItemLocal(new VideoItemLocal(localFiles.get(i)));
                        break;
                    }
                }
            }
        }

        // Una vez tenemos todos los ficheros locales, componemos las imágenes de los diplomas
        runStep3();
    }

    /**
     * Returning here on STOPPING ends the run before any diploma is composed.
     */
    private void runStep3() {
        if (state == State.STOPPING) {
            state = State.IDLE;
            return;
        }
        // Componemos una nueva imagen para todo item que contiene diploma

        // Instaciamos un compositor de diplomas
        DiplomaComposer diplomaComposer = new DiplomaComposer();

        // recorremos los videoitems con el objetivo de componer su diploma
        for (VideoItem videoItem : videoInfo.getItems()) {
            // si hay diploma, procesoso
            if (videoItem.getDiploma() != null) {
                ValueLatch<Bitmap> bitmapValueLatch = new ValueLatch<>();
                diplomaComposer.compose(context, videoItem.getDiploma(), new UnifiedDefaultCallback<Bitmap>() {
                    @Override
                    public void onResult(boolean success, Bitmap response, String message, int code) {

                    }
                });
            }

        }
        // State returns to IDLE once every diploma item has been handed to compose, without
        // waiting on any compose callback.
        state = State.IDLE;
    }

    // Compone el diploma y lo guarda como JPEG en el directorio de imágenes
    private boolean processDiploma(DiplomaInfo videoInfo, final int index, final DefaultCallback<String> callback) {
        // The latch receives the JPEG path on success, "-1" if writing or compressing fails, and
        // an empty string if composing fails or yields no bitmap; index 2 gives diploma_2.jpg in
        // the app's external Pictures directory.
        ValueLatch<String> valueLatch = new ValueLatch<>();
        processDiplomaAux(videoInfo, new UnifiedDefaultCallback<Bitmap>() {

            @Override
            public void onResult(boolean success, Bitmap response, String message, int code) {
                if (success && response != null) {
                    File f = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    String fileName = f + "/diploma_" + index + ".jpg";
                    try {
                        FileOutputStream fos = new FileOutputStream(fileName);
                        // A false result from compress is turned into an exception so it takes the
                        // same "-1" path as an I/O error.
                        if (!response.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            throw new Exception("Error compressing bitmap");
                        }
                        valueLatch.setValue(fileName);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        valueLatch.setValue("-1");
                    }
                } else {
                    valueLatch.setValue("");
                }

            }
        });

        // Returns true whatever happens; the outcome reaches only the latch.
        return true;

    }

    /**
     * A new DiplomaComposer is created per call, and the callback is passed straight through to
     * it.
     */
    private void processDiplomaAux(DiplomaInfo diplomaInfo, DefaultCallback<Bitmap> callback) {
        DiplomaComposer diplomaComposer = new DiplomaComposer();
        diplomaComposer.compose(context, diplomaInfo, callback);
    }

    private void compose(final UnifiedDefaultCallback<String> callback) {
    }

    /**
     * Reads the volatile field, so any thread sees the latest state.
     */
    public State getState() {
        return state;
    }


    /**
     * Holder that lets a thread wait until a value is set from another thread.
     *
     * @param <T>
     */
    private static class ValueLatch<T> {

        /**
         * Waiters block on this monitor, and setValue notifies on it.
         */
        private final Object lockObject = new Object();
        private T value = null;
        /**
         * Stores the value first, then wakes every thread waiting on the lock.
         */
        public void setValue(T value) {
            this.value = value;
            synchronized (lockObject)
            {
                lockObject.notifyAll();
            }
        }
        /**
         * Waits without a time limit until a value is present.
         */
        public T getValue() throws Exception {
            return getValue(0);
        }

        /**
         * The timeout is in milliseconds as in Object.wait; 0 waits without limit, and the method
         * returns null if the time runs out before a value arrives. A value set earlier is
         * returned at once without waiting.
         */
        public T getValue(int timeout) throws Exception {

            if(value == null)
            {
                synchronized (lockObject)
                {
                    if(timeout==0)
                        lockObject.wait();
                    else
                        lockObject.wait(timeout);
                }
            }
            return value;
        }
    }
}
