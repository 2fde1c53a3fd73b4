/*
 * Plays a finished video whose path arrives in the "videourl" extra, and offers buttons to share
 * it, go home, or rate the app. The video loops, and a touch pauses or resumes it; an overlay
 * shows while it is paused. In the background it fetches ad configuration, sets up ads through
 * AppUtils and loads an interstitial, which the home and back actions pass to
 * AppUtils.showInterstitial. onPause and onResume pause and restart playback as the screen is
 * hidden and shown again.
 */
package com.jalvomex.natkhat.india.activity;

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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class SaveVideoActivity extends AppCompatActivity
{
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView moreButton;
    ImageView playPauseIcon;
    RelativeLayout playingStatus;
    ImageView backButton;
    /**
     * Read in onCreate; the rate dialog appears only while its "isAppRated" flag is false.
     */
    RatingPrefs ratingPrefs;
    VideoView videoView;
    /**
     * Null until the asynchronous load succeeds, and null again once the ad has appeared on
     * screen.
     */
    private InterstitialAd interstitialAd;
    private Activity activity;
    private AdData adData;
    /**
     * Stays empty when the launching intent has no extras; the player and every share action build
     * their URI or File from it.
     */
    private String videoPath = "";

    /**
     * Starts playback from videoPath and hides the overlay. A parse or start failure is only
     * printed, and the completion and touch listeners are attached either way. With a null path,
     * Uri.parse throws a NullPointerException, which lands in the same catch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVideoPlayer()
    {
        if (getIntent() != null)
        {
            try
            {
                this.videoView.setVideoURI(Uri.parse(this.videoPath));
                this.playingStatus.setVisibility(View.GONE);
                this.videoView.requestFocus();
                this.videoView.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        this.videoView.setOnCompletionListener(mediaPlayer -> onPlaybackCompleted(mediaPlayer));
        this.videoView.setOnTouchListener((view, motionEvent) -> togglePlayback(view, motionEvent));
    }

    private void findViews()
    {
        backButton = findViewById(R.id.back);
        videoView = findViewById(R.id.vv);
        playPauseIcon = findViewById(R.id.play_pause);
        playingStatus = findViewById(R.id.playing_status);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.insta);
    }

    // Loops the video
    private void onPlaybackCompleted(MediaPlayer mediaPlayer)
    {
        videoView.start();
    }

    private void hidePlayingStatus()
    {
        playingStatus.setVisibility(View.GONE);
    }

    /**
     * Pausing shows the overlay with a play icon. Resuming sets the pause icon, restarts the
     * video, and hides the overlay 2000 ms later on the main thread. Both branches return false,
     * so the touch event is left unconsumed.
     */
    private boolean togglePlayback(View view, MotionEvent motionEvent)
    {
        if (videoView.isPlaying())
        {
            videoView.pause();
            playingStatus.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(R.drawable.ic_play_track_icon);
        }
        else
        {
            playPauseIcon.setImageResource(R.drawable.ic_pause_track_icon);
            videoView.start();
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePlayingStatus(), 2000L);
            return false;
        }
        return false;
    }

    private void onBackClicked(View view)
    {
        // onBackPressed shows the interstitial before it finishes the activity.
        onBackPressed();
    }

    /**
     * Starts the home screen first and then passes the interstitial, possibly null, to AppUtils
     * for display; this activity is not finished here.
     */
    private void openHome(View view) {
        startActivity(new Intent(this, MainActivity.class));
        AppUtils.showInterstitial(this.activity, this.interstitialAd);
    }

    private void shareToWhatsapp(View view) {
        AppUtils.shareOnWhatsapp(this.activity, this.videoPath, true);
    }

    /**
     * Shares the video with one fixed app package through a content URI. The authority string must
     * match the app's declared FileProvider for getUriForFile to succeed. If no activity can take
     * the intent, the resulting ActivityNotFoundException becomes a toast asking the user to
     * install that app.
     */
    private void shareToFacebook(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(this.videoPath));
        // Lets the receiving app read the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.install_fb, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as the previous share method, aimed at a different package and using an inline
     * toast message.
     */
    private void shareToInstagram(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(this.videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        intent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Install Instagram", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the two targeted shares, this one lets the user pick any app in the chooser. It
     * catches every exception, including a FileProvider failure for a path outside its configured
     * roots, and only prints it instead of telling the user.
     */
    private void shareVideo(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "rvidmaker.com.provider", new File(this.videoPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the dialog's title from the app name, a colour resource, and a store page address built
     * from the package name, then shows the dialog at once.
     */
    public void showRateDialog()
    {
        RateDialog.Builder builder = new RateDialog.Builder(this);
        builder.setTitle("Like " + getString(R.string.app_name));
        builder.setColor(R.color.black);
        builder.setStoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        RateDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Follows the same flow as the home screen's loader, except that an entry with status 0 is
     * also passed to AppUtils.initAds before the interstitial is requested. Any failure leaves
     * interstitialAd null.
     */
    public void loadAds()
    {
        AdsApi.getService().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    SaveVideoActivity.this.adData = response.body().get(0);
                    if (SaveVideoActivity.this.adData.getAdStatus() == 0) {
                        AppUtils.initAds(SaveVideoActivity.this.activity, SaveVideoActivity.this.adData);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(SaveVideoActivity.this.activity, SaveVideoActivity.this.adData.getInterstitialId(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                SaveVideoActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                SaveVideoActivity.this.interstitialAd = interstitialAd;
                                SaveVideoActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        SaveVideoActivity.this.interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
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
     * A press before the ad has loaded passes null, and the activity still closes.
     */
    @Override
    public void onBackPressed() {
        AppUtils.showInterstitial(this.activity, this.interstitialAd);
        super.onBackPressed();
    }

    /**
     * The activity is set before loadAds because its callbacks use it as the context. videoPath is
     * read before setupVideoPlayer starts playback. The More button is looked up here, just before
     * its listener is set, rather than in findViews.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        findViews();
        this.activity = this;
        loadAds();
        this.ratingPrefs = new RatingPrefs(this);
        Intent intent = getIntent();
        // If the extras exist but lack "videourl", getStringExtra returns null, so videoPath
        // becomes null rather than empty.
        if (intent.getExtras() != null) {
            this.videoPath = intent.getStringExtra("videourl");
        }
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        CardView homeButton = findViewById(R.id.home);
        // Shown on every creation for as long as the flag reads false.
        if (!this.ratingPrefs.getBoolean("isAppRated")) {
            showRateDialog();
        }
        homeButton.setOnClickListener(view -> openHome(view));
        setupVideoPlayer();
        this.whatsappButton.setOnClickListener(view -> shareToWhatsapp(view));
        this.facebookButton.setOnClickListener(view -> shareToFacebook(view));
        this.instagramButton.setOnClickListener(view -> shareToInstagram(view));
        this.moreButton = findViewById(R.id.more);
        this.moreButton.setOnClickListener(view -> shareVideo(view));
    }

    /**
     * Pausing here stops the video from playing on while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.videoView.pause();
    }

    /**
     * Restarts playback and hides the overlay every time the screen returns, even if the user had
     * paused it. This also runs right after onCreate, which has already started the video.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        this.playingStatus.setVisibility(View.GONE);
        this.videoView.start();
    }
}
