/*
 * Checks the My videos screen. Files are written straight into the app's ExportedVideos folder.
 * The screen is reached by clicking the drawer item in a real MainActivity, then starting the
 * intent that click produced. The grid's adapter shows which files were accepted. One test covers
 * a filled list with an ad slot and opening a video; the other covers a folder holding nothing the
 * screen accepts.
 */
package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes size zero bytes. Only the name, the length and whether the entry is a file matter
     * here: 1024 bytes is rejected and 2048 accepted.
     */
    private File exported(String name, int size) throws Exception {
        File file = new File(AppUtils.getFolderPath(app, "ExportedVideos"), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** My videos, opened from the drawer. */
    private AlbumActivity openFromTheDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_my_video_nav).performClick();
        Intent myVideos = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), myVideos.getComponent().getClassName());
        // Starting AlbumActivity from the captured intent keeps any extras the drawer click put on
        // it.
        return Robolectric.buildActivity(AlbumActivity.class, myVideos).setup().get();
    }

    @Test
    public void myVideosShowsTheExportedVideosWithAnAdSlotAndOpensOne() throws Exception {
        List<String> videos = List.of(exported("video_1.mp4", 2048).getPath(), exported("video_2.mp4", 2048).getPath(),
                exported("video_3.mp4", 2048).getPath());
        AlbumActivity album = openFromTheDrawer();
        RecyclerView grid = album.findViewById(R.id.video_list);
        // Three videos give four items, the fourth being the ad slot. The second assertion pins
        // that slot at position 2 through its view type 0, so the videos sit at 0, 1 and 3.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(2));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), opened.getComponent().getClassName());
        // The listing order of the files is not fixed, so the test checks only that the videourl
        // extra is one of the three paths written.
        assertTrue(videos.contains(opened.getStringExtra("videourl")));
    }

    @Test
    public void onlyMp4FilesOverOneKibibyteAreVideosAndNoneShowsTheToast() throws Exception {
        // Three entries each fail one rule: exactly 1024 bytes is not over one KiB, .txt is not
        // mp4, and a directory named .mp4 is not a file. With nothing accepted, the toast shows
        // and no adapter is ever set.
        exported("tiny.mp4", 1024);
        exported("notes.txt", 2048);
        new File(AppUtils.getFolderPath(app, "ExportedVideos"), "folder.mp4").mkdirs();
        AlbumActivity album = openFromTheDrawer();
        assertEquals("No Any Creation Found.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) album.findViewById(R.id.video_list)).getAdapter());
    }
}
