// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg-*), which no registry here serves: runs
// Debian's ffmpeg with the same arguments in the background and reports on the main thread.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
