package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.rvidmaker.india.MyApplication;
import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.adapter.VideoAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void theAppStartsOnTheTwoTabsAndTheHomeTabFillsFromTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() takes the activity through create, start and resume. The disclaimer dialog is
        // already up when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Video Maker", tabs.getTabAt(0).getText());
        assertEquals("Video Status", tabs.getTabAt(1).getText());
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());

        RecyclerView templates = activity.findViewById(R.id.all_videos);
        StandInServer.waitFor(() -> templates.getAdapter() != null);
        assertEquals("Cake Party", ((VideoAdapter) templates.getAdapter()).items.get(0).getTitle());

        disclaimer.dismiss();
        // A second launch after dismissal must leave no dialog showing. Whether that launch
        // creates no dialog or a hidden one, the latest dialog must not be showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMenuOpensTheDrawerAndBackClosesItGoesHomeFromTheStatusTabOrOffersTheExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayoutHome);
        ViewPager pager = activity.findViewById(R.id.viewpager);

        // The menu button opens the drawer at the START edge. The first back press closes the
        // drawer rather than leaving the screen.
        activity.findViewById(R.id.menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer closed and the status tab selected, back returns to tab 0 instead of
        // offering the exit.
        pager.setCurrentItem(1);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // Only on tab 0, with the drawer closed, does back open the exit dialog.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // After the looper runs any pending work, the dialog's ad placeholder still holds no
        // views.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((FrameLayout) exit.findViewById(R.id.fl_adplaceholder)).getChildCount());
        // No hides the dialog and leaves the activity running. After another back press, Yes
        // finishes the activity.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Lets the drawer's slide run its course; Robolectric draws no frames, which would drive it. */
    private static void settle(DrawerLayout drawer) {
        // The first idle moves the clock forward a second so the slide's timed steps come due.
        // computeScroll, normally called while drawing, then moves the drawer to where its
        // animation should be. The last idle runs whatever that posted, such as the open/closed
        // state change.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void missingPermissionsAreAskedForAndOnlyABlockedAnswerOffersTheSettings() {
        // On a fresh start with nothing granted, the activity asks for these four permissions in
        // this exact order. The order matters because the assertion compares lists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), Arrays.asList(asked));
        // A denial for every requested permission, used for the blocked case below.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Denied while the system may still ask again: no dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true);
        // The dialog from launch is kept so the test can prove that a denial with a rationale
        // still allowed adds no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Clears started activities so the settings intent is the next one read.
        shadowOf(activity).clearNextStartedActivities();
        // Blocked: the settings dialog, whose button opens the app's settings page.
        activity.onRequestPermissionsResult(request.requestCode, asked, denied);
        // When a permission is denied and the rationale is no longer allowed, the user can only
        // grant it in system settings, so this dialog is an AlertDialog with a positive button.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The package URI names the app id, rvidmaker.com.
        assertEquals("package:rvidmaker.com", open.getDataString());

        // Everything granted: no request goes out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void theDrawerOpensMyVideosSharesAndRatesTheAppAndShowsThePages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ll_my_video_nav).performClick();
        assertEquals(AlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Share is wrapped in a chooser. Its inner intent's text is the share string resource
        // followed directly by the package name.
        activity.findViewById(R.id.ll_share_app).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share) + "rvidmaker.com", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ll_rate_app).performClick();
        // Rate opens the store's market details URI for the app id.
        assertEquals("market://details?id=rvidmaker.com", shadow.getNextStartedActivity().getDataString());

        // All three legal pages open PrivacyActivity. The privacy policy carries no extras at all,
        // while terms and DMCA each carry one flag key, tc or dmca.
        String[] extras = {null, "tc", "dmca"};
        int[] items = {R.id.ll_privacy_policy, R.id.ll_tc, R.id.ll_dmca};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Intent page = shadow.getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(extras[i] == null ? page.getExtras() == null : page.hasExtra(extras[i]));
        }
    }
}
