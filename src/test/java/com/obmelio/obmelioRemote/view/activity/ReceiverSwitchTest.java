/*
 * Checks how the connected app behaves when the receiver is picked again from the menu, when Wi-Fi
 * drops and returns with or without the Receiver running, and when Back is pressed on the root
 * screen. setUp starts the Receiver, turns Wi-Fi on, launches FacadeActivity and taps the receiver
 * until ApplicationActivity is on top, so each test begins connected; tearDown finishes all
 * activities and stops the Receiver. Toasts are read through AppHost.screen, which returns only
 * toasts shown since its previous call.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Process;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/** Job 16: switching the receiver, Wi-Fi lost and back, and finishing from the root. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSwitchTest {

    private static final String RECEIVER = "TX-SR100 Living Room\n(127.0.0.1)";

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        AppHost.setWifi(true);
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find(RECEIVER) != null));
        mHost.tap(RECEIVER);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity));
        // The result is dropped: the call marks every toast so far as seen, so the tests' toast
        // checks find only toasts raised after setUp.
        mHost.screen();
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
    }

    @Test
    public void reExploreFromTheMenuAndPickTheReceiverAgain() {
        Activity first = mHost.top();
        mHost.menu("menu_device_select");
        assertTrue(mHost.runUntil(15000, () -> mHost.find(RECEIVER) != null));
        mHost.tap(RECEIVER);
        // The new screen is also an ApplicationActivity, so the wait must also ask for a different
        // instance or it would pass at once.
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity && mHost.top() != first));
        assertNotSame(first, mHost.top());
        // Picking the receiver again replaces the old screen instead of stacking on it.
        assertTrue(first.isDestroyed());
    }

    @Test
    public void wifiLostAndBackReconnects() {
        AppHost.setWifi(false);
        // A short looper run lets the Wi-Fi broadcast reach the app before the toast is read.
        mHost.run(100);
        assertTrue(mHost.screen().contains("-- toast: Wi-Fi disconnected"));
        AppHost.setWifi(true);
        // The reconnect gets up to 6 s; each poll reads and consumes the new toasts, so the toast
        // counts on the poll right after it shows.
        assertTrue(mHost.runUntil(6000, () -> mHost.screen().contains("-- toast: Connected")));
    }

    @Test
    public void wifiBackWithoutTheReceiverShowsTheList() {
        AppHost.setWifi(false);
        mHost.run(100);
        // The Receiver is stopped while Wi-Fi is off, so the reconnect after Wi-Fi returns finds
        // nothing to connect to.
        Receiver.stop();
        AppHost.setWifi(true);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("Select a receiver") != null));
        // The wait above used only find, so the failure toast hasn't been consumed yet and this
        // screen() call still sees it.
        assertTrue(mHost.screen().contains("-- toast: Cannot connect to the receiver"));
    }

    @Test
    public void backAtTheRootAsksAndOkFinishes() {
        Activity shell = mHost.top();
        mHost.back();
        assertTrue(mHost.screen().contains("[message] Quit the app?"));
        // Back alone only asks; the root must not start finishing until OK is tapped.
        assertFalse(shell.isFinishing());
        mHost.tap("OK");
        // OK ends the app by killing its own process, which Robolectric's ShadowProcess records
        // instead of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shell.isDestroyed());
        // The app's Wi-Fi receiver must no longer be registered: each registered receiver is
        // compared by identity with the app's mWifiReceiver.
        BroadcastReceiver wifi = AppUtility.getApp().mWifiReceiver;
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() == wifi);
        }
    }
}
