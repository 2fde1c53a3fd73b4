// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg-*), which no registry here serves: runs
// Debian's ffmpeg with the same arguments in the background and reports on the main thread.
package com.arthenica.mobileffmpeg;

/**
 * Only the time is kept here; the library's Statistics also report frames, size, bitrate and
 * speed.
 */
public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** The output time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
