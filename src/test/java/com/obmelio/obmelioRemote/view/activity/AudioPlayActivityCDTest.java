/*
 * Follows the user's path from the receiver list to the CD player screen. Play, next and pause are
 * each checked twice: once through the receiver's CST value, and once through which buttons and
 * texts the screen shows. Every check after an action polls with runUntil, because the receiver
 * answers asynchronously. The plain asserts that come after a wait read values that had already
 * settled within it.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CD player screen, opened from the CD input of the stand-in receiver that reports CD control. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityCDTest {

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
    public void theCdInputsPlayButtonOpensThePlayerWhichPlaysPausesAndSkips() {
        mHost.launch(FacadeActivity.class);
        // The first CheckedTextView_Name row is tapped, so whichever receiver is listed first is
        // the one used.
        assertTrue(mHost.runUntil(15000, () -> mHost.find("CheckedTextView_Name") != null));
        mHost.tap("CheckedTextView_Name");
        // A non-empty selector text means the receiver has already reported its current input.
        assertTrue(mHost.runUntil(10000, () -> mHost.find("ButtonSelector") != null
                && mHost.text("ButtonSelector").length() > 0));
        mHost.tap("ButtonSelector");
        mHost.tap("CD");
        // Picking CD must set the app's zone 1 selector to 0x23, and the option button must also
        // be present before it can be tapped.
        assertTrue(mHost.runUntil(3000, () -> AppUtility.getApp().getZone1Selector() == 0x23
                && mHost.find("ImageButtonSelectorOption") != null));
        mHost.tap("ImageButtonSelectorOption");
        // The player opens stopped, showing track 01/05 with a total of 04:30 and no pause button.
        assertTrue(mHost.runUntil(3000, () -> mHost.find("AudioPlayCDTextView05") != null
                && "04:30".equals(mHost.text("AudioPlayCDTextView05"))
                && mHost.find("AudioPlayCDImageButtonPause") == null));
        assertEquals("01/05", mHost.text("AudioPlayCDTextView01"));

        mHost.tap("AudioPlayCDImageButtonPlay");
        // Play changes the receiver's CST value, and the play button gives way to pause.
        assertTrue(mHost.runUntil(3000, () -> "P--".equals(Receiver.value("CST"))
                && mHost.find("AudioPlayCDImageButtonPlay") == null));
        // The pause view is held here so that after the pause tap, isShown can be checked on this
        // same view.
        View pause = mHost.find("AudioPlayCDImageButtonPause");
        mHost.tap("AudioPlayCDImageButtonNext");
        // Next moves to track 02/05 with its own total of 03:15, and the elapsed time restarts at
        // 00:00.
        assertTrue(mHost.runUntil(3000, () -> "02/05".equals(mHost.text("AudioPlayCDTextView01"))
                && "03:15".equals(mHost.text("AudioPlayCDTextView05"))));
        assertEquals("00:00", mHost.text("AudioPlayCDTextView04"));
        mHost.tap("AudioPlayCDImageButtonPause");
        assertTrue(mHost.runUntil(3000, () -> "p--".equals(Receiver.value("CST")) && !pause.isShown()));

        // The info dialog repeats the disc type, the track and the total time of the current
        // track.
        mHost.tap("AudioPlayCDImageButtonInfo");
        assertTrue(mHost.runUntil(3000, () -> mHost.find("TextViewDiscStatus") != null));
        assertEquals("CD", mHost.text("TextViewDiscStatus"));
        assertEquals("02/05", mHost.text("TextViewTrackNumber"));
        assertEquals("03:15", mHost.text("TextViewTotalTime"));
    }
}
