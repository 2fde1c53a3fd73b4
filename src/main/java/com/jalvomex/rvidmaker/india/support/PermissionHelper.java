/*
 * Checks and requests the runtime permissions for media access, choosing the set by Android
 * version. Devices above S_V2 (API 33 and later) need READ_MEDIA_IMAGES, READ_MEDIA_AUDIO,
 * READ_MEDIA_VIDEO and POST_NOTIFICATIONS, and older devices need READ_EXTERNAL_STORAGE and
 * WRITE_EXTERNAL_STORAGE. The caller supplies the activity used for checks and a launcher that is
 * already registered. requestPermissions only starts the request, and the results go to the
 * launcher's own callback, not back into this class. To learn the new grant state, call
 * checkPermissions again after that callback.
 */
package com.jalvomex.rvidmaker.india.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    Activity activity;
    ActivityResultLauncher<String[]> permissionLauncher;

    public PermissionHelper(Activity activity, ActivityResultLauncher<String[]> permissionLauncher) {
        this.activity = activity;
        this.permissionLauncher = permissionLauncher;
    }

    public boolean checkPermissions() {
        // The flag starts true and becomes false if any single required permission is missing, so
        // the result is true only when every one is granted.
        boolean hasPermission = true;
        // Above S_V2, the media and notification permissions take the place of external storage.
        // This condition must match the one in requestPermissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // For example, on API 33 with images, audio and video granted but notifications
            // denied, this condition is true and the method returns false.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_AUDIO") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_VIDEO") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            return  hasPermission;
        } else {
            // For example, on API 30 with READ_EXTERNAL_STORAGE granted but WRITE_EXTERNAL_STORAGE
            // not granted, this condition is true and the result is false.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
            return hasPermission;
        }
    }

    public void requestPermissions() {
        String[] permissionRequest;
        // This version test must stay in step with the one in checkPermissions, so that the
        // permissions requested are the ones later checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            permissionRequest = new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.POST_NOTIFICATIONS",
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        } else {
            permissionRequest = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        // launch returns at once without waiting for the user, and it asks for all listed
        // permissions in one request.
        permissionLauncher.launch(permissionRequest);
    }
}
