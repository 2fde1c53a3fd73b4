/*
 * Builds the home screen: a banner slider, a one-row category strip and a paged two-column grid of
 * template videos, each fetched by a Retrofit call that sends the app id. onViewCreated binds the
 * views and starts the banner request. setupVideoList then attaches the scroll-paging listener
 * and, when the device is online, loads categories and page 1. loadVideos builds a new
 * VideoAdapter over the shared videos list, and each later page from loadNextPage is appended to
 * that same list with null ad slots mixed in. currentPage and isLoading coordinate paging across
 * the scroll listener, both video loaders and refreshContent.
 */
package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderView;
import com.jalvomex.rvidmaker.india.activity.SearchActivity;
import com.jalvomex.rvidmaker.india.activity.SearchViewActivity;
import com.jalvomex.rvidmaker.india.adapter.BannerSliderAdapter;
import com.jalvomex.rvidmaker.india.adapter.CategoryAdapter;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.model.Banner;
import com.jalvomex.rvidmaker.india.model.Category;
import com.jalvomex.rvidmaker.india.model.CategoryList;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.model.VideoResponse;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rvidmaker.com.R;

public class HomeFragment extends Fragment {

    /**
     * Shared by reference with videoAdapter, so clearing or appending here changes what the grid
     * shows once it is notified. Null entries are ad slots.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();


    private LinearLayout toolbarLayout;


    private LottieAnimationView loadingAnimation;
    private RecyclerView categoryRecycler = null;
    private LottieAnimationView noDataAnimation;
    private LinearLayout loadingLayout, noDataLayout = null;
    private RecyclerView videoRecycler = null;
    private SliderView bannerSlider;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar bannerProgress;
    private StaggeredGridLayoutManager gridLayoutManager;
    private FloatingActionButton searchButton;
    /**
     * Only read in this class, so every video request asks for the category it starts with.
     */
    private String currentCategory = "Latest";
    private VideoAdapter videoAdapter;


    /**
     * The page the latest request asked for. The scroll listener raises it before a request, a
     * failed request in loadNextPage lowers it back, and refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Blocks another page request while one is pending. A successful next-page response, a failed
     * request or a refresh clears it. After an unsuccessful response it stays set, so paging stops
     * until refresh.
     */
    private boolean isLoading = false;
    /**
     * Scroll bookkeeping that onScrolled writes and only onScrolled reads.
     */
    private int firstVisibleItem;
    private int visibleItemCount, totalItemCount;
    private Activity activity;


    private AppSetup prefManager;

    /**
     * Requests the category list once and shows it as a single-row horizontal grid. A null body,
     * null list or empty list shows the no-data layout instead, and a failed request changes
     * nothing.
     */
    private void loadCategories() {
        JsonObject  jsonObject =new JsonObject();
        jsonObject.addProperty("app", "rvidmaker.com");
        jsonObject.addProperty("cat", "Latest");
        RetrofitClient.createApiServices().getAllCategory(jsonObject).enqueue(new Callback<CategoryList>() {
            @Override
            public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                CategoryList list = response.body();
                if (list == null || list.getMessages() == null || list.getMessages().isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    CategoryAdapter adapter = new CategoryAdapter(activity, list.getMessages());
                    categoryRecycler.setLayoutManager(new GridLayoutManager(activity,1,RecyclerView.HORIZONTAL,false));
                    categoryRecycler.setAdapter(adapter);
                    adapter.setOnCategoryClickListener((index, categories) -> {
                        onCategoryClick(index, categories);
                    });
                }

            }

            private void onCategoryClick(int index, ArrayList<Category> categories) {
                // The index comes from the adapter and picks the category name that SearchActivity
                // receives under the "tag_search" extra.
                String category = categories.get(index).getCategory();
                startActivity(new Intent(activity, SearchActivity.class)
                        .putExtra("tag_search", category));

            }

            @Override
            public void onFailure(Call<CategoryList> call, Throwable t) {

            }
        });
    }

    /**
     * Only looks up views; it must run before any other method here touches a view field.
     */
    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loadingAnimation = view.findViewById(R.id.animationView);
        loadingLayout =  view.findViewById(R.id.progreee);
        noDataLayout =  view.findViewById(R.id.no_data);
        videoRecycler =  view.findViewById(R.id.all_videos);
        categoryRecycler = view.findViewById(R.id.all_category);
        searchButton = view.findViewById(R.id.searchBar);
        noDataAnimation =  view.findViewById(R.id.lottiAnimationNodata);
        toolbarLayout =  view.findViewById(R.id.toolbar1);
        bannerSlider = view.findViewById(R.id.imageSlider);
        bannerProgress =  view.findViewById(R.id.sliderProgress);

    }

    private void openSearch(View view) {
        startActivity(new Intent(activity, SearchViewActivity.class));
    }

    /**
     * Clears the shared list and redraws at once so old items do not linger. It then resets paging
     * and reloads page 1 of the current category.
     */
    private void refreshContent() {
        videos.clear();
        // The adapter only exists once the first page has loaded
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        isLoading = false;

        // Page 1 is requested on a main-thread post 10 ms later, after this method has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideos(currentCategory);
            }
        }, 10);

        // The refresh spinner stops right away; loadVideos also stops it when its response or
        // failure arrives.
        refreshLayout.setRefreshing(false);

    }

    /**
     * Requests currentPage, which the scroll listener has already raised, and appends the result
     * to the shared list, so videoAdapter must already exist.
     */
    private void loadNextPage(String category) {
        JsonObject json = new JsonObject();
        json.addProperty("app", "rvidmaker.com");
        json.addProperty("cat", category);
        json.addProperty("page", currentPage);

        try {
            RetrofitClient.createApiServices().getCatVideo(json).enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                    // A page asked for before a refresh belongs to the list the refresh cleared.
                    if (json.get("page").getAsInt() != currentPage) return;
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponse body = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        videoRecycler.setVisibility(View.VISIBLE);
                        // Inserts a null ad slot before every n-th item, where n is
                        // "native_ad_click" (AppUtils.adInterval until the server's ad settings
                        // are saved). For n = 4 and 10 items, nulls go before items 4 and
                        // 8, giving 12 entries. The count restarts on each page. n must not be 0,
                        // or the modulo throws ArithmeticException.
                        for (int i = 0; i < body.getMessages().size(); i++) {
                            if (i % prefManager.getIntOrDefault("native_ad_click", AppUtils.adInterval) == 0 && i != 0) {
                                videos.add(null);
                            }
                            videos.add(body.getMessages().get(i));
                        }
                        // The adapter already holds this same list, so setVideos mostly forces a
                        // redraw, and the notify after it redraws again.
                        videoAdapter.setVideos(videos);
                        videoAdapter.notifyDataSetChanged();
                        isLoading = false;
                    } else {
                        Toast.makeText(activity, "No video found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
                    if (json.get("page").getAsInt() != currentPage) return;
                    // The page is asked for again on the next scroll.
                    currentPage--;
                    isLoading = false;
                }
            });

        } catch (Exception e) {
            // Catches only errors thrown while building or enqueueing the call; network failures
            // arrive in onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the layout manager set in onViewCreated with a new instance, and that instance is
     * the one the scroll listener reads.
     */
    private void setupVideoList() {
        gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                // A staggered grid reports one first-visible position per span, and items[0] is
                // the one for the first span.
                int[] items = gridLayoutManager.findFirstVisibleItemPositions(null);
                if (items != null && items.length > 0) {
                    firstVisibleItem = items[0];
                }
                if (!isLoading) {
                    // Fires when the visible window reaches the end of the list. For example, with
                    // 6 children visible, first visible item 14 and 20 items in total, 6 + 14 >=
                    // 20 requests the next page.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // isLoading is set before the delayed post so that further scroll events
                        // do not request the same page again.
                        isLoading = true;
                        currentPage = currentPage + 1;
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The request goes out 100 ms later, on a Handler bound to the current
                        // thread's looper.
                        new Handler().postDelayed(() -> loadMore(), 100);
                    }
                }
            }

            private void loadMore() {
                loadNextPage(currentCategory);
                // The loading layout hides as soon as the request is enqueued, not when the page
                // arrives.
                loadingLayout.setVisibility(View.GONE);
            }
        });
        // When the device is offline at startup, only the animation plays. Nothing loads until a
        // refresh, and a refresh reloads videos but not categories.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
            loadCategories();
            loadVideos(currentCategory);
        } else {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before AppSetup and the loaders, which use it as their context.
        this.activity = getActivity();
        bindViews(view);
        // A fresh list on each view creation, so a rebuilt view starts without the old items.
        videos = new ArrayList<>();
        // Must exist before any video response arrives, because the ad-slot loop reads its
        // interval.
        prefManager = new AppSetup(activity);
        loadBanners();
        gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        videoRecycler.setLayoutManager(gridLayoutManager);
        noDataAnimation.playAnimation();
        searchButton.setOnClickListener(v -> openSearch(v));
        refreshLayout.setOnRefreshListener(()->{
            refreshContent();
        });
        setupVideoList();

    }

    /**
     * Loads currentPage (1 at start or after a refresh). On success it appends the page to the
     * shared list and installs a new adapter over that list.
     */
    public void loadVideos(String category) {
        loadingLayout.setVisibility(View.VISIBLE);
        JsonObject jsonObject =new JsonObject();
        jsonObject.addProperty("app", "rvidmaker.com");
        jsonObject.addProperty("cat", category);
        jsonObject.addProperty("page", currentPage);
        try {
            RetrofitClient.createApiServices().getCatVideo(jsonObject).enqueue(new Callback<VideoResponse>() {
                @Override
                public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponse body = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        for (int i = 0; i < body.getMessages().size(); i++) {
                            if (i % prefManager.getIntOrDefault("native_ad_click", AppUtils.adInterval) == 0 && i != 0) {
                                videos.add(null);
                            }
                            videos.add(body.getMessages().get(i));
                        }
                        refreshLayout.setRefreshing(false);
                        // A new adapter is created on every page-1 load, and loadNextPage reuses
                        // whichever one was set last.
                        videoAdapter = new VideoAdapter(activity, videos);
                        videoRecycler.setAdapter(videoAdapter);
                        videoAdapter.notifyDataSetChanged();
                        return;
                    }
                    // An unsuccessful response or empty body only hides the loading layout and
                    // shows a toast; the no-data layout keeps its state.
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "No Data found", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<VideoResponse> call, Throwable t) {
                    // On failure, the loading layout gives way to the no-data layout.
                    refreshLayout.setRefreshing(false);
                    noDataLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the banners once; on success it fills the auto-cycling slider and hides its progress
     * bar. The toolbar shows only when the first banner's type is "0", and it hides for any other
     * type or an empty list. On failure the progress bar stays visible.
     */
    public void loadBanners(
    ) {
        JsonObject jsonObject =new JsonObject();
        jsonObject.addProperty("app", "rvidmaker.com");
        RetrofitClient.createApiServices().getAllBanners(jsonObject).enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is copied into a new list before it goes to the slider adapter.
                    List<Banner> banners = new ArrayList<>(response.body());
                    BannerSliderAdapter adapter = new BannerSliderAdapter(activity, banners);
                    bannerSlider.setSliderAdapter(adapter);
                    bannerSlider.setIndicatorEnabled(true);
                    bannerSlider.setAutoCycle(true);
                    bannerSlider.setIndicatorAnimation(IndicatorAnimationType.FILL);
                    bannerProgress.setVisibility(View.GONE);
                    if (banners.size() == 0) {
                        toolbarLayout.setVisibility(View.GONE);
                    }
                    if (!banners.isEmpty()) {
                        if ("0".equals(banners.get(0).getType())) {
                            toolbarLayout.setVisibility(View.VISIBLE);
                        } else {
                            toolbarLayout.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Banner>> call, Throwable t) {

            }
        });

    }
}
