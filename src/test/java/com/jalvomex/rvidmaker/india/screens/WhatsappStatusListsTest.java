/*
 * Checks that the Status and Saved tabs list only image and video files, newest first, and that
 * the Status tab combines both .Statuses folder locations under external storage.
 */
package com.jalvomex.rvidmaker.india.screens;

import static com.jalvomex.rvidmaker.india.activity.WhatsappActivityTest.write;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.jalvomex.rvidmaker.india.activity.WhatsappActivity;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusListsTest {

    /**
     * Reduces files to their names so the lists can be compared by content.
     */
    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        return names;
    }

    @Test
    public void onlyImagesAndVideosAreListedNewestFirstFromBothWhatsappFoldersAndTheSavedFolder() throws IOException {
        File saved = new File(AppUtils.getFolderPath(RuntimeEnvironment.getApplication(), "WhatsappStatus"));
        // notes.txt has the newest time but must not appear, and the others order new.mp4,
        // mid.png, old.jpg.
        write(saved, "old.jpg", 1_000_000);
        write(saved, "new.mp4", 3_000_000);
        write(saved, "notes.txt", 4_000_000);
        write(saved, "mid.png", 2_000_000);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "WhatsApp/Media/.Statuses"), "older.jpg", 1_000_000);
        // .nomedia is the newest file in its folder, yet it is expected to be left out.
        write(new File(root, "WhatsApp/Media/.Statuses"), ".nomedia", 5_000_000);
        // This second location supplies newer.mp4 at 2_000_000, which sorts ahead of older.jpg at
        // 1_000_000 from the first folder.
        write(new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"), "newer.mp4", 2_000_000);

        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        List<String> status = null, kept = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StatusFragment) status = names(((StatusFragment) fragment).files);
            // The exact-class check matches only WhatsappStatusFragment itself, never a subclass.
            if (fragment.getClass() == WhatsappStatusFragment.class) kept = names(((WhatsappStatusFragment) fragment).files);
        }
        assertEquals(Arrays.asList("newer.mp4", "older.jpg"), status);
        assertEquals(Arrays.asList("new.mp4", "mid.png", "old.jpg"), kept);
    }
}
