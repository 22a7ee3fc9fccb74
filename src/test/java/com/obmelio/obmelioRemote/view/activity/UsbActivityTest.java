/*
 * Pages through a long USB folder on a model-year 2011 receiver: the list is swiped up to reach
 * its next-page row, then Episode 12 is played, checked and skipped. close runs in tearDown even
 * after a failed step.
 */
package com.obmelio.obmelioRemote.view.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbActivityTest {

    private final NetPlayerSteps mUser = new NetPlayerSteps();

    @After
    public void tearDown() {
        mUser.close();
    }

    @Test
    public void aUserPagesAUsbFolderAndPlaysPausesAndSkipsATrack() throws Exception {
        mUser.open("2011", "2C");
        mUser.tap("Podcasts");
        mUser.see("Episode 1");
        mUser.mHost.swipe("MusicPlayListView01", 0, -600);
        mUser.tap("next");
        mUser.tap("Episode 12");
        mUser.seePlayer("Episode 12", "Radio Club", "Podcasts", 0xFF607080);
        mUser.pauseAndSkip("Episode 1");
    }
}
