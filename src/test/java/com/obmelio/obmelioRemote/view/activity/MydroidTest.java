package com.obmelio.obmelioRemote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.obmelio.host.AppHost;
import com.obmelio.host.MediaProvider;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.host.receiver.Renderer;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.IMediaPlayServiceInterface;
import com.obmelio.obmelioRemote.service.MediaPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 12: the phone's own music, browsed in the Mydroid tab and played on the receiver's renderer. */
@RunWith(RobolectricTestRunner.class)
public class MydroidTest {

    private final AppHost mHost = new AppHost();

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        AppHost.setWifi(true);
    }

    @After
    public void tearDown() throws Exception {
        // the service's playback thread outlives the test's app: stop it as the app does on closing
        IMediaPlayServiceInterface service = playService();
        if (service != null) {
            service.stop();
        }
        mHost.finishAll();
        Receiver.stop();
    }

    /** The app's music service, bound as a screen binds it; null when it does not come. */
    private IMediaPlayServiceInterface playService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder[] binder = new IBinder[1];
        app.bindService(new Intent(app, MediaPlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        return mHost.runUntil(1000, () -> binder[0] != null) ? IMediaPlayServiceInterface.Stub.asInterface(binder[0]) : null;
    }

    private void openMydroid() {
        mHost.launch(FacadeActivity.class);
        assertTrue(mHost.runUntil(15000, () -> mHost.find("CheckedTextView_Name") != null));
        mHost.tap("CheckedTextView_Name");
        assertTrue(mHost.runUntil(15000, () -> mHost.find("ButtonZone") != null));
        mHost.tap("tabs#0");
        assertTrue(mHost.runUntil(5000, () -> mHost.find("Albums") != null));
    }

    /** The texts of the shown views with this id, top to bottom. */
    private List<String> texts(String id) {
        List<String> out = new ArrayList<String>();
        for (String line : mHost.screen().split("\n")) {
            if (line.trim().startsWith("[" + id + "] ")) {
                out.add(line.trim().substring(id.length() + 3));
            }
        }
        return out;
    }

    /** The title that the play screen's marquee shows. */
    private String title() {
        List<String> title = texts("AudioPlayMarqueeViewTitle");
        return title.isEmpty() ? null : title.get(0);
    }

    /** The seconds that the play screen's time shows ("m:ss"). */
    private int seconds() {
        String[] time = mHost.text("AudioPlayTextView04").split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    /** Playing this song on the renderer: its file fetched whole from the app's server, shown by title. */
    private boolean playing(String song) {
        return song.equals(title()) && Renderer.fetchedLength() == MediaProvider.file(song).length()
                && "PLAYING".equals(Renderer.transportState());
    }

    private void play(String list, String row, String song) {
        mHost.tap(list);
        mHost.tap(row);
        mHost.tap(song);
        assertTrue(mHost.runUntil(10000, () -> playing(song)));
    }

    @Test
    public void browsesAlbumsArtistsAllSongsAndPlaylists() {
        openMydroid();
        mHost.tap("Albums");
        assertEquals(List.of("Blue Hours", "Red Signals"), texts("ItemAlubmTextView02"));
        mHost.tap("Blue Hours");
        assertEquals(List.of("Morning Tide", "Night Ferry", "9 Lanterns"), texts("ItemSongTextView02"));

        mHost.tap("AudioListImageButtonTop");
        mHost.tap("Artists");
        assertEquals(List.of("Ada Lane", "Ben Ito"), texts("ItemArtistTextView02"));
        mHost.tap("Ben Ito");
        assertEquals(List.of("Red Signals"), texts("ItemAlubmTextView02"));
        mHost.tap("All songs");
        assertEquals(List.of("Copper Rain", "Glass Harbor"), texts("ItemAllTextView01"));

        mHost.tap("AudioListImageButtonTop");
        mHost.tap("All songs");
        // titles that sort below 'A' come last
        assertEquals(List.of("Copper Rain", "Glass Harbor", "Morning Tide", "Night Ferry", "9 Lanterns"),
                texts("ItemAllTextView01"));

        mHost.tap("AudioListImageButtonTop");
        mHost.tap("Playlists");
        mHost.tap("Evening Mix");
        assertEquals(List.of("Night Ferry", "Copper Rain", "9 Lanterns"), texts("ItemAllTextView01"));
    }

    @Test
    public void searchesTheListsOfA2013Receiver() {
        Receiver.set("NRI", Receiver.value("NRI").replace("<Year>2011</Year>", "<Year>2013</Year>"));
        openMydroid();
        mHost.tap("Albums");
        mHost.tap("searchEditText");
        mHost.type("searchEditText", "sig");
        assertEquals(List.of("Red Signals"), texts("ItemAlubmTextView02"));

        mHost.tap("AudioListImageButtonTop");
        mHost.tap("Playlists");
        mHost.tap("Evening Mix");
        mHost.tap("searchEditText");
        mHost.type("searchEditText", "jazz");
        assertNotNull(mHost.find("AudioisResultTextView"));
        assertEquals(List.of(), texts("ItemAllTextView01"));
        // a search that matches after one that did not shows its songs again
        mHost.type("searchEditText", "ben");
        assertNull(mHost.find("AudioisResultTextView"));
        assertEquals(List.of("Copper Rain"), texts("ItemAllTextView01"));
    }

    @Test
    public void playsASongOnTheRendererAndPausesAndSeeks() {
        openMydroid();
        play("Albums", "Red Signals", "Glass Harbor");
        assertEquals("0:06", mHost.text("AudioPlayTextView05"));
        assertEquals("Ben Ito", mHost.text("AudioPlayTextView01"));
        mHost.tap("AudioPlayImageButtonInfo");
        assertEquals("Glass Harbor.wav", mHost.text("TextViewFileName"));
        mHost.back();
        // the time moves on while it plays
        assertTrue(mHost.runUntil(3000, () -> seconds() >= 1));

        mHost.tap("AudioPlayImageButtonPause");
        assertEquals("PAUSED_PLAYBACK", Renderer.transportState());
        int at = seconds();
        mHost.run(2500);
        // and stops on pause (a report on its way at the pause may still add its second)
        assertTrue(seconds() <= at + 1);
        mHost.tap("AudioPlayImageButtonPlay");
        assertEquals("PLAYING", Renderer.transportState());

        View bar = mHost.find("AudioPlaySeekBar01");
        mHost.swipe("AudioPlaySeekBar01", bar.getWidth() * 0.2f, 0);
        // let go at 70 % of the bar (0:04 of 0:06): the renderer plays on from there
        assertTrue(Renderer.positionMs() >= 4000);
    }

    @Test
    public void goesToTheNextAndPreviousSongAndTheNextStartsByItself() {
        openMydroid();
        play("Albums", "Blue Hours", "Night Ferry");
        mHost.tap("AudioPlayImageButton04");
        assertTrue(mHost.runUntil(5000, () -> playing("9 Lanterns")));
        mHost.tap("AudioPlayImageButton02");
        assertTrue(mHost.runUntil(5000, () -> playing("Night Ferry")));
        mHost.tap("AudioPlayImageButton02");
        assertTrue(mHost.runUntil(5000, () -> playing("Morning Tide")));
        // its 5.9 s run out, the album goes on
        assertTrue(mHost.runUntil(9000, () -> playing("Night Ferry")));
    }

    @Test
    public void aListLoadedWhileASongPlaysStartsNoneOfItsSongs() throws Exception {
        openMydroid();
        play("Albums", "Blue Hours", "Morning Tide");
        playService().setPlayList(MediaPlayService.MEDIA_AUDIO, "Red Signals", MediaPlayService.ACT_AUDIO_SONG_LIST);
        // Morning Tide plays out; no song of the new list was picked, so the renderer stays on it
        assertTrue(mHost.runUntil(8000, () -> "STOPPED".equals(Renderer.transportState())));
        mHost.run(2000);
        assertEquals("STOPPED", Renderer.transportState());
        assertEquals(MediaProvider.file("Morning Tide").length(), Renderer.fetchedLength());
    }

    @Test
    public void aSongStopsWhileItsTimeIsBeingToldToAScreen() throws Exception {
        openMydroid();
        play("Albums", "Blue Hours", "Morning Tide");
        IMediaPlayServiceInterface service = playService();
        CountDownLatch telling = new CountDownLatch(1);
        service.addPlayTimeListener(new ICallbackListener.Stub() {
            @Override
            public void onPlayTimeNotify(int what, int arg1, int called) {
                if (what == MediaPlayService.MSG_PLAY_TIME && telling.getCount() > 0) {
                    telling.countDown();
                    // a screen that takes half a second over the play time, whatever stops the song
                    long end = System.currentTimeMillis() + 500;
                    while (System.currentTimeMillis() < end) {
                        Thread.onSpinWait();
                    }
                }
            }
        });
        assertTrue(telling.await(5, TimeUnit.SECONDS));
        assertEquals(0, service.destroy());
        assertEquals("STOPPED", Renderer.transportState());
    }

    @Test
    public void repeatAllWrapsToTheFirstSongAndRepeatOneReplaysIt() {
        openMydroid();
        mHost.tap("Playlists");
        mHost.tap("Evening Mix");
        mHost.tap("9 Lanterns");
        assertTrue(mHost.runUntil(10000, () -> playing("9 Lanterns")));
        mHost.tap("AudioPlayImageButtonRepeat");
        // the last song of the list ends: repeat all starts the list again
        assertTrue(mHost.runUntil(8000, () -> playing("Night Ferry")));
        mHost.tap("AudioPlayImageButtonRepeat");
        assertTrue(mHost.runUntil(6000, () -> seconds() >= 3));
        // repeat one: the same song from its start, not the next one
        assertTrue(mHost.runUntil(5000, () -> seconds() < 3 && playing("Night Ferry")));
    }

    @Test
    public void shuffleGoesOnceThroughTheOtherSongsFromTheOnePlaying() {
        openMydroid();
        play("Albums", "Blue Hours", "Morning Tide");
        mHost.tap("AudioPlayImageButtonShuffle");
        List<String> heard = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            mHost.tap("AudioPlayImageButton04");
            assertTrue(mHost.runUntil(5000, () -> !"Morning Tide".equals(title()) && !heard.contains(title())
                    && playing(title())));
            heard.add(title());
        }
        assertEquals(List.of("9 Lanterns", "Night Ferry"), heard.stream().sorted().toList());
        // the list is done and repeat is off: the play ends
        mHost.tap("AudioPlayImageButton04");
        assertTrue(mHost.runUntil(5000, () -> "STOPPED".equals(Renderer.transportState())));
    }
}
