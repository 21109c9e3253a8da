/*
 * Opens or creates revnet.db through SQLiteOpenHelper and defines its single table, which holds an
 * autoincrement id, an app code, an unlock status and an unlock value.
 */
package com.android.revnetpkg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabase extends SQLiteOpenHelper {

	public static final String REVNET_TABLE_NAME = "revnet";

	private static final String DATABASE_NAME = "revnet.db";

	private static final int DATABASE_VERSION = 1;

	private static final String LOG_TAG = "RevnetProvider";

	public UserDatabase(Context context) {

		// onCreate runs only when the file is first created; after that the existing table is used
		// as is.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/*
	 * Creates the table if it is not found
	 */

	@Override
	public void onCreate(SQLiteDatabase mSqLiteDatabase) {

		mSqLiteDatabase.execSQL("CREATE TABLE " + REVNET_TABLE_NAME + " ("
				+ Revnet.Revnet_Details.REVNET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Revnet.Revnet_Details.APP_CODE + " TEXT, "
				+ Revnet.Revnet_Details.UNLOCK_STATUS + " INTEGER, "
				+ Revnet.Revnet_Details.UNLOCK_VALUE + " REAL" 
				+ ");");
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase mSqLiteDatabase, int oldVersion,
			int newVersion) {
	}

}
