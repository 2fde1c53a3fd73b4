/*
 * Shows two tabs, "Status" and "Saved", in a ViewPager under a banner ad. TabPagerAdapter keeps
 * fragments and titles in parallel lists that addFragment fills together, so one position indexes
 * both. onCreate binds the views before setupTabs, which sets the adapter before it links the tab
 * bar and sets the icons.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.screens.StatusFragment;
import com.jalvomex.rvidmaker.india.screens.WhatsappStatusFragment;

import java.util.ArrayList;
import java.util.List;

import rvidmaker.com.R;

public class WhatsappActivity extends AppCompatActivity {

    private ImageView backButton;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    public static class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are created up front in setupViewPager, and getItem only returns them by
         * position.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }


    private void bindViews(){

        this.backButton = findViewById(R.id.imBack);

        this.tabLayout = findViewById(R.id.tabs);

        this.viewPager = findViewById(R.id.viewpager);

    }

    private void setupTabs(){

        setupViewPager(this.viewPager);

        this.tabLayout.setupWithViewPager(this.viewPager);

        // Tabs 0 and 1 exist because setupViewPager adds exactly two fragments; adding or removing
        // a fragment needs these icon lines changed to match.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_sd_status);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_sd_saved);

        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
       onBackPressed();
    }

    private void setupViewPager(ViewPager viewPager) {
        // With this behavior only the visible page is moved to resumed, and an offscreen limit of
        // 1 with two pages keeps both fragments created.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        adapter.addFragment(new StatusFragment(), "Status");
        adapter.addFragment(new WhatsappStatusFragment(), "Saved");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);


        AdHelper adHelper = new AdHelper(this);


        adHelper.loadBannerAd(this);

        // Runs after setContentView, because the views it looks up come from activity_whatsapp.
        bindViews();

        setupTabs();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
