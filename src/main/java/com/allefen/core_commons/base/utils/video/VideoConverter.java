/*
 * Runs FFmpeg on one source file to change its container, writing either MP4 with audio re-encoded
 * or a transport stream with both streams copied. The source is fixed at construction, so one
 * instance can produce several outputs. Each call reports success only when FFmpeg's last return
 * code is zero, and it logs the full command output.
 */
package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;

public class VideoConverter {
    private static final String BITRATE_AUDIO = "192k";
    private static final String TAG = VideoConverter.class.toString();

    private String sourceFilename;

    public VideoConverter(String filename) {
        sourceFilename = filename;
    }

    public boolean convertToMP4(String destinationFilename) {
        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        // The -y flag overwrites an existing destination, audio is re-encoded to AAC at 192k, and
        // the video stream is copied without re-encoding.
        FFmpeg.execute(new String[]{
                "-y",
                "-i", sourceFilename,
                "-c:a", "aac",
                "-b:a", BITRATE_AUDIO,
                "-vcodec", "copy",
                destinationFilename
        });

        int returnCode = FFmpeg.getLastReturnCode();
        String output = FFmpeg.getLastCommandOutput();
        Log.d(TAG, output);

        return returnCode == 0;
    }

    public boolean convertToTS(String destinationFilename) {
        Config.setLogLevel(Level.AV_LOG_VERBOSE);

        // Both streams are copied unchanged; the output format follows from the destination file's
        // extension.
        FFmpeg.execute(new String[]{
                "-y",
                "-i", sourceFilename,
                "-acodec", "copy",
                "-vcodec", "copy",
                destinationFilename
        });

        int returnCode = FFmpeg.getLastReturnCode();
        String output = FFmpeg.getLastCommandOutput();
        Log.d(TAG, output);

        return returnCode == 0;
    }
}
