/*
 * Process-wide SQLite helper for the saved-mode table. getInstance gives every caller the same
 * object, and onCreate builds the table the first time the database at schema version 1 is opened.
 */
package com.fenbetia.ledmagiccolor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of saved custom modes: one table whose LED_NAME column holds the key text and
 * COLOR_ROW_NAME the serialized mode.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "led_color";
	public static final String LED_NAME = "led_name";
	public static final String COLOR_ROW_NAME = "color";
	private static final String DB_NAME = "ledmagiccolor.db";
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Holding the application context means no passed-in activity is kept alive. The
			// synchronized method keeps two threads from building two helpers.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column numbers rows by itself. The other two columns are named by the public
		// constants that callers use in their queries.
		db.execSQL("create table " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ LED_NAME + " text, " + COLOR_ROW_NAME + " blob)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
