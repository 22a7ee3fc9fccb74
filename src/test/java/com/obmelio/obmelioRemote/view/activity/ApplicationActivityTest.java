/*
 * Drives the whole app through AppHost against the receiver started for each test. Each test
 * launches FacadeActivity, taps a machine entry and waits for ApplicationActivity. It then checks
 * the opened tab, the saved machine, demo mode, the volume drawer, the volume keys, the tab
 * height, or a renderer without ISCP. Every wait is a runUntil with a time limit, and the
 * assertTrue fails when it runs out. tearDown finishes the activities before stopping the
 * receiver.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TabWidget;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.bizFlow.ApplyMachineFlow;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tab shell: connecting to a receiver, demo mode, the volume drawer. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    /**
     * One host per test instance; tearDown finishes all the activities it holds before the
     * receiver stops.
     */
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

    /** Launches the app and picks an entry of the machine list (a row's text or a button). */
    private void pick(String key) {
        mHost.launch(FacadeActivity.class);
        // Allows up to 15 seconds for the entry to appear, then 10 for the shell to come to the
        // top.
        assertTrue(mHost.runUntil(15000, () -> mHost.find(key) != null));
        mHost.tap(key);
        assertTrue(mHost.runUntil(10000, () -> mHost.top() instanceof ApplicationActivity));
    }

    /** Picks an entry and waits for the Control tab to show the input. */
    private void pickAndControl(String key) {
        pick(key);
        assertTrue(mHost.runUntil(5000, () -> mHost.find("ButtonSelector") != null && mHost.text("ButtonSelector").length() > 0));
    }

    /** Opens the volume drawer with a tap on its handle. */
    private void openDrawer() {
        mHost.tap("handle");
        assertTrue(mHost.runUntil(3000, () -> mHost.find("ToneCtrlBarVol") != null));
    }

    private static int image(ImageButton button) {
        // The resource id the drawable was built from, read from its Robolectric shadow, tells the
        // mute-on and mute-off images apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickingTheReceiverOpensTheControlTabWithItsZoneAndInputAndSavesTheMachine() throws Exception {
        pickAndControl("TX-SR100 Living Room\n(127.0.0.1)");
        ApplicationActivity shell = (ApplicationActivity) mHost.top();
        // Picking the receiver opens the shell on tab 2; the renderer in the last test opens on
        // tab 0 instead.
        assertEquals(2, shell.getTabHost().getCurrentTab());
        assertEquals("Main", mHost.text("ButtonZone"));
        assertEquals("NET", mHost.text("ButtonSelector"));

        // read back from SQLite through the app's own flows (keyed by the MAC the app stored)
        List<String> zones = new ArrayList<>();
        for (ZoneEntity zone : ObmelioRemoteFacade.getZones(false)) {
            zones.add(zone.getName());
        }
        assertEquals(Arrays.asList("Main", "Zone2"), zones);
        List<String> selectors = new ArrayList<>();
        for (SelectorEntity selector : ObmelioRemoteFacade.getSelectors("", 1, false)) {
            selectors.add(selector.getName());
        }
        // containsAll lets the saved list hold more inputs than these three, and the message shows
        // the whole list on failure.
        assertTrue(selectors.toString(), selectors.containsAll(Arrays.asList("BD/DVD", "NET", "USB")));
        App app = AppUtility.getApp();
        MachineEntity inMemory = app.getMachine();
        // A copy of the stored machine with the name "?". After ApplyMachineFlow.main the probe
        // carries the receiver's name again, so the flow found the saved machine from the fields
        // copied here.
        MachineEntity probe = new MachineEntity(inMemory.getMacAddr(), "?", inMemory.getIpAddr(), inMemory.getPort(),
                inMemory.getModelNm(), inMemory.getDestination(), inMemory.getIconUrl(), true, false);
        ApplyMachineFlow flow = new ApplyMachineFlow(app.getDbSetting());
        flow.setMachine(probe);
        flow.main();
        assertEquals("TX-SR100 Living Room", probe.getMachineName());
    }

    @Test
    public void theDemoEntryOpensTheShellOnCannedReplies() {
        Receiver.stop(); // nothing answers on the network
        pickAndControl("Demo");
        assertTrue(AppUtility.getApp().isDemoMode());
        assertEquals("Main", mHost.text("ButtonZone"));
        // the canned SLI reply (CmdSLIConverter answers a query with 10)
        assertEquals("BD/DVD", mHost.text("ButtonSelector"));
        openDrawer();
        ImageButton mute = (ImageButton) mHost.find("ImageButtonMute");
        mHost.tap("ImageButtonMute");
        // Muting works with no receiver too: the image turns to mute-on within two seconds.
        assertTrue(mHost.runUntil(2000, () -> image(mute) == R.drawable.btn_mute_on));
    }

    @Test
    public void theDrawerSliderAndMuteChangeTheReceiverAndShowWhatItReports() {
        pickAndControl("TX-SR100 Living Room\n(127.0.0.1)");
        openDrawer();
        SeekBar slider = (SeekBar) mHost.find("ToneCtrlBarVol");
        ImageButton mute = (ImageButton) mHost.find("ImageButtonMute");
        // The slider first shows the receiver's volume, 0x28.
        assertTrue(mHost.runUntil(3000, () -> slider.getProgress() == 0x28));

        mHost.swipe("ToneCtrlBarVol", 40, 0);
        // MVL is parsed as hex, so a reported "2C" matches a progress of 44.
        assertTrue(mHost.runUntil(2000, () -> Integer.parseInt(Receiver.value("MVL"), 16) == slider.getProgress()));
        assertTrue(slider.getProgress() > 0x28);

        mHost.tap("ImageButtonMute");
        assertTrue(mHost.runUntil(2000, () -> "01".equals(Receiver.value("AMT"))));
        assertEquals(R.drawable.btn_mute_on, image(mute));

        mHost.run(1600); // the bar holds back reports for 1.5 s after a touch
        Receiver.set("MVL", "30");
        Receiver.set("AMT", "00");
        // Once the hold is over, the receiver's reports move the slider to 0x30 and turn the mute
        // image back to off.
        assertTrue(mHost.runUntil(2000, () -> slider.getProgress() == 0x30 && image(mute) == R.drawable.btn_mute_off));
    }

    @Test
    public void theVolumeKeysStepTheVolumeTheReceiverReported() {
        pickAndControl("TX-SR100 Living Room\n(127.0.0.1)");
        // the receiver's answer to the shell's MVL query
        assertTrue(mHost.runUntil(3000, () -> (int) ReflectionHelpers.getField(mHost.top(), "mStartVol") == 0x28));
        // Each key steps one from the last value: 0x28 up gives "29", and two steps down then give
        // "27".
        mHost.key("VOLUME_UP");
        assertTrue(mHost.runUntil(2000, () -> "29".equals(Receiver.value("MVL"))));
        mHost.key("VOLUME_DOWN");
        mHost.key("VOLUME_DOWN");
        assertTrue(mHost.runUntil(2000, () -> "27".equals(Receiver.value("MVL"))));
    }

    @Test
    public void theTabsAreAsHighAsTheirIntegerSays() {
        pickAndControl("TX-SR100 Living Room\n(127.0.0.1)");
        TabWidget tabs = ((ApplicationActivity) mHost.top()).getTabWidget();
        // The integer resource is in dip and is converted with dip2px; every tab child must have
        // exactly that height.
        int height = BitmapUtil.dip2px(tabs.getResources().getInteger(R.integer.childAt_height));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(height, tabs.getChildAt(i).getHeight());
        }
    }

    @Test
    public void withoutIscpTheDrawerDrivesTheRenderersVolumeAndMute() throws Exception {
        // the stand-in as a renderer of another brand: the app finds no ISCP control on it
        Path dir = Files.createDirectories(Paths.get("target", "renderer-only"));
        // The copy is read and written as ISO-8859-1, so every byte is kept as it is apart from
        // the two replaced fields.
        String data = new String(Files.readAllBytes(Paths.get("stubs/receiver/receiver.properties")), StandardCharsets.ISO_8859_1);
        Files.write(dir.resolve("receiver.properties"), data.replace("manufacturer=OBMELIO", "manufacturer=Other Audio")
                .replace("friendlyName=TX-SR100 Living Room", "friendlyName=Kitchen Speaker").getBytes(StandardCharsets.ISO_8859_1));
        // The icon is copied next to the rewritten data, replacing any copy from an earlier run.
        Files.copy(Paths.get("stubs/receiver/icon120.png"), dir.resolve("icon120.png"), StandardCopyOption.REPLACE_EXISTING);
        // while it is away the app's search forgets the receiver it may know from before
        Receiver.stop();
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("Search again") != null));
        // The property points the receiver at the rewritten data only while it starts. The finally
        // block clears it so later tests get the usual data.
        System.setProperty("obmelio.receiver.data", dir.resolve("receiver.properties").toString());
        try {
            Receiver.start();
        } finally {
            System.clearProperty("obmelio.receiver.data");
        }
        // The new search now finds the receiver under its new name.
        mHost.tap("Search again");
        assertTrue(mHost.runUntil(15000, () -> mHost.find("Kitchen Speaker\n(127.0.0.1)") != null));
        mHost.tap("Kitchen Speaker\n(127.0.0.1)");
        assertTrue(mHost.runUntil(10000, () -> mHost.top() instanceof ApplicationActivity));
        assertEquals(0, ((ApplicationActivity) mHost.top()).getTabHost().getCurrentTab());
        openDrawer();
        SeekBar slider = (SeekBar) mHost.find("ToneCtrlBarVol");
        ImageButton mute = (ImageButton) mHost.find("ImageButtonMute");
        // Without ISCP the slider still starts at 0x28.
        assertEquals(0x28, slider.getProgress());

        mHost.swipe("ToneCtrlBarVol", 60, 0);
        assertTrue(slider.getProgress() > 0x28);
        // The receiver's MVL, read as hex, must match the slider within three seconds.
        assertTrue(mHost.runUntil(3000, () -> slider.getProgress() == Integer.parseInt(Receiver.value("MVL"), 16)));
        mHost.tap("ImageButtonMute");
        assertTrue(mHost.runUntil(2000, () -> "01".equals(Receiver.value("AMT"))));
        assertEquals(R.drawable.btn_mute_on, image(mute));
    }
}
