/*
 * Lists the exported MP4 videos in a two-column staggered grid with ad slots mixed in, or shows a
 * toast when there are none. onCreate binds the views, sets the activity field that the folder
 * lookup needs, and loads a banner. It then calls showVideoGrid, which scans the folder and hands
 * the mixed list to AlbumAdapter.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.adapter.AlbumAdapter;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

public class AlbumActivity extends AppCompatActivity {

    Activity activity;
    ArrayList<String> exportedVideos = new ArrayList<>();
    ArrayList<String> gridItems = new ArrayList<>();
    StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ImageView backButton;

    private void initViews() {
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.video_list);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * Clears and refills the same exportedVideos list and returns it. The folder is created if it
     * is missing, and a null result from listFiles leaves the list empty. A file is kept only if
     * it is a regular file, its name contains ".mp4" anywhere, and it is larger than 1024 bytes,
     * so a file of exactly 1024 bytes is skipped.
     */
    public ArrayList<String> scanExportedVideos() {
        exportedVideos.clear();
        File folder = new File(AppUtils.getFolderPath(this.activity, "ExportedVideos"));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if (files[i].getName().contains(".mp4")) {
                        if (files[i].length() > 1024) {
                            exportedVideos.add(files[i].getPath());
                        }
                    }
                }
            }
        }
        return exportedVideos;
    }


    /**
     * Builds gridItems from the scanned paths. With an interval of 3 and a position of 0, for
     * example, nulls go before indexes 3 and 6 but never before index 0. When no video is found,
     * the RecyclerView gets no adapter and only the toast appears.
     */
    public void showVideoGrid() {
        exportedVideos = scanExportedVideos();

        if (!exportedVideos.isEmpty()) {
            for (int i = 0; i < exportedVideos.size(); i++) {
                // a null entry marks an ad slot in the grid
                if (i % AppUtils.adInterval == AppUtils.adPosition && i != 0) {
                    gridItems.add(null);
                }
                gridItems.add(exportedVideos.get(i));
            }

            if (gridItems != null && !gridItems.isEmpty()) {
                AlbumAdapter adapter = new AlbumAdapter(this,  gridItems);
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

            }
        } else {
            Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initViews();
        // This must be set before showVideoGrid runs, because scanExportedVideos resolves the
        // export folder through this field.
        activity=AlbumActivity.this;
        new AdHelper(this).loadBannerAd(this);
        backButton.setOnClickListener((v) -> onBackClicked(v));

        showVideoGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
