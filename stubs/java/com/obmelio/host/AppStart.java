package com.obmelio.host;

import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.view.activity.FacadeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The start: the phone as the host plays it. Starts the receiver stand-in and the tech-info web
 * host stand-in, puts Wi-Fi on
 * 127.0.0.1, launches the app from its launcher activity and plays a script of a user's touches
 * (-Dstart.script=FILE, see AppHost.play), by default: wait, print and save the screen.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final List<String> DEFAULT_SCRIPT = Arrays.asList("wait 8000", "print", "save target/screen.png");

    @Test
    public void start() throws Exception {
        Receiver.start();
        TechInfoHost.start();
        AppHost.setWifi(true);
        AppHost host = new AppHost();
        host.launch(FacadeActivity.class);
        String script = System.getProperty("start.script");
        host.play(script == null ? DEFAULT_SCRIPT : Files.readAllLines(new File(script).toPath()), System.out);
    }

    @After
    public void tearDown() {
        Receiver.stop();
        TechInfoHost.stop();
    }
}
