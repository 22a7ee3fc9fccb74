package com.obmelio.obmelioRemote.view.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicActivity2012Test {

    private final NetPlayerSteps mUser = new NetPlayerSteps();

    @After
    public void tearDown() {
        mUser.close();
    }

    @Test
    public void aUserScrollsANetServiceFolderOfTwoPagesAndPlaysPausesAndSkipsATrack() throws Exception {
        mUser.open("2013", "2B");
        mUser.tap("Music Stream");
        mUser.tap("Sampler");
        mUser.see("Sampler Song 1");
        mUser.mHost.swipe("MusicPlayListView01", 0, -1500);
        mUser.tap("Sampler Song 38");
        mUser.waitText("MusicPlayTextViewTotalTime", "1:30");
        mUser.seePlayer("Sampler Song 38", "Various Artists", "Sampler", 0xFFA0A030);
        mUser.pauseAndSkip("Sampler Song 39");
    }
}
