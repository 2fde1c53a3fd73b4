/*
 * Robolectric tests for the status-saver screens. Each test writes small files with chosen
 * modification times into the device's .Statuses folder and into the app's saved folder, then
 * builds the activities and checks their tabs, list sizes and the intents they start. The static
 * write helper is also imported by WhatsappStatusListsTest, and list finds a tab's RecyclerView by
 * its exact fragment class. The first test goes from MainActivity's save button through
 * WhatsappActivity to FullViewActivity and ends at the video viewer intent. The second test starts
 * WhatsappActivity directly and plays a saved video.
 */
package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.screens.StatusFragment;
import com.jalvomex.rvidmaker.india.screens.WhatsappStatusFragment;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class WhatsappActivityTest {

    /**
     * As a JUnit rule the server is set up and torn down around each test, although neither test
     * here calls it directly.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** A small file in the folder (made if missing), last modified at the given time. */
    public static File write(File folder, String name, long modified) throws IOException {
        // Files.write does not create parent folders, so the folder must exist first; mkdirs does
        // nothing when it is already there.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The time is in milliseconds and sets the newest-first order the lists are checked
        // against, so 3_000_000 sorts ahead of 2_000_000.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Returns the file list of the fragment whose class is exactly tab; a subclass does not match
     * because getClass() is compared.
     */
    private static RecyclerView list(WhatsappActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // requireView throws if the fragment has no view yet, so this only works after the
            // activity has been set up.
            if (fragment.getClass() == tab) return fragment.requireView().findViewById(R.id.rv_fileList);
        }
        throw new AssertionError(tab.getSimpleName() + " is not there");
    }

    @Test
    public void theSaveButtonOpensTheStatusAndSavedTabsAndAStatusOpensFullScreenWithPlayForVideos() throws IOException {
        // The three times put the files in the order morning, clip, evening, newest first, so the
        // video sits at adapter position 1 between two images.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        write(statuses, "morning.jpg", 3_000_000);
        File clip = write(statuses, "clip.mp4", 2_000_000);
        write(statuses, "evening.jpg", 1_000_000);
        // One saved video is placed in the app's own folder so that the Saved tab shows exactly
        // one item.
        write(new File(AppUtils.getFolderPath(RuntimeEnvironment.getApplication(), "WhatsappStatus")), "kept.mp4", 1_000_000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything started during setup, so the next started activity read below is the one
        // the save button opened.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.save_wp).performClick();
        // WhatsappActivity is built from the intent the button actually started, which checks the
        // button's target.
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Status", tabs.getTabAt(0).getText());
        assertEquals("Saved", tabs.getTabAt(1).getText());
        RecyclerView status = list(activity, StatusFragment.class);
        assertEquals(3, status.getAdapter().getItemCount());
        assertEquals(1, list(activity, WhatsappStatusFragment.class).getAdapter().getItemCount());

        // Position 1 is clip.mp4, so the full view should open on that video.
        status.findViewHolderForAdapterPosition(1).itemView.performClick();
        FullViewActivity fullView = Robolectric.buildActivity(FullViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = fullView.findViewById(R.id.vp_fullView);
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen; the
            // others are the image neighbours, whose play icon must be gone.
            boolean current = page.getLeft() == pager.getScrollX();
            assertEquals(current ? View.VISIBLE : View.GONE, page.findViewById(R.id.im_vpPlay).getVisibility());
            if (current) page.findViewById(R.id.im_vpPlay).performClick();
        }
        Intent play = shadowOf(fullView).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The viewer receives a content URI from the provider authority instead of a file path,
        // together with a read grant.
        assertEquals(FileProvider.getUriForFile(fullView, "rvidmaker.com.provider", clip), play.getData());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("video/*", play.getType());
    }

    @Test
    public void aSavedVideosPlayIconOpensItInAViewerThroughTheFileProvider() throws IOException {
        File kept = write(new File(AppUtils.getFolderPath(RuntimeEnvironment.getApplication(), "WhatsappStatus")), "kept.mp4", 1_000_000);
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        // Position 0 is kept.mp4, the only file in the saved folder, and its play icon is tapped
        // directly.
        list(activity, WhatsappStatusFragment.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "rvidmaker.com.provider", kept), play.getData());
        assertEquals("video/*", play.getType());
        // Masking with the flag checks only the read-grant bit and ignores any other flags on the
        // intent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
