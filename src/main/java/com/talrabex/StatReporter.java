package com.talrabex;

import android.content.Context;

import com.talrabex.bean.ActionBean;
import com.talrabex.bean.BaseStatBean;
import com.talrabex.bean.Stat101Bean;
import com.talrabex.db.StatRecord;
import com.talrabex.db.StatRecordDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns events into protocol-101 stat lines and keeps them as records in the stat database.
 */
public class StatReporter {

	public static final int PROTOCOL_EVENT = 101;

	/**
	 * An ad event at an entrance (ad position): the entrance is the event tag, the network and the
	 * ad unit id make the value.
	 */
	public static void reportEvent(Context context, String entranceId, String network, String adId, String eventName) {
		Stat101Bean bean = new Stat101Bean(context, eventName, network + "," + adId, PROTOCOL_EVENT);
		bean.setEventTag(entranceId);
		store(context, bean);
	}

	public static void report(Context context, StatConstants.Category category, StatConstants.Action action, String value) {
		Stat101Bean bean = new Stat101Bean(context, action.name().toLowerCase(), value, PROTOCOL_EVENT);
		bean.setEventTag(category.name().toLowerCase());
		store(context, bean);
	}

	/**
	 * The user's recorded actions, one stat line each: the function id is the tag, the operation
	 * the event name and its result the value.
	 */
	public static void reportActions(Context context, List<ActionBean> actions) {
		List<StatRecord> records = new ArrayList<StatRecord>();
		for (ActionBean action : actions) {
			Stat101Bean bean = new Stat101Bean(context, action.operation, action.operationResult, PROTOCOL_EVENT);
			bean.setEventTag(String.valueOf(action.functionId));
			records.add(toRecord(context, bean));
		}
		insert(context, records);
	}

	private static void store(Context context, Stat101Bean bean) {
		List<StatRecord> records = new ArrayList<StatRecord>();
		records.add(toRecord(context, bean));
		insert(context, records);
	}

	private static StatRecord toRecord(Context context, Stat101Bean bean) {
		bean.setPackageName(context.getPackageName());
		return new StatRecord(PROTOCOL_EVENT, bean.serialize(), BaseStatBean.currentTimestamp());
	}

	private static void insert(Context context, List<StatRecord> records) {
		try {
			StatRecordDao.getInstance(context).insertRecords(records);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
