/*
 * Keeps the per-app unlock record in a local SQLite table and answers whether the app is unlocked.
 * All methods share one static database handle and look rows up by the app code from the manifest.
 * checkUnlockStatus reads the stored status. When the database cannot be opened and a check is
 * requested, it asks the server instead and, on success, writes the reply through setUnlock.
 * subtractUnlockValue spends from the stored unlock value.
 */
package com.android.revnetpkg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UnlockStatus {

	/**
	 * Shared by every method, and each open replaces it, so calls must not overlap.
	 */
	static SQLiteDatabase mDatabase;
	
	private static final String[] PROJECTION = new String[] { 
		Revnet.Revnet_Details.REVNET_ID,
		Revnet.Revnet_Details.APP_CODE, 
		Revnet.Revnet_Details.UNLOCK_STATUS, 
		Revnet.Revnet_Details.UNLOCK_VALUE 
	};

	private static String mMsg = null;
	
	private static String mAppCode = null;
	
	/**
	 * True only when the row for this app code has unlock_status "1", or when the database is
	 * absent and a network confirmation succeeds. A missing row gives false.
	 */
	public static boolean checkUnlockStatus(Context mContext, boolean network_check) {
		boolean flag = false;
		Cursor mCursor = null;
		// Mode 1 is OPEN_READONLY. Opening fails while the file does not exist, as before the
		// first setUnlock.
		if (!openDatabase(mContext, 1)) {
			/* Database Access Error. Let the
			 * App use the Get It for Free Activity
			 */
			flag = false;
			/* Check for Unlock conditions only if network_check is true */
			if (network_check) {
				if (UnlockStatus.chkNetworkAvailability(mContext)) {
					mMsg = RevNetClient.getRevNetClient().get_confirmation(mContext);
					if (mMsg.equals("success")) {
						UnlockStatus.setUnlock(mContext);
						flag = true;
					}
				}
			}
		} else {
			mAppCode = RevNetClient.getAppCode(mContext);
			// The app code is spliced into quoted WHERE text, so a null code becomes
			// app_code='null'.
			String where = Revnet.Revnet_Details.APP_CODE + "='" + mAppCode
					+ "'";
			mCursor = query(PROJECTION, where);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				String unlock_status = mCursor
						.getString(mCursor
								.getColumnIndexOrThrow(Revnet.Revnet_Details.UNLOCK_STATUS));
				mCursor.close();
				closeDatabase();
				// The integer column is read as a string, so the 1 stored by setUnlock reads back
				// as "1".
				if (unlock_status.equals("1"))
					flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns the stored unlock value as text, or null when the database or the row is missing.
	 */
	public static String getUnlockValue(Context mContext) {
		mAppCode = RevNetClient.getAppCode(mContext);
		String mUnlockValue= null;
		if (openDatabase(mContext, 1)) {
			String where = Revnet.Revnet_Details.APP_CODE + "='" + mAppCode + "'";
			Cursor mCursor = query(PROJECTION, where);
			if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					mUnlockValue = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(Revnet.Revnet_Details.UNLOCK_VALUE));
					mCursor.close();
					closeDatabase();
			}
		}
		return mUnlockValue;
	}

	/**
	 * Puts the handle in mDatabase and reports success; a missing file raises SQLiteException,
	 * which gives false.
	 */
	private static boolean openDatabase(Context mContext, int mode) {
		boolean flag = false;
		try {
			mDatabase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(
					"revnet.db").getPath(), null, mode);
			flag = true;
		} catch (SQLiteException e) {
			// Database doesn't exist
		}
		return flag;
	}
	
	private static void closeDatabase() {
		mDatabase.close();
	}
	
	/**
	 * Subtracts sub_value only when the stored value is strictly greater, then writes the new
	 * value back and rereads it. For example, a stored 10.0 with sub_value 3.5 returns 6.5. A
	 * stored 3.5 with sub_value 3.5 returns -1 and leaves the row unchanged. A missing database or
	 * row also gives -1.
	 */
	public static float subtractUnlockValue(Context mContext, float sub_value) {
		float rem_value = -1;
		Cursor mCursor = null;
		// Mode 0 is OPEN_READWRITE, which the update below needs.
		if (openDatabase(mContext, 0)) {
			mAppCode = RevNetClient.getAppCode(mContext);
			String where = Revnet.Revnet_Details.APP_CODE + "='" + mAppCode
					+ "'";
			mCursor = mDatabase.query(UserDatabase.REVNET_TABLE_NAME, null,
					where, null, null, null, null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				rem_value = Float
						.parseFloat(mCursor.getString(mCursor
								.getColumnIndexOrThrow(Revnet.Revnet_Details.UNLOCK_VALUE)));
				if (rem_value > sub_value) {
					rem_value -= sub_value;
					ContentValues values = new ContentValues();
					values.put(Revnet.Revnet_Details.UNLOCK_VALUE, rem_value);
					mDatabase.update(UserDatabase.REVNET_TABLE_NAME, values,
							where, null);
					mCursor = mDatabase.query(UserDatabase.REVNET_TABLE_NAME,
							null, where, null, null, null, null);
					mCursor.moveToFirst();
					rem_value = Float
							.parseFloat(mCursor.getString(mCursor
									.getColumnIndexOrThrow(Revnet.Revnet_Details.UNLOCK_VALUE)));
					mCursor.close();
					closeDatabase();
				} else {
					mCursor.close();
					closeDatabase();
					rem_value = -1;
				}
			} else {
				/* App Code is not found. Return -1 */
				mCursor.close();
				closeDatabase();
				rem_value = -1;
			}
		} else
			rem_value = -1;

		return rem_value;
	}
	
	/**
	 * Counts as connected when either Wi-Fi or mobile is in state CONNECTED; other network types
	 * are not checked.
	 */
	static boolean chkNetworkAvailability(Context mContext) {
		ConnectivityManager mConnManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without Wi-Fi or without a mobile network has no info for it
		NetworkInfo wifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED
				|| mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED);
	}
	
	/**
	 * Writes the server reply cached in RevNetClient, so it must follow a successful
	 * get_confirmation; a null status or value throws while parsing. Opening through UserDatabase
	 * creates the file and table if needed, and then the app's row is updated or a new one
	 * inserted.
	 */
	static void setUnlock(Context mContext) {
		mAppCode = RevNetClient.getAppCode(mContext);
		mDatabase = (new UserDatabase(mContext)).getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(Revnet.Revnet_Details.APP_CODE, mAppCode);
		values.put(Revnet.Revnet_Details.UNLOCK_STATUS, Integer
				.parseInt(RevNetClient.unlock_status));
		values.put(Revnet.Revnet_Details.UNLOCK_VALUE, Float
				.parseFloat(RevNetClient.unlock_value));
		String where = Revnet.Revnet_Details.APP_CODE + "='" + mAppCode + "'";
		Cursor mCursor = query(PROJECTION, where);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			update(values, where);
		} else
			insert(values);
		mCursor.close();
		mDatabase.close();
	}
	
	/**
	 * Uses mDatabase as the caller left it opened.
	 */
	private static Cursor query(String []projection, String where) {
		return mDatabase.query(UserDatabase.REVNET_TABLE_NAME, projection, where,
				null, null, null, null);
	}

	/**
	 * APP_CODE is passed as the null-column hack, so an empty values set still inserts a row.
	 */
	private static long insert(ContentValues value) {
		return mDatabase.insert(UserDatabase.REVNET_TABLE_NAME,
				Revnet.Revnet_Details.APP_CODE, value);
	}

	private static long update(ContentValues values, String where) {
		return mDatabase.update(UserDatabase.REVNET_TABLE_NAME, values,
				where, null);
	}

}
