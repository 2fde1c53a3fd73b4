package com.jalvomex.rvidmaker.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalvomex.rvidmaker.india.adapter.FullViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;

import rvidmaker.com.R;

/**
 * Pages through the files a status list hands over ("ImageDataFile"), opened at "Position";
 * the adapter shows images and gives videos a play button.
 */
public class FullViewActivity extends AppCompatActivity {

    private ViewPager viewPager;

    private ArrayList<File> files;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);

        // Unchecked cast: the extra must be an ArrayList of File; without the extra, files stays
        // null and the adapter gets null.
        files = (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");

        viewPager = findViewById(R.id.vp_fullView);
        viewPager.setAdapter(new FullViewPagerAdapter(this, files, this));
        // Position defaults to 0; ViewPager clamps an index past the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("Position", 0));
    }
}
