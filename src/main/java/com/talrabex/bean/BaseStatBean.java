/*
 * Base for stat records. The constructor fills shared device and app fields from BuildInfoUtil,
 * and each field holds "0" until then. Subclasses override serialize to join their fields into one
 * line separated by "||", and they get timestamps through formatTime, which always yields the
 * GMT+8 string from currentTimestamp.
 */
package com.talrabex.bean;

import android.content.Context;
import android.text.format.Time;

import com.talrabex.StatConfig;
import com.talrabex.util.BuildInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BaseStatBean {
	private static final Time timeHolder = new Time();
	/**
	 * Read from StatConfig once, when each bean is constructed. It is not read again at
	 * serialization.
	 */
	public int statVersion = StatConfig.getInstance().getStatVersion();
	public String deviceID = "0";
	public String mac = "0";
	public String netType = "0";
	public String versionCode = "0";
	public String carrierCode = "0";
	public String channelName = "0";
	public String carrierName = "0";

	public BaseStatBean(Context mContext) {
		deviceID = BuildInfoUtil.getDeviceId(mContext);
		mac = BuildInfoUtil.getMacAddress(mContext);
		netType = String.valueOf(BuildInfoUtil.getNetworkType(mContext));
		versionCode = BuildInfoUtil.getVersionCode(mContext);
		carrierCode = BuildInfoUtil.getCarrierCode(mContext);
		channelName = BuildInfoUtil.getDeviceModel(mContext);
		carrierName = BuildInfoUtil.getCarrierName(mContext);
	}

	// the pattern argument is ignored; the fixed GMT+8 timestamp format is always used
	protected String formatTime(String pattern){
		return currentTimestamp();
	}

	/**
	 * Subclasses override this. The base record serializes to an empty string.
	 */
	public String serialize (){
		return "";
	}

	/**
	 * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
	 * threads. The output has millisecond precision and ends with the zone offset, which is
	 * "+0800" here.
	 */
	public static String currentTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z",Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new java.util.Date());
	}

}
