/*
 * Plays a USB folder on a model-year 2013 receiver through NetPlayerSteps: picks the artist
 * folder, then a track, checks its total time and player, then pauses and skips. tearDown always
 * calls close, so the Receiver stops even after a failed step.
 */
package com.obmelio.obmelioRemote.view.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbActivity2012Test {

    private final NetPlayerSteps mUser = new NetPlayerSteps();

    @After
    public void tearDown() {
        mUser.close();
    }

    @Test
    public void aUserBrowsesAUsbFolderAndPlaysPausesAndSkipsATrack() throws Exception {
        mUser.open("2013", "2C");
        mUser.tap("Granite Hills");
        mUser.tap("Morning Road");
        mUser.waitText("USBPlayTextViewTotalTime", "2:45");
        mUser.seePlayer("Morning Road", "Granite Hills", "First Light", 0xFF20A0A0);
        mUser.pauseAndSkip("First Light");
    }
}
