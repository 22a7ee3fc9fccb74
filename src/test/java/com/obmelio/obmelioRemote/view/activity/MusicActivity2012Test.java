/*
 * Uses NetPlayerSteps to open a network service folder of more than 150 songs on a receiver chosen
 * by year and input. It checks that the app keeps the folder's pages in its cache folder, scrolls
 * until a late song is shown, and then plays, pauses and skips it.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicActivity2012Test {

    private final NetPlayerSteps mUser = new NetPlayerSteps();

    @After
    public void tearDown() {
        mUser.close();
    }

    @Test
    public void aUserScrollsANetServiceFolderOfManyPagesAndPlaysPausesAndSkipsATrack() throws Exception {
        mUser.open("2013", "2B");
        mUser.tap("Music Stream");
        mUser.tap("Sampler");
        mUser.see("Sampler Song 1");
        // a folder of over 150 songs keeps its pages in the app's cache folder on the phone's storage
        File cache = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/cache");
        // At least one cached file must exist within 3 s, and cache.list() is null while the
        // folder does not yet exist.
        assertTrue(mUser.mHost.runUntil(3000, () -> cache.list() != null && cache.list().length > 0));
        // Up to five long upward flings, each followed by up to 2 s of waiting. The loop stops as
        // soon as song 158 is found, and the tap after it fails if the song never appears.
        for (int i = 0; i < 5 && mUser.mHost.find("Sampler Song 158") == null; i++) {
            mUser.mHost.swipe("MusicPlayListView01", 0, -1500);
            mUser.mHost.runUntil(2000, () -> mUser.mHost.find("Sampler Song 158") != null);
        }
        mUser.tap("Sampler Song 158");
        mUser.waitText("MusicPlayTextViewTotalTime", "1:30");
        mUser.seePlayer("Sampler Song 158", "Various Artists", "Sampler", 0xFFA0A030);
        // Pausing and skipping must move on to the next song of the folder.
        mUser.pauseAndSkip("Sampler Song 159");
    }
}
