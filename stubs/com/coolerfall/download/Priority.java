// Stand-in for Android-HttpDownloadManager (com.coolerfall:android-http-download-manager), which no
// registry here serves: downloads through OkHttp on a thread pool and reports on the main thread.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
