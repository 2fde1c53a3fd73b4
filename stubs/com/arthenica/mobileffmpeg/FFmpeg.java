// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg-*), which no registry here serves: runs
// Debian's ffmpeg with the same arguments in the background and reports on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong();

    /** Runs ffmpeg with these arguments on its own thread; the callback hears its exit code. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = nextExecutionId.incrementAndGet();
        Thread thread = new Thread(() -> {
            int returnCode = run(executionId, arguments);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, returnCode));
        }, "mobile-ffmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }

    /**
     * ffmpeg writes its progress to stdout (-progress pipe:1) and its log to stderr; both are read
     * as one stream. Each out_time_us reached goes to the statistics callback set by then.
     * Standard input is empty, so ffmpeg asks nothing (an existing output without -y fails).
     */
    private static int run(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = output.readLine()) != null; ) {
                    if (line.startsWith("out_time_us=")) {
                        reportTime(line.substring("out_time_us=".length()));
                    } else {
                        Log.d("mobile-ffmpeg", line);
                    }
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("mobile-ffmpeg", "ffmpeg did not run", e);
            return 1;
        }
    }

    private static void reportTime(String microseconds) {
        StatisticsCallback callback = Config.statisticsCallback;
        if (callback == null) return;
        try {
            Statistics statistics = new Statistics((int) (Long.parseLong(microseconds) / 1000));
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(statistics));
        } catch (NumberFormatException notYet) {
            // "N/A" until the first output frame.
        }
    }
}
