// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
// downloads through OkHttp on a background thread and reports on the main thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    /** Nothing to set up here: downloads keep no database and share one HTTP client. */
    public static void initialize(Context context) {
    }

    /** A download of url into dirPath/fileName, started by the built request's start. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops that download and deletes what it wrote; its listener hears nothing more. */
    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }
}
