/*
 * Shared steps for the net and USB player tests: open prepares the Receiver (a year property and
 * the input through SLI), turns Wi-Fi on, launches FacadeActivity through one AppHost and walks to
 * the input's player screen, and close undoes that. Every step waits by polling AppHost.runUntil,
 * which runs the main looper between checks, and fails through an assertion that names the view
 * key. open must come before any other step, and close must follow every open; the tests call it
 * from their @After so it runs even when a step fails.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;

import org.robolectric.util.ReflectionHelpers;

/**
 * What a user does on the net music and USB screens, for their tests: picks the stand-in
 * receiver (of a model year), opens the input's screen with the Play button, taps what is shown,
 * and reads the player.
 */
final class NetPlayerSteps {

    /**
     * Left package-visible so a test can reach the host for gestures these steps don't wrap, such
     * as the list swipe in UsbActivityTest.
     */
    final AppHost mHost = new AppHost();

    /** Starts the stand-in (model year, input) and the app, picks the receiver, reads the control
     *  page (its input, and the power replies that would close a screen opened on them) and taps
     *  Play. */
    void open(String year, String input) throws Exception {
        // a phone app that starts plays no music of its own (an earlier test may have left this
        // static flag of the app's screens set in this JVM)
        ReflectionHelpers.setStaticField(ActivityBase.class, "sIsMydroidNowPlay", false);
        // Set ahead of Receiver.start and cleared again by close, so a later test in the same JVM
        // doesn't see this year.
        System.setProperty("obmelio.receiver.year", year);
        Receiver.start();
        // Set before the app launches, so the app finds this input already selected when it
        // connects; the wait on ButtonSelector below checks that it arrived.
        Receiver.set("SLI", input);
        AppHost.setWifi(true);
        mHost.launch(FacadeActivity.class);
        tap("TX-SR100 Living Room\n(127.0.0.1)");
        // Only "2B" expects the NET label; any other input, such as "2C" in the USB tests, expects
        // USB, so open fits only these two screens.
        waitText("ButtonSelector", input.equals("2B") ? "NET" : "USB");
        // Polls the app's own zone 1 power state for up to 5 s, so the tap below happens only
        // after the app has taken in the power reply.
        assertTrue("power", mHost.runUntil(5000, () -> AppUtility.getApp().isPowerSupplyInZone(1)));
        tap("ImageButtonSelectorOption");
    }

    /**
     * Finishes the app's activities, with looper time to destroy them, before the Receiver is
     * stopped, then clears the year property.
     */
    void close() {
        mHost.finishAll();
        Receiver.stop();
        System.clearProperty("obmelio.receiver.year");
    }

    /** Waits until a view is shown. */
    void see(String key) {
        // Fails with the key after 15 s; the looper keeps running meanwhile, so replies and
        // layouts can arrive while waiting.
        assertTrue("shown: " + key, mHost.runUntil(15000, () -> mHost.find(key) != null));
    }

    /** Taps a view once it is shown. */
    void tap(String key) {
        // Waiting first means a slow view costs time instead of failing at once, and a missing one
        // fails with the key in the message rather than with the host's IllegalStateException.
        see(key);
        mHost.tap(key);
    }

    void waitText(String key, String text) {
        // Exact match on the view's whole text; AppHost.text gives null for a view that is not a
        // TextView, so such a view never matches.
        assertTrue(key + " shows " + text, mHost.runUntil(15000, () -> text.equals(mHost.text(key))));
    }

    /** The player shows the track: artist, album, the title (in the Info dialog) and its art. */
    void seePlayer(String title, String artist, String album, int art) {
        waitText("MusicPlayTextViewArtist", artist);
        waitText("MusicPlayTextViewAlbum", album);
        // The art gets its own 10 s wait, polled on the shown pixels rather than on the view.
        assertTrue("art", mHost.runUntil(10000, () -> shows(art)));
        tap("MusicPlayImageButtonInfo");
        waitText("TextViewTitle", title);
        // Taps the Info dialog's layout and runs the looper 500 ms, so the next step starts after
        // the dialog has had time to react.
        tap("LinearLayoutInfo");
        mHost.run(500);
    }

    /** Pause shows Play; the next track's title follows. */
    void pauseAndSkip(String next) {
        tap("MusicPlayImageButtonPause");
        assertTrue(mHost.runUntil(5000, () -> mHost.find("MusicPlayImageButtonPlay") != null));
        // Checks the Receiver's side too: its NST value must start with 'p' once Pause is tapped,
        // so a button swap alone doesn't pass.
        assertEquals('p', Receiver.value("NST").charAt(0));
        tap("MusicPlayImageButtonNext");
        // The Pause button coming back after Next is what this step waits for before reading the
        // new title.
        assertTrue(mHost.runUntil(5000, () -> mHost.find("MusicPlayImageButtonPause") != null));
        tap("MusicPlayImageButtonInfo");
        waitText("TextViewTitle", next);
    }

    /** A shown album art face has the colour of the receiver's art over a fifth of it. */
    private boolean shows(int colour) {
        // Both faces are checked because either may be the one shown; a face without a
        // BitmapDrawable is skipped.
        for (String key : new String[] {"MusicPlayImageViewAlbumArtFront", "MusicPlayImageViewAlbumArtBack"}) {
            View view = mHost.find(key);
            if (view != null && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                int like = 0;
                // Every fourth pixel in each direction is sampled, so one sample stands for a 4 x
                // 4 block of 16 pixels.
                for (int x = 0; x < bitmap.getWidth(); x += 4) {
                    for (int y = 0; y < bitmap.getHeight(); y += 4) {
                        int p = bitmap.getPixel(x, y);
                        // A pixel matches when its red, green and blue differences add to less
                        // than 24 and its alpha is above 200; for 0xFF20A0A0 an opaque 0x28A0A0
                        // differs by 8 and matches, an opaque 0x30A0B0 differs by 32 and doesn't.
                        if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                                + Math.abs(Color.blue(p) - Color.blue(colour)) < 24 && Color.alpha(p) > 200) {
                            like++;
                        }
                    }
                }
                // Matched samples times 16 estimate the matching area, which must exceed a fifth
                // of the bitmap: at 200 x 200, 2,500 samples are read and more than 500 must match
                // (500 x 80 = 40,000).
                if (like * 5 * 16 > bitmap.getWidth() * bitmap.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }
}
