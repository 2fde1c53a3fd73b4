package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.store.SelectedVideoHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** Home, then "use now" on the grid's first template, as the user opens the preview. */
    private VideoPreviewActivity openFirstTemplate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView templates = main.findViewById(R.id.all_videos);
        // The grid loads off the main thread; the test polls until its adapter is set.
        StandInServer.waitFor(() -> templates.getAdapter() != null);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without a measured layout the grid binds no rows and the holder lookup at position 0
        // returns null.
        root.layout(0, 0, 1080, 1920);
        templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.useNow).performClick();
        Intent preview = started(main, VideoPreviewActivity.class);
        // assertSame requires the holder to keep the very item object from the adapter, not a
        // copy.
        assertSame(((VideoAdapter) templates.getAdapter()).items.get(0), SelectedVideoHolder.selectedVideo);
        return Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
    }

    /** The started activity of that class, if any; the others started meanwhile (the permission request) are passed over. */
    private static Intent started(Activity activity, Class<?> type) {
        // Drains the started-intent queue, so any skipped intent is consumed; intents with no
        // component, such as implicit ones, are passed over.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    private static boolean toastStartsWith(String text) {
        // getTextOfLatestToast is only read once some toast exists, so the check is false rather
        // than failing before the first toast.
        return ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text);
    }

    @Test
    public void aTemplatePlaysItsPreviewAndCreateDownloadsUnzipsAndOpensTheEditor() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        PlayerView player = preview.findViewById(R.id.exo_player_video_detail);
        assertEquals(server.root() + "media/birthday.mp4", player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        preview.findViewById(R.id.create_video).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(progress.findViewById(R.id.progress_download_video) != null);
        Intent[] editor = new Intent[1];
        // A one-element array holds the intent, since the lambda can only assign into an
        // effectively final local.
        StandInServer.waitFor(() -> (editor[0] = started(preview, VideoEditorActivity.class)) != null);
        File folder = new File(preview.getFilesDir(), "Cake Party");
        assertEquals(folder.getAbsolutePath(), editor[0].getStringExtra("filepath"));
        assertTrue(new File(folder, "python.json").isFile());
        // After unzipping, the zip file is deleted from the folder and the progress dialog is
        // closed.
        assertFalse(new File(folder, "Cake Party.zip").exists());
        assertFalse(progress.isShowing());

        // The folder is there now: the editor opens at once, with no download.
        preview.findViewById(R.id.create_video).performClick();
        assertEquals(folder.getAbsolutePath(), started(preview, VideoEditorActivity.class).getStringExtra("filepath"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void cancellingTheDownloadDeletesThePartialFolder() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        preview.findViewById(R.id.create_video).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and removes the folder at once.
        progress.findViewById(R.id.ll_cancel_download).performClick();
        assertFalse(progress.isShowing());
        File folder = new File(preview.getFilesDir(), "Cake Party");
        assertFalse(folder.exists());
        // The sleep and one more poll give the background download time to finish, showing it does
        // not recreate the folder or open the editor.
        Thread.sleep(1500);
        StandInServer.waitFor(() -> true);
        assertFalse(folder.exists());
        assertNull(started(preview, VideoEditorActivity.class));
    }

    @Test
    public void aFolderLeftByAnInterruptedDownloadIsDownloadedAgain() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        File folder = new File(preview.getFilesDir(), "Cake Party");
        folder.mkdirs();
        // Unlike a finished folder, this one holds only a two-byte stub zip, so the click
        // downloads the pack again.
        Files.write(new File(folder, "Cake Party.zip").toPath(), new byte[]{'P', 'K'});
        preview.findViewById(R.id.create_video).performClick();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progress_download_video);
        // A server that sends no length: the bar shows no share of it.
        preview.new DownloadCallback().onProgress(1, 512, 0);
        assertEquals(0, bar.getProgress());

        StandInServer.waitFor(() -> started(preview, VideoEditorActivity.class) != null);
        assertTrue(new File(folder, "python.json").isFile());
        assertFalse(new File(folder, "Cake Party.zip").exists());
    }

    @Test
    public void shareAndDownloadTakeThePreviewVideo() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        preview.findViewById(R.id.download).performClick();
        // The download runs in the background; the "Saved to" toast signals the file is in
        // WhatsappStatus under its URL's file name.
        StandInServer.waitFor(() -> toastStartsWith("Saved to"));
        assertTrue(new File(preview.getExternalFilesDir(null), "WhatsappStatus/birthday.mp4").isFile());

        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's stream Uri names the preview clip.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("birthday.mp4"));
    }

    @Test
    public void aReportNeedsAReasonAndTheServerRecordsIt() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        preview.findViewById(R.id.ivReport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.submit).performClick();
        // Submitting with no reason keeps the dialog open and only shows a toast.
        assertEquals("Please Select Report Reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        ((RadioButton) report.findViewById(R.id.copyright)).setChecked(true);
        ((EditText) report.findViewById(R.id.textcMessage)).setText("not ours");
        report.findViewById(R.id.submit).performClick();
        assertFalse(report.isShowing());
        // With a reason and message the dialog closes at once; the "Thank you" toast follows the
        // server's reply.
        StandInServer.waitFor(() -> toastStartsWith("Thank you"));
    }

    @Test
    public void zipEntriesOutsideTheFolderAreRefused() throws Exception {
        VideoPreviewActivity preview = openFirstTemplate();
        File folder = new File(preview.getFilesDir(), "Cake Party");
        folder.mkdirs();
        File zip = new File(folder, "Cake Party.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A zip whose only entry climbs out of the folder with "../".
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        try {
            // unzipAndOpen must throw an IOException naming the entry rather than write it.
            preview.unzipAndOpen(zip, folder);
            fail("an entry outside the folder was extracted");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("../evil.txt"));
        }
        assertFalse(new File(preview.getFilesDir().getParentFile(), "evil.txt").exists());
        // A refused pack must not open the editor.
        assertNull(started(preview, VideoEditorActivity.class));
    }
}
