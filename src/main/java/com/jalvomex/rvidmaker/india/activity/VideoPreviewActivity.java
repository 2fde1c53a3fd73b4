/*
 * Plays the video held in the static SelectedVideoHolder.selectedVideo in a looping, cached player
 * and offers create-video, share, download and report actions; the first three run only from the
 * ad manager's completion callback. Create-video either opens an already unpacked template folder
 * in VideoEditorActivity or downloads the template archive into it. The progress dialog for that
 * download is built in onCreate and the downloader is built in onResume, so both exist before a
 * click can start a download. DownloadCallback reports progress and then unzips and opens the
 * template, or deletes the folder on failure. A player is built in onStart and released in onStop.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.store.SelectedVideoHolder;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import com.coolerfall.download.Priority;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Player;

import okhttp3.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rvidmaker.com.R;

public class VideoPreviewActivity extends AppCompatActivity {
    /**
     * Copied from the selected video in onCreate and sent as the report's id; it stays null when
     * no video is selected.
     */
    private String videoId;
    PlayerView playerView;
    private AdView adHolder;
    private AdManager adManager;
    private Activity activity;
    ImageView backButton ;

    Button actionButton;
    LinearLayout tryAgainLayout;
    TextView tryAgainButton ;
    private ProgressBar playerProgress;
    private SimpleExoPlayer player;
    private ImageView createVideoButton;
    private ImageView shareButton, downloadButton, reportButton;

    ProgressBar downloadProgress;

    /**
     * Built once in onCreate, and only when a video is selected; startDownload, cancelDownload and
     * unzipAndOpen call it without a null check.
     */
    Dialog downloadDialog ;

    /**
     * Null until the first onResume that finds the dialog built and not showing; after that the
     * same instance is kept.
     */
    private com.coolerfall.download.DownloadManager downloader ;

    /**
     * Holds the id returned by the last downloader.add; both cancel paths pass it, and it is 0
     * before any download.
     */
    private int downloadTaskId = 0 ;

    // Extracts the downloaded template next to its folder and opens the editor
    public void unzipAndOpen(File zipFile,File directory) throws IOException {
        // Entry names are resolved against the parent of directory, not directory itself, so an
        // entry lands inside the template folder only if its name begins with that folder's name;
        // onCreateVideoClick later looks for python.json directly inside the folder.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File file = new File(directory.getParentFile(), zipEntry.getName());
                // Reject entries that would land outside the extraction folder
                if (directory.getParentFile() != null) {
                    String basePath = directory.getParentFile().getCanonicalPath();
                    String targetPath = file.getCanonicalPath();
                    // Canonical paths undo any "..", so with base /data/files an entry "../x"
                    // becomes /data/x and throws; adding the separator keeps a sibling such as
                    // /data/files2 from passing as a prefix match.
                    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Invalid zip entry: " + zipEntry.getName());
                    }
                }
                // A directory entry creates itself and a file entry creates its parent; when
                // mkdirs fails and the path is still not a directory, the method throws instead of
                // writing.
                File parent = zipEntry.isDirectory() ? file : file.getParentFile();
                if (parent.isDirectory() || parent.mkdirs()) {
                    if (!zipEntry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            while (true) {
                                // ZipInputStream returns -1 at the end of the current entry, so
                                // this loop copies one entry and the outer loop moves to the next.
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fos.write(buffer, 0, read);
                            }
                        } finally {
                            // Closing in finally keeps a failed write from leaving the file open;
                            // the IOException still propagates to onSuccess, which deletes the
                            // folder.
                            fos.close();
                        }
                    } else {
                        continue;
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                }
            }

            // Reached only after every entry is written; if extraction throws, the dialog stays up
            // until cancelDownload dismisses it.
            if(downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }

            // The archive is removed only after every entry is extracted; on a thrown exception the
            // download callback deletes the folder.
            zipFile.delete();


            Intent intent = new Intent(VideoPreviewActivity.this, VideoEditorActivity.class);

            // Same "filepath" key and folder path as the shortcut in onCreateVideoClick, so the
            // editor sees no difference between a fresh and a cached template.
            intent.putExtra("filepath", directory.getAbsolutePath());

            startActivity(intent);
        } finally {
            zipInputStream.close();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound before any listener is set, and the dialog is built before onResume
        // runs, because onResume checks it to decide whether to build the downloader.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        activity = this;
        bindViews();
        AdHelper adHelper = new AdHelper(this);



        adHelper.loadBannerAd(this);
        adManager = AdManager.getInstance(this);
        // The video comes from a static holder, not the intent; if it is null, videoId stays null
        // and showDownloadDialog builds nothing.
        VideoItem video = SelectedVideoHolder.selectedVideo;
        if (video != null) {
            videoId = video.getId();
        }


        backButton.setOnClickListener(this::onBackClick);

        // The dialog is built here but only shown when a download starts; onResume checks whether
        // it is showing before it builds the downloader.
        showDownloadDialog();


        tryAgainButton.setOnClickListener(this::onRetryClick);
        createVideoButton.setOnClickListener(this::onCreateVideoClick);
        shareButton.setOnClickListener(this::onShareClick);
        downloadButton.setOnClickListener(this::onDownloadClick);
        reportButton.setOnClickListener(this::showReportDialog);
    }

    // Query values come from user input and must not change the request URL
    private static String encodeParam(String value) {
        // String.valueOf turns null into the text "null" before encoding, and UTF-8 form encoding
        // turns "a b&c" into "a+b%26c", so user text cannot add or split query parameters.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Sends an id, a reason, a device id and a message as encoded query parameters on a GET
     * request whose base address goes through RetrofitClient.server; the outcome is shown only as
     * a toast.
     */
    public void sendReport(String videoId, String reportReason, String reportMsg) {


        com.androidnetworking.common.ANRequest.GetRequestBuilder request = com.androidnetworking.AndroidNetworking.get(RetrofitClient.server("https://reports.example/app/addReport.php?id=") + encodeParam(videoId) + "&reason=" + encodeParam(reportReason) + "&device-id=" + encodeParam(AppUtils.getDeviceId(activity)) + "&message=" + encodeParam(reportMsg));
        request.setPriority(com.androidnetworking.common.Priority.HIGH);
        request.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                Toast.makeText(activity, anError.getErrorDetail() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The toast shows the server's "response" field; if that field is missing, the
                // JSONException is printed and no toast appears.
                if (response != null) {
                    try {
                        Toast.makeText(activity, response.getString("response") + "", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Maps the checked radio button to the reason text in the reportReason field; any other id
     * leaves the field unchanged.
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
     * The reason is read from the activity field, which is never cleared when a new sheet opens,
     * so a reason picked in an earlier sheet still counts; an empty message is sent as an empty
     * string.
     */
    private void submitReport(TextInputEditText messageView, BottomSheetDialog dialog, View view) {
        if (reportReason != "") {
            sendReport(videoId, reportReason, messageView.getText().toString());
            dialog.dismiss();
        } else {
            Toast.makeText(activity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * All work runs inside the ad callback; the network check comes first, so even an already
     * unpacked template needs a connection to open.
     */
    private void onCreateVideoClick(View view) {
        adManager.showAd(new AdManager.AdCallback() {

            @Override
            public void onComplete() {


                    if(AppUtils.isNetworkAvailable(activity)){

                        // The template folder is named after the video; if it already holds an
                        // unpacked template (its python.json, and no archive, which goes only after a
                        // whole extraction), the editor opens it without downloading again.
                        File folder = new File(activity.getFilesDir(), SelectedVideoHolder.selectedVideo.getTitle());

                        String downloadUrl = SelectedVideoHolder.selectedVideo.getVideoZip();

                        if (new File(folder, "python.json").exists() && !new File(folder, SelectedVideoHolder.selectedVideo.getTitle() + ".zip").exists()) {

                            Intent intent = new Intent(VideoPreviewActivity.this, VideoEditorActivity.class);

                            intent.putExtra("filepath", folder.getAbsolutePath());

                            startActivity(intent);

                        } else {

                            // The destination is folder/title.zip; for a title "Birthday" that is
                            // files/Birthday/Birthday.zip, and onSuccess takes that file's parent
                            // as the extraction directory.
                            folder.mkdirs();

                            startDownload(downloadUrl,folder.getAbsolutePath()+"/"+SelectedVideoHolder.selectedVideo.getTitle()+".zip");
                        }

                    }else {

                        AppUtils.showMessage(activity,"Please Connect to Internet.");
                    }


            }
        });


    }

    /**
     * Children are deleted first because File.delete does not remove a directory that still has
     * contents.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
            deleteRecursively(child);

        fileOrDirectory.delete();
    }

    private void onShareClick(View view) {
        adManager.showAd(new AdManager.AdCallback() {

            @Override
            public void onComplete() {

                // Share and download differ only in the two integers passed to ActionTracker with
                // the video link; constructing the tracker is the whole action.
                new ActionTracker(activity,SelectedVideoHolder.selectedVideo.getVideoLink(),1,1);
            }
        });
    }

    private void onDownloadClick(View view) {
        adManager.showAd(new AdManager.AdCallback() {

            @Override
            public void onComplete() {

                new ActionTracker(activity,SelectedVideoHolder.selectedVideo.getVideoLink(),0,0);
            }
        });
    }

    private void onRetryClick(View view) {
        try {
            tryAgainLayout.setVisibility(View.GONE);
            playerProgress.setVisibility(View.VISIBLE);
           } catch (Exception e) {
            e.printStackTrace();
        }
        // A new player is built on every retry and on every onStart; a retry releases the
        // previous one first, as onStop does before a restart.
        player.release();
        // Releasing before rebuilding frees the old player's decoders and keeps the listener from
        // the old instance from reacting any more.
        initPlayer();
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    private String reportReason = "";
    /**
     * The reason listener and submit button are wired after the sheet is shown; both views come
     * from dialog_report through the dialog's findViewById.
     */
    private void showReportDialog(View view) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.dialog_report);
       RadioGroup reasonGroup = dialog.findViewById(R.id.radioReport);
        dialog.show();
        reasonGroup.setOnCheckedChangeListener((radioGroup, checkedId) ->
                onReportReasonChanged(radioGroup, checkedId));
        TextInputEditText messageView = dialog.findViewById(R.id.textcMessage);
        dialog.findViewById(R.id.submit).setOnClickListener(v ->
                submitReport(messageView, dialog, v));
    }


    private void bindViews() {
        backButton = findViewById(R.id.back);
        playerView = findViewById(R.id.exo_player_video_detail);

        tryAgainLayout = findViewById(R.id.layout_try_again);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        tryAgainButton = findViewById(R.id.btn_try_again);

        createVideoButton = findViewById(R.id.create_video);
        shareButton = findViewById(R.id.share);
        downloadButton = findViewById(R.id.download);
        reportButton = findViewById(R.id.ivReport);
    }

    public void showDownloadDialog(){

        // Builds the download dialog without showing it: full screen, transparent background, and
        // not cancelable by back or an outside touch, so the cancel card is its own way out; a
        // native ad loads into it while it is being built.
        if(SelectedVideoHolder.selectedVideo != null){


            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.dialog_download_file);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);

            downloadProgress = downloadDialog.findViewById(R.id.progress_download_video);

            downloadProgress.setProgress(0);

            downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            CardView btnCancel = downloadDialog.findViewById(R.id.ll_cancel_download);

            btnCancel.setOnClickListener(this::cancelDownload);


            AdHelper adHelper = new AdHelper(activity);
            adHelper.loadNativeAd(activity, downloadDialog.findViewById(R.id.frame_ad_container), downloadDialog.findViewById(R.id.shimmer));



        }
    }

    /**
     * Takes a null view so that the failure paths can call it; it deletes the whole template
     * folder, including any partly extracted files, and needs selectedVideo to be non-null.
     */
    private void cancelDownload(View view) {

        if(downloadDialog.isShowing()){

            downloadDialog.dismiss();
        }

        if(downloader!=null){
            downloader.cancel(downloadTaskId);
        }

        File folder = new File(this.getFilesDir(), SelectedVideoHolder.selectedVideo.getTitle());

        deleteRecursively(folder);



    }

    public void pausePlayer() {

        // Only toggles playWhenReady, so the current position and buffer are kept for
        // resumePlayer.
        player.setPlayWhenReady(false);

    }

    public void resumePlayer() {

        player.setPlayWhenReady(true);


    }


    /**
     * Shows the dialog first, then queues the archive with five retries two seconds apart and a
     * progress callback each second; any exception while building or queuing the request is
     * dropped and the dialog stays open.
     */
    public void startDownload(String url, String path) {
        try {

            if(!downloadDialog.isShowing()){

                downloadDialog.show();
            }

            com.coolerfall.download.DownloadRequest.Builder request = new com.coolerfall.download.DownloadRequest.Builder();
            request.url(url);
            request.retryTime(5);
            request.retryInterval(2L, TimeUnit.SECONDS);
            request.progressInterval(1L, TimeUnit.SECONDS);
            request.priority(Priority.HIGH);
            request.allowedNetworkTypes(1);
            request.destinationFilePath(path);
            request.downloadCallback(new DownloadCallback());
            this.downloadTaskId = downloader.add(request.build());
        } catch (Exception ignored) {
        }
    }




    @Override
    public void onBackPressed() {
        // The base call runs first; afterwards an active download is cancelled, but unlike
        // cancelDownload its folder is not deleted.
        super.onBackPressed();

        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {

                if(downloader!=null) {
                    downloader.cancel(this.downloadTaskId);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        if (adHolder != null) {
            adHolder.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releases the current player without building a new one; initPlayer runs again only from
        // onStart or a retry.
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();


        try{

            // Exceptions from this block, including a null button, are printed and ignored so the
            // rest of onResume still runs.
            setActionEnabled(true);

            if(downloadDialog!=null){

                // While a download dialog is showing, the resume neither builds a downloader nor
                // restarts playback.
                if(!downloadDialog.isShowing()){

                    // The downloader is built on the first resume and kept, so a task keeps its
                    // instance and id.
                    com.coolerfall.download.DownloadManager.Builder builder = new com.coolerfall.download.DownloadManager.Builder();

                    builder.context(this);


                    // The builder is configured with a default OkHttp client and three threads on
                    // each such resume, but it is used only while downloader is null.
                    builder.downloader(com.coolerfall.download.OkHttpDownloader.create(new OkHttpClient.Builder().build()));

                    builder.threadPoolSize(3);

                    if (this.downloader == null) this.downloader = builder.build();


                    resumePlayer();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds a fresh player, which onStop releases, so the player never outlives
        // the visible period.
        initPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.release();
        }
    }

    public void setActionEnabled(boolean isEnabled) {

        try {
            actionButton.setClickable(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initPlayer() {


        // The player uses default renderers and a track selector and is attached to the view
        // before any media is prepared.
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(getApplicationContext())).setTrackSelector(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this)).build();
        playerView.setPlayer(player);


        // Reads go through the shared SimpleCache and fall back to a network source with the given
        // user agent, so replays and loops come from disk once the data has been cached.
        com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(CacheHolder.getCache(this), new DefaultDataSourceFactory(this, "MyJalvoMexApplication"));
        try {


            // Media is prepared only when the selected video has a non-empty link; otherwise the
            // player stays idle, but the listener below is still attached.
            if (!(SelectedVideoHolder.selectedVideo == null || TextUtils.isEmpty(SelectedVideoHolder.selectedVideo.getVideoLink()))) {


                this.player.prepare(new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(SelectedVideoHolder.selectedVideo.getVideoLink())));
                this.player.setPlayWhenReady(true);
                // REPEAT_MODE_ALL with a single source makes the preview loop endlessly.
                this.player.setRepeatMode(Player.REPEAT_MODE_ALL);

                playerView.hideController();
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
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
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
                // Only errors whose message contains "Unable to connect" reveal the retry layout;
                // other errors leave the screen as it was.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to connect")) {
                    playerView.hideController();

                    try {
                        tryAgainLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                // The spinner shows only while buffering.
                playerProgress.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * An inner class, so the callbacks can reach the dialog, the progress bar and cancelDownload
     * of the activity that started the download.
     */
    class DownloadCallback extends com.coolerfall.download.DownloadCallback {
        @Override
        public void onFailure(int id, int code, String message) {
            // A failed download closes its dialog and deletes the template folder, as a cancel does.
            cancelDownload(null);
            Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int id, long downloaded, long total) {
            // total is zero or negative when the size is unknown; the bar then shows 0. For
            // example, 512 of 2048 bytes gives 25.
            long percent = total > 0 ? (downloaded * 100) / total : 0;
            // A full 2048 of 2048 gives 100 and is not drawn, so the bar stops at its last value
            // below 100 until onSuccess dismisses the dialog.
            if (percent != 100) {

                downloadProgress.setProgress((int) percent);
            }
        }

        @Override
        public void onRetry(int id) {
        }

        @Override
        public void onStart(int id, long totalBytes) {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onSuccess(int id, String path) {
            try {
                // path is the archive itself, so its parent is the template folder; an extraction
                // error deletes that folder through cancelDownload and shows the message.
                unzipAndOpen(new File(path),new File(path).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                cancelDownload(null);
                Toast.makeText(activity, e.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }




    }

    // Shared on-disk cache for streamed previews
    static class CacheHolder {
        /**
         * Created on the first getCache call and shared by every player in the process;
         * ExoPlayer's SimpleCache locks its folder, so one instance is kept instead of one per
         * player.
         */
        static SimpleCache cache;

        static SimpleCache getCache(Context context) {
            if (cache == null) {
                // Files go under cacheDir/exoCache, and the least recently used entries are
                // evicted above 1073741824 bytes, which is 1 GiB.
                cache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new LeastRecentlyUsedCacheEvictor(1073741824L));
            }
            return cache;
        }
    }

}
