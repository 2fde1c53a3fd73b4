/*
 * Robolectric tests of CatVideoListActivity. The first test checks a category's paged video list,
 * the ad slots placed by the server's ad settings, and the feed intent a tap starts. The second
 * test sends the ad-settings request to a local HttpServer that answers every path with an empty
 * JSON array, and checks that the videos still show with no ad slots. Both tests read the
 * activity's videos and adapter fields directly, and ids is shared with VideoStatusFragmentTest.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class CatVideoListActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Maps videos to their ids in order and keeps null entries as null.
     */
    public static List<Integer> ids(List<VideoItem> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoItem v : videos) ids.add(v == null ? null : v.getId());
        return ids;
    }

    @Test
    public void aCategoryListsItsVideosPageByPageAndATapOpensTheFeedAtThatVideo() throws Exception {
        // Values the server's settings must replace; the wait below notices when the interval
        // changes to 4.
        AppUtils.adInterval = 5;
        AppUtils.adPosition = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatVideoListActivity.class).putExtra("catName", "Sad");
        CatVideoListActivity activity = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        assertEquals("Sad", ((TextView) activity.findViewById(R.id.searched_term)).getText().toString());
        StandInServer.waitFor(() -> activity.adapter != null && AppUtils.adInterval == 4);
        StatusFeedsTest.settle();
        StandInServer.waitFor(() -> activity.videos.size() == 5);
        // Five videos in this order across the loaded pages.
        assertEquals(Arrays.asList(6, 5, 3, 2, 1), ids(activity.videos));
        assertEquals(server.root() + "media-host.example/videoapp/status/NewUploads/videos/status-love.mp4", activity.videos.get(0).getVideoUrl());

        // The server's ad spacing puts an ad slot where position % 4 == 2.
        StatusFeedsTest.settle();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // View type 1 marks an ad slot: with interval 4, position 2 satisfies 2 % 4 == 2 and the
        // other positions give type 0.
        assertEquals(Arrays.asList(0, 0, 1, 0, 0), Arrays.asList(activity.adapter.getItemViewType(0), activity.adapter.getItemViewType(1),
                activity.adapter.getItemViewType(2), activity.adapter.getItemViewType(3), activity.adapter.getItemViewType(4)));
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStatusListActivity.class.getName(), feed.getComponent().getClassName());
        // The tapped adapter position is passed on unchanged as "position", here 3.
        assertEquals(3, feed.getIntExtra("position", -1));
        // The full video list is sent as a serializable extra so the feed can page through it.
        assertEquals(Arrays.asList(6, 5, 3, 2, 1), ids((List<VideoItem>) feed.getSerializableExtra("mdata")));
    }

    @Test
    public void anEmptyAdSettingsListLeavesTheCategoryShowingItsVideos() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 asks the system for any free port, which is read back from getAddress below.
        HttpServer noAds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noAds.createContext("/", exchange -> {
            // The length 2 matches the two bytes of "[]" that are written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
            if (exchange.getRequestURI().getPath().endsWith("/getAllAds.php")) asked.incrementAndGet();
        });
        noAds.start();
        // The videos come from the stand-in, the ad settings from a server that has none.
        RetrofitClient.getStatusApiServices();
        System.setProperty("rvidmaker.server", "http://127.0.0.1:" + noAds.getAddress().getPort() + "/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatVideoListActivity.class).putExtra("catName", "Sad");
        CatVideoListActivity activity = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        // Waits until the ad settings have been requested once from this server.
        StandInServer.waitFor(() -> asked.get() == 1);
        // A 300 ms pause gives the empty reply time to reach the app before the server is stopped.
        long answered = System.currentTimeMillis() + 300;
        StandInServer.waitFor(() -> System.currentTimeMillis() > answered);
        noAds.stop(0);
        StatusFeedsTest.settle();
        StandInServer.waitFor(() -> activity.videos.size() == 5);
        // Five items for five videos means no ad slot was added when the ad settings came back
        // empty.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
