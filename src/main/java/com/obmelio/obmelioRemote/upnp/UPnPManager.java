/*
 * Keeps one UPnP core service and one renderer wrapper for the process; initialize builds them
 * together, release tears them down together, and both hold sSyncRoot. getRenderer and isReleased
 * read that state under the same lock. The special manufacturer is read only while initialize
 * builds the service.
 */
package com.obmelio.obmelioRemote.upnp;

import android.content.Context;

import obmelio.upnp.CoreService;
import obmelio.upnp.CtrlPointEx;

/**
 * Owns the UPnP core service and the MediaRenderer control point. initialize may be called any
 * number of times; release ends both.
 */
public final class UPnPManager {

    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private static final Object sSyncRoot = new Object();

    private static String sSpecialManufacturer = null;

    private static CoreService sCoreService = null;

    private static UPnPRenderer sRenderer = null;

    private UPnPManager() {
    }

    /**
     * Sets the manufacturer whose devices are listed first; call before initialize.
     */
    public static void setSpecialManufacturer(String manufacturer) {
        sSpecialManufacturer = manufacturer;
    }

    public static void initialize(Context context) {
        // The context is not used; both overloads build the same state.
        initialize();
    }

    public static void initialize() {
        synchronized (sSyncRoot) {
            // Already initialized: returns at once, so a manufacturer set after this point has no
            // effect until release and another initialize.
            if (sCoreService != null) {
                return;
            }
            CoreService coreService = new CoreService();
            CtrlPointEx ctrlPoint = CtrlPointEx.createCtrlPoint(coreService, MEDIA_RENDERER);
            if (sSpecialManufacturer != null) {
                ctrlPoint.setSpecialManufacturer(sSpecialManufacturer);
            }
            // The service is started before the fields are published, so a caller that sees a
            // renderer sees a running service.
            coreService.asyncRun();
            sCoreService = coreService;
            sRenderer = new UPnPRenderer(ctrlPoint);
        }
    }

    public static void release() {
        synchronized (sSyncRoot) {
            if (sCoreService == null) {
                return;
            }
            // A renderer held from before release keeps a disposed control point; getRenderer
            // returns null until the next initialize.
            sCoreService.stopService();
            sRenderer.getCtrlPoint().dispose();
            sCoreService.dispose();
            sCoreService = null;
            sRenderer = null;
        }
    }

    public static boolean isReleased() {
        synchronized (sSyncRoot) {
            return sCoreService == null;
        }
    }

    /**
     * @return the renderer control point, or null when released.
     */
    public static UPnPRenderer getRenderer() {
        synchronized (sSyncRoot) {
            return sRenderer;
        }
    }
}
