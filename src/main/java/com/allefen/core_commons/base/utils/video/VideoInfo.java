/*
 * Reads a video's resolution by running FFmpeg with only an input file and scanning its printed
 * stream details. Width and height stay at Integer.MIN_VALUE until process succeeds, so the
 * getters are meaningful only after a true result.
 */
package com.allefen.core_commons.base.utils.video;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Level;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoInfo {
    private String filename;
    private int width = Integer.MIN_VALUE, height = Integer.MIN_VALUE;

    public VideoInfo(String filename) {
        this.filename = filename;
    }

    public boolean process() {
        Config.setLogLevel(Level.AV_LOG_VERBOSE);
        String cmd = "-i";

        // With no output file FFmpeg only prints the input's details, which are then read back as
        // the command output.
        FFmpeg.execute(new String[]{cmd, filename});

        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            // nothing much to handle here
        }

        String output = FFmpeg.getLastCommandOutput();
        Log.i("mobile-ffmpeg", "Command execution completed successfully:");
        Log.i("mobile-ffmpeg", output);

        // Matches the first token of three or more digits, then x, then three or more digits; for
        // example 1920x1080 gives width 1920 and height 1080.
        Pattern p = Pattern.compile("[0-9][0-9][0-9]+x[0-9][0-9][0-9]+");
        Matcher m = p.matcher(output);
        if (m.find()) {
            String found = m.group(0);
            String[] resolution = found.split("x");
            if (resolution.length > 1) {
                width = Integer.valueOf(resolution[0]);
                height = Integer.valueOf(resolution[1]);
                return true;
            }
        }
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilename() {
        return filename;
    }
}
