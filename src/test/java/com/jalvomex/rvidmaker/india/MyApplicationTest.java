/*
 * Checks where a tapped OneSignal notification leads. Each test builds an open result by hand and
 * feeds it to OneSignal, so the app's own open handler picks the screen. The test then reads the
 * intent that handler started from the application's shadow. The StandInServer rule points the app
 * at a local content server for each test.
 */
package com.jalvomex.rvidmaker.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalvomex.rvidmaker.india.activity.MainActivity;
import com.jalvomex.rvidmaker.india.activity.SearchActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a notification through the handler the app gave OneSignal; returns what it started. */
    private Intent open(String body, String data) throws Exception {
        // The result mimics a plain tap with action type Opened. Only the payload body and
        // additionalData vary; a null data string leaves additionalData null rather than an empty
        // object.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.body = body;
        result.notification.payload.additionalData = data == null ? null : new JSONObject(data);
        OneSignal.openNotificationForTest(result);
        // The application's shadow is read because the handler starts activities from outside any
        // activity. getNextStartedActivity also takes the intent off the queue, so each call to
        // open sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aCategoryNotificationOpensItsSearchAndBackThenOpensAFreshHome() throws Exception {
        // A body that is not a link, with a non-empty catName, opens the search screen. The
        // category goes in the tag_search extra and notify is set to true.
        Intent search = open("New love statuses", "{\"catName\":\"Love\"}");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
        assertTrue(search.getBooleanExtra("notify", false));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // Backing out of a search that came from a notification starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK. Home then replaces the task instead of returning to whatever
        // lay under it.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void aLinkWinsOverTheCategoryAndOtherDataOpensHome() throws Exception {
        // A URL body becomes an ACTION_VIEW on that URL even though catName is present.
        // FLAG_ACTIVITY_NEW_TASK is required for any start from a non-activity context.
        Intent link = open("https://videoapp.example/offer", "{\"catName\":\"Love\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://videoapp.example/offer", link.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty catName counts as no category, so a plain body falls through to MainActivity,
        // still marked with notify.
        Intent home = open("Good morning", "{\"catName\":\"\"}");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("notify", false));
    }
}
