package com.bridanex.android.tetravex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device's part: a phone with an IMEI, a line number and its SIM, on line or off. */
public final class Device {
  public static final String IMEI = "358240051111110";
  public static final String NUMBER = "5555550100";
  public static final String SIM_COUNTRY = "us";
  public static final String OPERATOR = "Example Mobile";

  private Device() {}

  public static void phone(Context context, boolean online) {
    ShadowTelephonyManager phone =
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    phone.setDeviceId(IMEI);
    phone.setLine1Number(NUMBER);
    phone.setSimCountryIso(SIM_COUNTRY);
    phone.setSimOperatorName(OPERATOR);
    NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
    ShadowConnectivityManager network =
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
      network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(
              NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }
  }
}
