/*
 * Feeds banner images into an auto image slider and turns a tap on a banner into navigation. The
 * slider asks getCount for the page count, onCreateViewHolder for a page view and onBindViewHolder
 * to fill it. Binding loads the image with Glide and attaches a click listener that hands the
 * banner to handleItemClick, which picks the target from the banner's type and, for the list
 * screens, its tag. The context and banner list given to the constructor are shared by all pages.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.jalvomex.rvidmaker.india.activity.SearchActivity;
import com.jalvomex.rvidmaker.india.model.Banner;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.CatVideoListActivity;

import java.util.List;

import rvidmaker.com.R;

public class BannerSliderAdapter extends SliderViewAdapter<BannerSliderAdapter.BannerViewHolder> {
    private Context context;
    private List<Banner> items;

    /**
     * Holds the page's image view and its root view, which receives the click listener.
     */
    class BannerViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;
        View rootView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            rootView = itemView;
        }
    }

    public BannerSliderAdapter(Context context, List<Banner> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The slider pages through exactly the list given to the constructor, so an empty list
        // gives no pages.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Banner item = items.get(position);
        Glide.with(holder.rootView).load(item.getImageUrl()).into(holder.imageView);
        // The lambda captures this position's banner, and each bind replaces the listener, so a
        // recycled page view always opens its current banner.
        holder.rootView.setOnClickListener(view -> handleItemClick(item, view));
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflated with a null parent, so the layout's root is not given layout params from the
        // slider container.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slider_layout, null);
        return new BannerViewHolder(view);
    }

    // opens the banner target by its type: external link, custom tab, store page or a status list
    private void handleItemClick(Banner item, View view) {
        if (item.getType() != null) {
            // The type is checked in this order: "url_out", "url_in", "url_app", then any other
            // type that has a tag.
            if (item.getType().equals("url_out")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(item.getUrl()), "text/plain"));
            } else if (item.getType().equals("url_in")) {
                new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(item.getUrl()));
            } else {
                if (item.getType().equals("url_app")) {
                    // The store id is the text after the first "id=" in the URL, e.g.
                    // "...details?id=abc" gives "abc"; a URL with no "id=" yields a one-element
                    // array and this index throws.
                    AppUtils.openAppInStore(context, item.getUrl().split("id\\=")[1]);
                } else if (item.getTag() != null) {
                    // The status list receives the tag as "catName", the search as "tag_search".
                    if (item.getType().contains("category_status")) {
                        context.startActivity(new Intent(context, CatVideoListActivity.class).putExtra("catName", item.getTag()));
                    } else {
                        context.startActivity(new Intent(context, SearchActivity.class).putExtra("tag_search", item.getTag()));
                    }
                }
            }
        } else {
            // Only a banner with no type shows this toast; a typed banner that matches no branch
            // and has no tag does nothing.
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
