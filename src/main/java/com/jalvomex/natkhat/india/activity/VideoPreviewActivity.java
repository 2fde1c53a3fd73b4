package com.jalvomex.natkhat.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.f0.t;
import com.google.android.exoplayer2.upstream.f0.u;
import com.google.android.exoplayer2.upstream.s;
import com.google.android.gms.ads.d0.a;
import com.google.android.gms.ads.i_2;
import com.google.android.gms.ads.l;
import com.google.android.material.textfield.TextInputEditText;

import com.jalvomex.natkhat.india.common.AppState;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppUtils;
import com.jalvomex.natkhat.india.utils.MediaSaver;

import e.a.f.g_2;
import e.b.a.f_2;
import e.b.a.m;
import e.h.b.a.a0;
import e.h.b.a.a1;
import e.h.b.a.b0;
import e.h.b.a.b1;
import e.h.b.a.m1.c0;
import e.h.b.a.m1.p;
import e.h.b.a.o0;
import e.h.b.a.o1.h_2;
import e.h.b.a.q0;
import e.h.b.a.r0;
import e.h.b.a.z;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class VideoPreviewActivity extends AppCompatActivity {
    private Activity activity;

    Button actionButton;
    TextView btn_try_again;
    private e.b.a.e_2 downloadManager;
    private int downloadTaskId = 0;
    private ImageView downloadButton;
    Dialog dialogDownload;
    ProgressBar downloadVideoProgress;
    ImageView iv_back;
    private ProgressBar loadingBar;
    LinearLayout ll_try_again;
    private i_2 interstitial;
    private ImageView reportButton;
    PlayerView simpleExoPlayerView;
    private ImageView createVideoButton;
    private ImageView shareButton;

    private a1 player;
    private String reportReason = "";
    private String videoId;
    private a rewardedAd;
    private AdData adData;

    private void submitReport(TextInputEditText textInputEditText, e.e.a.b bVar, View view) {
        // Reference comparison with the literal. It works only because reportReason starts as that
        // same literal and is replaced by other literals in onReportReasonChanged, never built at
        // runtime.
        if (this.reportReason != "") {
            sendReport(VideoPreviewActivity.this.videoId, reportReason, textInputEditText.getText().toString());
            bVar.dismiss();
            return;
        }
        Toast.makeText(VideoPreviewActivity.this.activity, "Please Select Report Reason.", 0).show();
    }

    private void showReportDialog(View view) {
        e.e.a.b bVar = new e.e.a.b(this.activity);
        bVar.setContentView(R.layout.dialog_report);
        RadioGroup radioGroup = (RadioGroup) bVar.findViewById(R.id.radioReport);
        bVar.show();
        radioGroup.setOnCheckedChangeListener((radioGroup1, index) -> onReportReasonChanged(radioGroup1, index));
        TextInputEditText textInputEditText = (TextInputEditText) bVar.findViewById(R.id.textcMessage);
        ((CardView) bVar.findViewById(R.id.submit)).setOnClickListener(view1 -> submitReport(textInputEditText, bVar, view1));
    }

    private void cancelDownload(View view) {
        if (dialogDownload.isShowing()) {
            dialogDownload.dismiss();
        }
        e.b.a.e_2 e_2 = downloadManager;
        if (e_2 != null) {
            e_2.b(downloadTaskId);
        }
        // Same folder that onCreateVideoClicked downloads into
        File folder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            folder = new File(getDataDir(), AppState.config.getFolderName());
        } else {
            folder = new File(VideoPreviewActivity.this.getFilesDir(), AppState.config.getFolderName());
        }
        deleteRecursively(folder);
    }

    static class CacheHolder {
        /**
         * One cache instance is shared by every activity in the process. Opening a second instance
         * on the same directory would conflict with the first, so it is created lazily and then
         * reused.
         */
        static u cache;

        static u getCache(Context context) {
            if (cache == null) {
                // 1073741824 bytes is a 1 GiB limit on the player cache under the app cache
                // directory.
                cache = new u(new File(context.getCacheDir(), "exoCache"), new t(1073741824L));
            }
            return cache;
        }
    }

    private void bindViews() {
        this.iv_back = (ImageView) findViewById(R.id.back);
        this.simpleExoPlayerView = (PlayerView) findViewById(R.id.exo_player_video_detail);
        this.ll_try_again = (LinearLayout) findViewById(R.id.layout_try_again);
        this.loadingBar = (ProgressBar) findViewById(R.id.progressBar_exoplayer);
        this.btn_try_again = (TextView) findViewById(R.id.btn_try_again);

        this.createVideoButton = (ImageView) findViewById(R.id.create_video);
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.downloadButton = (ImageView) findViewById(R.id.download);
        this.reportButton = (ImageView) findViewById(R.id.ivReport);
    }


    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onTryAgainClicked(View view) {
        try {
            ll_try_again.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPlayer();
    }

    private void onCreateVideoClicked(View view) {
        if (!AppUtils.isNetworkAvailable(this.activity)) {
            AppUtils.showMessage(this.activity, "Please Connect to Internet.");
            return;
        }
        File fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileName = new File(getDataDir(), AppState.config.getFolderName());
        } else {
            fileName = new File(VideoPreviewActivity.this.getFilesDir(), AppState.config.getFolderName());
        }
        String downloadUrl = AppState.config.getZipUrl();
        // An existing folder is treated as a finished download. The folder is created before
        // downloading starts, so only the cleanup in cancelDownload and after a failed unpack
        // keeps a partial folder from being taken as complete.
        if (fileName.exists()) {
            Intent intent = new Intent(this.activity, VideoEditorActivity.class);
            intent.putExtra("filepath", fileName.getAbsolutePath());
            startActivity(intent);
        } else {
            fileName.mkdirs();
            // The archive is placed inside the folder it unpacks into, named after the folder.
            // Example: folder "pack" gives pack/pack.zip.
            startDownload(downloadUrl, fileName.getAbsolutePath() + "/" + AppState.config.getFolderName() + ".zip");
        }
        AppUtils.showRewardedAd(activity, rewardedAd);
    }

    private void onShareClicked(View view) {
        AppUtils.showRewardedAd(this.activity, rewardedAd);
        new MediaSaver(VideoPreviewActivity.this.activity, AppState.config.getVideoUrl(), 1, 1, 0);
    }

    private void onDownloadClicked(View view) {
        AppUtils.showRewardedAd(this.activity, rewardedAd);
        new MediaSaver(VideoPreviewActivity.this.activity, AppState.config.getVideoUrl(), 0, 0, 0);
    }

    /**
     * index is the checked radio button's view id. An id not listed leaves the previous reason in
     * place.
     */
    private void onReportReasonChanged(RadioGroup radioGroup, int index) {
        switch (index) {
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

    public void pausePlayback() {
        VideoPreviewActivity.this.player.x(false);
        VideoPreviewActivity.this.player.B();
    }

    public void showDownloadDialog() {
        if (AppState.config != null) {
            this.dialogDownload = new Dialog(this);
            this.dialogDownload.requestWindowFeature(1);
            this.dialogDownload.getWindow().requestFeature(1);
            this.dialogDownload.setContentView(R.layout.dialog_download_file);
            this.dialogDownload.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.dialogDownload.setCanceledOnTouchOutside(false);
            this.dialogDownload.setCancelable(false);
            this.downloadVideoProgress = (ProgressBar) this.dialogDownload.findViewById(R.id.progress_download_video);
            this.downloadVideoProgress.setProgress(0);
            this.dialogDownload.getWindow().setLayout(-1, -1);
            ((CardView) this.dialogDownload.findViewById(R.id.ll_cancel_download)).setOnClickListener(view -> cancelDownload(view));
            AppUtils.loadNativeAd(this.activity, (FrameLayout) this.dialogDownload.findViewById(R.id.fl_adplaceholder));
        }
    }

    public void resumePlayback() {
        VideoPreviewActivity.this.player.x(true);
        VideoPreviewActivity.this.player.B();
    }

    class DownloadCallback extends e.b.a.a {
        @Override
        public void a(int i, int i2, String str) {
        }

        @Override
        public void b(int i, long downloadedBytes, long totalBytes) {
            // Integer percentage of bytes received. For example, 52,428,800 of 104,857,600 bytes
            // gives 50. Exactly 100 is never pushed to the bar, so it stops just short of full
            // until completion hides the dialog. A totalBytes of 0 would throw ArithmeticException
            // here.
            long percent = (downloadedBytes * 100) / totalBytes;
            if (percent != 100) {
                VideoPreviewActivity.this.downloadVideoProgress.setProgress((int) percent);
            }
        }

        @Override
        public void c(int i) {
        }

        @Override
        public void d(int i, long j2) {
        }

        // Download finished: unpack the archive and open the editor
        @Override
        @SuppressLint("WrongConstant")
        public void e(int i, String str) {
            try {
                // The zip was saved inside the target folder itself, so its parent is the folder
                // the editor is opened on.
                VideoPreviewActivity.this.unzipAndOpen(new File(str), new File(str).getParentFile());
            } catch (IOException e2) {
                e2.printStackTrace();
                // A partly unpacked folder would pass for a finished download, so it goes with
                // the dialog.
                VideoPreviewActivity.this.dialogDownload.dismiss();
                VideoPreviewActivity.this.deleteRecursively(new File(str).getParentFile());
            }
        }

    }

    /**
     * Unpacks the downloaded archive and opens the editor on targetDirectory. Entries are written
     * under the parent of targetDirectory, not under targetDirectory itself, so the archive's
     * top-level folder is expected to recreate targetDirectory. Example: a zip at
     * data/pack/pack.zip unpacks relative to data/, and an entry named pack/a.png lands at
     * data/pack/a.png.
     */
    public void unzipAndOpen(File zipFilePath, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFilePath)));
        try {
            ZipEntry ze;

            int size;
            byte[] buffer = new byte[8192];
            File baseDirectory = targetDirectory.getParentFile();
            String basePath = baseDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {

                File file = new File(baseDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve ".." and symlinks, so an entry such as "../x" ends up
                // outside basePath and is rejected before anything is written. The separator
                // suffix stops a sibling like "/data2" from passing a prefix check against
                // "/data".
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                // A file entry may arrive before any entry for its folder, so the parent directory
                // is created on demand. Directory entries only need the folder itself.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((size = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, size);
                } finally {
                    // Each output file is closed even when a read fails part way, so a bad archive
                    // leaves no open handles. The partly written file is kept.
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
            zis.close();
        }
    }

    /**
     * Every query value is percent-encoded so spaces, '&' and '=' in a user's message cannot split
     * or inject parameters. String.valueOf turns null into the text "null" rather than throwing.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public void sendReport(String videoId, String reason, String message) {
        e.a.b.a.j s2 = e.a.a.a("http://api.example/apps/jalvomex/addReport.php?id=" + encodeParam(videoId) + "&reason=" + encodeParam(reason) + "&device-id=" + encodeParam(AppUtils.getDeviceId(activity)) + "&message=" + encodeParam(message));
        s2.t(e.a.b.e_2.HIGH);
        s2.s().p(new g_2() {
            @Override
            public void a(e.a.d.a aVar) {
                Toast.makeText(VideoPreviewActivity.this.activity, "" + aVar.a(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b(JSONObject jSONObject) {
                if (jSONObject != null) {
                    try {
                        String string = jSONObject.getString("response");
                        Toast.makeText(VideoPreviewActivity.this.activity, "" + string, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Depth-first: children are deleted before their directory, because a non-empty directory
     * cannot be deleted. listFiles returns null when the directory cannot be read.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File deleteRecursively : file.listFiles()) {
                deleteRecursively(deleteRecursively);
            }
        }
        file.delete();
    }

    /**
     * dialogDownload must already exist; it is built in onCreate only when AppState.config is set.
     * Any failure, including a null download manager before the first onResume, is swallowed, so
     * no download starts and the dialog may stay shown.
     */
    public void startDownload(String url, String folderUrl) {
        try {
            if (!dialogDownload.isShowing()) {
                dialogDownload.show();
            }
            e.b.a.e_2 manager = this.downloadManager;
            f_2.b task = new f_2.b();
            task.t(url);
            task.r(5);
            task.q(2L, TimeUnit.SECONDS);
            task.p(1L, TimeUnit.SECONDS);
            task.o(m.HIGH);
            task.k(1);
            task.m(folderUrl);
            task.n(new DownloadCallback());
            // The returned id is kept so cancelDownload and onBackPressed can cancel this specific
            // task.
            this.downloadTaskId = manager.a(task.l());
        } catch (Exception ignored) {
        }
    }

    public void setButtonsClickable(boolean z) {
        try {
            actionButton.setClickable(z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAds() {
        AdsApi.getInstance().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first element of the list is used.
                    adData = response.body().get(0);
                    // Ad status 0 is the only value that loads a rewarded ad. Any other value
                    // leaves rewardedAd null.
                    if (adData.getAdStatus() == 0) {
                        AppUtils.setAdData(VideoPreviewActivity.this.activity, adData);
                        com.google.android.gms.ads.f_2 adRequest = new com.google.android.gms.ads.f_2.a().c();
                        a.a(VideoPreviewActivity.this.activity, adData.getRewardedAdId(), adRequest, new com.google.android.gms.ads.d0.b() {

                            @Override
                            public void a(com.google.android.gms.ads.m loadAdError) {
                                rewardedAd = null;
                            }

                            @Override
                            public void b(a ad) {
                                rewardedAd = ad;
                                VideoPreviewActivity.this.rewardedAd.b(new l() {
                                    @Override
                                    public void a() {
                                    }

                                    @Override
                                    public void b(com.google.android.gms.ads.a adError) {

                                    }

                                    @Override
                                    public void d() {
                                        // A shown rewarded ad cannot be shown twice, so the
                                        // reference is dropped once the ad closes.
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
        if (this.player != null) {
            this.player.A0();
        }
        player = b0.a(VideoPreviewActivity.this, new z(getApplicationContext()), new e.h.b.a.o1.c_2());
        this.simpleExoPlayerView.setPlayer(this.player);
        // Playback reads through the shared disk cache, so replaying the same URL can be served
        // locally.
        com.google.android.exoplayer2.upstream.f0.g_2 cacheSource = new com.google.android.exoplayer2.upstream.f0.g_2(CacheHolder.getCache(this), new s(this, "MyJalvoMexApplication"));
        try {
            if (!(AppState.config == null || TextUtils.isEmpty(AppState.config.getVideoUrl()))) {
                this.player.y0(new p.b(cacheSource).a(Uri.parse(AppState.config.getVideoUrl())));
                VideoPreviewActivity.this.player.x(true);
                // Repeat mode 2 loops the whole playlist, so the single preview video plays
                // continuously.
                this.player.E(2);
                this.simpleExoPlayerView.v();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.player.p(new r0.a() {
            @Override
            public void C(b1 b1Var, Object obj, int i) {
            }

            @Override
            public void I0(int i) {
            }

            @Override
            public void K(c0 c0Var, h_2 hVar) {
            }

            @Override
            public void Q(boolean z) {
                q0.a(this, z);
            }

            @Override
            public void c(o0 o0Var) {
            }

            @Override
            public void d(int i) {
                q0.d(this, i);
            }

            @Override
            public void e(boolean z) {
            }

            @Override
            public void g(int i) {
            }

            @Override
            public void l(a0 a0Var) {
                // Only connection failures offer Try Again. Other playback errors leave the screen
                // as it is.
                if (a0Var != null && a0Var.getMessage() != null && a0Var.getMessage().contains("Unable to connect")) {
                    VideoPreviewActivity.this.simpleExoPlayerView.v();
                    try {
                        ll_try_again.setVisibility(View.VISIBLE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void n() {
            }

            @Override
            public void q(b1 b1Var, int i) {
                q0.j(this, b1Var, i);
            }

            @Override
            public void v(boolean z) {
            }

            @Override
            public void z(boolean z, int i) {
                // State 2 is buffering; the spinner is visible only while the player waits for
                // data.
                VideoPreviewActivity.this.loadingBar.setVisibility(i == 2 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity begins finishing first, and a download in progress is then cancelled so its
        // callback does not unzip and start the editor after the user has left.
        super.onBackPressed();
        try {
            if (this.dialogDownload != null && this.dialogDownload.isShowing()) {
                if (this.downloadManager != null) {
                    this.downloadManager.b(this.downloadTaskId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);
        VideoPreviewActivity.this.activity = this;
        bindViews();
        loadAds();
        if (AppState.config != null) {
            this.videoId = AppState.config.getId();
        }
        this.iv_back.setOnClickListener(view -> onBackClicked(view));
        // The dialog is created once here and reused by every download. startDownload and
        // cancelDownload depend on it existing.
        showDownloadDialog();
        this.btn_try_again.setOnClickListener(view -> onTryAgainClicked(view));
        this.createVideoButton.setOnClickListener(view -> onCreateVideoClicked(view));
        this.shareButton.setOnClickListener(view -> onShareClicked(view));
        this.downloadButton.setOnClickListener(view -> onDownloadClicked(view));
        this.reportButton.setOnClickListener(view -> showReportDialog(view));
    }

    @Override
    public void onDestroy() {
        if (this.interstitial != null) {
            this.interstitial.a();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The player is released and a new one built, since onResume and onStop go on using it.
        this.player.A0();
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
            // The download manager is created only while no download dialog is showing, so
            // returning to the screen mid-download does not replace the manager that owns the
            // running task.
            if (this.dialogDownload != null && !this.dialogDownload.isShowing()) {
                e.b.a.e_2.a aVar = new e.b.a.e_2.a();
                aVar.f(this);
                aVar.g(e.b.a.k.g(new g.c0.a().b()));
                // 3 is passed to the download manager builder as a configuration value.
                aVar.h(3);
                this.downloadManager = aVar.e();
                resumePlayback();
            }
        } catch (Exception e) {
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
        // Releasing in onStop frees the decoder while the screen is hidden. onStart builds a fresh
        // player through initPlayer.
        if (this.player != null) {
            this.player.A0();
        }
    }
}
