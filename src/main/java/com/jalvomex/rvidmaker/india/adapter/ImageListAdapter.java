/*
 * The row count comes from imageCount, not from the array, so imagePaths must hold at least
 * imageCount entries. The adapter keeps the caller's array rather than a copy, so a path the
 * caller writes into it shows once that row is bound again.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.rvidmaker.india.activity.VideoEditorActivity;

import java.io.File;

import rvidmaker.com.R;

/**
 * The template's image slots in the editor. Each slot shows the picture at its path; a tap hands
 * the slot's position to the editor, which replaces that path after the crop.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    private Activity activity;
    /**
     * Must not exceed imagePaths.length, or binding the last rows throws
     * ArrayIndexOutOfBoundsException.
     */
    private int imageCount;
    private String[] imagePaths;
    private VideoEditorActivity.ImageClickListener listener;

    public ImageListAdapter(Activity activity, int imageCount, String[] imagePaths, VideoEditorActivity.ImageClickListener listener) {
        this.activity = activity;
        this.imageCount = imageCount;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_image_list, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        // Loaded as a File, so every entry must be a local filesystem path.
        Glide.with(activity)
                .load(new File(imagePaths[position]))
                .into(holder.image);

        // Passes the clicked view and the position from bind time; for example, the third slot
        // reports 2.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, position));
    }

    @Override
    public int getItemCount() {
        return imageCount;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_image_slot);
        }
    }
}
