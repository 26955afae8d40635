/*
 * Re-encodes one video to a fixed width and height with FFmpeg, using H.264 video at 1M and AAC
 * audio at 192k. The scale filter sets both sides exactly, so the aspect ratio changes whenever
 * the target's ratio differs from the source's.
 */
package com.allefen.core_commons.base.utils.video;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;

public class VideoScaler {
    private static final String BITRATE_AUDIO = "192k";
    private static final String BITRATE_VIDEO = "1M";

    private final String input, output;

    public VideoScaler(String input, String output) {
        this.input = input;
        this.output = output;
    }

    public boolean scaleTo(int width, int height) {
        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        FFmpeg.execute(new String[]{
                "-i", input,
                "-vf", "scale=" + width + ":" + height,
                "-c:v", "h264",
                "-c:a", "aac",
                "-b:v", BITRATE_VIDEO,
                "-b:a", BITRATE_AUDIO,
                output,
                "-hide_banner"
        });
        // A 250 ms pause comes before the return code is read; an interruption only ends the pause
        // early.
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            // nothing much to handle here
        }
        int returnCode = FFmpeg.getLastReturnCode();
        FFmpeg.getLastCommandOutput();

        // Success means FFmpeg's last return code was zero.
        return returnCode == 0;
    }
}
