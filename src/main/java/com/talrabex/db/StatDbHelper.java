/*
 * Opens the stat database named and versioned by StatTableSql. It creates the single table inside
 * a transaction when the file is first made. The upgrade hook is empty, so a version bump leaves
 * existing data and schema unchanged.
 */
package com.talrabex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StatDbHelper extends BaseDbHelper {
	private Context appContext;

	public StatDbHelper(Context context) {
		super(context, StatTableSql.databaseName, StatTableSql.version);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(StatTableSql.createSql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
