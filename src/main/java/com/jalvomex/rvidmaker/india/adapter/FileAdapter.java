/*
 * Shows local files as rows with Glide thumbnails, and marks .mp4 files with a play icon. The
 * caller owns the file list and the click listener. A tap on the play icon opens the video in an
 * outside viewer through the app's FileProvider. A tap anywhere else on the row goes to the
 * listener with its index and file.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private Activity activity;
    private ArrayList<File> files;
    private FileClickListener listener;

    public FileAdapter(Activity activity, ArrayList<File> files, FileClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.files = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row gets fitting layout params; attachToRoot false
        // leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.items_file_view, parent, false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder,final int position) {

        File file = files.get(position);

        // The suffix test is case-sensitive, so a file ending in ".MP4" gets no play icon.
        if (file.getAbsolutePath().endsWith(".mp4")) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        Glide.with(activity)
                .load(file.getAbsolutePath())
                .into(holder.thumbnail);

        holder.playIcon.setOnClickListener(view -> openVideo(file, view));

        // The position is the one captured at bind time, and it reaches the listener as the index.
        holder.itemView.setOnClickListener(view -> onFileClick(position, file, view));

    }

    private void openVideo(File file, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The viewer gets a content uri of the app's FileProvider, with a read grant for it.
        intent.setDataAndType(FileProvider.getUriForFile(activity, "rvidmaker.com.provider", file), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return files == null ? 0 : files.size();
    }

    private void onFileClick(int position, File file, View view) {
        listener.onFileClick(position, file);
    }

    public interface FileClickListener {
        void onFileClick(int index, File file);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views come from items_file_view; playIcon is set on every bind because holders are
         * reused across files.
         */
        private ImageView thumbnail, playIcon;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.iv_image);
            playIcon = itemView.findViewById(R.id.iv_play);

        }
    }
}
