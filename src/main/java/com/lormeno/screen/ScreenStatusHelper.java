/*
 * Singleton that supplies lock-screen text, namely a localized weekday and month date and a
 * 24-hour time, along with battery figures. It also relays minute ticks and incoming-call ringing
 * onto ChargeLockMonitor's EventBus. The battery methods and the relay read ChargeLockMonitor's
 * static state, so ChargeLockMonitor.init must have run first. release unregisters the receiver,
 * and the next getInstance call registers it again on the same instance.
 */
package com.lormeno.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.lormeno.screen.data.PhoneRingingEvent;
import com.lormeno.screen.data.TimeTickEvent;
import com.lormeno.xdstarlibrary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScreenStatusHelper {

	private static ScreenStatusHelper instance = null;
	private Context context = null;
	/**
	 * Reused by every call, and each call resets it to the current time before reading fields.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Date date = new Date(System.currentTimeMillis());
	/**
	 * Guards against unregistering twice and tells getInstance whether it needs to register again.
	 */
	private boolean isReceiverRegistered = false;
	private PowerManager powerManager = null;
	
	private ScreenStatusHelper(Context context) {
		// Stored as given rather than as the application context, and this same context is used
		// for registering and unregistering.
		this.context = context;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		registerReceiver();
	}

	/**
	 * Only the first caller's context is kept and registered. Later arguments are ignored, and
	 * after release() the same instance registers its receiver again.
	 */
	public static ScreenStatusHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenStatusHelper(context);
		} else if (!instance.isReceiverRegistered) {
			instance.registerReceiver();
		}

		return instance;
	}

	/**
	 * Sunday, 5 January gives the sunday string, ". ", the jan string, then " 5".
	 */
	public String getDateText() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		String dateText = "";
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				dateText += context.getString(R.string.sunday);
				break;
			case Calendar.MONDAY:
				dateText += context.getString(R.string.monday);
				break;
			case Calendar.TUESDAY:
				dateText += context.getString(R.string.tuesday);
				break;
			case Calendar.WEDNESDAY:
				dateText += context.getString(R.string.wednesday);
				break;
			case Calendar.THURSDAY:
				dateText += context.getString(R.string.thursday);
				break;
			case Calendar.FRIDAY:
				dateText += context.getString(R.string.friday);
				break;
			case Calendar.SATURDAY:
				dateText += context.getString(R.string.saturday);
				break;
			default:
				break;
		}

		// The separator is added even if the weekday did not match any case.
		dateText += ". ";

		switch (calendar.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
				dateText += context.getString(R.string.jan);
				break;
			case Calendar.FEBRUARY:
				dateText += context.getString(R.string.feb);
				break;
			case Calendar.MARCH:
				dateText += context.getString(R.string.mar);
				break;
			case Calendar.APRIL:
				dateText += context.getString(R.string.apr);
				break;
			case Calendar.MAY:
				dateText += context.getString(R.string.may);
				break;
			case Calendar.JUNE:
				dateText += context.getString(R.string.june);
				break;
			case Calendar.JULY:
				dateText += context.getString(R.string.july);
				break;
			case Calendar.AUGUST:
				dateText += context.getString(R.string.aug);
				break;
			case Calendar.SEPTEMBER:
				dateText += context.getString(R.string.sept);
				break;
			case Calendar.OCTOBER:
				dateText += context.getString(R.string.oct);
				break;
			case Calendar.NOVEMBER:
				dateText += context.getString(R.string.nov);
				break;
			case Calendar.DECEMBER:
				dateText += context.getString(R.string.dec);
				break;
			default:
				break;
		}

		// The day of the month is added without padding, e.g. 5 rather than 05.
		dateText += " " + calendar.get(Calendar.DATE);

		return dateText;
	}

	public String getTimeText() {
		// The US locale keeps the digits ASCII, and HH gives 24-hour time, e.g. 9:05 PM becomes
		// 21:05.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
		date.setTime(System.currentTimeMillis());
		return f.format(date);
	}

	public int getBatteryPercent() {
		return ChargeLockMonitor.getInstance().getBatteryPercent();
	}

	/**
	 * @return 0: battery percent < 80 1: battery percent >= 80 and < 90 2: battery percent >= 90
	 */
	public int getBatteryLevelGrade() {
		// The percent is already truncated, so 89.9 reads as 89 and falls into grade 1.
		int tmpBatteryPercent = ChargeLockMonitor.getInstance().getBatteryPercent();

		if (tmpBatteryPercent < 80) {
			return 0;
		} else if (tmpBatteryPercent < 90) {
			return 1;
		} else {
			return 2;
		}
	}

	private void registerReceiver() {
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(Intent.ACTION_TIME_TICK);
		// This is the same action string as TelephonyManager.ACTION_PHONE_STATE_CHANGED.
		ifilter.addAction("android.intent.action.PHONE_STATE");
		context.registerReceiver(screenBroadcastReceiver, ifilter);
		isReceiverRegistered = true;
	}

	private void unregisterReceiver() {
		if (isReceiverRegistered) {
			context.unregisterReceiver(screenBroadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	/**
	 * The instance stays cached after this call, so it can be registered again later.
	 */
	public void release() {
		unregisterReceiver();
	}

	private final BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.PHONE_STATE".equals(action)) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Only ringing posts an event, while idle and off-hook are ignored.
				switch (telephonyManager.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					ChargeLockMonitor.getEventBus().post(new PhoneRingingEvent());
					break;
				default:
					break;
				}
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				// Time tick fires once a minute, so subscribers can refresh the time text on each
				// tick.
				ChargeLockMonitor.getEventBus().post(new TimeTickEvent());
			}
		}
	};
}
