/*
 * Sets up process-wide services when the app starts: ad SDKs, push notifications, the downloader,
 * and one shared ExoPlayer disk cache held in static fields. onCreate starts each library in turn
 * and registers a handler that sends a tapped notification to a web link, a category search or the
 * main screen. It then builds the cache only if none exists yet in this process. If that cache
 * already reports more space than the 20 MiB limit, the whole cache directory is wiped.
 */
package com.jalvomex.rvidmaker.india;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.jalvomex.rvidmaker.india.activity.MainActivity;
import com.jalvomex.rvidmaker.india.activity.SearchActivity;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.AdsUtils.AppOpenManager;

import com.downloader.PRDownloader;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * 20971520 bytes is 20 × 1024 × 1024, i.e. 20 MiB. It is used both as the LRU evictor's limit
     * and as the wipe threshold.
     */
    public static Long maxCacheSize = 20971520L;
    public static SimpleCache simpleCache;
    public static LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public static ExoDatabaseProvider databaseProvider = null;
    public Context context;

    /**
     * Deletes depth-first. A directory is removed only after all its children, and the first child
     * that fails stops the walk with false. A null path, or one that is neither file nor
     * directory, also gives false.
     */
    public boolean deleteRecursive(File file) {

        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(file, children[i]))) {
                    return false;
                }
            }
            return file.delete();
        }
        if (file != null && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Exceptions from the delete are only printed. Finalization and garbage collection are then
     * requested whether or not deletion worked.
     */
    public void clearCache() {
        try {

            deleteRecursive(getCacheDir());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        new AppOpenManager(this, "");
        AppSetup.initialize(this);

        e.h.d.c_2.m(context);
        PRDownloader.initialize(getApplicationContext());

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new NotificationOpenedHandler());
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        AudienceNetworkAds.initialize(context);

        MobileAds.initialize(context, initializationStatus -> {});

        // The Mobile Ads SDK serves test ads to devices with these IDs.
        List<String> testDeviceIds = Arrays.asList("51B01A240E8817B1A1B4661B2F2A3078", "FBA5AEAC9F51E438CF8EAA7CB369348A");
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(configurationBuilder.build());


        try {
            context = this;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        e.h.d.c_2.m(this);
        // The null checks keep the static cache objects from being rebuilt if onCreate runs again
        // in the same process. ExoPlayer does not allow two SimpleCache instances on one folder.
        if (cacheEvictor == null) {
            cacheEvictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        }
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        if (simpleCache == null) {
            simpleCache = new SimpleCache(getCacheDir(), cacheEvictor, databaseProvider);
            // Cache has grown past its limit: wipe the cache directory
            if (simpleCache.getCacheSpace() > maxCacheSize) {
                clearCache();
            }
        }

    }

    /**
     * Routing order: a body containing "http" wins, then a non-empty "catName" in the extra data,
     * then the main screen. With no such body and no extra data, nothing is started.
     */
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            OSNotificationPayload payload = result.notification.payload;
            String fullMessage = payload.body;

            JSONObject customData = payload.additionalData;

            if (fullMessage != null && (fullMessage.isEmpty() == false) && (fullMessage.contains("http"))) {


                // The whole body text is parsed as the URI, not just the link part.
                Uri uri = Uri.parse(fullMessage);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "text/plain");
                // NEW_TASK is needed because startActivity is called from the Application context,
                // not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            } else if (customData != null) {
                // optString gives an empty string for a missing key, so a missing category falls
                // through to the MainActivity branch.
                String categoryName = customData.optString("catName");
                if (categoryName != null && (categoryName.isEmpty() == false)) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("tag_search", categoryName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Together with NEW_TASK, CLEAR_TASK clears the target task before the search
                    // screen opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("notify", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("notify", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

        }
    }


}
