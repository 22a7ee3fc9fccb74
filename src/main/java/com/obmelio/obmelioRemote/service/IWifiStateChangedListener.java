package com.obmelio.obmelioRemote.service;

import android.net.NetworkInfo;

/**
 * WiFi状態が変化したことを通知するインタフェース。
 */
public interface IWifiStateChangedListener {
	/**
	 * WiFi接続状態が変化したことを通知する。
	 */
	public void onStateChanged(NetworkInfo info);
}
