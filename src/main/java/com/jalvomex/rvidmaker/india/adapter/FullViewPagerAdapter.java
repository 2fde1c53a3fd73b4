/*
 * Shows a list of local media files as swipeable full-screen pages in a ViewPager. instantiateItem
 * inflates a page, loads the file with Glide, adds the page to the container and returns the view
 * itself as the page key, which isViewFromObject matches and destroyItem removes. Files ending in
 * ".mp4" get a play button that hands the file to an external video viewer through openVideo.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jalvomex.rvidmaker.india.activity.FullViewActivity;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

public class FullViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<File> files;
    private LayoutInflater inflater;

    public FullViewPagerAdapter(Context context, ArrayList<File> files, FullViewActivity fullViewActivity) {
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds a view intent for the file at the position the page was built for; getUriForFile
     * needs the authority to match a FileProvider declared by the app and the file to lie inside
     * its configured paths.
     */
    private void openVideo(int position, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The viewer gets the file through the app's FileProvider, with a read grant.
        intent.setDataAndType(FileProvider.getUriForFile(context, "rvidmaker.com.provider", files.get(position)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and rebuilt on notifyDataSetChanged, so pages match the list
        // after files are removed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here, because the view is added to the container explicitly a few lines
        // below.
        View view = inflater.inflate(R.layout.item_image_status_view, container, false);
        ImageView imageView = view.findViewById(R.id.im_fullViewImage);
        ImageView playButton = view.findViewById(R.id.im_vpPlay);
        Glide.with(context).load(files.get(position).getPath()).into(imageView);
        container.addView(view, 0);
        // the play button is only shown for videos
        if (files.get(position).getAbsolutePath().endsWith(".mp4")) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
        // The listener is set on every page, but a GONE button cannot be tapped, so only video
        // pages can open the viewer.
        playButton.setOnClickListener(v -> openVideo(position, v));
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so a page matches only its own
        // view object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
