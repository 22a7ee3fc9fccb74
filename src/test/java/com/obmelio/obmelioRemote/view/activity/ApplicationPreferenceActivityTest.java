/*
 * Drives the preferences screen through AppHost. Each test starts from a connected app with the
 * settings menu already open, taps preference rows by their titles, and checks both the screen
 * dump and the stored values in AppSetting. The order in setUp matters: ScreenController's static
 * lock state is cleared first, then the receiver runs, Wi-Fi is on, a receiver is picked, and only
 * then is the settings menu opened. One test replaces mHost to start the app again, and connect
 * always uses whichever host is current.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ScreenController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: the preferences. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationPreferenceActivityTest {

    private static final String RECEIVER = "TX-SR100 Living Room\n(127.0.0.1)";

    private AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        // a fresh app, as a new process: no screen lock of an earlier test in this JVM
        ReflectionHelpers.setStaticField(ScreenController.class, "mWakeLock", null);
        // Both fields are reset together, so a count left over from an earlier test cannot leave
        // the lock looking held, or looking released, at the start of this one.
        ReflectionHelpers.setStaticField(ScreenController.class, "mRefCount", 0);
        Receiver.start();
        AppHost.setWifi(true);
        connect(true);
        mHost.menu("menu_setting");
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
    }

    /**
     * With pick true, the listed receiver must appear within 15 s before it is tapped. With pick
     * false nothing is tapped, so reaching ApplicationActivity shows that the app connected by
     * itself.
     */
    private void connect(boolean pick) {
        mHost.launch(FacadeActivity.class);
        if (pick) {
            assertTrue(mHost.runUntil(15000, () -> mHost.find(RECEIVER) != null));
            mHost.tap(RECEIVER);
        }
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity));
    }

    @Test
    public void autoLockVibrateAndAutoConnectSwitchAndAutoConnectConnectsOnTheNextStart() {
        mHost.tap("Keep screen on");
        mHost.tap("Vibrate");
        mHost.tap("Auto connect");
        // The expected text holds the title, the summary and the checkbox state in the screen
        // dump's own order and indentation, so it matches only this one row turned on.
        assertTrue(mHost.screen().contains("[title] Auto connect\n  [summary] Connect to the last receiver at start\n  [checkbox] (on)"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Vibrate was tapped exactly once and now reads false, so it starts out on.
        assertFalse(AppSetting.isVibrate());

        mHost.back();
        mHost.back();
        // The two backs and the OK close the app, so the next host starts it from scratch with
        // only the stored settings carried over.
        mHost.tap("OK");
        mHost = new AppHost();
        connect(false);
        // getMachineName holds only the name, without the address line that the receiver list
        // adds.
        assertEquals("TX-SR100 Living Room", AppUtility.getApp().getMachine().getMachineName());
    }

    @Test
    public void demoModeStartsFromThePreferences() {
        mHost.tap("Demo mode");
        // Both conditions must hold at the same moment. The activity on top alone would not show
        // that demo mode was entered.
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity
                && AppUtility.getApp().isDemoMode()));
    }

    @Test
    public void initializeClearsThePreferencesAndTheDatabase() {
        mHost.tap("Auto connect");
        mHost.back();
        mHost.menu("menu_device_setting");
        // The receiver is renamed here so the reset can be seen clearing the database as well as
        // the preferences.
        mHost.tap("Receiver name");
        mHost.type("EditText_Machine", "Den");
        mHost.tap("Button_Commit");
        mHost.back();
        mHost.menu("menu_setting");
        mHost.tap("Reset");
        mHost.tap("OK");
        assertTrue(mHost.runUntil(15000, () -> mHost.find(RECEIVER) != null));
        assertFalse(AppSetting.isAutoConnect());
        // Reset brings back the receiver list, where the receiver appears under its reported name
        // again and not as Den, because the stored name is gone.
        assertNull(mHost.find("Den\n(127.0.0.1)"));
    }

    @Test
    public void theLicenseAndTheVersionShow() {
        assertTrue(mHost.screen().contains("[title] Version\n  [summary] 1.0"));
        mHost.tap("Licenses");
        String screen = mHost.screen();
        assertTrue(screen.contains("[title] Information"));
        assertTrue(screen.contains("[WebView] Notices Third-party software"));
    }
}
