/*
 * Runs the app's main screen: a first-run guide with a timed loading bar, a record button that
 * captures audio to a temporary WAV, a list of effect modes that play or save that recording, a
 * side drawer menu, and banner and interstitial ads. The record area moves through three states
 * held by isIdle and SoundLibUtils.isRecording(): idle, recording, and an effect list after
 * recording. toggleRecording, onBackPressed and onStop step between them with view transitions,
 * and switchRecordLayout returns to idle. Recording start, playback and saves run in submission
 * order on a one-thread executor, while two java.util.Timer objects feed the main-thread handlers
 * recordTimeHandler and progressHandler once a second. Counters kept in SharedPreferences (opens
 * per day, recordings, effect plays, dialog shows) decide when the rate and upgrade dialogs and
 * the interstitial appear.
 */
package com.syvavik.voicechanger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.andexert.library.RippleView;
import com.github.florent37.arclayout.ArcLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lormeno.appchange.ACService;
import com.lormeno.action.ActionManage;
import com.lormeno.action.ActionScheduleService;
import com.lormeno.action.ActionTimesHelper;
import com.lormeno.config.ProfileStore;
import com.lormeno.rate.RateDialog;
import com.lormeno.upgrade.AppUpgradeConfig;
import com.lormeno.upgrade.UpgradeDialog;
import com.lormeno.util.AppUtils;
import com.lormeno.util.DisplayUtils;
import com.lormeno.util.HomeKeyReceiver;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;
import com.lormeno.xdstarlibrary.AdConfig;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdRequest2;
import com.syvavik.voicechanger.ads.AdPolicy;
import com.syvavik.voicechanger.model.AdSlot;
import com.syvavik.voicechanger.ui.DownloadActivity;
import com.syvavik.voicechanger.ui.FeedBackActivity;
import com.syvavik.voicechanger.ui.HistoryActivity;
import com.syvavik.voicechanger.ui.MenuAboutActivity;
import com.syvavik.voicechanger.units.ItemClickSupport;
import com.syvavik.voicechanger.units.PermissionRequester;
import com.syvavik.voicechanger.units.SoundLibUtils;
import com.syvavik.voicechanger.view.SoundEffectAdapter;
import com.syvavik.voicechanger.view.WaterRippleView;
import com.talrabex.analytics.EntranceStat;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.ChangeImageTransform;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fmod.FMOD;

/**
 * Every view is looked up in onCreate and initDrawer; the listeners, handlers and timer callbacks
 * below all assume those lookups have already happened.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created inside a try block in onCreate, so it stays null if that setup throws; onDestroy
     * unregisters it only when it is non-null.
     */
    private HomeKeyReceiver homeKeyListener = null;

    RelativeLayout adContainer;
    /**
     * True while the record area shows its full-height idle layout. It turns false when a
     * recording starts and stays false through the effect-list state that follows. Only
     * switchRecordLayout and the idle branch of toggleRecording flip it. It also decides whether
     * adContainer is shown once a banner exists.
     */
    private boolean isIdle = true;
    /**
     * A pool of exactly one thread, so recording start, playback and saving never overlap and run
     * in the order they are submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Constructed with the activity on the main thread, so it is bound to the main looper;
     * executor tasks post UI work such as toasts through it.
     */
    private Handler mainHandler = new Handler();
    private int selectedSound = 0;
    /**
     * Used as the playback input while recordTempPath is still empty, i.e. before the first
     * recording of this activity.
     */
    private String defaultSoundPath = "file:///android_asset/test.m4a";
    private String playName = null;
    private CardView pageFinish;
    private TextView startUser;
    private TextView startAnd;
    private ImageView playClose;
    private TextView startPrivacy;
    private TextView startPrivacyText;
    /**
     * Counted up once a second by recordTimeHandler during a recording and reset to 0 when the
     * next one starts. After recording stops it keeps the recording's length, which
     * progressHandler uses to pace the playback bar.
     */
    private long recordSeconds = 0L;
    private View startPage;
    private View downloadLayout;
    private RoundCornerProgressBar downloadProgress;
    private TextView downloadText;
    //滚动条
    private RoundCornerProgressBar loadingProgress;
    private TextView loadingText;
    private View loadingViewLayout;
    /**
     * Playback bar percentage built up by progressHandler ticks. Non-zero means a playback is
     * still running, which onSoundItemClick uses to choose stop over play; END_PROCESS puts it
     * back to 0.
     */
    private int progressCount = 0;
    /**
     * Ticks every second while recording. A cancelled java.util.Timer cannot be rescheduled, so
     * startTimeTimer replaces it with a new instance each time.
     */
    Timer timeTimer;
    /**
     * Non-null only while a playback is being tracked; startProgressTimer checks it to avoid a
     * second timer, and END_PROCESS cancels it and sets it back to null.
     */
    Timer processTimer;
    /**
     * Set once a banner AdView has been received; layout switches touch adContainer visibility
     * only when this is true.
     */
    private boolean hasAd = false;
    /**
     * Counts returns from the effect list to idle in this activity instance. Values 1, 5, 9, …
     * request an interstitial and values 4, 8, 12, … show it if it has finished loading; 2, 3, 6,
     * 7 do neither.
     */
    private int openCount = 0;
    /**
     * Chooses the save behaviour: odd values show the in-page progress bar and save with a toast,
     * even values save silently and open DownloadActivity. It starts at 1, rises by one per save,
     * and stopRecording sets it back to 1, so the first save of each new recording always uses the
     * progress bar.
     */
    private int recordCount = 1;
    /**
     * Cleared when the guide bar finishes; together with guideProgress it keeps showGuideProgress
     * from starting the animation twice.
     */
    private boolean isGuideNeeded = true;
    /**
     * -1 means the guide animation has not started; after that it holds the current value, rising
     * in steps of 10.
     */
    private int guideProgress = -1;
    private Handler guideHandler = new Handler();
    /**
     * Advances the guide bar by 10 per run, the first run 100 ms after showGuideProgress and then
     * every 300 ms. The bar shows 100 on the tenth run, and the eleventh run (value 110) passes
     * the > 100 test about 3.1 s after the start. That run hides the loader and reveals the
     * privacy, terms and continue controls.
     */
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            guideProgress += 10;
            loadingProgress.setProgress(guideProgress);
            loadingText.setText(guideProgress + "% ");
            if (guideProgress > 100) {
                loadingViewLayout.setVisibility(View.GONE);
                startPrivacy.setVisibility(View.VISIBLE);
                startPrivacyText.setVisibility(View.VISIBLE);
                pageFinish.setVisibility(View.VISIBLE);
                startUser.setVisibility(View.VISIBLE);
                startAnd.setVisibility(View.VISIBLE);
                isGuideNeeded = false;
            } else {
                // Rescheduling only in this branch means the runnable stops on its own once the
                // controls are revealed.
                guideHandler.postDelayed(guideRunnable, 300);
            }
        }
    };

    private int downloadProgressValue = 0;
    private Handler downloadHandler = new Handler();
    /**
     * Progress bar shown while a save is pending: it starts 200 ms after the save tap and adds 10
     * every 200 ms. At 110, the eleventh run about 2.2 s in, it hides the layout. The real save is
     * posted at 2100 ms, so it begins just before the bar closes.
     */
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            downloadProgressValue += 10;
            downloadProgress.setProgress(downloadProgressValue);
            downloadText.setText(downloadProgressValue + "% " + getResources().getString(R.string.download_current));
            if (downloadProgressValue > 100) {
                downloadLayout.setVisibility(View.GONE);
            } else {
                downloadHandler.postDelayed(downloadRunnable, 200);
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast; a second press within 2500 ms of it
     * leaves the screen.
     */
    private long lastBackPressTime = 0L;

    //滑动菜单
    private RippleView btnFeedback;
    private RippleView btnAbout;
    private RippleView btnRate;
    private boolean isMenuOpened = true;
    private FrameLayout mainLayout;
    private RelativeLayout rlMenu;

    public DrawerLayout drawerLayout;
    private TextView timeText;
    private ImageView timeIcon;
    private WaterRippleView recordImage;
    private TextView recordText;
    private ArcLayout recordView;
    private ViewGroup transitionsContainer;
    private RecyclerView recyclerView;
    /**
     * Effect entries from SoundLibUtils.getSoundList. Adapter positions from the click callbacks
     * index into it, and each entry's getMode() is the effect passed to playback and saving.
     */
    private List<AdSlot> soundList;
    private LinearLayoutManager layoutManager;
    private SoundEffectAdapter soundAdapter;
    /**
     * Set on the executor thread when a recording starts, to <external storage>/audio/~tmp.wav;
     * every recording gets that same path. While it is empty, playback falls back to
     * defaultSoundPath.
     */
    private String recordTempPath;
    /**
     * Declared as Object and cast to AdView where used; the banner listener stores only AdView
     * instances here.
     */
    private Object adView;
    /**
     * Holds a loaded InterstitialAd between the load and show steps of the openCount cycle.
     * onAdClosed clears it, so each cycle of four needs a new load.
     */
    private Object interstitialAd;
    private UpgradeDialog upgradeDialog;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; checkUpgrade
     * passes it to the forced upgrade dialog.
     */
    public static Activity currentActivity = null;


    /**
     * Process-wide flag: onStart and onResume clear it, while a home press, the final back press
     * and onDestroy set it.
     */
    public static boolean isInBackground = true;


    /**
     * Looks up and wires every view before checkGuide runs, because checkGuide changes
     * drawerLayout, startPage and the guide bar. Background registration and the per-day open
     * counter are each wrapped in their own try block, so a failure there does not stop the screen
     * from loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        currentActivity = this;
        openCount = 0;
        // FMOD is initialised before any record or play tap can arrive and is closed in onDestroy.
        FMOD.init(this);
        // Must run before checkGuide and before the guide's continue handler, both of which change
        // drawerLayout's lock mode.
        initDrawer();
        adContainer = (RelativeLayout) findViewById(R.id.card_view);
        playClose = (ImageView) findViewById(R.id.play_close);
        playClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLayout.setVisibility(View.GONE);
            }
        });
        downloadLayout = findViewById(R.id.download_layout);
        downloadProgress = (RoundCornerProgressBar) findViewById(R.id.download_progress);
        downloadText = (TextView) findViewById(R.id.download_text);

        loadingProgress = (RoundCornerProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);
        startPage = findViewById(R.id.start_page);
        startUser = (TextView) findViewById(R.id.start_user);
        startAnd = (TextView) findViewById(R.id.start_and);
        startPrivacy = (TextView) findViewById(R.id.start_privacy);
        startPrivacyText = (TextView) findViewById(R.id.start_privacy_text);
        // The privacy, terms and continue controls start invisible; only guideRunnable reveals
        // them, once the loader has finished.
        startPrivacy.setVisibility(View.INVISIBLE);
        startPrivacyText.setVisibility(View.INVISIBLE);
        startUser.setVisibility(View.INVISIBLE);
        startAnd.setVisibility(View.INVISIBLE);
        loadingViewLayout = findViewById(R.id.loadingview_layout);
        pageFinish = (CardView) findViewById(R.id.page_finish);
        pageFinish.setVisibility(View.INVISIBLE);
        startPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy link with whatever app handles ACTION_VIEW; if none exists,
                // startActivity throws and the tap is ignored.
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_url));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (Exception e) {

                }
            }
        });
        startUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling as the privacy link, for the user terms link.
                Uri uri = Uri.parse(getResources().getString(R.string.user_url));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (Exception e) {

                }
            }
        });
        pageFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the start page from opaque to transparent over 300 ms. setFillAfter keeps
                // it transparent until onAnimationEnd hides it for good.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setInterpolator(new FastOutSlowInInterpolator());
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the finished animation before setting GONE drops the
                        // filled-after transparency, so the page is simply hidden.
                        startPage.clearAnimation();
                        startPage.setVisibility(View.GONE);
                        // The drawer stays locked closed while the guide is showing.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.clearAnimation();
                        btnFeedback.clearAnimation();
                        btnAbout.clearAnimation();
                        btnRate.clearAnimation();

                        // Records that the guide is done, in the same profile_setting store that
                        // checkGuide reads, so later launches skip the start page, unlock the
                        // drawer and load the banner.
                        Context context = AppApplication.getAppContext();
                        SharedPreferences pref = context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
                        pref.edit().putBoolean("app_guide_tag", true).apply();
                        pref.edit().putBoolean("app_guide_tag", true).commit();
                        // On a first run, runtime permissions are requested only once the guide is
                        // dismissed; on later runs checkGuide requests them.
                        requestPermissions();
                    }
                });
                startPage.clearAnimation();
                startPage.startAnimation(alphaAnimation);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts empty; the effect list is installed after the click handlers are
        // bound.
        soundAdapter = new SoundEffectAdapter(null);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(soundAdapter);
        timeText = (TextView) findViewById(R.id.time_text);
        timeIcon = (ImageView) findViewById(R.id.time_icon);
        soundAdapter.setAnimationEnabled(false);
        // Play and save taps arrive with the adapter position, which indexes soundList directly.
        // Each callback swallows any exception, for example an index outside the list.
        ItemClickSupport.bind(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemChildClickListener() {
            @Override
            public void onPlayClick(RecyclerView recyclerView, int position, View v) {
                try {
                    //play
                    AdSlot adSlot = soundList.get(position);
                    // selectedSound holds the item's mode. Playback reads it when it
                    // runs, not when it is queued; a save takes the effect it was asked for.
                    selectedSound = adSlot.getMode();
                    Log.d("vc_play", "play couldClick......" + canClick + "........" + selectedSound);
                    // canClick is true when no playback is under way, so the tap highlights the
                    // item and starts it. While a playback is running, a tap on any item stops it
                    // instead.
                    if (canClick) {
                        soundAdapter.setSelectedMode(selectedSound);
                        soundAdapter.notifyDataSetChanged();
                        onSoundItemClick(position, v);
                        // Blocks a second playback until progressHandler handles END_PROCESS or
                        // PROCESS_STOP_TIMER and sets canClick back to true.
                        canClick = false;
                    } else {
                        stopPlaying();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onSaveClick(RecyclerView recyclerView, int position, View v) {
                try {
                    //save
                    AdSlot adSlot = soundList.get(position);
                    selectedSound = adSlot.getMode();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String dateString = formatter.format(curDate);
                    String soundName = SoundLibUtils.getSoundName(selectedSound, MainActivity.this);
                    // Saves go into the same audio folder as the temporary recording, named from
                    // the current time to the second plus the effect's name.
                    final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio/" + dateString + "|" + soundName + ".wav";

                    // Worked through: recordCount 1, straight after a recording, takes the else
                    // branch (progress bar, then a save with a toast); 2 takes this branch; 3 goes
                    // back to the bar, and so on.
                    if (recordCount > 0 && (recordCount % 2) == 0) {
                        // saveRecording only queues the work, so DownloadActivity can open before
                        // the output has been fully written.
                        saveRecording(false, outPath, adSlot.getMode());
                        Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
                        intent.putExtra("path", outPath);
                        intent.putExtra("sound", selectedSound);
                        startActivity(intent);
                    } else {
                        // Starts the bar again from 0 so repeated saves each run it from the
                        // beginning.
                        downloadProgressValue = 0;
                        downloadLayout.setVisibility(View.VISIBLE);
                        downloadHandler.postDelayed(downloadRunnable, 200);
                        // The 2100 ms delay lines the save up with the bar's roughly 2.2 s run.
                        // The inner runnable captures adSlot and outPath, so both must stay
                        // effectively final.
                        AppApplication.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveRecording(true, outPath, adSlot.getMode());
                            }
                        }, 2100);
                    }
                    // Counts every save tap, whichever branch ran, which makes the two save
                    // behaviours alternate.
                    recordCount = recordCount + 1;


                } catch (Exception e) {
                }
            }
        });


        // soundList must be set before the first tap, since both click callbacks read from it.
        soundList = SoundLibUtils.getSoundList(this);
        soundAdapter.clearData();
        soundAdapter.setData(soundList);
        soundAdapter.refresh();
        transitionsContainer = (ViewGroup) findViewById(R.id.transitions_container);
        recordView = (ArcLayout) transitionsContainer.findViewById(R.id.record_view);
        recordText = (TextView) transitionsContainer.findViewById(R.id.record_text);
        recordImage = (WaterRippleView) transitionsContainer.findViewById(R.id.record_image);
        // Each tap on the record area first asks for storage and microphone permissions.
        // toggleRecording runs only from the granted callback, so a denial leaves the record state
        // as it was.
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionRequester.requestPermissions(MainActivity.this, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        toggleRecording();
                    }
                }, permissions, -1);
            }
        });
        checkGuide();
        try {
            // A home press marks the app as in the background; recent-apps and lock presses are
            // only logged or ignored.
            homeKeyListener = new HomeKeyReceiver(this, new HomeKeyReceiver.Callback() {
                @Override
                public void onRecentAppsPressed() {
                    Logger.d("vc_main", "click recent.....");
                }

                @Override
                public void onLockPressed() {
                }

                @Override
                public void onHomePressed() {
                    Logger.d("vc_main", "click home.....");
                    MainActivity.isInBackground = true;
                }
            });
            // Usage-tracking setup: counters, a scheduled upload and an oncreate action record.
            // Exceptions are swallowed so none of this can block the screen.
            ActionTimesHelper.init();
            ActionScheduleService.resetOrganicCount(this);
            ActionScheduleService.scheduleUpload(this);
            ActionManage.getInstance().insertOrUpdate(AppApplication.getAppContext(), ActionManage.OperationCode.oncreate.toString(), ActionManage.OperationCode.oncreate, null, true);
        } catch (Exception e) {
        }
        try {
            // The day index is epoch milliseconds divided by one day, so days change at midnight
            // UTC. A stored day earlier than today restarts the count at 1; otherwise this open is
            // added, e.g. the third onCreate of a day stores 3. shouldShowRate reads this count.
            long currentDay = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
            long openDay = SharedPrefs.getInstance("default_sharepreferences_file_name").getLong("CURRENT_DAY", 0L);
            if (openDay < currentDay) {
                SharedPrefs.getInstance("default_sharepreferences_file_name").putLong("CURRENT_DAY", currentDay);
                SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("OPEN_APP_CNT_PER_DAY", 1);
            } else {
                int appOpenPerDay = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("OPEN_APP_CNT_PER_DAY", 0);
                appOpenPerDay++;
                SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("OPEN_APP_CNT_PER_DAY", appOpenPerDay);
            }
            AppApplication.startMonitorService();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("vc_main", "mainactivity onResume");
        MainActivity.isInBackground = false;
        // The upgrade check runs 3 s after every resume, not only on first launch, unless the screen
        // has been closed by then.
        AppApplication.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed check is dropped if the activity is finishing or destroyed by the
                // time it runs, so no dialog is attached to a dead window.
                if (!isFinishing() && !isDestroyed()) {
                    checkUpgrade();
                }
            }
        }, 3000);
    }

    /**
     * Shows UpgradeDialog only when the configured latest version code is higher than the
     * installed one and the dialog is not already up. A forced upgrade shows on every check.
     * Otherwise the first show ever, or the first on a new day, resets the count to 1. Later shows
     * on the same day need the count below getUpgradeTimes() and more than 5 minutes since the
     * last show. E.g. with 3 allowed: 10:00 shows (count 1), a resume at 10:03 is skipped, 10:06
     * shows (count 2).
     */
    private void checkUpgrade() {
        SharedPreferences pref = getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
        if (AppUpgradeConfig.isUpgradeOpen()) {
            int currentAppVerCode = AppUtils.getVersionCode(getApplicationContext());
            long newAppVerCode = AppUpgradeConfig.getLatestVersionCode();
            long upgradeTimes = AppUpgradeConfig.getUpgradeTimes();
            // Both stored values read -1 until the dialog has been shown once.
            long saveUpgradeTimes = pref.getLong("upgrade_last_show_times", -1L);
            int saveUpgradeTimesCount = pref.getInt("upgrade_already_show_count", -1);
            if (Logger.isDebug()) {
                Logger.d("AppUpgradeConfig", "setAppUpgradeConfig() showCount =" + upgradeTimes + " showTimes=" + saveUpgradeTimes + " showTimesCount=" + saveUpgradeTimesCount);
            }
            if (newAppVerCode > currentAppVerCode) {
                // Created once and reused, so isShowing can stop repeated resumes from stacking a
                // second dialog.
                if (upgradeDialog == null) {
                    upgradeDialog = new UpgradeDialog(this, R.style.dialog4);
                }
                if (!upgradeDialog.isShowing()) {
                    // The forced path ignores the daily and 5-minute limits and also calls
                    // bindCancelNotice with currentActivity.
                    if (AppUpgradeConfig.isUpgradeForce()) {
                        upgradeDialog.show();
                        upgradeDialog.bindCancelNotice(currentActivity);
                        pref.edit().putLong("upgrade_last_show_times", (new Date()).getTime()).commit();
                        // The forced path adds to the stored count as it is, so a first forced
                        // show after the -1 default stores 0.
                        pref.edit().putInt("upgrade_already_show_count", saveUpgradeTimesCount + 1).commit();
                    } else {
                        if (saveUpgradeTimes == -1) {
                            upgradeDialog.show();
                            pref.edit().putLong("upgrade_last_show_times", (new Date()).getTime()).commit();
                            pref.edit().putInt("upgrade_already_show_count", 1).commit();
                        } else {
                            // DateUtils.isToday compares against the device's local date, not the
                            // UTC day index used by the open counter and the rate logic.
                            if (!DateUtils.isToday(saveUpgradeTimes)) {
                                upgradeDialog.show();
                                pref.edit().putLong("upgrade_last_show_times", (new Date()).getTime()).commit();
                                pref.edit().putInt("upgrade_already_show_count", 1).commit();
                            } else {
                                if (upgradeTimes > saveUpgradeTimesCount) {
                                    // 5 * MINUTE_IN_MILLIS is 300000 ms, measured from the stored
                                    // last-show time.
                                    if (((new Date()).getTime() - saveUpgradeTimes) > 5 * DateUtils.MINUTE_IN_MILLIS) {
                                        upgradeDialog.show();
                                        pref.edit().putLong("upgrade_last_show_times", (new Date()).getTime()).commit();
                                        pref.edit().putInt("upgrade_already_show_count", saveUpgradeTimesCount + 1).commit();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("vc_main", "mainactivity onStart");
        MainActivity.isInBackground = false;
        // Runs on every start, not only the first; ACService is started only when
        // startIfNotRunning finds it stopped.
        ACService.startIfNotRunning(this);
    }

    /**
     * If the screen is left mid-recording, the recording is stopped and the area moves to the
     * effect-list state using the same steps as the stop branch of toggleRecording. Any exception
     * in this work is swallowed so onStop always completes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("vc_main", " onStop mainactivity");
        try {
            if (SoundLibUtils.isRecording()) {
                recordImage.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_recorded));
                recordImage.stopRipple();
                recordText.setText(getResources().getString(R.string.record_start));
                stopRecording();
                isIdle = false;
                //start animation
                if (isIdle) {
                    recordText.setVisibility(View.VISIBLE);
                } else {
                    recordText.setVisibility(View.VISIBLE);
                }
                // beginDelayedTransition has to come before the layout changes below, so
                // ChangeBounds animates the record area shrinking instead of jumping.
                TransitionSet set = new TransitionSet()
                        .addTransition(new ChangeBounds())
                        .addTransition(new ChangeImageTransform());
                set.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        // The dark background is set when the animation starts; onTransitionEnd
                        // then clears the view animation and sets a 27 dp arc height.
                        transitionsContainer.setBackgroundColor(Color.parseColor("#303030"));
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        recordView.clearAnimation();
                        recordView.setArcHeight(DisplayUtils.dip2px(MainActivity.this, 27));
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                TransitionManager.beginDelayedTransition(transitionsContainer, set);
                ViewGroup.LayoutParams layoutParams = recordView.getLayoutParams();
                // isIdle is false here, so the height becomes WRAP_CONTENT, the banner is hidden
                // if present and the label moves to 230 dp.
                layoutParams.height = isIdle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                recordView.setLayoutParams(layoutParams);
                if (hasAd) {
                    if (isIdle) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                }
                ViewGroup.MarginLayoutParams recordTextLayoutParams = (ViewGroup.MarginLayoutParams) recordText.getLayoutParams();
                int recordTop = isIdle ? dpToPx(this, 180) : dpToPx(this, 230);
                recordTextLayoutParams.setMargins(recordTextLayoutParams.leftMargin, recordTop, recordTextLayoutParams.rightMargin, recordTextLayoutParams.bottomMargin);
                recordText.setLayoutParams(recordTextLayoutParams);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FMOD is closed after super.onDestroy, matching the init in onCreate.
        FMOD.close();
        if (homeKeyListener != null) {
            homeKeyListener.unregister();
        }
        MainActivity.isInBackground = true;
        // Drops the static reference so the destroyed activity is no longer reachable through
        // currentActivity.
        currentActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults is passed on to PermissionRequester; requestCode and the permission
        // names are not used here.
        PermissionRequester.onRequestPermissionsResult(grantResults);
    }


    /**
     * Handles back in priority order: close an open drawer; stop an active recording; leave the
     * effect list for idle; otherwise exit, which needs two presses within 2500 ms unless
     * shouldShowRate brings up the rate dialog first.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (SoundLibUtils.isRecording()) {
            // Same stop-and-shrink steps as toggleRecording's first branch, except that the
            // background is not changed when the transition starts.
            recordImage.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_recorded));
            recordImage.stopRipple();
            recordText.setText(getResources().getString(R.string.record_start));
            stopRecording();
            isIdle = false;
            //start animation
            if (isIdle) {
                recordText.setVisibility(View.VISIBLE);
            } else {
                recordText.setVisibility(View.VISIBLE);
            }
            TransitionSet set = new TransitionSet()
                    .addTransition(new ChangeBounds())
                    .addTransition(new ChangeImageTransform());
            set.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    recordView.clearAnimation();
                    recordView.setArcHeight(DisplayUtils.dip2px(MainActivity.this, 27));
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            TransitionManager.beginDelayedTransition(transitionsContainer, set);
            ViewGroup.LayoutParams layoutParams = recordView.getLayoutParams();
            layoutParams.height = isIdle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            recordView.setLayoutParams(layoutParams);
            if (hasAd) {
                if (isIdle) {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
            ViewGroup.MarginLayoutParams recordTextLayoutParams = (ViewGroup.MarginLayoutParams) recordText.getLayoutParams();
            int recordTop = isIdle ? dpToPx(this, 180) : dpToPx(this, 230);
            recordTextLayoutParams.setMargins(recordTextLayoutParams.leftMargin, recordTop, recordTextLayoutParams.rightMargin, recordTextLayoutParams.bottomMargin);
            recordText.setLayoutParams(recordTextLayoutParams);
        } else if (!SoundLibUtils.isRecording() && !isIdle) {
            // After a recording, back returns to the idle layout instead of leaving the screen.
            try {
                //录音结束
                int soundEffectTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").
                        getInt("soundeffect_times", 0);
                boolean timesRate = SharedPrefs.getInstance("default_sharepreferences_file_name").getBoolean("record_times_rate", true);
                // Shown once across all sessions: only after at least two effect plays since the
                // last recording started, and while record_times_rate is still true. The flag is
                // then cleared. The early return leaves the effect list on screen and openCount
                // unchanged.
                if (soundEffectTimes > 1 && timesRate) {
                    showRateDialog(false);
                    SharedPrefs.getInstance("default_sharepreferences_file_name").
                            putBoolean("record_times_rate", false);
                    return;
                }
            } catch (Exception e) {

            }
            // Worked cycle: openCount 1 loads an interstitial, 2 and 3 do nothing, 4 shows it if
            // it has loaded, and 5 loads again.
            long delayTime = 0;
            openCount++;
            if (((openCount + 3) % 4) == 0) {
                loadInterstitialAd();
            } else if ((openCount % 4) == 0 && interstitialAd != null && ((InterstitialAd) interstitialAd).isLoaded()) {
                //show
                ((InterstitialAd) interstitialAd).setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        String adUnitId = AdConfig.getAdmobFullId(4);
                        EntranceStat.getInstance(getApplicationContext()).reportAdShow(4, "admob_interstitial", adUnitId);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
                ((InterstitialAd) interstitialAd).show();
                // When the interstitial is shown, switching back to idle waits one second;
                // otherwise it is posted with no delay.
                delayTime = 1000;
            }
            AppApplication.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    switchRecordLayout();
                }
            }, delayTime);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2500) {
            // More than 2500 ms since the last toast counts as a first press.
            if (shouldShowRate()) {
                // lastBackPressTime is not updated here, so the next press takes this branch
                // again. shouldShowRate then returns false for the rest of the UTC day, because
                // the dialog stored today's index, and the toast appears.
                showRateDialog(false);
            } else {
                Toast.makeText(this, R.string.double_click_exit_app, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // A second press inside 2500 ms marks the app as in the background and finishes the
            // activity.
            MainActivity.isInBackground = true;
            super.onBackPressed();
            finish();
        }
    }

    /**
     * True only when all of these hold: the network is connected; the user has not tapped the rate
     * button; the dialog was not shown earlier on this UTC day; it has been shown fewer than 3
     * times; and either today's open count exceeds 5 or the install is over a day old. E.g. on a
     * fresh install the 6th open of a day qualifies, the 5th does not.
     */
    public boolean shouldShowRate() {
        long currentTime = System.currentTimeMillis();
        long currentDay = currentTime / DateUtils.DAY_IN_MILLIS;
        int rateDialogShownTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        int openAppTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("OPEN_APP_CNT_PER_DAY", 0);
        long resend = SharedPrefs.getInstance("default_sharepreferences_file_name").getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L);
        boolean isClickYes = SharedPrefs.getInstance("default_sharepreferences_file_name").getBoolean("RATE_DIALOG_IS_GOTO_GP", false);
        long appInitTime = ProfileStore.getInstance().getAppInitTime();
        //大于1天
        boolean installMoreThanOneDay = System.currentTimeMillis() - appInitTime > DateUtils.DAY_IN_MILLIS;
        boolean isNeed = false;
        if (AppUtils.isNetworkConnected(AppApplication.getAppContext()) && !isClickYes && resend < currentDay && rateDialogShownTimes < 3 && (openAppTimes > 5 || installMoreThanOneDay)) {
            isNeed = true;
        }

        Logger.d("vc_main", "shownTimes:" + rateDialogShownTimes);
        Logger.d("vc_main", "openAppTimes:" + openAppTimes);
        Logger.d("vc_main", "isClickYes:" + isClickYes);
        Logger.d("vc_main", "isNeed:" + isNeed);
        return isNeed;
    }

    /*
    ** init slide menu.
     */
    private void initDrawer() {
        // Looks up the drawer and menu views and binds their listeners; each menu action runs only
        // after its 90 ms ripple has completed.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        btnFeedback = (RippleView) findViewById(R.id.btn_feedback);
        btnAbout = (RippleView) findViewById(R.id.btn_about);
        btnRate = (RippleView) findViewById(R.id.btn_rate);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the main content by the revealed width of the drawer so it slides along
                // with the menu; e.g. a 300 px drawer at offset 0.5 shifts the content 150 px.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                mainLayout.setTranslationX(moveFactor);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isMenuOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    if (isMenuOpened) {
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        btnFeedback.setRippleDuration(90);
        btnFeedback.setRippleColor(R.color.pressed_color_light);
        btnFeedback.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    isMenuOpened = false;
                    Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(GravityCompat.START);
                } catch (Exception e) {
                }
            }
        });
        btnRate.setRippleDuration(90);
        btnRate.setRippleColor(R.color.pressed_color_light);
        btnRate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    isMenuOpened = false;
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // From the menu the rate dialog is cancelable, unlike the automatic shows,
                    // which pass false; it still counts toward the three-show limit.
                    showRateDialog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnAbout.setRippleDuration(90);
        btnAbout.setRippleColor(R.color.pressed_color_light);
        btnAbout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    isMenuOpened = false;
                    Intent intent = new Intent(MainActivity.this, MenuAboutActivity.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(GravityCompat.START);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Requests storage, microphone and phone permissions together; the record button asks again
     * for the first three before each recording.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE};
        PermissionRequester.requestPermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {

            }
        }, permissions, -1);
    }


    /**
     * Does nothing when the launching intent carries switch = 2. Otherwise the profile_setting
     * guide flag decides. On a first run, the drawer is locked shut, the start page shown and the
     * bar started. Afterwards, the drawer is unlocked, permissions are requested and the banner is
     * loaded.
     */
    protected void checkGuide() {
        if (getIntent() == null || getIntent().getIntExtra("switch", -1) != 2) {
            SharedPreferences pref = getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
            boolean appGuide = pref.getBoolean("app_guide_tag", false);
            if (!appGuide) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                startPage.setVisibility(View.VISIBLE);
                showGuideProgress();
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                requestPermissions();
                loadBannerAd();
            }
        }
    }

    private void showGuideProgress() {
        try {
            // Starts only once per activity: after the first start guideProgress is no longer -1,
            // and at the end isGuideNeeded is false.
            if (isGuideNeeded && guideProgress == -1) {
                loadingViewLayout.setVisibility(View.VISIBLE);
                // Drops any pending run so a restart never leaves two runnables advancing the same
                // bar.
                guideHandler.removeCallbacks(guideRunnable);
                guideProgress = 0;
                guideHandler.postDelayed(guideRunnable, 100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds and shows the rate dialog, then counts the show and stores today's UTC day index.
     * shouldShowRate reads both, allowing at most one automatic show per day and three in all. The
     * positive button opens the store and sets RATE_DIALOG_IS_GOTO_GP, which stops all later
     * automatic shows; the negative button opens feedback.
     */
    public void showRateDialog(boolean isCancel) {
        RateDialog rateDialog = RateDialog.newInstance().setTitle(getResources().getString(R.string.silde_rate)).setContent(getResources().getString(R.string.dialog_rate_content)).setPositiveButton(getResources().getString(R.string.dialog_rateus), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore();
                ActionManage.getInstance().insertOrUpdate(AppApplication.getAppContext(), ActionManage.OperationCode.guiderate_gp.toString(), ActionManage.OperationCode.guiderate_gp, null, true, 3);
                SharedPrefs.getInstance("default_sharepreferences_file_name").putBoolean("RATE_DIALOG_IS_GOTO_GP", true);
            }
        }).setNegativeButton(getResources().getString(R.string.silde_feedback), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedBackActivity.createIntent(AppApplication.getAppContext()));
            }
        });
        rateDialog.setCancelable(isCancel);
        rateDialog.show(getFragmentManager(), "RateDialog");
        // The counter goes up as soon as the dialog is shown, whichever button is pressed later or
        // none.
        int rateDialogShownTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        SharedPrefs.getInstance("default_sharepreferences_file_name").putInt("RATE_DIALOG_SHOWN_TIMES", rateDialogShownTimes + 1);
        long currentTime = System.currentTimeMillis();
        long currentDay = currentTime / DateUtils.DAY_IN_MILLIS;
        SharedPrefs.getInstance("default_sharepreferences_file_name").putLong("RATE_DIALOG_LAST_SHOWN_TIME", currentDay);
    }

    public void onClickListenerSlide(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onClickListenerHistory(View v) {
        try {
            startActivity(new Intent(this, HistoryActivity.class));
        } catch (Exception e) {
        }
    }

    /**
     * Advances the record area one step per call: idle to recording; recording to the effect list,
     * stopping the recording and shrinking the area; effect list back to idle, after the optional
     * rate dialog and interstitial. recordTimeHandler also calls it at the 60-second limit.
     */
    private void toggleRecording() {
        if (SoundLibUtils.isRecording()) {
            recordImage.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_recorded));
            recordImage.stopRipple();
            recordText.setText(getResources().getString(R.string.record_start));
            stopRecording();
            // Stays false, since the screen now shows the effect list for the finished recording.
            isIdle = false;
            //start animation
            if (isIdle) {
                recordText.setVisibility(View.VISIBLE);
            } else {
                recordText.setVisibility(View.VISIBLE);
            }
            TransitionSet set = new TransitionSet()
                    .addTransition(new ChangeBounds())
                    .addTransition(new ChangeImageTransform());
            set.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    transitionsContainer.setBackgroundColor(Color.parseColor("#303030"));
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    recordView.clearAnimation();
                    recordView.setArcHeight(DisplayUtils.dip2px(MainActivity.this, 27));
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            TransitionManager.beginDelayedTransition(transitionsContainer, set);
            ViewGroup.LayoutParams layoutParams = recordView.getLayoutParams();
            layoutParams.height = isIdle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            recordView.setLayoutParams(layoutParams);
            if (hasAd) {
                if (isIdle) {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
            ViewGroup.MarginLayoutParams recordTextLayoutParams = (ViewGroup.MarginLayoutParams) recordText.getLayoutParams();
            int recordTop = isIdle ? dpToPx(this, 180) : dpToPx(this, 230);
            recordTextLayoutParams.setMargins(recordTextLayoutParams.leftMargin, recordTop, recordTextLayoutParams.rightMargin, recordTextLayoutParams.bottomMargin);
            recordText.setLayoutParams(recordTextLayoutParams);
        } else if (!isIdle) {
            // Not recording and not idle means the effect list is showing, so this tap goes back
            // to idle, exactly as back does.
            try {
                //录音结束
                int soundEffectTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").
                        getInt("soundeffect_times", 0);
                boolean timesRate = SharedPrefs.getInstance("default_sharepreferences_file_name").getBoolean("record_times_rate", true);
                if (soundEffectTimes > 1 && timesRate) {
                    showRateDialog(false);
                    SharedPrefs.getInstance("default_sharepreferences_file_name").putBoolean("record_times_rate", false);
                    return;
                }
            } catch (Exception e) {

            }
            long delayTime = 0;
            openCount++;
            if (((openCount + 3) % 4) == 0) {
                loadInterstitialAd();
            } else if ((openCount % 4) == 0 && interstitialAd != null && ((InterstitialAd) interstitialAd).isLoaded()) {
                //show
                ((InterstitialAd) interstitialAd).setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        String adUnitId = AdConfig.getAdmobFullId(4);
                        EntranceStat.getInstance(getApplicationContext()).reportAdShow(4, "admob_interstitial", adUnitId);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
                ((InterstitialAd) interstitialAd).show();
                delayTime = 1000;
            }
            AppApplication.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    switchRecordLayout();
                }
            }, delayTime);
        } else {
            // idle: switch to the recording layout and start recording
            isIdle = !isIdle;
            recordImage.setImageIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_recording));
            recordImage.startRipple();
            ViewGroup.MarginLayoutParams recordTextLayoutParams = (ViewGroup.MarginLayoutParams) recordText.getLayoutParams();
            // isIdle has just flipped to false, so !isIdle picks 180 dp and the label keeps the
            // idle position while recording.
            int recordTop = !isIdle ? dpToPx(this, 180) : dpToPx(this, 230);
            recordTextLayoutParams.setMargins(recordTextLayoutParams.leftMargin, recordTop, recordTextLayoutParams.rightMargin, recordTextLayoutParams.bottomMargin);
            recordText.setLayoutParams(recordTextLayoutParams);
            recordText.setText(getResources().getString(R.string.record_stop));
            // The layout changes above happen at once; the recording itself starts later, on the
            // executor.
            startRecording();
        }
    }

    // Handle the Record Button Click
    private void startRecording() {
        // Does nothing if a recording is already running. Creating the folder, setting the path,
        // starting the native recorder and updating the counters all happen on the executor; the
        // on-screen clock starts here on the main thread.
        if (!SoundLibUtils.isRecording()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Creates the audio folder, parent folders included, the first time it is
                    // needed.
                    File audioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio/");
                    if (!audioPath.exists()) {
                        audioPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio/");
                        audioPath.mkdirs();
                    }
                    recordTempPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio/", "~tmp.wav").getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(recordTempPath)) {
                                Log.d("vc_main", "audio path...." + recordTempPath);
                            }
                        }
                    });
                    // Any later executor task, such as a playback or a save, starts only after
                    // this call has returned.
                    SoundLibUtils.startRecord(recordTempPath);
                    try {
                        // record_times counts all recordings; soundeffect_times is reset to 0 so
                        // the rate check after recording counts only plays of this recording.
                        int recordTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").
                                getInt("record_times", 0);
                        recordTimes++;
                        SharedPrefs.getInstance("default_sharepreferences_file_name").
                                putInt("record_times", recordTimes);
                        SharedPrefs.getInstance("default_sharepreferences_file_name").
                                putInt("soundeffect_times", 0);
                    } catch (Exception e) {

                    }

                }
            });
            // Queuing returns at once, so the clock can start slightly before the recorder itself
            // does.
            if (timeText != null) {
                startPlayTime();
            }
        }
    }

    // Handle the Stop Button
    private void stopRecording() {
        // Resetting recordCount to 1 makes the first save of the new recording use the progress
        // bar.
        if (SoundLibUtils.isRecording()) {
            recordCount = 1;
            SoundLibUtils.stopRecord();
        }

        Log.d("vc_play", "stopRecord  ");
        // Runs even when nothing was recording, so the clock and its views are always cleared.
        stopRecordTimer();
    }

    //Handle the Play Button click
    private void playSound() {
        // Queues playback on the executor and counts the play in soundeffect_times right away; the
        // count goes up when playback is queued, not when it ends.
        executor.execute(playSoundRunnable);
        try {
            int soundEffectTimes = SharedPrefs.getInstance("default_sharepreferences_file_name").
                    getInt("soundeffect_times", 0);
            soundEffectTimes++;
            SharedPrefs.getInstance("default_sharepreferences_file_name").
                    putInt("soundeffect_times", soundEffectTimes);
        } catch (Exception e) {

        }
    }

    /*
    * Stop Playing
    * */
    private void stopPlaying() {
        // PROCESS_STOP_TIMER re-enables play taps 200 ms later. END_PROCESS is sent only while the
        // progress timer exists, and it also clears the highlight and the bar.
        progressHandler.sendMessageDelayed(progressHandler.obtainMessage(PROCESS_STOP_TIMER), 200);
        SoundLibUtils.stopPlay();
        if (processTimer != null) {
            progressHandler.sendEmptyMessage(END_PROCESS);
        }
    }

    /*
    * save to disk
    * */
    private void saveRecording(final boolean isShowToast, final String outPath, final int sound) {
        // Renders the temporary recording through the given effect into outPath on the executor; a
        // result of 0 counts as success. The toast is posted to mainHandler because a Toast has to
        // be created on a looper thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // recordTempPath is read when the task runs. Because the executor is serial, a
                // save waits for any earlier task to finish.
                final int result = SoundLibUtils.transformToDisk(recordTempPath, outPath, sound);
                Log.d("vc_main", "saved result....." + result);
                if (isShowToast) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, result == 0 ? "Saved!" : "Save failed!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the executor: it starts the progress timer, then plays the recording through
     * selectedSound, reading both the input path and the mode at run time.
     */
    private final Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {
            if (defaultSoundPath != null) {
                Log.d("vc_main", "play path......" + ( TextUtils.isEmpty(recordTempPath) ? defaultSoundPath : recordTempPath) + "........"+selectedSound);
                startProgressTimer();
                // The input is recordTempPath when it is non-empty, otherwise the bundled asset
                // URI.
                SoundLibUtils.transform(TextUtils.isEmpty(recordTempPath) ? defaultSoundPath : recordTempPath, selectedSound);
            }
        }
    };
    private final Runnable stopSoundRunnable = new Runnable() {
        @Override
        public void run() {
            if (defaultSoundPath != null) {
                Log.d("vc_play", "play path......" + (TextUtils.isEmpty(recordTempPath) ? defaultSoundPath : recordTempPath) + "........" + selectedSound);
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(PROCESS_STOP_TIMER), 200);
                SoundLibUtils.stopPlay();
            }
        }
    };

    /**
     * Restarts the clock from 0 for each recording and shows the time label and icon.
     */
    private void startPlayTime() {
        recordSeconds = 0L;
        startTimeTimer();
        timeText.setVisibility(View.VISIBLE);
        timeIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the clock views first; the cancel is skipped when no recording has ever started in
     * this activity.
     */
    private void stopRecordTimer() {
        timeText.setVisibility(View.GONE);
        timeIcon.setVisibility(View.GONE);
        if (timeTimer != null) {
            timeTimer.cancel();
        }
    }

    /*
    ** start timer for the record time
     */
    private void startTimeTimer() {
        // Schedules a task every 1000 ms, the first run immediate, on the Timer's own thread. The
        // task only sends message 0x01, so the count and the label change on the main thread.
        // Because the first run is immediate, the label shows 00:01 at once.
        timeTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    recordTimeHandler.sendEmptyMessage(0x01);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timeTimer.schedule(task, 0, 1000);
    }

    /*
    ** show play progress
     */
    private void startProgressTimer() {
        // Called from the executor thread. A second call while a timer exists adds no extra ticks;
        // each tick sends 0x01 to progressHandler, the first immediately and then one per second.
        if (processTimer == null) {
            processTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Log.d("vc_play", "progressCount = " + progressCount);
                        progressHandler.sendEmptyMessage(0x01);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            processTimer.schedule(task, 0, 1000);
        }
    }

    /*
    ** dp -> px
     */
    public static int dpToPx(Context context, float dp) {
        // Converts with the display density; e.g. 180 dp at density 2.0 gives 360 px, and the int
        // cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /*
     ** update time.
     */
    Handler recordTimeHandler = new Handler() {
        // Runs on the main thread for each clock tick: it raises recordSeconds, updates the mm:ss
        // label, and at the limit stops the recording through toggleRecording with a toast.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            recordSeconds++;
            // Minutes are taken modulo one hour; e.g. 59 formats as 00:59 and 75 as 01:15.
            String stringMinutes = new DecimalFormat("00").format((recordSeconds % 3600) / 60);
            String stringSeconds = new DecimalFormat("00").format(recordSeconds % 60);
            if (timeText != null) {
                timeText.setText(stringMinutes + ":" + stringSeconds);
            }
            // Because the first tick fires at once, the count reaches 60 about 59 seconds after
            // the start. toggleRecording stops the recording, and stopRecording cancels timeTimer
            // so no further ticks are scheduled.
            if (recordSeconds == 60) {
                toggleRecording();
                Toast.makeText(MainActivity.this, R.string.limit_60, Toast.LENGTH_SHORT).show();
            }
            Logger.d("vc_main", "durationTime......" + recordSeconds);
        }
    };
    /**
     * Message codes for progressHandler; timer ticks send 0x01, which falls through to the default
     * case.
     */
    private final static int PROCESS_STOP_TIMER = 1002;
    private final static int END_PROCESS = 1001;
    /**
     * True when a play tap may start playback. It is set false after starting and set back to true
     * by either message code above.
     */
    private boolean canClick = true;

    /**
     * Main-thread handler for playback progress: ticks raise progressCount, END_PROCESS resets the
     * list's playback state, and PROCESS_STOP_TIMER only re-enables taps.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the highlighted item, resets the count, and cancels and drops the timer
                // so the next playback creates a new one; then re-enables taps.
                case END_PROCESS:  //播放结束
                    Log.d("vc_play", "handleMessage 1001  playName = " + playName);
                    soundAdapter.setSelectedMode(-1);
                    soundAdapter.notifyDataSetChanged();
                    progressCount = 0;
                    if (processTimer != null) {
                        Log.d("vc_play", "handleMessage 1001  processTimer is not null = " + playName);
                        processTimer.cancel();
                        processTimer = null;
                    }
                    canClick = true;
                    break;
                case PROCESS_STOP_TIMER:
                    canClick = true;
                    break;
                default:
                    // recordSeconds is 0 when nothing has been recorded yet; it is raised to 1 so
                    // the division is defined, and the bundled sample then fills the bar on its
                    // first tick.
                    if (recordSeconds == 0) {
                        recordSeconds = 1;
                    }
                    // 100 / recordSeconds is long division, e.g. a 7-second recording adds 14 per
                    // tick: 14, 28, …, 98, 112, so END_PROCESS follows the eighth tick. A
                    // 60-second recording adds 1 per tick.
                    int perAdd = (int) Math.ceil(100 / recordSeconds);
                    progressCount = progressCount + perAdd;
                    soundAdapter.updateProgress(progressCount);
                    // The end of the bar is decided by the count alone; this handler does not
                    // query the player.
                    if (progressCount >= 100) {
                        progressHandler.sendEmptyMessage(END_PROCESS);
                    }
                    break;
            }
        }
    };

    /**
     * Requests a banner unless AdPolicy says ads are hidden. Only onAdShown acts: for an AdView it
     * sets hasAd and places the view through showBannerAd.
     */
    private void loadBannerAd() {
        if (!AdPolicy.shouldHideAds()) {
            AdRequest2 adRequest = new AdRequest2(10, 1, -1);
            adRequest.cacheOnly = true;
            adRequest.setListener(new AdEventListener() {
                @Override
                public void onAdShown(Object o) {
                    if (o != null && o instanceof AdView) {
                        hasAd = true;
                        adView = o;
                        showBannerAd(adView);
                    }
                }

                @Override
                public void onAdShownAt(Object o, int i) {

                }

                @Override
                public void onAdFailed(Object o) {

                }

                @Override
                public void onAdFailedAt(Object o, int i) {

                }

                @Override
                public void onAdLoaded(Object o) {

                }

                @Override
                public void onAdClicked(Object o) {

                }

                @Override
                public void onAdError(String s) {
                    Logger.d("vc_main", "[ads] loadAdmob  load failed errorCode: " + s);
                }
            });
            adRequest.loadAd();
        }
    }

    /**
     * Puts the banner at the bottom centre of adContainer with a 10 dp bottom margin and removes
     * anything already there. A View can have only one parent, so it is detached from any previous
     * one before addView. Visibility follows isIdle: shown on the idle layout, hidden while
     * recording and in the effect list. The listener reports impressions as shows and openings as
     * clicks.
     */
    private void showBannerAd(Object object) {
        try {
            adView = object;
            if (adView instanceof AdView) {
                View view = (View) adView;
                //remove old ad view
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                //show new ad view
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Both branches apply the same rules and margin; the only difference is whether
                // the existing params object is reused.
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, 0, DisplayUtils.dip2px(this, 10));
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.setMargins(0, 0, 0, DisplayUtils.dip2px(this, 10));
                }
                adContainer.removeAllViews();
                adContainer.addView(view, params);
                if (isIdle) {
                    adContainer.setVisibility(View.VISIBLE);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
                ((AdView) adView).setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.d("vc_main", "[ads] loadAdmob  load failed errorCode: " + errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger.d("vc_main", "[ads] loadAdmob  loaded ok......");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        String adUnitId = AdConfig.getAdmobBannerId(1);
                        EntranceStat.getInstance(getApplicationContext()).reportAdShow(1, "admob_banner", adUnitId);
                    }

                    @Override
                    public void onAdOpened() {
                        String adUnitId = AdConfig.getAdmobBannerId(1);
                        EntranceStat.getInstance(getApplicationContext()).reportAdClick(1, "admob_banner", adUnitId);
                    }

                });
            }
        } catch (Exception e) {
            Logger.d("vc_main", "solve show ad error : " + e.getMessage());
        }
    }

    /**
     * Requests an interstitial unless ads are hidden; onAdShown stores it only when it is an
     * InterstitialAd, ready for the show step of the openCount cycle.
     */
    private void loadInterstitialAd() {
        if (!AdPolicy.shouldHideAds()) {
            AdRequest2 adRequest = new AdRequest2(3, 4, -1);
            adRequest.cacheOnly = true;
            adRequest.setListener(new AdEventListener() {
                @Override
                public void onAdShown(Object o) {
                    if (o != null && o instanceof InterstitialAd) {
                        interstitialAd = o;
                    }
                }

                @Override
                public void onAdShownAt(Object o, int i) {

                }

                @Override
                public void onAdFailed(Object o) {

                }

                @Override
                public void onAdFailedAt(Object o, int i) {

                }

                @Override
                public void onAdLoaded(Object o) {

                }

                @Override
                public void onAdClicked(Object o) {

                }

                @Override
                public void onAdError(String s) {

                }
            });
            adRequest.loadAd();
        }
    }

    /**
     * Flips isIdle and animates the record area to match. It is called when leaving the effect
     * list, with isIdle false, so it restores idle: full height, the banner back if one has
     * arrived, the label at 180 dp and visible.
     */
    private void switchRecordLayout() {
        isIdle = !isIdle;
        //start animation
        TransitionSet set = new TransitionSet()
                .addTransition(new ChangeBounds())
                .addTransition(new ChangeImageTransform());
        set.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Sets the background colour and a flat arc height of 1 at both the start and the
                // end of the transition.
                transitionsContainer.setBackgroundColor(Color.parseColor("#ffde42"));
                recordView.setArcHeight(1);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                transitionsContainer.setBackgroundColor(Color.parseColor("#ffde42"));
                recordView.setArcHeight(1);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // As in the stop path, the transition begins before the layout params change, so
        // ChangeBounds animates the growth back to full height.
        TransitionManager.beginDelayedTransition(transitionsContainer, set);
        ViewGroup.LayoutParams layoutParams = recordView.getLayoutParams();
        layoutParams.height = isIdle ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        recordView.setLayoutParams(layoutParams);
        if (hasAd) {
            if (isIdle) {
                if (adContainer != null) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
        ViewGroup.MarginLayoutParams recordTextLayoutParams = (ViewGroup.MarginLayoutParams) recordText.getLayoutParams();
        int recordTop = isIdle ? dpToPx(this, 180) : dpToPx(this, 230);
        recordTextLayoutParams.setMargins(recordTextLayoutParams.leftMargin, recordTop, recordTextLayoutParams.rightMargin, recordTextLayoutParams.bottomMargin);
        recordText.setLayoutParams(recordTextLayoutParams);
        if (isIdle) {
            recordText.setVisibility(View.VISIBLE);
        } else {
            recordText.setVisibility(View.GONE);
        }
    }

    /*
    ** show sound effect list item click
     */
    private void onSoundItemClick(int position, View v) {
        //start process;
        if (progressCount != 0) {
            // A non-zero progressCount means a playback is still being tracked, so the tap stops
            // it; otherwise playback starts. position and v are not used.
            stopPlaying();
        } else {
            playSound();
        }
    }

}
