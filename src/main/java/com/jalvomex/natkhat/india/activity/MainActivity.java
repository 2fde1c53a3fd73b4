/*
 * Runs the home screen: a side drawer of links, a two-page tab pager, and an interstitial ad that
 * is fetched in the background. The activity reference is stored at the start of onCreate because
 * the ad callbacks and the exit dialog's ad placeholder use it as their context. The loaded
 * interstitial lives in mInterstitialAd. The asynchronous ad callbacks fill and clear it, and
 * opening the status screen hands it out for display. Back presses step from the open drawer, to
 * the pager's first page, and finally to an exit dialog that was built beforehand.
 */
package com.jalvomex.natkhat.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.jalvomex.natkhat.india.fragment.JalvoMexFragment;
import com.jalvomex.natkhat.india.fragment.VideoStatusFragment;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;
import com.jalvomex.natkhat.india.utils.AdManager;
import com.jalvomex.natkhat.india.utils.AppInitializer;
import com.jalvomex.natkhat.india.utils.AppUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class MainActivity extends AppCompatActivity {

    private ImageView saveWhatsappButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView menuButton;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout myVideosNav;
    private LinearLayout shareAppNav;
    private LinearLayout rateAppNav;
    private LinearLayout privacyNav,dmcaNav;
    private AlertDialog.Builder dialogBuilder;
   /**
    * Set to this before loadAds runs; the ad callbacks, the exit dialog's ad placeholder and
    * several navigation handlers all use it as their context.
    */
   Activity activity;
   /**
    * Created by showExitDialog at the end of onCreate and shown only from onBackPressed;
    * onBackPressed checks it for null in case back arrives before it exists.
    */
   Dialog exitDialog;
   /**
    * Holds a loaded interstitial and stays null while nothing is loaded; it is reset to null when
    * loading fails and again as soon as the ad appears on screen.
    */
   private InterstitialAd mInterstitialAd;
   private AdData adData;
   DrawerLayout drawerLayout;
   private LinearLayout termsNav;
    /**
     * Builds the exit dialog from its layout but does not show it; onBackPressed does that later.
     * The No button dismisses the dialog only if it is visible, and AppUtils fills the dialog's
     * placeholder frame with an ad using the activity field.
     */
    public void showExitDialog()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_screen, null);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        exitDialog = dialogBuilder.create();
        CardView yesButton = view.findViewById(R.id.btn_yes);
        CardView noButton = view.findViewById(R.id.btn_no);
        FrameLayout adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes dismisses the dialog and closes this activity, which sits behind it.
                MainActivity.this.exitDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.this.exitDialog.isShowing()) {
                    MainActivity.this.exitDialog.dismiss();
                }
            }
        });
        AppUtils.loadAdInto(activity,adPlaceholder);
    }

    /**
     * Fetches the ad configuration list asynchronously for a fixed key and uses only the first
     * entry. An interstitial is requested only when that entry's status is 0. An unsuccessful,
     * null or empty response, a network failure or a failed ad load all leave mInterstitialAd
     * null, and that null is what later display calls receive.
     */
    public void loadAds()
    {
        AdsApi.getService().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdData>>() {
            @Override
            public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    MainActivity.this.adData = response.body().get(0);
                    if (MainActivity.this.adData.getAdStatus() == 0) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(MainActivity.this.activity, MainActivity.this.adData.getInterstitialId(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                MainActivity.this.mInterstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                MainActivity.this.mInterstitialAd = interstitialAd;
                                MainActivity.this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared once the ad is on screen, so the same ad object
                                        // is not passed to showInterstitial a second time.
                                        MainActivity.this.mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdData>> call, Throwable t) {
            }
        });
    }

    /**
     * Reuses the status screen's pager adapter with two pages: page 0 is the maker fragment and
     * page 1 the status fragment, an order onBackPressed depends on. Only the visible page is
     * resumed, and the offscreen limit of 1 keeps the other page alive, so both pages stay
     * instantiated.
     */
    private void setupViewPager(ViewPager viewPager) {
        WhatsappActivity.StatusPagerAdapter viewPagerAdapter = new WhatsappActivity.StatusPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPagerAdapter.addFragment(new JalvoMexFragment(), "Video Maker");
        viewPagerAdapter.addFragment(new VideoStatusFragment(), "Video Status");
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
    }
    /**
     * Copies a bundled asset to a file of the same name in the cache directory, replacing any
     * earlier copy. It moves 1024 bytes at a time until read returns -1. Any exception ends the
     * copy without notice, so a missing asset leaves no file, or only part of one, and the caller
     * is not told.
     */
    private void copyAssetToCache(String assetName) {
        try {
            InputStream inputStream = getAssets().open(assetName);
            FileOutputStream fileOutputStream = new FileOutputStream(getCacheDir() + "/" + assetName);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView, because every listener and setup step in onCreate reads these
     * fields.
     */
    private void findViews()
    {
        drawerLayout = findViewById(R.id.drawerLayoutHome);
        saveWhatsappButton = findViewById(R.id.save_wp);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        menuButton = findViewById(R.id.menu);
        myVideosNav = findViewById(R.id.ll_my_video_nav);
        shareAppNav = findViewById(R.id.ll_share_app);
        rateAppNav = findViewById(R.id.ll_rate_app);
        privacyNav = findViewById(R.id.ll_privacy_policy);
        termsNav = findViewById(R.id.ll_tc);
        dmcaNav = findViewById(R.id.ll_dmca);
    }

    private void setupTabs()
    {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Created in onCreate; onConfigurationChanged and onPostCreate both use it, and both run after
     * it exists.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
    }

    /**
     * The clicked view is ignored; the drawer always opens from the start edge.
     */
    private void openDrawer(final View view)
    {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Passes whatever interstitial is held at that moment, which is null if loading has not
     * finished or has failed, and opens the status screen in the same step.
     */
    private void openWhatsappStatus(View view)
    {
        AppUtils.showInterstitial(activity,mInterstitialAd);
        startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));
    }

    /**
     * When the drawer is closed and any tab other than index 1 is selected, back shows the exit
     * dialog instead of leaving. Otherwise it closes the drawer and returns the pager to page 0.
     * For example, back on the status page (index 1) switches to page 0, and a second back then
     * shows the dialog. Leaving happens only through the dialog's Yes button.
     */
    @Override
    public void onBackPressed() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START) && tabLayout.getSelectedTabPosition() != 1) {
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
            return;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        viewPager.setCurrentItem(0);
    }

    private void openMyVideos(View view) {
        startActivity(new Intent(activity, AlbumActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void rateApp(View view) {
        AppUtils.openRatePage(activity,getPackageName());
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The shared text is the share string followed directly by the package name; no separator is
     * added here.
     */
    private void shareApp(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        startActivity(Intent.createChooser(intent, "Share App..."));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openPrivacy(View view) {
        startActivity(new Intent(activity, PrivacyActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * PrivacyActivity checks only whether the key is present, so an empty value is enough to
     * select the page.
     */
    private void openDmca(View view) {
        startActivity(new Intent(activity, PrivacyActivity.class).putExtra("dmca", ""));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openTerms(View view) {
        startActivity(new Intent(activity, PrivacyActivity.class).putExtra("tc", ""));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the disclaimer only when the stored "first" flag is false. The flag is then set to
     * true right away, before the user answers, so later calls skip the dialog even if it was
     * never dismissed. The close icon forwards to the Yes button, so both dismiss it. onCreate
     * calls AppInitializer.init before this method reads the flag.
     */
    public void showDisclaimer() {
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialog);
        dialog.setContentView(R.layout.dialog_disclaimer);
        final TextView yesButton = dialog.findViewById(R.id.tv_yes);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesButton.performClick();
            }
        });
        // Shown only until the "first" flag has been stored
        if (!AppInitializer.getBoolean("first")) {
            dialog.show();
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AppInitializer.putBoolean("first",Boolean.TRUE);
    }

    /**
     * Keeps the drawer toggle in step with configuration changes; it needs mDrawerToggle to have
     * been created in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * findViews must run before the drawer toggle and any listener is set up, and setupTabs must
     * run before onBackPressed can read the tab selection. The exit dialog is built last and stays
     * hidden until back is pressed.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        loadAds();
        findViews();
        AppInitializer.init(this);
        mDrawerToggle = createDrawerToggle();
        menuButton.setOnClickListener(view -> openDrawer(view));
        saveWhatsappButton.setOnClickListener(view -> openWhatsappStatus(view));
        showDisclaimer();
        new AdManager(activity);
        AdManager.initialize();

        // Replaces the VM policy with an empty one
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Runs on every creation, so the cached copy is rewritten each time.
        copyAssetToCache("blankimage.jpg");

        setupTabs();

        myVideosNav.setOnClickListener(view -> openMyVideos(view));
        rateAppNav.setOnClickListener(view -> rateApp(view));
        shareAppNav.setOnClickListener(view -> shareApp(view));
        privacyNav.setOnClickListener(view -> openPrivacy(view));
        dmcaNav.setOnClickListener(view -> openDmca(view));
        termsNav.setOnClickListener(view -> openTerms(view));

        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after onCreate has restored state lets the toggle's indicator match whether the
        // drawer is open.
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
