/*
 * Shows a paged two-column grid of videos for a term taken from the "tag_search" extra, or
 * "Latest" if there are no extras. The first page comes from loadCategoryVideos through
 * getCatVideo, which replaces the list, the adapter and the layout manager. Later pages come from
 * loadSearchResults through getSearchedVideo, triggered by the scroll listener; they append to the
 * same list. The page, isLoading and videos fields are shared between that listener and the
 * network callbacks on the main thread. When opened from a notification, back replaces the task
 * with a fresh MainActivity.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.model.VideoResponse;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rvidmaker.com.R;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set from the "notify" extra; it makes both back paths clear the task instead of returning to
     * the previous screen.
     */
    boolean fromNotification = false;
    private Activity activity;

    private VideoAdapter videoAdapter;
    private ArrayList<VideoItem> videos = new ArrayList<>();

    // load more var
    private StaggeredGridLayoutManager layoutManager;
    private String query = "Latest";
    /**
     * Recomputed on every scroll callback and used only by the end-of-list check.
     */
    private int totalItemCount, visibleItemCount, firstVisibleItem;
    /**
     * One-based page number sent in every request body. It is incremented before a next-page
     * request, decremented again on network failure, and reset to 1 by onRefresh.
     */
    private int page = 1;
    /**
     * Blocks a second next-page request while one is pending. It is cleared when a page loads
     * successfully or the request fails, so after an unsuccessful response no further pages load.
     */
    private boolean isLoading = false;

    private ImageView backButton;
    private TextView searchedTermText;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout noDataLayout;

    private LottieAnimationView animationView;
    private LinearLayout progressLayout;


    //views
    private void initViews() {

        backButton = findViewById(R.id.back);
        searchedTermText = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        progressLayout = findViewById(R.id.progreee);
        animationView = findViewById(R.id.animationView);
    }

    /**
     * loadCategoryVideos replaces the list and the adapter, so earlier pages are dropped. page is
     * reset, so the first page loads again.
     */
    private void onRefresh() {
        videos = new ArrayList<>();
        page = 1;
        loadCategoryVideos(query);
        // The refresh spinner stops immediately instead of waiting for the response; the progress
        // layout covers the wait.
        refreshLayout.setRefreshing(false);
    }

    private void onBackClicked(View view) {
        if (fromNotification) {
            finish();
            // Finishing first and starting MainActivity with NEW_TASK and CLEAR_TASK leaves no
            // earlier screen behind it, so back from MainActivity leaves the app.
            startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
    }

    private void loadSearchResults(String query) {

        // Request body is a JSON object with the app id, the search term and the current page, the
        // same shape loadCategoryVideos sends.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "rvidmaker.com");
        jsonObject.addProperty("search", query);

        jsonObject.addProperty("page", page);

        try {
            RetrofitClient.createApiServices().getSearchedVideo(jsonObject).enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponse videoResponse = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A null is inserted as an ad slot before item i when i modulo adInterval
                        // equals adPosition. i restarts at 0 for each page. For example, an
                        // interval of 4 and position 0 turn a 10-item page into 13 entries, with
                        // nulls before items 0, 4 and 8.
                        for (int i = 0; i < videoResponse.getMessages().size(); i++) {
                            if (i % AppUtils.adInterval == AppUtils.adPosition) {
                                videos.add(null);
                            }
                            videos.add(videoResponse.getMessages().get(i));
                        }
                        // The adapter receives the same grown list and rebinds all of it, so
                        // scroll position is kept.
                        videoAdapter.setVideos(videos);
                        videoAdapter.notifyDataSetChanged();
                        isLoading = false;
                    } else {
                        // page keeps its incremented value here, so a later request would ask for
                        // the page after it.
                        Toast.makeText(activity, "No More videos Found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
                    // The page is asked for again on the next scroll.
                    page--;
                    isLoading = false;
                    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupRecycler() {
        // loadCategoryVideos later replaces this manager. The listener reads the field on each
        // scroll rather than capturing it, so it follows the replacement.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }

                if (!isLoading) {
                    // Triggers when the first visible position plus the visible child count
                    // reaches the item count. For example, with 20 items, 6 children and a first
                    // visible position of 14, the sum is 20 and a load starts. Only the first
                    // span's position is used.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        isLoading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        // The request is enqueued after 100 ms on the main looper. The progress
                        // layout is hidden right after enqueueing, not when the response arrives.
                        new Handler(getMainLooper()).postDelayed(() -> {
                            {
                                loadSearchResults(query);
                                progressLayout.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }
        });
        // Offline, only the animation is shown and nothing is requested. A pull-to-refresh can
        // still load, because onRefresh does not check the network.
        if (AppUtils.isNetworkAvailable(activity)) {
            animationView.setVisibility(View.GONE);
            animationView.pauseAnimation();
            loadCategoryVideos(query);
        } else {
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    /**
     * Loads the current page with getCatVideo and rebuilds the list, the adapter and the layout
     * manager. A failed request or an unreadable response shows the no-data layout.
     */
    public void loadCategoryVideos(String category) {

        // Hidden again in onFailure or at the start of onResponse.
        progressLayout.setVisibility(View.VISIBLE);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "rvidmaker.com");
        jsonObject.addProperty("search", category);

        jsonObject.addProperty("page", page);

        try {
            RetrofitClient.createApiServices().getCatVideo(jsonObject).enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                    try {
                        // An unsuccessful response can have a null body. In that case the
                        // visibility changes below still run, then getMessages throws and the
                        // catch shows the no-data layout over the list.
                        VideoResponse videoResponse = response.body();

                        noDataLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        videos = new ArrayList<>();

                        for (int i = 0; i < videoResponse.getMessages().size(); i++) {
                            if (i % AppUtils.adInterval == AppUtils.adPosition) {
                                videos.add(null);
                            }
                            videos.add(videoResponse.getMessages().get(i));
                        }

                        // A new adapter and layout manager are installed on every load, so the
                        // grid returns to the top.
                        videoAdapter = new VideoAdapter(activity, videos);
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(videoAdapter);
                    } catch (Exception e) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same rule as the back view, so the system back gesture also replaces the
        // task when the screen was opened from a notification.
        if (fromNotification) {
            finish();
            startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();

        activity = this;
        AdHelper adHelper = new AdHelper(this);
        // The banner is requested before the first list load starts in setupRecycler.
        adHelper.loadBannerAd(this);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            searchedTermText.setText(intent.getStringExtra("tag_search"));
            // Whenever the intent has any extras, it must carry "tag_search", or requireNonNull
            // throws. The title shows the raw text, while the query is trimmed.
            query = Objects.requireNonNull(intent.getStringExtra("tag_search")).trim();
            fromNotification = intent.getBooleanExtra("notify", false);
        }
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        backButton.setOnClickListener(view -> onBackClicked(view));
        // Runs last because it may start the first load, which uses the views, query and activity
        // set above.
        setupRecycler();
    }

}
