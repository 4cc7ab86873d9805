/*
 * Lazily creates one shared ad-event reporter and passes ad show and click events to
 * StatReporter.reportEvent. Each event carries the stored context, the entrance ID as text, the
 * network, the ad ID and a fixed event name.
 */
package com.talrabex.analytics;

import android.content.Context;

import com.talrabex.StatReporter;

public class EntranceStat {
	private static EntranceStat instance;
	private static Context appContext;
	private static final Object lock = new Object();
	
	private EntranceStat(Context context) {
		appContext = context;
	}
	
	/**
	 * Uses double-checked locking on lock. Only the context from the first call is kept in the
	 * static appContext, and later arguments are ignored.
	 */
	public static EntranceStat getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new EntranceStat(context);
				}
			}
		}
		return instance;
	}
	
	public void reportAdShow(int entranceID, String network, String adId) {
		// String concatenation turns the int into decimal text, so entrance 7 is sent as "7".
		StatReporter.reportEvent(appContext, entranceID+"", network, adId, "entrance_ad_show");
	}
	
	public void reportAdClick(int entranceID, String network, String adId) {
		StatReporter.reportEvent(appContext, entranceID+"", network, adId, "entrance_ad_click");
	}
	
}
