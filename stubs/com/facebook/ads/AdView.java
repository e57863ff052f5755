// Stand-in for Facebook's Audience Network banner view: no ad ever fills, so loadAd() ends in
// onError, posted to the main looper as the real SDK answers later; destroy() does nothing.
// Empty, it takes no space.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final NoFill noFill = new NoFill(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }

    public void destroy() {
    }
}
