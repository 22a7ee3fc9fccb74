/*
 * Checks that MediaPlayService volume changes reach the receiver's renderer over UPnP, and still
 * do after the receiver went away and came back. useRenderer searches again and retargets the
 * renderer each time, as a connect would.
 */
package com.obmelio.obmelioRemote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import obmelio.upnp.CtrlPoint;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayServiceTest {

    @After
    public void tearDown() {
        Receiver.stop();
    }

    /** Searches the renderers again and takes the receiver's, as a connect does; false when it is gone. */
    private static boolean useRenderer(CtrlPoint cp, boolean there) throws InterruptedException {
        cp.searchDevices(false);
        // Polls up to 100 times at 100 ms, ten seconds at most. It stops when the device list is
        // non-empty if there is true, or empty if there is false.
        for (int i = 0; i < 100 && cp.getAllDevices().isEmpty() == there; i++) {
            Thread.sleep(100);
        }
        if (there) {
            // The first device found becomes the renderer's target.
            UPnPManager.getRenderer().setTargetProxy(cp.getAllDevices().get(0));
        }
        return cp.getAllDevices().isEmpty() != there;
    }

    /** Waits up to two seconds until the receiver holds the given volume (hex) and returns what it holds. */
    private static String volumeOnReceiver(String hex) throws InterruptedException {
        for (int i = 0; i < 20 && !hex.equals(Receiver.value("MVL")); i++) {
            Thread.sleep(100);
        }
        // Returns the last value even on timeout, so the assertEquals shows what the receiver
        // holds.
        return Receiver.value("MVL");
    }

    @Test
    public void aVolumeChangeReachesTheRendererAgainAfterItWasGone() throws Exception {
        Receiver.start();
        UPnPManager.initialize();
        CtrlPoint cp = UPnPManager.getRenderer().getCtrlPoint();
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class).create().get();
        assertTrue(useRenderer(cp, true));
        // 10 is "0A" in hex, the value the receiver must end up holding.
        service.setVolume(10);
        // the receiver goes only once this change has landed, so no send is left hanging on it
        assertEquals("0A", volumeOnReceiver("0A"));
        Receiver.stop();
        assertTrue(useRenderer(cp, false));
        // the renderer is gone: this change cannot be sent
        service.setVolume(20);
        Receiver.start();
        assertTrue(useRenderer(cp, true));
        // 30 is "1E" in hex.
        service.setVolume(30);
        assertEquals("1E", volumeOnReceiver("1E"));
    }
}
