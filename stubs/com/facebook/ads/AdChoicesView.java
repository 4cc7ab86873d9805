// Stand-in for Facebook Audience Network: the AdChoices mark of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandInAd;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        addView(StandInAd.placeholder(context, "AdChoices"));
    }
}
