/*
 * Decides whether to post one of three server-configured notifications (an app upgrade prompt, an
 * in-app activity launch, or an ads campaign) and posts it. saveConfig stores the raw config text
 * through NotiCache, and refreshConfig parses it into three groups of campaign fields. Each parse
 * step also keeps a per-campaign record in SharedPreferences: the campaign id, its start time, how
 * many times it was shown, and when it was last shown. tryShowNotification checks the campaigns in
 * a fixed priority order against those records, posts the first one that qualifies, and updates
 * its count and last-shown time.
 */
package com.lormeno.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lormeno.SSdkManager;
import com.lormeno.util.AppUtils;
import com.lormeno.util.Logger;
import com.lormeno.util.NotiCache;
import com.lormeno.util.SharedPrefs;
import com.lormeno.xdstarlibrary.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One process-wide instance holds the parsed campaign fields in memory, while show counts and
 * times live in preferences so they outlast the process.
 */
public class NotificationHelper {

    private static final String logTag = NotificationHelper.class.getSimpleName();

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed object from
     * any thread.
     */
    private static volatile NotificationHelper instance = null;
    private static Object lock = new Object();

    /**
     * Application context, so the singleton does not hold on to an Activity.
     */
    private Context context;

    /**
     * Store for the per-campaign keys (upgrade_*, openaction_*, adsaction_*), which hold the id,
     * start time, show count and last show time.
     */
    private SharedPreferences prefs;

    /**
     * Raw JSON object text for each campaign, taken from positions 0, 1 and 2 of the cached array.
     */
    private String upgradeConfig = null;
    private String openConfig = null;
    private String adsConfig = null;

    /**
     * The int fields start at -1, so with no parsed config the check count < upgradeCount is 0 <
     * -1 and the campaign stays hidden.
     */
    private boolean upgradeEnabled = false;
    private int upgradeCount = -1;
    private int upgradeExpireHours = -1;
    private int upgradeInterval = -1;
    private int upgradeVersion = -1;
    private String upgradeAction = null;
    private String upgradeTitle = null;
    private String upgradeContent = null;

    private boolean openEnabled = false;
    private int openCount = -1;
    private int openExpireHours = -1;
    private int openInterval = -1;
    private String openAction = null;
    private String openTitle = null;
    private String openContent = null;

    private boolean adsEnabled = false;
    private int adsCount = -1;
    private int adsExpireHours = -1;
    private int adsInterval = -1;
    private String adsAction = null;
    private String adsTitle = null;
    private String adsContent = null;

    /**
     * A null context falls back to the SDK manager's context. Stored config is applied right away,
     * so a new instance is usable before any saveConfig call.
     */
    private NotificationHelper(Context context) {
        if (context == null) {
            context = SSdkManager.getInstance().getContext();
        }
        this.context = context.getApplicationContext();
        prefs = new SharedPrefs("profile_setting").getPreferences();
        loadStoredConfig();
    }

    /**
     * Only the first call uses its context argument; every later call returns the same instance
     * and ignores the argument.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }
    /**
     * Reads the cache only to see whether it is empty; refreshConfig reads it again and parses it.
     */
    private void loadStoredConfig() {
        try {
            String configs = NotiCache.readFromFile(context);
            if (configs != null && !configs.equals("")) {
                refreshConfig();
            }
        } catch (Exception e) {
            ;
        }
    }
    /**
     * The text must be saved before refreshConfig runs, because refreshConfig reads the file back
     * rather than using this argument.
     */
    public void saveConfig(String configs) {
        NotiCache.saveToFile(configs, context);
        refreshConfig();
    }
    /**
     * Any failure here, such as text that is not a JSON array, is swallowed and leaves the earlier
     * in-memory campaign fields as they were.
     */
    public void refreshConfig() {
        try {
            String configs = NotiCache.readFromFile(context);
            Logger.log("dana", "get notification config : " + configs);
            if (configs == null || configs.equals("")) {
                return;
            }
            JSONArray jsAry = new JSONArray(configs);
            // Only an array of exactly three entries is applied, in the order upgrade, open, ads.
            // An array of two or four entries changes nothing.
            if (jsAry != null && jsAry.length() > 0 && jsAry.length() == 3) {
                upgradeConfig = jsAry.optString(0);
                openConfig = jsAry.optString(1);
                adsConfig = jsAry.optString(2);
                parseUpgradeConfig(upgradeConfig);
                parseOpenConfig(openConfig);
                parseAdsConfig(adsConfig);
            }
        } catch (Exception e) {
            ;
        }
    }
    /**
     * Fills the upgrade fields and decides upgradeEnabled. Each early return sets the flag to
     * false and leaves the remaining fields with their previous values.
     */
    private void parseUpgradeConfig(String configs) {
        try {
            Logger.log("dana", "get notification initUpgrade config : " + configs);
            if (configs == null || configs.equals("")) {
                upgradeEnabled = false;
                return;
            }
            JSONObject jsonObj = new JSONObject(configs);
            // A missing status reads as 0, so only an explicit status of 1 turns the campaign on.
            if (jsonObj.optInt("status") != 1) {
                upgradeEnabled = false;
                return;
            }
            upgradeEnabled = true;

            int secId = jsonObj.optInt("id");
            upgradeExpireHours = jsonObj.optInt("available");
            int storedId = prefs.getInt("upgrade_id", -1);
            // A new or changed id starts a fresh campaign: start time becomes now, show count
            // becomes 0, and last-show time becomes -1. The same id on a later refresh keeps the
            // existing count and start time.
            if (storedId == -1 || storedId != secId) {
                //增加id记录，展示计数刷新，开始时间刷新
                prefs.edit().putInt("upgrade_id", secId).apply();
                prefs.edit().putInt("upgrade_id", secId).commit();
                prefs.edit().putLong("upgrade_stime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("upgrade_stime", System.currentTimeMillis()).commit();
                prefs.edit().putInt("upgrade_scount", 0).apply();
                prefs.edit().putInt("upgrade_scount", 0).commit();
                prefs.edit().putLong("upgrade_showtime", -1).apply();
                prefs.edit().putLong("upgrade_showtime", -1).commit();
            }
            // The start time is fixed when the id first appears, not refreshed on each parse. With
            // "available" set to 0, the window closes as soon as any time has passed since that
            // start.
            long stime = prefs.getLong("upgrade_stime", -1);
            // "available" is in hours; 24 hours gives a window of 86,400,000 ms from the stored
            // start time.
            if (stime == -1 || stime + (upgradeExpireHours * DateUtils.HOUR_IN_MILLIS) < System.currentTimeMillis()) {
                upgradeEnabled = false;
                return;
            }
            // "count" is the maximum number of shows and "interval" is the minimum gap in minutes
            // between shows; shouldShowUpgrade reads both.
            upgradeCount = jsonObj.optInt("count");
            upgradeInterval = jsonObj.optInt("interval");
            upgradeAction = jsonObj.optString("action");
            // A missing "action" reads as an empty string and switches the campaign off. For
            // upgrades it is the package id placed into the store links.
            if(upgradeAction == null || upgradeAction.equals("")) {
                upgradeEnabled = false;
                return;
            }
            // A missing "version" reads as 0, which shouldShowUpgrade treats as no installed
            // version being lower.
            upgradeVersion = jsonObj.optInt("version");
            Logger.log("dana", "get upgradeVersion : " + upgradeVersion);
            upgradeTitle = jsonObj.optString("title");
            upgradeContent = jsonObj.optString("content");
        } catch (Exception e) {
            ;
        }
    }
    /**
     * Same steps as parseUpgradeConfig, under the openaction_* keys and without a version. Here
     * the action is a class name that showOpenNotification loads.
     */
    private void parseOpenConfig(String configs) {
        try {
            Logger.log("dana", "get notification initOpen config : " + configs);
            if (configs == null || configs.equals("")) {
                openEnabled = false;
                return;
            }
            JSONObject jsonObj = new JSONObject(configs);
            if (jsonObj.optInt("status") != 1) {
                openEnabled = false;
                return;
            }
            openEnabled = true;

            int secId = jsonObj.optInt("id");
            openExpireHours = jsonObj.optInt("available");
            int storedId = prefs.getInt("openaction_id", -1);
            if (storedId == -1 || storedId != secId) {
                //增加id记录，展示计数刷新，开始时间刷新
                prefs.edit().putInt("openaction_id", secId).apply();
                prefs.edit().putInt("openaction_id", secId).commit();
                prefs.edit().putLong("openaction_stime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("openaction_stime", System.currentTimeMillis()).commit();
                prefs.edit().putInt("openaction_scount", 0).apply();
                prefs.edit().putInt("openaction_scount", 0).commit();
                prefs.edit().putLong("openaction_showtime", -1).apply();
                prefs.edit().putLong("openaction_showtime", -1).commit();
            }
            long stime = prefs.getLong("openaction_stime", -1);
            if (stime == -1 || stime + (openExpireHours * DateUtils.HOUR_IN_MILLIS) < System.currentTimeMillis()) {
                openEnabled = false;
                return;
            }
            openCount = jsonObj.optInt("count");
            openInterval = jsonObj.optInt("interval");
            openAction = jsonObj.optString("action");
            if(openAction == null || openAction.equals("")) {
                openEnabled = false;
                return;
            }
            openTitle = jsonObj.optString("title");
            openContent = jsonObj.optString("content");
        } catch (Exception e) {
            ;
        }
    }
    /**
     * Same steps as parseOpenConfig, under the adsaction_* keys, filling the ads fields.
     */
    private void parseAdsConfig(String configs) {
        try {
            Logger.log("dana", "get notification initAds config : " + configs);
            if (configs == null || configs.equals("")) {
                adsEnabled = false;
                return;
            }
            JSONObject jsonObj = new JSONObject(configs);
            if (jsonObj.optInt("status") != 1) {
                adsEnabled = false;
                return;
            }
            adsEnabled = true;

            int secId = jsonObj.optInt("id");
            adsExpireHours = jsonObj.optInt("available");
            int storedId = prefs.getInt("adsaction_id", -1);
            if (storedId == -1 || storedId != secId) {
                //增加id记录，展示计数刷新，开始时间刷新
                prefs.edit().putInt("adsaction_id", secId).apply();
                prefs.edit().putInt("adsaction_id", secId).commit();
                prefs.edit().putLong("adsaction_stime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("adsaction_stime", System.currentTimeMillis()).commit();
                prefs.edit().putInt("adsaction_scount", 0).apply();
                prefs.edit().putInt("adsaction_scount", 0).commit();
                prefs.edit().putLong("adsaction_showtime", -1).apply();
                prefs.edit().putLong("adsaction_showtime", -1).commit();
            }
            long stime = prefs.getLong("adsaction_stime", -1);
            if (stime == -1 || stime + (adsExpireHours * DateUtils.HOUR_IN_MILLIS) < System.currentTimeMillis()) {
                adsEnabled = false;
                return;
            }
            adsCount = jsonObj.optInt("count");
            adsInterval = jsonObj.optInt("interval");
            adsAction = jsonObj.optString("action");
            if(adsAction == null || adsAction.equals("")) {
                adsEnabled = false;
                return;
            }
            adsTitle = jsonObj.optString("title");
            adsContent = jsonObj.optString("content");
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Priority is upgrade, then open, then ads. At most one notification is attempted per call,
     * and true means a campaign qualified and its show method ran.
     */
    public boolean tryShowNotification() {
        try {
            if (shouldShowUpgrade()) {
                showUpgradeNotification();
                return true;
            } else if (shouldShowOpen()) {
                showOpenNotification();
                return true;
            } else if (shouldShowAds()) {
                showAdsNotification();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ;
        }
        return false;
    }
    /**
     * Every condition must hold: enabled, shows left, interval elapsed, installed version lower,
     * and still inside the availability window.
     */
    private boolean shouldShowUpgrade() {
        Logger.log("dana", "shouldHandleUpgrade");
        Logger.log("dana", "get upgradeVersion 2222: " + upgradeVersion);
        if (upgradeEnabled) {
            int count = prefs.getInt("upgrade_scount", 0);
            Logger.log("dana", "shouldHandleUpgrade count" + count);
            Logger.log("dana", "shouldHandleUpgrade upgradeCount" + upgradeCount);
            // With count 3, the campaign qualifies after 0, 1 and 2 shows and stops once the
            // stored count reaches 3.
            if (count < upgradeCount) {
                long time = prefs.getLong("upgrade_showtime", -1);
                Logger.log("dana", "shouldHandleUpgrade time:" + new Date(time));
                Logger.log("dana", "shouldHandleUpgrade upgradeInterval:" + upgradeInterval);
                // The minute count is multiplied by a long constant, so the product cannot
                // overflow int. After a reset the last-show time is -1, so now - (-1) passes any
                // ordinary interval and the first show is not delayed. With interval 30, a later
                // show needs 1,800,000 ms since the last one.
                if (System.currentTimeMillis() - time >= upgradeInterval * DateUtils.MINUTE_IN_MILLIS) {
                    int version = AppUtils.getVersionCode(context);
                    Logger.log("dana", "upgrade version....." + upgradeVersion);
                    Logger.log("dana", "upgrade version...222.." + version);
                    // Compares the upgrade version with the installed version code from AppUtils,
                    // so an app already at or above that version is never prompted.
                    if (upgradeVersion != -1 && version < upgradeVersion) {
                        long availabletime = prefs.getLong("upgrade_stime", -1);
                        Logger.log("dana", "shouldHandleUpgrade availabletime:" + new Date(availabletime));
                        Logger.log("dana", "shouldHandleUpgrade upgradeExpire:" + upgradeExpireHours);
                        // Repeats the expiry check from parsing against the current time, because
                        // hours can pass between refreshConfig and this call.
                        if (availabletime != -1 && availabletime + (upgradeExpireHours * DateUtils.HOUR_IN_MILLIS) >= System.currentTimeMillis()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Same count, interval and window checks as shouldShowUpgrade, under the openaction_* keys,
     * with no version test.
     */
    private boolean shouldShowOpen() {
        if (openEnabled) {
            int count = prefs.getInt("openaction_scount", 0);
            if (count < openCount) {
                long time = prefs.getLong("openaction_showtime", -1);
                if (System.currentTimeMillis() - time >= openInterval * DateUtils.MINUTE_IN_MILLIS) {
                    long availabletime = prefs.getLong("openaction_stime", -1);
                    if (availabletime != -1 && availabletime + (openExpireHours * DateUtils.HOUR_IN_MILLIS) >= System.currentTimeMillis()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Same checks as shouldShowOpen, under the adsaction_* keys.
     */
    private boolean shouldShowAds() {
        if (adsEnabled) {
            int count = prefs.getInt("adsaction_scount", 0);
            if (count < adsCount) {
                long time = prefs.getLong("adsaction_showtime", -1);
                if (System.currentTimeMillis() - time >= adsInterval * DateUtils.MINUTE_IN_MILLIS) {
                    long availabletime = prefs.getLong("adsaction_stime", -1);
                    if (availabletime != -1 && availabletime + (adsExpireHours * DateUtils.HOUR_IN_MILLIS) >= System.currentTimeMillis()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a link to the store listing for upgradeAction, posts it under id 33301, and then
     * records the show. Because the id is fixed, each new upgrade notification replaces the one
     * already in the shade.
     */
    private void showUpgradeNotification() {
        int icon = R.drawable.icon_upgrade;
        String contentTitle = upgradeTitle;
        String contentText = upgradeContent;

        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            // The market scheme together with setPackage sends the link straight to the store app
            // rather than offering a chooser.
            intent.setData(Uri.parse("market://details?id=" + upgradeAction));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without the store app the market link opens nothing, so the web link is used instead.
            if (intent.resolveActivity(SSdkManager.getInstance().getContext().getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException exception) {
            // A fresh Intent drops the package restriction set above, so any browser can open the
            // web listing.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + upgradeAction));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Request code 33301 together with FLAG_UPDATE_CURRENT updates an existing pending intent
        // in place, so a tap always opens the latest link.
        PendingIntent pendingIntent = PendingIntent.getActivity(SSdkManager.getInstance().getContext(), 33301, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notifyLayout = new RemoteViews(SSdkManager.getInstance().getContext().getPackageName(), R.layout.notification_missed_layout);
        notifyLayout.setTextViewText(R.id.notification_msg_title, contentTitle);
        notifyLayout.setTextViewText(R.id.notification_msg_content, contentText);
        notifyLayout.setImageViewResource(R.id.noti_icon, icon);

        // On API 16 and above this branch adds sound, defaults, and the expanded custom layout;
        // the else branch posts a plain notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(SSdkManager.getInstance().getContext(), "upgrade_notification_channel");
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(icon);
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setContentText(contentText);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(SSdkManager.getInstance().getContext().getResources(), R.drawable.icon_noti_missed));
            mBuilder.setCustomBigContentView(notifyLayout);
            mBuilder.setContentIntent(pendingIntent);

            Notification mNotification = mBuilder.build();

            final NotificationManager mNotificationManager = (NotificationManager) SSdkManager.getInstance().getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The builder's channel id must match the channel created here. On API 26 and above, a
            // notification whose channel does not exist is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "upgrade_notification_channel";
                CharSequence channelName = "Upgrade Notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Posting comes before the count update, so the show is recorded only if notify
            // returns normally. An exception makes tryShowNotification return false instead.
            mNotificationManager.notify(33301, mNotification);

            // These two values feed the count and interval checks in shouldShowUpgrade on the next
            // call.
            int count = prefs.getInt("upgrade_scount", 0);
            prefs.edit().putInt("upgrade_scount", count + 1).apply();
            prefs.edit().putInt("upgrade_scount", count + 1).commit();
            prefs.edit().putLong("upgrade_showtime", System.currentTimeMillis()).apply();
            prefs.edit().putLong("upgrade_showtime", System.currentTimeMillis()).commit();
        } else {
            // 低于4.1,高于Build.VERSION_CODES.HONEYCOMB
            Notification.Builder notificationBuilder = new Notification.Builder(SSdkManager.getInstance().getContext());
            notificationBuilder.setSmallIcon(icon);
            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setContentText(contentText);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(SSdkManager.getInstance().getContext().getResources(), R.drawable.icon_noti_missed));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            Notification notification = notificationBuilder.getNotification();

            final NotificationManager mNotificationManager = (NotificationManager) SSdkManager.getInstance().getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(33301, notification);

            int count = prefs.getInt("upgrade_scount", 0);
            prefs.edit().putInt("upgrade_scount", count + 1).apply();
            prefs.edit().putInt("upgrade_scount", count + 1).commit();
            prefs.edit().putLong("upgrade_showtime", System.currentTimeMillis()).apply();
            prefs.edit().putLong("upgrade_showtime", System.currentTimeMillis()).commit();
        }
    }
    /**
     * "action" must be a fully qualified activity class name in this app, resolved by reflection.
     * If the class is missing, nothing is posted and no show is counted; tryShowNotification still
     * returns true, and the open campaign is switched off so later calls go on to the ads one. Id
     * 33302 keeps open notifications separate from upgrade ones.
     */
    private void showOpenNotification() {
        int icon = R.drawable.icon_noti_missed;
        String contentTitle = openTitle;
        String contentText = openContent;

        Intent intent = null;
        try {
            // Class.forName resolves the name through this class's loader, and the Intent targets
            // that class inside this app's package.
            Class cls = Class.forName(openAction);
            intent = new Intent(SSdkManager.getInstance().getContext(), cls);
        } catch (ClassNotFoundException e1) {
            openEnabled = false;
        }
        if (intent != null) {
            // Request code 33302 matches the notification id, so it does not clash with the
            // upgrade pending intent on 33301.
            PendingIntent pendingIntent = PendingIntent.getActivity(SSdkManager.getInstance().getContext(), 33302, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Unlike the upgrade layout, no icon is set on this layout, so noti_icon keeps
            // whatever the layout defines.
            RemoteViews notifyLayout = new RemoteViews(SSdkManager.getInstance().getContext().getPackageName(), R.layout.notification_missed_layout);
            notifyLayout.setTextViewText(R.id.notification_msg_title, contentTitle);
            notifyLayout.setTextViewText(R.id.notification_msg_content, contentText);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(SSdkManager.getInstance().getContext(), "open_notification_channel");
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(icon);
                mBuilder.setContentTitle(contentTitle);
                mBuilder.setContentText(contentText);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(SSdkManager.getInstance().getContext().getResources(), R.drawable.icon_noti_missed));
                mBuilder.setCustomBigContentView(notifyLayout);
                mBuilder.setContentIntent(pendingIntent);

                Notification mNotification = mBuilder.build();

                final NotificationManager mNotificationManager = (NotificationManager) SSdkManager.getInstance().getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "open_notification_channel";
                    CharSequence channelName = "Open Notifications";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.GREEN);
                    mChannel.enableVibration(true);
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                // Posted under 33302, so an open notification can sit beside an upgrade one
                // without replacing it.
                mNotificationManager.notify(33302, mNotification);

                // Counts only after a successful post. That matches the interval and count checks
                // in shouldShowOpen.
                int count = prefs.getInt("openaction_scount", 0);
                prefs.edit().putInt("openaction_scount", count + 1).apply();
                prefs.edit().putInt("openaction_scount", count + 1).commit();
                prefs.edit().putLong("openaction_showtime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("openaction_showtime", System.currentTimeMillis()).commit();
            } else {
                // 低于4.1,高于Build.VERSION_CODES.HONEYCOMB
                Notification.Builder notificationBuilder = new Notification.Builder(SSdkManager.getInstance().getContext());
                notificationBuilder.setSmallIcon(icon);
                notificationBuilder.setContentTitle(contentTitle);
                notificationBuilder.setContentText(contentText);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(SSdkManager.getInstance().getContext().getResources(), R.drawable.icon_noti_missed));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.getNotification();

                final NotificationManager mNotificationManager = (NotificationManager) SSdkManager.getInstance().getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(33302, notification);

                int count = prefs.getInt("openaction_scount", 0);
                prefs.edit().putInt("openaction_scount", count + 1).apply();
                prefs.edit().putInt("openaction_scount", count + 1).commit();
                prefs.edit().putLong("openaction_showtime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("openaction_showtime", System.currentTimeMillis()).commit();
            }
        }
    }
    /**
     * Runs when shouldShowAds qualifies. Because it changes no preference key, the adsaction count
     * and last-show time stay as they were after the call.
     */
    private void showAdsNotification() {
    }
}
