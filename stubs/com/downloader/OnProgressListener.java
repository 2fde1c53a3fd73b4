// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
// downloads through OkHttp on a background thread and reports on the main thread.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
