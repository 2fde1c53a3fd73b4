/*
 * Shows one category's video statuses in a two-column staggered grid, fetching more pages as the
 * user scrolls. The category name arrives as the "catName" extra and is sent to the server as the
 * search term. pageNumber, isLoading and videoList are shared by the first load, the scroll-driven
 * loads and pull-to-refresh. The first page and each refresh go through loadCategoryVideos, which
 * builds a new adapter; later pages go through loadMoreVideos, which passes the grown list to the
 * existing adapter. Tapping an item opens VideoStatusListActivity with the whole list and the
 * tapped position.
 */
package com.jalvomex.natkhat.india.videostatus;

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

import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppUtils;
import com.jalvomex.natkhat.india.videostatus.adapter.VideoStatusAdapter;
import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class CatVideoListActivity extends AppCompatActivity {
    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page requested from the server, starting at 1; a scroll raises it before fetching, refresh
     * sets it back to 1, and a failed load-more lowers it again.
     */
    int pageNumber = 1;
    /**
     * Pages are appended here and kept across loads; only refresh empties it, and each adapter
     * built in setupAdapter is given this same list.
     */
    ArrayList<VideoStatus> videoList = new ArrayList<>();
    VideoStatusAdapter adapter;
    String categoryName = "";
    private Activity context;
    private ImageView backButton;
    private int pastVisibleItems;
    /**
     * True while a scroll-triggered page is pending, so onScrolled does not start another one.
     */
    private boolean isLoading = false;
    private RelativeLayout progressBar;
    private TextView searchedTermView;
    private RecyclerView recyclerView;
    private int visibleItemCount;
    private int totalItemCount;
    int selectedPosition;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Callers call this only after checking that the body is non-null. Items are appended, never
     * replacing earlier pages.
     */
    private void addVideosToList(Response<List<VideoStatus>> response) {
        for (int i = 0; i < response.body().size(); i++) {
            VideoStatus videoStatus = new VideoStatus();
            videoStatus.setId(response.body().get(i).getId());
            // The server sends bare file names; each gets a fixed folder prefix to form a full
            // URL, so a thumbnail name x becomes the thumbs-folder prefix followed by x.
            videoStatus.setThumbnail("http://media.example/apps/rvidmaker/status/NewUploads/mojly/thumbs/" + response.body().get(i).getThumbnail());
            videoStatus.setVideo("http://media.example/apps/rvidmaker/status/NewUploads/mojly/" + response.body().get(i).getVideo());
            videoStatus.setLikes(response.body().get(i).likes);
            videoStatus.setViews(response.body().get(i).views);
            videoStatus.setDownloads(response.body().get(i).downloads);
            videoStatus.setShares(response.body().get(i).shares);
            videoStatus.setCategory(response.body().get(i).category);
            videoStatus.setTitle(response.body().get(i).getTitle());
            videoStatus.setProfileImage("http://media.example/apps/rvidmaker/status/NewUploads/profile/" + response.body().get(i).getProfileImage());
            videoStatus.setUserName(response.body().get(i).getUserName());
            videoStatus.setLanguage(response.body().get(i).getLanguage());
            videoList.add(videoStatus);
        }
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progressbar_rl);
        searchedTermView = findViewById(R.id.searched_term);
        backButton = findViewById(R.id.back);
    }

    private void openVideoStatus(int position, VideoStatus item, View view) {
        Intent intent = new Intent(context, VideoStatusListActivity.class);
        intent.putExtra("position", position);
        // The whole list is passed as a Serializable ArrayList, so the next screen gets every
        // loaded item and can open at the tapped position.
        intent.putExtra("mdata", videoList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_video_list);

        // The views must be looked up before searchedTermView and the listeners below use them.
        initViews();
        context = this;

        Intent intent = getIntent();
        // Without extras, categoryName keeps its initial value and is sent as the search term.
        if (intent.getExtras() != null) {
            categoryName = intent.getStringExtra("catName");
            searchedTermView.setText(categoryName + "");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Two vertical spans, so findFirstVisibleItemPositions later returns one position per
        // span.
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
                totalItemCount = layoutManager.getItemCount();
                // Only the first span's position is used. Example: 6 children on screen, first[0]
                // = 14 and 20 items in total gives 6 + 14 = 20 ≥ 20, which triggers the next page.
                int[] first = layoutManager.findFirstVisibleItemPositions(null);
                if (first != null && first.length > 0)
                    pastVisibleItems = first[0];
                // Fetch the next page once the end of the list is reached
                if (!isLoading) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // Set before the delayed fetch so further scroll events cannot queue the
                        // same page again; the success and network-failure callbacks reset it.
                        isLoading = true;
                        // Raised before the fetch so the request asks for the next page; after the
                        // first page, 1 becomes 2.
                        ++pageNumber;
                        progressBar.setVisibility(View.VISIBLE);
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreVideos(categoryName);
                                // The bar is hidden as soon as the request is queued, not when its
                                // response arrives.
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        // The spinner starts on so it covers the first load, begun at the end of onCreate.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The grid is emptied at once, before the reload is queued 100 ms later.
                videoList.clear();
                adapter.notifyDataSetChanged();
                selectedPosition = -1;
                // Clearing the flag and returning to page 1 lets scroll paging start over from the
                // refreshed first page.
                isLoading = false;
                pageNumber = 1;
                // A Handler built without a looper binds to the current thread's looper, which
                // here is the main thread running onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCategoryVideos(categoryName);
                    }
                }, 100);

            }
        });

        // The first load runs while the refresh spinner shows; the spinner stops on a successful
        // response or a network failure.
        loadCategoryVideos(categoryName);
    }

    /**
     * Both loaders send the current pageNumber, the device id, the fixed mode "search" and the
     * term, so the page fetched depends on pageNumber at call time.
     */
    public void loadCategoryVideos(String searchTerm) {
        AdsApi.getVideoService().getCategoriesVideos(pageNumber, AppUtils.getDeviceId(context), "search", searchTerm).enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    addVideosToList(response);
                    // A new adapter is built on every successful first-page load or refresh, not
                    // just updated.
                    setupAdapter();
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                // Shows the same message for any network failure and stops the refresh spinner.
                Toast.makeText(context, "No More Video Found", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Called only from the scroll handler, after pageNumber was raised and isLoading set.
     */
    public void loadMoreVideos(String searchTerm) {
        AdsApi.getVideoService().getCategoriesVideos(pageNumber, AppUtils.getDeviceId(context), "search", searchTerm).enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    addVideosToList(response);
                    // Unlike the first load, the existing adapter is kept and handed the grown
                    // list.
                    adapter.updateList(videoList);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                // The same page is asked for again on the next scroll to the end.
                --pageNumber;
                isLoading = false;
                Toast.makeText(context, "No More Video Found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call replaces the RecyclerView's adapter, so the click listener has to be attached
     * again to the new instance.
     */
    public void setupAdapter() {
        adapter = new VideoStatusAdapter(context, videoList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener((position, item, v) -> openVideoStatus(position, item, v));
    }
}
