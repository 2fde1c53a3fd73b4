// Stand-in for the OneSignal push SDK 3.x (com.onesignal:OneSignal), which no registry here serves:
// no push arrives; init() keeps the opened-notification handler, which a test can reach through
// OneSignal.openNotificationForTest.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String body;
    /** The notification's custom data, null when it has none. */
    public JSONObject additionalData;
}
