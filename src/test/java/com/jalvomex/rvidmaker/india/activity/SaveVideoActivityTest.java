/*
 * Drives the screen shown after an export: the exported video loops, a tap toggles pause, and
 * share buttons send it to a chooser or to WhatsApp, Facebook or Instagram packages. A home button
 * returns to MainActivity. open() puts a real clip into the app's ExportedVideos folder and passes
 * its path as "videourl". The expected shared Uri is the FileProvider content Uri for that file. A
 * rate dialog shows on every open until the user gives a rating; after that it no longer appears.
 */
package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.jalvomex.rvidmaker.india.support.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The content Uri the assertions expect the app's FileProvider to produce for
     * ExportedVideos/video_1.mp4.
     */
    private static final Uri SHARED = Uri.parse("content://rvidmaker.com.provider/external_files/ExportedVideos/video_1.mp4");

    /**
     * Clearing before and after each test keeps a root cached by either side from reaching the
     * other.
     */
    @Before
    @After
    public void forgetTheFileProvidersRoots() {
        // FileProvider keeps the roots it found in a static map, but each test has its own folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private SaveVideoActivity open() throws Exception {
        File video = new File(AppUtils.getFolderPath(app, "ExportedVideos"), "video_1.mp4");
        // The copy is skipped when the file exists, because Files.copy throws
        // FileAlreadyExistsException on an existing target and a test may call open() more than
        // once.
        if (!video.exists()) {
            video.getParentFile().mkdirs();
            Files.copy(new File("stubs/server-data/media/birthday.mp4").toPath(), video.toPath());
        }
        Intent intent = new Intent(app, SaveVideoActivity.class).putExtra("videourl", video.getPath());
        return Robolectric.buildActivity(SaveVideoActivity.class, intent).setup().get();
    }

    /**
     * Sends only an ACTION_DOWN at (5, 5), with no matching ACTION_UP; the assertions below rely
     * on the video view toggling on that event alone.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** The app an intent goes to, with the video it carries. */
    private static void assertSent(Intent sent, String app) {
        // A null package, as the chooser's inner intent expects, means the send is bound to no
        // app.
        assertEquals(app, sent.getPackage());
        assertEquals(SHARED, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Registers a fake "<package>.Share" activity whose filter accepts ACTION_SEND of any video
     * type, so an intent aimed at that package now resolves.
     */
    private static void install(String packageName) {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void theSavedVideoLoopsPausesOnATapAndIsSharedToTheChosenApp() throws Exception {
        SaveVideoActivity saved = open();
        // The rate dialog opens with the screen, so it is dismissed with "later" before the player
        // is checked.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.rate_later).performClick();

        VideoView video = saved.findViewById(R.id.vv);
        assertTrue(video.isPlaying());
        video.pause();
        // Firing the completion listener by hand stands in for the clip ending; the loop must
        // start playback again.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isPlaying());
        tap(video);
        assertFalse(video.isPlaying());
        // The paused state shows the status overlay; after the second tap it hides on a delay,
        // which the 2-second idle lets run.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.playing_status).getVisibility());
        tap(video);
        assertTrue(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, saved.findViewById(R.id.playing_status).getVisibility());

        saved.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSent(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);

        // With checkActivities on, starting an intent that resolves to no activity throws, which
        // is what makes the "Please Install" toasts appear before the packages exist.
        shadowOf(app).checkActivities(true);
        saved.findViewById(R.id.whatsapp).performClick();
        assertEquals("Please Install WhatsApp", ShadowToast.getTextOfLatestToast());
        saved.findViewById(R.id.facebook).performClick();
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());
        saved.findViewById(R.id.insta).performClick();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        install("com.facebook.katana");
        install("com.instagram.android");
        // Once install() has registered each package, the same buttons start send intents aimed at
        // it.
        saved.findViewById(R.id.whatsapp).performClick();
        assertSent(shadowOf(saved).getNextStartedActivity(), "com.whatsapp");
        saved.findViewById(R.id.facebook).performClick();
        assertSent(shadowOf(saved).getNextStartedActivity(), "com.facebook.katana");
        saved.findViewById(R.id.insta).performClick();
        assertSent(shadowOf(saved).getNextStartedActivity(), "com.instagram.android");

        saved.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRateDialogShowsUntilTheUserRates() throws Exception {
        open();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        // Dismissing without a rating must not stop the dialog from coming back on the next open.
        rate.dismiss();
        open();
        assertTrue(ShadowDialog.getLatestDialog() != rate && ShadowDialog.getLatestDialog().isShowing());
        rate = (RateDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = rate.findViewById(R.id.rate_bar);
        // Calls the listener directly with 5 stars and fromUser true, as a touch on the bar would;
        // the dialog closes and the store page for the app's package is opened.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        assertFalse(rate.isShowing());
        assertEquals(Uri.parse("market://details?id=rvidmaker.com"), shadowOf(app).getNextStartedActivity().getData());

        open();
        // The latest dialog is still the rated one, so this third open showed no new dialog.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }
}
