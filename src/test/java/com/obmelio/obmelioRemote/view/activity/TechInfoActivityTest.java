/*
 * Drives the settings screen's Tech info entry against the Receiver and the TechInfoHost web host.
 * setUp starts both, connects to the receiver and opens settings through menu_setting, so each
 * test starts on ApplicationPreferenceActivity; tearDown finishes the activities and stops both
 * hosts. The tests cover a full list with its icons and a video hand-off, a list with the host
 * down, and a tap without Wi-Fi.
 */
package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.obmelio.host.AppHost;
import com.obmelio.host.TechInfoHost;
import com.obmelio.host.receiver.Receiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the tech-info list from its web host (the stand-in on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class TechInfoActivityTest {

    private static final String RECEIVER = "TX-SR100 Living Room\n(127.0.0.1)";

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        TechInfoHost.start();
        AppHost.setWifi(true);
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find(RECEIVER) != null));
        mHost.tap(RECEIVER);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof ApplicationActivity));
        mHost.menu("menu_setting");
    }

    @After
    public void tearDown() {
        mHost.finishAll();
        Receiver.stop();
        TechInfoHost.stop();
    }

    @Test
    public void theListShowsItsEntriesWithTheirIconsAndATapHandsTheVideoToTheHost() {
        mHost.tap("Tech info");
        // The list is fetched over the network, so its first entry gets up to 8 s to show.
        assertTrue(mHost.runUntil(8000, () -> mHost.find("Listening modes") != null));
        // the downloaded icons are 64 px wide (stubs/techinfo), the default icon is the app's
        assertTrue(mHost.runUntil(5000, () -> {
            // Index 0 of getCompoundDrawables is the left drawable, where this entry's icon is
            // expected.
            Drawable icon = ((TextView) mHost.find("Listening modes")).getCompoundDrawables()[0];
            return ((BitmapDrawable) icon).getBitmap().getWidth() == 64;
        }));
        assertNotNull(mHost.find("Connecting the speakers"));
        assertTrue(mHost.screen().contains("[TextView_Info] Setting up the network"));

        mHost.tap("Listening modes");
        // The tap opens no screen of the app: AppHost records every intent it can't resolve to an
        // app class, and the last recorded one is the video.
        Intent video = mHost.outside().get(mHost.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://vstsrv.example/iphone/modes.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void withoutItsHostTheListSaysNothingWasFound() {
        // Stopping the web host before the tap makes the fetch fail, and the list gets 12 s to
        // give up and say so.
        TechInfoHost.stop();
        mHost.tap("Tech info");
        assertTrue(mHost.runUntil(12000, () -> mHost.find("No information found") != null));
    }

    @Test
    public void withoutWifiTheListDoesNotOpen() {
        AppHost.setWifi(false);
        // Lets the Wi-Fi-off broadcast reach the app before the tap.
        mHost.run(100);
        mHost.tap("Tech info");
        assertTrue(mHost.screen().contains("-- toast: No Wi-Fi connection"));
        // No list opens, so the settings screen stays on top.
        assertTrue(mHost.top() instanceof ApplicationPreferenceActivity);
    }
}
