/*
 * Runs the video join on real clips that the ffmpeg program creates through ProcessBuilder, so any
 * machine running these tests needs ffmpeg on its path. One test joins a large clip, a text file
 * and a small clip, then checks the listener's outcome and the output's dimensions. The other test
 * checks that VideoScaler reports failure on a missing input and leaves no output file behind.
 */
package com.allefen.core_commons.base.service.video;

import com.allefen.core_commons.base.utils.video.VideoInfo;
import com.allefen.core_commons.base.utils.video.VideoJoiner;
import com.allefen.core_commons.base.utils.video.VideoScaler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Video export of the player (ActivityVideoPlayer → VideoService.join → VideoJoiner, VideoScaler,
 * VideoConverter) on clips made here by the ffmpeg program.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sizes are multiples of 16: VideoInfo reads the first size of the verbose log, the decoder's coded size. */
    private File clip(String name, String size) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Two lavfi inputs generate a one-second test pattern at 10 fps and a sine tone. The
        // -shortest option ends the file with the shorter input, and -y overwrites an existing
        // file.
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=1",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getPath())
                .redirectErrorStream(true).start();
        // Any non-zero exit code from ffmpeg fails the test here, before the join is tried.
        assertEquals(0, process.waitFor());
        return file;
    }

    @Test
    public void clipsAreJoinedAtTheLowestResolution() throws Exception {
        String big = clip("big.mp4", "320x240").getPath();
        String small = clip("small.mp4", "176x144").getPath();
        File notVideo = folder.newFile("notes.txt");
        Files.write(notVideo.toPath(), "not a video".getBytes());
        String output = new File(folder.getRoot(), "joined.mp4").getPath();

        // The listener's values go through atomics and a latch, so the test thread can wait for
        // onFinish and then read them. The unprocessed count starts at -1, so a value that is
        // never set cannot pass as 1.
        CountDownLatch finished = new CountDownLatch(1);
        AtomicReference<Boolean> success = new AtomicReference<>();
        AtomicInteger unprocessed = new AtomicInteger(-1);
        AtomicReference<Float> lastProgress = new AtomicReference<>(0f);
        // The inputs go in the order big clip, text file, small clip.
        new VideoServiceImpl(RuntimeEnvironment.getApplication()).join(output, new VideoJoiner.VideoJoinerListener() {
            @Override
            public void onProgress(int step, float stepProgress, float totalProgress) {
                lastProgress.set(totalProgress);
            }

            @Override
            public void onFinish(boolean successful, int unprocessedVideos) {
                success.set(successful);
                unprocessed.set(unprocessedVideos);
                finished.countDown();
            }
        }, big, notVideo.getPath(), small);

        // Encoding and joining get two minutes at most; a timeout fails here instead of hanging
        // the run.
        assertTrue(finished.await(120, TimeUnit.SECONDS));
        assertTrue(success.get());
        // Only the text file is skipped, so one of the three inputs is unprocessed while the join
        // as a whole still succeeds.
        assertEquals(1, unprocessed.get());
        // The last totalProgress reported must be 1, within 0.001.
        assertEquals(1f, lastProgress.get(), 0.001f);
        VideoInfo joined = new VideoInfo(output);
        assertTrue(joined.process());
        // The output keeps the smaller clip's 176x144, so the larger clip was scaled down rather
        // than the smaller one scaled up.
        assertEquals(176, joined.getWidth());
        assertEquals(144, joined.getHeight());
    }

    @Test
    public void scalerFailsOnAMissingClip() {
        String output = new File(folder.getRoot(), "scaled.ts").getPath();

        assertFalse(new VideoScaler(new File(folder.getRoot(), "none.mp4").getPath(), output).scaleTo(160, 120));
        // A failed scale leaves no output file behind.
        assertFalse(new File(output).exists());
    }
}
