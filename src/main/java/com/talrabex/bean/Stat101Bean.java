/*
 * Builds a type "101" stat record for a named or protocol-keyed event. It adds event, package and
 * protocol fields to the device fields from BaseStatBean. serialize lays them out as a fixed
 * positional line with "||" between fields, and it stamps the current time on each call.
 */
package com.talrabex.bean;

import android.content.Context;

import com.talrabex.util.BuildInfoUtil;

public class Stat101Bean  extends BaseStatBean {

	public final String typeCode = "101";  //101的协议
	public String dateTime = "0";
	public String extraInfo = "0";
	public String manufacturer = "0";
	public String deviceModel = "0";
	public String channelId = "0"; // 渠道ID当前是固定的
	public String rootFlag = "0";
	public String simCode = "0";
	public String appPackageName = "0"; // 包名
	public String operatorCode = "0";
	public String appFlag = "0"; // 应用标记
	public String screenFlag = "0";
	public String eventTag = "0";
	public String eventName = "";
	public String batteryFlag = "";

	public int protocolId = 0;
	public String eventValue = "0";
	public String packageName = "0";

	/**
	 * The two constructors differ only in argument order. This one takes (pid, value, package
	 * name), puts the package name into packageName and sets eventName to "0".
	 */
	public Stat101Bean(Context mContext ,int pid ,String eValue ,String pkgName){
		// The super call must run first so the inherited device fields are filled before this
		// record's own fields are set.
		super(mContext);
		protocolId = pid;
		batteryFlag = "0";
		eventName = "0";
		eventValue = eValue;
		packageName = pkgName;
		manufacturer = BuildInfoUtil.getManufacturer(mContext);
		simCode = BuildInfoUtil.getSimCode(mContext);
		channelId = "0";
		// The flag is "0" when BuildInfoUtil.isRooted returns true and "1" otherwise.
		rootFlag = BuildInfoUtil.isRooted(mContext)?"0":"1" ;
		deviceModel = BuildInfoUtil.getDeviceModel(mContext);
		operatorCode = BuildInfoUtil.getCarrierCode(mContext);
		extraInfo = "";
		appPackageName = mContext.getPackageName();
	}

	/**
	 * Takes (event name, value, pid). packageName stays empty until setPackageName is called.
	 */
	public Stat101Bean(Context mContext ,String eName ,String eValue ,int pid){
		super(mContext);
		batteryFlag = "0";
		protocolId = pid;
		eventName = eName;
		eventValue = eValue;
		packageName = "";
		manufacturer = BuildInfoUtil.getManufacturer(mContext);
		simCode = BuildInfoUtil.getSimCode(mContext);
		channelId = "0";
		rootFlag = BuildInfoUtil.isRooted(mContext)?"0":"1" ;
		deviceModel = BuildInfoUtil.getDeviceModel(mContext);
		operatorCode = BuildInfoUtil.getCarrierCode(mContext);
		extraInfo = "";
		appPackageName = mContext.getPackageName();
	}

	@Override
	public String serialize() {
		StringBuilder result = new StringBuilder();
		result.append(typeCode).append("||");
		result.append(super.deviceID).append("||"); 
		
		result.append(deviceModel).append("||");
		result.append(operatorCode).append("||");
		// SDK日志生成时间
		dateTime = formatTime("%Y-%m-%d %H:%M:%S");
		result.append(dateTime).append("||");
		result.append(super.mac).append("||");
		
		result.append(extraInfo).append("||");
		
		result.append(super.netType).append("||"); // 网络模式
		result.append(super.versionCode).append("||");
		result.append(super.carrierName).append("||");
		
		result.append(appFlag).append("||"); // 应用标记
		result.append(screenFlag).append("||");
		// These constant "0" entries hold fixed positions in the layout and must stay in place.
		result.append("0").append("||");
		result.append("0").append("||");
		result.append(eventTag).append("||");
		result.append(super.statVersion).append("||");
		result.append(eventName).append("||");
		result.append(eventValue).append("||");
		result.append(packageName).append("||");
		result.append(protocolId).append("||");
		
		result.append("0").append("||");
		result.append("0").append("||");
		result.append("0").append("||");
		result.append(batteryFlag).append("||");
		result.append("0").append("||");
		result.append("0").append("||");
		result.append("0").append("||");
		result.append("");
		return result.toString();
	}

	/**
	 * Must be called before serialize for the tag to appear. Otherwise the tag stays "0".
	 */
	public void setEventTag(String tag){
		eventTag = tag;
	}
	public void setPackageName(String pkgName){
		packageName = pkgName;
	}
}
