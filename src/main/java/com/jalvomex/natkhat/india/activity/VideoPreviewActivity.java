/*
 * Plays a preview video from the URL in AppState.config through ExoPlayer backed by a shared disk
 * cache, and offers create, share, download and report actions around it. Create downloads a zip
 * into a folder named by the config, shows a blocking progress dialog while the download manager
 * fetches it, then unpacks the archive and starts VideoEditorActivity with the folder path; an
 * existing folder skips the download. The lifecycle sets the order: onCreate binds views, requests
 * ad settings and builds the dialog; onStart builds the player; onResume builds the download
 * manager and resumes playback; onPause pauses; onStop releases the player. The player, dialog,
 * download manager, task id and loaded ad are fields shared by these callbacks and by the download
 * and ad listeners.
 */
package com.jalvomex.natkhat.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import com.jalvomex.natkhat.india.common.AppState;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppUtils;
import com.jalvomex.natkhat.india.utils.MediaSaver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

/**
 * Most work happens in click handlers and library callbacks, all running against the fields below,
 * so a field set in one lifecycle step is read in another.
 */
public class VideoPreviewActivity extends AppCompatActivity {
    private Activity activity;

    Button actionButton;
    TextView tryAgainButton;
    private DownloadManager downloadManager;
    private int downloadTaskId = 0;
    private ImageView downloadButton;
    Dialog dialogDownload;
    ProgressBar downloadVideoProgress;
    ImageView backButton;
    private ProgressBar loadingBar;
    LinearLayout tryAgainLayout;
    private AdView adView;
    private ImageView reportButton;
    PlayerView playerView;
    private ImageView createVideoButton;
    private ImageView shareButton;

    /**
     * Replaced on each initPlayer call and released in onStop, so between onStop and the next
     * onStart it holds a released player.
     */
    private SimpleExoPlayer player;
    /**
     * Set by the radio group listener and never cleared, so a reason picked in one report dialog
     * is still set when the next one opens.
     */
    private String reportReason = "";
    private String videoId;
    /**
     * Null until the ad loads, and set back to null when loading fails or once the ad has been
     * shown.
     */
    private InterstitialAd rewardedAd;
    private AdData adData;

    private void submitReport(TextInputEditText messageView, BottomSheetDialog dialog, View view) {
        // An empty reason means no radio button was picked; the sheet then stays open and only a
        // toast is shown.
        if (this.reportReason != "") {
            sendReport(VideoPreviewActivity.this.videoId, reportReason, messageView.getText().toString());
            dialog.dismiss();
            return;
        }
        Toast.makeText(VideoPreviewActivity.this.activity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
    }

    private void showReportDialog(View view) {
        BottomSheetDialog dialog = new BottomSheetDialog(this.activity);
        dialog.setContentView(R.layout.dialog_report);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioReport);
        dialog.show();
        // Listeners are attached after show, on views looked up from the sheet's own layout; each
        // call builds a fresh sheet.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onReportReasonChanged(group, checkedId));
        TextInputEditText messageView = dialog.findViewById(R.id.textcMessage);
        dialog.findViewById(R.id.submit).setOnClickListener(v -> submitReport(messageView, dialog, v));
    }

    /**
     * Reached only from the dialog's cancel link, since the dialog ignores back presses and
     * outside touches.
     */
    private void cancelDownload(View view) {
        if (dialogDownload.isShowing()) {
            dialogDownload.dismiss();
        }
        if (downloadManager != null) {
            // downloadTaskId starts at 0 and is only updated when a task is queued, so this may
            // cancel an id that was never issued.
            downloadManager.cancel(downloadTaskId);
        }
        // Same folder that onCreateVideoClicked downloads into
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            folder = new File(getDataDir(), AppState.config.getFolderName());
        } else {
            folder = new File(VideoPreviewActivity.this.getFilesDir(), AppState.config.getFolderName());
        }
        // Removing the whole folder, partial zip included, makes the next Create click download
        // again instead of opening an incomplete folder.
        deleteRecursively(folder);
    }

    /**
     * Kept in a static field so every player this activity builds, across recreations, reads and
     * writes one cache instance over the same folder.
     */
    static class CacheHolder {
        static SimpleCache cache;

        static SimpleCache getCache(Context context) {
            if (cache == null) {
                // The evictor caps the cache at 1073741824 bytes (1 GiB) and drops the least
                // recently used content once that is exceeded.
                cache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1073741824L));
            }
            return cache;
        }
    }

    private void bindViews() {
        this.backButton = findViewById(R.id.back);
        this.playerView = findViewById(R.id.exo_player_video_detail);
        this.tryAgainLayout = findViewById(R.id.layout_try_again);
        this.loadingBar = findViewById(R.id.progressBar_exoplayer);
        this.tryAgainButton = findViewById(R.id.btn_try_again);

        this.createVideoButton = findViewById(R.id.create_video);
        this.shareButton = findViewById(R.id.share);
        this.downloadButton = findViewById(R.id.download);
        this.reportButton = findViewById(R.id.ivReport);
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The spinner is shown before rebuilding because the new player's state listener only takes
     * over once it reports a state.
     */
    private void onTryAgainClicked(View view) {
        try {
            tryAgainLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initPlayer releases the current player and prepares a new one from the same URL.
        initPlayer();
    }

    private void onCreateVideoClicked(View view) {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            AppUtils.showMessage(this.activity, "Please Connect to Internet.");
            return;
        }
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            folder = new File(getDataDir(), AppState.config.getFolderName());
        } else {
            folder = new File(VideoPreviewActivity.this.getFilesDir(), AppState.config.getFolderName());
        }
        // The zip is saved inside the folder under the folder's own name, so folder name pack
        // gives <data dir>/pack/pack.zip.
        String downloadUrl = AppState.config.getZipUrl();
        // An existing folder is treated as a finished download. The folder is created before
        // downloading starts, so only the cleanup in cancelDownload and after a failed unpack
        // keeps a partial folder from being taken as complete.
        if (folder.exists()) {
            Intent intent = new Intent(this.activity, VideoEditorActivity.class);
            intent.putExtra("filepath", folder.getAbsolutePath());
            startActivity(intent);
        } else {
            // Created before the download so the download library has an existing parent directory
            // for the zip.
            folder.mkdirs();
            startDownload(downloadUrl, folder.getAbsolutePath() + "/" + AppState.config.getFolderName() + ".zip");
        }
        // Shown on both paths, whether the editor is opened directly or a download starts.
        AppUtils.showRewardedAd(activity, rewardedAd);
    }

    private void onShareClicked(View view) {
        AppUtils.showRewardedAd(this.activity, rewardedAd);
        // Share and download pass the same URL and differ only in the numeric flags handed to
        // MediaSaver.
        new MediaSaver(VideoPreviewActivity.this.activity, AppState.config.getVideoUrl(), 1, 1, 0);
    }

    private void onDownloadClicked(View view) {
        AppUtils.showRewardedAd(this.activity, rewardedAd);
        new MediaSaver(VideoPreviewActivity.this.activity, AppState.config.getVideoUrl(), 0, 0, 0);
    }

    /**
     * checkedId is the checked radio button's view id. An id not listed leaves the previous reason
     * in place.
     */
    private void onReportReasonChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.copyright:
                reportReason = "Copyright";
                break;
            case R.id.inappropriate:
                reportReason = "Inappropriate Content";
                break;
            case R.id.other:
                reportReason = "Other";
                break;
            case R.id.sexual:
                reportReason = "Nudity or Sexuality";
                break;
        }
    }

    /**
     * Assumes onStart has already built the player; onPause is the only caller.
     */
    public void pausePlayback() {
        VideoPreviewActivity.this.player.setPlayWhenReady(false);
        VideoPreviewActivity.this.player.getPlaybackState();
    }

    public void showDownloadDialog() {
        if (AppState.config != null) {
            // Built once in onCreate and reused by every download; it exists only if the config
            // was present then.
            this.dialogDownload = new Dialog(this);
            this.dialogDownload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialogDownload.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.dialogDownload.setContentView(R.layout.dialog_download_file);
            this.dialogDownload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both cancel paths disabled, the cancel link is the only way the user can close
            // the dialog.
            this.dialogDownload.setCanceledOnTouchOutside(false);
            this.dialogDownload.setCancelable(false);
            this.downloadVideoProgress = this.dialogDownload.findViewById(R.id.progress_download_video);
            this.downloadVideoProgress.setProgress(0);
            // Sized to fill the screen so the dialog covers the activity during the download.
            this.dialogDownload.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.dialogDownload.findViewById(R.id.ll_cancel_download).setOnClickListener(view -> cancelDownload(view));
            AppUtils.loadNativeAd(this.activity, (FrameLayout) this.dialogDownload.findViewById(R.id.fl_adplaceholder));
        }
    }

    public void resumePlayback() {
        VideoPreviewActivity.this.player.setPlayWhenReady(true);
        VideoPreviewActivity.this.player.getPlaybackState();
    }

    /**
     * Only progress and success act; failure, retry and start events are ignored, so a failed
     * download leaves the dialog up with just its cancel link.
     */
    class DownloadCallback extends com.coolerfall.download.DownloadCallback {
        @Override
        public void onFailure(int id, int code, String message) {
        }

        @Override
        public void onProgress(int id, long downloadedBytes, long totalBytes) {
            // Integer percentage of bytes received, e.g. 512 of 2048 bytes gives 51200 / 2048 =
            // 25.
            long percent = (downloadedBytes * 100) / totalBytes;
            // At 100 the bar is not updated and keeps its last value, since success dismisses the
            // dialog.
            if (percent != 100) {
                VideoPreviewActivity.this.downloadVideoProgress.setProgress((int) percent);
            }
        }

        @Override
        public void onRetry(int id) {
        }

        @Override
        public void onStart(int id, long totalBytes) {
        }

        // Download finished: unpack the archive and open the editor
        @Override
        @SuppressLint("WrongConstant")
        public void onSuccess(int id, String path) {
            try {
                // path is the zip's destination, and its parent is the folder created in
                // onCreateVideoClicked.
                VideoPreviewActivity.this.unzipAndOpen(new File(path), new File(path).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                // A partly unpacked folder would pass for a finished download, so it goes with
                // the dialog.
                VideoPreviewActivity.this.dialogDownload.dismiss();
                VideoPreviewActivity.this.deleteRecursively(new File(path).getParentFile());
            }
        }

    }

    /**
     * Extracts every entry, then dismisses the dialog, deletes the zip and opens the editor on
     * targetDirectory; any IOException stops this before those steps and is thrown to the caller.
     */
    public void unzipAndOpen(File zipFilePath, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFilePath)));
        try {
            ZipEntry ze;

            int size;
            byte[] buffer = new byte[8192];
            // Entries are resolved against the parent of targetDirectory, so entry pack/a.mp4
            // lands at <parent>/pack/a.mp4, which is inside targetDirectory only when the entry's
            // first path part matches the folder's name.
            File baseDirectory = targetDirectory.getParentFile();
            String basePath = baseDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {

                File file = new File(baseDirectory, ze.getName());
                // Canonical paths resolve .. parts and links, so an entry like ../x is compared by
                // where it would really be written.
                String filePath = file.getCanonicalPath();
                // Appending the separator keeps a sibling such as /data/app2 from passing as
                // inside /data/app.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // Parent directories are created for file entries too, since archives may list
                // files before, or without, their directory entries.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                // Directory entries need only the mkdirs above and carry no data to copy.
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read on a ZipInputStream returns -1 at the end of the current entry, not the
                    // whole archive, so each file gets just its own bytes.
                    while ((size = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, size);
                } finally {
                    // Closing in finally frees the file handle even when a read or write fails
                    // partway.
                    fout.close();
                }
            }

            // The dialog is dismissed and the archive deleted only after every entry was
            // extracted. Any IOException above skips both; the download callback then dismisses
            // the dialog and deletes the folder with the zip.
            if (dialogDownload.isShowing()) {
                dialogDownload.dismiss();
            }
            zipFilePath.delete();
            Intent intent = new Intent(this, VideoEditorActivity.class);
            intent.putExtra("filepath", targetDirectory.getAbsolutePath());
            startActivity(intent);


        } finally {
            // Closing the zip stream also closes the buffered and file streams it wraps.
            zis.close();
        }
    }

    /**
     * A null value becomes the text null through String.valueOf before encoding.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support on every platform, so this fallback, which sends the
            // text unencoded, is not expected to run.
            return String.valueOf(value);
        }
    }

    public void sendReport(String videoId, String reason, String message) {
        // Every part of the query is URL-encoded, so spaces or ampersands in the typed message
        // cannot split it into extra parameters.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get("http://api.example/apps/jalvomex/addReport.php?id=" + encodeParam(videoId) + "&reason=" + encodeParam(reason) + "&device-id=" + encodeParam(AppUtils.getDeviceId(activity)) + "&message=" + encodeParam(message));
        // HIGH only orders this request ahead of lower-priority ones in the networking queue.
        request.setPriority(com.androidnetworking.common.Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                Toast.makeText(VideoPreviewActivity.this.activity, "" + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The toast shows the server's response field; if that key is missing the
                // JSONException is printed and no toast appears.
                if (response != null) {
                    try {
                        String reply = response.getString("response");
                        Toast.makeText(VideoPreviewActivity.this.activity, "" + reply, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * directory that still has contents.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The dialog is shown before the task is queued so progress callbacks have a visible bar to
     * update.
     */
    public void startDownload(String url, String filePath) {
        try {
            if (!dialogDownload.isShowing()) {
                dialogDownload.show();
            }
            DownloadRequest.Builder request = new DownloadRequest.Builder();
            request.url(url);
            // A failed attempt is retried up to five times, two seconds apart, and progress is
            // reported at most once per second.
            request.retryTime(5);
            request.retryInterval(2L, TimeUnit.SECONDS);
            request.progressInterval(1L, TimeUnit.SECONDS);
            request.priority(Priority.HIGH);
            request.allowedNetworkTypes(1);
            request.destinationFilePath(filePath);
            request.downloadCallback(new DownloadCallback());
            // The returned id is what cancelDownload and onBackPressed pass to cancel.
            this.downloadTaskId = this.downloadManager.add(request.build());
        } catch (Exception ignored) {
        }
    }

    public void setButtonsClickable(boolean clickable) {
        try {
            actionButton.setClickable(clickable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAds() {
        // Requests the ad list for the given package name; network failures are ignored and no ad
        // is loaded.
        AdsApi.getInstance().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first element of the list is used.
                    adData = response.body().get(0);
                    // Ad data is stored and an interstitial loaded only when the first entry's
                    // status is 0.
                    if (adData.getAdStatus() == 0) {
                        AppUtils.setAdData(VideoPreviewActivity.this.activity, adData);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The rewarded ad id from the server is loaded as an interstitial, which
                        // is what AppUtils.showRewardedAd is given.
                        InterstitialAd.load(VideoPreviewActivity.this.activity, adData.getRewardedAdId(), adRequest, new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // The field is set before the callback is attached because the
                                // callback is set on the field.
                                rewardedAd = ad;
                                VideoPreviewActivity.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // A shown rewarded ad cannot be shown twice, so the
                                        // reference is dropped once the ad is shown.
                                        rewardedAd = null;
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {

            }
        });

    }

    /**
     * Called from onStart, from Try Again and for a new intent. Each call releases the previous
     * player and builds a new one; onStop releases the last.
     */
    public void initPlayer() {
        // Releasing first frees the old player's decoders and network before a second player is
        // created.
        if (this.player != null) {
            this.player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(VideoPreviewActivity.this, new DefaultRenderersFactory(getApplicationContext()), new DefaultTrackSelector());
        this.playerView.setPlayer(this.player);
        // Reads go through the shared cache first and fall back to the default network source, so
        // replays and rebuilt players reuse cached data.
        CacheDataSourceFactory cacheSource = new CacheDataSourceFactory(CacheHolder.getCache(this), new DefaultDataSourceFactory(this, "MyJalvoMexApplication"));
        try {
            // With no config or an empty URL the player is attached to the view but never
            // prepared, so nothing plays.
            if (!(AppState.config == null || TextUtils.isEmpty(AppState.config.getVideoUrl()))) {
                this.player.prepare(new ProgressiveMediaSource.Factory(cacheSource).createMediaSource(Uri.parse(AppState.config.getVideoUrl())));
                VideoPreviewActivity.this.player.setPlayWhenReady(true);
                // Looping the whole playlist makes the single preview video play continuously.
                this.player.setRepeatMode(Player.REPEAT_MODE_ALL);
                this.playerView.hideController();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only errors whose message contains Unable to connect reveal the Try Again
                // layout; other errors leave it hidden.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to connect")) {
                    VideoPreviewActivity.this.playerView.hideController();
                    try {
                        tryAgainLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is visible only while the player is buffering, waiting for data.
                VideoPreviewActivity.this.loadingBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the running download is then cancelled only
        // while the progress dialog is showing.
        super.onBackPressed();
        try {
            if (this.dialogDownload != null && this.dialogDownload.isShowing()) {
                if (this.downloadManager != null) {
                    this.downloadManager.cancel(this.downloadTaskId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        VideoPreviewActivity.this.activity = this;
        bindViews();
        loadAds();
        if (AppState.config != null) {
            this.videoId = AppState.config.getId();
        }
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        showDownloadDialog();
        this.tryAgainButton.setOnClickListener(view -> onTryAgainClicked(view));
        this.createVideoButton.setOnClickListener(view -> onCreateVideoClicked(view));
        this.shareButton.setOnClickListener(view -> onShareClicked(view));
        this.downloadButton.setOnClickListener(view -> onDownloadClicked(view));
        this.reportButton.setOnClickListener(view -> showReportDialog(view));
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The player is released and a new one built, since onResume and onStop go on using it.
        this.player.release();
        initPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            setButtonsClickable(true);
            // While a download is running the dialog is showing and this block is skipped, so the
            // manager that owns the task, which cancel needs, is not replaced.
            if (this.dialogDownload != null && !this.dialogDownload.isShowing()) {
                DownloadManager.Builder builder = new DownloadManager.Builder();
                builder.context(this);
                builder.downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()));
                builder.threadPoolSize(3);
                // A new manager with up to three download threads is built each time this block
                // runs.
                this.downloadManager = builder.build();
                // Playback resumes only when no download is in progress.
                resumePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the player here because onStop releases it, so each return to the foreground gets
        // a fresh one.
        initPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.player != null) {
            // The released player stays in the field; initPlayer releases it again before
            // replacing it.
            this.player.release();
        }
    }
}
