/*
 * Lists the user's exported MP4 videos in a two-column staggered grid, with null entries mixed in
 * to mark ad slots, and fetches ad settings over the network to preload one interstitial ad.
 * onCreate binds the views, starts the asynchronous ad fetch, then builds the grid at once. So
 * populateList uses whatever AppUtils.adInterval and adPosition already hold, and values from the
 * fetch cannot change the grid already built. The loaded interstitial sits in a field until it is
 * shown, then the field is cleared.
 */
package com.jalvomex.natkhat.india.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvomex.natkhat.india.adapter.AlbumAdapter;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Set in onCreate after initViews and before loadAds and populateList, which use it as the
     * Context for the folder path and ad calls.
     */
    Activity activity;
    StaggeredGridLayoutManager layoutManager;
    ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * The adapter's data in grid order: video paths plus null ad markers. populateList appends to
     * it and never clears it.
     */
    ArrayList<String> displayList = new ArrayList<>();
    private ImageView backButton;
    private RecyclerView recyclerView;
    private AdData adData;
    private InterstitialAd interstitialAd;

    private void initViews() {
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.video_list);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Creates the export folder if it is missing. Keeps regular files whose name contains ".mp4"
     * anywhere and whose size is over 1024 bytes. Returns the same list object as the field, in
     * listFiles order.
     */
    public ArrayList<String> loadVideos() {
        videoPaths.clear();
        File directory = new File(AppUtils.getFolderPath(activity, "ExportedVideos"));
        if (!directory.exists())
            directory.mkdirs();

        File[] files = directory.listFiles();

        // listFiles returns null when the path cannot be listed; the result is then an empty list.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if (files[i].getName().contains(".mp4")) {
                        if (files[i].length() > 1024) {
                            videoPaths.add(files[i].getPath());
                        }
                    }
                }
            }
        }

        return videoPaths;
    }

    /**
     * Inserts a null before video i when i % adInterval equals adPosition. With interval 4,
     * position 1 and videos v0..v5, the result is v0, null, v1, v2, v3, v4, null, v5.
     */
    public void populateList() {

        videoPaths = loadVideos();
        if (!videoPaths.isEmpty()) {
            for (int i = 0; i < videoPaths.size(); i++) {
                // A null entry marks an ad slot in the grid
                if ((i % AppUtils.adInterval == AppUtils.adPosition) && (i != 0)) {
                    displayList.add(null);
                }
                displayList.add(videoPaths.get(i));

            }

            if (displayList != null && !displayList.isEmpty()) {
                AlbumAdapter adapter = new AlbumAdapter(this, displayList);
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        } else {
            Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests ad settings for this package and copies the ad position and interval into AppUtils
     * statics. A network failure is ignored, so those statics keep their earlier values.
     */
    public void loadAds() {
        AdsApi.getClient().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first entry of the returned list is used.
                    adData = response.body().get(0);
                    int fullAdCounter = adData.getFullAdCounter();
                    AppUtils.adPosition = adData.getAdPosition();
                    AppUtils.adInterval = adData.getAdInterval();
                    // The interstitial is stored and loaded only when the server's full-ad counter
                    // is 0; any other value leaves interstitialAd null.
                    if (fullAdCounter == 0) {
                        AppUtils.setAdData(activity, adData);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(activity, adData.getInterstitialId(), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadError) {
                                        // A failed load leaves the field null, so code that checks
                                        // the field shows nothing.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        AlbumActivity.this.interstitialAd = interstitialAd;
                                        AlbumActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Dropping the reference once the ad is shown
                                                // means a shown ad is never reused.
                                                AlbumActivity.this.interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initViews();
        activity = this;
        loadAds();
        backButton.setOnClickListener(this::onBackClicked);
        populateList();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
