/*
 * Hosts two tabs for choosing music: songs already on the device and songs from an online source.
 * onCreate binds the views and then builds the pager, which must exist before the tab strip is
 * linked to it.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.screens.OfflineSongsFragment;
import com.jalvomex.rvidmaker.india.screens.OnlineSongsFragment;

import rvidmaker.com.R;

public class MusicSelectionActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void bindViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager =  findViewById(R.id.viewpager);
    }

    private void setupTabs() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Reuses WhatsappActivity's pager adapter, with only the visible fragment resumed. The
        // device tab comes first at index 0 and the online tab second; with a limit of 1 and two
        // pages, both fragments stay alive.
        WhatsappActivity.TabPagerAdapter adapter = new WhatsappActivity.TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new OfflineSongsFragment(), "Device Music");
        adapter.addFragment(new OnlineSongsFragment(), "Online Music");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        bindViews();
        setupTabs();

    }
}
