/*
 * Finds the launcher activity from the manifest instead of naming a class, builds it through
 * setup, and waits until the three lists fed by the server have adapters. It then lays the window
 * out at 1080x1920 so the RecyclerViews create child views that can be read. It prints the
 * Application class, the screen and whether a dialog is showing, the tabs, the banner count, the
 * category names and the template titles.
 */
package com.jalvomex.rvidmaker.india;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;
import com.jalvomex.rvidmaker.india.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rvidmaker.com.R;

/**
 * The start (see README), not a test: the content server stand-in, then the app as Android starts
 * it (the manifest's Application, then the launcher activity), then what the first screen shows.
 * It asserts nothing; the pom keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent the home screen would use; its component names the class, which is
        // loaded by name on the next line.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        RecyclerView templates = activity.findViewById(R.id.all_videos);
        RecyclerView categories = activity.findViewById(R.id.all_category);
        // Expects the slider's first child to be its ViewPager; the cast throws if the layout puts
        // anything else there.
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.imageSlider)).getChildAt(0);
        // The lists are filled from server responses, so the reads below wait until all three have
        // adapters.
        StandInServer.waitFor(() -> templates.getAdapter() != null && categories.getAdapter() != null && banners.getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        // Without this measure and layout pass the RecyclerViews have no child views, and the
        // category loop below would read nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        List<String> categoryNames = new ArrayList<>();
        // Reads only the categories laid out on screen, because these are child views, not adapter
        // items.
        for (int i = 0; i < categories.getChildCount(); i++) categoryNames.add(texts(categories.getChildAt(i)));
        List<String> templateTitles = new ArrayList<>();
        // Reads the adapter's items, so off-screen templates count as well; null entries are ad
        // slots.
        for (VideoItem item : ((VideoAdapter) templates.getAdapter()).items) templateTitles.add(item == null ? "(ad slot)" : item.getTitle());

        System.out.println("Application: " + context.getClass().getName());
        // The most recent dialog, if it is still showing, is reported as the disclaimer dialog.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ", with the disclaimer dialog" : ""));
        System.out.println("Tabs: " + tabTitles + ", selected: " + tabTitles.get(tabs.getSelectedTabPosition()));
        System.out.println("Banners: " + banners.getAdapter().getCount());
        System.out.println("Categories: " + categoryNames);
        System.out.println("Templates: " + templateTitles);
    }

    /**
     * Joins the text of every TextView in the subtree depth-first with no separator. For example,
     * a row holding an image and one name yields just the name.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
