/*
 * Wraps the MediaRenderer control point: getDevices runs a search or hands out demo devices, and
 * the chosen device is kept as the target for other threads to read.
 */
package com.obmelio.obmelioRemote.upnp;

import java.util.ArrayList;

import obmelio.upnp.CtrlPointEx;
import obmelio.upnp.DeviceProxy;

/**
 * The MediaRenderer control point: finds renderers and keeps the one that the app controls.
 */
public class UPnPRenderer extends UPnPBase {

    /** How long a search waits for the devices to answer, in ms. */
    private static final long SEARCH_WAIT_MS = 3000;

    private final CtrlPointEx mCtrlPoint;

    private volatile DeviceProxy mTargetProxy = null;

    /**
     * Package-private, so instances come from code in this package such as UPnPManager.initialize.
     */
    UPnPRenderer(CtrlPointEx ctrlPoint) {
        this.mCtrlPoint = ctrlPoint;
    }

    /**
     * Searches the renderers and waits for their answers; for demo, returns the demo device.
     */
    public DeviceProxy[] getDevices(boolean isDemo) {
        if (isDemo) {
            return this.mCtrlPoint.getDemoDevices();
        }
        this.mCtrlPoint.searchDevices(false);
        try {
            // Blocks the caller for three seconds, so it must not run on the UI thread; an
            // interrupt ends the wait early, restores the flag and returns the devices found so
            // far.
            Thread.sleep(SEARCH_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ArrayList<DeviceProxy> devices = this.mCtrlPoint.getAllDevices();
        return devices.toArray(new DeviceProxy[devices.size()]);
    }

    public CtrlPointEx getCtrlPoint() {
        return this.mCtrlPoint;
    }

    public DeviceProxy getTargetProxy() {
        return this.mTargetProxy;
    }

    public void setTargetProxy(DeviceProxy targetProxy) {
        this.mTargetProxy = targetProxy;
    }
}
