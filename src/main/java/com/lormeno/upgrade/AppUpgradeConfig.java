/*
 * Parses a comma-separated upgrade configuration and stores its fields in the "profile_setting"
 * preferences file. Static getters read the same keys back, so they return their defaults until
 * setUpgradeConfig has stored a valid config. UpgradeDialog reads the stored package name to build
 * its store link. A change in the latest version code resets the stored show counter and last-show
 * time, so any display limits start over for each new version.
 */
package com.lormeno.upgrade;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lormeno.SSdkManager;
import com.lormeno.util.Logger;
import com.lormeno.util.SharedPrefs;

public class AppUpgradeConfig {


	/**
	 * Expects exactly five fields: open flag, latest version code, allowed show count, force flag
	 * and package name. For example, "1,42,3,0,com.x" stores open=true, version 42, 3 shows and
	 * not forced. Any other field count only logs an error. A non-numeric value in the first four
	 * fields makes Integer.parseInt throw NumberFormatException before anything is written.
	 */
	public static void setUpgradeConfig(String configStr) {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();

		if (Logger.isDebug()) {
			Logger.log("AppUpgradeConfig", "setDialogAdConfig() configStr =" + configStr);
		}

		if (!TextUtils.isEmpty(configStr)) {
			String[] cArr = configStr.split(",");
			if (cArr.length != 5) {
				Log.e("AppUpgradeConfig", "setDialogAdConfig() config is error =" + configStr);
			} else {
				boolean isOpen = Integer.parseInt(cArr[0]) == 1;
				int latestVersionCode = Integer.parseInt(cArr[1]);
				int showTimes = Integer.parseInt(cArr[2]);
				boolean isForce = Integer.parseInt(cArr[3]) == 1;
				String newPackageName = cArr[4];
				if(Logger.isDebug()) {
					Logger.log("AppUpgradeConfig", "setAppUpgradeConfig() isOpen =" + isOpen + " latestVersionCode=" + latestVersionCode +" showTimes=" + showTimes);
				}

				// The stored code is -1 when none was saved, so a first config with any other code
				// also resets the counters.
				int latestVersionCodeTemp = getLatestVersionCode();
				if(latestVersionCode != latestVersionCodeTemp){
					pre.edit().putInt("upgrade_already_show_count", 0).commit();
					pre.edit().putLong("upgrade_last_show_times", 0).commit();
				}

				// Each key is committed synchronously in its own edit, so the values are written
				// one after another, not as one atomic update.
				pre.edit().putBoolean("upgrade_is_open", isOpen).commit();
				pre.edit().putBoolean("upgrade_force", isForce).commit();
				pre.edit().putInt("upgrade_latest_version_code", latestVersionCode).commit();
				pre.edit().putInt("upgrade_times", showTimes).commit();
				pre.edit().putString("upgrade_package_name", newPackageName).commit();
			}
		}
	}


	public static boolean isUpgradeOpen() {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();
		return pre.getBoolean("upgrade_is_open", false);
	}

	public static boolean isUpgradeForce() {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();
		return pre.getBoolean("upgrade_force", false);
	}

	public static int getLatestVersionCode() {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();
		return pre.getInt("upgrade_latest_version_code", -1);
	}

	public static int getUpgradeTimes() {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();
		return pre.getInt("upgrade_times", -1);
	}

	public static String getUpgradePackageName() {
		SSdkManager.getInstance().getContext();
		SharedPreferences pre = new SharedPrefs("profile_setting").getPreferences();
		// Falls back to the host app's own package name when no config has stored one.
		return pre.getString("upgrade_package_name", SSdkManager.getInstance().getContext().getPackageName());
	}

}
