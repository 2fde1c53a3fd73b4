/*
 * Shows a vertical, page-snapping feed of videos for the videoId passed in the intent, loads more
 * pages as the user scrolls to the end, and plays only the row that is in view. The items list is
 * the shared state: server pages are appended to it, with null entries mixed in for ad slots, the
 * adapter draws it, and the like, download and share tasks replace entries in place. The scroll
 * listener drives both paging and playback. Whenever the computed row changes, the old player is
 * released and a new one is built for that row. Count updates use OkHttp inside AsyncTask and then
 * redraw the adapter.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.videostatus.adapter.HomeFeedAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;

import okhttp3.OkHttpClient;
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

public class VideoStatusListActivityOnline extends AppCompatActivity implements Player.EventListener {
    /**
     * Set to true once the list is idle and cannot scroll further down. Nothing in this class
     * clears it.
     */
    boolean reachedEnd;
    /**
     * The rows in display order. A null entry is an ad slot, and playVideoAt skips it. Entries are
     * only ever appended or replaced at the same index, so a position captured at tap time keeps
     * pointing at the same row.
     */
    ArrayList<VideoItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * This field and the next two are refreshed on every onScrolled call and are used only for the
     * end-of-list check.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * True from the moment a next-page load starts until its response or failure arrives.
     */
    private boolean isLoading = false;
    /**
     * The page number sent to the server, starting at 1. It is raised before each further load and
     * lowered again on error so the same page is asked for next time.
     */
    int page = 1;
    RelativeLayout progressLayout;
    /**
     * Set to this in onCreate and used wherever a Context is needed, including inside the
     * callbacks.
     */
    Activity activity;
    /**
     * The player for the row in view. playVideoAt replaces it each time it is called.
     */
    SimpleExoPlayer player;
    /**
     * Starts at -1 so that the first row index the scroll listener computes always differs and
     * starts playback.
     */
    int currentIndex = -1;
    HomeFeedAdapter adapter;
    /**
     * Read from the intent's videoId extra in onCreate. It stays 0 if the extra is absent, and it
     * is sent with every page request.
     */
    private int videoId;
    LinearLayoutManager layoutManager;
    AdManager adManager;
    private SimpleCache mediaCache;
    private CacheDataSourceFactory dataSourceFactory;
    private ImageView closeButton;
  
    /**
     * Shows or hides the banner container and the progress layout together.
     */
    private void setProgressVisibility(int visibility) {
        findViewById(R.id.adViewContainer).setVisibility(visibility);
        progressLayout.setVisibility(visibility);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progressbar_rl);
        closeButton = findViewById(R.id.im_close);
    }

  
    /**
     * Retries by finishing this screen and starting it again with the same intent, so onCreate
     * runs the network check again.
     */
    private void restartActivity(DialogInterface dialog, int which) {
        finish();
        Intent intent = getIntent();
        startActivity(intent);
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

   

    private void onCloseClicked(View view) {
        onBackPressed();
    }


    /**
     * Fetches the next page for scrolling. It appends the results and hands the list to the
     * existing adapter, so it relies on setupAdapter having already run after the first page.
     */
    private void loadVideos() {
        RetrofitClient.getStatusApiServices().getVideosListByVideoId(page, AppUtils.getDeviceId(activity), "video-list-by-id", videoId).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    addItemsFromResponse(response);

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    progressLayout.setVisibility(View.INVISIBLE);
                } else {
                    // After an error or an empty body the same page is asked for again on the next
                    // scroll to the end.
                    page--;
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                page--;
                isLoading = false;
                progressLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds a fresh VideoItem for each server item. Media paths are prefixed with the server base
     * from RetrofitClient.server, and the other fields are copied as they are. The results are
     * appended to items and nothing is cleared, so pages accumulate.
     */
    private void addItemsFromResponse(Response<List<VideoItem>> response) {
        for (int i = 0; i < response.body().size(); i++) {
            VideoItem item = new VideoItem();
            item.setUserId(response.body().get(i).getUserId());
            item.setThumbnailUrl(RetrofitClient.server("https://media.example/status/NewUploads/mojly/thumbs/") + response.body().get(i).getThumbnailUrl());
            item.setVideoUrl(RetrofitClient.server("https://media.example/status/NewUploads/mojly/") + response.body().get(i).getVideoUrl());
            item.setDownloads(response.body().get(i).downloads);
            item.setLiked(response.body().get(i).liked);
            item.setLikes(response.body().get(i).likes);
            item.setShares(response.body().get(i).shares);
            item.setCategoryName(response.body().get(i).categoryName);
            item.setId(response.body().get(i).getId());
            item.setProfileUrl(RetrofitClient.server("https://media.example/status/NewUploads/profile/") + response.body().get(i).getProfileUrl());
            item.setUserName(response.body().get(i).getUserName());
            item.setTags(response.body().get(i).getTags());

            // Add null at regular intervals
            if ((i % AppUtils.adInterval == AppUtils.adPosition) && i != 0) {
                items.add(null);
            }
            items.add(item);
        }
    }

    /**
     * Reports a download to the server and reads the new count from the "downloads" field of the
     * first element of the returned JSON array. On the main thread it sets that count on the entry
     * at position, puts item back into that slot and redraws the list.
     */
    public void addDownload(int videoId, int position, VideoItem item) {
        new AsyncTask<Integer, Void, Integer>() {


            @Override
            public Integer doInBackground(Integer... integers) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                String url = RetrofitClient.server("https://media.example/status/addDownloads.php?id=") + videoId;
                builder.url(url);
                Request request = builder.build();
                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // An empty array makes getJSONObject throw JSONException, so the task returns
                    // null and nothing changes.
                    int downloads = jsonArray.getJSONObject(0).getInt("downloads");

                    return downloads;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer downloads) {
                // null means the request or the parsing failed, and the list is left as it was.
                if (downloads != null) {
                    items.get(position).setDownloads(downloads);
                    items.remove(position);
                    items.add(position, item);
                    adapter.notifyDataSetChanged();
                }

            }
        }.execute();

    }

    /**
     * Makes the first load. If there is a network connection, it fetches the first page and only
     * then creates the adapter, so a failed first request leaves the list without an adapter.
     * Without a connection it shows a dialog whose buttons either restart or close this screen.
     */
    public void loadVideosOrShowError() {
        if (AppUtils.isNetworkAvailable(activity)) {
            RetrofitClient.getStatusApiServices().getVideosListByVideoId(page, AppUtils.getDeviceId(activity), "video-list-by-id", videoId)
                    .enqueue(new Callback<List<VideoItem>>() {
                        @Override
                        public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                addItemsFromResponse(response);

                                // The adapter is built here, after the first page has been
                                // appended, so it starts out with rows.
                                setupAdapter();
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                            progressLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Internet Connection Error");
            builder.setIcon(R.drawable.logo);
            // The dialog cannot be dismissed, so the user has to choose Try Again or Later.
            builder.setCancelable(false);
            String appName = getString(R.string.app_name);
            builder.setMessage("Please turn on Internet to Enjoy " + appName);
            builder.setPositiveButton("Try Again", (dialog, which) -> restartActivity(dialog, which));
            builder.setNegativeButton("Later", (dialog, which) -> closeActivity(dialog, which));
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    //------------------Likes
    public void onLikeClicked(int position, int id, VideoItem item) {
        if (item.liked) {
            removeLike(position, id, item, false);
        } else {
            addLike(position, id, item, true);
        }
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        // Keeps the screen on while this screen is visible, because videos play without touch
        // input.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        activity = this;
        new AdHelper(this).loadBannerAd(this);
        adManager = AdManager.getInstance(this);
        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getIntExtra("videoId", 0);
        }

        closeButton.setOnClickListener(view -> onCloseClicked(view));

        // Initialize LayoutManager
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The snap helper makes each scroll settle on a single row, and the row index worked out
        // in onScrolled depends on that.
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returns false only when the list is at its bottom edge.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reachedEnd = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                // Starts the next page when the first visible position plus the visible count
                // reaches the item count. isLoading blocks repeat requests until the load
                // ends.
                if (!isLoading && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                    isLoading = true;
                    page++; // Increment the page for new data
                    progressLayout.setVisibility(View.VISIBLE);
                    // The request is queued after 100 ms, and the progress layout is hidden right
                    // after it is queued rather than when the response arrives.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> {
                                loadVideos();
                                progressLayout.setVisibility(View.GONE);
                            }, 100);
                }

                // Divides the scroll offset by the list height, which treats each row as one full
                // list height. For example, an offset of 1800 with a height of 1200 gives row 1,
                // because integer division keeps the current row until a whole height has been
                // scrolled.
                int visibleItemPosition = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

                if (visibleItemPosition != currentIndex) {
                    currentIndex = visibleItemPosition;
                    // The old player is released before the new one is built, so only one player
                    // at a time holds decoder and network resources.
                    releasePlayer();
                    playVideoAt(currentIndex);
                }
            }
        });
        loadVideosOrShowError();
    }


    /**
     * Sends an unlike on a background thread. The likes value read from the last array element is
     * written into the row, and the item's liked flag is set to the liked argument. A failed
     * request changes neither.
     */
    public void removeLike(int position, int id, VideoItem item, boolean liked) {
        new AsyncTask<String, String, Integer>() {

            @Override
            public Integer doInBackground(String... strings) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                String url = RetrofitClient.server("https://media.example/status/removeLike.php?tname=Data&id=") + id + "&device-id=" + AppUtils.getDeviceId(activity);
                builder.url(url);
                Request request = builder.build();
                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // If the array is empty, 0 is returned and stored as the like count; an error
                    // returns null.
                    int likes = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        likes = jsonArray.getJSONObject(i).getInt("likes");
                    }
                    return likes;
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
                items.get(position).setLikes(likes);
                items.remove(position);
                item.liked = liked;
                items.add(position, item);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }




    public void setupAdapter() {
        // Taps on row buttons reach ItemClickHandler, which passes them back to this activity.
        adapter = new HomeFeedAdapter(activity, items, new ItemClickHandler(this));
        // RecyclerView rejects setHasStableIds once an adapter has observers, so it has to be
        // called before setAdapter.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:

                progressLayout.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Builds a new player for the row at position, unless that slot is a null ad entry, in which
     * case it only hides progress. The row must be laid out, because its PlayerView is looked up
     * by position through the layout manager.
     */
    public void playVideoAt(int position) {
        VideoItem videoItem = items.get(position);
        if (videoItem != null) {
            setProgressVisibility(View.VISIBLE);

            SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(activity).build();
            View view = layoutManager.findViewByPosition(position);
            PlayerView playerView = view.findViewById(R.id.player_view);

            // The media cache is shared across the app. With FLAG_IGNORE_CACHE_ON_ERROR, a cache
            // read error falls back to the HTTP source instead of failing playback.
            mediaCache = MyApplication.simpleCache;
            dataSourceFactory = new CacheDataSourceFactory(
                    mediaCache,
                    new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(activity, getString(R.string.app_name))),
                    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoItem.getVideoUrl()));
            playerView.setPlayer(exoPlayer);
            exoPlayer.setPlayWhenReady(true);
            if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), 0L);
            }
            // Loops the single video, so a row keeps playing until the user scrolls away.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            // Registers this activity so onPlayerStateChanged can drive the progress layout.
            exoPlayer.addListener(this);
            player = exoPlayer;
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // A separate MediaPlayer is used only to read the video size, known once it is
                // prepared. A height of 900 or more selects zoom, anything else fixed width.
                // Any exception falls back to fixed width.

                mediaPlayer.setDataSource(activity, Uri.parse(videoItem.videoUrl));
                mediaPlayer.prepare();
                int height = mediaPlayer.getVideoHeight();
                if (height >= 900) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }

            } catch (Exception e) {
                e.printStackTrace();
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            }
            // The size probe's native player is released at once, whether or not it read a size.
            mediaPlayer.release();

            // resetPosition true starts the video from the beginning, and resetState false keeps
            // the player's other state.
            exoPlayer.prepare(mediaSource, true, false);
            RelativeLayout relativeLayout = view.findViewById(R.id.mainlayout);
            // A fresh touch listener is bound to this player, item, row layout and position, so
            // gestures act on the row they happened in.
            playerView.setOnTouchListener(new VideoTouchListener(this, exoPlayer, videoItem, relativeLayout, position));
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * Adds a heart image at the tap point, shifted 100 px up and left. For example, a tap at (300,
     * 500) gives margins (200, 400). The image fades out and LikeAnimationListener removes it. The
     * filled heart is set only if item.liked is already true; otherwise the view is added with no
     * image.
     */
    public void showLikeAnimation(VideoItem item, RelativeLayout relativeLayout, MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        x = x - 100;
        y = y - 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(activity);
        layoutParams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(layoutParams);
        if (item.liked) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        relativeLayout.addView(imageView);

        // Uses the platform's standard fade_out animation.
        Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        animation.setAnimationListener(new LikeAnimationListener(this, relativeLayout, imageView));
        imageView.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Resumes the current player when the screen returns. Pausing is done in both onPause and
        // onStop.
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

    @Override
    public void onPause() {
        super.onPause();
        if (player != null)
            player.setPlayWhenReady(false);

    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Unhooks this activity as a listener and then releases the player. A null player, meaning
     * nothing was ever played, is skipped.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
        }

    }


    /**
     * Mirrors removeLike, but calls addLike on the server. The liked argument becomes the new
     * liked flag.
     */
    public void addLike(int position, int id, VideoItem item, boolean liked) {

        new AsyncTask<String, String, Integer>() {

            @Override
            public Integer doInBackground(String... strings) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                String url = RetrofitClient.server("https://media.example/status/addLike.php?tname=Data&id=") + id + "&device-id=" + AppUtils.getDeviceId(activity);
                builder.url(url);
                Request request = builder.build();
                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    int likes = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        likes = jsonArray.getJSONObject(i).getInt("likes");
                    }
                    return likes;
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
                items.get(position).setLikes(likes);
                items.remove(position);
                item.liked = liked;
                items.add(position, item);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Works like addDownload but calls the share endpoint and reads the "shares" field of the
     * first array element. An empty array or an error returns null and leaves the row as it is.
     */
    public void addShare(int videoId, int position, VideoItem item) {
        new AsyncTask<Integer, Void, Integer>() {

            @Override
            public Integer doInBackground(Integer... integers) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                String url = RetrofitClient.server("https://media.example/status/addShares.php?id=") + videoId;
                builder.url(url);
                Request request = builder.build();
                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    int shares = jsonArray.getJSONObject(0).getInt("shares");
                    return shares;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer shares) {
                if (shares != null) {
                    items.get(position).setShares(shares);
                    items.remove(position);
                    items.add(position, item);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

     /**
      * Created once per playVideoAt call for that row's PlayerView.
      */
     class VideoTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        final VideoStatusListActivityOnline outer;
        final SimpleExoPlayer exoPlayer;
        final VideoItem item;
        final RelativeLayout layout;
        final int position;

        VideoTouchListener(VideoStatusListActivityOnline outer, SimpleExoPlayer exoPlayer, VideoItem item, RelativeLayout layout, int position) {
            this.outer = outer;
            this.exoPlayer = exoPlayer;
            this.item = item;
            this.layout = layout;
            this.position = position;
            gestureDetector = new GestureDetector(outer.activity, new VideoGestureListener(this));
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true consumes the ACTION_DOWN event, which the view system requires before
            // it sends the rest of the gesture that the detector needs to recognise taps, double
            // taps and flings.
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        }
    }

     /**
      * Gesture handling for a playing row. A double tap resumes playback if paused and likes the
      * item if it is not yet liked, a single tap toggles play and pause, and flings are consumed.
      */
     class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        final VideoTouchListener touchListener;

        VideoGestureListener(VideoTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Reads the listener's own player but changes outer.player. These are the same object
            // until the next playVideoAt call replaces outer.player.
            if (!touchListener.exoPlayer.getPlayWhenReady())
                touchListener.outer.player.setPlayWhenReady(true);
            touchListener.outer.showLikeAnimation(touchListener.item, touchListener.layout, e);
            if (!touchListener.item.liked) {
                // The count is raised locally before the server replies. On success addLike
                // overwrites it with the server's count. On failure the +1 remains while liked
                // stays false.
                touchListener.item.likes = touchListener.item.likes + 1;
                touchListener.outer.addLike(touchListener.position, touchListener.item.id, touchListener.item, true);
            }

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            super.onSingleTapUp(e);

            // Toggles playback. Each single tap flips between playing and paused.
            if (!touchListener.exoPlayer.getPlayWhenReady()) {
                touchListener.outer.player.setPlayWhenReady(true);
            } else {
                touchListener.outer.player.setPlayWhenReady(false);
            }

            return true;
        }

        /**
         * Reports every fling as handled. Only the horizontal distance between the two events is
         * measured.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            super.onFling(e1, e2, velocityX, velocityY);
            float sensitivity = 100.0f;
            float x1 = e1.getX();
            float x2 = e2.getX();
            float deltaX = Math.abs(x1 - x2);


            if (deltaX > sensitivity) {
                if (deltaX < 1000.0f) {

                } else if (deltaX == 1000.0f) {

                } else {

                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }
}
