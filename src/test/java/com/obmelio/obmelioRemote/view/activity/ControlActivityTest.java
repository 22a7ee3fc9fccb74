/*
 * Exercises the control tab's pages on a connected receiver: power and zone, inputs and listening
 * modes, the OSD pad, the tone bars, and the info dialogs. Most actions are checked from both
 * sides. Receiver.value shows which command value arrived, and the views (drawable resource ids,
 * texts, seek bar progress) show the app's own reaction. Receiver.set pushes a report the other
 * way, and the test waits for the screen to follow. The last test chooses other receiver data
 * through a system property, which tearDown clears so later tests start without it.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The control tab's pages on the stand-in AV receiver: zones, inputs, listening modes, OSD, tone, info. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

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
        // Clears the property set by the CD receiver test, so the next test in this JVM does not
        // start with it set.
        System.clearProperty("obmelio.receiver.data");
    }

    /** Launches the app, picks the receiver and waits for the control tab with its input. */
    private void connect() {
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("CheckedTextView_Name") != null));
        mHost.tap("CheckedTextView_Name");
        assertTrue(mHost.runUntil(10000, () -> mHost.find("ButtonSelector") != null
                && mHost.text("ButtonSelector").length() > 0));
    }

    /**
     * Compares icons by the resource id the current drawable was created from, read through
     * Robolectric's shadow, rather than by pixels.
     */
    private static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable of the TextView found by key, which
     * serves as the on/off mark beside a switch label.
     */
    private int mark(String key) {
        return shadowOf(((TextView) mHost.find(key)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Polls for up to 3 s until the receiver holds exactly this value for the command. It returns
     * false if the value never arrives, and the calling assert then fails.
     */
    private boolean sent(String command, String value) {
        return mHost.runUntil(3000, () -> value.equals(Receiver.value(command)));
    }

    @Test
    public void zonePowerAndTheZoneChoiceReachTheReceiverAndTheChoiceIsSaved() {
        connect();
        ImageButton power = (ImageButton) mHost.find("ImageButtonPower");
        mHost.tap("ImageButtonPower");
        // The first power tap switches the main zone off: PWR becomes 00 and the icon turns to the
        // off image.
        assertTrue(sent("PWR", "00"));
        assertTrue(mHost.runUntil(2000, () -> image(power) == R.drawable.ic_power_off));

        mHost.tap("ButtonZone");
        mHost.tap("Zone2");
        assertTrue(mHost.runUntil(2000, () -> "Zone2".equals(mHost.text("ButtonZone"))));
        // The zone choice is also kept in ObmelioRemoteFacade as zone id 2.
        assertEquals(2, ObmelioRemoteFacade.getLatestZoneId());
        mHost.tap("ImageButtonPower");
        // With zone 2 chosen, power goes out as ZPW instead of PWR. The unchanged PWR value of 00
        // shows that the main zone was left alone.
        assertTrue(sent("ZPW", "01"));
        assertTrue(mHost.runUntil(2000, () -> image(power) == R.drawable.ic_power_on));
        assertEquals("00", Receiver.value("PWR"));
    }

    @Test
    public void anInputAndAListeningModeArePickedAndTheInfoDialogShowsWhatTheReceiverReports() {
        connect();
        mHost.tap("ButtonSelector");
        mHost.tap("BD/DVD");
        assertTrue(sent("SLI", "10"));
        assertTrue(mHost.runUntil(2000, () -> "BD/DVD".equals(mHost.text("ButtonSelector"))
                && mHost.find("ImageButtonSelectorOption") != null));
        mHost.tap("ImageButtonMOVIE");
        assertTrue(sent("LMD", "MOVIE"));
        mHost.tap("ImageButtonTHX"); // no THX here: the key is Stereo
        assertTrue(sent("LMD", "00"));

        mHost.tap("ImageButtonInfo");
        // Waits until both the audio input row and the picture mode row are filled, because the
        // plain asserts after this read the rest of the dialog.
        assertTrue(mHost.runUntil(3000, () -> mHost.find("TextViewAudioInput01") != null
                && "HDMI 1".equals(mHost.text("TextViewAudioInput01")) && "Standard".equals(mHost.text("TextViewVideoPict"))));
        assertEquals("Main : BD/DVD", mHost.text("TextViewMainSelector"));
        assertEquals("PCM 48 kHz 2.0 ch", mHost.text("TextViewAudioInput02"));
        // A tap on the dialog's layout closes it.
        mHost.tap("LinearLayoutInfo");
        assertTrue(mHost.runUntil(2000, () -> mHost.find("TextViewMainSelector") == null));
        Receiver.set("SLI", "2B"); // the receiver's own input key
        // The selector button follows a report from the receiver without any tap.
        assertTrue(mHost.runUntil(2000, () -> "NET".equals(mHost.text("ButtonSelector"))));
    }

    @Test
    public void theOsdPadSendsItsKeysOnTapsAndSwipes() {
        connect();
        // The OSD pad sits on the previous page.
        mHost.tap("ImageButtonPagePrev");
        mHost.tap("ButtonSetup");
        assertTrue(sent("OSD", "MENU"));
        mHost.tap("ButtonHome");
        assertTrue(sent("OSD", "HOME"));
        mHost.tap("ImageButtonCtrl");
        assertTrue(sent("OSD", "ENTER"));
        // An upward swipe of 80 px sends UP. Below, a swipe of 80 px right and 10 px down sends
        // RIGHT, which shows that the larger movement decides the direction.
        mHost.swipe("ImageButtonCtrl", 0, -80);
        assertTrue(sent("OSD", "UP"));
        mHost.swipe("ImageButtonCtrl", 80, 10);
        assertTrue(sent("OSD", "RIGHT"));
        mHost.tap("ButtonReturn");
        assertTrue(sent("OSD", "EXIT"));
    }

    @Test
    public void theTonePageSetsToneAndLevelsAndShowsWhatTheReceiverReports() {
        connect();
        mHost.tap("ImageButtonPageNext");
        SeekBar bass = (SeekBar) mHost.find("ToneCtrlBarBassLv");
        SeekBar treble = (SeekBar) mHost.find("ToneCtrlBarTrebleLv");
        SeekBar center = (SeekBar) mHost.find("ToneCtrlBarCenterLv");
        SeekBar subwoofer = (SeekBar) mHost.find("ToneCtrlBarSubwooferLv");
        // the thumbs start in the middle (flat), where a drag takes them
        mHost.swipe("ToneCtrlBarBassLv", -80, 0);
        // TFR carries B with a signed bass value, then T with the treble value. A drag to the left
        // makes the bass negative, while the treble stays T00 from index 3 on.
        assertTrue(mHost.runUntil(3000, () -> Receiver.value("TFR").startsWith("B-")));
        assertEquals("T00", Receiver.value("TFR").substring(3));
        mHost.swipe("ToneCtrlBarSubwooferLv", 60, 0);
        assertTrue(mHost.runUntil(3000, () -> Receiver.value("SWL").startsWith("+")));
        mHost.run(1600); // the bars hold back reports for 1.5 s after a touch
        // Bass progress is 5 plus half the signed value. For example, B-4 gives 5 + (-4)/2 = 3.
        // Subwoofer progress is 12 plus the value, so -5 gives 7.
        assertEquals(5 + Integer.parseInt(Receiver.value("TFR").substring(1, 3), 16) / 2, bass.getProgress());
        assertEquals(12 + Integer.parseInt(Receiver.value("SWL"), 16), subwoofer.getProgress());

        Receiver.set("TFR", "B+4T-2");
        Receiver.set("CTL", "+3");
        Receiver.set("SWL", "-5");
        // Worked through the same rules: B+4 gives 5 + 2 = 7, and T-2 gives 5 - 1 = 4. Center and
        // subwoofer use 12 plus the value, so +3 gives 15 and -5 gives 7.
        assertTrue(mHost.runUntil(2000, () -> bass.getProgress() == 7 && treble.getProgress() == 4
                && center.getProgress() == 15 && subwoofer.getProgress() == 7));
    }

    @Test
    public void aToneBarDraggedPastItsEndShowsWhatTheReceiverReportsAfterwards() {
        connect();
        mHost.tap("ImageButtonPageNext");
        SeekBar bass = (SeekBar) mHost.find("ToneCtrlBarBassLv");
        // x is the thumb's current pixel position: left padding plus progress times the inner
        // width over max. With progress 5 of max 10, that is the left padding plus half the inner
        // width.
        int inner = bass.getWidth() - bass.getPaddingLeft() - bass.getPaddingRight();
        float x = bass.getPaddingLeft() + bass.getProgress() * inner / (float) bass.getMax();
        float y = bass.getHeight() / 2f;
        float past = bass.getWidth() + 200;
        // the finger takes the thumb to the bar's end, goes on past it and lifts there
        AppHost.touch(bass, MotionEvent.ACTION_DOWN, x, y);
        // The move goes in 10 px steps with 10 ms runs between them, so the bar sees a drag rather
        // than one jump.
        for (float to = x + 10; to < past; to += 10) {
            AppHost.touch(bass, MotionEvent.ACTION_MOVE, to, y);
            mHost.run(10);
        }
        AppHost.touch(bass, MotionEvent.ACTION_UP, past, y);
        // Progress stops at max, even though the finger is lifted 200 px past the bar's end.
        assertEquals(bass.getMax(), bass.getProgress());
        assertTrue(mHost.runUntil(3000, () -> Receiver.value("TFR").startsWith("B+")));

        mHost.run(1600); // the bar holds back reports for 1.5 s after a touch
        Receiver.set("TFR", "B+4T-2");
        // After the hold, the report brings the thumb back from max to 7.
        assertTrue(mHost.runUntil(2000, () -> bass.getProgress() == 7));
    }

    @Test
    public void theZoneInfoDialogNamesEachZonesInputFromThatZonesInputs() {
        // BD/DVD is an input of the main zone only; asked from zone 2 it must still be named
        connect();
        mHost.tap("ButtonSelector");
        mHost.tap("BD/DVD");
        assertTrue(sent("SLI", "10"));
        mHost.tap("ButtonZone");
        mHost.tap("Zone2");
        assertTrue(mHost.runUntil(2000, () -> "Zone2".equals(mHost.text("ButtonZone"))));
        mHost.tap("ImageButtonInfo");
        assertTrue(mHost.runUntil(3000, () -> mHost.find("TableLayoutInfoZone") != null));
        assertEquals("Main", mHost.text("TextViewMainTitle"));
        // The selector text starts with " : " because the zone's title is shown in its own view.
        assertEquals(" : BD/DVD", mHost.text("TextViewMainSelector"));
        assertEquals("Zone2", mHost.text("TextViewZone2Title"));
        // A zone that is off shows Off rather than an input.
        assertEquals(" : Off", mHost.text("TextViewZone2Selector"));
        assertEquals(null, mHost.find("TextViewZone3Title")); // the receiver has two zones
    }

    @Test
    public void aCdReceiversTonePageSetsToneAndItsTwoSwitchesAndShowsWhatItReports() throws Exception {
        System.setProperty("obmelio.receiver.data", "stubs/receiver/cd-receiver.properties");
        // Started again here so that the receiver runs with this property set.
        Receiver.start();
        connect();
        mHost.tap("ImageButtonPageNext");
        // the page asks for both switches when first shown; a key sends the other state
        assertTrue(mHost.runUntil(2000, () -> mHost.find("ImageButtonPhaseMatchingBass") != null
                && "00".equals(mHost.find("ButtonPhaseMatchingBassTag").getTag())
                && "00".equals(mHost.find("ButtonToneDirectTag").getTag())));
        mHost.tap("ImageButtonPhaseMatchingBass");
        mHost.tap("ImageButtonToneDirect");
        // The two sent checks run one after the other, each polling on its own.
        assertTrue(sent("PMB", "01") && sent("DIR", "01"));
        assertTrue(mHost.runUntil(2000, () -> mark("ButtonPhaseMatchingBassTag") == R.drawable.ic_btn_ind_on
                && mark("ButtonToneDirectTag") == R.drawable.ic_btn_ind_on));

        SeekBar bass = (SeekBar) mHost.find("ToneCtrlBarBassLvCD");
        SeekBar treble = (SeekBar) mHost.find("ToneCtrlBarTrebleLvCD");
        mHost.swipe("ToneCtrlBarTrebleLvCD", 80, 0);
        // A drag to the right on the treble bar sends a positive treble and leaves the bass at 00.
        assertTrue(mHost.runUntil(3000, () -> Receiver.value("TFR").startsWith("B00T+")));
        Receiver.set("TFR", "B-3T+2");
        Receiver.set("PMB", "00");
        // B-3 gives 7 and T+2 gives 12, which fits a middle of 10 with one step per unit on these
        // bars, unlike the main tone page.
        assertTrue(mHost.runUntil(3000, () -> bass.getProgress() == 7 && treble.getProgress() == 12
                && mark("ButtonPhaseMatchingBassTag") == R.drawable.ic_btn_ind_off));
    }
}
