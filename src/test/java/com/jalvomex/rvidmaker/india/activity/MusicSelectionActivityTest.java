package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.rvidmaker.india.Media;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.adapter.OfflineSongAdapter;
import com.jalvomex.rvidmaker.india.adapter.OnlineSongAdapter;
import com.jalvomex.rvidmaker.india.model.Song;
import com.jalvomex.rvidmaker.india.screens.OfflineSongsFragment;
import com.jalvomex.rvidmaker.india.screens.OnlineSongsFragment;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectionActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * extraAudioPath is static and outlives the activity. Resetting it keeps a later test from
     * passing on an earlier test's file.
     */
    @After
    public void forgetTheChosenAudio() {
        VideoEditorActivity.extraAudioPath = null;
    }

    /**
     * A song on the device as MediaStore lists it (duration in ms, null: unknown), its file the
     * content given (default: the server's 2.16-second song), known to the player as that long.
     */
    private void deviceSong(String name, Integer duration, File content) throws Exception {
        // A null DURATION stores an unknown length. A song is listed only if it is flagged as
        // music.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name + ".mp3");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The DATA column holds the file path Robolectric assigned to the new row. The audio is
        // copied there so the app finds a real file to play and trim.
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        // The default song path is relative to the working directory the tests run in.
        Files.copy((content != null ? content : new File("stubs/server-data/media/song-tone.mp3")).toPath(), file.toPath());
        // The second MediaInfo argument is the preparation delay, here none. An unknown duration
        // registers 2160 ms, the length of the default song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration == null ? 2160 : duration, 0));
    }

    /** Where the online song "Soft Tone" is kept once downloaded: its name and its URL's hash. */
    private File softToneDownload() {
        String url = server.root() + "media/song-tone.mp3";
        return new File(AppUtils.getFolderPath(app, ".music"), "Soft Tone_" + Integer.toHexString(url.hashCode()) + ".mp3");
    }

    /** The music screen the editor opens for a 2-second template. */
    private static MusicSelectionActivity open() {
        // The duration extra is the string "2", in seconds.
        return Robolectric.buildActivity(MusicSelectionActivity.class, new Intent().putExtra("duration", "2")).setup().get();
    }

    /**
     * The tab's fragment is found by type, so this does not depend on the pager's order.
     */
    private static RecyclerView list(MusicSelectionActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.rv_songlist);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Each poll also moves the main looper's clock 50 ms, so delayed posts and progress ticks come
     * due while network callbacks arrive.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        StandInServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static List<String> titles(RecyclerView list) throws Exception {
        // Waits until every item is laid out as a child, so reading the children gives every
        // title. This holds only while the whole list fits on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_song_title)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Idling first lets layout from the last click finish; findViewHolderForAdapterPosition
        // finds only laid-out rows. An id of 0 means the row itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** The user taps "use", then the trimmed file comes back to the editor. */
    private static String use(MusicSelectionActivity activity, RecyclerView list, int position) throws Exception {
        row(list, position, R.id.cv_use_music).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return VideoEditorActivity.extraAudioPath;
    }

    @Test
    public void deviceMusicLongEnoughPlaysPausesAndIsUsedForTheTemplatesDuration() throws Exception {
        // Blip, at 1500 ms, is shorter than the 2 s template and is left out. Tone, at 2160 ms, is
        // listed under its display name with the .mp3 extension.
        deviceSong("Tone", 2160, null);
        deviceSong("Blip", 1500, null);
        MusicSelectionActivity activity = open();
        RecyclerView list = list(activity, OfflineSongsFragment.class);
        assertEquals(List.of("Tone.mp3"), titles(list));
        OfflineSongAdapter adapter = (OfflineSongAdapter) list.getAdapter();

        // The first tap plays. The use button appears during playback, and a second tap on the
        // same row pauses.
        row(list, 0, 0).performClick();
        assertTrue(adapter.player.isPlaying());
        waitFor(() -> row(list, 0, R.id.cv_use_music).getVisibility() == View.VISIBLE);
        row(list, 0, 0).performClick();
        assertFalse(adapter.player.isPlaying());

        // A 2.16 s song used for a 2 s template comes back cut to 2 s, within 0.1 s.
        assertEquals(2.0, Media.duration(use(activity, list, 0)), 0.1);
    }

    @Test
    public void onlineMusicIsDownloadedOnceIntoTheMusicFolder() throws Exception {
        MusicSelectionActivity activity = open();
        RecyclerView list = list(activity, OnlineSongsFragment.class);
        assertEquals(List.of("Soft Tone", "Beat"), titles(list));
        OnlineSongAdapter adapter = (OnlineSongAdapter) list.getAdapter();
        String url = server.root() + "media/song-tone.mp3";
        // The player streams from the URL, so the URL itself is registered with its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2160, 0));

        row(list, 0, 0).performClick();
        // The toast appears at once because preparing the stream is asynchronous; playback starts
        // only later.
        assertEquals("Preparing, Please Wait", ShadowToast.getTextOfLatestToast());
        waitFor(() -> adapter.player.isPlaying());
        row(list, 0, 0).performClick();
        assertFalse(adapter.player.isPlaying());

        assertEquals(2.0, Media.duration(use(activity, list, 0)), 0.1);
        // Use downloaded the song to this file. Its modification time is set to 1000 as a marker:
        // if the second session rewrote the file, the marker would be lost.
        File download = softToneDownload();
        assertTrue(download.setLastModified(1000));

        MusicSelectionActivity again = open();
        RecyclerView list2 = list(again, OnlineSongsFragment.class);
        titles(list2);
        row(list2, 0, 0).performClick();
        waitFor(() -> ((OnlineSongAdapter) list2.getAdapter()).player.isPlaying());
        assertEquals(2.0, Media.duration(use(again, list2, 0)), 0.1);
        assertEquals(1000, download.lastModified());
    }

    /**
     * All three events share one timestamp, and y = 10 falls inside the 40-pixel-high bar.
     */
    private static void drag(View bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void aLongSongIsCutToTheRangeChosenInTheTrimDialog() throws Exception {
        // A real 52 s sine tone at 8 kHz and 8 kbit/s, matching the 52000 ms given to MediaStore.
        // The trim must have real audio to cut.
        deviceSong("Long", 52000, Media.make(new File(app.getCacheDir(), "long.mp3"), "sine=d=52", "-ar", "8000", "-b:a", "8k"));
        MusicSelectionActivity activity = open();
        RecyclerView list = list(activity, OfflineSongsFragment.class);
        titles(list);
        row(list, 0, 0).performClick();

        // A song longer than the template opens the trim dialog instead of returning at once.
        row(list, 0, R.id.cv_use_music).performClick();
        Dialog trim = ShadowDialog.getLatestDialog();
        assertTrue(trim.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the preview stops at the selected end, 2 s
        assertFalse(((OfflineSongAdapter) list.getAdapter()).player.isPlaying());
        View bar = trim.findViewById(R.id.crystalRangeSeekbar);
        bar.layout(0, 0, 520, 40); // 100 ms a pixel: the upper end to 15.5 s, then the lower one to 10.5 s
        drag(bar, 520, 155);
        drag(bar, 0, 105);
        trim.findViewById(R.id.ok_trim).performClick();
        waitFor(activity::isFinishing);
        // The range kept is 15.5 − 10.5 = 5.0 s, checked within 0.2 s.
        assertEquals(5.0, Media.duration(VideoEditorActivity.extraAudioPath), 0.2);

        OfflineSongAdapter offline = (OfflineSongAdapter) list.getAdapter();
        OnlineSongAdapter online = new OnlineSongAdapter(activity, new ArrayList<>(), new MediaPlayer(), 2000);
        // Both adapters format 75500 ms, that is 75.5 s, as 00:01:15: one minute fifteen, with the
        // half second dropped.
        for (String formatted : new String[]{offline.formatTime(75500), online.formatTime(75500)}) {
            assertEquals("00:01:15", formatted);
        }
    }

    @Test
    public void anOnlinePreviewStopsAtTheTrimEndAndAFailedTrimOrDownloadIsShown() throws Exception {
        // Text sits where Soft Tone's download would be kept. The previous test shows an existing
        // file is reused, so the trim runs on this text and fails.
        File notAudio = softToneDownload();
        notAudio.getParentFile().mkdirs();
        Files.writeString(notAudio.toPath(), "not audio");
        MusicSelectionActivity activity = open();
        RecyclerView list = list(activity, OnlineSongsFragment.class);
        titles(list);
        OnlineSongAdapter adapter = (OnlineSongAdapter) list.getAdapter();
        // Soft Tone is registered as 52 s so that use opens the trim dialog; Beat is registered as
        // 2 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.root() + "media/song-tone.mp3"), new ShadowMediaPlayer.MediaInfo(52000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.root() + "media/song-beat.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));

        // Beat plays and is paused. Tapping Soft Tone then releases that paused player, putting it
        // in the END state, and the adapter plays through a new one.
        row(list, 1, 0).performClick();
        waitFor(() -> adapter.player.isPlaying());
        MediaPlayer paused = adapter.player;
        row(list, 1, 0).performClick();
        row(list, 0, 0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        waitFor(() -> adapter.player.isPlaying());

        row(list, 0, R.id.cv_use_music).performClick();
        Dialog trim = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500)); // the preview stops at the selected end, 2 s
        assertFalse(adapter.player.isPlaying());
        trim.findViewById(R.id.ok_trim).performClick();
        waitFor(() -> "Failed..".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading indicator is hidden again and the activity stays open so
        // another choice can be made.
        assertEquals(View.INVISIBLE, trim.findViewById(R.id.loading_cutter).getVisibility());
        assertFalse(activity.isFinishing());

        Song gone = new Song();
        gone.setSongName("Gone");
        gone.setSongUrl(server.root() + "media/gone.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gone.getSongUrl()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        OnlineSongAdapter goneAdapter = new OnlineSongAdapter(activity, new ArrayList<>(List.of(gone)), new MediaPlayer(), 2000);
        list.setAdapter(goneAdapter);
        row(list, 0, 0).performClick();
        waitFor(() -> goneAdapter.player.isPlaying());
        row(list, 0, R.id.cv_use_music).performClick();
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSongListMayArriveAfterTheUserLeftTheTab() throws Exception {
        MusicSelectionActivity activity = open();
        RecyclerView list = list(activity, OnlineSongsFragment.class);
        titles(list);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Index 1 assumes the online tab is the second fragment the manager holds.
        OnlineSongsFragment tab = (OnlineSongsFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // A fresh fetch is started, and the tab is removed before its answer can arrive. The late
        // answer must still replace the list's adapter without failing on the detached fragment.
        tab.fetchSongs();
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        waitFor(() -> list.getAdapter() != first);
    }
}
