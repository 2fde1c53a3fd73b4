package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Ad slots are null items in the adapter; they stay null here so the expected lists keep their
     * positions.
     */
    private static List<String> titles(RecyclerView results) {
        List<String> titles = new ArrayList<>();
        for (VideoItem item : ((VideoAdapter) results.getAdapter()).items) titles.add(item == null ? null : item.getTitle());
        return titles;
    }

    /**
     * Returns the intent the search screen started, or null when it started none.
     */
    private static Intent search(String keyword) {
        SearchViewActivity searchView = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
        EditText field = searchView.findViewById(R.id.search_bar_edit_text);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(searchView).getNextStartedActivity();
    }

    @Test
    public void aKeywordOpensItsTemplatesPagedWithAdSlotsAndRefreshGoesBackToPageOne() throws Exception {
        // With these values the first page's four templates come back as five rows, with one null
        // at index 2.
        AppUtils.adInterval = 5;
        AppUtils.adPosition = 2;
        Intent intent = search("birthday");
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.all_videos);
        // Results load off the main thread, so the test polls until the adapter has been set.
        StandInServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Cake Party", "Balloons", null, "Sweet Sixteen", "Best Wishes"), titles(list));

        View root = results.getWindow().getDecorView();
        // Measuring and laying out at a phone size makes the RecyclerView bind its rows; an
        // unmeasured list has no children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        list.scrollToPosition(4);
        // scrollToPosition only takes effect on the next layout pass, hence the second layout.
        root.layout(0, 0, 1080, 1920);
        // Advancing the main looper 200 ms runs the page load that the scroll listener posts with
        // a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandInServer.waitFor(() -> titles(list).size() > 5);
        // The second page appends two templates after the first five rows, with no further null
        // slot.
        assertEquals(Arrays.asList("Cake Party", "Balloons", null, "Sweet Sixteen", "Best Wishes", "Surprise", "Many Happy Returns"), titles(list));

        RecyclerView.Adapter<?> before = list.getAdapter();
        // The refresh listener is private in SwipeRefreshLayout, so it is read reflectively and
        // called as a pull-down would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(results.findViewById(R.id.refreshLayout), "mListener").onRefresh();
        // A refresh installs a new adapter, so the wait compares identity with the old one; the
        // list is back to page one's five rows.
        StandInServer.waitFor(() -> list.getAdapter() != before);
        assertEquals(Arrays.asList("Cake Party", "Balloons", null, "Sweet Sixteen", "Best Wishes"), titles(list));
    }

    /** Lays the screen out and tells the list's scroll listener, as a scroll to its end does, then runs the delayed page load. */
    private static void scrollToTheEnd(SearchActivity results, RecyclerView list) {
        View root = results.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Calling dispatchOnScrolled with zero offsets notifies the scroll listeners without
        // moving the list; it is reached through reflection.
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrolled", ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void withoutTheServerTheFirstLoadShowsNoDataAndAFailedNextPageIsAskedForAgain() throws Exception {
        AppUtils.adInterval = 5;
        AppUtils.adPosition = 2;
        Intent intent = search("birthday");
        // Set after search() and before the build, so only the results screen's first load hits
        // the dead address; it must end with no_data shown and the progress view gone.
        System.setProperty("rvidmaker.server", "http://127.0.0.1:1/");
        SearchActivity offline = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        StandInServer.waitFor(() -> offline.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.progreee).getVisibility());

        System.setProperty("rvidmaker.server", server.root());
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.all_videos);
        StandInServer.waitFor(() -> list.getAdapter() != null);
        // Switched only after page one has loaded, so the page-two request is the one that fails
        // and raises the toast.
        System.setProperty("rvidmaker.server", "http://127.0.0.1:1/");
        scrollToTheEnd(results, list);
        StandInServer.waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));

        System.setProperty("rvidmaker.server", server.root());
        // With the server back, the same scroll must ask for page two again, so a failed page is
        // not treated as loaded.
        scrollToTheEnd(results, list);
        StandInServer.waitFor(() -> titles(list).size() > 5);
        assertEquals(Arrays.asList("Cake Party", "Balloons", null, "Sweet Sixteen", "Best Wishes", "Surprise", "Many Happy Returns"), titles(list));
    }

    @Test
    public void anEmptyKeywordOnlyAsksForOne() {
        // An empty keyword starts no activity and only shows the enter_keyword toast.
        assertNull(search(""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
    }
}
