/*
 * Runs a full-screen activity shown over the keyguard that presents a clock, battery and weather
 * panel and an ad slot, in either a quick-access or a power-saver layout. onCreate builds a
 * two-page ViewPager (a blank page and the panel), wires the clicks, and then loads the wallpaper,
 * an ad, a screen-state receiver and cached weather, in that order. Ads reach the activity through
 * a pending object and lock id held by ChargeLockMonitor. The activity either takes that ad at
 * once, or posts a request event and waits for a ValueTag event, and it holds Facebook native ads
 * until the screen turns on. Battery, close and ad notices arrive as event-bus subscriptions
 * registered in onCreate and removed in onDestroy, and the fields adObject, adType, adShown and
 * adRequested carry the ad state between these paths.
 */
package com.lormeno.screen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lormeno.SSdkManager;
import com.lormeno.config.LockScreenConfig;
import com.lormeno.flags.AdRequestEvent;
import com.lormeno.flags.ChargeLockOffEvent;
import com.lormeno.flags.PowerLockOffEvent;
import com.lormeno.screen.data.BatteryUiRefreshEvent;
import com.lormeno.screen.data.CloseScreenEvent;
import com.lormeno.screen.data.FinishScreenEvent;
import com.lormeno.screen.data.SharedPoint;
import com.lormeno.screen.data.ValueTag;
import com.lormeno.screen.view.CircleWaveView;
import com.lormeno.screen.view.SimpleChoiceDialog;
import com.lormeno.user.UserVerifier;
import com.lormeno.util.DisplayUtils;
import com.lormeno.util.HomeKeyReceiver;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;
import com.lormeno.weather.OneHourlyBean;
import com.lormeno.weather.WangBean;
import com.lormeno.weather.WeatherCache;
import com.lormeno.weather.WeatherCity;
import com.lormeno.weather.WeatherParser;
import com.lormeno.xdstarlibrary.AdConfig;
import com.lormeno.xdstarlibrary.AdManager;
import com.lormeno.xdstarlibrary.AdPositions;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.lormeno.xdstarlibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrabex.StatConstants;
import com.talrabex.StatReporter;
import com.talrabex.analytics.EntranceStat;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as its own click listener, so onClick sorts clicks by comparing the clicked view
 * against the stored fields; views the chosen layout lacks stay null and never match a real view.
 */
public class LScreenView extends Activity implements View.OnClickListener {
    public static int defaultMode = 1;
    private TextView savingTimeText = null;
    private TextView savingDateText = null;
    private TextView batteryLevelText;
    private ImageView cameraButton;
    private ImageView dialButton;
    private ImageView menuButton = null;
    private View desktopMenuLayout;
    private TextView closeButton = null;
    private TextView feedbackText;
    private View desktopView;
    private TextView titleText = null;
    private View line1 = null;
    private TextView batteryStatusText;
    private View line2 = null;
    private RelativeLayout processContainer = null;
    private View batteryButton = null;
    private ImageView switchButton = null;
    private ImageView unlockButton = null;
    private boolean progressVisible = false;
    private ShimmerLayout shimmerLayout = null;
    /**
     * Supplies time, date, percentage and charge figures to refreshBatteryUi; obtained from a
     * shared getInstance in onCreate and released in onDestroy.
     */
    private ScreenStatusHelper batteryInfo = null;
    private CircleWaveView circleWaveView;
    /**
     * Two-page pager that is the whole content view: page 0 is an empty view and page 1 the panel,
     * so swiping the panel aside reveals page 0 and closes the activity.
     */
    private ViewPager viewPager = null;
    /**
     * Empty full-screen page whose only role is to be the swipe target that triggers
     * finishActivity.
     */
    private View blankView = null;
    private ScreenPagerAdapter pagerAdapter = null;
    /**
     * Reports home, recent-apps and lock key presses; each callback closes the activity, and it
     * must be unregistered in onDestroy.
     */
    private HomeKeyReceiver screenStateMonitor = null;
    private WaveLoadingView batteryWaveView;
    private SimpleChoiceDialog promptDialog = null;
    private TextView tipsDisableButton;
    private TextView tipsEnableButton;
    private View tipsLayout;
    /**
     * Container near the bottom of the panel that holds whichever ad is shown; banner views are
     * added into it directly, while the native template adView is switched on or off inside the
     * panel.
     */
    private RelativeLayout adWrapper;
    private RelativeLayout weatherContainer;
    private LinearLayout timeContainer;
    private LinearLayout locationLayout;
    /**
     * Whether ads may be shown; starts true and is recomputed from DisplayUtils.isAdAllowed on
     * each new intent, so the first launch does not consult that check.
     */
    private boolean adEnabled = true;
    /**
     * The ad taken from ChargeLockMonitor's pending slot; null together with adType -1 means this
     * activity holds no ad yet. Its runtime class follows adType: a View for 1 and 10, a Facebook
     * NativeAd for 5.
     */
    private Object adObject = null;
    /**
     * Ad kind copied from ChargeLockMonitor.getLockId(); showAd handles 1, 5 and 10, and -1 marks
     * that no ad is held.
     */
    private int adType = -1;
    private boolean adLoaded = false;
    /**
     * Guards requestAds so only one AdRequestEvent is outstanding; cleared when a ValueTag event
     * arrives or when the screen-on path drops an unusable Facebook ad.
     */
    private boolean adRequested = false;
    /**
     * Set once showAd has placed an ad, so repeated calls from loadAd, the ValueTag handler or the
     * screen-on timer do nothing; onNewIntent recomputes it from adObject.
     */
    public boolean adShown = false;
    private boolean adPending = false;
    /**
     * Native-ad template inside the panel, filled for adType 5 and hidden when a banner view is
     * placed in adWrapper instead.
     */
    private View adView;
    private ScreenReceiver screenReceiver;
    /**
     * Request descriptor whose position is read whenever banner shows and clicks are reported;
     * onNewIntent clears its reload flag.
     */
    AdRequest2 adSlot;
    /**
     * The ad view currently placed in adWrapper, kept so a later native ad can hide and detach it
     * first.
     */
    private View currentAdView;
    private ImageView fanImage = null;
    private ImageView weatherTypeIcon;
    private TextView weatherTempText;
    private TextView weatherCityText;
    /**
     * Closes the activity as soon as page 0, the blank page, is selected; the pager starts on page
     * 1, so this fires only after a swipe.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                finishActivity();
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds the pager and panel, picks a layout and task label from the launch intent, wires
     * every listener, and then starts wallpaper, ad, screen-receiver and weather loading. The
     * event bus is registered first so the BatteryUiRefreshEvent that loadAd posts reaches
     * refreshBatteryUi on this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChargeLockMonitor.getEventBus().register(this);

        // Announces the lock screen with a plain broadcast on the custom action "ScreenClean";
        // nothing in this class listens for it.
        Intent intent = new Intent("ScreenClean");
        sendBroadcast(intent);
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard, and FLAG_FULLSCREEN
        // hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = new ViewPager(this);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(viewPager);

        // These defaults describe the quick-access panel; they are replaced only when the launch
        // intent carries a "power" extra other than -1, as createPowerSaverIntent sets.
        int resid = R.drawable.cl_working;
        String value = "Quick Access";
        int layoutId = R.layout.activity_desktop_layout;

        if (getIntent() != null && getIntent().getIntExtra("power", -1) != -1) {
            resid = R.drawable.icon_battery;
            value = "Power Saver";
            layoutId = R.layout.activity_cl_layout;
            // Alternates between two power layouts by the parity of the stored check count: a
            // count of 4 gives the cl2 layout labelled "Battery Saver", a count of 3 the cl layout
            // labelled "Power Saver". The count grows when the tips panel's disable button is
            // pressed.
            if (LockScreenConfig.getInstance(this).getCheckCount() % 2 == 0) {
                layoutId = R.layout.activity_cl2_layout;
                value = "Battery Saver";
            }

        }

        // Task descriptions exist from API 21; the label, icon and theme colorPrimary set the card
        // shown for this task in the recent-apps list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;
            Bitmap icon = BitmapFactory.decodeResource(getResources(), resid);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(value, icon, color);
            setTaskDescription(taskDescription);

            icon.recycle();
        }
        this.blankView = new View(this);
        this.blankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The panel is inflated against the pager for its layout params but not attached, because
        // the pager adapter adds and removes it itself.
        this.desktopView = this.getLayoutInflater().inflate(layoutId, viewPager, false);
        // Every lookup goes through desktopView; ids the chosen layout lacks return null, which is
        // why some of these views are null-checked here, in refreshBatteryUi and in the battery
        // event handler.
        this.batteryStatusText = (TextView) this.desktopView.findViewById(R.id.battery_text);
        this.batteryWaveView = (WaveLoadingView) this.desktopView.findViewById(R.id.battery_view);
        this.titleText = (TextView) this.desktopView.findViewById(R.id.title_text);

        this.line1 = this.desktopView.findViewById(R.id.desktop_mode_line_1);
        this.line2 = this.desktopView.findViewById(R.id.desktop_mode_line_2);
        this.savingTimeText = (TextView) this.desktopView.findViewById(R.id.poswer_saving_time);
        this.savingDateText = (TextView) this.desktopView.findViewById(R.id.poswer_saving_date);
        this.menuButton = (ImageView) this.desktopView.findViewById(R.id.desktop_menu_btn);
        this.desktopMenuLayout = this.desktopView.findViewById(R.id.desktop_menu_layout);
        this.feedbackText = (TextView) this.desktopView.findViewById(R.id.desktop_menu_feedback);
        this.closeButton = (TextView) this.desktopView.findViewById(R.id.desktop_menu_close_btn);
        this.circleWaveView = (CircleWaveView) this.desktopView.findViewById(R.id.circle_wave_view);
        this.batteryButton = this.desktopView.findViewById(R.id.lock_screen_battery_btn);
        this.switchButton = (ImageView) this.desktopView.findViewById(R.id.lock_screen_switch_btn);
        this.batteryLevelText = (TextView) this.desktopView.findViewById(R.id.text_battery_level);
        this.menuButton = (ImageView) this.desktopView.findViewById(R.id.desktop_menu_btn);
        this.closeButton = (TextView) this.desktopView.findViewById(R.id.desktop_menu_close_btn);
        this.processContainer = (RelativeLayout) this.desktopView.findViewById(R.id.desktop_process_container);
        this.shimmerLayout = (ShimmerLayout) this.desktopView.findViewById(R.id.desktop_unlock_text);
        this.dialButton = (ImageView) this.desktopView.findViewById(R.id.lock_screen_dial_btn);
        this.cameraButton = (ImageView) this.desktopView.findViewById(R.id.lock_screen_camera_btn);
        this.fanImage = (ImageView) this.desktopView.findViewById(R.id.fan_img);
        this.weatherTempText = (TextView) this.desktopView.findViewById(R.id.hour_weather_temp);
        this.weatherTypeIcon = (ImageView) this.desktopView.findViewById(R.id.hour_weather_type);
        this.weatherCityText = (TextView) this.desktopView.findViewById(R.id.hour_weather_city);
        this.weatherContainer = (RelativeLayout) this.desktopView.findViewById(R.id.desktop_weather_container);
        this.locationLayout = (LinearLayout) this.desktopView.findViewById(R.id.location_layout);

        // Battery, switch and fan buttons are null-checked because not every layout has them; the
        // views wired below without a check must exist in every layout passed to inflate.
        if (this.batteryButton != null) {
            this.batteryButton.setOnClickListener(this);
        }

        if (this.switchButton != null) {
            this.switchButton.setOnClickListener(this);
        }

        this.menuButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.feedbackText.setOnClickListener(this);
        // Clicks on empty panel space fall through to the last branch of onClick, which only hides
        // the popup menu.
        this.desktopView.setOnClickListener(this);
        this.dialButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        if (this.fanImage != null) {
            this.fanImage.setOnClickListener(this);
        }

        this.pagerAdapter = new ScreenPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 2 keeps both pages alive, so the adapter does not destroy the panel and its
        // views stay bound to these fields.
        this.viewPager.setOffscreenPageLimit(2);
        // Starting on page 1 shows the panel first; page 0 is the swipe-away target watched by
        // pageChangeListener.
        this.viewPager.setCurrentItem(1);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);

        //tips
        this.tipsLayout = this.desktopView.findViewById(R.id.tipsLayout);
        this.tipsDisableButton = (TextView) this.desktopView.findViewById(R.id.tipsDisableButton);
        this.tipsEnableButton = (TextView) this.desktopView.findViewById(R.id.tipsEnableButton);

        // Dismisses the tips panel without changing any setting.
        this.tipsEnableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });

        // Turns the feature off: only one of the two off events is posted, the charge lock taking
        // priority when both are enabled. The config then records the request and bumps the check
        // count that picks the next power layout.
        this.tipsDisableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ChargeLockMonitor.getInstance().isChargeLockEnabled()) {
                    ChargeLockMonitor.postEvent(new ChargeLockOffEvent());
                } else if (ChargeLockMonitor.getInstance().isPowerLockEnabled()) {
                    ChargeLockMonitor.postEvent(new PowerLockOffEvent());
                }
                LockScreenConfig.getInstance(LScreenView.this).unlockRequest();
                LockScreenConfig.getInstance(LScreenView.this).incrementCheckCount();
                tipsLayout.setVisibility(View.GONE);

                // The statistic is best-effort; any exception from the reporter is swallowed so
                // the activity still finishes.
                try {
                    StatReporter.report(SSdkManager.getInstance().getContext(), StatConstants.Category.LOCK_SCREEN,
                            StatConstants.Action.CLOSE, "");

                } catch (Exception e) {

                }
                finish();
            }
        });

        this.adWrapper = (RelativeLayout) this.desktopView.findViewById(R.id.desktop_ad_wrapper);
        this.adView = this.desktopView.findViewById(R.id.desktop_ad_view);
        this.timeContainer = (LinearLayout) this.desktopView.findViewById(R.id.desktop_time_container);
        // Tapping the ad area closes the screen only for users UserVerifier accepts; for others
        // the tap is ignored. When an ad object is held, the wrapper is hidden before closing.
        this.adWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserVerifier.getInstance().isVerifiedUser()) {
                    return;
                }

                if (adObject != null) {
                    adWrapper.setVisibility(View.GONE);
                }
                finishActivity();
            }
        });
        // Shared status helper; its release in onDestroy pairs with this getInstance call.
        this.batteryInfo = ScreenStatusHelper.getInstance(this);
        // Registered against the SDK context rather than this activity; every key callback routes
        // to finishActivity, so the lock screen also leaves the recents list where supported.
        this.screenStateMonitor = new HomeKeyReceiver(SSdkManager.getInstance().getContext(), new HomeKeyReceiver.Callback() {
            @Override
            public void onRecentAppsPressed() {
                closeLockScreen();
            }

            @Override
            public void onHomePressed() {
                closeLockScreen();
            }

            @Override
            public void onLockPressed() {
                closeLockScreen();
            }

            private void closeLockScreen() {
                finishActivity();
            }
        });
        // Request for the first ad position; that position is the one used when banner shows and
        // clicks are reported.
        this.adSlot = new AdRequest2(11, AdPositions.getFirstPosition(), -1);
        // The argument is not read; the background always comes from the system wallpaper.
        setWallpaperBackground("");
        loadAd();
        registerScreenReceiver();
        loadWeather();
    }

    /**
     * Restarts the unlock shimmer and closes the screen for users UserVerifier does not accept;
     * for accepted users a random draw against the configured frequency decides whether to close.
     */
    public void onBackPressed() {
        if (this.viewPager.getCurrentItem() == 2) {
            this.viewPager.setCurrentItem(1);
        } else {
            this.shimmerLayout.startShimmerAnimation();

            if (!UserVerifier.getInstance().isVerifiedUser()) {
                finishActivity();

            } else {

                // The draw is in 0..99 and closes when below dayFrequency*10: a dayFrequency of 3
                // gives a threshold of 30, so about 30 of 100 presses close the screen, while 10
                // or more closes every time and 0 never does.
                int currentRandom = new Random().nextInt(100);
                boolean should = currentRandom < LockScreenConfig.getInstance(this).dayFrequency * 10;
                // unLock and local only feed the log line below; they do not affect the outcome.
                boolean unLock = LockScreenConfig.getInstance(this).enabled;
                int local = LockScreenConfig.randomOneToTen();
                Logger.log("tom", "[lockscreen] remote config : " + LockScreenConfig.getInstance(this).getRemoteConfig());
                Logger.log("tom", "[lockscreen] current status : " + "[" + (unLock ? 1 : 0)
                        + "," + currentRandom + "," + LockScreenConfig.getInstance(this).delayHours + "," + local + "," + LockScreenConfig.getInstance(this).reopenInterval);
                if (should) {
                    finishActivity();
                } else if (promptDialog != null && promptDialog.isShowing()) {
                    promptDialog.dismiss();
                }
            }
        }
    }

    /**
     * Chooses among three paths: take a ready ad from ChargeLockMonitor and show it, ask for one
     * when nothing is pending, or hide the native template when ads are disallowed. If only one of
     * the pending object and lock id is set, nothing is taken or requested.
     */
    private void loadAd() {
        if (ChargeLockMonitor.getInstance().getPendingLockerObj() != null
                && ChargeLockMonitor.getInstance().getLockId() != -1
                && this.adEnabled) {
            this.adObject = ChargeLockMonitor.getInstance().getPendingLockerObj();
            this.adType = ChargeLockMonitor.getInstance().getLockId();
            // AdMob ads of type 1 are not shown while AdConfig reports the show limit reached;
            // adObject and adType stay set, so later paths see an ad as held.
            if (this.adType == 1) {//admob
                if (AdConfig.isAdShowLimitReached()) {
                    return;
                }
            }

            showAd();

        } else if (this.adEnabled) {
            if (ChargeLockMonitor.getInstance().getPendingLockerObj() == null
                    && ChargeLockMonitor.getInstance().getLockId() == -1) {
                requestAds();
            }
        } else {
            this.adView.setVisibility(View.GONE);
            this.adView.clearAnimation();
        }
        // Posted on every path, so the battery panel is redrawn through the BatteryUiRefreshEvent
        // subscriber even when no ad path ran.
        ChargeLockMonitor.getEventBus().post(new BatteryUiRefreshEvent());
    }

    /**
     * Resumes a banner AdView along with the activity and restarts the shimmer stopped in onPause;
     * the instanceof check makes this a no-op for native ads.
     */
    protected void onResume() {
        super.onResume();
        try {
            if (this.adObject != null && this.adObject instanceof AdView) {
                ((AdView) this.adObject).resume();
            }
        } catch (Exception e) {

        }
        this.shimmerLayout.startShimmerAnimation();
    }

    /**
     * Copies time, date and battery percentage from batteryInfo into whichever views the layout
     * has, and turns the circle wave's motion on only while charging. The process container ends
     * visible on every path.
     */
    private void refreshBatteryUi() {
        this.savingTimeText.setText(this.batteryInfo.getTimeText());
        this.savingDateText.setText(this.batteryInfo.getDateText());

        if (this.circleWaveView != null) {
            // The percentage is widened to float for the wave: 57 becomes 57.0.
            this.circleWaveView.setProgress(this.batteryInfo.getBatteryPercent() * 1.0F);

            if (ChargeLockMonitor.getInstance().isCharging()) {
                this.circleWaveView.setWaving(true);
            } else {
                this.circleWaveView.setWaving(false);
            }
        }

        if (this.batteryLevelText != null) {
            // Concatenating with an empty string turns the integer percentage into text: 57
            // becomes "57".
            this.batteryLevelText.setText("" + this.batteryInfo.getBatteryPercent());
        }

        if (this.shimmerLayout != null) {
            this.shimmerLayout.startShimmerAnimation();
        }

        if (ChargeLockMonitor.getInstance().isCharging() && this.processContainer != null) {

            int batteryPercent = batteryInfo.getBatteryPercent();
            if (batteryPercent != 100 && progressVisible) {
                this.processContainer.setVisibility(View.VISIBLE);
                if (batteryInfo.getBatteryLevelGrade() == 0) {

                } else if (batteryInfo.getBatteryLevelGrade() == 1) {

                } else if (batteryInfo.getBatteryLevelGrade() == 2) {

                }

            } else {
                this.processContainer.setVisibility(View.VISIBLE);
            }

        } else {
            this.processContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event-bus entry that redraws the battery panel; loadAd and onNewIntent post this event.
     */
    @Subscribe
    public void onEventMainThread(BatteryUiRefreshEvent event) {
        refreshBatteryUi();
    }

    /**
     * Lets other components close this screen with a plain finish, which, unlike finishActivity,
     * does not call finishAndRemoveTask.
     */
    @Subscribe
    public void onEventMainThread(FinishScreenEvent event) {
        finish();
    }

    /**
     * Styles the charging wave by percentage band: exactly 100 shows "Charged", below 20 uses one
     * color pair, 20 to 49 another, and 50 or more the same pair as a full battery. A percent of
     * 35 gives "35% Charging", progress 35 and the middle band.
     */
    @Subscribe
    public void onEventMainThread(SharedPoint event) {
        Logger.log("tom", "get battery....." + event.getPercent());
        if (event.getPercent() == 100) {
            if (batteryStatusText != null) {
                batteryStatusText.setText(event.getPercent() + "% Charged");
            }
            if (batteryWaveView != null) {
                batteryWaveView.setCenterTitle((int) (event.getPercent()) + " %");
                batteryWaveView.setProgressValue(100);
                batteryWaveView.setWaveColor(Color.parseColor("#FF85C443"));
                batteryWaveView.setWaveBgColor(Color.parseColor("#FF77b03c"));
                batteryWaveView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

        } else {
            if (batteryStatusText != null) {
                batteryStatusText.setText(event.getPercent() + "% Charging");
            }
            if (event.getPercent() < 20) {
                if (batteryWaveView != null) {
                    batteryWaveView.setCenterTitle((int) (event.getPercent()) + " %");
                    batteryWaveView.setProgressValue((int) event.getPercent());
                    batteryWaveView.setWaveColor(Color.parseColor("#ED5565"));
                    batteryWaveView.setWaveBgColor(Color.parseColor("#ED5565"));
                    batteryWaveView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else if (event.getPercent() >= 20 && event.getPercent() < 50) {
                if (batteryWaveView != null) {
                    batteryWaveView.setCenterTitle((int) (event.getPercent()) + " %");
                    batteryWaveView.setProgressValue((int) event.getPercent());
                    batteryWaveView.setWaveColor(Color.parseColor("#fff45c"));
                    batteryWaveView.setWaveBgColor(Color.parseColor("#ffc52a"));
                    batteryWaveView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else if (event.getPercent() >= 50) {
                if (batteryWaveView != null) {
                    batteryWaveView.setCenterTitle((int) (event.getPercent()) + " %");
                    batteryWaveView.setProgressValue((int) event.getPercent());
                    batteryWaveView.setWaveColor(Color.parseColor("#FF85C443"));
                    batteryWaveView.setWaveBgColor(Color.parseColor("#FF77b03c"));
                    batteryWaveView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        }
    }


    /**
     * Event-bus close request that also removes the task from recents where supported.
     */
    @Subscribe
    public void onEventMainThread(CloseScreenEvent event) {
        finishActivity();
    }

    /**
     * Runs when createIntent or createPowerSaverIntent reaches the running instance: ad permission
     * is re-read, ad loading is retried and the show flag recomputed. The launch extras are not
     * read again, so the layout chosen in onCreate stays.
     */
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            this.adEnabled = DisplayUtils.isAdAllowed(this);
            loadAd();
        }
        // Repeats the hiding loadAd performs when ads are off, covering a null intent for which
        // loadAd was skipped.
        if (!this.adEnabled) {
            this.adView.setVisibility(View.GONE);
            this.adView.clearAnimation();
        }
        ChargeLockMonitor.getEventBus().post(new BatteryUiRefreshEvent());
        adSlot.setNeedReload(false);
        // Until an ad object has been taken, an ad that arrives later must still be shown.
        adShown = this.adObject != null;
    }

    /**
     * NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP with
     * CLEAR_TOP makes a relaunch reuse a running instance through onNewIntent instead of stacking
     * a second one.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LScreenView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Same flags plus a "power" extra; any value other than -1 makes onCreate choose a power
     * layout and task label.
     */
    public static Intent createPowerSaverIntent(Context context) {
        Intent intent = new Intent(context, LScreenView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("power", 1);

        return intent;
    }


    /**
     * Mirrors onResume: stops the shimmer and pauses a banner AdView, swallowing exceptions from
     * the ad SDK.
     */
    protected void onPause() {
        super.onPause();
        this.shimmerLayout.stopShimmerAnimation();
        try {
            if (this.adObject != null && this.adObject instanceof AdView) {
                ((AdView) this.adObject).pause();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Undoes what onCreate set up and clears ChargeLockMonitor's pending ad so the next instance
     * does not reuse an ad this one took; a banner AdView is destroyed and the field nulled.
     */
    public void onDestroy() {
        super.onDestroy();
        ChargeLockMonitor.getEventBus().unregister(this);
        this.batteryInfo.release();
        this.screenStateMonitor.unregister();
        // The lock id is reset to -1 together with the object, keeping the pair consistent with
        // loadAd's "both set" and "both empty" checks.
        if (ChargeLockMonitor.getInstance().getPendingLockerObj() != null) {
            ChargeLockMonitor.getInstance().setPendingLockerObj(null);
            ChargeLockMonitor.getInstance().setLockId(-1);
        }
        try {
            if (adObject != null && adObject instanceof AdView) {
                ((AdView) adObject).destroy();
            }
            adObject = null;

        } catch (Exception e) {

        }
        unregisterScreenReceiver();
    }

    /**
     * Uses the system wallpaper drawable as the pager background; any failure leaves the default
     * background in place.
     */
    private void setWallpaperBackground(String url) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(SSdkManager.getInstance().getContext());
            this.viewPager.setBackground(wallpaperManager.getDrawable());
        } catch (Exception e) {

        }

    }

    /**
     * Matches the clicked view against the stored fields, and most branches first hide the popup
     * menu. Launches go through the SDK context with NEW_TASK and then finish; a failed launch is
     * swallowed, so the screen stays open.
     */
    @Override
    public void onClick(View view) {
        if (view == this.dialButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
            try {
                // Opens the dialer prefilled with "0" rather than placing a call; ACTION_DIAL
                // needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SSdkManager.getInstance().getContext().startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        } else if (view == this.cameraButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SSdkManager.getInstance().getContext().startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        } else if (view == this.batteryButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
        } else if (view == this.switchButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
        } else if (view == this.unlockButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
            finish();
        } else if (view == this.menuButton) {
            if (this.desktopMenuLayout.getVisibility() == View.VISIBLE) {
                this.desktopMenuLayout.setVisibility(View.GONE);
            } else {
                this.desktopMenuLayout.setVisibility(View.VISIBLE);
            }
        } else if (view == this.closeButton) {
            this.desktopMenuLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        } else if (view == this.feedbackText) {
            this.desktopMenuLayout.setVisibility(View.GONE);
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                Uri uri = Uri.parse("mailto:contact@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Quick Access Feedback");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SSdkManager.getInstance().getContext().startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        } else if (view == fanImage) {
            this.desktopMenuLayout.setVisibility(View.GONE);

            // Rotates about the view centre, 800 ms per turn, restarting 99 times, so a spin that
            // is never stopped lasts 100 turns, about 80 seconds; fillAfter keeps the final angle.
            final RotateAnimation rotation = new RotateAnimation(0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setDuration(800);
            rotation.setFillAfter(true);
            rotation.setRepeatCount(99);
            rotation.setRepeatMode(Animation.RESTART);

            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            try {
                // The path stays empty unless the wallpaper cache returns a non-empty value; the
                // cache is read up to three times in this check.
                String wallpaperPath = "";

                try {
                    if (WallpaperCacheReader.readWallpaperCache(SSdkManager.getInstance().getContext()) != null
                            && !WallpaperCacheReader.readWallpaperCache(SSdkManager.getInstance().getContext()).equals("")) {
                        wallpaperPath = WallpaperCacheReader.readWallpaperCache(SSdkManager.getInstance().getContext());
                    }
                } catch (Exception e) {
                }

                // spin the fan while the image loads, stop it shortly after loading ends
                ImageLoader.getInstance().loadImage(wallpaperPath, new ImageLoadingListener() {
                    // Cancellation and completion stop the spin after a further 800 ms, about one
                    // more turn, while failure stops it at once.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        SSdkManager.getInstance().postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fanImage.getAnimation() != null) {
                                    fanImage.getAnimation().cancel();
                                }
                                fanImage.clearAnimation();
                            }
                        }, 800);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Clearing first restarts the spin from 0 degrees if the fan was still
                        // turning from an earlier tap.
                        fanImage.clearAnimation();

                        fanImage.startAnimation(rotation);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        fanImage.clearAnimation();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        SSdkManager.getInstance().postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (fanImage.getAnimation() != null) {
                                    fanImage.getAnimation().cancel();
                                }
                                fanImage.clearAnimation();
                            }
                        }, 800);
                    }
                });


            } catch (OutOfMemoryError memoryError) {

            } catch (Exception e) {
                Logger.log("tom", "click view......" + e.getMessage());
            }
        } else {
            this.desktopMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts at most one AdRequestEvent until the flag is reset by the ValueTag handler or the
     * screen-on receiver.
     */
    private void requestAds() {
        if (!this.adRequested) {
            ChargeLockMonitor.postEvent(new AdRequestEvent());
            this.adRequested = true;
        }
    }

    /**
     * Places the held ad once: types 1 and 10 attach an ad view into adWrapper, type 5 fills the
     * native template from a Facebook NativeAd. In the view branches adShown is set only after
     * placement succeeds, so a caught exception leaves a later call free to try again.
     */
    public void showAd() {
        if (!this.adShown) {
            Logger.log("tom", "[lockscreen] show ads.....type : " + this.adType);
            if (this.adType == 1) {
                try {
                    // For type 1 the object is used as a View here and further down as a
                    // NativeExpressAdView for its listener.
                    View adMobView = (View) this.adObject;
                    this.currentAdView = adMobView;
                    // A view can have only one parent, so the ad is detached from any earlier
                    // container first. An AdapterView parent does not support removeView, so such
                    // an ad is discarded and a new one requested.
                    if (adMobView.getParent() != null) {
                        if (adMobView.getParent() instanceof AdapterView) {
                            Logger.log("tom", "[lockscreen] it's wrong ads data, clear and reload");
                            this.adObject = null;
                            this.adType = -1;
                            this.currentAdView = null;
                            requestAds();
                            return;
                        }
                        ((ViewGroup) adMobView.getParent()).removeView(adMobView);
                    }
                    RelativeLayout.LayoutParams admobLayoutParams;
                    this.adView.setVisibility(View.GONE);
                    adMobView.setVisibility(View.VISIBLE);
                    // Existing params are cast to RelativeLayout.LayoutParams; any other param
                    // type throws into the catch, leaving adShown false.
                    admobLayoutParams = (RelativeLayout.LayoutParams) adMobView.getLayoutParams();
                    if (admobLayoutParams == null) {
                        admobLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        admobLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        admobLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        admobLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 20.0f));
                    } else {
                        admobLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        admobLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        admobLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 20.0f));
                    }
                    this.adWrapper.removeAllViews();
                    this.adWrapper.addView(adMobView, admobLayoutParams);
                    this.adWrapper.setVisibility(View.VISIBLE);
                    this.adView.setVisibility(View.GONE);
                    // Measures the wrapper in dp to move the clock when the ad is short. Before
                    // the first layout pass the height is 0 and a 50 dp top margin is used;
                    // otherwise the margin is 100 minus the shortfall from 321, so a 300 dp
                    // wrapper gives 100 - 21 = 79 dp. At 321 dp or more the clock is untouched.
                    float adHeight = DisplayUtils.px2dp(this, this.adWrapper.getHeight());
                    float borderHeight2dp = 321.0f;
                    if (adHeight < borderHeight2dp) {
                        float margins = 50.0f;
                        if (adHeight > 0.0f) {
                            margins = 100.0f - (borderHeight2dp - adHeight);
                        }
                        RelativeLayout.LayoutParams timeLayoutParams = (RelativeLayout.LayoutParams) this.timeContainer.getLayoutParams();
                        timeLayoutParams.setMargins(0, DisplayUtils.dp2px(this, margins), 0, 0);
                        // A non-clickable wrapper no longer fires its own close-on-tap listener.
                        this.adWrapper.setClickable(false);
                        this.adWrapper.invalidate();
                        this.desktopView.invalidate();
                        refreshBatteryUi();
                    }
                    // Users UserVerifier accepts get the wrapper pinned to bottom centre with a 10
                    // dp bottom margin; the wrapper's params must be RelativeLayout params.
                    if (UserVerifier.getInstance().isVerifiedUser()) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.adWrapper.getLayoutParams();
                        lp.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 10f));
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                        this.adWrapper.setLayoutParams(lp);
                        this.adWrapper.invalidate();
                    }
                    ((NativeExpressAdView) this.adObject).setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.log("tom", "[ads] loadAdmob  load failed errorCode: " + errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Logger.log("tom", "[ads] loadAdmob  loaded ok......");

                        }

                        // Opening the ad leaves the lock screen with a plain finish.
                        @Override
                        public void onAdOpened() {
                            finish();
                        }
                    });
                    // Marked shown only after the listener is attached.
                    this.adShown = true;
                } catch (Exception e) {
                    Logger.log("tom", "[lockscreen] add admob error : " + e.getMessage());


                }

            } else if (this.adType == 5) {
                // Before a native ad is shown, a visible view ad from an earlier type is hidden
                // and detached, with the same AdapterView check as the view branches.
                if (this.currentAdView != null && this.currentAdView.getVisibility() == View.VISIBLE) {
                    this.currentAdView.setVisibility(View.GONE);
                    if (this.currentAdView.getParent() != null) {
                        if (this.currentAdView.getParent() instanceof AdapterView) {
                            Logger.log("tom", "[lockscreen] it's wrong ads data clear and reload");
                            this.adObject = null;
                            this.adType = -1;
                            this.currentAdView = null;
                            requestAds();
                            return;
                        }
                        ((ViewGroup) this.currentAdView.getParent()).removeView(this.currentAdView);
                    }
                }
                // Clears the template's images and texts so nothing from a previous ad remains;
                // only the call-to-action text is filled from the NativeAd here.
                this.adView.setVisibility(View.VISIBLE);
                ((ImageView) this.adView.findViewById(R.id.desktop_ad_banner)).setImageDrawable(null);
                ((ImageView) this.adView.findViewById(R.id.desktop_ad_icon)).setImageDrawable(null);
                ((TextView) this.adView.findViewById(R.id.desktop_ad_name)).setText("");
                ((TextView) this.adView.findViewById(R.id.desktop_ad_detail)).setText("");

                final NativeAd nativeAd = (NativeAd) this.adObject;
                ((TextView) this.adView.findViewById(R.id.desktop_ad_button)).setText(nativeAd.getAdCallToAction());

                // Users UserVerifier accepts get the second button variant in a 40 dp slot; others
                // get the call-to-action button in a 70 dp slot.
                if (UserVerifier.getInstance().isVerifiedUser()) {
                    this.adView.findViewById(R.id.desktop_ad_button).setVisibility(View.GONE);
                    this.adView.findViewById(R.id.desktop_ad_button_2).setVisibility(View.VISIBLE);
                    View container = this.adView.findViewById(R.id.desktop_ad_button_layout);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                    lp.width = DisplayUtils.dp2px(this, 40f);
                    container.setLayoutParams(lp);

                } else {
                    this.adView.findViewById(R.id.desktop_ad_button).setVisibility(View.VISIBLE);
                    this.adView.findViewById(R.id.desktop_ad_button_2).setVisibility(View.GONE);
                    View container = this.adView.findViewById(R.id.desktop_ad_button_layout);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                    lp.width = DisplayUtils.dp2px(this, 70f);
                    container.setLayoutParams(lp);
                }

                // The close icon hides the whole ad container but keeps the ad object, so adShown
                // stays true.
                this.adView.findViewById(R.id.ad_close_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adWrapper.setVisibility(View.GONE);
                    }
                });

                this.adWrapper.setVisibility(View.VISIBLE);
                this.adView.setVisibility(View.VISIBLE);
                // Animation errors are logged and do not stop the ad from being marked shown.
                try {
                    this.adView.clearAnimation();
                    this.adView.requestLayout();
                    Animation enterAnim = createEnterAnimation();
                    this.adView.startAnimation(enterAnim);
                    // The listener is attached after startAnimation; it still receives the end
                    // callback because the animation starts on a later frame.
                    enterAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        // The AdChoices badge is added only once the enter animation ends, as the
                        // first child of the adchoice container.
                        @Override
                        public void onAnimationEnd(Animation animation) {

                            Context context = SSdkManager.getInstance().getContext();
                            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                            RelativeLayout chooseContainer = (RelativeLayout) adView.findViewById(R.id.adchoice);
                            chooseContainer.addView(adChoicesView, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } catch (Exception e) {
                    Logger.log("tom", "startAnimation error : " + e.getMessage());

                }
                this.adShown = true;
            } else if (this.adType == 10) {
                try {
                    View adMobView = (View) this.adObject;
                    this.currentAdView = adMobView;
                    if (adMobView.getParent() != null) {
                        if (adMobView.getParent() instanceof AdapterView) {
                            Logger.log("tom", "[lockscreen] it's wrong ads data, clear and reload");
                            this.adObject = null;
                            this.adType = -1;
                            this.currentAdView = null;
                            requestAds();
                            return;
                        }
                        ((ViewGroup) adMobView.getParent()).removeView(adMobView);
                    }
                    RelativeLayout.LayoutParams admobLayoutParams;
                    this.adWrapper.setClickable(false);
                    this.adView.setVisibility(View.GONE);
                    adMobView.setVisibility(View.VISIBLE);
                    admobLayoutParams = (RelativeLayout.LayoutParams) adMobView.getLayoutParams();
                    if (admobLayoutParams == null) {
                        admobLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        admobLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        admobLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        admobLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 20.0f));
                    } else {
                        admobLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        admobLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        admobLayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 20.0f));
                    }
                    this.adWrapper.removeAllViews();
                    this.adWrapper.addView(adMobView, admobLayoutParams);
                    this.adWrapper.setVisibility(View.VISIBLE);
                    this.adView.setVisibility(View.GONE);
                    if (UserVerifier.getInstance().isVerifiedUser()) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.adWrapper.getLayoutParams();
                        lp.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 10f));
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                        this.adWrapper.setLayoutParams(lp);
                        this.adWrapper.invalidate();
                    }
                    this.adShown = true;

                } catch (Exception e) {
                    Logger.log("tom", "[lockscreen] add admob error : " + e.getMessage());
                    return;
                }
                try {

                    // The listener reports a show on each later load and a click when the ad
                    // opens, which also closes the screen; the call after it reports the current
                    // show immediately.
                    if (this.adObject != null && this.adObject instanceof AdView) {
                        ((AdView) adObject).setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.log("tom", "[lockscreen] refresh admob banner fail, error code:" + errorCode);

                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Logger.log("tom", "[lockscreen] onAdImpression admob banner ok ");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Logger.log("tom", "[lockscreen] refresh admob banner ok ");

                                String adUnitId = AdConfig.getAdmobBannerId(adSlot.getPosition());
                                EntranceStat.getInstance(getApplicationContext()).reportAdShow(adSlot.getPosition(), "admob_banner", adUnitId);
                            }

                            @Override
                            public void onAdOpened() {

                                super.onAdOpened();
                                try {
                                    Logger.log("tom", "[lockscreen] onAdOpened admob banner ok ");

                                    String adUnitId = AdConfig.getAdmobBannerId(adSlot.getPosition());
                                    EntranceStat.getInstance(getApplicationContext()).reportAdClick(adSlot.getPosition(), "admob_banner", adUnitId);

                                    finish();
                                } catch (Exception e) {

                                }
                            }

                        });
                        String adUnitId = AdConfig.getAdmobBannerId(adSlot.getPosition());
                        EntranceStat.getInstance(getApplicationContext()).reportAdShow(adSlot.getPosition(), "admob_banner", adUnitId);
                    }

                    // count admob shows per day
                    long currentTime = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
                    // Keeps a per-day AdMob show counter in shared preferences. The day is epoch
                    // milliseconds divided by a day's length, so it rolls over at midnight UTC. An
                    // older stored day is replaced and the count reset to 0; otherwise the count
                    // is incremented, so the first show of a new day stores 0, the second 1, and
                    // so on.
                    long lastAdTime = SharedPrefs.getInstance("default_sharepreferences_file_name").getLong("admob_ad_times_current_day", 0L);
                    if (lastAdTime < currentTime) {
                        Logger.log("tom", "[admobshowmax] init data, from 0 start");
                        SharedPrefs.getInstance("default_sharepreferences_file_name").putLong("admob_ad_times_current_day", currentTime);
                        SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("admob_ad_times", 0);

                    } else {
                        int showTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("admob_ad_times", 0);
                        showTimes++;
                        SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("admob_ad_times", showTimes);
                        Logger.log("tom", "[admobshowmax] show times : " + showTimes);
                    }


                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Handles notice that an ad is ready in ChargeLockMonitor, first clearing the request guard so
     * a later request can go out. An activity with no ad takes the pending one; Facebook native
     * ads are then left for the screen-on receiver and other kinds shown now. An activity that
     * already holds an ad keeps it rather than the new one.
     */
    @Subscribe
    public void onEventMainThread(ValueTag event) {
        this.adRequested = false;
        if (ChargeLockMonitor.getInstance().getLockId() != -1
                && ChargeLockMonitor.getInstance().getPendingLockerObj() != null) {
            Logger.log("tom", "[lockscreen] get ads , ad type : " + ChargeLockMonitor.getInstance().getLockId());
            if (this.adObject == null && this.adType == -1) {
                this.adObject = ChargeLockMonitor.getInstance().getPendingLockerObj();
                this.adType = ChargeLockMonitor.getInstance().getLockId();

                // Same limit check as loadAd; the ad has already been taken, so it stays held but
                // unshown.
                if (this.adType == 1) {//admob
                    if (AdConfig.isAdShowLimitReached()) {
                        Logger.log("tom", "[ads] AdmobReachMax");
                        return;
                    }
                }

                if (!(this.adObject instanceof com.facebook.ads.NativeAd)) {
                    Logger.log("tom", "[lockscreen] show ad");
                    showAd();
                } else {
                    Logger.log("tom", "[lockscreen] this fb ad, waitting screen on to show");
                }
                return;
            }
            // Branch for an activity already holding an ad; showAd returns at once if that ad is
            // already shown.
            if (this.adObject instanceof com.facebook.ads.NativeAd) {
                Logger.log("tom", "[lockscreen] this fb ad, waitting screen on to show");
            } else {
                Logger.log("tom", "[lockscreen] show ad");
                showAd();
            }
            Logger.log("tom", "[lockscreen] already get ads , ad type : " + this.adType + "   adobj : " + adObject);
        }
    }

    /**
     * Loads the dialog enter animation through the SDK context.
     */
    private Animation createEnterAnimation() {
        Context context = SSdkManager.getInstance().getContext();
        return AnimationUtils.loadAnimation(context, R.anim.base_dialog_enter);
    }

    /**
     * Serves two fixed views instead of building pages: position 0 is blankView and 1 the panel.
     * Views are added to and removed from the activity's pager directly, and isViewFromObject
     * relies on each returned key being the view itself.
     */
    public class ScreenPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                LScreenView.this.viewPager.removeView(LScreenView.this.blankView);

            } else if (position == 1) {
                LScreenView.this.viewPager.removeView(LScreenView.this.desktopView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                LScreenView.this.viewPager.addView(LScreenView.this.blankView);
                return LScreenView.this.blankView;
            } else if (position == 1) {
                LScreenView.this.viewPager.addView(LScreenView.this.desktopView);
                return LScreenView.this.desktopView;
            }
            // Any other position goes to PagerAdapter's default, which throws
            // UnsupportedOperationException; with a count of 2 the pager does not ask for one.
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Watches screen on and off. On screen on it takes a pending ad if the activity holds none;
     * for a Facebook native ad it checks AdManager's cache at the first position, dropping the
     * pending ad and requesting again when nothing is cached, or showing it after 2.5 seconds
     * otherwise. Other ad kinds are only logged here.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.intent.action.SCREEN_ON")) {
                    if (LScreenView.this.adObject == null && LScreenView.this.adType == -1) {
                        // Copies whatever is pending, possibly null and -1, in which case the
                        // activity still holds no ad afterwards.
                        LScreenView.this.adObject = ChargeLockMonitor.getInstance().getPendingLockerObj();
                        LScreenView.this.adType = ChargeLockMonitor.getInstance().getLockId();
                        if (adObject instanceof com.facebook.ads.NativeAd) {
                            // without a cached ad, drop the pending one and request again
                            int position = AdPositions.getFirstPosition();
                            if (AdManager.getInstance(context).getCachedAd(position) == null) {
                                LScreenView.this.adRequested = false;
                                ChargeLockMonitor.getInstance().setPendingLockerObj(null);
                                ChargeLockMonitor.getInstance().setLockId(-1);
                                requestAds();
                            } else {
                                // Shows after 2500 ms on the main thread; if another path has
                                // shown an ad by then, showAd returns at once.
                                SSdkManager.getInstance().postMainDelayed(new Runnable() {
                                    public void run() {
                                        Logger.log("tom", "[lockscreen] screen on to show fb ad");
                                        showAd();
                                    }
                                }, 2500L);
                            }
                        } else {
                            Logger.log("tom", "[lockscreen] screen on to show ad");
                        }
                    } else if (adObject instanceof com.facebook.ads.NativeAd) {
                        int position = AdPositions.getFirstPosition();
                        if (AdManager.getInstance(context).getCachedAd(position) == null) {
                            LScreenView.this.adRequested = false;
                            ChargeLockMonitor.getInstance().setPendingLockerObj(null);
                            ChargeLockMonitor.getInstance().setLockId(-1);
                            requestAds();
                        } else {
                            SSdkManager.getInstance().postMainDelayed(new Runnable() {
                                public void run() {
                                    Logger.log("tom", "[lockscreen] screen on to show fb ad");
                                    showAd();
                                }
                            }, 2500L);
                        }
                    } else {
                        Logger.log("tom", "[lockscreen] screen on to show ad 22222222");
                    }
                } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                }
            }
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, so the receiver is
     * registered here, on the SDK context, and onDestroy must unregister it. Registration failures
     * are swallowed.
     */
    private void registerScreenReceiver() {
        try {

            this.screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            SSdkManager.getInstance().getContext().registerReceiver(this.screenReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * swallowed here.
     */
    private void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            try {
                SSdkManager.getInstance().getContext().unregisterReceiver(this.screenReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads cached weather text, parses it into a single city, and shows the first hourly entry's
     * temperature, icon and place name. An empty or missing cache hides the weather and location
     * views; any exception is printed and leaves the views as inflated.
     */
    private void loadWeather() {
        try {
            String weatherData = WeatherCache.readCache(SSdkManager.getInstance().getContext());
            Logger.log("tom", "[weather] get weatherData..." + weatherData);
            if (weatherData != null && !TextUtils.isEmpty(weatherData)) {
                ArrayList<WeatherCity> cities = new ArrayList<>();

                if (!TextUtils.isEmpty(weatherData)) {
                    // A blank city is placed in the list handed to the parser, and the same object
                    // is read back as modelCity below.
                    WeatherCity weatherCity = new WeatherCity("", "", 0L);
                    cities.add(weatherCity);
                    WeatherParser parser = new WeatherParser(cities);
                    parser.parse(weatherData);
                }
                WeatherCity modelCity = cities.get(0);
                WangBean wangBean = new WangBean();
                wangBean.init();

                wangBean.load(modelCity, "");
                Date date = new Date();
                int currHour = date.getHours();
                if (wangBean.hourly.size() > 0) {
                    OneHourlyBean hourlyBean = wangBean.hourly.get(0);
                    if (hourlyBean.getHour() != currHour) {

                    }

                    // The temperature is shown in Fahrenheit and truncated toward zero by the int
                    // cast, so 71.8 becomes "71°F"; city name and region are joined with no
                    // separator.
                    weatherTempText.setText((int) (hourlyBean.getTemp(OneHourlyBean.UNIT_FAHRENHEIT)) + "°F");
                    weatherTypeIcon.setImageResource(weatherIcon(hourlyBean.getIconType(), false));
                    weatherCityText.setText(wangBean.getCityName() + wangBean.getRegion());
                }
                Logger.log("tom", "[weather]get weatherData...12" + weatherData);
                weatherContainer.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.VISIBLE);

            } else {
                weatherContainer.setVisibility(View.GONE);
                this.weatherCityText.setText(R.string.load_failure);
                locationLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Maps the weather type code to a drawable: 2 sunny, 3 cloudy, 4 overcast, 5 snow, 6 fog, 7
     * rain, 8 thunderstorm; 1 and any other code get the not-available icon. The night flag does
     * not change the result.
     */
    private int weatherIcon(int type, boolean isNight) {

        if (type == 2) {
            return R.drawable.weather_day_sunny;
        } else if (type == 3) {
            return R.drawable.weather_day_cloudy;
        } else if (type == 6) {
            return R.drawable.weather_fog;
        } else {
            if (type == 4) {
                return R.drawable.weather_overcast;
            } else if (type == 5) {
                return R.drawable.weather_snow;
            } else if (type == 7) {
                return R.drawable.weather_rain;
            } else if (type == 8) {
                return R.drawable.weather_thunderstorm;
            } else if (type == 1) {
                return R.drawable.weather_na;
            }

        }

        return R.drawable.weather_na;
    }

    /**
     * finishAndRemoveTask exists from API 21 and also drops the task from recents, so the task
     * card set in onCreate does not linger; older versions only finish.
     */
    private void finishActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }

    }
}
