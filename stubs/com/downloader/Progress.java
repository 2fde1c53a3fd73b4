// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
// downloads through OkHttp on a background thread and reports on the main thread.
package com.downloader;

public class Progress {
    public long currentBytes;
    /** The size the server announced, -1 when it gave none. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
