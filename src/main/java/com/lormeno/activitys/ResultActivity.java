/*
 * Shows the completion screen for the optimize or the power-saver flow and tries to show an
 * interstitial ad once a tick animation has finished. The intent's result_tag picks the branding,
 * background colour and texts; a missing or empty tag finishes the activity at once. The ad
 * request and the tick animation run in parallel, tied together by the static adObject and the
 * animationEnded flag. Whichever of the two events comes second shows the ad, so either order of
 * arrival works. Listeners attached to the ad finish this screen on close, open or click for one
 * ad network, and on dismiss or click for the other; onDestroy releases the held ad.
 */
package com.lormeno.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.chengang.library.TickView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lormeno.config.AdDisplayPolicy;
import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdPositions;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.lormeno.xdstarlibrary.R;

public class ResultActivity extends Activity {

    /**
     * Key of the intent extra that carries one of the two tags below; senders and onCreate must
     * use the same strings.
     */
    public static String EXTRA_RESULT_TAG = "result_tag";
    public static String OPTIMIZE_TAG = "optimize_tag";
    public static String POWER_TAG = "power_tag";

    /**
     * Static, so it outlives a single activity instance: it holds a loaded interstitial from the
     * ad callback until it is shown, and onDestroy clears it.
     */
    private static Object adObject = null;

    private View rootView;

    private TextView resultText;

    private TextView actionHistoryText;

    private TickView tickView;

    /**
     * Becomes true when the tick rotation stops; the ad callback reads it to decide whether to
     * show the ad at once or leave it for onRotationStop.
     */
    private boolean animationEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_result);

        Intent intent = getIntent();
        String tag = intent.getStringExtra(EXTRA_RESULT_TAG);
        Logger.log("tom", "ResultActivity......" + tag);

        // With no tag there is nothing to display, so the activity ends before any views are
        // bound.
        if (tag == null || tag.equals("")) {
            finish();
            return;
        }

        // The optimize tag gets fixed blue branding; any other tag uses the theme's colorPrimary
        // and the battery icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (tag.equals(OPTIMIZE_TAG)) {
                int theColor = Color.parseColor("#009bde");
                Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_clear);

                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("CM Clean", b, theColor);
                setTaskDescription(taskDescription);
                b.recycle();
            } else {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = ResultActivity.this.getTheme();
                theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int intColor = typedValue.data;

                Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_battery);
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("Power Saver", b, intColor);
                setTaskDescription(taskDescription);
                b.recycle();
            }
        }


        rootView = findViewById(R.id.result_root);
        actionHistoryText = (TextView) findViewById(R.id.action_history);
        resultText = (TextView) findViewById(R.id.result_text);

        // A tag that matches neither constant keeps the layout's own background and texts, while
        // the ad and tick logic still run.
        if (tag.equals(OPTIMIZE_TAG)) {
            rootView.setBackgroundColor(Color.parseColor("#4594ff"));
            actionHistoryText.setText("Optimized");
            resultText.setText(R.string.result_text_clean);
        } else if (tag.equals(POWER_TAG)) {
            rootView.setBackgroundColor(Color.parseColor("#4594ff"));
            actionHistoryText.setText("Power Saver");
            resultText.setText(R.string.result_text_battery);
        }

        tickView = (TickView) findViewById(R.id.tick_view_accent);
        // If the ad arrived before the rotation stopped, it is shown here. The loaded check is
        // repeated, and for the second network the ad must also not be invalidated; each show is
        // recorded with the display policy.
        tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public void onRotationStop(TickView tickView) {
                animationEnded = true;
                Logger.log("tom", "onAnimationEnd.... : " + animationEnded);
                Logger.log("tom", "(adExitObj!=null).... : " + (adObject != null));
                // Show an interstitial that finished loading before the tick animation ended.
                if (adObject != null) {
                    if (adObject instanceof InterstitialAd) {
                        Logger.log("tom", "isLoaded.... : " + ((InterstitialAd) adObject).isLoaded());
                        if (((InterstitialAd) adObject).isLoaded()) {
                            ((InterstitialAd) adObject).show();
                            AdDisplayPolicy.getInstance(ResultActivity.this).recordShow();
                        }
                    } else if (adObject instanceof com.facebook.ads.InterstitialAd) {
                        Logger.log("tom", "isAdLoaded.... : " + (((com.facebook.ads.InterstitialAd) adObject).isAdLoaded()));
                        Logger.log("tom", "isAdInvalidated.... : " + (!((com.facebook.ads.InterstitialAd) adObject).isAdInvalidated()));
                        if (((com.facebook.ads.InterstitialAd) adObject).isAdLoaded() && !((com.facebook.ads.InterstitialAd) adObject).isAdInvalidated()) {
                            ((com.facebook.ads.InterstitialAd) adObject).show();
                            AdDisplayPolicy.getInstance(ResultActivity.this).recordShow();
                        }
                    }
                }
            }

            @Override
            public void onRotationStart(TickView tickView) {

            }
        });
        // The ad request starts just before the animation, so loading overlaps it; the listener
        // above is already set when toggle runs.
        loadAd();
        tickView.toggle();
    }

    private void loadAd() {
        // Uses the same request arguments as the other two screens; only onAdShown acts, and the
        // other callbacks are empty.
        AdRequest2 request = new AdRequest2(5, AdPositions.getSecondPosition(), -1);
        request.setListener(new AdEventListener() {
            @Override
            public void onAdShown(Object ad) {
                Logger.log("tom", "ad loaded...." + "animend : " + ResultActivity.this.animationEnded);
                Logger.log("tom", "ad loaded...." + "(ad != null ) : " + (ad != null));
                // Only an ad that reports itself loaded is kept; a null ad, an unloaded ad or any
                // other type leaves adObject as it was and nothing is shown.
                if (ad != null) {
                    if (ad instanceof InterstitialAd) {
                        Logger.log("tom", "ad loaded...." + "InterstitialAd : " + (((InterstitialAd) ad).isLoaded()));
                        if (((InterstitialAd) ad).isLoaded()) {
                            adObject = ad;
                            ((InterstitialAd) adObject).setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    ResultActivity.this.finish();
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    ResultActivity.this.finish();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    ResultActivity.this.finish();
                                }
                            });

                            // When the rotation has already stopped, onRotationStop will not run
                            // again, so the ad has to be shown here; otherwise it waits for
                            // onRotationStop.
                            if (animationEnded) {
                                ((InterstitialAd) adObject).show();
                                AdDisplayPolicy.getInstance(ResultActivity.this).recordShow();
                            }
                        }
                    } else if (ad instanceof com.facebook.ads.InterstitialAd) {
                        Logger.log("tom", "ad loaded..." + "facebook.InterstitialAd : " + (((com.facebook.ads.InterstitialAd) ad).isAdLoaded()));
                        Logger.log("tom", "ad loaded..." + "facebook.InterstitialAd : " + (!((com.facebook.ads.InterstitialAd) ad).isAdInvalidated()));
                        // The second network's ad is kept only when it is loaded and not
                        // invalidated, the same test onRotationStop repeats.
                        if (((com.facebook.ads.InterstitialAd) ad).isAdLoaded() && !((com.facebook.ads.InterstitialAd) ad).isAdInvalidated()) {
                            adObject = ad;
                            ((com.facebook.ads.InterstitialAd) adObject).setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    ResultActivity.this.finish();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    ResultActivity.this.finish();
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });

                            if (animationEnded) {
                                ((com.facebook.ads.InterstitialAd) adObject).show();
                                AdDisplayPolicy.getInstance(ResultActivity.this).recordShow();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Object ad) {

            }

            @Override
            public void onAdClicked(Object ad) {

            }

            @Override
            public void onAdError(String error) {

            }

            @Override
            public void onAdShownAt(Object ad, int position) {

            }

            @Override
            public void onAdFailed(Object ad) {

            }

            @Override
            public void onAdFailedAt(Object ad, int position) {

            }
        });
        request.loadAd();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only the second network's ad gets destroy(); both kinds are cleared from the static
        // field, so a later instance does not start with an old ad.
        super.onDestroy();

        if (adObject != null) {
            if (adObject instanceof com.facebook.ads.InterstitialAd) {
                ((com.facebook.ads.InterstitialAd) adObject).destroy();
            }
            adObject = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("tom", "on stop.....");
    }

}
