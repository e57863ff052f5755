// Stand-in for OneSignal's OSNotificationAction: a its type, b the id of the button pressed.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType { Opened, ActionTaken }

    public ActionType a;

    public String b;
}
