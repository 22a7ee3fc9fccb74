/*
 * Walks the tuner screen on a receiver whose data comes from cd-receiver.properties: stepping
 * presets, typing a frequency, the Info dialog, and switching to the DAB input, where stations
 * show by name. setUp only prepares the Receiver and Wi-Fi; the test launches through openTuner,
 * which connects by tapping the list row and opens the tuner from the FM input's Play button.
 * Screen values are polled for up to 3 s through shows, and the Receiver's TUN value is read back
 * to check what the app tuned.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.common.AppUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tuner screen on the stand-in's CD receiver (FM, AM and DAB inputs, presets). */
@RunWith(RobolectricTestRunner.class)
public class TunerActivityTest {

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Set before Receiver.start and cleared in tearDown, so other tests in the JVM don't get
        // this receiver data.
        System.setProperty("obmelio.receiver.data", "stubs/receiver/cd-receiver.properties");
        Receiver.start();
        AppHost.setWifi(true);
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
        System.clearProperty("obmelio.receiver.data");
    }

    private boolean shows(String key, String value) {
        return mHost.runUntil(3000, () -> mHost.find(key) != null && value.equals(mHost.text(key)));
    }

    /** Connects (the receiver is on FM) and opens the tuner with the input's Play button. */
    private void openTuner() {
        mHost.launch(FacadeActivity.class);
        // The receiver row is found by its id, not by its text as in the other tests.
        assertTrue(mHost.runUntil(15000, () -> mHost.find("CheckedTextView_Name") != null));
        mHost.tap("CheckedTextView_Name");
        // Both the Play button and the FM label must be shown, so the tap below opens the FM
        // tuner.
        assertTrue(mHost.runUntil(10000, () -> mHost.find("ImageButtonSelectorOption") != null
                && "FM".equals(mHost.text("ButtonSelector"))));
        mHost.tap("ImageButtonSelectorOption");
        // The tuner opens on 87.50, the frequency of preset 1 checked next.
        assertTrue(shows("TunerTextView_Freq", "87.50"));
    }

    /** Types a frequency into the frequency dialog and confirms it. */
    private void tune(String mhz) {
        mHost.tap("TunerTextView_Freq");
        assertTrue(mHost.runUntil(2000, () -> mHost.find("EditText_NewFreq") != null));
        mHost.type("EditText_NewFreq", mhz);
        mHost.tap("positiveButton");
    }

    @Test
    public void presetsStepTheFrequencyIsTunedAndTheStationNameAndInfoShow() {
        openTuner();
        assertEquals("1", mHost.text("TunerTextView_Preset"));
        mHost.tap("TunerButton_PresetUp");
        // With &&, the preset number is polled only once the frequency has shown.
        assertTrue(shows("TunerTextView_Freq", "89.30") && shows("TunerTextView_Preset", "2"));
        // The Receiver holds the frequency in hundredths of a MHz, zero-padded to five digits:
        // 89.30 becomes 08930.
        assertEquals("08930", Receiver.value("TUN"));
        mHost.tap("TunerButton_PresetDown");
        assertTrue(shows("TunerTextView_Freq", "87.50") && shows("TunerTextView_Preset", "1"));

        // 80.1 MHz is 8010 hundredths, though 80.1 * 100 is 8009.999... in binary
        tune("80.1");
        assertTrue(shows("TunerTextView_Freq", "80.10"));
        assertEquals("08010", Receiver.value("TUN"));
        assertEquals("MHz", mHost.text("TunerTextView_FreqUnit"));
        mHost.tap("TunerButton_Info");
        assertTrue(shows("TextView_TuningFreq", "80.10 MHz"));
        assertEquals("1 ch", mHost.text("TextView_Preset"));
        assertEquals("FM", mHost.text("TextView_AMFM"));
        mHost.tap("LinearLayoutInfoTuner");

        mHost.tap("TunerButton_Back");
        mHost.tap("ButtonSelector");
        mHost.tap("DAB");
        // Waits until the app itself holds the new zone 1 selector value, not only the Receiver,
        // before the Play button is tapped.
        assertTrue(mHost.runUntil(3000, () -> AppUtility.getApp().getZone1Selector() == 0x33
                && mHost.find("ImageButtonSelectorOption") != null));
        mHost.tap("ImageButtonSelectorOption");
        // On DAB the frequency view shows the station name in place of a number.
        assertTrue(shows("TunerTextView_Freq", "Radio One"));
        mHost.tap("TunerButton_PresetUp");
        assertTrue(shows("TunerTextView_Freq", "City FM") && shows("TunerTextView_Preset", "2"));
    }
}
