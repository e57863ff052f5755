// Stand-in for Facebook's Audience Network AdError: the stand-ins only report "no fill".
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
