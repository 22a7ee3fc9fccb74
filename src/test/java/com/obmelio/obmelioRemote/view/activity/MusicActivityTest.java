/*
 * Follows the same user path as the scrolling test, with the year and input given as "2011" and
 * "2B". Here the folder is paged through a next row rather than by scrolling. A second test checks
 * that a popup's title with quote marks arrives whole, together with its button.
 */
package com.obmelio.obmelioRemote.view.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    private final NetPlayerSteps mUser = new NetPlayerSteps();

    @After
    public void tearDown() {
        mUser.close();
    }

    @Test
    public void aUserPagesANetServiceFolderAndPlaysPausesAndSkipsATrack() throws Exception {
        mUser.open("2011", "2B");
        mUser.tap("Music Stream");
        mUser.tap("Sampler");
        mUser.see("Sampler Song 1");
        // The swipe brings the next row into view before it is tapped.
        mUser.mHost.swipe("MusicPlayListView01", 0, -600);
        mUser.tap("next");
        mUser.tap("Sampler Song 12");
        mUser.waitText("MusicPlayTextViewTotalTime", "1:30");
        mUser.seePlayer("Sampler Song 12", "Various Artists", "Sampler", 0xFFA0A030);
        mUser.pauseAndSkip("Sampler Song 13");
    }

    @Test
    public void aPopupShowsItsMessageWholeWithJapaneseQuotes() throws Exception {
        mUser.open("2011", "2B");
        mUser.tap("Music Stream");
        mUser.tap("Radio Hour");
        // the closing quote U+300D ends in the byte of a carriage return
        mUser.waitText("MusicPlayTextViewPopupTitle", "\u300CRadio Hour\u300D is not on the air.");
        // The button's text is checked too, showing that the popup was read past the end of the
        // title.
        mUser.waitText("MusicPlayButtonPopup1", "OK");
    }
}
