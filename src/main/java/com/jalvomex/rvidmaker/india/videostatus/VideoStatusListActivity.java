/*
 * Shows a vertical, page-snapping feed of status videos passed in by intent, with one ExoPlayer at
 * a time playing the page in view. Scrolling works out the current page from the scroll offset. A
 * new page releases the old player and builds a new one on that page's PlayerView, which also gets
 * a touch listener for gestures. Item listeners call back into the like, unlike, download and
 * share methods; each sends a request on an AsyncTask and, on success, writes the returned count
 * into the list and rebinds the adapter. Player state events show or hide the loading overlay.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.MyApplication;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.adapter.HomeFeedAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rvidmaker.com.R;

public class VideoStatusListActivity extends AppCompatActivity implements Player.EventListener {
    /**
     * Feed items shown by the adapter. onCreate replaces this list with the intent's list before
     * setupAdapter hands it to the adapter, and the count callbacks update entries in place.
     */
    ArrayList<VideoItem> statuses = new ArrayList<>();
    /**
     * A value of -1 means no page has played yet, so the first computed page index differs from it
     * and starts playback.
     */
    int currentPage = -1;
    private SimpleCache mediaCache;
    /**
     * Rebuilt in playVideo for every page, on top of the shared application cache.
     */
    private CacheDataSourceFactory dataSourceFactory;
    private RecyclerView recyclerView;
    /**
     * Player of the page now in view. playVideo replaces it and releasePlayer releases it before
     * each page change.
     */
    SimpleExoPlayer player;
    /**
     * Set when scrolling stops at the bottom, and cleared by the next onScrolled call, which shows
     * the end toast.
     */
    boolean reachedEnd = false;
    LinearLayoutManager layoutManager;
    HomeFeedAdapter adapter;
    /**
     * List index to open at, read from the intent's "position" extra; it is 0 when the extra is
     * absent.
     */
    int startPosition;

    /**
     * This activity itself, assigned in onCreate. It is used as the Context here and by the helper
     * listener classes through their activity reference.
     */
    Activity activity;
    private ImageView closeButton;
    RelativeLayout progressLayout;
    /**
     * Shows the ad that comes before downloads and shares; the counting happens in the ad
     * callbacks.
     */
    AdManager adManager;

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progressbar_rl);
        closeButton = findViewById(R.id.im_close);
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * The Player.EventListener callbacks below either do nothing or forward to the interface
     * defaults; only onPlayerStateChanged acts.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest,  int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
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
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onTimelineChanged( Timeline timeline,  int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    /**
     * Shows the progress overlay while buffering and hides it once ready. The idle and ended
     * states leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            progressLayout.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        // Must be set before the ad, setup and adapter calls below, which all receive it.
        activity = this;
        new AdHelper(activity).loadBannerAd(activity);
        adManager = AdManager.getInstance(VideoStatusListActivity.this);

        bindViews();

        AppSetup.initialize(activity);
        Intent intent = getIntent();
        if (intent != null) {
            // The feed arrives as a Serializable extra named "mdata", with the index to open at
            // under "position".
            statuses = (ArrayList<VideoItem>) intent.getSerializableExtra("mdata");
            startPosition = intent.getIntExtra("position", 0);
        }
        closeButton.setOnClickListener(this::onCloseClicked);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.scrollToPosition(startPosition);
        // onScrolled divides the scroll offset by the view height, which treats each item as one
        // screen. The snap helper keeps scrolling settling on item boundaries.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only counts as the end when the list cannot scroll further down (direction 1)
                // and scrolling has stopped.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reachedEnd = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int scrollOffset = recyclerView.computeVerticalScrollOffset();
                // Find index of current page
                final int height = recyclerView.getHeight();

                // Integer division: with a height of 1920, an offset of 3900 gives page 2. While
                // dragging from page 1 to page 2, the index stays 1 until the offset reaches 3840.
                int newPageIndex = scrollOffset / height;

                if (newPageIndex != currentPage) {
                    currentPage = newPageIndex;

                    // The old player is released before the next is built, so its listener is
                    // removed and only the new page plays.
                    releasePlayer();
                    playVideo(currentPage);
                }

                // The flag set when scrolling settled at the bottom is reported at the next scroll
                // event, then reset, so each arrival shows the toast once.
                if (reachedEnd) {
                    reachedEnd = false;
                    Toast.makeText(activity, "Videos Ended. Go Back And Scroll Down", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Runs last, after statuses holds the intent's list.
        setupAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last page's player; each earlier one was released when its page changed.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only clears play-when-ready, so the player keeps its position and onResume
        // continues from there.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Adds a temporary icon to the item's layout near the touch point and removes it when a
     * fade-out ends. The margins put the icon's top-left corner 100 px up and left of the touch,
     * so a tap at (300, 500) places it at (200, 400). The filled like drawable is set only when
     * the item is already liked; otherwise the view has no image.
     */
    public void showLikeAnimation(VideoItem item, RelativeLayout layout, MotionEvent event) {
        int leftMargin = (int) event.getX() - 100;
        int topMargin = (int) event.getY() - 100;

        RelativeLayout.LayoutParams likeIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView likeIcon = new ImageView(activity);
        likeIconParams.setMargins(leftMargin, topMargin, 0, 0);
        likeIcon.setLayoutParams(likeIconParams);
        if (item.liked) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        layout.addView(likeIcon);
        Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the icon at the end keeps repeated double taps from piling views into
                // the layout.
                layout.removeView(likeIcon);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        likeIcon.startAnimation(anim);
    }

    /**
     * Asks the server to add a download for the id on a background thread and takes the new count
     * from the "downloads" field of the first object in the JSON array reply. A network or parse
     * failure returns null, and onPostExecute then changes nothing. On success the count is
     * written to the entry at position, the passed item is put back at that index and every row is
     * rebound.
     */
    public void incrementDownloads(int id, int position, VideoItem item) {
        AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {

            @Override
            public Integer doInBackground(Integer... integers) {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

                Request.Builder builder = new Request.Builder();

                // The numeric id is appended after the address returned by RetrofitClient.server.
                String url = RetrofitClient.server("https://statusfeed.example/status/addDownloads.php?id=") + id;

                builder.url(url);
                Request request = builder.build();
                try {
                    // execute() blocks until the reply arrives, which is why the call runs in
                    // doInBackground.
                    Response response = client.newCall(request).execute();
                    JSONArray array = new JSONArray(response.body().string());
                    // An empty array makes getJSONObject(0) throw JSONException, so that reply
                    // also yields null.
                    return array.getJSONObject(0).getInt("downloads");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
             public void onPostExecute(Integer downloads) {
                if (downloads == null) return;
                statuses.get(position).setDownloads(downloads);

                // Removal followed by insertion at the same index keeps the list size and places
                // item at position.
                statuses.remove(position);
                statuses.add(position, item);

                adapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * The like count is taken from the reply. If the array holds several objects, the last "likes"
     * value wins. An empty array yields 0; any failure yields null and changes nothing.
     */
    public void sendLike(int position, int videoId, VideoItem item, boolean isLike) {
        AsyncTask<String, String, Integer> task = new AsyncTask<String, String, Integer>() {

            @Override
             public Integer doInBackground(String... strings) {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

                Request.Builder builder = new Request.Builder();

                String url = RetrofitClient.server("https://statusfeed.example/status/addLike.php?id=") + videoId + "&device-id=" + AppUtils.getDeviceId(activity);

                builder.url(url);
                Request request = builder.build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray array = new JSONArray(response.body().string());
                    int result = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each object overwrites result, so a reply of [{"likes":4},{"likes":7}]
                        // returns 7.
                        result = object.getInt("likes");
                    }
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer likes) {
                // A failed request keeps the count and liked state; the rebind resets the button.
                if (likes == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                statuses.get(position).setLikes(likes);

                statuses.remove(position);
                // The liked flag changes only after the request has succeeded.
                item.liked = isLike;
                statuses.add(position, item);

                adapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * Mirrors sendLike against the remove-like endpoint: the last "likes" value in the reply
     * becomes the count and an empty array gives 0. toggleLike passes false for isLike, so a
     * successful reply clears the liked flag.
     */
    public void sendUnlike(int position, int videoId, VideoItem item, boolean isLike) {
        AsyncTask<String, String, Integer> task = new AsyncTask<String, String, Integer>() {

            @Override
             public Integer doInBackground(String... strings) {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

                Request.Builder builder = new Request.Builder();

                String url = RetrofitClient.server("https://statusfeed.example/status/removeLike.php?id=") + videoId + "&device-id=" + AppUtils.getDeviceId(activity);

                builder.url(url);
                Request request = builder.build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray array = new JSONArray(response.body().string());
                    int result = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        result = object.getInt("likes");
                    }
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer likes) {
                // On failure the adapter is still rebound, so the row redraws from the unchanged
                // item.
                if (likes == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                statuses.get(position).setLikes(likes);

                statuses.remove(position);
                item.liked = isLike;
                statuses.add(position, item);

                adapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * Same flow as incrementDownloads for the "shares" field of the first object: an empty reply
     * or a failure gives null and changes nothing. On success the list is updated and fully
     * rebound. DelayedShareTask calls it 3000 ms after the share ad completes.
     */
    public void incrementShares(int id, int position, VideoItem item) {
        AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {

            @Override
            public Integer doInBackground(Integer... integers) {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

                Request.Builder builder = new Request.Builder();

                String url = RetrofitClient.server("https://statusfeed.example/status/addShares.php?id=") + id;

                builder.url(url);
                Request request = builder.build();
                try {
                    Response response = client.newCall(request).execute();
                    JSONArray array = new JSONArray(response.body().string());
                    return array.getJSONObject(0).getInt("shares");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer shares) {
                if (shares == null) return;
                statuses.get(position).setShares(shares);

                statuses.remove(position);
                statuses.add(position, item);

                adapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * Picks the request from the item's current flag: a liked item is unliked and any other item
     * is liked. The flag changes only when a reply succeeds, so two taps before the reply both
     * send the same request.
     */
    public void toggleLike(int position, int id, VideoItem item) {
        if (item.liked)
            sendUnlike(position, id, item, false);
        else
            sendLike(position, id, item, true);
    }

    /**
     * Removing this activity as listener before release means the released player sends no more
     * state events to the overlay logic.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
        }
    }

    public void setupAdapter() {
        adapter = new HomeFeedAdapter(activity, statuses, new StatusItemListener(VideoStatusListActivity.this));
        // Stable ids must be turned on before the adapter is attached, because setHasStableIds
        // throws once observers are registered.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh player for the page at position and plays it from the start, on loop, through
     * a cached HTTP source. It picks the resize mode from a probe of the video's height and
     * attaches a touch listener for gestures. The page's view must already be laid out, since
     * findViewByPosition returns null for an item that is not attached.
     */
    public void playVideo(int position) {
        VideoItem item = statuses.get(position);

        SimpleExoPlayer videoPlayer = new SimpleExoPlayer.Builder(activity).build();

        View view = layoutManager.findViewByPosition(position);

        PlayerView playerView = view.findViewById(R.id.player_view);

        mediaCache = MyApplication.simpleCache;
        // FLAG_IGNORE_CACHE_ON_ERROR makes a cache error fall back to reading from the network
        // instead of failing playback.
        dataSourceFactory =
                    new CacheDataSourceFactory(
                            mediaCache,
                            new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(activity, "BubbleTok")),
                            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR
                    );

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.getVideoUrl()));

        playerView.setPlayer(videoPlayer);
        videoPlayer.setPlayWhenReady(true);
        // Starts at the beginning of the first window; REPEAT_MODE_ALL then loops the single
        // video.
        videoPlayer.seekTo(0, 0L);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Registered so onPlayerStateChanged drives the overlay; releasePlayer removes it again.
        videoPlayer.addListener(this);

        // Stored before probing, so releasePlayer and the lifecycle methods reach this player.
        player = videoPlayer;
        MediaPlayer mp = new MediaPlayer();
        try {
            // Probes the video height to choose the resize mode; the size is known once the probe
            // is prepared. A 1080x1920 video has a height of 1920, which is at least 900, so it
            // is zoomed. Any exception while probing falls back to a fixed width.
            mp.setDataSource(activity, Uri.parse(item.videoUrl));
            mp.prepare();
            int videoHeight = mp.getVideoHeight();

            // Tall videos are zoomed, others keep a fixed width
            if (videoHeight >= 900)
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            else playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        } catch (Exception e) {
            e.printStackTrace();
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        }
        // The probe is read only for its size, so its native player goes at once.
        mp.release();

        // Loads the media with resetPosition true and resetState false. Because play-when-ready is
        // already set, playback starts once the player is ready.
        videoPlayer.prepare(mediaSource, true, false);

        RelativeLayout mainLayout = view.findViewById(R.id.mainlayout);

        // Each page gets its own touch listener, bound to this page's player, item, layout and
        // position.
        playerView.setOnTouchListener(new VideoTouchListener(VideoStatusListActivity.this, videoPlayer, item, mainLayout, position));
    }
}
