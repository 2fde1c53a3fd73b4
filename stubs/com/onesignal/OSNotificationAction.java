// Stand-in for the OneSignal push SDK 3.x (com.onesignal:OneSignal), which no registry here serves:
// no push arrives; init() keeps the opened-notification handler, which a test can reach through
// OneSignal.openNotificationForTest.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;

    public enum ActionType {
        /** The notification itself was tapped. */
        Opened
    }
}
