/*
 * Joins video files in the background. join wraps the output path, inputs and listener in a
 * VideoJoiner and hands its join method to the executor. The executor's queue is unbounded, so
 * pending requests wait rather than being rejected.
 */
package com.allefen.core_commons.base.service.video;

import android.content.Context;
import android.os.Build;

import com.allefen.core_commons.base.utils.video.VideoJoiner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoServiceImpl implements VideoService {

    private Context context;
    private ExecutorService executorService;

    public VideoServiceImpl(Context context) {
        this.context = context;
        // Single worker thread, joins run one after another
        this.executorService = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Interrupts a running join and drops queued ones once this object is
            // garbage-collected. Errors are swallowed so that super.finalize still runs.
            executorService.shutdownNow();
        } catch (Throwable e) {
        }
        super.finalize();
    }

    @Override
    public void join(String outputFilePath, VideoJoiner.VideoJoinerListener listener, String... inputFilePaths) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VideoJoiner joiner = new VideoJoiner(context, outputFilePath, inputFilePaths);
            joiner.setListener(listener);
            executorService.execute(joiner::join);
        } else {
            // Below API 24 no work is queued, and the listener is told of failure at once with the
            // number of inputs.
            listener.onFinish(false, inputFilePaths.length);
        }
    }
}
