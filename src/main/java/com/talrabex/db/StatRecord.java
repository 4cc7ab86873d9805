/*
 * One row of the stat table. id stays -1 until the row is read back with its database _id.
 */
package com.talrabex.db;

public class StatRecord {
	/**
	 * StatRecordDao inserts only records with a negative id and deletes only records with a
	 * non-negative one.
	 */
	public int id = -1;
	public int protocolId;
	public String dataInfo;
	public String dateTime;

	public StatRecord() {
	}

	public StatRecord(int protocolId, String dataInfo, String dateTime) {
		this.protocolId = protocolId;
		this.dataInfo = dataInfo;
		this.dateTime = dateTime;
	}
}
