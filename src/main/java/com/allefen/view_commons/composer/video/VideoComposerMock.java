/*
 * Runs the same sequential download chain as VideoComposerDownloader, but over a fixed array of
 * sample URLs and without the HEAD space check. Each file goes to the app's external Downloads
 * directory, and once every position has a path the ordered list is passed to
 * VideoJoiner.superJoinMock, which writes output.mp4 in the same directory. There is no state
 * tracking, stop does nothing, and run acts only on success.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.os.Environment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_sportmaniacs.model.video.VideoInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoComposerMock extends AbstractVideoComposer {

    private final VideoInfo videoInfo;
    private final OkHttpClient okHttpclient;

    /**
     * Order here is the order of files given to the joiner; the 20 entries hold 16 distinct URLs,
     * and the repeats reuse the first copy's file.
     */
    private String [] urlsToDownload = {
            "http://media.example/sandbox/video/audio.mp3",

            "http://media.example/sandbox/video/diploma.jpg",
            "http://media.example/sandbox/video/foto1.jpg",
            "http://media.example/sandbox/video/foto2.jpg",
            "http://media.example/sandbox/video/diploma.jpg",

            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video1.mp4",
            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video2.mp4",
            "http://media.example/sandbox/video/video3.mp4",
            "http://media.example/sandbox/video/rep_5k.mp4",
            "http://media.example/sandbox/video/video4.mp4",
            "http://media.example/sandbox/video/rep_meta.mp4",
            "http://media.example/sandbox/video/video5.mp4",
            "http://media.example/sandbox/video/foto3.jpg",
            "http://media.example/sandbox/video/foto4.jpg",
            "http://media.example/sandbox/video/video6.mp4",
            "http://media.example/sandbox/video/video7.mp4",

            "http://media.example/sandbox/video/diploma.jpg",
            "http://media.example/sandbox/video/logo.png"
    };

    /**
     * Filled by download in array order and handed to the joiner; created once, in the
     * constructor.
     */
    private ArrayList<String> localDownloades;
    private HashMap<String, String> urlToLocal;


    public VideoComposerMock(Context context, VideoInfo videoInfo, OkHttpClient okHttpclient) {
        super(context);
        this.videoInfo = videoInfo;
        this.okHttpclient = okHttpclient;

        localDownloades = new ArrayList<>();
        urlToLocal = new HashMap<>();
    }

    @Override
    public void start() {
        // Each call starts a new, non-daemon thread; there is no check for a run already in
        // progress.
        new Thread(this::run, "VideoComposerMock").start();
    }

    private void run() {
        download(0, new UnifiedDefaultCallback<Void>() {

            @Override
            public void onResult(boolean success, Void response, String message, int code) {
                if (success) {
                    // The joiner's output goes into the same directory as the downloaded inputs.
                    String outputVideoPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/output.mp4";
                    VideoJoiner videoJoiner = new VideoJoiner(context, outputVideoPath);
                    videoJoiner.superJoinMock(localDownloades);
                }
            }
        });
    }

    /**
     * Does nothing; a chain already started runs to its end.
     */
    @Override
    public void stop() {

    }

    /**
     * Recurses position by position, with the next fetch started from the previous response
     * callback; a repeated URL adds its earlier path and advances without a request.
     */
    private void download(final int pos, final DefaultCallback<Void> callback) {
        if (pos < urlsToDownload.length) {
            if (urlToLocal.containsKey(urlsToDownload[pos])) {
                localDownloades.add(urlToLocal.get(urlsToDownload[pos]));
                download(pos + 1, callback);
            } else {

                Request request = new Request.Builder()
                        .url(urlsToDownload[pos])
                        .build();
                okHttpclient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        callback.onFailure(null, 0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A cancelled call stops the chain without calling the callback.
                        if (call.isCanceled())
                            return;
                        // get extension::::
                        int lastIndex = urlsToDownload[pos].lastIndexOf(".");
                        String extension = "";
                        // Uses the last dot anywhere in the URL string, so ".../video1.mp4" gives
                        // ".mp4".
                        if (lastIndex != -1) {
                            extension = urlsToDownload[pos].substring(lastIndex);
                        }
                        // Named by position, so a URL's file carries the index of its first
                        // occurrence, such as remote_0.mp3 for the first entry.
                        String localPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/remote_" + pos + extension;
                        try {
                            File file = new File(localPath);
                            if (file.exists()) {
                                // An existing file from an earlier run is removed first.
                                file.delete();
                            }

                            // create file wit prepared extension
                            InputStream in = response.body().byteStream();

                            BufferedInputStream bis = new BufferedInputStream(in);
                            FileOutputStream fos = new FileOutputStream(file);

                            int current = 0;
                            byte data[] = new byte[512];
                            while ((current = bis.read(data, 0, data.length)) != -1) {
                                if (current == 0) {
                                    continue;
                                }
                                fos.write(data, 0, current);
                            }
                            fos.close();
                            // The URL is recorded only after the file is closed, so later
                            // duplicates reuse a complete file.
                            urlToLocal.put(urlsToDownload[pos], localPath);
                            localDownloades.add(localPath);

                            // Moves to the next position from this OkHttp callback thread.
                            download(pos + 1, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any read or write failure ends the chain with code 0.
                            callback.onFailure(null, 0);
                        }
                    }
                });

            }
        } else {
            // Every position is done, and run's callback then starts the join.
            callback.onSuccess(null);
        }


    }
}
