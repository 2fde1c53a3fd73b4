package com.jalvomex.rvidmaker.india.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvomex.rvidmaker.india.model.AdItem;

import java.io.File;

/**
 * Helpers the screens share: network state, the device id the status server counts by, the app's
 * folders, store pages, sharing to WhatsApp and the ad settings from the server.
 */
public class AppUtils {

    /**
     * Status and search lists put an ad slot where position % adInterval == adPosition. The server's
     * ad settings replace these defaults.
     */
    public static int adInterval = 5;
    /**
     * With the defaults, positions 2, 7, 12 and so on are ad slots.
     */
    public static int adPosition = 2;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "granted", "denied" while the system may still ask again, or "blocked" once it won't.
     */
    public static String getPermissionStatus(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // The rationale check is also false before the first request, so a permission never asked
        // for reads as "blocked".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? "denied" : "blocked";
    }

    /** Full screen without a title, before the content view is set. */
    public static void setupActivity(Activity activity) {
        // requestWindowFeature throws if called after setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The store app's page for the package, or the web page when no store app is there. */
    public static void openAppInStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** The app's own folder of that name in its external files; callers create it when needed. */
    public static String getFolderPath(Context context, String folderName) {
        // Files here need no storage permission and are removed when the app is uninstalled.
        return new File(context.getExternalFilesDir(null), folderName).getPath();
    }

    /** Keeps the server's ad units and native-ad spacing where AdHelper, AdManager and the lists read them. */
    public static void saveAdData(Context context, AdItem adItem) {
        AppSetup prefs = new AppSetup(context);
        prefs.saveString("BANNER_AD_ID", adItem.getAdmobBanner());
        prefs.saveString("NATIVE_AD_ID", adItem.getAdmobNative());
        prefs.saveString("INTER_AD_ID", adItem.getAdmobInter());
        // Readers must use these exact keys. "rewardAd" and "native_ad_click" do not follow the
        // naming of the ad id keys.
        prefs.saveString("rewardAd", adItem.getAdmobReward());
        prefs.saveInt("native_ad_click", adItem.getNativeAfterItem());
    }

    public static void showInterstitialAd(Activity activity, InterstitialAd interstitialAd) {
        // Null means no ad is loaded. Nothing is shown, and nothing else runs in its place.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /** Sends the file to WhatsApp through the app's FileProvider; a toast when WhatsApp is missing. */
    public static void shareVideoToWhatsapp(Activity activity, String path, boolean isVideo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        // The package restricts the share to WhatsApp. Without WhatsApp, startActivity throws and
        // the catch below shows a toast.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "rvidmaker.com.provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Please Install WhatsApp", Toast.LENGTH_LONG).show();
        }
    }
}
