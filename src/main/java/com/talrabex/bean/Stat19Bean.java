/*
 * Builds a type "19" stat record describing the device. It uses the OS release, board and model
 * from android.os.Build, the manufacturer, SIM, root flag and device model from BuildInfoUtil, and
 * the app package name. serialize joins these with the inherited fields into 25 "||"-separated
 * positional fields and takes a fresh timestamp on each call.
 */
package com.talrabex.bean;

import android.content.Context;

import com.talrabex.util.BuildInfoUtil;

public class Stat19Bean extends BaseStatBean {
	public final String typeCode = "19";
	public String dateTime = "0";
	public String osVersion = "0"; // osVersion
	public String board = "0"; // board
	public String model = "0"; // model
	public String appKey = "0"; // appKey
	public String simState = "1"; // simState
	public String networkState = "0"; // networkState
	public String manufacturer = "0";
	public String sensorFlag = "0"; // sensorFlag
	public String deviceModel = "0";
	public String screenFlag = "0"; // screenFlag
	public String rootFlag = "0"; // rootFlag
	public String extraA = "0";
	public String extraB = "0";
	public String extraC = "0";
	public String simCode = "0";
	public String packageName = "0";

	public Stat19Bean(Context mContext){
		// The inherited fields must be filled before this constructor overwrites its own defaults.
		super(mContext);
		osVersion = android.os.Build.VERSION.RELEASE;
		board = android.os.Build.BOARD;
		model = android.os.Build.MODEL;
		appKey = "0";
		simState = "1";
		networkState = "0";
		manufacturer = BuildInfoUtil.getManufacturer(mContext); 
		sensorFlag = "0";
		simCode = BuildInfoUtil.getSimCode(mContext);
		screenFlag = "0";
		// "0" when isRooted returns true, "1" otherwise.
		rootFlag = BuildInfoUtil.isRooted(mContext)?"0":"1";
		deviceModel = BuildInfoUtil.getDeviceModel(mContext); 
		// This overwrites the "0" assigned above, so appKey is serialized as an empty string.
		appKey = "";
		packageName = mContext.getPackageName();
	}

	@Override
	public String serialize() {
		StringBuilder result = new StringBuilder();
        result.append(typeCode).append("||");
        result.append(super.statVersion).append("||");
        result.append(super.deviceID).append("||");
        dateTime = formatTime("%Y-%m-%d %H:%M:%S");
        result.append(dateTime).append("||");
        result.append(osVersion).append("||");
        result.append(board).append("||");
        result.append(model).append("||");
        result.append(super.mac).append("||");
        result.append(appKey).append("||");
        result.append(super.netType).append("||");
        result.append(super.versionCode).append("||");
        result.append(simState).append("||");
        result.append(networkState).append("||");
        result.append(manufacturer).append("||");
        result.append(sensorFlag).append("||");
        result.append(deviceModel).append("||");
        result.append(screenFlag).append("||");
        result.append(rootFlag).append("||");
        result.append(extraA).append("||");
        result.append(extraB).append("||");
        result.append(extraC).append("||");
        // A fixed "0" placeholder that sits between extraC and simCode.
        result.append("0").append("||");
        result.append(simCode).append("||");
        result.append(packageName).append("||");
        result.append(super.carrierName);
        return result.toString();
	}

}
