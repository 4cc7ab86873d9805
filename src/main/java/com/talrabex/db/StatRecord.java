package com.talrabex.db;

public class StatRecord {
	/**
	 * -1 marks a record not yet stored. The DAO inserts only ids below 0 and deletes only ids of 0
	 * or more.
	 */
	public int id = -1;
	public int protocolId;
	public String dataInfo;
	public String dateTime;

	public StatRecord() {
	}

	public StatRecord(int prtocol_id, String data_info, String date_time) {
		this.protocolId = prtocol_id;
		this.dataInfo = data_info;
		this.dateTime = date_time;
	}
}
