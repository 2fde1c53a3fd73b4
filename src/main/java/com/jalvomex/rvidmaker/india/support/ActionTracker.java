package com.jalvomex.rvidmaker.india.support;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

/**
 * Downloads a status video into the app's "WhatsappStatus" folder, where the Saved tab lists it,
 * then acts on it: action 0 keeps it (download), action 1 shares it, to any app (target 1) or to
 * WhatsApp (target 2). A file already there is not downloaded again.
 */
public class ActionTracker {

    private final Activity activity;
    private final int action;
    private final int target;

    public ActionTracker(Activity activity, String url, int action, int target) {
        this.activity = activity;
        this.action = action;
        this.target = target;
        String folder = AppUtils.getFolderPath(activity, "WhatsappStatus");
        // The name is everything after the last '/', e.g. "x/y/clip.mp4" gives "clip.mp4". A url
        // with no '/' is used whole, because -1 + 1 = 0. Two urls ending alike share one file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(folder, name);
        if (file.exists()) {
            onDownloaded(file);
            return;
        }
        Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        PRDownloader.download(url, folder, name).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // file is the same folder and name that PRDownloader was given.
                onDownloaded(file);
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onDownloaded(File file) {
        // Action 0 returns before target is checked, so the target only matters for sharing.
        if (action == 0) {
            Toast.makeText(activity, "Saved to " + file.getParent(), Toast.LENGTH_SHORT).show();
        } else if (target == 2) {
            AppUtils.shareVideoToWhatsapp(activity, file.getPath(), true);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            // The authority must be the one declared for the app's FileProvider, the same string
            // AppUtils uses.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "rvidmaker.com.provider", file));
            // The read grant lets the chosen app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }
}
