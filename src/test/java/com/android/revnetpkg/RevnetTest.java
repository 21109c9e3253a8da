package com.android.revnetpkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bridanex.android.tetravex.More;
import com.bridanex.android.tetravex.R;
import com.bridanex.android.tetravex.host.Device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.UnlockService;

@RunWith(RobolectricTestRunner.class)
public class RevnetTest {
  private static final String HOST = "http://api.adservice.example/";
  private static final String QUERY = "?app_code=tetravex&imei_number=" + Device.IMEI
      + "&sim_country=" + Device.SIM_COUNTRY + "&platform=android&carrier="
      + URLEncoder.encode(Device.OPERATOR) + "&manufacturer=" + URLEncoder.encode(Build.MODEL)
      + "&mobile_number=" + Device.NUMBER + "&os_version=" + URLEncoder.encode(Build.VERSION.RELEASE)
      + "&test_mode=no";
  private final Application app = RuntimeEnvironment.getApplication();
  private More more;

  @After
  public void stopService() {
    UnlockService.stop();
  }

  private void device(boolean online) throws Exception {
    Device.phone(app, online);
    UnlockService.start();
    more = Robolectric.buildActivity(More.class).setup().get();
  }

  /** Starts the screen that the last click asked for. */
  private RevnetActivity started() {
    return Robolectric.buildActivity(RevnetActivity.class, shadowOf(more).getNextStartedActivity())
        .setup().get();
  }

  private RevnetActivity giffButton() {
    more.findViewById(R.id.btn_giff).performClick();
    return started();
  }

  @Test
  public void lockedLoadsTheTourAndTheAdsPageAndBackGoesBack() throws Exception {
    device(true);
    WebView web = giffButton().mWebView;
    assertEquals(HOST + "tour/0" + QUERY, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).pushEntryToHistory(HOST + "tour/0" + QUERY); // the web engine's part
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "ads/1");
    assertEquals(HOST + "ads/1", shadowOf(web).getLastLoadedUrl());
    shadowOf(web).pushEntryToHistory(HOST + "ads/1");
    assertTrue(((RevnetActivity) web.getContext()).onKeyDown(KeyEvent.KEYCODE_BACK,
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(HOST + "tour/0" + QUERY, web.getUrl());

    new GiffListener(more).onClick(null);
    assertEquals(HOST + "ads" + QUERY, shadowOf(started().mWebView).getLastLoadedUrl());
    assertNull(UnlockStatus.getUnlockValue(app));
    assertEquals(-1f, UnlockStatus.subtractUnlockValue(app, 1f), 0f);
  }

  @Test
  public void withoutNetworkShowsTheErrorPage() throws Exception {
    device(false);
    WebView web = giffButton().mWebView;
    assertTrue(shadowOf(web).getLastLoadData().data.contains("Network Error"));
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only device
    assertTrue(shadowOf(giffButton().mWebView).getLastLoadData().data.contains("Network Error"));
  }

  /** The system starts the ads page in a new process on a tablet; the app gives no TEST_MODE. */
  @Test
  public void aNewProcessOnATabletWithoutTestModeLoadsTheAdsPage() throws Exception {
    device(true);
    ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
    phone.setDeviceId(null);
    phone.setLine1Number(null);
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.remove("TEST_MODE");
    // The new process has none of the statics that show() and the last device's answers set.
    for (Class<?> c : new Class<?>[] {RevNetClient.class, RevnetActivity.class}) {
      for (Field field : c.getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers()) && field.getType() != RevNetClient.class
            && !Modifier.isFinal(field.getModifiers())) {
          field.setAccessible(true);
          field.set(null, null);
        }
      }
    }
    Intent intent = new Intent(app, RevnetActivity.class).setAction(RevnetActivity.ACTION);
    WebView web = Robolectric.buildActivity(RevnetActivity.class, intent).setup().get().mWebView;
    assertEquals(HOST + "ads?app_code=tetravex&imei_number=&platform=android&manufacturer="
        + URLEncoder.encode(Build.MODEL) + "&os_version=" + URLEncoder.encode(Build.VERSION.RELEASE)
        + "&test_mode=", shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void unlockIsStoredShownAndSpentAndGoBackCloses() throws Exception {
    device(true);
    UnlockService.unlock("tetravex", 1, 10.5f);
    assertTrue(UnlockStatus.checkUnlockStatus(app, true));
    UnlockService.stop();
    assertTrue(UnlockStatus.checkUnlockStatus(app, true));

    RevnetActivity revnet = giffButton();
    assertEquals(HOST + "api/v1_0/unlock_completed" + QUERY, shadowOf(revnet.mWebView).getLastLoadedUrl());
    assertEquals("10.5", UnlockStatus.getUnlockValue(app));
    assertEquals(6.5f, UnlockStatus.subtractUnlockValue(app, 4f), 0f);
    assertEquals(-1f, UnlockStatus.subtractUnlockValue(app, 7f), 0f);
    assertEquals("6.5", UnlockStatus.getUnlockValue(app));

    shadowOf((Activity) revnet).clickMenuItem(1);
    assertTrue(revnet.isFinishing());
  }
}
