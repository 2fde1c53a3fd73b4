package com.jalvomex.rvidmaker.india.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class CatVideoListActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    public static List<Integer> ids(List<VideoItem> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoItem v : videos) ids.add(v == null ? null : v.getId());
        return ids;
    }

    @Test
    public void aCategoryListsItsVideosPageByPageAndATapOpensTheFeedAtThatVideo() throws Exception {
        AppUtils.adInterval = 5;
        AppUtils.adPosition = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatVideoListActivity.class).putExtra("catName", "Sad");
        CatVideoListActivity activity = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        assertEquals("Sad", ((TextView) activity.findViewById(R.id.searched_term)).getText().toString());
        StandInServer.waitFor(() -> activity.adapter != null && AppUtils.adInterval == 4);
        StatusFeedsTest.settle();
        StandInServer.waitFor(() -> activity.videos.size() == 5);
        assertEquals(Arrays.asList(6, 5, 3, 2, 1), ids(activity.videos));
        assertEquals(server.root() + "media-host.example/videoapp/status/NewUploads/videos/status-love.mp4", activity.videos.get(0).getVideoUrl());

        // The server's ad spacing puts an ad slot where position % 4 == 2.
        StatusFeedsTest.settle();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList(0, 0, 1, 0, 0), Arrays.asList(activity.adapter.getItemViewType(0), activity.adapter.getItemViewType(1),
                activity.adapter.getItemViewType(2), activity.adapter.getItemViewType(3), activity.adapter.getItemViewType(4)));
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStatusListActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(3, feed.getIntExtra("position", -1));
        assertEquals(Arrays.asList(6, 5, 3, 2, 1), ids((List<VideoItem>) feed.getSerializableExtra("mdata")));
    }
}
