/*
 * Shows the video statuses passed in the launching Intent as a vertically snapping, full-screen
 * feed, playing only the page in view. Each scroll derives a page index from the scroll offset.
 * When that index changes, the old ExoPlayer is released and playVideoAt builds a new one,
 * attaching a GestureTouchListener to the page. Like, download and share taps from StatusAdapter
 * start background HTTP requests; their returned counts are written back into statusList at the
 * tapped position before the adapter is refreshed. An interstitial ad is loaded on creation and
 * handed to AppUtils after download and share taps. Lifecycle callbacks pause, resume and release
 * the current player.
 */
package com.jalvomex.natkhat.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvomex.natkhat.india.MyApplication;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppInitializer;
import com.jalvomex.natkhat.india.utils.AppUtils;
import com.jalvomex.natkhat.india.utils.MediaSaver;
import com.jalvomex.natkhat.india.videostatus.adapter.StatusAdapter;
import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

/**
 * Listens to each page's player so buffering state can drive the progress overlay.
 */
public class VideoStatusListActivity extends AppCompatActivity implements Player.EventListener {
    /**
     * Built in setupAdapter over statusList; every count update ends with notifyDataSetChanged on
     * it.
     */
    StatusAdapter adapter;
    /**
     * Set to this in onCreate and used as the Context for views, toasts, requests and ads.
     */
    Activity activity;
    LinearLayoutManager layoutManager;
    /**
     * The current page's player, replaced by each playVideoAt call and null until the first page
     * plays.
     */
    SimpleExoPlayer player;
    /**
     * Overlay made visible while the player buffers and hidden once it is ready.
     */
    RelativeLayout progressBar;
    private ImageView closeButton;
    private AdData adsData;
    private RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the Intent's list; the adapter gets this same list, so edits here
     * appear after a refresh.
     */
    ArrayList<VideoStatus> statusList = new ArrayList<>();
    int startPosition;
    /**
     * Starts at -1 so the first onScrolled call never matches and always starts playback.
     */
    int currentPage = -1;
    /**
     * Set when scrolling stops at the bottom; the next onScrolled call shows one toast and clears
     * it.
     */
    boolean videosEnded = false;
    /**
     * Both are reassigned on every playVideoAt; the cache itself is the application-wide
     * MyApplication.simpleCache.
     */
    private CacheDataSourceFactory dataSourceFactory;
    private SimpleCache mediaCache;

    /**
     * Null until an ad loads, and set back to null when loading fails or once the ad has been
     * shown.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        // Keeps the display on while videos play without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        this.activity = this;
        initViews();
        // Runs asynchronously; views and the feed do not wait for it.
        loadAds();

        Toast.makeText(activity, "Swipe Up for More Videos!", Toast.LENGTH_SHORT).show();
        AppInitializer.initialize(this.activity);
        Intent intent = getIntent();
        if (intent != null) {
            // The list must arrive as a Serializable ArrayList under "mdata"; the start position
            // defaults to 0.
            this.statusList = (ArrayList<VideoStatus>) intent.getSerializableExtra("mdata");

            this.startPosition = intent.getIntExtra("position", 0);
        }

        this.closeButton.setOnClickListener(v -> onCloseClick(v));

        this.layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(false);
        // Given before any adapter is set, the scroll is held as a pending position and applied at
        // the first layout.
        this.recyclerView.scrollToPosition(this.startPosition);
        // Makes every swipe settle on exactly one full-height item, which the page arithmetic in
        // onScrolled depends on.
        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom, and checking for
                // SCROLL_STATE_IDLE means the flag is set once the list has stopped there.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    VideoStatusListActivity.this.videosEnded = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // one page per screen height
                int newPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Integer division floors the page index: with a height of 1920, an offset of 2000
                // still gives page 1, and 3840 gives page 2. So playback switches only when a page
                // boundary is crossed.
                if (newPosition != VideoStatusListActivity.this.currentPage) {
                    VideoStatusListActivity.this.currentPage = newPosition;
                    // The old player is released before the new one is built, so one player exists
                    // at a time.
                    VideoStatusListActivity.this.releasePlayer();
                    VideoStatusListActivity.this.playVideoAt(VideoStatusListActivity.this.currentPage);
                }
                VideoStatusListActivity.this.layoutManager.getItemCount();
                VideoStatusListActivity.this.layoutManager.findLastVisibleItemPosition();
                // Shows the toast once per time the bottom is reached.
                if (VideoStatusListActivity.this.videosEnded) {
                    VideoStatusListActivity.this.videosEnded = false;
                    Toast.makeText(VideoStatusListActivity.this.activity, "Videos Ended. Go Back And Scroll Down", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Set up last, so the pending start position and the scroll listener are both in place
        // when items first lay out.
        setupAdapter();
    }


    private void initViews() {
        this.recyclerView = findViewById(R.id.recyclerview);
        this.progressBar = findViewById(R.id.progressbar_rl);
        this.closeButton = findViewById(R.id.im_close);
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }

    public void showLikeAnimation(final VideoStatus status, final RelativeLayout layout, MotionEvent e) {
        // Moves the icon 100 px up and left of the touch: a tap at (300, 500) gives margins (200,
        // 400).
        int x = ((int) e.getX()) - 100;
        int y = ((int) e.getY()) - 100;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView likeIcon = new ImageView(this.activity);
        params.setMargins(x, y, 0, 0);
        likeIcon.setLayoutParams(params);
        if (status.liked) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        // The icon is added to the page's own layout. onAnimationEnd removes it after the fade, so
        // repeated double taps do not pile up views.
        layout.addView(likeIcon);
        Animation fadeOut = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.removeView(likeIcon);
            }
        });
        likeIcon.startAnimation(fadeOut);
    }

    /**
     * Sends a like for videoId on a background thread and, on the main thread, stores the server's
     * count and the given liked flag at position.
     */
    public void addLike(final int position, final int videoId, final VideoStatus status, final boolean liked) {
        new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... strings) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                protocols.add(Protocol.HTTP_2);
                clientBuilder.protocols(protocols);
                // The device id goes with the video id, so the server can tell which device liked
                // the video.
                String url = "http://status-api.example/apps/jalvomex/status/addLike.php?id=" + videoId + "&device-id=" + AppUtils.getDeviceId(VideoStatusListActivity.this.activity);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request request = builder.build();
                try {
                    // A blocking call, allowed here because doInBackground runs off the main
                    // thread.
                    okhttp3.Response response = client.newCall(request).execute();
                    JSONArray jArray = new JSONArray(response.body().string());
                    int likesValue = 0;
                    // Keeps the last element's "likes": [{"likes":5},{"likes":7}] gives 7, and an
                    // empty array gives 0.
                    for (int i = 0; i < jArray.length(); i++) {
                        likesValue = jArray.getJSONObject(i).getInt("likes");
                    }
                    return Integer.valueOf(likesValue);
                } catch (IOException e) {
                    e.printStackTrace();
                    // null is the failure signal that onPostExecute checks.
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer likes) {
                // A failed request keeps the count and liked state; the rebind resets the button.
                if (likes == null) {
                    VideoStatusListActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                // position was captured when the call was made and must still be a valid index
                // into statusList.
                VideoStatusListActivity.this.statusList.get(position).setLikes(likes);
                VideoStatusListActivity.this.statusList.remove(position);
                status.liked = liked;
                // Removing and reinserting at the same index replaces that slot with status and
                // leaves the list size unchanged.
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Like addLike, but against the removeLike endpoint; toggleLike passes liked as false.
     */
    public void removeLike(final int position, final int videoId, final VideoStatus status, final boolean liked) {
        new AsyncTask<String, String, Integer>() {
            @Override
            public Integer doInBackground(String... strings) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                protocols.add(Protocol.HTTP_2);
                clientBuilder.protocols(protocols);
                String url = "http://status-api.example/apps/jalvomex/status/removeLike.php?id=" + videoId + "&device-id=" + AppUtils.getDeviceId(VideoStatusListActivity.this.activity);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request request = builder.build();
                try {
                    okhttp3.Response response = client.newCall(request).execute();
                    JSONArray jArray = new JSONArray(response.body().string());
                    int likesValue = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        likesValue = jArray.getJSONObject(i).getInt("likes");
                    }
                    return Integer.valueOf(likesValue);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer likes) {
                // A failed request keeps the count and liked state; the rebind resets the button.
                if (likes == null) {
                    VideoStatusListActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                VideoStatusListActivity.this.statusList.get(position).setLikes(likes);
                VideoStatusListActivity.this.statusList.remove(position);
                status.liked = liked;
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Asks the server to count a download and writes the returned total into statusList at
     * position.
     */
    public void addDownload(final int videoId, final int position, final VideoStatus status) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... integers) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                protocols.add(Protocol.HTTP_2);
                clientBuilder.protocols(protocols);
                Request.Builder builder = new Request.Builder();
                builder.url("http://status-api.example/apps/jalvomex/status/addDownloads.php?id=" + videoId);
                Request request = builder.build();
                try {
                    // Only the first element's "downloads" is read; an empty array throws
                    // JSONException, which ends as null.
                    return Integer.valueOf(new JSONArray(client.newCall(request).execute().body().string()).getJSONObject(0).getInt("downloads"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer downloads) {
                // On failure the list and the screen are left as they were, with no refresh.
                if (downloads == null) return;
                VideoStatusListActivity.this.statusList.get(position).setDownloads(downloads);
                VideoStatusListActivity.this.statusList.remove(position);
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Like addDownload, but for the share count and the "shares" field.
     */
    public void addShare(final int videoId, final int position, final VideoStatus status) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... integers) {
                OkHttpClient client = new OkHttpClient();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                protocols.add(Protocol.HTTP_2);
                clientBuilder.protocols(protocols);
                Request.Builder builder = new Request.Builder();
                builder.url("http://status-api.example/apps/jalvomex/status/addShares.php?id=" + videoId);
                Request request = builder.build();
                try {
                    return Integer.valueOf(new JSONArray(client.newCall(request).execute().body().string()).getJSONObject(0).getInt("shares"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Integer shares) {
                if (shares == null) return;
                VideoStatusListActivity.this.statusList.get(position).setShares(shares);
                VideoStatusListActivity.this.statusList.remove(position);
                VideoStatusListActivity.this.statusList.add(position, status);
                VideoStatusListActivity.this.adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public void loadAds() {
        // Retrofit delivers these callbacks on the main thread, so the fields can be set directly.
        AdsApi.getClient().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                // Only the first AdData record is used; an empty or failed response loads no ad.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsData = response.body().get(0);
                    // Only when that record's status is 0 is it saved and an interstitial
                    // requested with its ad unit id.
                    if (adsData.getStatus() == 0){
                        AppUtils.saveAdData(activity, adsData);
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load(activity,adsData.getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load leaves no ad to show, and nothing here retries.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                VideoStatusListActivity.this.interstitialAd = interstitialAd;
                                VideoStatusListActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad appears, so one loaded ad is
                                        // shown at most once.
                                        VideoStatusListActivity.this.interstitialAd = null;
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
     * Picks the request from the current liked state; the flag passed is the state stored if the
     * request succeeds.
     */
    public void toggleLike(int position, int videoId, VideoStatus status) {
        if (status.liked) {
            removeLike(position, videoId, status, false);
        } else {
            addLike(position, videoId, status, true);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes item taps by the id of the tapped view; "like" and "like_button" behave the same.
     */
    public void setupAdapter() {
        this.adapter = new StatusAdapter(this.activity, this.statusList, new StatusAdapter.OnStatusActionListener() {
            @Override
            public void onAction(final int position, VideoStatus status, View v) {
                switch (v.getId()) {
                    case R.id.download:
                        // Starts saving the video, asks the server to count the download, then
                        // passes the current ad, possibly null, to AppUtils.
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 0, 0, status.id);
                        VideoStatusListActivity.this.addDownload(status.id, position, status);
                        AppUtils.showInterstitialAd(activity,interstitialAd);
                        return;
                    case R.id.like:
                        VideoStatusListActivity.this.toggleLike(position, status.id, status);
                        return;
                    case R.id.like_button:
                        VideoStatusListActivity.this.toggleLike(position, status.id, status);
                        return;
                    case R.id.share:
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 1, 1, status.id);
                        // The share count is requested 3000 ms later on the main looper, after the
                        // MediaSaver has been started.
                        new Handler(VideoStatusListActivity.this.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoStatusListActivity.this.addShare(status.id, position, status);
                            }
                        }, 3000);
                        AppUtils.showInterstitialAd(activity,interstitialAd);
                        return;
                    case R.id.wpDownload:
                        // Saves the video with no counter request and no ad.
                        new MediaSaver(VideoStatusListActivity.this.activity, status.url, 1, 2, status.id);
                        return;
                    default:
                        return;
                }
            }
        });
        // Must come before setAdapter: RecyclerView refuses to change stable ids once the adapter
        // has observers.
        this.adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Builds and starts a looping player for the page at index.
     */
    public void playVideoAt(int index) {
        VideoStatus videoStatus = this.statusList.get(index);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this.activity).build();
        // The page's view must already be laid out; findViewByPosition returns null for a view
        // that is not.
        View view = this.layoutManager.findViewByPosition(index);
        PlayerView playerView = view.findViewById(R.id.player_view);
        this.mediaCache = MyApplication.simpleCache;
        this.dataSourceFactory = new CacheDataSourceFactory(this.mediaCache, new DefaultHttpDataSourceFactory(Util.getUserAgent(this.activity, "BubbleTok")), 2);
        // Playback uses getPlaybackUrl(), while the size probe below opens status.url.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory).createMediaSource(Uri.parse(videoStatus.getPlaybackUrl()));
        playerView.setPlayer(player);

        player.setPlayWhenReady(true);
        // Starts each page from its beginning, and REPEAT_MODE_ALL loops it.
        player.seekTo(0, 0L);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // The activity hears this player's state changes to show or hide the progress overlay.
        player.addListener(this);

        // Stored so the lifecycle callbacks and releasePlayer act on this page's player.
        this.player = player;
        // A separate MediaPlayer reads the video's dimensions; prepare() blocks the calling thread
        // until they are known.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this.activity, Uri.parse(videoStatus.url));
            // The size is known only once the probe is prepared.
            mp.prepare();
            mp.getVideoWidth();
            // A video at least 900 px tall fills the view cropped (RESIZE_MODE_ZOOM), for example
            // 1080x1920; a 720x480 one is fitted to the width.
            if (mp.getVideoHeight() >= 900) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If probing fails, it falls back to fitting the width.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        }
        // The probe is read only for its size, so its native player goes at once.
        mp.release();
        // Resets the position to the start but keeps player state.
        player.prepare(mediaSource, true, false);
        RelativeLayout mainLayout = view.findViewById(R.id.mainlayout);
        // Replaces the touch listener, so gestures act on this player, status and index.
        playerView.setOnTouchListener(new GestureTouchListener(this, player, videoStatus, mainLayout, index));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last page's player when the activity goes away.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player != null) {
            // Pauses without releasing, so onResume can continue the same page.
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.player != null) {
            // Restarts the current page when the activity returns to the foreground.
            this.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    /**
     * Called before each page switch and from onDestroy; the listener is removed first so the
     * released player stops reporting here.
     */
    public void releasePlayer() {
        if (this.player != null) {
            this.player.removeListener(this);
            this.player.release();
        }
    }

    // shows the progress overlay while buffering and hides it when ready
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_IDLE and STATE_ENDED leave the overlay as it was.
        if (playbackState == Player.STATE_BUFFERING) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    /**
     * This and the callbacks after it only defer to the interface defaults or do nothing.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);

    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

}
