/*
 * Robolectric tests of VideoStatusFragment, the video status tab of MainActivity. The first test
 * loads categories and two pages of videos, refreshes, and checks the intents started by a
 * category tap and a video tap. The second test removes the network and checks both buttons of the
 * error dialog. The third test points the server property at an address with nothing listening,
 * then restores it and refreshes. Videos are compared by id through CatVideoListActivityTest.ids,
 * and StatusFeedsTest.settle is called between steps.
 */
package com.jalvomex.rvidmaker.india.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.activity.MainActivity;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.videostatus.CatVideoListActivity;
import com.jalvomex.rvidmaker.india.videostatus.CatVideoListActivityTest;
import com.jalvomex.rvidmaker.india.videostatus.StatusFeedsTest;
import com.jalvomex.rvidmaker.india.videostatus.VideoStatusListActivityOnline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class VideoStatusFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Takes the first fragment of this type from the activity and fails the test if there is none.
     */
    private static VideoStatusFragment tab(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoStatusFragment) return (VideoStatusFragment) f;
        }
        throw new AssertionError("no Video Status tab");
    }

    @Test
    public void theTabShowsCategoriesAndPagedVideosRefreshesAndOpensThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoStatusFragment tab = tab(activity);
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCat);
        StandInServer.waitFor(() -> categories.getAdapter() != null && tab.adapter != null);
        StatusFeedsTest.settle();
        // The first page ends on screen, so the second one follows and is appended.
        StandInServer.waitFor(() -> tab.videos.size() == 7);
        // Ids run 7 down to 1 across both pages, so the second page is appended after the first,
        // not swapped in for it.
        assertEquals(Arrays.asList(7, 6, 5, 4, 3, 2, 1), CatVideoListActivityTest.ids(tab.videos));
        // The thumbnail address begins with the server root, which shows the client built it
        // against that server.
        assertEquals(server.root() + "content.example/app/status/NewUploads/mojly/thumbs/status-funny.jpg", tab.videos.get(0).getThumbnailUrl());
        assertEquals(3, categories.getAdapter().getItemCount());

        // The old adapter is kept so the wait below can tell when refresh has replaced it.
        RecyclerView.Adapter<?> before = tab.adapter;
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.findViewById(R.id.swiperefresh), "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Both conditions are needed: a new adapter that already holds all seven videos, not just
        // the first page.
        StandInServer.waitFor(() -> tab.adapter != before && tab.videos.size() == 7);
        assertEquals(Arrays.asList(7, 6, 5, 4, 3, 2, 1), CatVideoListActivityTest.ids(tab.videos));
        StatusFeedsTest.settle();

        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatVideoListActivity.class.getName(), category.getComponent().getClassName());
        // Category position 1 is expected to be "Sad".
        assertEquals("Sad", category.getStringExtra("catName"));

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoStatusListActivityOnline.class.getName(), feed.getComponent().getClassName());
        // Grid position 1 holds id 6 (the order is 7, 6, ...), so the feed opens at that video.
        assertEquals(6, feed.getIntExtra("videoId", 0));
    }

    @Test
    public void offlineTheTabOffersTryAgainOrLater() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline when MainActivity
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each pass builds a new MainActivity, so both buttons are checked against a fresh dialog.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Internet Connection Error", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Try Again" : "Later", dialog.getButton(button).getText().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper runs the click handler's queued work before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            boolean restarted = false;
            // Reads every started intent until none is left, since a restart may not be the first
            // one.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                restarted |= started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName());
            }
            // Only "Try Again" restarts MainActivity; "Later" just finishes it.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, restarted);
        }
    }

    @Test
    public void aRefreshAfterAFailedFirstLoadShowsTheVideos() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the first load fails and the
        // progress bar is hidden.
        System.setProperty("rvidmaker.server", "http://127.0.0.1:1/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoStatusFragment tab = tab(activity);
        StandInServer.waitFor(() -> tab.requireView().findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
        System.setProperty("rvidmaker.server", server.root());
        // Clearing the cached status client makes the next request build one against the restored
        // server address.
        RetrofitClient.statusApiServices = null;
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tab.requireView().findViewById(R.id.swiperefresh), "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // At least four videos is enough to show the refresh recovered, without depending on
        // whether page two has been appended yet.
        StandInServer.waitFor(() -> tab.adapter != null && tab.videos.size() >= 4);
    }
}
