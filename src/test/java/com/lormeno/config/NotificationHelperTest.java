/*
 * Robolectric tests for NotificationHelper, which reads a JSON array of campaigns saved with
 * saveConfig and posts a notification from tryShowNotification. The campaign helper builds one
 * entry with a status flag, an action, a version, a count of 2 and an interval of 30. The action
 * is either a package to upgrade to or an activity class to open. Shows are recorded in the
 * profile_setting preferences under a prefix's _showtime and _scount keys, and showAfterInterval
 * rewinds the show time so the next call is let through.
 */
package com.lormeno.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lormeno.SSdkManager;
import com.syvavik.voicechanger.AppTest;

import org.junit.Test;

public class NotificationHelperTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * This is the preferences file whose show times and counts the tests read back and rewind.
     */
    private final SharedPreferences profile = context.getSharedPreferences("profile_setting", 0);

    /**
     * Builds one campaign object in which only status, action and version vary; status 1 marks the
     * entry the tests expect to be posted.
     */
    private static String campaign(int status, String action, int version) {
        return "{\"status\":" + status + ",\"id\":7,\"available\":24,\"count\":2,\"interval\":30,\"version\":" + version
                + ",\"action\":\"" + action + "\",\"title\":\"T\",\"content\":\"C\"}";
    }

    /**
     * Sets the stored show time for the prefix 31 minutes back, beyond the interval of 30, then
     * asks the helper to show. A call made without this rewind is refused, as the first test shows
     * right after its first post.
     */
    private boolean showAfterInterval(String prefix) {
        profile.edit().putLong(prefix + "_showtime", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        return NotificationHelper.getInstance(context).tryShowNotification();
    }

    @Test
    public void theUpgradeCampaignPostsWhenItsIntervalHasPassedAndNotBeyondItsCount() {
        // An upgrade entry for version 99 comes first, above the installed version, so it is
        // eligible; the two disabled entries fill the other slots.
        NotificationHelper.getInstance(context).saveConfig(
                "[" + campaign(1, "com.example.upgraded", 99) + "," + campaign(0, "", 0) + "," + campaign(0, "", 0) + "]");

        // no store app: the notification opens the store's web page
        assertTrue(NotificationHelper.getInstance(context).tryShowNotification());
        // The upgrade notification is looked up by id 33301 and must be on the upgrade channel.
        Notification posted = shadowOf(manager).getNotification(33301);
        assertNotNull(posted);
        assertEquals("upgrade_notification_channel", posted.getChannelId());
        Intent web = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.upgraded", web.getDataString());
        // No package is set on the web intent, so any app able to view the URL may handle it.
        assertNull(web.getPackage());

        // Right after the first post the interval has not passed, so a second call posts nothing.
        manager.cancelAll();
        assertFalse(NotificationHelper.getInstance(context).tryShowNotification());
        // Registering an activity for the market intent makes the store package resolvable, so the
        // next post must point at the market URI instead of the web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.upgraded")).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);
        assertTrue(showAfterInterval("upgrade"));
        assertEquals(market.getData(), shadowOf(shadowOf(manager).getNotification(33301).contentIntent).getSavedIntent().getData());
        // Two shows use up the campaign's count of 2, so a third call still posts nothing even
        // after the interval.
        assertEquals(2, profile.getInt("upgrade_scount", 0));
        manager.cancelAll();
        assertFalse(showAfterInterval("upgrade"));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void theInstalledVersionAtOrAboveTheCampaignsPostsNothing() {
        // Campaign version 1 is not above the installed version, so nothing is posted.
        NotificationHelper.getInstance(context).saveConfig(
                "[" + campaign(1, "com.example.upgraded", 1) + "," + campaign(0, "", 0) + "," + campaign(0, "", 0) + "]");
        assertFalse(NotificationHelper.getInstance(context).tryShowNotification());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void theOpenCampaignsNotificationStartsTheActivityItNames() {
        // Here the enabled entry is second: an open action naming an activity class, posted under
        // id 33302 and counted once under openaction_scount.
        NotificationHelper.getInstance(context).saveConfig("[" + campaign(0, "", 0) + ","
                + campaign(1, "com.lormeno.activitys.OptimizeActivity", 0) + "," + campaign(0, "", 0) + "]");
        assertTrue(NotificationHelper.getInstance(context).tryShowNotification());
        Notification posted = shadowOf(manager).getNotification(33302);
        assertEquals("open_notification_channel", posted.getChannelId());
        assertEquals("com.lormeno.activitys.OptimizeActivity",
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, profile.getInt("openaction_scount", 0));
    }
}
