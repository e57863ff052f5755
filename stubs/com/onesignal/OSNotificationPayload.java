// Stand-in for OneSignal's OSNotificationPayload: f its additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject f;
}
