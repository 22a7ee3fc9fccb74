/*
 * Starts the first screen with Wi-Fi on and the receiver running. It checks that within 15 s the
 * discovered receiver is listed by name, with its address on a second line, and that a Demo entry
 * is listed as well.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacadeActivityTest {

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        AppHost.setWifi(true);
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
    }

    @Test
    public void theSplashExploresAndListsTheReceiverWithTheDemoEntry() {
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("TX-SR100 Living Room\n(127.0.0.1)") != null));
        // The Demo entry is checked only after the receiver row has appeared, since the list is
        // filled by then.
        assertNotNull(mHost.find("Demo"));
    }
}
