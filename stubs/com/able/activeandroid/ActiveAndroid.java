/*
 * Replacement for the ActiveAndroid ORM (com.able.activeandroid), which no registry here serves:
 * a small ORM over Android's own SQLite with only the members that the app calls.
 */
package com.able.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

	private static SQLiteDatabase database;

	/** Opens the app's database, creating it if need be. */
	public static synchronized void initialize(Context context) {
		database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized void dispose() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return database;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
