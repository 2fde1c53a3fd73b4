/*
 * Plays a saved video in a loop and offers ways to share it; the video's path arrives in the
 * "videourl" extra. videoUrl is the shared state here. onCreate reads it, setupVideo parses it as
 * a URI for playback, and each share method wraps it as a File for a FileProvider content URI.
 * onCreate must call initViews before setupVideo and before attaching the listeners, because both
 * use the view fields. The home button opens MainActivity only after AdManager reports that its ad
 * flow is complete. onPause and onResume stop and restart playback with the lifecycle.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.io.File;

import rvidmaker.com.R;

public class SaveVideoActivity extends AppCompatActivity {

    /**
     * Holds this instance once onCreate runs; onWhatsappClicked passes it to AppUtils.
     */
    private Activity activity;

    AppSetup prefsHelper;
    VideoView videoView;
    RelativeLayout playingStatusLayout;
    ImageView playPauseButton;
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instaButton;
    ImageView moreButton;
    ImageView backButton;
    private AdManager adManager;

    /**
     * Stays empty when the launching intent has no extras; otherwise onCreate replaces it with the
     * "videourl" extra.
     */
    private String videoUrl = "";

    private void shareToInstagram(View v) {
        // Builds a send intent with a content URI under the "rvidmaker.com.provider" authority.
        // The read-grant flag lets the receiving app open the file without storage permission.
        // setPackage limits delivery to one app, so if that app is absent startActivity throws
        // ActivityNotFoundException, which is caught to show a toast. getUriForFile runs outside
        // the try.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(videoUrl));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // The share text is the share string resource with the package name appended directly
        // after it.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)
                + getPackageName());
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please Install Instagram",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void shareMore(View v) {
        // Same intent as the single-app shares but without a package, wrapped in a chooser.
        // Everything, getUriForFile included, sits in the try, so any exception is only printed.
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(videoUrl));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(sendIntent, "Share Your Video!"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts playback as soon as the activity is created and hides the paused overlay. Errors from
     * parsing or starting are printed rather than thrown, so the listeners below are attached in
     * either case.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVideo() {

        if (getIntent() != null) {
            try {
                this.videoView.setVideoURI(Uri.parse(this.videoUrl));
                this.playingStatusLayout.setVisibility(View.GONE);
                this.videoView.requestFocus();
                this.videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Restarting on completion makes the video loop until the activity pauses.
        videoView.setOnCompletionListener(mediaPlayer -> onVideoCompletion(mediaPlayer));
        videoView.setOnTouchListener((view, motionEvent) -> onVideoTouch(view, motionEvent));
    }


    //views
    private void initViews() {


        backButton = findViewById(R.id.back);
        videoView = findViewById(R.id.vv);
        playPauseButton = findViewById(R.id.play_pause);
        playingStatusLayout = findViewById(R.id.playing_status);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instaButton = findViewById(R.id.insta);
    }

    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        videoView.start();
    }

    private void hideStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Toggles playback on touch. When playing, it pauses, shows the overlay and switches to the
     * play icon. Otherwise it switches to the pause icon, starts playback and schedules the
     * overlay to hide. Both paths return false, so the touch is not consumed.
     */
    private boolean onVideoTouch(View view, MotionEvent motionEvent) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.play);
            return false;
        }
        playPauseButton.setImageResource(R.drawable.pause);
        videoView.start();
        // The overlay hides 2000 ms later on the main thread, even if playback was paused again in
        // the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideStatus(), 2000L);
        return false;
    }

    private void onBackClicked(View view) {
        super.onBackPressed();
    }

    private void onHomeClicked(View view) {
        // Navigation happens only inside onComplete, so MainActivity opens only when AdManager
        // calls back; a new instance is started each time.
        adManager.showAd(new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(SaveVideoActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onWhatsappClicked(View view) {
        AppUtils.shareVideoToWhatsapp(activity, videoUrl, true);
    }

    private void shareToFacebook(View v) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(videoUrl));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)
                + getPackageName());
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.install_fb, Toast.LENGTH_LONG).show();
        }
    }

    public void showRateDialog() {
        // Titles the dialog with the app name and points it at a store page built from the package
        // name.
        RateDialog.RateDialogBuilder dialogBuilder = new RateDialog.RateDialogBuilder(this);
        dialogBuilder.setTitle("Like " + getString(R.string.app_name));
        dialogBuilder.setColor(R.color.black);
        dialogBuilder.setUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        dialogBuilder.build().show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved);
        initViews();

        // Assigned before any click listener can fire, since onWhatsappClicked passes it on.
        activity = SaveVideoActivity.this;

        adManager = AdManager.getInstance(this);
        prefsHelper = new AppSetup(this);
        Intent intent = getIntent();

        // getExtras is checked, not the key itself, so the field keeps "" only when the intent has
        // no extras at all.
        if (intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("videourl");
        }

        backButton.setOnClickListener(v -> onBackClicked(v));
        CardView home = findViewById(R.id.home);

        // The dialog appears on every creation while the "isAppRated" preference is false; nothing
        // in this activity sets that preference.
        if (!prefsHelper.getBoolean("isAppRated")) showRateDialog();

        home.setOnClickListener(v -> onHomeClicked(v));

        // Must follow the read of videoUrl, because setupVideo plays whatever path the field holds
        // at that moment.
        setupVideo();

        whatsappButton.setOnClickListener(v -> onWhatsappClicked(v));
        facebookButton.setOnClickListener(v -> shareToFacebook(v));
        instaButton.setOnClickListener(v -> shareToInstagram(v));
        // This view is looked up here, not in initViews, so moreButton is null until this point in
        // onCreate.
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(v -> shareMore(v));
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }


    /**
     * onResume also runs right after onCreate, so playback that setupVideo already started is
     * started again. It also clears any paused overlay left from before onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        playingStatusLayout.setVisibility(View.GONE);
        videoView.start();
    }
}
