/*
 * Full-screen WebView that shows one of three remote pages, each with the device query string
 * appended. When a stored or newly confirmed unlock exists, the unlock-completed page is shown.
 * Otherwise the ADVT_SCREEN action leads to the ads page and any other start leads to the tour
 * page. Market and tel links are handed to other apps. An inline error page replaces the content
 * whenever the network is down or a load fails.
 */
package com.android.revnetpkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class RevnetActivity extends Activity {

	private static final String REVNET_HOST_ADS = "http://api.adservice.example/ads";

	private static final String REVNET_HOST_TOUR = "http://api.adservice.example/tour/0";
	
	private static final String REVNET_UNLOCK_COMPLETED ="http://api.adservice.example/api/v1_0/unlock_completed";
	final int id_web_view = 0;

	final int menu_back = 1;

	private static String queryString = null;
	
	/**
	 * Application context saved by show so that setupUrl can use it; being static, it lasts only
	 * within the process.
	 */
	private static Context mContext = null;
	
	private String url=null;
	
	public static final String ACTION = "com.android.revnetpkg.ADVT_SCREEN";

	WebView mWebView;
	
	private String errHtml = "<html><body style='background-color: #fff; color: #666; " +
			"text-align: center;font-family: arial, sans-serif;'>" +
			" <div class='dialog' style='width: 18em; border: 2px solid #FF0000; padding: 5px;'>" +
			"<h1>Network Error!!</h1>" +
			"<p>Get it for Free requires network access. Please try again later.</p>" +
			"  </div></body></html>";

	/**
	 * Starts with no action, which setupUrl maps to the tour page.
	 */
	public static void show(Context context) {
		mContext = context.getApplicationContext();
		context.startActivity(new Intent(context, RevnetActivity.class));
	}

	/**
	 * Sets ACTION on the intent, which setupUrl maps to the ads page.
	 */
	public static void show(Context context, String action) {
		
		mContext =context.getApplicationContext();
		context.startActivity(new Intent(context, RevnetActivity.class).setAction(ACTION));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupUrl must run first because setupViews loads the url it sets.
		setupUrl();
		setupViews();

	}

	private void setupUrl()
	{
		if (mContext == null) // started again by the system in a new process
			mContext = getApplicationContext();
		queryString = RevNetClient.buildQueryString(mContext);
		// With true, a missing database triggers a server confirmation that may store a new unlock
		// before the page is chosen.
		if(UnlockStatus.checkUnlockStatus(this, true))
			url = REVNET_UNLOCK_COMPLETED + queryString;
		else { 
			if (RevnetActivity.ACTION.equals(getIntent().getAction()))
				url = REVNET_HOST_ADS + queryString;
			else
				url = REVNET_HOST_TOUR + queryString;
		}
	}
	
	private void setupViews() {
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		if(UnlockStatus.chkNetworkAvailability(this)) {
			mWebView.loadUrl(url);
		}
		else {
			mWebView.loadData(errHtml, "text/html", "utf-8");
		}
		mWebView.setWebViewClient(new webViewClient());
		linear.addView(mWebView);
		setContentView(linear);
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(UnlockStatus.chkNetworkAvailability(RevnetActivity.this)) {
				if (url.startsWith("market")) {
					Uri addr = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW).setData(addr);
					startActivity(i);
					return true;
				} else if (url.startsWith("tel")) {
					Uri dialAddr = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, dialAddr);
					RevnetActivity.this.startActivity(intent);
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			}
			else
			{
				view.loadData(errHtml, "text/html", "utf-8");
				return true;
			}
		}
		
		/**
		 * Any load error shows the inline error page in place of the failed one.
		 */
		@Override
		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
		{
			view.loadData(errHtml, "text/html", "utf-8");		
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and leaves the activity only when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, menu_back, 0, "Go Back");
		return true;
	}

	/**
	 * The menu's one item is the only one handled; it closes the activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case menu_back:
			this.finish();
			ret = true;
			break;
		}
		return ret;
	}
}
