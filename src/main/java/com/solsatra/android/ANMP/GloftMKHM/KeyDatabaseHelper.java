/*
 * Opens or creates the glshare.db SQLite file, whose single glshare table holds name and value
 * text rows.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind KeyProvider: one table of shared keys.
 */
class KeyDatabaseHelper extends SQLiteOpenHelper {

	KeyDatabaseHelper(Context context) {
		// SQLiteOpenHelper compares this version with the file to choose between onCreate and
		// onUpgrade.
		super(context, "glshare.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; name has no unique constraint, so duplicate
		// names become separate rows.
		db.execSQL("CREATE TABLE glshare (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
