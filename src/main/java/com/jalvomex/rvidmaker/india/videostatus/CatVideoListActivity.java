/*
 * Shows the videos for one category name, taken from the "catName" intent extra, in a two-column
 * staggered grid filled page by page from the status API's search listing. onCreate binds the
 * views, then loadVideos fetches page 1 and builds the adapter over the shared videos list.
 * Reaching the end of the grid increments page and calls searchVideos, which appends to the same
 * list and hands it to the existing adapter. Pull-to-refresh clears the list, resets page to 1 and
 * reloads. Tapping an item opens VideoStatusListActivity with the whole list and the tapped
 * position.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.adapter.VideoListAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rvidmaker.com.R;

public class CatVideoListActivity extends AppCompatActivity {

    private Activity activity;
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private TextView searchedTermView;
    VideoListAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    /**
     * One-based page sent to the server; incremented before each scroll fetch and reset to 1 on
     * refresh.
     */
    int page = 1;
    /**
     * Accumulates every fetched page; the adapter shows it and openVideo passes it on whole.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    private ImageView backButton;


    int lastPosition;
    String catName = "";

    /**
     * True from the moment a scroll fetch is triggered until a response with a body arrives. It
     * stays true after a failure or a null body, so further scroll fetches wait for a
     * pull-to-refresh.
     */
    private boolean loading = false;
    private int firstVisiblePosition;
    private int visibleItemCount;
    private int totalItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_video_list);
        bindViews();

        activity = this;

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // getStringExtra returns null when the extras lack catName; the + "" below then shows
            // the text "null", and the null search term is left out of the request.
            catName = intent.getStringExtra("catName");
            searchedTermView.setText(catName + "");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItems = layoutManager.getItemCount();
                // Returns one position per span; index 0 is taken as the first visible item.
                // Example: 6 visible children starting at position 14 out of 20 items gives 6 + 14
                // >= 20, so the next page is fetched.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisiblePosition = firstVisibleItems[0];
                }
                // Fetch the next page once the end of the list is reached
                if (!loading) {
                    if ((visibleItemCount + firstVisiblePosition) >=
                            totalItems) {
                        // Set before the delayed post so that scroll events arriving during the
                        // 100 ms wait do not request the same page again.
                        loading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchVideos(catName);

                                // enqueue returns at once, so the progress layout is hidden as
                                // soon as the request is sent, not when the page arrives.
                                progressLayout.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }
        });


        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        // The spinner stays on until the first page's response clears it in loadVideos.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied here because appendVideos only ever adds; without this, the
                // reloaded page 1 would be appended after the old items.
                videos.clear();
                adapter.notifyDataSetChanged();
                lastPosition = -1;
                loading = false;
                page = 1;
                // Handler() binds to the current thread's looper, which is the main thread because
                // onRefresh runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideos(catName);
                    }
                }, 100);
            }
        });

        loadVideos(catName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void bindViews() {
        swipeRefresh = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progressbar_rl);
        searchedTermView = findViewById(R.id.searched_term);
        backButton = findViewById(R.id.back);
    }


    /**
     * Called after every loadVideos response, so the first load and each refresh install a new
     * adapter over the same videos list and re-register the click listener.
     */
    public void setupAdapter() {
        adapter = new VideoListAdapter(activity, videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((position, item, view) -> openVideo(position, item, view));
    }

    /**
     * The whole list goes into the intent as an ArrayList extra, together with the tapped index.
     */
    private void openVideo(int position, VideoItem item, View view) {
        Intent intent = new Intent(activity, VideoStatusListActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("mdata", videos);
        activity.startActivity(intent);
    }

    public void loadVideos(String query) {
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        RetrofitClient.getStatusApiServices().getCategoriesVideos(page, AppUtils.getDeviceId(activity), "search", query).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        appendVideos(response);

                        setupAdapter();

                        swipeRefresh.setRefreshing(false);

                        loading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                Toast.makeText(activity, "No More Video Found", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Differs from loadVideos by updating the existing adapter through setVideos instead of
     * building a new one. It needs adapter to have been created by an earlier loadVideos response.
     */
    public void searchVideos(String query) {
        RetrofitClient.getStatusApiServices().getCategoriesVideos(page, AppUtils.getDeviceId(activity), "search", query).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        appendVideos(response);

                        adapter.setVideos(videos);
                        swipeRefresh.setRefreshing(false);

                        loading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
            }
        });

    }

    private void appendVideos(Response<List<VideoItem>> response) {
        for (int i = 0; i < response.body().size(); i++) {

            VideoItem model = new VideoItem();

            model.setUserId(response.body().get(i).getUserId());

            model.setThumbnailUrl(RetrofitClient.server("https://media-host.example/videoapp/status/NewUploads/videos/thumbs/") + response.body().get(i).getThumbnailUrl());

            model.setVideoUrl(RetrofitClient.server("https://media-host.example/videoapp/status/NewUploads/videos/") + response.body().get(i).getVideoUrl());

            model.setDownloads(response.body().get(i).downloads);
            model.setLiked(response.body().get(i).liked);
            model.setLikes(response.body().get(i).likes);
            model.setShares(response.body().get(i).shares);
            model.setCategoryName(response.body().get(i).categoryName);
            model.setId(response.body().get(i).getId());

            model.setProfileUrl(RetrofitClient.server("https://media-host.example/videoapp/status/NewUploads/profile/") + response.body().get(i).getProfileUrl());

            model.setUserName(response.body().get(i).getUserName());
            model.setTags(response.body().get(i).getTags());

            videos.add(model);
        }

    }
}
