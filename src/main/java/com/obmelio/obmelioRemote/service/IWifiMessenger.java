package com.obmelio.obmelioRemote.service;

/**
 * WiFiの接続状態を通知するためのインタフェース。
 */
public interface IWifiMessenger {
	/**
	 * WiFi接続状態になったことを通知する。
	 */
	public void notifyWifiConnected();
	/**
	 * WiFi切断状態になったことを通知する。
	 */
	public void notifyWifiDisconnected();
}
