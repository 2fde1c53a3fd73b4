/*
 * Robolectric tests drive the two video-status feeds, one opened by clicking a tile in the "Sad"
 * category grid and one opened with a videoId extra, against the server rule. They check that the
 * page in view owns the feed's single player, and that download, share, WhatsApp and like actions
 * show the server's counts. They also cover paging, null slots, failed count and page requests,
 * and zoom for tall videos. The helpers find a page by its layout position and read its text only
 * after idling the main looper. Tests that set AppUtils.adInterval and adPosition do so before
 * opening a feed.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class StatusFeedsTest {

    /**
     * The tests restore server.root() into the rvidmaker.server property after pointing that
     * property at a closed local port.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** Lets the window lay out and the short delays the lists post run. */
    public static void settle() {
        // Advances the fake clock by 200 ms and runs every main-looper task due in that span,
        // including layout passes and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static RecyclerView list(Activity feed) {
        return feed.findViewById(R.id.recyclerview);
    }

    private static View page(Activity feed, int position) {
        // Returns null for any position not laid out, so callers only ask for the page in view or
        // one next to it.
        return list(feed).getLayoutManager().findViewByPosition(position);
    }

    private static String text(Activity feed, int position, int id) {
        // The short idle lets main-thread callbacks land before the text is read; because waitFor
        // conditions call this, each poll also moves the looper on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ((TextView) page(feed, position).findViewById(id)).getText().toString();
    }

    private static void assertPlays(SimpleExoPlayer player, Activity feed, int position, VideoItem item) {
        // The PlayerView of that page must hold the very player the feed holds now, and that
        // player must be loaded with the item's own video URL.
        assertSame(player, ((PlayerView) page(feed, position).findViewById(R.id.player_view)).getPlayer());
        assertEquals(Uri.parse(item.getVideoUrl()), player.getCurrentMediaItem().playbackProperties.uri);
    }

    private static void assertReleased(SimpleExoPlayer player) throws Exception {
        // A released player's playback thread ends some time later, so the test polls for it
        // rather than checking at once.
        StandInServer.waitFor(() -> !player.getPlaybackLooper().getThread().isAlive());
    }

    /** The feed of the "Sad" category opened from its grid at the position given: ids 6, 5, 3, 2, 1. */
    private static VideoStatusListActivity categoryFeed(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatVideoListActivity.class).putExtra("catName", "Sad");
        CatVideoListActivity grid = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        // A non-null adapter marks the grid's list as loaded; settle then lays it out so the tile
        // at that position has a view holder.
        StandInServer.waitFor(() -> grid.adapter != null);
        settle();
        list(grid).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The feed is built from the intent the grid actually started, so it gets whatever extras
        // the click put there.
        VideoStatusListActivity feed = Robolectric.buildActivity(VideoStatusListActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        settle();
        return feed;
    }

    /** The feed the Video Status tab opens for a video: that one first, then the others. */
    private static VideoStatusListActivityOnline onlineFeed(int videoId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStatusListActivityOnline.class).putExtra("videoId", videoId);
        VideoStatusListActivityOnline feed = Robolectric.buildActivity(VideoStatusListActivityOnline.class, intent).setup().get();
        // The same wait applies here: the feed's list is ready once adapter is set.
        StandInServer.waitFor(() -> feed.adapter != null);
        settle();
        return feed;
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            // Two down/up pairs at (50, 50) that start 100 ms apart, each lifted 50 ms after it
            // went down, timed from uptimeMillis.
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
    }

    @Test
    public void eachFeedPlaysThePageShownAndSavesAndSharesItsVideoWithTheServersCounts() throws Exception {
        AppUtils.adInterval = 4;
        AppUtils.adPosition = 2;
        VideoStatusListActivity category = categoryFeed(1);
        VideoStatusListActivityOnline online = onlineFeed(6);
        // Each row holds the feed, the position in view, its items, the saved file name, and the
        // download and share counts expected after the actions.
        Object[][] feeds = {
                {category, 1, category.statuses, "status-sad.mp4", "6", "1"},
                {online, 0, online.items, "status-love.mp4", "12", "3"}};
        for (Object[] f : feeds) {
            Activity feed = (Activity) f[0];
            int position = (int) f[1];
            List<VideoItem> items = (List<VideoItem>) f[2];
            // The two activity types are unrelated, so each player is read from its own field.
            SimpleExoPlayer player = feed == category ? category.player : online.player;
            assertPlays(player, feed, position, items.get(position));

            page(feed, position).findViewById(R.id.download).performClick();
            File saved = new File(AppUtils.getFolderPath(feed, "WhatsappStatus"), (String) f[3]);
            // Both conditions must hold: the file is written and the page shows the server's new
            // download count.
            StandInServer.waitFor(() -> saved.exists() && f[4].equals(text(feed, position, R.id.download_count)));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to"));

            String shares = text(feed, position, R.id.share_count);
            page(feed, position).findViewById(R.id.share).performClick();
            Intent chooser = shadowOf(feed).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the send intent; its stream is a FileProvider uri for the file
            // just saved in the WhatsappStatus folder.
            Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("rvidmaker.com.provider", shared.getAuthority());
            assertTrue(shared.getPath().endsWith("/WhatsappStatus/" + f[3]));
            // At 2900 ms the count is still the old one, and only after 3100 ms in all does it
            // change, so the share count is sent after a delay that falls in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(shares, text(feed, position, R.id.share_count));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            StandInServer.waitFor(() -> f[5].equals(text(feed, position, R.id.share_count)));

            page(feed, position).findViewById(R.id.wpDownload).performClick();
            // The WhatsApp intent may start after a main-thread step, so the test waits until one
            // is queued.
            StandInServer.waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
            Intent whatsapp = shadowOf(feed).getNextStartedActivity();
            assertEquals("com.whatsapp", whatsapp.getPackage());
            assertEquals(shared, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

            // One list height is exactly one page, so position + 1 comes into view; the player
            // field is read again because a new player takes over and the old one must be
            // released.
            list(feed).scrollBy(0, list(feed).getHeight());
            SimpleExoPlayer next = feed == category ? category.player : online.player;
            assertPlays(next, feed, position + 1, items.get(position + 1));
            assertReleased(player);
        }
    }

    @Test
    public void pagingForwardAndBackEachPageShowsItsOwnCountsAndADownloadSavesItsOwnVideo() throws Exception {
        AppUtils.adInterval = 4;
        AppUtils.adPosition = 2;
        VideoStatusListActivity category = categoryFeed(0);
        VideoStatusListActivityOnline online = onlineFeed(6);
        for (Activity feed : new Activity[]{category, online}) {
            List<VideoItem> items = feed == category ? category.statuses : online.items;
            RecyclerView list = list(feed);
            // Four swipes forward, past the rows RecyclerView keeps, and three back to page 1.
            for (int swipe = 0, position = 0; swipe < 7; swipe++) {
                // Null entries carry no item, so there is no count to check.
                if (items.get(position) != null) {
                    assertEquals(String.valueOf(items.get(position).getLikes()), text(feed, position, R.id.likes_count));
                }
                // Swipes 0 to 3 go forward and 4 to 6 go back: position runs 0, 1, 2, 3, 4, 3, 2,
                // 1.
                int step = swipe < 4 ? 1 : -1;
                list.scrollBy(0, step * list.getHeight());
                settle();
                position += step;
            }
            // Back on page 1, reached by swiping: its download saves its own video and raises its own count.
            VideoItem second = items.get(1);
            // The expected text is the item's download count plus one.
            String downloads = String.valueOf(second.getDownloads() + 1);
            page(feed, 1).findViewById(R.id.download).performClick();
            // The saved file is named after the last path segment of the item's video URL.
            File saved = new File(AppUtils.getFolderPath(feed, "WhatsappStatus"), Uri.parse(second.getVideoUrl()).getLastPathSegment());
            StandInServer.waitFor(() -> saved.exists() && downloads.equals(text(feed, 1, R.id.download_count)));
        }
    }

    @Test
    public void thePlayerFollowsWholePagesAndAnAdSlotPlaysNothing() throws Exception {
        AppUtils.adInterval = 4;
        AppUtils.adPosition = 2;
        VideoStatusListActivityOnline feed = onlineFeed(6);
        // With interval 4 and position 2, the list is video 6 first, then 7, then a null at index
        // 2.
        assertEquals(Arrays.asList(6, 7, null, 5, 4), CatVideoListActivityTest.ids(feed.items));
        RecyclerView list = list(feed);
        SimpleExoPlayer first = feed.player;
        // Half a page leaves the first page still mostly in view, so the player must not change.
        list.scrollBy(0, list.getHeight() / 2);
        assertSame(first, feed.player);
        // Scrolling height - height / 2 adds up to exactly one page even when the height is odd.
        list.scrollBy(0, list.getHeight() - list.getHeight() / 2);
        SimpleExoPlayer second = feed.player;
        assertPlays(second, feed, 1, feed.items.get(1));
        assertReleased(first);
        // At the null entry the second player is released, but no new one is made, and the field
        // still refers to the released player.
        list.scrollBy(0, list.getHeight());
        assertReleased(second);
        assertSame(second, feed.player);
        list.scrollBy(0, list.getHeight());
        assertPlays(feed.player, feed, 3, feed.items.get(3));
    }

    @Test
    public void likeAndUnlikeShowTheServersCountAndADoubleTapOnlyLikes() throws Exception {
        VideoStatusListActivity category = categoryFeed(1);
        VideoStatusListActivityOnline online = onlineFeed(6);
        // The last value in each row is the likes count shown before any like.
        Object[][] feeds = {{category, 1, category.statuses, "3"}, {online, 0, online.items, "8"}};
        for (Object[] f : feeds) {
            Activity feed = (Activity) f[0];
            int position = (int) f[1];
            VideoItem item = ((List<VideoItem>) f[2]).get(position);
            String likes = (String) f[3];
            String liked = String.valueOf(Integer.parseInt(likes) + 1);

            // like_button adds a like, and a click on the like view then takes it away again, each
            // time showing the server's count.
            page(feed, position).findViewById(R.id.like_button).performClick();
            StandInServer.waitFor(() -> item.liked && liked.equals(text(feed, position, R.id.likes_count)));
            page(feed, position).findViewById(R.id.like).performClick();
            StandInServer.waitFor(() -> !item.liked && likes.equals(text(feed, position, R.id.likes_count)));
            doubleTap(page(feed, position).findViewById(R.id.player_view));
            StandInServer.waitFor(() -> item.liked && liked.equals(text(feed, position, R.id.likes_count)));
            // A second double tap while already liked must change nothing; idle runs what is due
            // without moving the clock, and the state is then checked unchanged.
            doubleTap(page(feed, position).findViewById(R.id.player_view));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(item.liked);
            assertEquals(liked, text(feed, position, R.id.likes_count));
        }
    }

    @Test
    public void aFailedCountRequestLeavesTheCountsShown() throws Exception {
        // AsyncTask work runs at once on the thread that starts it, rather than on a background
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VideoStatusListActivity category = categoryFeed(1);
        VideoStatusListActivityOnline online = onlineFeed(6);
        // Set after both feeds have loaded, so only the count requests made below go to port 1,
        // where no server is expected to answer.
        System.setProperty("rvidmaker.server", "http://127.0.0.1:1/");
        for (Activity feed : new Activity[]{category, online}) {
            int position = feed == category ? 1 : 0;
            String downloads = text(feed, position, R.id.download_count);
            String shares = text(feed, position, R.id.share_count);
            page(feed, position).findViewById(R.id.download).performClick();
            page(feed, position).findViewById(R.id.share).performClick();
            // 3100 ms covers the delay before a share count is sent, as measured in the first
            // test, so both failed requests have finished by the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertEquals(downloads, text(feed, position, R.id.download_count));
            assertEquals(shares, text(feed, position, R.id.share_count));
        }
    }

    /** Robolectric's MediaPlayer knows no video size; a device's knows it once prepared, as here: 1080x1920. */
    @Implements(MediaPlayer.class)
    public static class PortraitVideoPlayer extends ShadowMediaPlayer {
        @Implementation
        protected void prepare() {
            // Runs the usual prepare first, then sets the private size fields so the probe reads a
            // portrait 1080x1920 size.
            super.prepare();
            ReflectionHelpers.setField(this, "videoWidth", 1080);
            ReflectionHelpers.setField(this, "videoHeight", 1920);
        }
    }

    @Test
    @Config(shadows = PortraitVideoPlayer.class)
    public void aTallVideoIsZoomedAndEachSizeProbeIsReleased() throws Exception {
        // Every source reports a 2000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> probes = new ArrayList<>();
        // Records the shadow of each MediaPlayer created, so the test can count the size probes
        // and check their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> probes.add(shadow));
        VideoStatusListActivity category = categoryFeed(1);
        VideoStatusListActivityOnline online = onlineFeed(6);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) page(category, 1).findViewById(R.id.player_view)).getResizeMode());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((PlayerView) page(online, 0).findViewById(R.id.player_view)).getResizeMode());
        // One probe for each feed's page in view; END means each probe was released.
        assertEquals(2, probes.size());
        for (ShadowMediaPlayer probe : probes) assertEquals(ShadowMediaPlayer.State.END, probe.getState());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScrollToTheEnd() throws Exception {
        AppUtils.adInterval = 4;
        AppUtils.adPosition = 2;
        VideoStatusListActivityOnline feed = onlineFeed(6);
        RecyclerView list = list(feed);
        System.setProperty("rvidmaker.server", "http://127.0.0.1:1/");
        // Clearing the cached service makes RetrofitClient build a new one from the changed
        // property.
        RetrofitClient.statusApiServices = null;
        list.scrollBy(0, 4 * list.getHeight());
        settle();
        // After the failed load of the next page, page is back at 1, so the same page can be asked
        // for again.
        StandInServer.waitFor(() -> feed.page == 1);
        System.setProperty("rvidmaker.server", server.root());
        RetrofitClient.statusApiServices = null;
        // A 10-pixel scroll is enough to trigger the end-of-list check again, now against the live
        // server.
        list.scrollBy(0, -10);
        settle();
        StandInServer.waitFor(() -> feed.items.size() == 9);
        // The second page arrives, with another null at index 7, and gives nine entries in all.
        assertEquals(Arrays.asList(6, 7, null, 5, 4, 3, 2, null, 1), CatVideoListActivityTest.ids(feed.items));
    }
}
