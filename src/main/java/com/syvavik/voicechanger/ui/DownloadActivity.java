/*
 * Shows a download screen whose progress bar climbs to success, then swaps to a finished scene and
 * slides in a native ad card. onCreate reads the save path and sound index from the intent, binds
 * both scenes' views, starts caching a native ad (and on some visits an interstitial), then drives
 * progressRunnable on the main handler. The bar's success callback and the native ad's arrival can
 * come in either order; finishedShowed and nativeAd let whichever comes second call showNativeAd.
 * Daily counters in the cal_setting preferences are shared by onCreate, maybeShowInterstitial and
 * incrementShowCount. Back or the done button shows a loaded interstitial first and finishes when
 * it closes or is clicked.
 */
package com.syvavik.voicechanger.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.Logger;
import com.lormeno.xdstarlibrary.AdConfig;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.syvavik.voicechanger.AppApplication;
import com.syvavik.voicechanger.R;
import com.syvavik.voicechanger.ads.AdPolicy;
import com.syvavik.voicechanger.units.SoundLibUtils;
import com.panwrona.downloadprogressbar.library.DownloadProgressBar;
import com.talrabex.analytics.EntranceStat;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionSet;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends Activity implements View.OnClickListener {

    /**
     * Both scenes share sceneRoot: this one wraps the container already in the activity layout,
     * finishedScene wraps the container inflated from download_finished, and the success callback
     * switches from this scene to that one.
     */
    private Scene progressScene;
    private Scene finishedScene;
    /**
     * progressBar is the live bar in the activity layout; finishedProgressBar is the copy in the
     * inflated finished layout, put in its success state up front.
     */
    private DownloadProgressBar progressBar;
    private DownloadProgressBar finishedProgressBar;
    private ImageView doneButton;
    private TextView successTextView;
    private TextView finishedText;
    private Button viewHistoryButton;
    private ImageView soundIcon;
    private TextView soundName;
    /**
     * Set once the finished scene is on screen; loadNativeAd's callback checks it so an ad
     * arriving after the transition is still shown.
     */
    private boolean finishedShowed = false;
    /**
     * Advanced by 10 on each progressRunnable tick; once it passes 100 the bar plays its success
     * animation.
     */
    private int progressValue = 0;
    /**
     * Replaced in onCreate by the intent's path extra, which may be null; the success callback
     * treats null and empty alike.
     */
    private String savePath = "";
    /**
     * When an intent is present, getIntExtra overwrites this with 0 if the sound extra is absent.
     */
    private int soundIndex = 1;
    private View cardView;
    private TextView adTitle;
    private MediaView adMediaView;
    private AdIconView adIconView;
    private TextView adSponsored;
    private TextView adContent;
    private Button adButton;
    private TextView adOwner;
    private ViewGroup sceneRoot;
    private RelativeLayout adChoicesContainer;

    /**
     * Held as Object because the ad library's listener hands it back untyped; only NativeAd
     * instances are stored, and showNativeAd casts accordingly.
     */
    private Object nativeAd;
    private boolean nativeAdLoaded = false;

    /**
     * Either an AdMob or a Facebook interstitial; onBackPressed tells them apart with instanceof
     * and clears this when the shown ad is dismissed.
     */
    private Object interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        if (getIntent() != null) {
            savePath = getIntent().getStringExtra("path");
            soundIndex = getIntent().getIntExtra("sound", 0);
        }

        // Views must be bound before the handler posts progressRunnable, whose first tick calls
        // progressBar.setProgress.
        bindViews();
        loadNativeAd();
        // Runs before the use counter below is incremented, so it reads the count left by earlier
        // visits. On the first visit of a day the reset writes 1, the check fails and onCreate
        // raises it to 2; the third visit reads 3 and requests the interstitial.
        maybeShowInterstitial();

        // Removing first keeps a single chain of ticks; a delay of 0 still queues the first tick
        // on the main looper, after onCreate returns.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 0);


        // Visit counter behind the every-third-visit rule; maybeShowInterstitial and
        // incrementShowCount reset the same key when the day changes.
        SharedPreferences calPrefs = new SharedPrefs("cal_setting").getPreferences();
        int timeDownload = calPrefs.getInt("downloaduse_time", 0);
        calPrefs.edit().putInt("downloaduse_time", timeDownload + 1).apply();
        calPrefs.edit().putInt("downloaduse_time", timeDownload + 1).commit();
    }

    /**
     * Binds the progress-layout views, builds both scenes and the finished-scene views, then finds
     * the native ad card views. The ad card lives in the activity layout, not in the inflated
     * finished view.
     */
    private void bindViews() {
        progressBar = (DownloadProgressBar) findViewById(R.id.dpv3);
        successTextView = (TextView) findViewById(R.id.success_text_view);
        doneButton = (ImageView) findViewById(R.id.toolbar_menu_done);
        soundIcon = (ImageView) findViewById(R.id.sound_icon);
        soundName = (TextView) findViewById(R.id.sound_name);

        // Any exception from the SoundLibUtils lookups is ignored, leaving the layout's default
        // icon and name.
        try {
            soundIcon.setImageResource(SoundLibUtils.getSoundIcon(soundIndex));
            soundName.setText(SoundLibUtils.getSoundName(soundIndex, this));
        } catch (Exception e) {

        }

        doneButton.setOnClickListener(this);

        // Keeps the bar from reacting to touches, so its progress changes only through
        // progressRunnable.
        progressBar.setEnabled(false);
        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float enabledPercent) {

            }

            @Override
            public void onAnimationStarted() {
                progressBar.setEnabled(false);

            }

            @Override
            public void onAnimationEnded() {

            }

            @Override
            public void onAnimationSuccess() {// downloadFinished!

                if (savePath == null || savePath.equals("")) {
                    successTextView.setText("Download Finished!");
                } else {
                    successTextView.setText("Finished! Saved at " + savePath);
                }
                // the finished scene replaces the progress scene, so it shows the text too
                finishedText.setText(successTextView.getText());
                progressBar.setSuccessResultState();
                finishedProgressBar.setSuccessResultState();

                // The Slide targets only the history button, so it enters from the right while
                // ChangeBounds moves the other views; ordering 0 runs both transitions together
                // over 350 ms.
                TransitionSet transition = new TransitionSet();
                Slide slide  = new Slide(Gravity.RIGHT);
                slide.addTarget(R.id.btn_view_history);

                transition.addTransition(slide)
                        .addTransition(new ChangeBounds())
                        .setOrdering(0)
                        .setDuration(350);
                TransitionManager.go(finishedScene, transition);
                // Must be set here so that a native ad arriving later is shown from loadNativeAd's
                // callback instead.
                finishedShowed = true;
                showNativeAd();
            }

            @Override
            public void onAnimationError() {
                successTextView.setText("Download Fail!");
            }

            @Override
            public void onManualProgressStarted() {

            }

            @Override
            public void onManualProgressEnded() {

            }
        });


        sceneRoot = (ViewGroup) findViewById(R.id.scene_root);
        // The finished layout is inflated without a parent and only attached when
        // TransitionManager.go enters its scene.
        progressScene = new Scene(sceneRoot, sceneRoot.findViewById(R.id.container));

        View finishedView = getLayoutInflater().inflate(R.layout.download_finished, null);
        finishedScene = new Scene(sceneRoot, finishedView.findViewById(R.id.container));

        // These views are looked up through finishedView because they are not yet attached to the
        // activity.
        finishedProgressBar = finishedView.findViewById(R.id.dpv3);
        finishedText = finishedView.findViewById(R.id.success_text_view);

        viewHistoryButton = (Button) finishedView.findViewById(R.id.btn_view_history);
        viewHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing before starting HistoryActivity takes this screen off the back stack,
                // so leaving history does not return here.
                finish();
                Intent intent = new Intent(DownloadActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });


        // Readies the off-screen bar in its completed state so the finished scene shows it done
        // the moment it appears.
        finishedProgressBar.setSuccessResultState();
        finishedProgressBar.playToSuccess();


        // showNativeAd fills and reveals this card only while it is GONE.
        cardView = findViewById(R.id.card_view);

        adMediaView = (MediaView) findViewById(R.id.fb_mediaview);
        adIconView = (AdIconView) findViewById(R.id.ad_icon);
        adTitle = (TextView) findViewById(R.id.ad_title);
        adOwner = (TextView) findViewById(R.id.ad_owner);
        adContent = (TextView) findViewById(R.id.ad_content);
        adSponsored = (TextView) findViewById(R.id.ad_sponsored);
        adButton = (Button) findViewById(R.id.ad_button);
        adChoicesContainer = (RelativeLayout) findViewById(R.id.adchoice);
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            if (interstitialAd instanceof InterstitialAd) {
                if (((InterstitialAd)interstitialAd).isLoaded()) {
                    ((InterstitialAd)interstitialAd).setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            interstitialAd = null;
                            finish();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // AdMob counts a show when the ad opens, while Facebook counts it on
                            // impression logging; each call raises the daily show counter by one.
                            incrementShowCount();
                            String placementId = AdConfig.getAdmobFullId(2);
                            EntranceStat.getInstance(getApplicationContext())
                                    .reportAdShow(2, "admob_interstitial", placementId);

                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            // A click leads away to the ad's target, so the activity is finished
                            // behind it.
                            finish();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });
                    ((InterstitialAd)interstitialAd).show();
                    // Returning keeps the activity open until onAdClosed or onAdClicked finishes
                    // it.
                    return;
                }
            } else if (interstitialAd instanceof com.facebook.ads.InterstitialAd) {
                if (((com.facebook.ads.InterstitialAd)interstitialAd).isAdLoaded()) {
                    ((com.facebook.ads.InterstitialAd)interstitialAd).setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Logger.log("jdoe", "fbfull......onInterstitialDisplayed");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Logger.log("jdoe", "fbfull......onInterstitialDismissed");
                            interstitialAd = null;
                            finish();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.log("jdoe", "fbfull......onError");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.log("jdoe", "fbfull......onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.log("jdoe", "fbfull......onAdClicked");
                            finish();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.log("jdoe", "fbfull......onLoggingImpression");
                            incrementShowCount();
                            String placementId = AdConfig.getFbFullId(2);
                            EntranceStat.getInstance(getApplicationContext())
                                    .reportAdShow(2, "fb_interstitial", placementId);
                        }
                    });
                    ((com.facebook.ads.InterstitialAd)interstitialAd).show();
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The toolbar done button goes through onBackPressed, so it gets the same interstitial
        // handling as the back key.
        if (v.equals(doneButton)) {
            onBackPressed();
        }
    }

    /**
    缓存全屏广告，但是不展示。按返回键时再弹出插屏。
     */
    private void maybeShowInterstitial() {
        long currentDay = System.currentTimeMillis();
        // Integer division by DAY_IN_MILLIS gives whole days since the epoch in UTC, so the day
        // changes at UTC midnight, not local midnight; for example, 1.5 days of millis gives day
        // 1.
        currentDay /= DateUtils.DAY_IN_MILLIS;// millis divide by millis in one day to get days
        SharedPreferences calPrefs = new SharedPrefs("cal_setting").getPreferences();
        long spDay = calPrefs.getLong("downloadday", 0);

        // On the first call of a new day the stored day moves forward and both counters restart.
        // The use count starts at 1 because onCreate increments it only after this method returns.
        if (spDay < currentDay) {
            // day changed, reset values
            calPrefs.edit().putLong("downloadday", currentDay).apply();
            calPrefs.edit().putInt("downloadshow_time", 0).apply();
            calPrefs.edit().putInt("downloaduse_time", 1).apply();

            // also commit synchronously
            calPrefs.edit().putLong("downloadday", currentDay).commit();
            calPrefs.edit().putInt("downloadshow_time", 0).commit();
            calPrefs.edit().putInt("downloaduse_time", 1).commit();
        }
        int timeShowed = calPrefs.getInt("downloadshow_time",0);
        int timeUsed = calPrefs.getInt("downloaduse_time",1);

        Logger.log("jdoe", "timeShowed : " + timeShowed);
        Logger.log("jdoe", "timeUsed : " + timeUsed);

        // Matches stored counts of 3, 6, 9 and so on, which after a reset to 1 are the third,
        // sixth and ninth visits of the day.
        if (timeUsed > 0 && timeUsed % 3 == 0) {
            if (!AdPolicy.shouldShowAds()) {// 需要展示广告
                return;
            }

            AdRequest2 adRequest = new AdRequest2(3, 2, -1);
            adRequest.cacheOnly = true;
            adRequest.setListener(new AdEventListener() {
                @Override
                public void onAdFailed(Object ad) {

                }

                @Override
                public void onAdFailedAt(Object ad, int adIndex) {

                }

                @Override
                public void onAdShown(Object ad) {
                    if (ad == null) {
                        return;
                    }
                    // Only AdMob InterstitialAd objects are kept for onBackPressed; any other ad
                    // type delivered here is dropped.
                    if (ad instanceof InterstitialAd) {
                        interstitialAd = ad;
                    }
                }

                @Override
                public void onAdShownAt(Object ad, int adIndex) {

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
            });
            adRequest.loadAd();
        }
    }

    /**
     * Adds one to the day's interstitial show count. Its day reset sets the use count to 0, unlike
     * maybeShowInterstitial's 1: if an ad opens just after UTC midnight, the next visits read 0,
     * 1, 2, 3, so the first request falls on the fourth visit.
     */
    private void incrementShowCount() {
        long currentDay = System.currentTimeMillis();
        currentDay /= DateUtils.DAY_IN_MILLIS;// millis divide by millis in one day to get days
        SharedPreferences calPrefs = new SharedPrefs("cal_setting").getPreferences();
        long spDay = calPrefs.getLong("downloadday", 0);

        if (spDay < currentDay) {
            // day changed, reset values
            calPrefs.edit().putLong("downloadday", currentDay).apply();
            calPrefs.edit().putInt("downloadshow_time", 0).apply();
            calPrefs.edit().putInt("downloaduse_time", 0).apply();

            // also commit synchronously
            calPrefs.edit().putLong("downloadday", currentDay).commit();
            calPrefs.edit().putInt("downloadshow_time", 0).commit();
            calPrefs.edit().putInt("downloaduse_time", 0).commit();
        }

        // Read after any reset, so the first show of a new day stores 1.
        int timeShowed = calPrefs.getInt("downloadshow_time",0);
        calPrefs.edit().putInt("downloadshow_time", timeShowed+1).apply();
        calPrefs.edit().putInt("downloadshow_time", timeShowed+1).commit();
    }

    /**
     * Facebook 原生广告
     */
    private void loadNativeAd() {
        // Requests a native ad in cache-only mode. When onAdShown delivers a NativeAd it is stored
        // and, if the finished scene is already up, shown at once; otherwise the success callback
        // shows it.
        AdRequest2 adRequest = new AdRequest2(4, 2, -1);
        adRequest.cacheOnly = true;
        adRequest.setListener(new AdEventListener() {
            @Override
            public void onAdFailed(Object ad) {

            }

            @Override
            public void onAdFailedAt(Object ad, int adIndex) {

            }

            @Override
            public void onAdShown(Object ad) {
                if (ad == null) {
                    return;
                }
                if (ad instanceof NativeAd) {
                    nativeAd = ad;
                    nativeAdLoaded = true;
                    if (finishedShowed) {
                        showNativeAd();
                    }
                }
            }

            @Override
            public void onAdShownAt(Object ad, int adIndex) {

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
        });
        adRequest.loadAd();
        Logger.log("jdoe", "load fb ad......");
    }

    private void showNativeAd() {
        // Both callers can run before the other's data is ready. With no ad yet, the ad callback
        // will call this later; cardView is null only before bindViews.
        if (nativeAd == null || cardView == null) {
            return;
        }
        // Only a GONE card is filled, so a later call finds it visible and does nothing, adding no
        // second AdChoices view.
        if (cardView.getVisibility() == View.GONE) {
            NativeAd ad = (NativeAd) nativeAd;

            AdChoicesView adChoicesView = new AdChoicesView(AppApplication.getAppContext(), ad, true);
            adChoicesContainer.addView(adChoicesView, 0);
            adOwner.setText(ad.getAdvertiserName());
            adContent.setText(ad.getAdBodyText());
            adTitle.setText(ad.getAdHeadline());
            // With no call to action the button is INVISIBLE rather than GONE, so it keeps its
            // space in the card.
            adButton.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adButton.setText(ad.getAdCallToAction());

            // Without a non-empty translation the layout's own sponsored label stays.
            if (ad.getSponsoredTranslation() != null && !ad.getSponsoredTranslation().equals("")) {
                adSponsored.setText(ad.getSponsoredTranslation());
            }

            // Only the button, icon and media view are registered as click targets; the title and
            // body text are not.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adButton);
            clickableViews.add(adIconView);
            clickableViews.add(adMediaView);

            ad.registerViewForInteraction(cardView, adMediaView, adIconView, clickableViews);
            cardView.setVisibility(View.VISIBLE);

            // Slides the card up from one full card height below its place to its resting position
            // over one second, slowing as it arrives.
            TranslateAnimation translate = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translate.setDuration(1000);
            translate.setInterpolator(new DecelerateInterpolator());
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the finished animation leaves the card at its laid-out position.
                    cardView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardView.startAnimation(translate);
        }

    }

    /**
     * Created on the main thread while the activity is constructed, so every tick runs on the UI
     * thread and can touch progressBar directly.
     */
    private Handler handler = new Handler();
    // simulated download progress: +10 every 70 ms
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks set 10, 20, ... 110. The eleventh tick, about 700 ms after the first, is the
            // first above 100, so it plays the success animation instead of reposting.
            progressValue = progressValue + 10;
            progressBar.setProgress(progressValue);
            if (progressValue > 100) {
                // The bar's success callback, onAnimationSuccess, then switches to the finished
                // scene.
                progressBar.playToSuccess();// finished downloading.
            } else {
                handler.postDelayed(progressRunnable, 70);
            }
        }
    };
}
