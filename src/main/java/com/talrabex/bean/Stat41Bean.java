/*
 * Builds a type "41" stat record for a user key. The timestamp is taken once at construction,
 * unlike the other beans, which stamp at serialization. serialize joins 17 fields with "||" and no
 * trailing delimiter. Fields never assigned here keep their declared defaults, such as model and
 * productCode, or stay empty.
 */
package com.talrabex.bean;

import android.content.Context;

import com.talrabex.util.BuildInfoUtil;

public class Stat41Bean extends BaseStatBean {

	public final String typeCode = "41"; 
	public String dateTime = "0";
	public String model = "GN-01";
	public String board = "";
	public String productCode = "E19"; 
	public String userKey = "";
	public String networkState = ""; 
	public String imei = "";
	public String imsi = "";
	public String deviceModel = "";
	public String osVersion = "";
	public String channelCode = "";

	/**
	 * Because dateTime is fixed here, a bean serialized later still reports its creation time.
	 */
	public Stat41Bean(Context context ,String name) {
		super(context);
		userKey = name;
		deviceModel = BuildInfoUtil.getDeviceModel(context);
		channelCode = "";
		dateTime = super.formatTime("%Y-%m-%d %H:%M:%S");
	}

	@Override
	public String serialize() {
		// The line has 17 positional fields, from typeCode through osVersion. The imei, imsi,
		// board, networkState and osVersion fields are sent empty unless a caller assigns them
		// first.
		StringBuffer result = new StringBuffer();
		result.append(typeCode).append("||").append(super.statVersion).append("||");
		result.append(super.deviceID).append("||").append(dateTime).append("||");
		result.append(model).append("||").append(board).append("||");
		result.append(productCode).append("||").append(userKey).append("||");
		result.append(super.mac).append("||").append(channelCode).append("||");
		result.append(super.netType).append("||").append(super.versionCode).append("||").append(networkState).append("||");
		result.append(imei).append("||").append(imsi).append("||").append(deviceModel).append("||");
		result.append(osVersion);
		return result.toString();
	}
}
