/*
 * Goes from the receiver list through the BD/DVD input's option button into the HDMI device
 * remote, then back out to the TV remote. It checks that each key reaches the receiver as a CDV or
 * CTV value, and that the CEC switch sends an sHD value each way and changes its icon to match.
 * Keys on other pages are reached by paging first. The sent helper polls for up to 3 s for the
 * exact value.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HDMI device and TV remote on the stand-in AV receiver, which passes keys on by CEC. */
@RunWith(RobolectricTestRunner.class)
public class HdmiTvControlActivityTest {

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

    /**
     * Returns false if the receiver does not hold exactly this value within 3 s.
     */
    private boolean sent(String command, String value) {
        return mHost.runUntil(3000, () -> value.equals(Receiver.value(command)));
    }

    /**
     * The resource id the button's current drawable was created from.
     */
    private static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHdmiDeviceAndTvKeysAndTheCecSwitchReachTheReceiver() {
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("CheckedTextView_Name") != null));
        mHost.tap("CheckedTextView_Name");
        assertTrue(mHost.runUntil(10000, () -> mHost.find("ButtonSelector") != null
                && mHost.text("ButtonSelector").length() > 0));
        mHost.tap("ButtonSelector");
        mHost.tap("BD/DVD");
        // Picking BD/DVD must set the app's zone 1 selector to 0x10, and the option button must be
        // present before it is tapped.
        assertTrue(mHost.runUntil(3000, () -> AppUtility.getApp().getZone1Selector() == 0x10
                && mHost.find("ImageButtonSelectorOption") != null));
        mHost.tap("ImageButtonSelectorOption");
        assertTrue(mHost.runUntil(3000, () -> mHost.find("ButtonHdmiCtrlBtnPlay") != null));

        mHost.tap("ButtonHdmiCtrlBtnPlay");
        assertTrue(sent("CDV", "PLAY"));
        mHost.tap("ButtonHdmiCtrlBtnNextDown");
        // The next key, held down, sends FF.
        assertTrue(sent("CDV", "FF"));
        mHost.tap("ImageButtonPagePrev");
        mHost.tap("ButtonHdmiTopMenu");
        assertTrue(sent("CDV", "TOPMENU"));
        mHost.swipe("LinearLayoutHdmiCtrlController#1", 0, 80);
        assertTrue(sent("CDV", "DOWN"));
        // the receiver's destination XX takes the European colour keys: yellow is C there
        mHost.tap("ButtonHdmiYellowEu");
        assertTrue(sent("CDV", "C"));

        ImageButton cec = (ImageButton) mHost.find("ImageButtonHdmiTvCtrlBtnCec");
        // CEC starts out on, so the first tap sends the off value and the second tap sends the on
        // value.
        assertTrue(mHost.runUntil(2000, () -> image(cec) == R.drawable.btn_cec_on));
        mHost.tap("ImageButtonHdmiTvCtrlBtnCec");
        assertTrue(sent("sHD", "CCT000"));
        assertTrue(mHost.runUntil(2000, () -> image(cec) == R.drawable.btn_cec_off));
        mHost.tap("ImageButtonHdmiTvCtrlBtnCec");
        assertTrue(sent("sHD", "CCT001"));
        assertTrue(mHost.runUntil(2000, () -> image(cec) == R.drawable.btn_cec_on));

        mHost.tap("ButtonHdmiTvCtrlBtnBack");
        // Back leaves the HDMI remote for the screen that holds the TV remote button.
        assertTrue(mHost.runUntil(3000, () -> mHost.find("ImageButtonTvRemote") != null));
        mHost.tap("ImageButtonTvRemote");
        assertTrue(mHost.runUntil(3000, () -> mHost.find("ButtonTvCtrlBtnTvVolUp") != null));
        mHost.tap("ButtonTvCtrlBtnTvVolUp");
        assertTrue(sent("CTV", "VLUP"));
        mHost.tap("ImageButtonPagePrev");
        // A plain tap on the TV pad sends ENTER.
        mHost.tap("LinearLayoutTvCtrlController#1");
        assertTrue(sent("CTV", "ENTER"));
        mHost.tap("ButtonTvBlueEu");
        // The European blue key goes out as D.
        assertTrue(sent("CTV", "D"));
    }
}
