// Stand-in for the AdMob SDK's AdSize: a is the standard banner, c the smart banner.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize();

    public static final AdSize c = new AdSize();
}
