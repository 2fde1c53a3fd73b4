/*
 * Runs the app's home screen: a drawer of navigation links, two tabs for the video maker and video
 * status pages, and a button that shows an interstitial ad before opening WhatsappActivity.
 * onCreate wires everything in a fixed order. It requests permissions, shows the disclaimer only
 * while the "first" flag is unset, and copies a bundled image into the cache. It also prepares the
 * exit dialog, which the back button shows later. The activity field, set early in onCreate, is
 * shared by the permission callback, the dialogs and the navigation handlers.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.screens.HomeFragment;
import com.jalvomex.rvidmaker.india.screens.VideoStatusFragment;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.support.PermissionHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rvidmaker.com.R;

public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    Activity activity;

    private ViewPager viewPager;
    private ActionBarDrawerToggle drawerToggle;

    private ImageView menuButton;
    private ImageView saveWhatsappButton;

    private TabLayout tabLayout;

    Dialog exitDialog;

    private LinearLayout myVideosNav;
    private LinearLayout shareAppNav;
    private LinearLayout rateAppNav;
    private LinearLayout privacyNav;
    private LinearLayout termsNav;
    private LinearLayout dmcaNav;

    private AlertDialog.Builder exitDialogBuilder;

    private AdManager interstitialAds;
    
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires. Each denied permission is mapped to a status string, and the settings
     * dialog appears only if at least one is "blocked". Plain denials are ignored here.
     */
    private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @Override
        public void onActivityResult(Map<String, Boolean> results) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : results.keySet()) {
                if (!results.get(permission)) {
                    deniedPermissions.add(AppUtils.getPermissionStatus(activity, permission));
                }
            }
            if (deniedPermissions.contains("blocked")) {
                showPermissionDialog();
            }
        }
    });

    private void onDmcaClicked(View view) {
        // The DMCA, terms and privacy links all open PrivacyActivity and differ only by the
        // extra's key, whose value is empty.
        startActivity(new Intent(activity, PrivacyActivity.class).putExtra("dmca", ""));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void onTermsClicked(View view) {
        startActivity(new Intent(activity, PrivacyActivity.class).putExtra("tc", ""));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int which) {
        openAppSettings();
        dialog.dismiss();
    }

    /**
     * Opens the system details page for this app's own package, where the user can grant the
     * permissions by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(this, this.drawerLayout, R.string.open,  R.string.close);
    }

    private void setupViewPager(ViewPager viewPager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible fragment reaches the
        // resumed state. Index 0 is Video Maker and index 1 is Video Status, an order that
        // onBackPressed depends on.
        WhatsappActivity.TabPagerAdapter adapter = new WhatsappActivity.TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new HomeFragment(), "Video Maker");
        adapter.addFragment(new VideoStatusFragment(), "Video Status");
        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, the page not on screen is kept alive rather than
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(1);
    }

    private void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Permissions Required");
        dialogBuilder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");
        dialogBuilder.setPositiveButton("Open Settings", (dialog, which) -> onOpenSettingsClicked(dialog, which));
        dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        dialogBuilder.show();
    }


    /**
     * Copies the asset into the cache directory under the same name, 1024 bytes at a time. Any
     * exception is swallowed, so a missing asset simply leaves no file and reports nothing.
     */
    private void copyAssetToCache(String name) {
        try {
            InputStream is = this.getAssets().open(name);
            String internalPath = String.valueOf(this.getCacheDir());
            FileOutputStream os = new FileOutputStream(internalPath + "/" + name);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
        }
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayoutHome);
        saveWhatsappButton = findViewById(R.id.save_wp);
        tabLayout= findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        menuButton=findViewById(R.id.menu);
        myVideosNav= findViewById(R.id.ll_my_video_nav);
        shareAppNav= findViewById(R.id.ll_share_app);
        rateAppNav= findViewById(R.id.ll_rate_app);
        privacyNav=findViewById(R.id.ll_privacy_policy);
        termsNav=findViewById(R.id.ll_tc);
        dmcaNav=findViewById(R.id.ll_dmca);
    }

    private void setupTabs(){
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onMenuClicked(View view) {
        drawerLayout.openDrawer(GravityCompat.START);

    }

    private void onSaveWhatsappClicked(View view) {
      // Navigation happens only inside the completion callback, so the new screen opens after the
      // ad flow finishes.
      interstitialAds.showAd(new AdManager.AdCallback() {
          @Override
          public void onComplete() {
              startActivity(new Intent(getApplicationContext(), WhatsappActivity.class));

          }
      });

    }
    
    private void onMyVideosClicked(View view) {
        startActivity(new Intent(activity, AlbumActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }
    


    private void onRateAppClicked(View view) {
        AppUtils.openAppInStore(activity, getPackageName());
        drawerLayout.closeDrawer(GravityCompat.START);
    }
    
    private void onShareAppClicked(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the share string followed directly by the package name, with no
        // separator added here.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share App..."));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void onPrivacyClicked(View view) {
        startActivity(new Intent(activity, PrivacyActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds the disclaimer dialog but shows it only while the "first" flag is false. The close
     * icon forwards to the yes button, so both routes just dismiss the dialog.
     */
    public void showDisclaimerDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialog);
        dialog.setContentView(R.layout.dialog_disclaimer);
        TextView yes = dialog.findViewById(R.id.tv_yes);
        ImageView cancel = dialog.findViewById(R.id.iv_close);
        if (!AppSetup.getBooleanValue("first")) {
            dialog.show();
        }
        cancel.setOnClickListener(v -> yes.performClick());

        yes.setOnClickListener(v -> dialog.dismiss());

        // The flag is set right after the show call, without waiting for the user to dismiss the
        // dialog.
        AppSetup.setBoolean("first", Boolean.TRUE);
    }

    /**
     * Only builds the exit dialog and stores it in exitDialog; showing it is left to
     * onBackPressed. Yes finishes the activity and No dismisses the dialog. A native ad is loaded
     * into the placeholder, with the shimmer view passed along for the loading state.
     */
    public void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_screen, null);

        exitDialogBuilder = new AlertDialog.Builder(this);

        exitDialogBuilder.setView(view);

        exitDialog = exitDialogBuilder.create();

        CardView btnYes = view.findViewById(R.id.btn_yes);
        CardView btnNo = view.findViewById(R.id.btn_no);
        FrameLayout adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
        ShimmerFrameLayout shimmerContainer = view.findViewById(R.id.shimmer);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        });

        AdHelper adHelper = new AdHelper(activity);
        adHelper.loadNativeAd(activity, adPlaceholder,  shimmerContainer);

    }

    @Override
    public void onBackPressed() {
        // On the first tab with the drawer closed, back shows the prepared exit dialog. Otherwise
        // it closes the drawer and returns to tab 0. The activity is never finished here directly,
        // only through the dialog's yes button.
        if (!this.drawerLayout.isDrawerOpen(GravityCompat.START) && this.tabLayout.getSelectedTabPosition() != 1) {
            if (this.exitDialog != null && !this.exitDialog.isShowing()) {
                this.exitDialog.show();
            }
        } else {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            this.viewPager.setCurrentItem(0);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the drawer toggle's indicator stays correct after rotation or other
        // configuration changes.
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
        // Assigned before anything else uses it, because the dialogs, the permission callback and
        // the navigation handlers all read this field.
        activity= MainActivity.this;
        interstitialAds=AdManager.getInstance(this);
        bindViews();
        // Initialized before showDisclaimerDialog reads and writes its "first" flag.
        AppSetup.initialize(this);
        // Created here because onPostCreate and onConfigurationChanged both call into it and would
        // fail on a null toggle.
        this.drawerToggle = createDrawerToggle();
        this.menuButton.setOnClickListener((v) -> onMenuClicked(v));
        this.saveWhatsappButton.setOnClickListener((v) -> onSaveWhatsappClicked(v));
        showDisclaimerDialog();

        // Permissions are requested only when the check fails. The result arrives asynchronously
        // in permissionLauncher's callback.
        PermissionHelper permissionHelper = new PermissionHelper(this,  permissionLauncher);

        if (!permissionHelper.checkPermissions()) {
            permissionHelper.requestPermissions();
        }

        // Installs a VM policy built with no detections, replacing any earlier one, so no VM-level
        // StrictMode checks apply from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        copyAssetToCache("blankimage.jpg");
        setupTabs();

        myVideosNav.setOnClickListener((v) -> onMyVideosClicked(v));
        rateAppNav.setOnClickListener((v) -> onRateAppClicked(v));
        shareAppNav.setOnClickListener((v) -> onShareAppClicked(v));
        privacyNav.setOnClickListener((v) -> onPrivacyClicked(v));
        dmcaNav.setOnClickListener((v) -> onDmcaClicked(v));
        termsNav.setOnClickListener((v) -> onTermsClicked(v));

        // Runs last so that the exit dialog exists before the user can press back.
        showExitDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restoration so the toggle shows the drawer's actual open or closed
        // state.
        this.drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
