/*
 * Checks that an ISCP query written to the receiver started in setUp goes out and that its PWR
 * reply comes back. This is tested once through App.connectSocket and writeSocket. It is tested
 * again on a channel whose registration on the selector thread is held open until the test has
 * asked for the write. setUp starts the receiver before SocketHelper, and tearDown stops them in
 * reverse order.
 */
package com.obmelio.commonLib.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelio.host.AppHost;
import com.obmelio.host.receiver.Receiver;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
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
        // Collects the data of every PWR reply. poll waits at most three seconds and then returns
        // null, so a lost reply fails the assertEquals instead of hanging.
        app.addReceiveInfo(new ReceiveInfo(packet -> replies.add(packet.getDataString()), "PWR"));
        app.setIpAddress("127.0.0.1");
        app.setPort(Receiver.iscpPort());
        assertTrue(app.connectSocket(new SocketChannelHandler(app)));
        app.writeSocket(ISCPFactory.makeISCPPacket("PWR", "QSTN"));
        assertEquals("01", replies.poll(3, TimeUnit.SECONDS));
    }

    /** A TCP connection to the stand-in whose registration on the selector thread waits for the test. */
    private static final class HeldChannel extends ChannelBase<SocketChannel> {
        /**
         * mRegistering opens once the selector thread is inside registration, and mWritten once
         * the test has written. Together they place the write between the start and the end of the
         * registration.
         */
        final CountDownLatch mRegistering = new CountDownLatch(1);
        final CountDownLatch mWritten = new CountDownLatch(1);

        HeldChannel(ISocketHandler socketHandler) {
            super(socketHandler);
        }

        @Override
        boolean isConnected() {
            return getChannel().isConnected();
        }

        @Override
        protected void doConnect() throws IOException {
            // Connects while the channel is still blocking, so it is already connected before it
            // is switched to non-blocking and registered.
            openChannel().connect(new InetSocketAddress("127.0.0.1", Receiver.iscpPort()));
            getChannel().configureBlocking(false);
        }

        @Override
        protected SocketChannel onOpenChannel() throws IOException {
            return SocketChannel.open();
        }

        /** Runs on the selector thread while it registers the channel. */
        @Override
        protected int getRevisedOps(int ops) {
            mRegistering.countDown();
            try {
                // Holds the selector thread until the test writes. On interrupt the flag is set
                // again and ops are returned unchanged.
                mWritten.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ops;
        }
    }

    @Test
    public void aWriteAskedWhileTheChannelRegistersIsSent() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        SocketChannelHandler handler = new SocketChannelHandler(AppUtility.getApp());
        handler.addReceiveHandler(packet -> {
            // Only PWR replies are kept, so other packets the receiver sends do not reach the
            // queue.
            ISCPPacketInfo info = ISCPFactory.parseISCPMsg(packet);
            if ("PWR".equals(info.getCommand())) {
                replies.add(info.getDataString());
            }
        });
        HeldChannel channel = new HeldChannel(handler);
        channel.connect();
        // The returned key names the channel for SocketHelper.writeSocket below.
        String key = SelectableThread.getInstance().registerChannel(channel, SelectionKey.OP_READ);
        assertTrue(channel.mRegistering.await(3, TimeUnit.SECONDS));
        SocketHelper.writeSocket(key, ISCPFactory.makeISCPPacket("PWR", "QSTN"));
        // Lets the registration finish only after the write was asked for.
        channel.mWritten.countDown();
        assertEquals("01", replies.poll(3, TimeUnit.SECONDS));
    }
}
