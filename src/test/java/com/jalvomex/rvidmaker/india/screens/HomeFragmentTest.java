/*
 * Robolectric tests of the home tab inside MainActivity, using data served through the
 * StandInServer rule. openHome has to run first in each test because it sets the activity and
 * templates fields that layOut and titles read. The tests wait for the adapters to be attached,
 * force a full 1080 by 1920 layout so RecyclerView binds its rows, and then check titles, banner
 * counts, ad slots and the intents that clicks start. Private framework fields, namely the refresh
 * listener, a pager page's itemView and an image request's model, are read through
 * ReflectionHelpers.
 */
package com.jalvomex.rvidmaker.india.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.activity.MainActivity;
import com.jalvomex.rvidmaker.india.activity.SearchActivity;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.videostatus.CatVideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    private MainActivity activity;
    private RecyclerView templates;

    /**
     * Builds MainActivity and lays it out only after the template adapter is attached, so view
     * holders exist for the positions the tests look up.
     */
    private void openHome() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        templates = activity.findViewById(R.id.all_videos);
        StandInServer.waitFor(() -> templates.getAdapter() != null);
        layOut();
    }

    /**
     * RecyclerView binds view holders only during layout, so an exact 1080 by 1920 measure and
     * layout is what makes findViewHolderForAdapterPosition return rows.
     */
    private void layOut() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Reads VideoAdapter.items in order and keeps ad slots as null, so the tests can check where
     * the ads fall.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (VideoItem item : ((VideoAdapter) templates.getAdapter()).items) titles.add(item == null ? null : item.getTitle());
        return titles;
    }

    @Test
    public void homeShowsTheServersContentAndACategoryOpensItsTemplates() throws Exception {
        openHome();
        RecyclerView categories = activity.findViewById(R.id.all_category);
        // The slider's first child is the ViewPager that holds the banner pages.
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.imageSlider)).getChildAt(0);
        StandInServer.waitFor(() -> categories.getAdapter() != null && banners.getAdapter() != null);
        // A second layout is needed because these adapters arrive after the one openHome waited
        // for.
        layOut();
        assertEquals(5, banners.getAdapter().getCount());
        assertEquals(3, categories.getAdapter().getItemCount());
        // The first page fills less than the screen, so the next page may already be coming.
        assertEquals(Arrays.asList("Cake Party", "Rose Day", "Diwali Lights", "Balloons"), titles().subList(0, 4));
        // Each tile names its template, and the first screen holds more than one row of tiles.
        View first = templates.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cake Party", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The image request stored on the view keeps the loaded address in its model field, which
        // is why the thumbnail URL is read by reflection.
        Object thumbnailRequest = first.findViewById(R.id.iv_image).getTag(R.id.glide_custom_view_target_tag);
        assertEquals(server.root() + "media/birthday.jpg", ReflectionHelpers.getField(thumbnailRequest, "model"));
        View thirdTile = templates.findViewHolderForAdapterPosition(2).itemView;
        // The third tile starting below the first tile but above the list's bottom edge shows a
        // second row is visible on the first screen.
        assertTrue(thirdTile.getTop() >= first.getBottom() && thirdTile.getTop() < templates.getHeight());

        // Category position 1 is expected to start a search for its tag, here "Love".
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
    }

    @Test
    public void adSlotsFollowTheIntervalOnEachPageScrollingAppendsAndRefreshReloadsPageOne() throws Exception {
        // The setting is saved before the activity starts so the home tab reads an ad interval of
        // 3.
        new AppSetup(RuntimeEnvironment.getApplication()).saveInt("native_ad_click", 3);
        openHome();
        // With interval 3 each five-entry page holds three templates, a null ad slot at index 3,
        // and then one more template.
        List<String> page1 = Arrays.asList("Cake Party", "Rose Day", "Diwali Lights", null, "Balloons");
        assertEquals(page1, titles().subList(0, page1.size()));

        // Scrolling to the last entry of page one and idling 200 ms gives the scroll handling time
        // to ask for page two.
        templates.scrollToPosition(4);
        layOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandInServer.waitFor(() -> titles().size() > 5);
        // Page two repeats the same pattern, so the second ad slot lands at index 8, which is
        // index 3 of that page.
        assertEquals(Arrays.asList("Cake Party", "Rose Day", "Diwali Lights", null, "Balloons",
                "Together", "Sweet Sixteen", "Holi Colours", null, "Best Wishes"), titles());

        // Refresh is confirmed by a new adapter object appearing, so the old one is kept for
        // comparison.
        RecyclerView.Adapter<?> before = templates.getAdapter();
        // The listener is read from SwipeRefreshLayout's private field and called directly,
        // skipping the swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(activity.findViewById(R.id.refreshLayout), "mListener");
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StandInServer.waitFor(() -> templates.getAdapter() != before);
        assertEquals(page1, titles().subList(0, page1.size()));
    }

    @Test
    public void eachBannerTypeRoutesToItsTarget() throws Exception {
        openHome();
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.imageSlider)).getChildAt(0);
        StandInServer.waitFor(() -> banners.getAdapter() != null);
        PagerAdapter adapter = banners.getAdapter();
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // instantiateItem returns the page holder, and its itemView is clicked to run that
            // banner's action.
            Object page = adapter.instantiateItem(banners, i);
            ReflectionHelpers.<View>getField(page, "itemView").performClick();
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        // The five banners cover the routes in order: a tag search, a category list, a web page, a
        // web page opened with ACTION_VIEW, and a store listing.
        assertEquals(SearchActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("Birthday", started.get(0).getStringExtra("tag_search"));
        assertEquals(CatVideoListActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("Funny", started.get(1).getStringExtra("catName"));
        assertEquals(Uri.parse("https://videoapp.example/privacy-policy"), started.get(2).getData());
        assertEquals(Intent.ACTION_VIEW, started.get(3).getAction());
        assertEquals(Uri.parse("https://videoapp.example/terms"), started.get(3).getData());
        assertEquals(Uri.parse("market://details?id=com.example.other"), started.get(4).getData());
    }
}
