/*
 * Abstract SQLiteOpenHelper base that passes no cursor factory. It gives subclasses enabled and
 * closed flags, which start true and false.
 */
package com.talrabex.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
	protected boolean enabled = true;
	protected boolean closed = false;
 
	public BaseDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
