// Stand-in for OneSignal's OSNotificationOpenResult: a the notification, b the action taken.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification a;

    public OSNotificationAction b;
}
