// Stand-in for Google Mobile Ads: hands out the one rewarded video, which loads on the main
// looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            // The context is ignored, and this instance can only load, since it has no show: after
            // loaded or failed the listener gets none of its other events, which the SDK sends
            // once a video is shown.
            rewardedVideoAd = new RewardedVideoAd() {
                private RewardedVideoAdListener listener;

                @Override
                public void loadAd(String adUnitId, AdRequest request) {
                    StandInAd.answer(adUnitId, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRewardedVideoAdLoaded();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                            }
                        }
                    });
                }

                @Override
                public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                    this.listener = listener;
                }
            };
        }
        return rewardedVideoAd;
    }
}
