// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg-*), which no registry here serves: runs
// Debian's ffmpeg with the same arguments in the background and reports on the main thread.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    static volatile StatisticsCallback statisticsCallback;

    /** Every run from now on reports the output time it has reached to this callback. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
