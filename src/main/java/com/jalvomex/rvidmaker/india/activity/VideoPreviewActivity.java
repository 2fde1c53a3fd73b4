package com.jalvomex.rvidmaker.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.f0.t;
import com.google.android.exoplayer2.upstream.f0.u;
import com.google.android.exoplayer2.upstream.s;
import com.google.android.gms.ads.i_2;
import com.google.android.gms.ads.k_2;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.common.VideoHolder;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.utils.ActionTracker;
import com.jalvomex.rvidmaker.india.utils.AppUtils;

import f.b.a.m;
import f.e.a.b;
import f.h.a.b.a0;
import f.h.a.b.a1;
import f.h.a.b.b0;
import f.h.a.b.b1;
import f.h.a.b.m1.p;
import f.h.a.b.o0;
import f.h.a.b.o1.h_2;
import f.h.a.b.q0;
import f.h.a.b.r0;
import f.h.a.b.z;

import j.c0;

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
    private String videoId;
    PlayerView playerView;
    private i_2 adHolder;
    private AdManager adManager;
    private Activity activity;
    ImageView backButton ;

    Button actionButton;
    LinearLayout tryAgainLayout;
    TextView tryAgainButton ;
    private ProgressBar playerProgress;
    private a1 player;
    private ImageView createVideoButton;
    private ImageView shareButton, downloadButton, reportButton;

    ProgressBar downloadProgress;

    Dialog downloadDialog ;

    private f.b.a.e_2 downloader ;

    private int downloadTaskId = 0 ;

    // Extracts the downloaded template next to its folder and opens the editor
    public void unzipAndOpen(File zipFile,File directory) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry zipEntry;
            byte[] buff2 = new byte[8192];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Entry names are resolved against the parent of the given folder, which is where
                // the download callback put the archive's own folder.
                File file = new File(directory.getParentFile(), zipEntry.getName());
                // Reject entries that would land outside the extraction folder
                if (directory.getParentFile() != null) {
                    String basePath = directory.getParentFile().getCanonicalPath();
                    String targetPath = file.getCanonicalPath();
                    // Matching on the base path plus a separator stops a sibling such as "base2"
                    // from passing as being inside "base".
                    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Invalid zip entry: " + zipEntry.getName());
                    }
                }
                // A directory entry creates itself; a file entry only needs its parent, which may
                // not have been listed as its own entry.
                File parent = zipEntry.isDirectory() ? file : file.getParentFile();
                if (parent.isDirectory() || parent.mkdirs()) {
                    if (!zipEntry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int size;
                            while (true) {
                                // read returns -1 at the end of the current entry, not of the
                                // whole archive, so the outer loop moves on to the next entry.
                                int read = zipInputStream.read(buff2);
                                size = read;
                                if (read == -1) {
                                    break;
                                }
                                fos.write(buff2, 0, size);
                            }
                        } finally {
                            fos.close();
                        }
                    } else {
                        continue;
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                }
            }

            // This runs on the download callback, so the dialog must already exist;
            // showDownloadDialog only builds it when a video is set.
            if(downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }

            // The archive is removed only after every entry is extracted; a thrown exception
            // leaves it and any partial files on disk.
            zipFile.delete();


            Intent intent = new Intent(VideoPreviewActivity.this, VideoEditorActivity.class);

            intent.putExtra("filepath", directory.getAbsolutePath());

            startActivity(intent);
        } finally {
            zipInputStream.close();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_preview);
        activity = this;
        bindViews();
        AdHelper adHelper = new AdHelper(this);



        adHelper.loadAds(this);
        adManager = AdManager.getInstance(this);
        VideoItem video = VideoHolder.video;
        if (video != null) {
            videoId = video.getId();
        }


        backButton.setOnClickListener(this::onBackClick);

        // The dialog is built here but only shown when a download starts; onResume checks whether
        // it is showing to decide whether to rebuild the downloader.
        showDownloadDialog();


        tryAgainButton.setOnClickListener(this::onRetryClick);
        createVideoButton.setOnClickListener(this::onCreateVideoClick);
        shareButton.setOnClickListener(this::onShareClick);
        downloadButton.setOnClickListener(this::handleDownloadClick);
        reportButton.setOnClickListener(this::showReportDialog);
    }

    // Query values come from user input and must not change the request URL
    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null into the text "null" rather than failing, so a missing
            // id is still sent.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this fallback keeps the raw value only
            // as a formality.
            return String.valueOf(value);
        }
    }

    public void sendReport(String videoId, String reportReason, String reportMsg) {


        f.a.b.a.j_2 report = f.a.a.a(RetrofitClient.server("https://reports.example/app/addReport.php?id=") + encodeParam(videoId) + "&reason=" + encodeParam(reportReason) + "&device-id=" + encodeParam(AppUtils.getDeviceId(activity)) + "&message=" + encodeParam(reportMsg));
        report.t(f.a.b.e_2.HIGH);
        report.s().p(new f.a.f.g_2() {
            @Override
            public void a(f.a.d.a anError) {
                Toast.makeText(activity, anError.a() + "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b(JSONObject response) {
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

    private void onReportReasonChanged(RadioGroup radioGroup, int i) {
        switch (i) {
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

    private void submitReport(TextInputEditText messageView, b dialog, View view) {
        String reason = this.reportReason;
        // This compares references, not contents; it works because reportReason starts as the ""
        // literal and is only replaced by other literals.
        if (reason != "") {
            sendReport(videoId, reason, messageView.getText().toString());
            dialog.dismiss();
        } else {
            Toast.makeText(activity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
        }
    }



    private void onCreateVideoClick(View view) {
        adManager.showInterstitial(new AdManager.AdCallback() {

            @Override
            public void onComplete() {


                    if(AppUtils.isNetworkAvailable(activity)){

                        // The template folder is named after the video; if it already exists, the
                        // editor opens it without downloading again.
                        File file = new File(activity.getFilesDir(), VideoHolder.video.getName());

                        String downloadUrl = VideoHolder.video.getZipUrl();

                        if (file.exists()) {

                            Intent intent = new Intent(VideoPreviewActivity.this, VideoEditorActivity.class);

                            intent.putExtra("filepath", file.getAbsolutePath());

                            startActivity(intent);

                        } else {

                            file.mkdirs();

                            // The archive is saved inside the template folder, so the unzip step
                            // writes its entries into that folder's parent, the files directory.
                            startDownload(downloadUrl,file.getAbsolutePath()+"/"+VideoHolder.video.getName()+".zip");
                        }

                    }else {

                        AppUtils.showMessage(activity,"Please Connect to Internet.");
                    }


            }
        });


    }

    public void deleteRecursively(File fileOrDirectory) {
        // listFiles can return null on an I/O error, which would throw here.
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
            deleteRecursively(child);

        fileOrDirectory.delete();
    }

    private void onShareClick(View view) {
        adManager.showInterstitial(new AdManager.AdCallback() {

            @Override
            public void onComplete() {

                // The two integer arguments select the tracker's action; share passes 1,1 and
                // download passes 0,0.
                new ActionTracker(activity,VideoHolder.video.getVideoUrl(),1,1);
            }
        });
    }

    private void handleDownloadClick(View view) {
        adManager.showInterstitial(new AdManager.AdCallback() {

            @Override
            public void onComplete() {

                new ActionTracker(activity,VideoHolder.video.getVideoUrl(),0,0);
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
        // A new player is built on every retry and on every onStart, replacing the field without
        // releasing the previous one.
        initPlayer();
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    private String reportReason = "";
    private void showReportDialog(View view) {
        b builder = new b(activity);
        builder.setContentView(R.layout.dialog_report);
       RadioGroup mRadioGroup =(RadioGroup) builder.findViewById(R.id.radioReport);
        builder.show();
        mRadioGroup.setOnCheckedChangeListener((radioGroup, i) ->
                onReportReasonChanged(radioGroup, i));
        TextInputEditText mTextView = ( TextInputEditText) builder.findViewById(R.id.textcMessage);
        ((CardView) builder.findViewById(R.id.submit)).setOnClickListener(view1 ->
                submitReport(mTextView, builder, view1));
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

        if(VideoHolder.video != null){


            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.dialog_download_file);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);

            downloadProgress = downloadDialog.findViewById(R.id.progress_download_video);

            downloadProgress.setProgress(0);

            // -1, -1 is MATCH_PARENT for both width and height, so the dialog covers the whole
            // window.
            downloadDialog.getWindow().setLayout(-1, -1);


            CardView btnCancel = downloadDialog.findViewById(R.id.ll_cancel_download);

            btnCancel.setOnClickListener(this::cancelDownload);


            AdHelper adHelper = new AdHelper(activity);
            adHelper.loadNativeAd(activity, (FrameLayout) downloadDialog.findViewById(R.id.frame_ad_container), (ShimmerFrameLayout) downloadDialog.findViewById(R.id.shimmer));



        }
    }

    private void cancelDownload(View view) {

        if(downloadDialog.isShowing()){

            downloadDialog.dismiss();
        }

        if(downloader!=null){
            // Cancelling uses the id returned by the last enqueue; when nothing was enqueued it is
            // still 0.
            downloader.b(downloadTaskId);
        }

        // The whole template folder, including any partly downloaded archive, is deleted so the
        // next attempt starts fresh.
        String file = new File(this.getFilesDir(), VideoHolder.video.getName()).getAbsolutePath();

        File filePath = new File(file);

        deleteRecursively(filePath);



    }

    public void pausePlayer() {

        // player is only set in initPlayer, which runs in onStart, so it is set by the time
        // onPause or onResume call these.
        player.x(false);
        player.B();

    }

    public void resumePlayer() {

        player.x(true);
        player.B();


    }


    public void startDownload(String url, String path) {
        try {

            // Shown before enqueueing so progress callbacks have a visible bar; any failure,
            // including a missing downloader, is swallowed.
            if(!downloadDialog.isShowing()){

                downloadDialog.show();
            }

            f.b.a.e_2 fetch = downloader;

            f.b.a.f_2.b request = new f.b.a.f_2.b();
            request.t(url);
            // The numeric settings passed to the request builder are kept exactly as given; their
            // meaning depends on the download library.
            request.r(5);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            request.q(2L, timeUnit);
            request.p(1L, timeUnit);
            request.o(m.HIGH);
            request.k(1);
            request.m(path);
            request.n(new DownloadCallback());
            this.downloadTaskId = fetch.a(request.l());
        } catch (Exception ignored) {
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {

                if(downloader!=null) {
                    // The download is cancelled only while its dialog is showing, meaning a
                    // download is in progress.
                    downloader.b(this.downloadTaskId);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        k_2 unifiedNativeAd = this.adHolder;
        if (unifiedNativeAd != null) {
            unifiedNativeAd.a();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        player.C0();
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

            setActionEnabled(true);

            if(downloadDialog!=null){

                if(!downloadDialog.isShowing()){

                    // The downloader is rebuilt on each resume unless a download is running, so an
                    // active task keeps its instance and id.
                    f.b.a.e_2.a configuration = new f.b.a.e_2.a();

                    configuration.f(this);


                    configuration.g(f.b.a.k_2.g(new c0.a().b()));

                    configuration.h(3);

                    this.downloader = configuration.e();


                    // Playback resumes only when no download dialog is up.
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
        initPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.C0();
        }
    }

    public void setActionEnabled(boolean isEnabled) {

        try {
            // actionButton is never bound in bindViews, so this call throws and the catch absorbs
            // it.
            actionButton.setClickable(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initPlayer() {


        a1 player = b0.a(this, new z(getApplicationContext()), new f.h.a.b.o1.c());
        this.player = player;
        playerView.setPlayer(player);


        com.google.android.exoplayer2.upstream.f0.g_2 cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.f0.g_2(CacheHolder.getCache(this), new s(this, "MyJalvoMexApplication"));
        try {


            // With no video or an empty URL, the player is attached to the view but given no
            // source.
            if (!(VideoHolder.video == null || TextUtils.isEmpty(VideoHolder.video.getVideoUrl()))) {


                this.player.A0(new p.b(cacheDataSourceFactory).a(Uri.parse(VideoHolder.video.getVideoUrl())));
                this.player.x(true);
                this.player.F(2);

                playerView.v();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        this.player.p(new r0.a() {
            @Override
            public void C(b1 timeline, Object obj, int i) {
            }

            @Override
            public void C0(int i) {
            }

            @Override
            public void K(f.h.a.b.m1.c0 trackGroups, h_2 trackSelections) {
            }

            @Override
            public void Q(boolean z) {
                q0.a(this, z);
            }

            @Override
            public void d(o0 playbackParameters) {
            }

            @Override
            public void g(int i) {
                q0.d(this, i);
            }

            @Override
            public void o(boolean z) {
            }

            @Override
            public void q(int i) {
            }

            @Override
            public void r(a0 error) {
                // Only connection failures bring up the retry layout; other playback errors leave
                // the screen unchanged.
                if (error != null && error.getMessage() != null && error.getMessage().contains("Unable to connect")) {
                    playerView.v();

                    try {
                        tryAgainLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void t() {
            }

            @Override
            public void v(b1 timeline, int i) {
                q0.j(this, timeline, i);
            }

            @Override
            public void w(boolean z) {
            }

            @Override
            public void z(boolean z, int i) {
                // State 2 is the buffering state, so the spinner shows only while buffering.
                playerProgress.setVisibility(i == 2 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    class DownloadCallback extends f.b.a.a {
        @Override
        public void a(int id, int code, String message) {
        }

        @Override
        public void b(int id, long downloaded, long total) {
            // total can be zero or negative when the size is unknown, which makes this divide by
            // zero. For example, 512 of 2048 bytes gives 25.
            long percent = (downloaded * 100) / total;
            // 100 is skipped, so the bar stays at its last value until unzipping dismisses the
            // dialog.
            if (percent != 100) {

                downloadProgress.setProgress((int) percent);
            }
        }

        @Override
        public void c(int id) {
        }

        @Override
        public void d(int id, long value) {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void e(int id, String path) {
            try {
                // The parent of the archive is its template folder, which becomes the editor's
                // file path.
                unzipAndOpen(new File(path),new File(path).getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }




    }

    // Shared on-disk cache for streamed previews
    static class CacheHolder {
        static u cache;

        static u getCache(Context context) {
            if (cache == null) {
                // A single cache shared across instances, capped at 1073741824 bytes (1 GiB); lazy
                // creation is not synchronized, so it assumes calls on the main thread.
                cache = new u(new File(context.getCacheDir(), "exoCache"), new t(1073741824L));
            }
            return cache;
        }
    }

}
