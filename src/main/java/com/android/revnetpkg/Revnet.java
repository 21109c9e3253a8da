/*
 * Names of the columns in the unlock table, shared by the table definition and every query against
 * it.
 */
package com.android.revnetpkg;

import android.provider.BaseColumns;

public class Revnet {
	
	public static final class Revnet_Details implements BaseColumns {
		
		public static final String REVNET_ID = "_id";
		
		public static final String APP_CODE = "app_code";
		
		public static final String UNLOCK_STATUS = "unlock_status";
		
		public static final String UNLOCK_VALUE = "unlock_value";
	}

}
