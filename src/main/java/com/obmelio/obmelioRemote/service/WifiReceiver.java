/*
 * Tracks the phone's Wi-Fi address in static state and tells the registered messenger when Wi-Fi
 * changes between connected and unconnected.
 */
package com.obmelio.obmelioRemote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelio.commonLib.android.NetworkUtility;

/**
 * Wi-Fi状態変化受信用BroadcastReceiver。
 * Keeps the phone's Wi-Fi address and tells the messenger when Wi-Fi connects or disconnects.
 */
public class WifiReceiver extends BroadcastReceiver {

	private static IWifiMessenger sMessenger = null;

	/** The Wi-Fi IPv4 address, or null while Wi-Fi is not connected. */
	private static volatile String sIpAddress = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		final boolean wasConnected = (sIpAddress != null);
		update(context);
		final boolean isConnected = (sIpAddress != null);

		// Read once so the check and the call use the same messenger even if setMessenger runs
		// meanwhile.
		final IWifiMessenger messenger = sMessenger;
		// Only a change of null-ness counts: a new address while already connected, or a repeated
		// broadcast, sends nothing. A direct call to update also absorbs a change, so the next
		// broadcast reports none.
		if (messenger != null && wasConnected != isConnected) {
			if (isConnected) {
				messenger.notifyWifiConnected();
			} else {
				messenger.notifyWifiDisconnected();
			}
		}
	}

	/**
	 * Reads the Wi-Fi state and address again.
	 */
	public static void update(Context context) {
		if (NetworkUtility.isWifiConnected(context)) {
			sIpAddress = NetworkUtility.getWifiIpAddr(context);
		} else {
			sIpAddress = null;
		}
	}

	public static String getIpAddress() {
		return sIpAddress;
	}

	public static void setMessenger(IWifiMessenger messenger) {
		sMessenger = messenger;
	}
}
