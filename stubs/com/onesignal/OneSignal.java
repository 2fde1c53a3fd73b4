// Stand-in for the OneSignal push SDK 3.x (com.onesignal:OneSignal), which no registry here serves:
// no push arrives; init() keeps the opened-notification handler, which a test can reach through
// OneSignal.openNotificationForTest.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler notificationOpenedHandler;

    /**
     * The context goes unused here, while the real SDK keeps it for init().
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** For tests only: hands an opened notification to the handler that init() kept, if any. */
    public static void openNotificationForTest(OSNotificationOpenResult result) {
        if (notificationOpenedHandler != null) notificationOpenedHandler.notificationOpened(result);
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler notificationOpenedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        /** No push arrives here, so nothing is ever shown, whatever the option. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        /** There is no subscription here to drop. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /** From now on an opened notification goes to the handler set on this builder. */
        public void init() {
            OneSignal.notificationOpenedHandler = notificationOpenedHandler;
        }
    }
}
