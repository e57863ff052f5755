// Stand-in for the AdMob SDK's AdRequest: a request carries nothing, since no ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code the stand-in reports: the server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
