/*
 * Initializes OneSignal push messaging when the process starts. It uses debug logcat output, no
 * on-screen log alerts, unsubscribes while notifications are disabled, and sets an
 * opened-notification handler that only writes logs.
 */
package com.rallalio.spoos;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyApp extends android.support.multidex.MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenLogger())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    // This fires when a notification is opened by tapping on it.
    private class NotificationOpenLogger implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            String customKey;
            String optionID = null;

            if (data != null) {
                // optString with a null fallback yields null when "customkey" is absent, so
                // nothing is logged then.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            // The button id is logged only for ActionTaken; a plain tap on the notification logs
            // no id.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                optionID = result.action.actionID;
                Log.i("OneSignalExample", "Button pressed with id: " + optionID);
            }

        }
    }
}
