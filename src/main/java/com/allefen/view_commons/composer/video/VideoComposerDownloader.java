/*
 * Downloads a list of URLs strictly one after another, each step started from the callback of the
 * one before. For a URL not yet fetched it first sends a HEAD request and asks the VideoComposer
 * whether the reported size fits, then streams a GET body into the composer's temporary directory.
 * Repeated URLs reuse the first file, and one path is recorded per input position, so the list
 * given to StatusListener.onSuccess lines up with the input. The first failure ends the chain with
 * onFail, and setStatusListener must be called before download.
 */
package com.allefen.view_commons.composer.video;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;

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

public class VideoComposerDownloader {

    private OkHttpClient okHttpClient;
    private VideoComposer videoComposer;
    /**
     * Maps each URL already fetched in this run to its file, so duplicates are not downloaded
     * again.
     */
    private HashMap<String, String> urlToLocal;
    /**
     * One path per processed input position, in input order.
     */
    private ArrayList<String> localDownloads;
    private StatusListener statusListener;

    public VideoComposerDownloader(OkHttpClient okHttpClient, VideoComposer videoComposer) {
        this.okHttpClient = okHttpClient;
        this.videoComposer = videoComposer;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Resets per-run state; an empty list reports onSuccess with an empty list at once on the
     * caller's thread.
     */
    public void download(ArrayList<String> urls) {
        urlToLocal = new HashMap<>();
        localDownloads = new ArrayList<>();
        download(urls, 0);
    }


    /**
     * The answer arrives later on an OkHttp thread: onSuccess(true) if hasEnoughSpace accepts the
     * length, code 1 if it refuses, code 0 on a network error. OkHttp reports -1 as the length
     * when the server gives none.
     */
    private void canDownloadIt(String url, final DefaultCallback<Boolean> callback) {
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long l = response.body().contentLength();
                if (videoComposer.hasEnoughSpace(l)) {
                    callback.onSuccess(true);
                }
                else {
                    callback.onFailure(null, 1);
                }
            }
        });
    }

    /**
     * With [A, B, A], A is fetched to remote_0 and B to remote_1, and the third position reuses
     * remote_0, giving [remote_0, remote_1, remote_0].
     */
    private void download(final ArrayList<String> urls, final int pos) {
        if (pos < urls.size()) {
            // A repeated URL reuses its file and moves on synchronously, without any request.
            if (urlToLocal.containsKey(urls.get(pos))) {
                localDownloads.add(urlToLocal.get(urls.get(pos)));
                download(urls, pos + 1);
            } else {

                // compruebo el espacio
                canDownloadIt(urls.get(pos), new UnifiedDefaultCallback<Boolean>() {

                    @Override
                    public void onResult(boolean success, Boolean response, String message, int code) {
                        // success is false when the HEAD request failed or the space check
                        // refused; both end the chain with onFail(1).
                        if (success) {
                            Request request = new Request.Builder()
                                    .url(urls.get(pos))
                                    .build();
                            okHttpClient.newCall(request).enqueue(new Callback() {

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    e.printStackTrace();
                                    statusListener.onFail(0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    // A cancelled call ends the chain without telling the
                                    // listener.
                                    if (call.isCanceled()) {
                                        return;
                                    }
                                    if (!response.isSuccessful()) {
                                        response.close();
                                        statusListener.onFail(0);
                                        return;
                                    }
                                    // get extension::::
                                    String path = call.request().url().encodedPath();
                                    // The extension is taken only if the last dot comes after the
                                    // last slash: "/v/clip.mp4" gives ".mp4", while "/v.d/clip"
                                    // gives none.
                                    int lastIndex = path.lastIndexOf(".");
                                    String extension = "";
                                    if (lastIndex != -1 && lastIndex > path.lastIndexOf("/")) {
                                        extension = path.substring(lastIndex);
                                    }
                                    // Named after the position, so a URL's file carries the index
                                    // of its first occurrence, and each run overwrites files from
                                    // earlier runs.
                                    String localPath = videoComposer.getTemporaryDir() + "/remote_" + pos + extension;
                                    try {
                                        File file = new File(localPath);
                                        // An old file with the same name is removed first; a
                                        // failed delete is only logged.
                                        if (file.exists()) {
                                            if(!file.delete()) {
                                                Log.e(VideoComposerDownloader.class.toString(), "Error deleting" + localPath);
                                            }
                                        }

                                        // create file wit prepared extension
                                        InputStream in = response.body().byteStream();

                                        BufferedInputStream bis = new BufferedInputStream(in);
                                        FileOutputStream fos = new FileOutputStream(file);

                                        int current = 0;
                                        byte data[] = new byte[512];
                                        while ((current = bis.read(data, 0, data.length)) != -1) {
                                            // Zero-byte reads are skipped; only -1 ends the loop.
                                            if (current == 0) {
                                                continue;
                                            }
                                            fos.write(data, 0, current);
                                        }
                                        fos.close();
                                        // The URL is recorded only after its file is closed, so
                                        // later duplicates reuse a complete file.
                                        urlToLocal.put(urls.get(pos), localPath);
                                        localDownloads.add(localPath);

                                        // The next position starts from this OkHttp callback
                                        // thread.
                                        download(urls, pos + 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any failure while writing the file ends the chain with
                                        // reason 1.
                                        statusListener.onFail(1);
                                    }
                                }
                            });
                        }
                        else {
                            statusListener.onFail(1);
                        }
                    }
                });

            }
        } else {
            // Reached once every position has a path; the list passed is the same instance this
            // object keeps filling.
            statusListener.onSuccess(localDownloads);
        }
    }

    /**
     * Reason 0 means a network error or a non-2xx GET reply; reason 1 means the space check failed
     * or the file could not be written.
     */
    public interface StatusListener {
        void onSuccess(ArrayList<String> localDownloads);
        void onFail(int reason);
    }
}
