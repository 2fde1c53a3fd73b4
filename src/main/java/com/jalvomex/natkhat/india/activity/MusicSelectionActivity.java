/*
 * Shows a two-tab screen with device music on page 0 and online music on page 1, built on the
 * status screen's pager adapter. onCreate inflates the layout, binds the tabs and pager, fills the
 * pager, and links the tabs to it, so the tab titles come from the adapter.
 */
package com.jalvomex.natkhat.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.natkhat.india.fragment.DeviceMusicFragment;
import com.jalvomex.natkhat.india.fragment.OnlineMusicFragment;

import rvidmaker.com.R;

public class MusicSelectionActivity extends AppCompatActivity
{
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupTabs()
    {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void findViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Only the visible page is resumed, and with two pages the offscreen limit of 1 keeps both
     * instantiated.
     */
    private void setupViewPager(ViewPager viewPager) {
        WhatsappActivity.StatusPagerAdapter viewPagerAdapter = new WhatsappActivity.StatusPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPagerAdapter.addFragment(new DeviceMusicFragment(), "Device Music");
        viewPagerAdapter.addFragment(new OnlineMusicFragment(), "Online Music");
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_selection);
        findViews();
        setupTabs();
    }
}
