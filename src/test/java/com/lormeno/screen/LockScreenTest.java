/*
 * Robolectric tests for the charge lock screen. ACService reacts to battery broadcasts by starting
 * LScreenView, either as the charge lock or, when only power saving is on, with a power extra of
 * 1. The screen shows the battery level, clock, date, a cached weather card and a banner ad, and
 * it closes on a ringing call. Before each test an organic ad config is applied and the service is
 * started, and the tests then drive it through sticky ACTION_BATTERY_CHANGED broadcasts from
 * battery(). Turning the feature off from the tips panel is stored, logged as a stat event and
 * still holds for a newly created service.
 */
package com.lormeno.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lormeno.SSdkManager;
import com.lormeno.appchange.ACService;
import com.lormeno.config.LockScreenConfig;
import com.lormeno.screen.view.ChoiceDialog;
import com.lormeno.screen.view.SimpleChoiceDialog;
import com.lormeno.xdstarlibrary.ConfigManager;
import com.lormeno.xdstarlibrary.R;
import com.syvavik.voicechanger.AppTest;
import com.talrabex.StatReporter;
import com.talrabex.db.StatRecordDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenTest extends AppTest {

    private final Context context = SSdkManager.getInstance().getContext();

    /**
     * Runs before each test, so the service is running before any battery broadcast is sent.
     */
    @Before
    public void startTheMonitorService() {
        new ConfigManager(context).applyAdConfig("{\"cl_organic\": \"1,5,0,24\"}");
        Robolectric.buildService(ACService.class).create().startCommand(0, 1);
    }

    /**
     * Sends a sticky battery broadcast with scale 100, so the level reads directly as a percentage
     * (52 means 52%). It then idles the main looper so the receivers have handled it before the
     * caller checks anything.
     */
    private void battery(int level, int status) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LScreenView openLockScreen() {
        return Robolectric.buildActivity(LScreenView.class, LScreenView.createIntent(context)).setup().get();
    }

    @Test
    public void chargingAfterAFreshInstallBringsUpTheLockScreen() {
        // The first charge after install starts the lock screen with no power extra, which reads
        // back as the default -1.
        battery(52, BatteryManager.BATTERY_STATUS_CHARGING);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(LScreenView.class.getName(), started.getComponent().getClassName());
        assertEquals(-1, started.getIntExtra("power", -1));

        // the power-saver switch alone brings up the power-saver screen
        ChargeLockMonitor.getInstance().disableChargeLock();
        ChargeLockMonitor.getInstance().enablePowerLock();
        // After a discharging broadcast and then a full one, the next started activity carries
        // power 1.
        battery(53, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(54, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(1, shadowOf((Application) context).getNextStartedActivity().getIntExtra("power", -1));
    }

    @Test
    public void theBatteryLevelReachesTheScreen() {
        // The power-saver screen is opened while charging at 40, and the broadcasts that follow
        // update its text.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        LScreenView screen = Robolectric.buildActivity(LScreenView.class, LScreenView.createPowerSaverIntent(context)).setup().get();
        battery(75, BatteryManager.BATTERY_STATUS_CHARGING);
        // The level is shown with one decimal and followed by the status word; the full status
        // reads Charged.
        assertEquals("75.0% Charging", ((TextView) screen.findViewById(R.id.battery_text)).getText().toString());
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("100.0% Charged", ((TextView) screen.findViewById(R.id.battery_text)).getText().toString());

        // The plain lock screen shows the last level as a whole number.
        LScreenView desktop = openLockScreen();
        assertEquals("100", ((TextView) desktop.findViewById(R.id.text_battery_level)).getText().toString());
    }

    @Test
    public void turningTheFeatureOffFromTheTipsKeepsItOffAndRecordsIt() {
        // Opening and then closing the desktop menu leaves the tips panel visible, which is where
        // the disable button is.
        LScreenView screen = openLockScreen();
        screen.findViewById(R.id.desktop_menu_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.desktop_menu_layout).getVisibility());
        screen.findViewById(R.id.desktop_menu_close_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipsLayout).getVisibility());

        // Disabling from the tips does several things: it turns the charge lock off, stores the
        // close time and a close count of 1 in is_first_use, raises the LockScreenConfig check
        // count to 1, logs a lock_screen close event and finishes the screen.
        screen.findViewById(R.id.tipsDisableButton).performClick();
        assertFalse(ChargeLockMonitor.getInstance().isChargeLockEnabled());
        assertTrue(context.getSharedPreferences("is_first_use", 0).getLong("key_close_charge_millis", 0) > 0);
        assertEquals(1, context.getSharedPreferences("is_first_use", 0).getInt("key_close_charge_times", 0));
        assertEquals(1, LockScreenConfig.getInstance(context).getCheckCount());
        assertTrue(StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT).stream()
                .anyMatch(row -> row.dataInfo.contains("||lock_screen||1||close||")));
        assertTrue(screen.isFinishing());

        // the next charge, also after the app starts again, brings up no lock screen
        Robolectric.buildService(ACService.class).create();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(null, shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void theLockScreenAsksForItsAdAndShowsIt() {
        LScreenView screen = openLockScreen();
        // Idling runs whatever the screen posted to the main looper, so the ad is in place before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup wrapper = screen.findViewById(R.id.desktop_ad_wrapper);
        assertTrue(wrapper.getChildAt(0) instanceof AdView);
        // The banner in the wrapper is the same object the monitor holds as its pending locker
        // object, and its show is the first stat event, tagged admob_banner.
        assertSame(wrapper.getChildAt(0), ChargeLockMonitor.getInstance().getPendingLockerObj());
        assertTrue(StatRecordDao.getInstance(context).queryByProtocol(StatReporter.PROTOCOL_EVENT).get(0)
                .dataInfo.contains("||entrance_ad_show||admob_banner,"));
    }

    @Test
    public void theClockAndDateShowNow() {
        LScreenView screen = openLockScreen();
        String time = ((TextView) screen.findViewById(R.id.poswer_saving_time)).getText().toString();
        String date = ((TextView) screen.findViewById(R.id.poswer_saving_date)).getText().toString();
        // Both texts are compared with the current time formatted in the US locale, as 24-hour
        // HH:mm and as the abbreviated day, a dot, the abbreviated month and the day of the month.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()), time);
        assertEquals(new SimpleDateFormat("EEE. MMM d", Locale.US).format(new Date()), date);
    }

    @Test
    public void onALaterLockScreenAMinuteTickRefreshesTheClockAndARingingCallClosesIt() {
        // A first screen is set up and destroyed, so the screen under test is a later instance.
        Robolectric.buildActivity(LScreenView.class, LScreenView.createIntent(context)).setup().destroy();
        LScreenView screen = openLockScreen();
        ((TextView) screen.findViewById(R.id.poswer_saving_time)).setText("");
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((TextView) screen.findViewById(R.id.poswer_saving_time)).getText().toString().isEmpty());
        assertFalse(screen.isFinishing());

        // Setting the call state to ringing and broadcasting PHONE_STATE is expected to finish the
        // screen.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theWeatherCardShowsTheCachedForecastOrLoadFailure() throws Exception {
        // With no weather_cache.data file, the card shows the load-failure text and hides the
        // weather container.
        LScreenView none = openLockScreen();
        assertEquals(context.getString(R.string.load_failure), ((TextView) none.findViewById(R.id.hour_weather_city)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.desktop_weather_container).getVisibility());

        // The cache is JSON with a city, a region suffix and hourly entries, and the screen joins
        // city and region into one line.
        Files.write(new File(context.getFilesDir(), "weather_cache.data").toPath(),
                "{\"city\": \"Berlin\", \"region\": \", DE\", \"hourly\": [{\"hour\": 14, \"temp\": 20, \"icon\": 7}]}".getBytes());
        LScreenView screen = openLockScreen();
        assertEquals("Berlin, DE", ((TextView) screen.findViewById(R.id.hour_weather_city)).getText().toString());
        // The temperature 20 is shown converted to Fahrenheit: 20 × 9 / 5 + 32 = 68.
        assertEquals("68°F", ((TextView) screen.findViewById(R.id.hour_weather_temp)).getText().toString());
        ImageView icon = screen.findViewById(R.id.hour_weather_type);
        // Icon code 7 is expected to load the weather_rain drawable.
        assertEquals(R.drawable.weather_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.desktop_weather_container).getVisibility());
    }

    @Test
    public void theChoiceDialogReportsWhichButtonClosedIt() {
        LScreenView screen = openLockScreen();
        // Two plain TextViews are given to the dialog as its confirm and cancel buttons, then
        // placed in a layout that becomes its content.
        TextView confirm = new TextView(screen);
        TextView cancel = new TextView(screen);
        SimpleChoiceDialog dialog = new SimpleChoiceDialog(screen, confirm, cancel);
        LinearLayout content = new LinearLayout(screen);
        content.addView(confirm);
        content.addView(cancel);
        dialog.setContentView(content);
        List<String> heard = new ArrayList<>();
        dialog.setActionListener(new ChoiceDialog.ActionListener() {
            public void onConfirm() {
                heard.add("confirm");
            }

            public void onBack() {
                heard.add("back");
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        // The dismiss listener receives true when confirm closed the dialog and false when cancel
        // did.
        dialog.setDismissListener(pressed -> heard.add("dismissed " + pressed));
        dialog.show();
        confirm.performClick();
        // Idling runs any callbacks the dialog posted, so the recorded list is complete before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        dialog.show();
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each button fires its action callback before the dismiss callback, and back is not heard
        // in this sequence.
        assertEquals(Arrays.asList("confirm", "dismissed true", "cancel", "dismissed false"), heard);
    }
}
