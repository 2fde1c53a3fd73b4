package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvomex.rvidmaker.india.activity.FullViewActivity;
import com.jalvomex.rvidmaker.india.adapter.FileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rvidmaker.com.R;

/**
 * Lists the status images and videos WhatsApp keeps on the device (its old and its newer
 * ".Statuses" folder), newest first, and opens them full screen on tap.
 */
public class StatusFragment extends Fragment implements FileAdapter.FileClickListener {
    private static final String[] STATUS_FOLDERS = {
            "WhatsApp/Media/.Statuses",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};

    ArrayList<File> files;
    Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private FileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        activity = getActivity();
        initViews(view);
        setupList();
        return view;
    }

    private void loadFiles() {
        ArrayList<File> found = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            // listFiles returns null when the folder is missing or unreadable.
            File[] fileArray = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (fileArray != null) {
                found.addAll(Arrays.asList(fileArray));
            }
        }
        // newest files first
        Collections.sort(found, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        for (File file : found) {
            if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg") || Uri.fromFile(file).toString().endsWith(".mp4"))
                files.add(file);
        }
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new FileAdapter(getActivity(), files, this);
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.tv_NoResult);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.rv_fileList);
    }

    private void setupList() {
        files = new ArrayList<>();
        loadFiles();
        swipeRefresh.setOnRefreshListener(() -> refreshFiles());
    }

    private void refreshFiles() {
        files.clear();
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadFiles(), 100);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFileClick(int position, File file) {
        Intent intent = new Intent(getActivity(), FullViewActivity.class);
        intent.putExtra("ImageDataFile", files);
        intent.putExtra("Position", position);
        startActivity(intent);
    }
}
