/*
 * Tracks battery state from system broadcasts and keeps two persisted lock switches, charge lock
 * and power lock, in shared preferences, talking to the rest of the app through an EventBus. init
 * must run before getInstance, getEventBus or postEvent. It builds the one live instance, which
 * registers a battery receiver on the application context and subscribes itself to the bus.
 * Battery broadcasts update the charging flags and percent and post BoolHolder and SharedPoint
 * events. Incoming FlagPair events may post a FlagHolder, and the two off events clear a switch
 * and record when that happened.
 */
package com.lormeno.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.lormeno.SSdkManager;
import com.lormeno.config.LockScreenConfig;
import com.lormeno.config.ProfileStore;
import com.lormeno.flags.ChargeLockOffEvent;
import com.lormeno.flags.FlagHolder;
import com.lormeno.flags.FlagPair;
import com.lormeno.flags.PowerLockOffEvent;
import com.lormeno.screen.data.BoolHolder;
import com.lormeno.screen.data.SharedPoint;
import com.lormeno.screen.data.ValueTag;
import com.lormeno.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChargeLockMonitor {

	/**
	 * Set only by init, so getInstance returns null until init has run.
	 */
	private static ChargeLockMonitor instance = null;

	/**
	 * Static and overwritten by each new instance's constructor; postEvent and getEventBus depend
	 * on init having run first.
	 */
	private static EventBus eventBus = null;

	private static final String tag = ChargeLockMonitor.class.getSimpleName();

	private static Handler handler = null;

	private static boolean isChargeScreenLocked = false;

	private static boolean isLockerServiceEnable = false;

	private static Object pendingLockerObj = null;

	private static Object extraParamsObj = null;

	/**
	 * -1 stands for no lock id; setLockerServiceEnabled(false) resets it to this value.
	 */
	private static int lockId = -1;

	/**
	 * Stays 0 until the first battery broadcast, and the receiver treats 0 as not yet set.
	 */
	private float batteryPercent;

	private Context context = null;

	// It is used to read call state.
	private TelephonyManager phoneStatMgr = null;

	private boolean isCharge = false;

	/**
	 * Holds the status from the first battery broadcast; 0 means no broadcast has been seen.
	 */
	private int initialStatus = 0;

	private int counter = 0;

	// True while the battery is charging or full
	private boolean plugged = false;

	// The value is updated at 'onReceive(...)' with changing powers
	private boolean powerConnected = false;

	public int getBatteryPercent() {
		// Truncates rather than rounds, so 57.9 gives 57.
		return (int) batteryPercent;
	}

	public boolean isCharging() {
		// isCharge covers only the charging status, while plugged also covers full, so a full
		// battery still on power counts as charging.
		return isCharge || isPowerPlugged();
	}

	public boolean isPowerPlugged() {
		return plugged;
	}

	public static EventBus getEventBus() {
		return eventBus;
	}

	public static void postEvent(Object eventObj) {
		eventBus.post(eventObj);
	}

	/**
	 * Calling this again first unregisters the old instance's receiver and bus subscription, so
	 * only one receiver stays active.
	 */
	public static void init(final Context context, final EventBus eventBus, final Handler handler) {
		// The monitor it replaces stops hearing broadcasts and events.
		if (instance != null) {
			instance.context.unregisterReceiver(instance.batteryInfoReceiver);
			ChargeLockMonitor.eventBus.unregister(instance);
		}
		instance = new ChargeLockMonitor(context, eventBus, handler);
	}

	public static ChargeLockMonitor getInstance() {
		return instance;
	}

	public Object getPendingLockerObj() {
		return pendingLockerObj;
	}

	public void setPendingLockerObj(Object pendingLockerObj) {
		this.pendingLockerObj = pendingLockerObj;
	}

	/**
	 * Disabling clears the pending object and the lock id, while enabling posts a ValueTag(null,
	 * -1) on the bus instead.
	 */
	public void setLockerServiceEnabled(boolean enabled) {
		isLockerServiceEnable = enabled;
		if (!enabled) {
			setPendingLockerObj(null);
			setLockId(-1);
		} else {
			ChargeLockMonitor.postEvent(new ValueTag(null, -1));
		}
	}

	public static int getLockId() {
		return lockId;
	}

	public void setLockId(int lockId) {
		ChargeLockMonitor.lockId = lockId;
	}
	
	/**
	 * ChargeLock
	 */
	public static final String IS_FIRST_USE = "is_first_use";
	public static final String KEY_IS_LOCK_ON = "charging_lock_flag";
	public static final String KEY_POWER_LOCK_ON = "power_lock_flag";

	public boolean isChargeLockEnabled() {

		// One preference file, named by IS_FIRST_USE, holds both lock switches plus the close time
		// and close count.
		SharedPreferences sp = context.getSharedPreferences(IS_FIRST_USE, Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(KEY_IS_LOCK_ON, false);

	}

	public void setChargeLockEnabled(boolean isopen) {
		SharedPreferences sp = context.getSharedPreferences(IS_FIRST_USE, Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean(KEY_IS_LOCK_ON, isopen).apply();
		// commit writes synchronously, so the value is on disk by the time this method returns.
		sp.edit().putBoolean(KEY_IS_LOCK_ON, isopen).commit();
	}
	
	/**
	 * save close charge millis
	 */
	
	public static final String KEY_CLOSE_CHARGE_MILLIS = "key_close_charge_millis";
	public static final String KEY_CLOSE_CHARGE_TIMES = "key_close_charge_times";

	/**
	 * Stores the given time and then raises the stored count by one, e.g. from 2 to 3; the count
	 * starts at 0 when absent.
	 */
	public void saveCloseChargeMillis(long currentMillis){

		SharedPreferences sp = context.getSharedPreferences(IS_FIRST_USE, Context.MODE_MULTI_PROCESS);
		sp.edit().putLong(KEY_CLOSE_CHARGE_MILLIS, currentMillis).commit();

		int times = sp.getInt(KEY_CLOSE_CHARGE_TIMES, 0);
		sp.edit().putInt(KEY_CLOSE_CHARGE_TIMES, times+1).commit();
	}
	
	public boolean isPowerLockEnabled() {

		SharedPreferences sp = context.getSharedPreferences(IS_FIRST_USE, Context.MODE_MULTI_PROCESS);
		return sp.getBoolean(KEY_POWER_LOCK_ON, false);

	}

	public void setPowerLockEnabled(boolean isopen) {
		SharedPreferences sp = context.getSharedPreferences(IS_FIRST_USE, Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean(KEY_POWER_LOCK_ON, isopen).commit();
	}

	/**
	 * With no thread mode given, EventBus delivers this on the thread that posted the event.
	 */
	@Subscribe
	public void onEventMainThread(FlagPair event) {

		Logger.d("sam", "[lockscreen]   get ScreenEvent...onEventMainThread...... isChargeScreenLock :  "
				+ isChargeScreenLock() + "...   isCharging : " + isCharging() + "---  isPhoneIdle : " + isPhoneIdle());
		if (isChargeScreenLock() && isPhoneIdle()) {

			Logger.d("sam", "[lockscreen]   post StartCLEvent.......");
			Logger.d("sam", "[lockscreen]   cl isopen : " + LockScreenConfig.getInstance(SSdkManager.getInstance().getContext()).enabled);
			Logger.d("sam", "[lockscreen]   lock enable : " + ChargeLockMonitor.getInstance().isChargeLockEnabled());
			Logger.d("sam", "[lockscreen]   charge enable : " + ChargeLockMonitor.getInstance().isPowerLockEnabled());

			// Because the guard already required a switch to be on, the posted flag follows the
			// lock screen config's enabled value; a disabled config posts FlagHolder(false).
			ChargeLockMonitor.getEventBus().post(new FlagHolder(LockScreenConfig.getInstance(SSdkManager.getInstance().getContext()).enabled && isChargeScreenLock()));
		}

	}

	

	@Subscribe
	public void onEventMainThread(ChargeLockOffEvent event) {
		Logger.d("sam", "[lockscreen]   get ScreenOffEvent...onEventMainThread.." + isChargeScreenLock() + "..." + isCharging() + "---" + isPhoneIdle());
		// The switch is turned off first, then the time from ProfileStore is saved and the close
		// count goes up.
		disableChargeLock();
		saveCloseChargeMillis(ProfileStore.getInstance().getWebCurrentTime());
		Logger.d("sam", "[lockscreen]   get ScreenOffEvent..222.onEventMainThread.." + isChargeScreenLock() + "..." + isCharging() + "---" + isPhoneIdle());

	}

	@Subscribe
	public void onEventMainThread(PowerLockOffEvent event) {
		Logger.d("sam", "[lockscreen]   get ScreenOffEvent...onEventMainThread.." + isChargeScreenLock() + "..." + isCharging() + "---" + isPhoneIdle());
		// Same steps as the charge lock handler, applied to the power lock switch, and it shares
		// the same time and count keys.
		disablePowerLock();
		saveCloseChargeMillis(ProfileStore.getInstance().getWebCurrentTime());
		Logger.d("sam", "[lockscreen]   get ScreenOffEvent..222.onEventMainThread.." + isChargeScreenLock() + "..." + isCharging() + "---" + isPhoneIdle());
	}

	private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			boolean powerPlugged;
			float previousBatteryPercent;
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// Level and scale are floats so the division keeps its fraction, e.g. level 45
				// with scale 50 gives 90.0.
				float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				float scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				int plugTypeInt = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);

				isCharge = BatteryManager.BATTERY_STATUS_CHARGING == status;

				powerPlugged = BatteryManager.BATTERY_STATUS_CHARGING == status || BatteryManager.BATTERY_STATUS_FULL == status;
				// BoolHolder is posted only when the plugged state flips, not on every broadcast.
				if (plugged != powerPlugged) {
					plugged = powerPlugged;

					ChargeLockMonitor.getEventBus().post(new BoolHolder(plugged));
				}

				float newBatteryPercent = level * 100 / scale;
				if (initialStatus == 0) {
					initialStatus = status;
				}

				// On the first broadcast this seeds the percent, so no change event fires for it;
				// a reading of exactly 0 is seeded again each time.
				if (batteryPercent == 0) {
					batteryPercent = newBatteryPercent;
				}

				// A real change posts the old and new percent, e.g. going from 56 to 57 posts a
				// SharedPoint of (56, 57).
				if (newBatteryPercent != batteryPercent) {
					previousBatteryPercent = batteryPercent;
					batteryPercent = newBatteryPercent;
					try {
						ChargeLockMonitor.getEventBus().post(SharedPoint.obtain(previousBatteryPercent, batteryPercent));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Every battery broadcast also posts (0, current), whether or not the percent
					// changed.
					ChargeLockMonitor.getEventBus().post(SharedPoint.obtain(0.0F, newBatteryPercent));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
				// Driven only by connect and disconnect broadcasts, separately from plugged, which
				// follows the battery status.
				powerConnected = false;
			} else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
				powerConnected = true;
			}
		}
	};

	private ChargeLockMonitor(final Context context, EventBus eventBusArg, Handler handlerArg) {

		// The application context is kept so the receiver is not tied to the lifetime of whatever
		// context the caller passed.
		this.context = context.getApplicationContext();
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
		// Battery changed is a sticky broadcast, so registering delivers the current battery state
		// right away.
		this.context.registerReceiver(batteryInfoReceiver, ifilter);

		phoneStatMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

		// Assigns the static field through the instance, so every caller of getEventBus sees this
		// bus.
		this.eventBus = eventBusArg;
		// Subscribes this instance to the bus
		this.eventBus.register(this);
		

		this.handler = handlerArg;
	}

	
	public boolean isPhoneIdle() {
		// Ringing and off-hook both count as not idle.
		return (phoneStatMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE);
	}

	public boolean isChargeScreenLock() {
		boolean chargelockStatus = false;


		// Either switch being on is enough.
		chargelockStatus = isChargeLockEnabled() || isPowerLockEnabled();
		
		Logger.d("sam", "chargelockStatus..1.." + isChargeLockEnabled());
		Logger.d("sam", "chargelockStatus...2." + isPowerLockEnabled());
		Logger.d("sam", "chargelockStatus...3." + chargelockStatus);
		return chargelockStatus;
	}

	public void disableChargeLock() {
		this.setChargeLockEnabled(false);
	}

	public void enableChargeLock() {
		this.setChargeLockEnabled(true);
	}

	public void disablePowerLock() {
		// Goes through the current singleton rather than this, so it changes whichever instance
		// init created last.
		ChargeLockMonitor.getInstance().setPowerLockEnabled(false);
	}

	public void enablePowerLock() {
		ChargeLockMonitor.getInstance().setPowerLockEnabled(true);
	}

	
}
