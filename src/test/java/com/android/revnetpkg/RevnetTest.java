package com.android.revnetpkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bridanex.android.tetravex.More;
import com.bridanex.android.tetravex.R;
import com.bridanex.android.tetravex.host.Device;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
