/*
 * Binds a list of Category models into rows and forwards taps to a single listener that is set
 * after construction. The adapter keeps the caller's list and passes that same list back with the
 * tapped position, so the listener can index into it directly.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.rvidmaker.india.model.Category;

import java.util.ArrayList;

import rvidmaker.com.R;

/**
 * Category strip: each row shows the category's image and name. A tap goes to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Activity activity;
    private ArrayList<Category> categories;
    /**
     * Null until setOnCategoryClickListener is called. The click handler calls it without a check,
     * so it must be set before rows can be tapped.
     */
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, ArrayList<Category> categories);
    }

    public CategoryAdapter(Activity activity, ArrayList<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getCategory());
        // Glide loads into a recycled ImageView and replaces whatever image an earlier row left
        // there.
        Glide.with(activity).load(category.getImageUrl()).into(holder.image);
        // The position is captured at bind time. It matches the list only while the list is not
        // changed without notifying the adapter.
        holder.itemView.setOnClickListener(view -> listener.onCategoryClick(position, categories));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * The adapter can still read the holder's private fields, because Java lets an enclosing class
     * access private members of its nested classes.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_category);
            name = itemView.findViewById(R.id.tv_category);
        }
    }
}
