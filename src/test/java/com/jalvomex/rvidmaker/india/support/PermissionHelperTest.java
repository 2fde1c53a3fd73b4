/*
 * Checks PermissionHelper against two Android versions. A fake launcher records what would be
 * asked for, the two storage permissions are granted, and the check is expected to fail at the
 * default SDK level but pass once SDK_INT is set to 32, where a request asks for exactly that
 * pair.
 */
package com.jalvomex.rvidmaker.india.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void upToAndroid12TheStoragePairIsCheckedAndAskedForAfterItTheMediaSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> asked = new ArrayList<>();
        // The fake launcher only records the requested permissions; unregister and getContract are
        // never used by this test.
        PermissionHelper helper = new PermissionHelper(activity, new ActivityResultLauncher<String[]>() {
            @Override
            public void launch(String[] input, ActivityOptionsCompat options) {
                asked.addAll(Arrays.asList(input));
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<String[], ?> getContract() {
                return null;
            }
        });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // At the default SDK level the two storage permissions are not enough, so the check must
        // return false.
        assertFalse(helper.checkPermissions());

        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API 32; setting the static field makes the helper take its older branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            assertTrue(helper.checkPermissions());
            helper.requestPermissions();
        } finally {
            // SDK_INT is a static field shared by later tests, so it is restored even if an
            // assertion throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked);
    }
}
