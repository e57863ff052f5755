// Stand-in for OneSignal's OSNotificationAction: its type and the id of the button pressed.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType { Opened, ActionTaken }

    public ActionType type;

    public String actionID;
}
