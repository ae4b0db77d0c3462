/*
 * Lazily created singleton for device facts: it reads the network kind from ConnectivityManager,
 * and gets the MAC and IP by delegating to the DataReport singleton.
 */
package com.belreria.sdk.user.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belreria.sdk.datareport.DataReport;

/**
 * 设备信息：网络类型、MAC地址和IP地址
 */
public class GetdeviceInfo {

	private static GetdeviceInfo instance = null;

	public static GetdeviceInfo getInstance() {
		if (instance == null) {
			instance = new GetdeviceInfo();
		}
		return instance;
	}

	/**
	 * 当前网络类型："null"（无网络）、"wifi"、"2g"、"3g" 或 "4g"
	 */
	public String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives the four-letter string null, not a
		// null reference.
		if (info == null || !info.isConnected()) {
			return "null";
		}
		// Any type that is not mobile, Ethernet for example, is reported as wifi.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "wifi";
		}
		// Mobile connections are classed by subtype; for example EDGE gives 2g and HSPA gives 3g.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3g";
		// Every other subtype, including LTE, unknown and any newer type, falls through to 4g.
		default:
			return "4g";
		}
	}

	public String getLocalMacAddress(Context context) {
		return DataReport.getInstance().getLocalMacAddress(context);
	}

	public String getLocalIp() {
		return DataReport.getInstance().getLocalIpAddress();
	}
}
