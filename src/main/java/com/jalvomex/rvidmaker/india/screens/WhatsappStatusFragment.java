package com.jalvomex.rvidmaker.india.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.jalvomex.rvidmaker.india.support.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import rvidmaker.com.R;

/**
 * Lists saved status files from the app's "WhatsappStatus" folder, newest first, and opens them
 * full screen on tap.
 */
public class WhatsappStatusFragment extends Fragment implements FileAdapter.FileClickListener {
    ArrayList<File> files;
    Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView ;
    private RecyclerView recyclerView;
    private File[] fileArray;
    private FileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_history, container, false);
        // Views and the list are set up during inflation, so getActivity() must already return the host
        // here.
        activity =getActivity();
        initViews(view);
        setupList();
        return view;
    }

    private void loadFiles(){
       // listFiles returns null when the folder is missing or unreadable. In that case the list
       // stays empty, and an adapter is still set on it.
       fileArray = listFolder();
        if (fileArray != null) {

            try {
                // newest files first
                Arrays.sort(fileArray, (o1, o2) -> {
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                });

                for (int i = 0; i < fileArray.length; i++) {
                    File file = fileArray[i];
                    // Only .png, .jpg and .mp4 names are shown, and the match is case-sensitive.
                    if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg") || Uri.fromFile(file).toString().endsWith(".mp4"))
                        files.add(file);
                }


            } catch (Exception e) {
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        }
        // The empty view follows the files listed, not the entries in the folder.
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter=new FileAdapter(getActivity(),files,this);
        recyclerView.setAdapter(adapter);
    }
    /** The files of the app's "WhatsappStatus" folder, or null when it can't be read. */
    File[] listFolder() {
        return new File(AppUtils.getFolderPath(activity, "WhatsappStatus")).listFiles();
    }

    private void initViews(View view){
        emptyView=view.findViewById(R.id.tv_NoResult);
        swipeRefresh=view.findViewById(R.id.swiperefresh);
        recyclerView=view.findViewById(R.id.rv_fileList);
    }
    private void setupList(){
        files = new ArrayList<>();
        loadFiles();
        swipeRefresh.setOnRefreshListener(()->refreshFiles());
    }

    private void refreshFiles() {
        // The list is cleared now and refilled 100 ms later, so the screen is briefly empty. A new
        // adapter is created on each refresh.
        files.clear();
        new Handler(Looper.getMainLooper()).postDelayed(()->loadFiles(),100);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFileClick(int position, File file) {
        Intent intent=new Intent(getActivity(), FullViewActivity.class);
        // The whole filtered list goes through as a Serializable ArrayList, and the position
        // indexes into it.
        intent.putExtra("ImageDataFile",files);
        intent.putExtra("isStatus",1);
        intent.putExtra("Position",position);
        startActivity(intent);
    }
}
