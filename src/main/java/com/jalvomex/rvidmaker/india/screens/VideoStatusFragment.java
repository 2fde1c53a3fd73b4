/*
 * Shows a horizontal strip of video categories above a two-column staggered grid of status videos,
 * both loaded from the status server. The first page loads when the view is created, and each
 * scroll to the end of the grid asks for the next page and appends it to the shared videos list. A
 * swipe refresh clears that list and starts again from page 1. The page and loading fields hold
 * the paging state shared by the scroll listener and the two load methods. Without a network
 * connection, a dialog offers to restart the host activity or close it.
 */
package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvomex.rvidmaker.india.adapter.CategoryAdapter;
import com.jalvomex.rvidmaker.india.model.Category;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.CatVideoListActivity;
import com.jalvomex.rvidmaker.india.videostatus.VideoStatusListActivityOnline;
import com.jalvomex.rvidmaker.india.videostatus.adapter.VideoListAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rvidmaker.com.R;

public class VideoStatusFragment extends Fragment {
    /**
     * One list holds every page: addVideos appends to it, and each adapter is given this same
     * list.
     */
    ArrayList<VideoItem> videos;
    SwipeRefreshLayout swipeRefresh;
    StaggeredGridLayoutManager layoutManager;
    VideoListAdapter adapter;
    private Activity activity;
    /**
     * Recomputed on every onScrolled call and read only by the end-of-list check.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private RecyclerView recyclerView;
    private ProgressBar progressBar,progressBarMain;
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * One-based page number sent to the server. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    int page=1;
    /**
     * Guards against starting a second page load while one is pending. It clears when the
     * load-more ends; a failed page is asked for again on the next scroll to the end.
     */
    private boolean loading = false;
     private RecyclerView categoryRecyclerView = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.fragment_video_status, container, false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        videos=new ArrayList<>();
        categories = new ArrayList<>();
        initViews(view);
        // The activity is kept from an earlier view creation and is only looked up when it is
        // still null.
        if (activity == null) {
            activity = getActivity();
        }
        // Categories are appended to the list that was just recreated, so a new view does not
        // repeat old entries.
        loadCategories();
        layoutManager=new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount=layoutManager.getChildCount();
                totalItemCount=layoutManager.getItemCount();
                // The array holds one position per span, two here, and only the first span's
                // position is used.
                int[] visibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (visibleItemPositions != null && visibleItemPositions.length > 0) {
                    firstVisibleItem = visibleItemPositions[0];
                }
                // Example: with 20 items, the first visible at 14 and 6 children laid out, 6 + 14
                // >= 20, so the next page is requested; the loading flag blocks further triggers
                // until that request ends.
                if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loading = true;
                    // The page is raised before the request so that loadMoreVideos reads the new
                    // value.
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    // The load runs 100 ms later on the main thread. The progress bar is hidden as
                    // soon as the request is queued, and the callbacks set its visibility again
                    // when the response arrives.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreVideos();
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        // The refresh spinner moves from 0 to 200 pixels from the top.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setOnRefreshListener(()->refreshVideos());
        // The first request uses the current page value, which is 1 on a new fragment.
        loadVideos();
    }
    private void initViews(View view){
        swipeRefresh=view.findViewById(R.id.swiperefresh);
        recyclerView=view.findViewById(R.id.recyclerview);
        progressBar=view.findViewById(R.id.progressBar);
        progressBarMain=view.findViewById(R.id.progressBarMain);
       categoryRecyclerView = view.findViewById(R.id.recyclerViewCat);
    }
    /**
     * Finishes the host and starts it again with its own intent, so the screen reloads from the
     * start.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        this.getActivity().finish();
        this.startActivity(this.getActivity().getIntent());
    }

    private void onLaterClicked(DialogInterface dialog, int which) {
        this.getActivity().finish();
    }
    /**
     * Clearing the list and notifying the adapter first avoids a stale item count while the first
     * page reloads. The adapter exists only after an earlier successful load.
     */
    private void refreshVideos(){
        videos.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loading=false;
        page=1;
        // The spinner is stopped at once, not when the reload ends; the success callback stops it
        // again.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadVideos,10);
        swipeRefresh.setRefreshing(false);
    }
    public void loadVideos(){
        // When no network is available, no request is sent and a dialog that cannot be cancelled
        // is shown instead.
        if (AppUtils.isNetworkAvailable(activity)) {
            // Both the first and later pages send the same device id and the fixed "0", 0 arguments;
            // only page changes.
            RetrofitClient.getStatusApiServices().getVideosList(page,AppUtils.getDeviceId(activity),"0",0).enqueue(new Callback<List<VideoItem>>() {
                @Override
                public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        swipeRefresh.setRefreshing(false);
                        addVideos(response);
                        // Every successful first-page load builds a new adapter over the shared
                        // list, replacing any earlier one; a response that is not successful
                        // leaves the progress bars as they were.
                        setupVideoAdapter();
                        progressBarMain.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);


                    }
                }

                @Override
                public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBarMain.setVisibility(View.GONE);
                }
            });
        } else {
            // Both buttons finish the host activity, and "Try Again" also starts it again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("Internet Connection Error");
            builder.setIcon(R.drawable.logo);
            builder.setCancelable(false);
            builder.setMessage("Please turn on Internet to Enjoy " + this.getString(R.string.app_name));
            builder.setPositiveButton("Try Again", (dialog, which) -> {
                onRetryClicked(dialog, which);
            });
            builder.setNegativeButton("Later", (dialog, which) -> {
                onLaterClicked(dialog, which);
            });
            builder.create().show();
        }
    }
    /**
     * Uses the page value already raised by the scroll listener and updates the adapter created by
     * setupVideoAdapter, so a first page must have loaded before this runs.
     */
    public void loadMoreVideos(){
        RetrofitClient.getStatusApiServices().getVideosList(page,AppUtils.getDeviceId(activity),"0",0).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if(response.isSuccessful()&&response.body()!=null){
                    swipeRefresh.setRefreshing(false);
                    addVideos(response);
                    // The adapter is handed the same list it already holds, followed by a full
                    // refresh of the item views.
                    adapter.setVideos(videos);
                        adapter.notifyDataSetChanged();
                        loading=false;
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    // A response that is not successful undoes the increment: if page 3 fails,
                    // page goes back to 2, and the next trigger asks for 3 again.
                    page--;
                    loading=false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                page--;
                loading=false;
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
     /**
      * The callers check that the body is non-null. Each server item is copied into a new
      * VideoItem, with the thumbnail, video and profile paths prefixed by base addresses from
      * RetrofitClient.server and the other fields copied as they are.
      */
     private void addVideos(Response<List<VideoItem>> response) {

        for (int i = 0; i<response.body().size(); i++)
        {

            VideoItem videoItem=new VideoItem();
            videoItem.setUserId(response.body().get(i).getUserId());
            // Thumbnails are read from a "thumbs" sub-path under the video base address.
            videoItem.setThumbnailUrl(RetrofitClient.server("https://content.example/app/status/NewUploads/mojly/thumbs/") + response.body().get(i).getThumbnailUrl());
            videoItem.setVideoUrl(RetrofitClient.server("https://content.example/app/status/NewUploads/mojly/")+response.body().get(i).getVideoUrl());
            videoItem.setDownloads(response.body().get(i).downloads);
            videoItem.setLiked(response.body().get(i).liked);
            videoItem.setLikes(response.body().get(i).likes);
            videoItem.setShares(response.body().get(i).shares);
            videoItem.setCategoryName(response.body().get(i).categoryName);
            videoItem.setId(response.body().get(i).getId());
            videoItem.setProfileUrl(RetrofitClient.server("https://content.example/app/status/NewUploads/profile/")+response.body().get(i).getProfileUrl());
            videoItem.setUserName(response.body().get(i).getUserName());
            videoItem.setTags(response.body().get(i).getTags());

            videos.add(videoItem);

        }
    }
    /**
     * Sets up the category strip with a horizontal layout manager before the request, so the strip
     * can lay out whenever its adapter arrives.
     */
    public void loadCategories(){
        LinearLayoutManager linearManager = new LinearLayoutManager(activity);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(linearManager);
        RetrofitClient.getStatusApiServices().getCategoriesList("category").enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    for (int i = 0; i < response.body().size(); i++) {
                        Category category = new Category();
                        category.setId(response.body().get(i).getId());
                        category.setCategory(response.body().get(i).getCategory());
                        // The server's image path is made absolute with the category base address.
                        category.setImageUrl(RetrofitClient.server("https://content.example/app/status/") + response.body().get(i).getImageUrl());
                        categories.add(category);
                    }
                    // A category response also stops the swipe refresh spinner, whether it
                    // succeeds or fails.
                    swipeRefresh.setRefreshing(false);
                    categoryAdapter = new CategoryAdapter(activity, categories);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                  // A tapped category opens CatVideoListActivity and passes the category's name as
                  // "catName".
                  categoryAdapter.setOnCategoryClickListener((position, categoryList) -> {
                      Intent intent=new Intent(activity,CatVideoListActivity.class);
                      intent.putExtra("catName",categoryList.get(position).getCategory());
                      startActivity(intent);

                  });

                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
            }
        });
       }
    /**
     * Builds a new adapter over the shared videos list and sets it on the grid. A tapped video
     * opens VideoStatusListActivityOnline with that video's id as "videoId", launched through the
     * kept activity.
     */
    public void setupVideoAdapter() {
        adapter=new VideoListAdapter(activity,videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener((position, videoItem, view) -> {
            Intent intent=new Intent(activity, VideoStatusListActivityOnline.class);
            intent.putExtra("videoId",videoItem.getId());
            activity.startActivity(intent);
        });

    }

}
