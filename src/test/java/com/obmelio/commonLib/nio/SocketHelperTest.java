package com.obmelio.commonLib.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The receiver connection that every pick of a receiver rests on. */
@RunWith(RobolectricTestRunner.class)
public class SocketHelperTest {

    @Before
    public void setUp() throws Exception {
        Receiver.start();
        AppHost.setWifi(true);
        SocketHelper.start();
    }

    @After
    public void tearDown() {
        SocketHelper.shutdown();
        Receiver.stop();
    }

    @Test
    public void aQueryWrittenRightAfterTheConnectIsSentAndAnswered() throws Exception {
        App app = AppUtility.getApp();
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        app.addReceiveInfo(new ReceiveInfo(packet -> replies.add(packet.getDataString()), "PWR"));
        app.setIpAddress("127.0.0.1");
        app.setPort(Receiver.iscpPort());
        assertTrue(app.connectSocket(new SocketChannelHandler(app)));
        app.writeSocket(ISCPFactory.makeISCPPacket("PWR", "QSTN"));
        assertEquals("01", replies.poll(3, TimeUnit.SECONDS));
    }
}
