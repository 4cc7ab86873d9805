/*
 * Data access for the stat table through a lazily created singleton. It batch-inserts records that
 * have not been stored, reads the records for one protocol ID, and deletes records by their
 * database id. Writes run inside one transaction per call, so a failure part way leaves the table
 * unchanged and is rethrown wrapped in Exception.
 */
package com.talrabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class StatRecordDao {
	private static volatile StatRecordDao instance;
	private static Object lock = new Object();
	private SQLiteOpenHelper dbHelper;

	private StatRecordDao(Context context) {
		// Keeps the application context rather than the caller's context, so the long-lived
		// singleton does not hold on to an Activity.
		dbHelper = new StatDbHelper(context.getApplicationContext());
	}

	public static StatRecordDao getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StatRecordDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the row ID of the last inserted record. A null list or a list with no new records
	 * returns 0. Ids are not written back into the records, so passing the same list again inserts
	 * duplicates. For ids (-1, 5, -1), two rows are inserted and the second new row ID is
	 * returned.
	 */
	public long insertRecords(List<StatRecord> records) throws Exception {
		long rowId = 0;
		SQLiteDatabase database = null;
		if (records == null) {
			return rowId; 
		}

		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();

			for (int i = 0; i < records.size(); i++) {
				StatRecord record = records.get(i);
				// only records not yet stored (id < 0) are inserted
				if (record.id < 0) {
					rowId = database.insert(StatTableSql.tableName, null, toContentValues(record));
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (database != null) {
				try {
					database.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return rowId;
	}

	/**
	 * Returns null, not an empty list, when no row matches or the query fails, so callers must
	 * check for null. Each returned record carries its _id, which makes it eligible for
	 * deleteRecords.
	 */
	public List<StatRecord> queryByProtocol(int protocolId) {
		List<StatRecord> list = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + StatTableSql.tableName + " where protocol_id = " + protocolId;
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<StatRecord>();
				
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int recordProtocolId = cursor.getInt(cursor.getColumnIndex("protocol_id"));
					String dataInfo= cursor.getString(cursor.getColumnIndex("data_info"));
					String dateTime = cursor.getString(cursor.getColumnIndex("date_time"));
					StatRecord record = new StatRecord(recordProtocolId, dataInfo, dateTime);
					record.id = id;
					list.add(record);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Records that were never stored, with an id below 0, are skipped. One DELETE runs per record
	 * inside one transaction, so either all of the deletes apply or none do.
	 */
	public void deleteRecords(List<StatRecord> records) throws Exception {
		if (records == null) {
			return;
		}

		SQLiteDatabase database = null;
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();

			for (int i = 0; i < records.size(); i++) {
				StatRecord record = records.get(i);
				if (record.id >= 0) {
					database.execSQL("delete from " + StatTableSql.tableName + " where _id = " + record.id);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (database != null) {
				try {
					database.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * _id is left out so SQLite assigns a fresh key on insert.
	 */
	public ContentValues toContentValues(StatRecord record) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("protocol_id", record.protocolId);
		contentValues.put("data_info", record.dataInfo);
		contentValues.put("date_time", record.dateTime);
		return contentValues;
	}
}
