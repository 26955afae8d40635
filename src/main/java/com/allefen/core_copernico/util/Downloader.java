/*
 * Downloads queued URLs one at a time with OkHttp into a directory and remembers the file for each
 * finished URL. urlQueue maps each URL to its file, or to null while it is pending. startDownload
 * adds entries, and startOnce starts the chain only when none is running. The chain runs
 * nextDownload, which picks the first pending URL, checks free space and calls downloadUrl. The
 * OkHttp callback records the result and calls nextDownload again, until nothing is pending or
 * isDownloading is cleared. Progress and errors go to an optional OnDownloadListener.
 */
package com.allefen.core_copernico.util;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Persists in memory calling download again will return the same file if it existed before
 */
public class Downloader {

    /**
     * Reason codes passed to OnDownloadListener.onDownloadError.
     */
    public static final int ERROR_REASON_NOT_FOUND = 2;
    public static final int ERROR_REASON_CONNECTION_FAILED = 0;
    public static final int ERROR_REASON_PROCESS_FAILED = 1;
    public static final int ERROR_REASON_NOT_ENOUGH_SPACE = 3;

    /**
     * Minimum free space in kilobytes; enoughSpace compares the directory's available space
     * against it.
     */
    private int min_space;
    /**
     * Insertion order is download order. A null value means pending, a File means downloaded, and
     * failed URLs are removed. Each access synchronizes on this map.
     */
    private final Map<String, File> urlQueue = new LinkedHashMap<>();
    private File directory;
    /**
     * True while the download chain runs. Every OkHttp callback checks it first, so clearing it
     * stops the chain after the request in flight.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);

    private OnDownloadListener onDownloadListener;
    private OkHttpClient okHttpClient;

    public Downloader(OkHttpClient okHttpClient, File directory, int min_space) {
        this.okHttpClient = okHttpClient;
        this.directory = directory;
        this.min_space = min_space;

        // File.mkdirs also returns false when the directory already exists, so this log entry
        // alone does not mean the directory is unusable.
        if (!directory.mkdirs()) {
            Log.e(Downloader.class.toString(), "Bad directory");
        }
    }

    public boolean isDownloading() {
        return isDownloading.get();
    }

    public File getCachedFile(String url) {
        synchronized (urlQueue) {
            return urlQueue.get(url);
        }
    }

    public void stopDownloading() {
        // Does not cancel the request in flight. Its callback sees false and does nothing, so that
        // URL stays pending for a later start.
        isDownloading.set(false);
    }

    public void evictAll() {
        // Does nothing while a download runs. Otherwise it deletes every downloaded file and
        // forgets all entries, including pending ones.
        if (!isDownloading.get()) {
            synchronized (urlQueue) {
                for (String key : urlQueue.keySet()) {
                    File file = urlQueue.get(key);
                    if (file != null) {
                        file.delete();
                    }
                }
                urlQueue.clear();
            }
        }
    }

    private boolean enoughSpace() {
        StatFs fs = new StatFs(directory.getPath());
        // Free bytes are block size times available blocks. For example, 4096 × 1000 blocks is
        // 4,096,000 bytes, or 4000 KB, which passes only if min_space is below 4000.
        long sdAvailSize = fs.getBlockSizeLong()
                * fs.getAvailableBlocksLong();
        float kbAvailable = sdAvailSize / 1024f;
        return kbAvailable > min_space;
    }

    private void notifyStartDownloading(String url) {
        if (onDownloadListener != null) {
            // Listener exceptions are caught and logged, so a faulty listener cannot break the
            // download chain running in the OkHttp callback.
            try {
                onDownloadListener.onStartDownloading(url);
            } catch (Exception e) {
                Log.e(Downloader.class.toString(), "Error notifyStartDownloading");
            }
        }
    }

    private void notifyDownloadError(String url, int reason) {
        if (onDownloadListener != null) {
            try {
                onDownloadListener.onDownloadError(url, reason);
            } catch (Exception e) {
                Log.e(Downloader.class.toString(), "Error notifyDownloadError");
            }
        }
    }

    private void notifyDownloadSuccess(String url, File file) {
        if (onDownloadListener != null) {
            try {
                onDownloadListener.onDownloadSuccess(url, file);
            } catch (Exception e) {
                Log.e(Downloader.class.toString(), "Error notifyDownloadSuccess");
            }
        }
    }

    private void nextDownload() {
        if (isDownloading.get()) {
            String nextUrl = null;
            synchronized (urlQueue) {
                // Takes the earliest-queued URL whose value is still null.
                for (String url : urlQueue.keySet()) {
                    if (urlQueue.get(url) == null) {
                        nextUrl = url;
                        break;
                    }
                }
            }

            if (nextUrl != null) {
                if (enoughSpace()) {
                    downloadUrl(nextUrl);
                } else {
                    // A lack of space stops the whole chain. The URL is reported but stays
                    // pending, so a later start retries it.
                    isDownloading.set(false);
                    notifyDownloadError(nextUrl, ERROR_REASON_NOT_ENOUGH_SPACE);
                }
            } else {
                isDownloading.set(false);
            }
        }
    }

    private void downloadUrl(final String url) {
        notifyStartDownloading(url);

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        // Builds a default client on first use if none was supplied.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }

        okHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (isDownloading.get()) {
                            synchronized (urlQueue) {
                                // Removing the URL keeps nextDownload from picking it again, so a
                                // failing URL cannot loop.
                                urlQueue.remove(url);
                            }
                            notifyDownloadError(url, ERROR_REASON_CONNECTION_FAILED);
                            nextDownload();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isDownloading.get()) {
                            if (response.isSuccessful()) {
                                try {
                                    // The body is streamed straight to disk, and the map is
                                    // updated only after the sink is closed. Before that, the URL
                                    // stays pending.
                                    File file = new File(directory, getFilename(url));
                                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                                    sink.writeAll(response.body().source());
                                    sink.close();

                                    synchronized (urlQueue) {
                                        urlQueue.put(url, file);
                                    }
                                    notifyDownloadSuccess(url, file);
                                } catch (Exception e) {
                                    Log.e(Downloader.class.toString(), e.getMessage());
                                    notifyDownloadError(url, ERROR_REASON_PROCESS_FAILED);
                                }
                            } else {
                                notifyDownloadError(url, ERROR_REASON_NOT_FOUND);
                            }

                            synchronized (urlQueue) {
                                // Any outcome that left the entry null (HTTP error or write
                                // failure) removes it, for the same no-retry reason as onFailure.
                                if (urlQueue.get(url) == null) {
                                    urlQueue.remove(url);
                                }
                            }

                            nextDownload();
                        }
                    }
                });
    }

    private String getFileExtension(String url) {
        final int indexLastDiagonal = url.lastIndexOf("/");
        final int indexLastDot = url.lastIndexOf(".");
        String extension = "";
        if (indexLastDot == -1) {
            // no extension
        } else if (indexLastDiagonal < indexLastDot) {
            extension = url.substring(indexLastDot);
        }
        return extension;
    }

    private String getFilename(String url) {
        String fileExtension = getFileExtension(url);
        // The name is the URL's hash code with a "d" prefix, so it may contain a minus sign, for
        // example "d-1234.gpx".
        return "d" + url.hashCode() + fileExtension;
    }

    /**
     * Synchronized together with getAndSet, so only one chain starts. When a chain is already
     * running, URLs added meanwhile are picked up by its next nextDownload call.
     */
    private synchronized void startOnce() {
        if (!directory.mkdirs()) {
            Log.e(Downloader.class.toString(), "Bad directory");
        }

        if (!isDownloading.getAndSet(true)) {
            nextDownload();
        }
    }

    public void startDownload(String url) {
        synchronized (urlQueue) {
            // Putting null over an existing key marks an already downloaded URL as pending again,
            // so it is fetched again. The LinkedHashMap keeps the key's original queue position.
            urlQueue.put(url, null);
        }
        startOnce();
    }

    public void startDownload(List<String> urlList) {
        synchronized (urlQueue) {
            for (String url : urlList) {
                urlQueue.put(url, null);
            }
        }
        startOnce();
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * The first onStartDownloading runs on the thread calling startDownload. Later notifications
     * run on OkHttp's callback threads.
     */
    public interface OnDownloadListener {
        void onStartDownloading(String url);

        void onDownloadError(String url, int reason);

        void onDownloadSuccess(String url, File file);
    }
}
