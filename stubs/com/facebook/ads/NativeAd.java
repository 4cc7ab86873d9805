// Stand-in for Facebook Audience Network: a native ad with placeholder assets. It loads on the main
// looper; registerViewForInteraction reports the impression and makes the given views report the
// click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.StandInAd;

import java.util.List;

public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onError(NativeAd.this, new AdError("no placement id"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        // Fixed false in this stub; the Audience Network SDK reports true once a loaded ad has
        // expired or been invalidated.
        return false;
    }

    public String getAdvertiserName() {
        // Fixed text in this stub, loaded or not; the Audience Network SDK returns the loaded ad's
        // own assets.
        return "Advertiser";
    }

    public String getAdHeadline() {
        return "Ad headline";
    }

    public String getAdBodyText() {
        return "Ad text";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        mediaView.addView(StandInAd.placeholder(context, "Ad media"));
        iconView.addView(StandInAd.placeholder(context, "Ad"));
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        if (!impressed) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }
}
