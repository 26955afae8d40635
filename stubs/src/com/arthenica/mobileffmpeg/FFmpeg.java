// Replacement for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served by any registry):
// own code, written from the app's callers. It hands the command to the ffmpeg program of the
// system (Debian's ffmpeg) and keeps the return code and the output of the last command.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    /** the program that runs the commands */
    static final String PROGRAM = "ffmpeg";

    private static int lastReturnCode = 0;
    private static String lastCommandOutput = "";

    private FFmpeg() {
    }

    /**
     * Runs ffmpeg with the given arguments and waits for it to end.
     *
     * @return the return code of ffmpeg (0 on success)
     */
    public static synchronized int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        Level level = Config.getLogLevel();
        if (level != null) {
            command.add("-loglevel");
            command.add(level.getName());
        }
        command.addAll(Arrays.asList(arguments));
        int returnCode;
        String output;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
            }
            returnCode = process.waitFor();
            output = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnCode = 255;
            output = String.valueOf(e.getMessage());
        } catch (Exception e) {
            returnCode = 1;
            output = String.valueOf(e.getMessage());
        }
        lastReturnCode = returnCode;
        lastCommandOutput = output;
        return returnCode;
    }

    public static synchronized int getLastReturnCode() {
        return lastReturnCode;
    }

    public static synchronized String getLastCommandOutput() {
        return lastCommandOutput;
    }
}
