// Stand-in for OneSignal's OSNotificationPayload: its additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
