// Stand-in for Android-HttpDownloadManager (com.coolerfall:android-http-download-manager), which no
// registry here serves: downloads through OkHttp on a thread pool and reports on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();
    private final OkHttpDownloader downloader;
    private final ThreadPoolExecutor executor;

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), task -> {
                    Thread thread = new Thread(task, "DownloadManager");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the download and returns its id; its callback hears of it on the main thread. */
    public int add(DownloadRequest request) {
        int downloadId = nextId.incrementAndGet();
        executor.execute(() -> run(downloadId, request));
        return downloadId;
    }

    /** Stops that download and deletes what it wrote; its callback hears nothing more. */
    public void cancel(int downloadId) {
        synchronized (cancelled) {
            cancelled.add(downloadId);
        }
    }

    /** Tries once, then retryTime more times, retryInterval apart, each try from the start. */
    private void run(int id, DownloadRequest request) {
        DownloadCallback callback = request.downloadCallback;
        for (int retriesLeft = request.retryTime; !cancelled.contains(id); retriesLeft--) {
            int statusCode = 0;
            String message;
            Request httpRequest = new Request.Builder().url(request.url).build();
            try (Response response = downloader.client.newCall(httpRequest).execute()) {
                statusCode = response.code();
                if (!response.isSuccessful()) throw new IOException("HTTP " + statusCode + " for " + request.url);
                long total = response.body().contentLength();
                deliver(id, () -> callback.onStart(id, total));
                if (write(id, request, response.body().byteStream(), total)) {
                    deliver(id, () -> callback.onSuccess(id, request.destinationFilePath));
                }
                return;
            } catch (IOException e) {
                message = e.getMessage();
            }
            if (retriesLeft <= 0) {
                int code = statusCode;
                deliver(id, () -> callback.onFailure(id, code, message));
                return;
            }
            deliver(id, () -> callback.onRetry(id));
            try {
                Thread.sleep(request.retryIntervalMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Writes a .tmp file beside the destination and renames it once whole; false if cancelled. */
    private boolean write(int id, DownloadRequest request, InputStream in, long total) throws IOException {
        File file = new File(request.destinationFilePath);
        File temp = new File(request.destinationFilePath + ".tmp");
        boolean madeFolder;
        OutputStream opened;
        // Once cancel has returned, nothing more is made here, so its caller may delete what was.
        synchronized (cancelled) {
            if (cancelled.contains(id)) return false;
            madeFolder = file.getParentFile().mkdirs();
            opened = new FileOutputStream(temp);
        }
        try (OutputStream out = opened) {
            byte[] buffer = new byte[8192];
            long done = 0;
            long lastReport = System.nanoTime();
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (cancelled.contains(id)) return false;
                out.write(buffer, 0, n);
                done += n;
                if (System.nanoTime() - lastReport >= TimeUnit.MILLISECONDS.toNanos(request.progressIntervalMillis)) {
                    lastReport = System.nanoTime();
                    long written = done;
                    deliver(id, () -> request.downloadCallback.onProgress(id, written, total));
                }
            }
            out.close();
            if (!temp.renameTo(file)) throw new IOException("cannot rename " + temp);
            return true;
        } finally {
            temp.delete();
            // A folder made for a cancelled download goes too (only while it is empty).
            if (madeFolder && cancelled.contains(id)) file.getParentFile().delete();
        }
    }

    private void deliver(int id, Runnable callbackCall) {
        mainHandler.post(() -> {
            if (!cancelled.contains(id)) callbackCall.run();
        });
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 1;

        /** Nothing here needs a context. */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
