// Replacement for mobile-ffmpeg's Level (com.arthenica:mobile-ffmpeg, not served by any registry):
// own code, written from the app's callers. Each level carries the name ffmpeg's -loglevel takes.
package com.arthenica.mobileffmpeg;

/**
 * Only the verbose level exists here, while the library's Level also lists the other FFmpeg levels
 * from quiet to trace.
 */
public enum Level {

    AV_LOG_VERBOSE("verbose");

    private final String name;

    Level(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
