/*
 * Keeps every object handed to the native side (core loop, control point, device, service, pending
 * action, reply text, out-argument map, protocol list and scan socket) in one shared id table, so
 * callers pass ints and get null, "", 0 or a no-op when an id is stale or of another kind.
 * Discovery runs on each control point's single finder thread and actions on the shared daemon
 * pool, and both report back by invoking the Java peer's callbacks by name. An action's result id
 * lives only while its callback runs and is released right after.
 */
package com.obmelio.host.jni;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obmelio.iscp.AutoScanner;
import obmelio.upnp.IconInfo;

/**
 * Stand-in for the UPnP and ISCP-scan stack behind libjniupnp: stubs/native/jniupnp.c forwards
 * each native of obmelio.upnp and obmelio.iscp.AutoScanner to a static method here. Handles are
 * ids in one table (0 = none). Devices are found by fetching the description at the location
 * given (no multicast: a search fetches the known locations again); an action is a SOAP POST to
 * the service's controlURL on a worker thread; the scan is the ISCP ECN query over UDP to
 * obmelio.scan.address:obmelio.scan.port (default 127.0.0.1:60128, loopback only).
 */
public final class Upnp {
    private static final Map<Integer, Object> sTable = new ConcurrentHashMap<Integer, Object>();
    private static final AtomicInteger sNextId = new AtomicInteger();
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "jniupnp");
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService sActions = Executors.newCachedThreadPool(DAEMON);
    /** DeviceProxy property ids read from the description; 5 is its location, 22 the bare IP. */
    private static final Map<Integer, String> TAGS = Map.of(0, "friendlyName", 1, "UDN", 3, "deviceType",
            4, "modelName", 20, "manufacturer", 23, "modelDescription");

    private Upnp() {
    }

    private static int put(Object o) {
        int id = sNextId.incrementAndGet();
        sTable.put(id, o);
        return id;
    }

    private static <T> T get(int id, Class<T> type) {
        Object o = sTable.get(id);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /**
     * Counts nothing in this stub: the id comes back unchanged and the first release drops the
     * entry, where a reference-counted handle would stay until its last release.
     */
    public static int incRef(int id) {
        return id;
    }

    public static void release(int id) {
        Object o = sTable.remove(id);
        if (o instanceof Closeable) {
            try {
                ((Closeable) o).close();
            } catch (IOException e) {
                // nothing left to free
            }
        }
    }

    /** Calls a (protected) callback of the Java peer, as the native stack's upcalls do. */
    private static void up(Object target, String name, Object... args) {
        // Picks the first declared method with this name, walking up from the runtime class, and
        // does no matching on argument types, unlike a JNI upcall, which names one exact method
        // signature.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    // CoreService: its loop has nothing to poll here, so Run only blocks until Stop.

    private static final class Core {
        boolean mStop;
    }

    public static int coreCreate() {
        return put(new Core());
    }

    public static void coreRun(int cs) {
        Core core = get(cs, Core.class);
        if (core == null) {
            return;
        }
        synchronized (core) {
            try {
                while (!core.mStop) {
                    core.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            core.mStop = false;
        }
    }

    public static void coreStop(int cs) {
        Core core = get(cs, Core.class);
        if (core != null) {
            synchronized (core) {
                core.mStop = true;
                core.notifyAll();
            }
        }
    }

    // CtrlPoint

    private static final class Cp implements Closeable {
        final String mType;
        Object mJava;
        final List<Dev> mDevices = new CopyOnWriteArrayList<Dev>();
        final Set<String> mLocations = ConcurrentHashMap.newKeySet();
        final ExecutorService mFinder = Executors.newSingleThreadExecutor(DAEMON);

        Cp(String type) {
            mType = type;
        }

        @Override
        public void close() {
            mFinder.shutdownNow();
        }
    }

    /**
     * The core handle cs is ignored here: the control point is not tied to a core loop, and its
     * finder thread is ready at once.
     */
    public static int cpCreate(int cs, String devType) {
        return put(new Cp(devType));
    }

    public static void cpInit(Object java, int nc) {
        Cp cp = get(nc, Cp.class);
        if (cp != null) {
            cp.mJava = java;
        }
    }

    public static void cpDiscover(int nc, String location) {
        Cp cp = get(nc, Cp.class);
        if (cp != null && location != null) {
            cp.mLocations.add(location);
            cp.mFinder.execute(() -> find(cp, location));
        }
    }

    public static void cpSearch(int nc) {
        Cp cp = get(nc, Cp.class);
        if (cp != null) {
            for (String location : cp.mLocations) {
                cp.mFinder.execute(() -> find(cp, location));
            }
        }
    }

    /** Fetches a description: a new device of the control point's type is added, a gone one removed. */
    private static void find(Cp cp, String location) {
        Dev known = null;
        for (Dev d : cp.mDevices) {
            if (d.mLocation.equals(location)) {
                known = d;
            }
        }
        Dev dev;
        try {
            dev = new Dev(location);
        } catch (Exception e) {
            dev = null;
        }
        if (dev == null || !cp.mType.equals(dev.mProps.get(3))) {
            if (known != null) {
                cp.mDevices.remove(known);
                up(cp.mJava, "devicesUpdated", 0, known.mId);
            }
        } else if (known == null) {
            dev.mId = put(dev);
            cp.mDevices.add(dev);
            up(cp.mJava, "devicesUpdated", 1, dev.mId);
        } else {
            dev.close();
        }
    }

    // DeviceProxy

    private static final class Svc {
        final String mType;
        final URL mControl;

        Svc(String type, URL control) {
            mType = type;
            mControl = control;
        }
    }

    private static final class Dev implements Closeable {
        final String mLocation;
        final Map<Integer, String> mProps = new HashMap<Integer, String>();
        final Map<String, Integer> mServices = new HashMap<String, Integer>();
        final List<IconInfo> mIcons = new ArrayList<IconInfo>();
        int mId;

        Dev(String location) throws Exception {
            mLocation = location;
            URL base = new URL(location);
            Document doc;
            HttpURLConnection c = (HttpURLConnection) base.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            Element device = (Element) doc.getElementsByTagName("device").item(0);
            for (Map.Entry<Integer, String> tag : TAGS.entrySet()) {
                mProps.put(tag.getKey(), text(device, tag.getValue()));
            }
            mProps.put(5, location);
            mProps.put(22, base.getHost());
            NodeList icons = device.getElementsByTagName("icon");
            for (int i = 0; i < icons.getLength(); i++) {
                Element icon = (Element) icons.item(i);
                mIcons.add(new IconInfo(Integer.parseInt(text(icon, "width")), Integer.parseInt(text(icon, "height")),
                        Integer.parseInt(text(icon, "depth")), text(icon, "mimetype"),
                        new URL(base, text(icon, "url")).toString()));
            }
            NodeList services = device.getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                String type = text(service, "serviceType");
                mServices.put(type, put(new Svc(type, new URL(base, text(service, "controlURL")))));
            }
        }

        @Override
        public void close() {
            for (int id : mServices.values()) {
                sTable.remove(id);
            }
        }
    }

    private static String text(Element parent, String tag) {
        Node n = parent.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    public static String devProp(int nc, int id) {
        Dev dev = get(nc, Dev.class);
        String value = dev == null ? null : dev.mProps.get(id);
        return value == null ? "" : value;
    }

    public static int devService(int nc, String type) {
        Dev dev = get(nc, Dev.class);
        Integer id = dev == null ? null : dev.mServices.get(type);
        return id == null ? 0 : id;
    }

    public static IconInfo[] devIcons(int nc) {
        Dev dev = get(nc, Dev.class);
        return dev == null ? null : dev.mIcons.toArray(new IconInfo[0]);
    }

    // Actions: SendAction / SendActionEx, ActionContext, SoapResponseParser, ProtocolInfoArray

    private static final class Act {
        final CountDownLatch mDone = new CountDownLatch(1);
        volatile boolean mCancelled;
    }

    public static int cpSend(int nc, int service, Object listener, String action, String[] names, String[] values,
            int n, boolean ex) {
        Cp cp = get(nc, Cp.class);
        Svc svc = get(service, Svc.class);
        if (cp == null || svc == null) {
            return 0;
        }
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        body.append("<u:").append(action).append(" xmlns:u=\"").append(svc.mType).append("\">");
        for (int i = 0; i < n; i++) {
            body.append('<').append(names[i]).append('>').append(escape(values[i])).append("</").append(names[i])
                    .append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        Act act = new Act();
        int id = put(act);
        sActions.execute(() -> {
            int error;
            String reply = null;
            try {
                HttpURLConnection c = (HttpURLConnection) svc.mControl.openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                c.setRequestProperty("SOAPACTION", "\"" + svc.mType + "#" + action + "\"");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher m = Pattern.compile("<errorCode>\\s*(\\d+)").matcher(reply);
                error = code == 200 ? 0 : m.find() ? Integer.parseInt(m.group(1)) : code;
            } catch (IOException e) {
                error = -1;
            }
            if (!act.mCancelled) {
                int result = 0;
                if (error == 0) {
                    result = ex ? put(reply) : put(outArgs(reply));
                }
                if (ex) {
                    up(cp.mJava, "actionCalledEx", listener, service, error, result,
                            reply == null ? 0 : reply.getBytes(StandardCharsets.UTF_8).length);
                } else {
                    up(cp.mJava, "actionCalled", listener, service, error, result);
                }
                release(result);
            }
            act.mDone.countDown();
        });
        return id;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The out arguments of a SOAP response: the children of the first element in its Body. */
    private static Map<String, String> outArgs(String xml) {
        Map<String, String> args = new HashMap<String, String>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
            Node response = body.getFirstChild();
            while (response != null && response.getNodeType() != Node.ELEMENT_NODE) {
                response = response.getNextSibling();
            }
            for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            // an unreadable response has no out arguments
        }
        return args;
    }

    public static int acWait(int nc, int ms) {
        Act act = get(nc, Act.class);
        try {
            return act != null && act.mDone.await(ms, TimeUnit.MILLISECONDS) ? 1 : 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    public static void acCancel(int nc) {
        Act act = get(nc, Act.class);
        if (act != null) {
            act.mCancelled = true;
        }
    }

    @SuppressWarnings("unchecked")
    public static String soapValue(int ctx, String key) {
        Map<String, String> args = get(ctx, Map.class);
        return args == null ? null : args.get(key);
    }

    /** "H:MM:SS" (or "H:MM:SS.fff") in seconds; -1 when absent or not a time. */
    public static int soapTime(int ctx, String key) {
        Matcher m = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})").matcher(String.valueOf(soapValue(ctx, key)));
        if (!m.lookingAt()) {
            return -1;
        }
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
    }

    /** The Sink list of a GetProtocolInfo response, one protocolInfo per entry. */
    public static int piaCreate(int rawXml, int len) {
        String xml = get(rawXml, String.class);
        if (xml == null) {
            return 0;
        }
        String sink = outArgs(xml).get("Sink");
        return put(sink == null ? List.of() : Arrays.asList(sink.split(",")));
    }

    /** The DLNA profile of a JPEG or PNG album art file, null for any other. */
    public static String artProfile(String path) {
        String p = path == null ? "" : path.toLowerCase();
        if (p.endsWith("jpg") || p.endsWith("jpeg")) {
            return "JPEG_TN";
        }
        return p.endsWith("png") ? "PNG_TN" : null;
    }

    // AutoScanner: the ISCP "ECNQSTN" query; each "ECN<model>/<port>/<dest>/<mac>" reply is reported.

    public static int scanCreate(Object scanner) {
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            return 0;
        }
        Thread t = DAEMON.newThread(() -> {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (IOException e) {
                    return;
                }
                String msg = new String(buf, 16, Math.max(0, p.getLength() - 16), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("!.ECN([^/]*)/(\\d+)/([^/]*)/([0-9A-Fa-f]{12})").matcher(msg);
                if (m.lookingAt()) {
                    byte[] a = p.getAddress().getAddress();
                    int ip = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
                    ((AutoScanner) scanner).callback(m.group(1), m.group(3), Integer.parseInt(m.group(2)),
                            m.group(4), ip);
                }
            }
        });
        int id = put(socket);
        t.start();
        scanSend(id);
        return id;
    }

    public static void scanSend(int ctx) {
        DatagramSocket socket = get(ctx, DatagramSocket.class);
        if (socket == null) {
            return;
        }
        byte[] msg = "!xECNQSTN\r".getBytes(StandardCharsets.US_ASCII);
        byte[] packet = ByteBuffer.allocate(16 + msg.length).put("ISCP".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putInt(msg.length).put(new byte[] {1, 0, 0, 0}).put(msg).array();
        try {
            InetAddress to = InetAddress.getByName(System.getProperty("obmelio.scan.address", "127.0.0.1"));
            if (to.isLoopbackAddress()) {
                socket.send(new DatagramPacket(packet, packet.length, to,
                        Integer.getInteger("obmelio.scan.port", 60128)));
            }
        } catch (IOException e) {
            // no answer then; a rescan sends again
        }
    }
}
