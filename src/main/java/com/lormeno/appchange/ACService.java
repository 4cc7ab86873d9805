package com.lormeno.appchange;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.facebook.ads.NativeAd;
import com.lormeno.flags.AdRequestEvent;
import com.lormeno.flags.FlagHolder;
import com.lormeno.flags.FlagPair;
import com.lormeno.screen.ChargeLockMonitor;
import com.lormeno.screen.LScreenView;
import com.lormeno.screen.data.BatteryUiRefreshEvent;
import com.lormeno.screen.data.BoolHolder;
import com.lormeno.screen.data.FinishScreenEvent;
import com.lormeno.screen.data.PhoneRingingEvent;
import com.lormeno.screen.data.TimeTickEvent;
import com.lormeno.screen.data.ValueTag;
import com.lormeno.xdstarlibrary.AdEventListener;
import com.lormeno.xdstarlibrary.AdPositions;
import com.lormeno.xdstarlibrary.AdRequest2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The monitor service: it keeps the charge lock monitor on the event bus and answers its events.
 * When the charger is plugged in and the lock conditions hold, it brings up the lock screen; it
 * loads the lock screen's ad, refreshes its clock every minute and closes it when a call rings.
 */
public class ACService extends Service {

    /**
     * The lock screen's codes for the ads it can show.
     */
    private static final int LOCK_AD_NATIVE = 5;
    private static final int LOCK_AD_BANNER = 10;

    private static boolean running;

    public static void startIfNotRunning(Context context) {
        if (!running) {
            context.startService(new Intent(context, ACService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (ChargeLockMonitor.getInstance() == null) {
            ChargeLockMonitor.init(getApplicationContext(), new EventBus(), new Handler(Looper.getMainLooper()));
        }
        // The charge lock is on from the first start; once turned off, it stays off.
        if (!getSharedPreferences(ChargeLockMonitor.IS_FIRST_USE, MODE_MULTI_PROCESS).contains(ChargeLockMonitor.KEY_IS_LOCK_ON)) {
            ChargeLockMonitor.getInstance().enableChargeLock();
        }
        ChargeLockMonitor.getEventBus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ChargeLockMonitor.getEventBus().unregister(this);
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The charger was plugged in or out.
     */
    @Subscribe
    public void onEventMainThread(BoolHolder event) {
        if (ChargeLockMonitor.getInstance().isPowerPlugged()) {
            ChargeLockMonitor.postEvent(new FlagPair());
        }
    }

    /**
     * The power-saver screen when only its switch is on, the charging screen otherwise.
     */
    @Subscribe
    public void onEventMainThread(FlagHolder event) {
        if (event.isAllowed()) {
            ChargeLockMonitor monitor = ChargeLockMonitor.getInstance();
            startActivity(monitor.isPowerLockEnabled() && !monitor.isChargeLockEnabled()
                    ? LScreenView.createPowerSaverIntent(this) : LScreenView.createIntent(this));
        }
    }

    @Subscribe
    public void onEventMainThread(AdRequestEvent event) {
        AdRequest2 request = new AdRequest2(LOCK_AD_BANNER, AdPositions.getFirstPosition(), -1);
        request.setListener(new AdEventListener() {
            @Override
            public void onAdShown(Object ad) {
                int lockId = ad instanceof AdView ? LOCK_AD_BANNER : ad instanceof NativeAd ? LOCK_AD_NATIVE : -1;
                if (lockId != -1) {
                    ChargeLockMonitor.getInstance().setPendingLockerObj(ad);
                    ChargeLockMonitor.getInstance().setLockId(lockId);
                    ChargeLockMonitor.postEvent(new ValueTag(ad, lockId));
                }
            }

            @Override
            public void onAdShownAt(Object ad, int position) {
            }

            @Override
            public void onAdError(String msg) {
            }

            @Override
            public void onAdClicked(Object ad) {
            }

            @Override
            public void onAdLoaded(Object ad) {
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

    @Subscribe
    public void onEventMainThread(TimeTickEvent event) {
        ChargeLockMonitor.postEvent(new BatteryUiRefreshEvent());
    }

    @Subscribe
    public void onEventMainThread(PhoneRingingEvent event) {
        ChargeLockMonitor.postEvent(new FinishScreenEvent());
    }
}
