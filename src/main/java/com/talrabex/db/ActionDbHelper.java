/*
 * Owns one on-device SQLite database with an action table and an ad action table. It is reached
 * through a synchronized singleton, keeps one cached writable connection, and reopens that
 * connection on demand. queryAll turns every action_db row into an ActionBean, and clearAll
 * empties that table. Both close the cached connection when they finish, so the next getDatabase
 * call reopens it.
 */
package com.talrabex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrabex.bean.ActionBean;

import java.util.ArrayList;

public class ActionDbHelper extends SQLiteOpenHelper {

	private static ActionDbHelper instance;
	private SQLiteDatabase database;


	private ActionDbHelper(Context context) {
		super(context, "action_data_1.db", null, 1);
	}

	/**
	 * The whole method is synchronized, so only one helper is ever built. It keeps the context
	 * from the first call.
	 */
	public static synchronized ActionDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ActionDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists action_db(_id Integer primary key autoincrement, " +
					"mfunction_id Integer, mdate_type VARCHAR(5), moperation VARCHAR(50), " +
					"moperation_code VARCHAR(50), moperation_result VARCHAR(50), mis_upload Integer )  ");
			db.execSQL("create table if not exists action_ad_db(_id Integer primary key autoincrement, " +
					"mdate_type VARCHAR(5), moperation VARCHAR(50), " +
					"moperation_code VARCHAR(50), moperation_result VARCHAR(50)) ");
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

	/**
	 * Hands out a cached connection and reopens it whenever a previous method closed it.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if ((database == null) || (!database.isOpen())) {
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if ((database != null) && (database.isOpen())) {
			database.close();
		}
	}

	/**
	 * Returns an empty list when the table is empty, and a possibly partial list if reading fails
	 * part way, because errors are printed rather than thrown. Column indexes are looked up once,
	 * before the row loop. The finally block closes the shared connection, so any caller holding
	 * the result of getDatabase sees it closed.
	 */
	public synchronized ArrayList<ActionBean> queryAll () {
		Cursor cursor = null;
		ArrayList<ActionBean> actionBeanList = new ArrayList<ActionBean>();
		try {
			String sql = "select * from action_db";
			cursor = getDatabase().rawQuery(sql, null);
			if (cursor.moveToNext()){
				int columnIndexMfunctionId = cursor.getColumnIndex("mfunction_id");
				int columnIndexMdateType = cursor.getColumnIndex("mdate_type");
				int columnIndexMoperation = cursor.getColumnIndex("moperation");
				int columnIndexMoperationCode = cursor.getColumnIndex("moperation_code");
				int columnIndexMoperationResult = cursor.getColumnIndex("moperation_result");
				do{
					int mfunctionId = cursor.getInt(columnIndexMfunctionId);
					int mdateType = cursor.getInt(columnIndexMdateType);
					String mOperation = cursor.getString(columnIndexMoperation);
					String mOperationCode = cursor.getString(columnIndexMoperationCode);
					String mOperationResult = cursor.getString(columnIndexMoperationResult);
					ActionBean actionBean = ActionBean.create(mfunctionId, mdateType, mOperation, mOperationCode, mOperationResult);
					actionBeanList.add(actionBean);
				}while (cursor.moveToNext());
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			closeDatabase();
			if (cursor != null) {
				cursor.close();
			}
		}

		return actionBeanList;
	}

	/**
	 * Deletes every row of action_db only, and action_ad_db is left untouched. Any failure is
	 * swallowed, so callers cannot tell whether rows were removed.
	 */
	public synchronized void clearAll () {
		try {
			getDatabase().delete("action_db", null, null);

		} catch (Throwable e) {

		}finally {
			closeDatabase();
		}
	}

}
