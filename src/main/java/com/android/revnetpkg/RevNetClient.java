/*
 * Talks to a remote confirmation endpoint over HTTP and caches device and app details in static
 * fields. One shared instance is built up front, with a thread-safe connection manager and
 * 5-second connect and read timeouts. get_confirmation builds a query string from telephony data
 * and manifest metadata, sends a GET, and parses the JSON reply. On success it stores
 * unlock_status and unlock_value in public static fields, where UnlockStatus.setUnlock reads them.
 * The returned string is "success", the server's error_msg, or NETWORK_ERROR.
 */
package com.android.revnetpkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class RevNetClient {


	/**
	 * The query string from buildQueryString is appended directly, which is why that string starts
	 * with '?'.
	 */
	private static final String REVNET_HOST = "http://api.adservice.example/api/v1_0/get_confirmation2";

	/**
	 * Parameter names used as keys in the query string.
	 */
	private static final String MOBILE_NUMBER = "mobile_number";

	private static final String IMEI_NUMBER = "imei_number";

	private static final String SIM_COUNTRY = "sim_country";

	private static final String CARRIER = "carrier";

	private static final String PLATFORM = "platform";

	private static final String MANUFACTURER = "manufacturer";

	private static final String OSVERSION = "os_version";

	private static final String APP_CODE = "app_code";

	private static final String TEST_MODE = "test_mode";
	
	/**
	 * Eagerly built singleton; the constructor is private, so getRevNetClient is the only way to
	 * reach the HTTP client.
	 */
	private static RevNetClient sInstance = new RevNetClient();

	public static RevNetClient getRevNetClient() {
		return sInstance;
	}

	private HttpContext mHttpContext;

	private HttpClient mHttpClient;

	/**
	 * Replaced by every get_confirmation call.
	 */
	private HttpGet mHttpGet;

	/**
	 * Device details cached across calls. setPhoneInfo fills them only while mMobileNumber is
	 * null, so a device that reports no line number is queried again on every call.
	 */
	private static String mMobileNumber = null;

	private static String mIMEINumber = null;

	private static String mSIMCountry = null;

	private static String mCarrier = null;

	private static String mManufacturer = null;

	private static String mPlatform = null;

	private static String mOSVersion = null;

	/**
	 * Manifest metadata filled by getAppCode, which reads both again while either one is null.
	 */
	private static String mAppCode = null;

	private static String mTestMode = null;

	private static String queryString = null;

	private static final String ERROR_MSG = "NETWORK_ERROR";
	
	/**
	 * Set only by a successful get_confirmation and read by UnlockStatus.setUnlock, which parses
	 * them as int and float.
	 */
	public static String unlock_status= null;
	
	public static String unlock_value= null;
	
	private RevNetClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// for client
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The thread-safe manager lets the one shared client serve more than one thread.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);

		mHttpClient = new DefaultHttpClient(cm, httpParameters);
		mHttpContext = new BasicHttpContext();
	}

	/**
	 * Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n". On a read error the text
	 * read so far is returned, and the stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		/*
		 * Reads the stream line by line into a String and closes it.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns "success" when the reply's success field reads as the string "true". Otherwise it
	 * returns the reply's error_msg, or NETWORK_ERROR on a protocol, IO or JSON failure. A missing
	 * success field throws JSONException and so also yields NETWORK_ERROR.
	 */
	String get_confirmation(Context mContext) {
		String address = REVNET_HOST + buildQueryString(mContext);
		JSONObject mJsonObject = null;
		String result = null;
		String error_msg = "success";
		
		mHttpGet = new HttpGet(address);
		HttpResponse mHttpResponse = null;
		HttpEntity mHttpEntity = null;
		InputStream inStream = null;

		try {
			mHttpResponse = mHttpClient.execute(mHttpGet, mHttpContext);
			mHttpEntity = mHttpResponse.getEntity();
			inStream = mHttpEntity.getContent();
			result = convertStreamToString(inStream);
			
			mJsonObject = new JSONObject(result);
			if (!(mJsonObject.getString("success").equals("true"))){
				error_msg = mJsonObject.getString("error_msg");
			}
			else
			{
				// If unlock_status is missing, unlock_value has already been overwritten by the
				// time the JSONException turns the result into NETWORK_ERROR.
				unlock_value = mJsonObject.getString("unlock_value");
				unlock_status = mJsonObject.getString("unlock_status");
			}
		} catch (ClientProtocolException e) {
			Log.e("REVNETCLIENT", "Client Protocol error " + e);
			e.printStackTrace();
			error_msg = ERROR_MSG;
		} catch (IOException e) {
			Log.e("REVNETCLIENT", "IO error " + e);
			e.printStackTrace();
			error_msg = ERROR_MSG;
		} catch (JSONException e) {
			e.printStackTrace();
			error_msg = ERROR_MSG;
		} finally {
			// Consuming the entity hands the connection back to the manager, even when parsing
			// failed.
			if (mHttpEntity != null) {
				try {
					mHttpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return error_msg;
	}

	// A value that the device or the manifest does not give is sent empty
	private static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value);
	}

	/**
	 * Fetches the device and app details first, then joins them as "?key=value&...". With a line
	 * number, nine parameters are sent. Without one, the number, SIM country and carrier are left
	 * out and six remain. For example, app code ABC and no line number give
	 * "?app_code=ABC&imei_number=...&platform=android&..." ending in test_mode.
	 */
	static String buildQueryString(Context mContext) {
		setPhoneInfo(mContext);
		getAppCode(mContext);
		String url = "?";
		if (mMobileNumber != null) {
			url += APP_CODE + "=" + encode(mAppCode) 				+ "&"
				+ IMEI_NUMBER + "=" + encode(mIMEINumber) 			+ "&"
				+ SIM_COUNTRY + "=" + encode(mSIMCountry) 			+ "&"
	        	+ PLATFORM + "=" + encode(mPlatform) 	 			+ "&"
	        	+ CARRIER + "=" + encode(mCarrier) 					+ "&"
	        	+ MANUFACTURER + "=" + encode(mManufacturer) 		+ "&"
	        	+ MOBILE_NUMBER + "=" + encode(mMobileNumber) 		+ "&"
	        	+ OSVERSION + "=" + encode(mOSVersion)				+ "&"
	        	+ TEST_MODE + "=" + encode(mTestMode);
		}
		else {
			url += APP_CODE + "=" + encode(mAppCode) 				+ "&"
				+ IMEI_NUMBER + "=" + encode(mIMEINumber) 			+ "&"
	        	+ PLATFORM + "=" + encode(mPlatform) 		 		+ "&"
	        	+ MANUFACTURER + "=" + encode(mManufacturer) 		+ "&"
	        	+ OSVERSION + "=" + encode(mOSVersion)				+ "&"
	        	+ TEST_MODE + "=" + encode(mTestMode);
		}
        
        return url;
	}

	/**
	 * Runs only while no line number is cached. Any exception, such as a SecurityException, is
	 * printed, and the fields keep whatever was set before it.
	 */
	static void setPhoneInfo(Context mContext) {
		if (mMobileNumber == null) {
			try {
				TelephonyManager tMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				mMobileNumber = tMgr.getLine1Number();
				mIMEINumber = tMgr.getDeviceId();
				mSIMCountry = tMgr.getSimCountryIso();
				mCarrier = tMgr.getSimOperatorName();
				mPlatform = "android";
				// The manufacturer parameter carries the device model string.
				mManufacturer = android.os.Build.MODEL;
				mOSVersion = Build.VERSION.RELEASE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads APP_CODE and TEST_MODE from the application's manifest meta-data, then serves the
	 * cached code while both are set. Any failure is logged, and the cached value, possibly null,
	 * is returned. Absent meta-data gives a null bundle, and a non-string value fails its cast.
	 */
	static String getAppCode(Context mContext) {
		try {
			if ((mAppCode == null) || (mTestMode == null)) {
				String packageName = mContext.getPackageName();
				ApplicationInfo ai = mContext.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				mAppCode = (String) bundle.get("APP_CODE");
				mTestMode = (String) bundle.get("TEST_MODE");
				Log.i("REVNET", "meta data =" + mAppCode);
				Log.i("REVNET", "meta data =" + mTestMode);
			}
		} catch (Exception e) {
			Log.e("TOUR", "error reading meta data" + e);
		}
		// This is Okay even if it's null. Let's not stop the show!
		return mAppCode;
	}
}
