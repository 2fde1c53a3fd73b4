// Stand-in for Android-HttpDownloadManager (com.coolerfall:android-http-download-manager), which no
// registry here serves: downloads through OkHttp on a thread pool and reports on the main thread.
package com.coolerfall.download;

import okhttp3.OkHttpClient;

public final class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
