// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
// downloads through OkHttp on a background thread and reports on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    /**
     * Downloads into a .temp file beside the target on its own thread and renames it once whole;
     * progress (at most every 100 ms) and the outcome come on the main thread.
     */
    public int start(OnDownloadListener listener) {
        int downloadId = nextId.incrementAndGet();
        running.put(downloadId, this);
        Thread thread = new Thread(() -> {
            try {
                download();
                deliver(listener::onDownloadComplete);
            } catch (IOException e) {
                // The stub's Error carries no detail about the failure, unlike PRDownloader, whose
                // Error tells a server error from a connection error.
                deliver(() -> listener.onError(new Error()));
            } finally {
                running.remove(downloadId);
            }
        }, "PRDownloader-" + downloadId);
        thread.setDaemon(true);
        thread.start();
        return downloadId;
    }

    /** Marks that download cancelled; its thread stops and deletes what it wrote. For PRDownloader. */
    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) request.cancelled = true;
    }

    private void download() throws IOException {
        File temp = new File(file.getPath() + ".temp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            long total = response.body().contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReport = 0;
                for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null && System.nanoTime() - lastReport >= PROGRESS_INTERVAL_NANOS) {
                        lastReport = System.nanoTime();
                        Progress progress = new Progress(done, total);
                        deliver(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled || !temp.renameTo(file)) throw new IOException("not completed: " + file);
        } finally {
            temp.delete();
        }
    }

    private void deliver(Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) callback.run();
        });
    }
}
