package com.obmelio.host.receiver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the AV receiver, a device on 127.0.0.1. It answers the ISCP query "ECNQSTN" over
 * UDP and speaks ISCP over TCP, both on its ISCP port: a set is stored and pushed to every client,
 * QSTN answers the stored value (N/A if none), UP/DOWN step a hex value. Its UPnP MediaRenderer is
 * {@link Renderer}. What it says about itself is its data file (system property
 * obmelio.receiver.data, default stubs/receiver/receiver.properties); the ports can be set with
 * obmelio.receiver.iscpPort (default: the file's iscpPort) and obmelio.receiver.httpPort (8888).
 */
public final class Receiver {
    static final Properties sData = new Properties();
    private static final Map<String, String> sState = new ConcurrentHashMap<String, String>();
    private static final List<Socket> sClients = new CopyOnWriteArrayList<Socket>();
    private static ServerSocket sTcp;
    private static DatagramSocket sUdp;
    /** The threads that wait on the two sockets: a socket's port is free once its thread has left. */
    private static final List<Thread> sWaiters = new CopyOnWriteArrayList<Thread>();

    private Receiver() {
    }

    public static synchronized void start() throws IOException {
        start(-1, -1);
    }

    /** Starts (again) on the given ports: 0 = a free one, -1 = the setting or default. */
    public static synchronized void start(int iscpPort, int httpPort) throws IOException {
        stop();
        sData.clear();
        try (InputStream in = new FileInputStream(dataFile())) {
            sData.load(in);
        }
        if (iscpPort < 0) {
            iscpPort = Integer.getInteger("obmelio.receiver.iscpPort", Integer.parseInt(sData.getProperty("iscpPort")));
        }
        if (httpPort < 0) {
            httpPort = Integer.getInteger("obmelio.receiver.httpPort", 8888);
        }
        sState.clear();
        for (String key : sData.stringPropertyNames()) {
            if (key.startsWith("iscp.")) {
                sState.put(key.substring(5), sData.getProperty(key));
            }
        }
        for (String name : sData.getProperty("replies", "").split(",")) {
            try {
                if (!name.trim().isEmpty()) {
                    Class.forName(name.trim());
                }
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        for (Runnable hook : STARTS) {
            hook.run();
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        sTcp = new ServerSocket();
        sTcp.setReuseAddress(true);
        sTcp.bind(new InetSocketAddress(lo, iscpPort));
        sUdp = new DatagramSocket(new InetSocketAddress(lo, sTcp.getLocalPort()));
        Renderer.start(httpPort);
        ServerSocket tcp = sTcp;
        DatagramSocket udp = sUdp;
        sWaiters.add(daemon(() -> {
            try {
                while (true) {
                    Socket s = tcp.accept();
                    sClients.add(s);
                    daemon(() -> serve(s));
                }
            } catch (IOException e) {
                // stopped
            }
        }));
        sWaiters.add(daemon(() -> answerQueries(udp)));
    }

    public static synchronized void stop() {
        try {
            if (sTcp != null) {
                sTcp.close();
            }
            if (sUdp != null) {
                sUdp.close();
            }
            for (Socket s : sClients) {
                s.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Thread t : sWaiters) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        sWaiters.clear();
        sClients.clear();
        sTcp = null;
        sUdp = null;
        Renderer.stop();
    }

    static File dataFile() {
        return new File(System.getProperty("obmelio.receiver.data", "stubs/receiver/receiver.properties"));
    }

    public static int iscpPort() {
        return sTcp == null ? 0 : sTcp.getLocalPort();
    }

    /** The stored value of an ISCP command, e.g. value("MVL"), or null. */
    public static String value(String command) {
        return sState.get(command);
    }

    /** Stores a value as the receiver itself does, and pushes it to every connected client. */
    public static void set(String command, String data) {
        sState.put(command, data);
        for (Socket s : sClients) {
            send(s, command + data);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "receiver");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** An ISCP message ("!1" + command + data) of a packet, without its end marks; null if none. */
    private static String message(DataInputStream in) throws IOException {
        byte[] head = new byte[16];
        in.readFully(head);
        ByteBuffer b = ByteBuffer.wrap(head);
        if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("ISCP")) {
            return null;
        }
        in.skipBytes(b.getInt(4) - 16);
        byte[] body = new byte[b.getInt(8)];
        in.readFully(body);
        String msg = new String(body, StandardCharsets.UTF_8).replaceAll("[\\x1a\\x19\\r\\n]+$", "");
        return msg.length() >= 5 && msg.charAt(0) == '!' ? msg : null;
    }

    static byte[] packet(String message) {
        byte[] data = ("!1" + message + "\u001A\r\n").getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(16 + data.length).put("ISCP".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putInt(data.length).put(new byte[] {1, 0, 0, 0}).put(data).array();
    }

    static void send(Socket s, String message) {
        try {
            OutputStream out = s.getOutputStream();
            synchronized (out) {
                out.write(packet(message));
                out.flush();
            }
        } catch (IOException e) {
            sClients.remove(s);
        }
    }

    private static void serve(Socket s) {
        for (Consumer<Socket> hook : CONNECTS) {
            hook.accept(s);
        }
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                String msg = message(in);
                if (msg != null) {
                    command(s, msg.substring(2, 5), msg.substring(5));
                }
            }
        } catch (IOException e) {
            sClients.remove(s);
        }
    }

    /** A reply that is more than a stored value; the classes named in the data file's replies=
     *  register theirs in {@link #REPLIES} when they load. */
    interface Reply {
        void answer(Socket from, String command, String data);
    }

    static final Map<String, Reply> REPLIES = new ConcurrentHashMap<String, Reply>();

    /** Hooks of those classes: run at each start, once the data file is read, and for each client
     *  that connects (before its first command). */
    static final List<Runnable> STARTS = new CopyOnWriteArrayList<Runnable>();
    static final List<Consumer<Socket>> CONNECTS = new CopyOnWriteArrayList<Consumer<Socket>>();

    /** Replies that follow a command's own handling (e.g. what the receiver shows on a new input). */
    static final Map<String, Reply> FOLLOWS = new ConcurrentHashMap<String, Reply>();

    private static void command(Socket from, String command, String data) {
        Reply reply = REPLIES.get(command);
        String old = sState.get(command);
        if (reply != null) {
            reply.answer(from, command, data);
        } else if (data.equals("QSTN")) {
            send(from, command + (old == null ? "N/A" : old));
        } else if (data.startsWith("UP") || data.startsWith("DOWN")) {
            if (old == null || !old.matches("[0-9A-Fa-f]+")) {
                send(from, command + "N/A");
            } else {
                int max = (1 << 4 * old.length()) - 1;
                int value = Integer.parseInt(old, 16) + (data.startsWith("UP") ? 1 : -1);
                set(command, String.format("%0" + old.length() + "X", Math.max(0, Math.min(max, value))));
            }
        } else {
            set(command, data);
        }
        Reply follow = FOLLOWS.get(command);
        if (follow != null) {
            follow.answer(from, command, data);
        }
    }

    private static void answerQueries(DatagramSocket udp) {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                String msg = message(new DataInputStream(new ByteArrayInputStream(buf, 0, p.getLength())));
                if (msg != null && msg.substring(2).equals("ECNQSTN")) {
                    byte[] reply = packet("ECN" + sData.getProperty("model") + "/" + udp.getLocalPort() + "/"
                            + sData.getProperty("destination") + "/" + sData.getProperty("mac"));
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // a closed socket ends the loop; a bad packet is dropped
            }
        }
    }
}
