// Replacement for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, not served by any registry):
// own code, written from the app's callers. Holds the log level that FFmpeg passes to the ffmpeg program.
package com.arthenica.mobileffmpeg;

public class Config {

    private static Level logLevel;

    private Config() {
    }

    public static synchronized void setLogLevel(Level level) {
        logLevel = level;
    }

    static synchronized Level getLogLevel() {
        return logLevel;
    }
}
