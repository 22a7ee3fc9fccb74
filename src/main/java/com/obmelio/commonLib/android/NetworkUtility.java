/*
 * Static wrappers over the Wi-Fi and connectivity system services that return null, "" or false
 * rather than throwing when the Context or a service is missing. The Wi-Fi getters go through
 * getWifiManager, and the connection checks compare the active network's state and type with a
 * requested type.
 */
package com.obmelio.commonLib.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkUtility
{
	public static final String getWifiMacAddr (final Context context)
	{
		final WifiInfo wifiInfo = getWifiInfo (context);
		String result = "";
		// Without a WifiInfo the result stays ""; otherwise it is whatever the platform reports.
		if (null != wifiInfo)
		{
			result = wifiInfo.getMacAddress ();
		}
		return result;
	}
	
	public static final String getWifiIpAddr (final Context context)
	{
		final WifiInfo wifiInfo = getWifiInfo (context);
		final String result = getWifiIpAddr (wifiInfo);
		return result;
	}
	
	public static final String getWifiIpAddr (final WifiInfo wifiInfo)
	{
		String result = "";
		
		if (null != wifiInfo)
		{
			final int ipAddr = wifiInfo.getIpAddress ();
			final int ip1 = (ipAddr >> 0x00) & 0xFF;
			final int ip2 = (ipAddr >> 0x08) & 0xFF;
			final int ip3 = (ipAddr >> 0x10) & 0xFF;
			final int ip4 = (ipAddr >> 0x18) & 0xFF;
			
			result = String.format ("%1$d.%2$d.%3$d.%4$d", ip1, ip2, ip3, ip4);
		}
		
		return result;
	}
	
	public static final WifiInfo getWifiInfo (final Context context)
	{
		WifiInfo result = null;
		
		final WifiManager wm = getWifiManager (context);
		if (null != wm)
		{
			// Describes the current Wi-Fi connection; stays null when no manager is available.
			result = wm.getConnectionInfo ();
		}
		
		return result;
	}
	
	public static final DhcpInfo getDhcpInfo (final Context context)
	{
		DhcpInfo result = null;
		
		final WifiManager wm = getWifiManager (context);
		if (null != wm)
		{
			result = wm.getDhcpInfo ();
		}
		
		return result;
	}
	
	public static final boolean isWifiConnected (final Context context)
	{
		final int type = ConnectivityManager.TYPE_WIFI;
		final boolean result = isNetworkConnected (context, type);
		return result;
	}
	
	public static final boolean isNetworkConnected (final Context context,
	                                                final int type)
	{
		boolean result = false;
		
		final ConnectivityManager cm = getConnectivityManager (context);
		if (null != cm)
		{
			// With no active network the result stays false.
			final NetworkInfo info = cm.getActiveNetworkInfo ();
			if (null != info)
			{
				final int currType = info.getType ();
				// Both conditions must hold, so a Wi-Fi network still connecting, or a connected
				// mobile network, gives false for TYPE_WIFI.
				result = ((info.isConnected ()) && (currType == type));
			}
		}
		
		return result;
	}
	
	public static final ConnectivityManager getConnectivityManager (final Context context)
	{
		ConnectivityManager result = null;
		if (null != context)
		{
			result = (ConnectivityManager)context.getSystemService (Context.CONNECTIVITY_SERVICE);
		}
		return result;
	}
	
	public static final WifiManager getWifiManager (final Context context)
	{
		WifiManager result = null;
		if (null != context)
		{
			result = (WifiManager)context.getSystemService (Context.WIFI_SERVICE);
		}
		return result;
	}
	
	private NetworkUtility () { }
}
