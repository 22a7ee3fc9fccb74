/*
 * Edits the receiver settings (its name, inputs, zones and network services), then finishes every
 * activity and reopens the app to check that the edits were stored. The open helper picks the
 * receiver by its listed text, so after a rename it must be given the new name. rows() turns the
 * current ListActivity's adapter into one line that the tests compare whole.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.widget.ListAdapter;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the receiver settings, kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class MenuDeviceActivityTest {

    private static final String RECEIVER = "TX-SR100 Living Room\n(127.0.0.1)";

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        AppHost.setWifi(true);
        open(RECEIVER);
    }

    /** Starts the app, picks the receiver listed as it is named and opens the receiver settings. */
    private void open(String receiver) {
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find(receiver) != null));
        mHost.tap(receiver);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity));
        mHost.menu("menu_device_setting");
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
    }

    /** The rows of the edit list on the screen: name, shown, icon. */
    private String rows() {
        // The top activity must be a ListActivity at this point, or the cast fails.
        ListAdapter adapter = ((ListActivity) mHost.top()).getListAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            IMenuDeviceItem<?> item = (IMenuDeviceItem<?>) adapter.getItem(i);
            // Only the BD icon is marked, which is enough to see an icon changed to it. For
            // example, a hidden CD with another icon gives "CD (hidden), ".
            out.append(item.getName()).append(item.isVisible() ? "" : " (hidden)")
                    .append(item.getIcoId() == R.drawable.ic_selector_bd ? " [BD]" : "").append(", ");
        }
        return out.toString();
    }

    @Test
    public void theNameAndAnInputsShowOrderNameAndIconAreKept() {
        mHost.tap("Receiver name");
        // The receiver's id is shown on the name screen.
        assertNotNull(mHost.find("0200C0FFEE01"));
        mHost.type("EditText_Machine", "Den");
        mHost.tap("Button_Commit");

        mHost.tap("Inputs");
        // CD is hidden, FM moves up one place, GAME is renamed Console, and CBL/SAT takes the
        // first offered icon, which is the BD one.
        mHost.tap("CheckBox_IsEnabled@CD");
        mHost.tap("ImageButton_Up@FM");
        mHost.tap("TextView_Name@GAME");
        mHost.type("EditText_Name", "Console");
        mHost.tap("OK");
        mHost.tap("ImageView_Icon@CBL/SAT");
        mHost.tap("ImageView_Icon");
        mHost.tap("Button_OK");
        assertTrue(mHost.screen().contains("-- toast: Saved"));

        mHost.finishAll(); // a restart of the app
        // The receiver is now listed under its new name, so it is opened by that name.
        open("Den\n(127.0.0.1)");
        mHost.tap("Inputs");
        // FM was just below CD, so one step up puts it before CD. The renamed input keeps its
        // place at the end.
        assertEquals("BD/DVD [BD], CBL/SAT [BD], FM, CD (hidden), AM, NET, USB, Console, ", rows());
    }

    @Test
    public void aZoneNameAndTheNetServicesShowAndOrderAreKept() {
        mHost.tap("Zones");
        mHost.tap("TextView_Name@Zone2");
        mHost.type("EditText_Name", "Kitchen");
        mHost.tap("OK");
        mHost.tap("Button_OK");
        mHost.tap("Network services");
        mHost.tap("CheckBox_IsEnabled@Pandora");
        // The radio entry moves down one place, and the entry hidden above it keeps its flag.
        mHost.tap("ImageButton_Down@vTuner Internet Radio");
        mHost.tap("Button_OK");

        mHost.finishAll(); // a restart of the app
        open(RECEIVER);
        mHost.tap("Zones");
        assertEquals("Main, Kitchen, ", rows());
        // Cancel leaves the zone list without saving anything.
        mHost.tap("Button_Cancel");
        mHost.tap("Network services");
        assertEquals("Music Stream, Media Server, vTuner Internet Radio, Pandora (hidden), ", rows());
        // The old zone name appears nowhere on the screen.
        assertFalse(mHost.screen().contains("Zone2"));
    }
}
