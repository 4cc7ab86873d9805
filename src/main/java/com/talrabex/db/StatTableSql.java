/*
 * Names the stat database file, its schema version and its one table. Because _id is declared
 * INTEGER PRIMARY KEY, it aliases SQLite's rowid, so an insert without _id receives the next key.
 */
package com.talrabex.db;

public class StatTableSql {

	public static final String tableName = "xd_stat_table";
	public static final String databaseName = "xd_stat.db";
	public static final int version = 1;

	public static final String createSql = "CREATE TABLE IF NOT EXISTS "
			+ tableName 
			+ " ("
			+ "_id INTEGER PRIMARY KEY, "
			+ "protocol_id INTEGER, " 
			+ "data_info TEXT, " 
			+ "date_time TEXT)";

}
