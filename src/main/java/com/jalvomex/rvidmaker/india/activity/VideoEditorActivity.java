/*
 * Lets the user customise a template project stored in a folder: onCreate parses the folder's
 * python.json into image slots, output size and duration, and the image slots fill a RecyclerView
 * where each can be replaced through the gallery and a crop screen. A replaced image or chosen
 * music sets needsRender. When the ExoPlayer preview then reports it is ready to play, ExportTask
 * assembles an FFmpeg argument list from the JSON and runFfmpeg renders into a private temp
 * folder, after which the result loops in the player and exportReady is set. Saving goes through a
 * bottom sheet that either keeps the watermark or runs a rewarded ad; startExport then renders
 * again or stream-copies the finished preview into the export folder, and ExportFinishRunnable
 * opens the save screen. The static flags exportToTemp, needsRender and exportReady, plus the
 * outputFile field, carry state between these steps, and exportToTemp must be set before an
 * ExportTask or runFfmpeg call because both read it.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.jalvomex.rvidmaker.india.adapter.ImageListAdapter;
import com.jalvomex.rvidmaker.india.store.SelectedVideoHolder;
import com.jalvomex.rvidmaker.india.model.AdItem;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

/**
 * Player lifetime follows onStart and onStop: a new SimpleExoPlayer is built in every onStart and
 * released in every onStop, so code that touches player relies on running between the two.
 */
public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Path of the chosen music track. An export adds it as an extra FFmpeg input when hasMusic is
     * set, and while it is non-null the player listener pauses mediaPlayer whenever playback is
     * not both requested and ready.
     */
    public static String extraAudioPath;
    /**
     * When non-null, onResume swaps the image list for the video list and loads this path as a
     * thumbnail; deleteTempFiles removes the file, and the completion callback of refreshGallery
     * resets it to null.
     */
    public static String lastVideoPath;
    /**
     * Becomes true when a preview render finishes in runFfmpeg's temp branch. startExport then
     * copies that file instead of rendering again, and onResume reloads it into the player.
     * onCreate clears it, and any new crop or music result clears it again.
     */
    public static boolean exportReady;
    /**
     * Set when an image is replaced or music is chosen. The player listener starts a preview
     * render when it sees this flag together with a ready player, and a successful preview render
     * clears it.
     */
    public static boolean needsRender;
    /**
     * Chooses where buildCommand writes (the private temp folder when true, the export folder when
     * false) and what runFfmpeg does on success (play the preview when true, open the save screen
     * when false); its value at the moment the FFmpeg session ends decides that branch.
     */
    public static boolean exportToTemp;
    public static boolean pickingImage;

    /**
     * Request code for MusicSelectionActivity, matched in onActivityResult.
     */
    public int musicRequestCode = 1234;
    /**
     * Once true, every later export appends extraAudioPath as an input and maps its audio stream.
     */
    public boolean hasMusic = false;
    private ImageListAdapter imageAdapter;
    private CardView imagesCard;
    private CardView videoCard;
    private TextView cardImageText;
    private TextView cardVideoText;
    private RecyclerView imageRecycler;
    private CardView saveCard;
    /**
     * Held only between a successful load and the show call; every full-screen callback and the
     * reward callback reset it to null.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Preloaded by loadAds when the server enables ads and handed to AppUtils.showInterstitialAd
     * after an export. It is cleared once shown, and it stays null if loading fails or ads are
     * off.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private PlayerView playerView;
    private ProgressBar playerProgress;
    private LinearLayout tryAgainLayout;
    private TextView tryAgainButton;
    /**
     * First entry of the server's ad list; stays null until loadAds gets a successful, non-empty
     * response. Throughout this class a getAdEnabled() value of 0 is treated as ads switched on.
     */
    private AdItem adData;
    /**
     * Set only by showProgressDialog; when that dialog was never built this stays null, and
     * updateProgress then shows no progress.
     */
    private ProgressBar downloadProgress;
    private RelativeLayout videoListLayout;
    private ImageView thumbView;
    /**
     * Parsed project config. buildCommand reads its "images", "static_inputs", "m", "r" and "d"
     * arrays again on every render.
     */
    JSONObject configJson;
    private PercentageChartView percentChart;
    private String ffCmd;
    private String ffCmdUser;
    private com.google.android.material.bottomsheet.BottomSheetDialog watermarkDialog;
    /**
     * Target file of the most recent render. buildCommand sets it before starting FFmpeg,
     * startExport points it at the export copy, and both the success handler and
     * ExportFinishRunnable read it afterwards.
     */
    private String outputFile = "";
    /**
     * Created along with the activity on the main thread, so the exportFinishTask posted through
     * it runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable exportFinishTask = new ExportFinishRunnable();
    /**
     * File currently loaded into the player: projectDir/output.mp4 at start, then each finished
     * preview render.
     */
    public String outputPath = null;
    /**
     * Chooses between the two watermark branches in startExport; it becomes false only after a
     * rewarded ad grants the reward.
     */
    private boolean watermarkEnabled = true;
    private Activity activity;
    /**
     * A bare Dialog from onCreate, which showProgressDialog may replace with the full-screen
     * progress layout. While it is showing, image and video picking are refused.
     */
    private Dialog progressDialog;
    /**
     * Paused by the player listener while extraAudioPath is set.
     */
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer player;

    int loopIndex;
    DefaultDataSourceFactory dataSourceFactory;
    com.google.android.exoplayer2.source.MediaSource mediaSource;
    String userAgent;
    /**
     * One path per "images" entry, in config order. A crop result overwrites the slot at
     * selectedImageIndex, and buildCommand emits the slots in this same order.
     */
    private String[] imagePaths;
    /**
     * Starts as watermark2.png, which serves preview renders and exports without the watermark,
     * and becomes watermark1.png when startExport keeps the watermark. buildCommand adds it as the
     * input that follows the static inputs.
     */
    private String watermarkPath;
    /**
     * Assigned only from restored instance state and passed on to the trimmer.
     */
    private String videoResolution;
    private String[] ffmpegArgs;
    /**
     * "9,16" for portrait outputs and "16,9" otherwise; startCrop splits it into the crop aspect
     * ratio.
     */
    private String imageRatio;
    /**
     * Template length, kept as the text of the config's video.duration. toPercent and runFfmpeg
     * parse it as a number, and it is also forwarded to the trimmer and the music picker.
     */
    private String duration;
    private String[] tempFramePaths;
    /**
     * Rebuilt from scratch by each buildCommand run.
     */
    private ArrayList<String> commandArgs;
    /**
     * Project folder from the "filepath" extra. python.json, output.mp4 and every file name in the
     * config are resolved against it.
     */
    private String projectDir;
    private LinearLayout selectMusicLayout;

    /**
     * colorkeyRand, optVideo, picturePath, imageListState and ffCmdVideo are only carried through
     * saved instance state by this class.
     */
    private String colorkeyRand;
    private int imageCount;
    /**
     * Slot tapped in the image list. It is set before the gallery opens so that the crop result
     * replaces the right image.
     */
    private int selectedImageIndex = 0;
    private String optVideo;
    private String picturePath;
    private String imageListState;
    private String ffCmdVideo;

    /**
     * Most recent render task, kept so that cancelProcessing can cancel it.
     */
    private ExportTask exportTask;


    /**
     * Creates a file called watermark1.png and copies from raw resources
     *
     * @param fileId      raw multimedia to copy
     * @param destination copy location
     * @throws IOException
     */
    private void copyWatermark1(int fileId, String destination) throws IOException {
        // Copies the raw resource byte for byte, overwriting any watermark1.png left by an earlier
        // run; each onCreate repeats the copy.
        InputStream in = getResources().openRawResource(fileId);

        File destinationDir = new File(destination);
        // mkdirs creates .tempUV and any missing parents, and just returns false when the folder
        // already exists.
        destinationDir.mkdirs();
        FileOutputStream out = new FileOutputStream(destination + "/watermark1" + ".png");
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // read returns -1 at the end of the stream, which ends the loop; each pass writes
            // exactly the bytes read, so the last partial 1024-byte block is not padded.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // The finally block closes both streams whether or not a read or write throws.
            in.close();
            out.close();
        }
    }

    /**
     * Creates a file called watermark2.png and copies from raw resources
     *
     * @param fileId      raw multimedia to copy
     * @param destination copy location
     * @throws IOException
     */
    private void copyWatermark2(int fileId, String destination) throws IOException {
        // Same copy as copyWatermark1, writing watermark2.png into the same folder.
        InputStream in = getResources().openRawResource(fileId);

        File destinationDir = new File(destination);
        destinationDir.mkdirs();
        FileOutputStream out = new FileOutputStream(destination + "/watermark2" + ".png");
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Turns a file name from the config into a path inside projectDir. Both paths are made
     * canonical, so "." and ".." parts and symbolic links are resolved before the check. A name
     * such as "../other/a.png" lands outside the folder and throws, and an empty name or "."
     * equals the folder itself and fails the separator test. The returned string is built from the
     * unresolved projectDir and name, not from the canonical file.
     */
    private String resolveProjectFile(String name) throws IOException {
        File base = new File(projectDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            // In onCreate this exception stops filling imagePaths and skips the rest of the config
            // parsing; in buildCommand it empties the argument list, so no render starts.
            throw new IOException("Invalid project file name: " + name);
        }
        return projectDir + "/" + name;
    }

    /**
     * Converts an FFmpeg statistics time in milliseconds into a percentage of duration, which is
     * treated as seconds. With duration "15" and time 7500: 7500 / 15 = 500, times 100 = 50000,
     * divided by 1000 gives 50. Results at or above 100 are capped. A duration of "0" makes the
     * float division infinite, which casts to Integer.MAX_VALUE and is capped to 100 (or NaN, cast
     * to 0, when time is also 0). A non-numeric duration throws NumberFormatException.
     */
    private int toPercent(int time) {
        float t = time;
        int ret = (int) ((t / Integer.parseInt(duration)) * 100 / 1000);

        if (ret >= 100) {
            return 100;
        }
        return ret;
    }

    /**
     * imageRecycler is not bound here; onCreate looks it up after the config has been read.
     */
    private void bindViews() {
        selectMusicLayout = findViewById(R.id.select_music);
        percentChart = findViewById(R.id.progress_creating);
        playerView = findViewById(R.id.exo_player_video_detail);
        tryAgainLayout = findViewById(R.id.layout_try_again);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        tryAgainButton = findViewById(R.id.btn_try_again);
        videoListLayout = findViewById(R.id.video_list);
        thumbView = findViewById(R.id.view_thumb);
        imagesCard = findViewById(R.id.card_images);
        videoCard = findViewById(R.id.card_video);
        cardImageText = findViewById(R.id.card_text_img);
        cardVideoText = findViewById(R.id.card_txet_video);
        saveCard = findViewById(R.id.save_video);
    }

    /**
     * Starts the final save. With the watermark kept, it switches to watermark1.png and renders
     * the whole template again into the export folder. Without the watermark, a finished preview
     * (exportReady) is stream-copied; otherwise a full render runs with the current watermarkPath.
     * Each branch clears exportToTemp, so the success handler opens the save screen rather than
     * the preview.
     */
    private void startExport() {
        pausePlayer();
        // Shows whichever progress dialog is in place; its showing state is what blocks image and
        // video picking until the render ends.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (watermarkEnabled) {

            // getDataDir exists only from API 24, so older devices use getFilesDir; this matches
            // the folder onCreate copied the watermarks into.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                watermarkPath = getDataDir() + "/.tempUV" + "/watermark1.png";
            } else {
                watermarkPath = getFilesDir() + "/.tempUV" + "/watermark1.png";
            }

            exportToTemp = false;
            exportTask = new ExportTask();
            exportTask.execute();
        } else {

            if (exportReady) {
                // The preview render sits in the app's private temp folder: a stream copy puts it
                // into the export folder, and the save screen opens when that is done.
                File exported = new File(AppUtils.getFolderPath(activity, "ExportedVideos"), new File(outputFile).getName());
                // Creates the export folder in case no render has written there yet.
                exported.getParentFile().mkdirs();
                // The preview path is kept for the copy's input before outputFile is repointed,
                // because the success handler and ExportFinishRunnable read outputFile.
                String rendered = outputFile;
                outputFile = exported.getAbsolutePath();
                exportToTemp = false;
                // "-c copy" copies the streams without re-encoding. The copy keeps the preview's
                // file name, and progress still arrives through the statistics callback that
                // runFfmpeg registers.
                runFfmpeg(new String[]{"-i", rendered, "-c", "copy", outputFile});
            } else {
                exportToTemp = false;
                exportTask = new ExportTask();
                exportTask.execute();
            }

        }

    }

    /**
     * Called from the statistics callback registered in runFfmpeg. Both bars get the same
     * toPercent value, for example 50 at half the duration. When downloadProgress is null, the
     * chart is left unchanged as well.
     */
    private void updateProgress(Statistics statistics) {
        if (downloadProgress != null) {
            downloadProgress.setProgress(toPercent(statistics.getTime()));
            percentChart.setProgress(toPercent(statistics.getTime()), false);
        }
    }

    /**
     * Applies the same styling onCreate sets initially, and shows the image list instead of the
     * picked-video view.
     */
    private void selectImagesTab(View view) {

        imagesCard.setBackgroundResource(R.drawable.orangegradient);
        videoCard.setBackgroundResource(R.drawable.round_white);

        cardImageText.setTextColor(getResources().getColor(R.color.white));
        cardVideoText.setTextColor(getResources().getColor(R.color.colorPrimary));

        imageRecycler.setVisibility(View.VISIBLE);
        videoListLayout.setVisibility(View.GONE);
    }

    private void selectVideoTab(View view) {
        imagesCard.setBackgroundResource(R.drawable.round_white);
        videoCard.setBackgroundResource(R.drawable.orangegradient);

        cardVideoText.setTextColor(getResources().getColor(R.color.white));
        cardImageText.setTextColor(getResources().getColor(R.color.colorPrimary));

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1001);

        } else {
            Intent getContentIntent = new Intent();
            getContentIntent.setType("video/*");
            getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(getContentIntent, getString(R.string.label_select_video)), 1001);

        }
    }

    /**
     * Opens the crop screen for the picked image with the template's aspect ratio: "9,16" becomes
     * setAspectRatio(9, 16). If imageRatio was never set because the config failed to parse, the
     * split throws, the exception is printed and no crop screen opens. The result comes back under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        if (imageUri == null)
            return;

        try {
            String[] parts = imageRatio.split(",");

            CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageUri);
            cropBuilder.setAspectRatio(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            cropBuilder.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Pauses the preview, then opens the keep-watermark or watch-ad sheet that
     * setupWatermarkDialog built once.
     */
    private void showWatermarkDialog(View view) {
        pausePlayer();
        if (!watermarkDialog.isShowing()) {
            watermarkDialog.show();
        }
    }

    /**
     * The failed player is released and a new one is built, which prepares output.mp4 again when a
     * selected video with an id exists.
     */
    private void onTryAgainClick(View view) {
        tryAgainLayout.setVisibility(View.GONE);
        playerProgress.setVisibility(View.VISIBLE);
        player.release();
        initPlayer();
    }

    /**
     * Offers to abandon the render only while the progress bar is under 100. Any exception while
     * building the dialog is printed, and nothing is shown. "Yes" leads to cancelProcessing; the
     * other two buttons just close the dialog.
     */
    private void showCancelDialog(View view) {
        try {
            if (downloadProgress.getProgress() < 100) {
                Dialog cancelDialog = new Dialog(activity);
                cancelDialog.setContentView(R.layout.dialog_confirm_back);
                cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cancelDialog.setCancelable(false);

                cancelDialog.findViewById(R.id.cancel).setOnClickListener(v -> cancelDialog.dismiss());

                cancelDialog.findViewById(R.id.yes).setOnClickListener(v -> cancelProcessing(cancelDialog, v));

                cancelDialog.findViewById(R.id.no).setOnClickListener(v -> cancelDialog.dismiss());
                if (!cancelDialog.isShowing()) {
                    cancelDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the latest ExportTask and closes the activity.
     */
    private void cancelProcessing(Dialog cancelDialog, View view) {
        exportTask.cancel(true);
        cancelDialog.dismiss();
        finish();
    }

    /**
     * Keeping the watermark makes startExport take its full-render branch with watermark1.png.
     */
    private void keepWatermark(View view) {
        watermarkEnabled = true;
        startExport();
        watermarkDialog.dismiss();
    }

    /**
     * Runs a rewarded ad in exchange for exporting without the watermark. Without ad data, or when
     * the server flag is not 0, it falls back to a watermarked export at once, as it also does
     * when the ad fails to load or to show. Only the reward callback clears watermarkEnabled
     * before calling startExport. Closing the ad without earning the reward only dismisses the
     * loading dialog and starts no export.
     */
    private void watchAdForWatermark(View view) {
        ProgressDialog loadingDialog = new ProgressDialog(this.activity);
        loadingDialog.setMessage("Loading Reward Video");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if (this.adData == null || this.adData.getAdEnabled() != 0) {
            Toast.makeText(this.activity, "Ad Not Loaded", Toast.LENGTH_SHORT).show();
            this.watermarkEnabled = true;
            startExport();
            loadingDialog.dismiss();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();

            com.google.android.gms.ads.rewarded.RewardedAd.load(this.activity, this.adData.getAdmobReward(), adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError adError) {
                    VideoEditorActivity.this.rewardedAd = null;
                    Toast.makeText(VideoEditorActivity.this.activity, "Ad Not Loaded", Toast.LENGTH_SHORT).show();
                    VideoEditorActivity.this.watermarkEnabled = true;
                    VideoEditorActivity.this.startExport();
                    loadingDialog.dismiss();
                }

                public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
                    VideoEditorActivity.this.rewardedAd = rewardedAd;
                    VideoEditorActivity.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        public void onAdDismissedFullScreenContent() {
                            VideoEditorActivity.this.rewardedAd = null;
                            loadingDialog.dismiss();
                        }

                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            VideoEditorActivity.this.rewardedAd = null;
                            Toast.makeText(VideoEditorActivity.this.activity, "Ad Not Loaded", Toast.LENGTH_SHORT).show();

                            VideoEditorActivity.this.watermarkEnabled = true;
                            VideoEditorActivity.this.startExport();
                            loadingDialog.dismiss();
                        }

                        public void onAdShowedFullScreenContent() {
                            VideoEditorActivity.this.rewardedAd = null;
                        }
                    });
                    VideoEditorActivity.this.rewardedAd.show(VideoEditorActivity.this.activity, new OnUserEarnedRewardListener() {

                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            VideoEditorActivity.this.rewardedAd = null;
                            Toast.makeText(VideoEditorActivity.this.activity, "Congratulations, You Removed the Watermark.", Toast.LENGTH_SHORT).show();

                            VideoEditorActivity.this.watermarkEnabled = false;
                            VideoEditorActivity.this.startExport();
                            loadingDialog.dismiss();
                        }
                    });
                }
            });
        }
        // The sheet closes as soon as the ad flow starts, without waiting for any of the ad
        // callbacks.
        this.watermarkDialog.dismiss();
    }

    /**
     * The trimmer gets the picked video as a file path, together with duration and
     * videoResolution. videoResolution is assigned only from restored state, so it can be null
     * here.
     */
    private void openTrimmer(Uri selectedVideo) {
        Intent intent = new Intent(activity, VideoTrimActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", life.knowledge4.videotrimmer.utils.FileUtils.getPath(activity, selectedVideo));
        intent.putExtra("duration", duration);
        intent.putExtra("video_resolution", videoResolution);
        startActivity(intent);
    }

    /**
     * Scans the root of external storage. When the scan completes it clears lastVideoPath and
     * pickingImage, so the next onResume no longer shows the picked-video thumbnail.
     */
    public void refreshGallery() {
        MediaScannerConnection.scanFile(activity, new String[]{
                        Environment.getExternalStorageDirectory().toString()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                        lastVideoPath = null;
                        pickingImage = false;
                    }
                });
    }

    /**
     * Clears the temporary frame folder and the picked video. Each pass of the outer loop works on
     * the same fixed folder, so its files are removed on the first pass and later passes find them
     * gone; refreshGallery runs once per deleted file. Any exception, such as dir.list() returning
     * null, is printed and ends the cleanup.
     */
    public void deleteTempFiles() {
        try {
            if (tempFramePaths != null) {
                for (int i = 0; i < tempFramePaths.length; i++) {

                    String framesDirPath = "/storage/emulated/0/UV Video Status Maker/.Temp_Frame";
                    File dir = new File(framesDirPath);
                    if (dir.isDirectory()) {
                        String[] children = dir.list();
                        for (int j = 0; j < children.length; j++) {
                            if (new File(dir, children[j]).exists() && new File(dir, children[j]).delete()) {
                                refreshGallery();
                            }
                        }
                    }

                }
            }
            // The picked video is deleted as well, and only a successful delete triggers a rescan.
            if (lastVideoPath != null) {
                File lastVideo = new File(lastVideoPath);
                if (lastVideo.exists() && lastVideo.delete()) {
                    refreshGallery();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts an asynchronous FFmpeg session and returns at once; the completion callback moves to
     * the main thread before touching views, dialogs or the player. Parsing duration up front
     * makes a missing or non-numeric duration throw here, before any session starts.
     */
    public void runFfmpeg(String[] ffmpegArgs) {


        final long totalDuration = Long.parseLong(duration);

        FFmpeg.executeAsync(ffmpegArgs, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {

                // CALLED WHEN SESSION IS EXECUTED

                if (returnCode == Config.RETURN_CODE_SUCCESS) {

                    // On success the dialog is closed and the output file is announced to the
                    // media scanner. exportToTemp, read at this moment, chooses between looping
                    // the preview and opening the save screen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            MediaScannerConnection.scanFile(activity, new String[]{new File(outputFile).getAbsolutePath()}, new String[]{"mp4"}, null);
                            if (exportToTemp) {
                                // The preview render becomes the player's source and loops.
                                // Clearing needsRender and setting exportReady lets startExport
                                // reuse this file.
                                outputPath = outputFile;
                                ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                                factory.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());

                                mediaSource = factory.createMediaSource(Uri.parse(outputPath));
                                percentChart.setVisibility(View.GONE);

                                player.prepare(mediaSource);
                                player.setPlayWhenReady(true);
                                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                                playerView.hideController();

                                needsRender = false;
                                exportReady = true;

                            } else {
                                // Opening the save screen is delayed by 500 ms through the shared
                                // handler, and ExportFinishRunnable removes any other pending copy
                                // of itself when it runs.
                                handler.postDelayed(exportFinishTask, 500);
                                exportToTemp = false;

                            }


                        }
                    });

                } else {
                    // Any non-success return code only closes the dialog and shows a toast; the
                    // flags and outputFile are left as they were.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(activity, "Failed..", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });

        // mobile-ffmpeg keeps one statistics callback in Config, so each call replaces the
        // previous one; it feeds the running session's progress to updateProgress.
        Config.enableStatisticsCallback(newStatistics -> updateProgress(newStatistics));


    }

    /**
     * Fetches the ad settings for this package name and keeps the first entry. When the flag is 0
     * it stores the data through AppUtils.saveAdData and preloads an interstitial for
     * ExportFinishRunnable. A failed request or an unsuccessful or empty response leaves adData
     * null, and the rewarded-ad path then falls back to a watermarked export.
     */
    public void loadAds() {
        RetrofitClient.createApiServices().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdItem>>() {
            public void onResponse(Call<List<AdItem>> call, Response<List<AdItem>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    // The banners follow the server's switch: AdHelper reads it as ADS_ENABLE.
                    new AppSetup(activity).saveBoolean("ADS_ENABLE", adData.getAdEnabled() == 0);

                    if (adData.getAdEnabled() == 0) {
                        AppUtils.saveAdData(activity, adData);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adData.getAdmobInter(), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                            public void onAdFailedToLoad(LoadAdError adError) {
                                interstitialAd = null;
                            }

                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {

                                VideoEditorActivity.this.interstitialAd = interstitialAd;
                                VideoEditorActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    // The reference is cleared once the ad is on screen, so a
                                    // later export hands null to AppUtils.showInterstitialAd.
                                    public void onAdShowedFullScreenContent() {
                                        VideoEditorActivity.this.interstitialAd = null;
                                    }

                                    public void onAdDismissedFullScreenContent() {
                                    }

                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    }
                                });
                            }
                        });
                    }


                }

            }

            public void onFailure(Call<List<AdItem>> call, Throwable t) {
            }
        });
    }

    /**
     * Builds a fresh player and attaches it to the view. onStart calls this every time, and onStop
     * releases the player again. The project's output.mp4 is loaded only when SelectedVideoHolder
     * has a selected video with a non-empty id.
     */
    public void initPlayer() {

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(getApplicationContext())).setTrackSelector(new DefaultTrackSelector(this)).build();

        playerView.setPlayer(player);

        userAgent = Util.getUserAgent(activity, "MyJalvoMexApplication");

        // dataSourceFactory is kept in a field because runFfmpeg and onResume build their media
        // sources from it.
        dataSourceFactory = new DefaultDataSourceFactory(activity, userAgent);

        try {
            if (SelectedVideoHolder.selectedVideo != null && !TextUtils.isEmpty(SelectedVideoHolder.selectedVideo.getId())) {
                outputPath = projectDir + "/output.mp4";
                ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                factory.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());

                mediaSource = factory.createMediaSource(Uri.parse(outputPath));
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                playerView.hideController();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            }

            // called on playback error
            @SuppressLint("WrongConstant")
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only errors whose message mentions "Unable to connect" show the try-again
                // layout; every other playback error is ignored.
                if (error != null && error.getMessage() != null
                        && error.getMessage().contains("Unable to connect")) {
                    playerView.hideController();
                    tryAgainLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner tracks buffering only; every other state hides it.
                if (playbackState == Player.STATE_BUFFERING) {
                    playerProgress.setVisibility(View.VISIBLE);
                } else {
                    playerProgress.setVisibility(View.INVISIBLE);
                }
                // Turns a pending edit into a preview render: whenever playback is requested, the
                // player is ready and needsRender is set, playback stops and an ExportTask renders
                // into the temp folder while the percentage chart is shown. onStart pauses the
                // player right after building it.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    if (needsRender) {
                        exportToTemp = true;
                        playerView.hideController();
                        percentChart.setVisibility(View.VISIBLE);
                        player.stop();
                        exportTask = new ExportTask();
                        exportTask.execute();
                    }
                } else if (extraAudioPath != null) {
                    mediaPlayer.pause();
                }

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.EventListener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }
        });
    }

    /**
     * Stops playback without releasing the player. The player must already exist, which holds
     * after initPlayer in onStart.
     */
    public void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 9162: image picked
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // A picked image goes straight to the crop screen; the gallery result itself is not
            // stored.
            startCrop(data.getData());
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data == null) {
                return;
            }

            // The cropped file's path replaces the slot chosen in ImageClickListener, marks a
            // preview render as needed and discards any earlier preview; the recycler is rebound
            // so the new thumbnail shows.
            if (resultCode == RESULT_OK) {
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                needsRender = true;
                exportReady = false;


                imagePaths[selectedImageIndex] = resultUri.getPath();

                imageAdapter.notifyDataSetChanged();
                imageRecycler.setAdapter(imageAdapter);

            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.getActivityResult(data).getError();
        }


        // A picked video is resolved to a file path, and only an existing file opens the trimmer;
        // otherwise a toast reports it, and exceptions from the path lookup are printed.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            try {
                Uri selectedVideo = data.getData();
                if (selectedVideo != null) {
                    String selectedPath = life.knowledge4.videotrimmer.utils.FileUtils.getPath(activity, selectedVideo);
                    File file = new File(selectedPath);
                    if (file.exists()) {
                        openTrimmer(selectedVideo);

                    } else {
                        Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a music pick the preview player is muted, and a new render, now with the music
        // input, is required.
        if (requestCode == musicRequestCode && resultCode == RESULT_OK) {
            player.setVolume(0f);
            needsRender = true;
            exportReady = false;
            hasMusic = true;
        }

    }

    /**
     * ProgressBar.isAnimating exists only from API 26, so blocking Back while the bar animates
     * applies only there; earlier versions go back immediately.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (downloadProgress.isAnimating()) {
                Toast.makeText(activity, "You can't go Back, Please wait to get back.", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "IntentReset"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_editor);

        activity = this;
        // A preview render of an earlier editor is not this one's to save.
        exportReady = false;
        bindViews();
        // loadAds returns at once; the Retrofit callback fills adData later.
        loadAds();
        mediaPlayer = new MediaPlayer();
        progressDialog = new Dialog(this);
        percentChart.setVisibility(View.GONE);
        this.projectDir = getIntent().getStringExtra("filepath");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A failing copy is only printed, and the watermark path below is set regardless.
                copyWatermark1(R.raw.watermark1, getDataDir() + "/.tempUV");
                copyWatermark2(R.raw.watermark2, getDataDir() + "/.tempUV");
            } else {
                copyWatermark1(R.raw.watermark1, getFilesDir() + "/.tempUV");
                copyWatermark2(R.raw.watermark2, getFilesDir() + "/.tempUV");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // watermark2.png is the default input; startExport switches to watermark1.png only
            // when the watermark is kept.
            watermarkPath = getDataDir() + "/.tempUV" + "/watermark2.png";
        } else {
            watermarkPath = getFilesDir() + "/.tempUV" + "/watermark2.png";
        }

        FileInputStream fileInputStream = null;

        commandArgs = new ArrayList<String>();

        // The whole file is memory-mapped and decoded with the platform default charset before
        // JSON parsing.
        File file = new File(projectDir + "/python.json");
        try {
            fileInputStream = new FileInputStream(file);
            FileChannel channel = fileInputStream.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            String fullFileContentAsString = Charset.defaultCharset().decode(buffer).toString();

            configJson = new JSONObject(fullFileContentAsString);

            {


                // imageCount and imagePaths are sized from the "images" array, and each name
                // passes through resolveProjectFile, which rejects names that point outside
                // projectDir.
                JSONArray imgFiles = configJson.getJSONArray("images");
                imageCount = imgFiles.length();
                imagePaths = new String[imageCount];


                for (int i = 0; i < configJson.getJSONArray("images").length(); i++) {
                    imagePaths[i] = resolveProjectFile(configJson.getJSONArray("images").getJSONObject(i).getString("name"));
                }

                // "h" and "w" are stored as strings and parsed here. For example, h "1920" and w
                // "1080" give a portrait "9,16" crop ratio, while equal sizes fall through to
                // "16,9".
                int height = Integer.parseInt(configJson.getJSONObject("video").getString("h"));
                int width = Integer.parseInt(configJson.getJSONObject("video").getString("w"));
                duration = configJson.getJSONObject("video").getString("duration");

                selectMusicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, MusicSelectionActivity.class);
                        intent.putExtra("duration", duration);
                        startActivityForResult(intent, musicRequestCode);
                    }
                });

                if (height > width) {
                    imageRatio = "9,16";
                } else {
                    imageRatio = "16,9";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        imagesCard.setBackgroundResource(R.drawable.orangegradient);
        videoCard.setBackgroundResource(R.drawable.round_white);

        cardImageText.setTextColor(getResources().getColor(R.color.white));
        cardVideoText.setTextColor(getResources().getColor(R.color.colorPrimary));

        imagesCard.setOnClickListener(view -> selectImagesTab(view));

        videoCard.setOnClickListener(view -> selectVideoTab(view));

        if (tempFramePaths != null && tempFramePaths.length > 0) {
            for (loopIndex = 0; loopIndex < tempFramePaths.length; loopIndex++) {
                tempFramePaths[loopIndex] = String.valueOf(getCacheDir()) + "/" + "blankimage.jpg";
            }
        }

        {
            imageRecycler = findViewById(R.id.num_img_list);
            // The adapter is created only when the config produced image slots; taps come back
            // through ImageClickListener with the slot position.
            if (imagePaths != null && imagePaths.length > 0) {

                imageAdapter = new ImageListAdapter(activity, imageCount, imagePaths, new ImageClickListener());
                imageRecycler.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                imageRecycler.setItemAnimator(new DefaultItemAnimator());
                imageRecycler.setAdapter(imageAdapter);
            }
        }

        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));

        // The full-screen progress dialog replaces the bare one only when a selected video with a
        // link exists, and not once the activity is finishing.
        if (SelectedVideoHolder.selectedVideo != null && SelectedVideoHolder.selectedVideo.getVideoLink() != null) {

            if (!this.isFinishing()) {
                showProgressDialog();
            }

        }


        // The watermark sheet must exist before saveCard can be tapped, since showWatermarkDialog
        // uses it directly.
        setupWatermarkDialog();
        saveCard.setOnClickListener(view -> showWatermarkDialog(view));
        tryAgainButton.setOnClickListener(view -> onTryAgainClick(view));
    }

    /**
     * Expands the placeholders used in the template's m, r and d arrays into FFmpeg filter names.
     * For example, "{pythonf}=t=in:d=1" becomes "fade=t=in:d=1", and "-{pythoncomplex}" becomes
     * "-filter_complex". Text without a placeholder comes back unchanged.
     */
    public final String replaceTokens(String arg) {
        String result = arg;
        result = result.replace("{pythoncomplex}", "filter_complex");
        result = result.replace("{pythonmerge}", "alphamerge");
        result = result.replace("{pythono}", "overlay");
        result = result.replace("{pythonz}", "zoom");
        result = result.replace("{pythonf}", "fade");
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Releases the current player; a new one is built only by the next onStart.
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses but the player is kept; releasing it happens in onStop.
        pausePlayer();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Restores the strings written by onSaveInstanceState and overrides the duration read from
        // the config in onCreate. Those values were written with String.valueOf, so a field that
        // was null comes back as the text "null"; a null duration would then fail to parse in
        // toPercent and runFfmpeg.
        imageListState = savedInstanceState.getString("image_list");
        videoResolution = savedInstanceState.getString("video_resolution");
        colorkeyRand = savedInstanceState.getString("colorkey_rand");
        duration = savedInstanceState.getString("duration");
        ffCmd = savedInstanceState.getString("ff_cmd");
        ffCmdVideo = savedInstanceState.getString("ff_cmd_video");
        ffCmdUser = savedInstanceState.getString("ff_cmd_user");
        picturePath = savedInstanceState.getString("picturePath");
        optVideo = savedInstanceState.getString("opt_video");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When a video was picked, the image list gives way to its thumbnail.
            if (lastVideoPath != null) {
                imageRecycler.setVisibility(View.GONE);
                videoListLayout.setVisibility(View.VISIBLE);

                Picasso.get().load(lastVideoPath)
                        .into(thumbView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A finished preview is reloaded paused, from outputFile, or from outputPath if outputFile
        // is null.
        if (exportReady) {
            if (outputFile != null) {
                outputPath = outputFile;
            }
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);

            factory.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());

            ProgressiveMediaSource source = factory.createMediaSource(Uri.parse(outputPath));
            percentChart.setVisibility(View.GONE);
            player.prepare(source);
            player.setPlayWhenReady(false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every value goes through String.valueOf, so nulls are stored as "null" and ints as text.
        outState.putString("total_image", String.valueOf(imageCount));
        outState.putString("image_list", String.valueOf(imageListState));
        outState.putString("video_resolution", String.valueOf(videoResolution));
        outState.putString("image_ratio", String.valueOf(imageRatio));
        outState.putString("colorkey_rand", String.valueOf(colorkeyRand));
        outState.putString("duration", String.valueOf(duration));
        outState.putString("ff_cmd", String.valueOf(ffCmd));
        outState.putString("ff_cmd_video", String.valueOf(ffCmdVideo));
        outState.putString("ff_cmd_user", String.valueOf(ffCmdUser));
        outState.putString("picturePath", String.valueOf(picturePath));
        outState.putString("opt_video", String.valueOf(optVideo));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start gets a new, paused player; onStop releases it, so the player field is
        // unusable between onStop and the next onStart.
        initPlayer();
        pausePlayer();


    }

    @Override
    public void onStop() {
        super.onStop();
        player.release();
    }

    /**
     * Handles a tap on an image slot from ImageListAdapter. A missing or showing progress dialog
     * only produces a toast. Otherwise the slot position is stored before the gallery opens under
     * request code 9162, so onActivityResult puts the cropped image back in the same slot; without
     * a gallery app a toast is shown.
     */
    public class ImageClickListener {
        public void onItemClick(View v, int position) {
            if (progressDialog == null || progressDialog.isShowing()) {
                Toast.makeText(activity, "Please Wait while Creating Video", Toast.LENGTH_SHORT).show();
                return;
            }

            pickingImage = false;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            try {
                selectedImageIndex = position;
                startActivityForResult(intent, 9162);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Completes a saved export on the main thread: a toast, cleanup of temp files and the
     * preloaded interstitial, then SaveVideoActivity receives the exported file as "videourl" and
     * this activity closes. Any exception is printed and leaves the activity open.
     */
    public class ExportFinishRunnable implements Runnable {
        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            try {
                Toast.makeText(activity, "Video Saved in Gallery.", Toast.LENGTH_SHORT).show();

                // Drops any other pending copy of this runnable, so the save screen opens once per
                // run.
                handler.removeCallbacks(exportFinishTask);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                deleteTempFiles();
                progressDialog.dismiss();
                // showInterstitialAd receives null when no ad was loaded or it was already shown.
                AppUtils.showInterstitialAd(activity, interstitialAd);

                Intent videoShareIntent = new Intent(activity, SaveVideoActivity.class);

                videoShareIntent.putExtra("videourl", outputFile);
                videoShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoShareIntent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the FFmpeg argument list off the main thread. The render itself runs asynchronously
     * in runFfmpeg, so doInBackground ends once the session has been handed to
     * FFmpeg.executeAsync, not when the video is done.
     */
    public class ExportTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(Void... params) {

            return buildCommand(params);
        }

        /**
         * Builds the command in a fixed order: each image's prefix and path, each static input's
         * prefix and resolved path, "-i" with the watermark, "-i" with the music when present, the
         * m, r and d arrays with placeholders expanded, an optional "-map" for the music, "-preset
         * ultrafast" and finally the output path. Any failure while building leaves an empty list,
         * which is reported instead of rendered.
         */
        @SuppressLint({"SdCardPath", "WrongConstant"})
        public Void buildCommand(Void... params) {
            StringBuilder outputPathBuilder;
            File file;
            try {
                // Output names follow video_dd_MM_yyyy_HH_mm_ss.mp4, so two renders started within
                // the same second get the same name.
                String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(Calendar.getInstance().getTime());
                outputPathBuilder = new StringBuilder();
                // Exports go to the ExportedVideos folder from AppUtils; previews go to a hidden
                // folder under getFilesDir named by the tempdir string.
                if (!VideoEditorActivity.exportToTemp) {

                    File outputDir = new File(AppUtils.getFolderPath(activity, "ExportedVideos"));
                    outputDir.mkdirs();
                    outputPathBuilder.append(outputDir.getAbsolutePath());
                    outputPathBuilder.append("/video_");
                    outputPathBuilder.append(timeStamp);
                    outputPathBuilder.append(".mp4");
                } else {
                    outputPathBuilder.append(getFilesDir());
                    outputPathBuilder.append("/");
                    outputPathBuilder.append("." + getResources().getString(R.string.tempdir));
                    outputPathBuilder.append("/video_");
                    outputPathBuilder.append(timeStamp);
                    outputPathBuilder.append(".mp4");
                    File outputDir = new File(getFilesDir() + "/." + getResources().getString(R.string.tempdir));

                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }

                }
                commandArgs = new ArrayList<>();
                file = new File(projectDir + "/python.json");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                // stops building the command when the project config file is missing
                new FileInputStream(file).close();

                // Counts one FFmpeg input per image, per static input and for the watermark, so
                // the music input added after them has this index; that holds while each prefix
                // introduces exactly one input. For example, 3 images and 2 static inputs occupy
                // inputs 0 to 4, the watermark is 5, inputIndex ends at 6, and the music is mapped
                // as "6:a".
                int inputIndex = 0;

                // images
                {
                    for (int im = 0; im < configJson.getJSONArray("images").length(); im++) {
                        JSONObject image = configJson.getJSONArray("images").getJSONObject(im);
                        JSONArray imagePrefix = image.getJSONArray("prefix");

                        // Each prefix is copied verbatim, so a prefix ["-i"] gives "-i" followed
                        // by the image path.
                        for (int p = 0; p < imagePrefix.length(); p++) {
                            commandArgs.add(imagePrefix.getString(p));
                        }
                        // imagePaths holds the user's replacements, so an edited slot renders with
                        // the cropped file while the config still names the original.
                        commandArgs.add(imagePaths[im]);
                        inputIndex++;
                    }
                }

                // static_inputs
                {
                    for (int im = 0; im < configJson.getJSONArray("static_inputs").length(); im++) {
                        JSONObject staticInput = configJson.getJSONArray("static_inputs").getJSONObject(im);
                        JSONArray siPrefix = staticInput.getJSONArray("prefix");

                        for (int p = 0; p < siPrefix.length(); p++) {
                            commandArgs.add(siPrefix.getString(p));
                        }
                        // Static inputs are always the config's own files, resolved inside
                        // projectDir on every render.
                        commandArgs.add(resolveProjectFile(configJson.getJSONArray("static_inputs").getJSONObject(im).getString("name")));
                        inputIndex++;
                    }
                }
                commandArgs.add("-i");
                commandArgs.add(watermarkPath);
                inputIndex++;

                // music
                if (hasMusic) {
                    // The music input gets no prefix and is not counted, because inputIndex
                    // already equals its position for the -map below.
                    commandArgs.add("-i");
                    commandArgs.add(extraAudioPath);
                }

                // m
                {
                    // A missing "m", "r" or "d" key throws JSONException and empties the command;
                    // an empty array adds nothing.
                    JSONArray args = configJson.getJSONArray("m");

                    if (args.length() != 0) {
                        for (int x = 0; x < args.length(); x++) {
                            commandArgs.add(replaceTokens(args.getString(x)));
                        }
                    }
                }

                // r
                {
                    JSONArray args = configJson.getJSONArray("r");

                    if (args.length() != 0) {
                        for (int x = 0; x < args.length(); x++) {
                            commandArgs.add(replaceTokens(args.getString(x)));
                        }
                    }
                }

                // d
                {
                    JSONArray args = configJson.getJSONArray("d");

                    if (args.length() != 0) {
                        for (int x = 0; x < args.length(); x++) {
                            commandArgs.add(replaceTokens(args.getString(x)));
                        }
                    }
                }

                // add audio track input
                if (hasMusic) {
                    // Selects the audio stream of the music input, for example "6:a" in the case
                    // traced above.
                    commandArgs.add("-map");
                    commandArgs.add(inputIndex + ":a");
                }

                commandArgs.add("-preset");
                commandArgs.add("ultrafast");
                commandArgs.add(outputPathBuilder.toString());
            } catch (Exception e) {
                // A template whose arguments can't all be built runs nothing: the empty command
                // is reported below.
                e.printStackTrace();
                commandArgs.clear();
            }

            try {

                // toArray fills the pre-sized array, so ffmpegArgs has exactly commandArgs.size()
                // elements.
                ffmpegArgs = new String[commandArgs.size()];
                ffmpegArgs = commandArgs.toArray(ffmpegArgs);

                // outputFile is set before runFfmpeg starts, because the completion handler reads
                // it.
                outputFile = outputPathBuilder.toString();

                if (ffmpegArgs.length == 0) {
                    // Toasts and dialogs need the main thread, so the empty-command report is
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    runFfmpeg(ffmpegArgs);
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Replaces progressDialog with a full-screen, non-cancellable dialog that holds the progress
     * bar, a native ad and the title texts, and binds downloadProgress to it; nothing happens
     * without a selected video. The cancel card is hidden, though showCancelDialog is still
     * attached to it.
     */
    public void showProgressDialog() {
        if (SelectedVideoHolder.selectedVideo != null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_download_file);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            downloadProgress = progressDialog.findViewById(R.id.progress_download_video);
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            new AdHelper(activity).loadNativeAd(activity, progressDialog.findViewById(R.id.fl_adplaceholder), progressDialog.findViewById(R.id.shimmer));
            downloadProgress.setProgress(0);
            CardView cancelFileDownload = progressDialog.findViewById(R.id.ll_cancel_download);

            cancelFileDownload.setVisibility(View.GONE);
            ((TextView) progressDialog.findViewById(R.id.tv_title)).setText("Crafting");
            ((TextView) progressDialog.findViewById(R.id.tvDownloading)).setText("Please Wait, While We are crafting your Video ");


            cancelFileDownload.setOnClickListener(v -> showCancelDialog(v));


        }

    }

    /**
     * Builds the save sheet once: one card exports with the watermark, the other tries a rewarded
     * ad to export without it.
     */
    public void setupWatermarkDialog() {
        this.watermarkDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.activity);
        this.watermarkDialog.setContentView(R.layout.item_watermark);

        CardView withWatermarkButton = this.watermarkDialog.findViewById(R.id.withWatermark);
        CardView watchAdButton = this.watermarkDialog.findViewById(R.id.watchAd);

        withWatermarkButton.setOnClickListener(view -> keepWatermark(view));

        watchAdButton.setOnClickListener(view -> watchAdForWatermark(view));

    }
}
