// Stand-in for Android-HttpDownloadManager (com.coolerfall:android-http-download-manager), which no
// registry here serves: downloads through OkHttp on a thread pool and reports on the main thread.
package com.coolerfall.download;

public abstract class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    /** statusCode is the HTTP status, 0 when no answer came. */
    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
