package com.obmelio.host;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Host stand-in: one Wi-Fi connection for the whole phone. Android answers every context's
 * WifiManager with the same connection; Robolectric keeps the connection info per WifiManager,
 * and each activity has its own, so an address set on the application's would not reach them.
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifiManager extends ShadowWifiManager {
    private static WifiInfo sInfo;

    @Implementation
    @Override
    protected WifiInfo getConnectionInfo() {
        // Falls back to this manager's own info until one has been set through any manager.
        return sInfo != null ? sInfo : super.getConnectionInfo();
    }

    @Override
    public void setConnectionInfo(WifiInfo info) {
        sInfo = info;
    }

    @Resetter
    public static void reset() {
        sInfo = null;
    }
}
