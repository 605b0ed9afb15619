/*
 * Keeps one shared SQLiteDatabase in a static field. getDatabase reuses it while it is open;
 * otherwise it opens a new one, trying writable first and readable if that throws. closeDatabase
 * closes and clears the field so the next call reopens the database. Creating and upgrading the
 * schema are handed to Tables.
 */
package app.so.xueya.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库控制类
 */


public final class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseHelper(final Context context) {
		super(context, "soRuiBaoOxy444.db", null, 1);
	}

	private static SQLiteDatabase database = null;

	public static SQLiteDatabase getDatabase(final Context context) {
		// A handle that was closed elsewhere is dropped here so that a new one gets opened.
		if (database!=null && !database.isOpen())
		{
			database = null;

		}
		if (database == null) {
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				database = dbHelper.getWritableDatabase();
				dbHelper.onOpen(database);
			} catch (Exception e) {
				try {
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					database = dbHelper.getReadableDatabase();
					dbHelper.onOpen(database);
				} catch (Exception e2) {

				}
			}
			// If both attempts failed, database stays null and the caller gets null.
			if (database!= null && !database.isOpen())
			{
				database = null;
			}
		}
		return database;
	}

	public static void closeDatabase() {
		try {
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {

		}
		database = null;
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Tables.createTables(db);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
	                            final int newVersion) {
		// Any version change drops every table, with its data, before the tables are recreated.
		Tables.dropTables(db);
		Tables.createTables(db);
	}
}
