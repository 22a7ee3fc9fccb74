/*
 * Holds one shared navigation state: the folder path, page, pending popup or keyboard entry, and
 * the playing folder with its track, elapsed seconds and status. That state is guarded by the
 * class lock, taken by the synchronized entry points and by the clock thread. Each answer first
 * goes through folder(), which resets the state whenever the main zone moves between the NET and
 * USB roots. List and player output is stored through Receiver.set, while NRI and NMS answer the
 * asking socket with Receiver.send. Each Receiver start reloads the tree and drops any playing
 * track.
 */
package com.obmelio.host.receiver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Stand-in for the receiver's network and USB player (named in the data file's replies=). It
 * serves the data file's tree (net.SERVICE... and usb... keys, see there) as the receiver's lists:
 * after a connect on a NET or USB input it pushes the list or player shown (NLT, NLS lines of ten
 * a page), answers NLA page requests with the XML list of a folder, goes through the tree by NSV,
 * NLS, NLA index selects and NTC keys, plays a track (NTI/NAT/NAL/NST, NTM every second, the art
 * as NJA hex chunks of a small PNG), and shows an entry's popup (NPU) or keyboard (NKY, a search
 * of the service's titles). With the system property obmelio.receiver.year (or the data file's
 * year=) its NRI reply reports that model year; on 2013 it answers NMS.
 */
final class NetMusic {

    private static final int LINES = 10;

    /** A list on the receiver: its key in the tree, title and entries (keys of the tree). */
    private static final class Folder {
        final String key;
        final String title;
        final List<String> entries;

        Folder(String key, String title, List<String> entries) {
            this.key = key;
            this.title = title;
            this.entries = entries;
        }
    }

    private static final Map<String, String> sTree = new TreeMap<String, String>();
    private static final List<Folder> sPath = new ArrayList<Folder>();
    private static String sRoot;
    private static int sPage;
    private static boolean sPlayer;
    private static String sPending;
    private static Folder sPlaying;
    private static final List<Folder> sPlayPath = new ArrayList<Folder>();
    private static int sTrack;
    private static int sElapsed;
    private static String sStatus;

    static {
        Receiver.STARTS.add(NetMusic::load);
        Receiver.CONNECTS.add(s -> {
            if (root() != null) {
                show();
            }
        });
        Receiver.FOLLOWS.put("SLI", NetMusic::input);
        for (String command : new String[] {"NSV", "NLS", "NLA", "NTC", "NKY", "NJA", "NMS", "NTS", "NTM", "NRI"}) {
            Receiver.REPLIES.put(command, NetMusic::answer);
        }
        Thread clock = new Thread(NetMusic::tick, "receiver-net");
        clock.setDaemon(true);
        clock.start();
    }

    private NetMusic() {
    }

    /** Reads the tree; a key whose last part is a range a-b makes one entry each, %d the number. */
    private static synchronized void load() {
        sTree.clear();
        for (String key : Receiver.sData.stringPropertyNames()) {
            if (key.startsWith("net.") || key.equals("usb") || key.startsWith("usb.")) {
                String value = Receiver.sData.getProperty(key);
                String last = key.substring(key.lastIndexOf('.') + 1);
                if (last.matches("\\d+-\\d+")) {
                    String[] range = last.split("-");
                    for (int i = Integer.parseInt(range[0]); i <= Integer.parseInt(range[1]); i++) {
                        sTree.put(key.substring(0, key.lastIndexOf('.') + 1) + i, value.replace("%d", "" + i));
                    }
                } else {
                    sTree.put(key, value);
                }
            }
        }
        sRoot = null;
        sPlaying = null;
    }

    /** "net" or "usb" for the main zone's input, null on other inputs. */
    private static String root() {
        String input = String.valueOf(Receiver.value("SLI"));
        return input.matches("2B|27|28") ? "net" : input.matches("29|2A|2C") ? "usb" : null;
    }

    private static List<String> children(String key) {
        List<String> list = new ArrayList<String>();
        for (int i = 1; sTree.containsKey(key + "." + i); i++) {
            list.add(key + "." + i);
        }
        return list;
    }

    private static Folder folder() {
        String root = root();
        if (!root.equals(sRoot)) {
            sRoot = root;
            sPath.clear();
            sPath.add(new Folder(root, root.equals("net") ? "Network" : sTree.getOrDefault("usb", "USB"),
                    root.equals("net") ? services() : children("usb")));
            top();
            sPlaying = null;
            sStatus = "S--";
        }
        return sPath.get(sPath.size() - 1);
    }

    private static void top() {
        sPath.subList(1, sPath.size()).clear();
        sPage = 0;
        sPlayer = false;
        sPending = null;
    }

    private static List<String> services() {
        List<String> list = new ArrayList<String>();
        for (String key : sTree.keySet()) {
            if (key.matches("net\\.[0-9A-F]{2}")) {
                list.add(key);
            }
        }
        return list;
    }

    private static String[] track(String key) {
        String value = sTree.get(key);
        return value != null && value.contains("|") ? value.split("\\|") : null;
    }

    /** The shown title of an entry: a track's first field, a popup's or keyboard's title. */
    private static String title(String key) {
        String value = sTree.get(key);
        if (value.startsWith("?")) {
            return value.substring(4);
        }
        return value.startsWith("!") ? value.substring(1, value.indexOf('/')) : value.split("\\|")[0];
    }

    private static String service() {
        return sRoot.equals("usb") ? "F0" : sPath.size() < 2 ? "F3" : sPath.get(1).key.substring(4, 6);
    }

    private static void push(String command, String data) {
        Receiver.set(command, data);
    }

    /** NLT: service, UI type, layer status (0 net top, 1 a service's or the USB top, 2 below),
     *  cursor, items, layer, icons, title. */
    private static void nlt(char ui) {
        Folder f = folder();
        int layer = sPath.size() - 1;
        char status = sRoot.equals("usb") ? (layer == 0 ? '1' : '2') : layer == 0 ? '0' : layer == 1 ? '1' : '2';
        String service = service();
        push("NLT", service + ui + status + "0000" + String.format("%04X%02X", f.entries.size(), layer) + "00"
                + (sRoot.equals("usb") ? "02" : "01") + (service.startsWith("F") ? "FF" : service) + "00" + f.title);
    }

    private static void list() {
        Folder f = folder();
        sPlayer = false;
        nlt('0');
        push("NLS", "C0P");
        if (f.entries.isEmpty()) {
            push("NLS", "U0-No Item");
        }
        for (int i = sPage * LINES; i < f.entries.size() && i < (sPage + 1) * LINES; i++) {
            String key = f.entries.get(i);
            String value = sTree.get(key);
            char kind = track(key) != null ? 'T' : value.startsWith("?") ? 'S' : 'F';
            push("NLS", "U" + (i - sPage * LINES) + kind + title(key));
        }
    }

    /** The player, with the path of the playing track's folder behind it. */
    private static void player() {
        sPath.clear();
        sPath.addAll(sPlayPath);
        sPage = sTrack / LINES;
        sPlayer = true;
        nlt('2');
        push("NLS", "C-P");
        song();
    }

    /** The list or the player, as the receiver shows them now. */
    private static synchronized void show() {
        folder();
        if (sPlayer && sPlaying != null) {
            player();
        } else {
            list();
        }
    }

    private static void song() {
        String[] t = track(sPlaying.entries.get(sTrack));
        push("NTI", t[0]);
        push("NAT", t[1]);
        push("NAL", t[2]);
        push("NST", sStatus);
        time();
        art(t[4]);
    }

    private static void time() {
        String[] t = track(sPlaying.entries.get(sTrack));
        push("NTM", String.format("%02d:%02d/%s", sElapsed / 60, sElapsed % 60, t[3]));
    }

    /** The art: a 16 x 16 PNG of the track's colour, as NJA chunks (type 0, 0 start, 1 more, 2 end). */
    private static void art(String colour) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, Integer.parseInt(colour, 16));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02X", b));
        }
        for (int at = 0; at < hex.length(); at += 128) {
            char mark = at == 0 ? '0' : at + 128 >= hex.length() ? '2' : '1';
            push("NJA", "0" + mark + hex.substring(at, Math.min(hex.length(), at + 128)));
        }
    }

    private static void play(Folder f, int index) {
        sPlaying = f;
        sPlayPath.clear();
        sPlayPath.addAll(sPath);
        sTrack = index;
        sElapsed = 0;
        sStatus = "P" + sStatus.substring(1);
        player();
    }

    private static void skip(int step) {
        int n = sPlaying.entries.size();
        for (int i = 1; i <= n; i++) {
            int next = ((sTrack + step * i) % n + n) % n;
            if (track(sPlaying.entries.get(next)) != null) {
                sTrack = next;
                break;
            }
        }
        sElapsed = 0;
        sStatus = "P" + sStatus.substring(1);
        song();
    }

    private static void select(int index) {
        Folder f = folder();
        if (index < 0 || index >= f.entries.size()) {
            list();
            return;
        }
        String key = f.entries.get(index);
        String value = sTree.get(key);
        if (track(key) != null) {
            play(f, index);
        } else if (value.startsWith("?")) {
            sPending = key;
            push("NKY", value.substring(1, 3));
        } else if (value.startsWith("!")) {
            sPending = key;
            push("NPU", "T" + title(key) + "\n" + value.substring(value.indexOf('/') + 1) + "\n0OK");
        } else {
            sPath.add(new Folder(key, value, children(key)));
            sPage = 0;
            list();
        }
    }

    /** The typed text of a keyboard entry: the tracks of its service (or USB) whose title has it. */
    private static void search(String text) {
        String base = sPending.substring(0, sPending.startsWith("usb") ? 3 : 6);
        List<String> found = new ArrayList<String>();
        for (String key : sTree.keySet()) {
            if (key.startsWith(base + ".") && track(key) != null
                    && title(key).toLowerCase().contains(text.toLowerCase())) {
                found.add(key);
            }
        }
        sPending = null;
        sPath.add(new Folder(base, "Search: " + text, found));
        sPage = 0;
        list();
    }

    /** A new (or the same) NET or USB input shows its top list. */
    private static synchronized void input(Socket from, String command, String data) {
        if (data.matches("[0-9A-F]{2}") && root() != null) {
            folder();
            top();
            list();
        }
    }

    private static synchronized void answer(Socket from, String command, String data) {
        if (command.equals("NRI")) {
            String year = System.getProperty("obmelio.receiver.year", Receiver.sData.getProperty("year"));
            String nri = String.valueOf(Receiver.value("NRI"));
            Receiver.send(from, "NRI" + (year == null ? nri : nri.replaceFirst("<Year>[^<]*</Year>", "<Year>" + year + "</Year>")));
            return;
        }
        if (root() == null) {
            return;
        }
        Folder f = folder();
        switch (command) {
        case "NSV":
            String key = "net." + data.substring(0, 2);
            if (sRoot.equals("net")) {
                top();
                sPath.add(new Folder(key, sTree.getOrDefault(key, ""), children(key)));
            }
            list();
            break;
        case "NLS":
            if (data.startsWith("L")) {
                select(sPage * LINES + Integer.parseInt(data.substring(1)));
            }
            break;
        case "NLA":
            if (data.startsWith("I")) {
                select(Integer.parseInt(data.substring(3, 7), 16));
            } else if (data.startsWith("L") && data.length() >= 15) {
                page(data.substring(1, 5), Integer.parseInt(data.substring(5, 7), 16),
                        Integer.parseInt(data.substring(7, 11), 16), Integer.parseInt(data.substring(11, 15), 16));
            }
            break;
        case "NTC":
            control(data, f);
            break;
        case "NKY":
            if (sPending != null && sTree.get(sPending).startsWith("?")) {
                search(data);
            } else {
                list();
            }
            break;
        case "NJA":
            if ((data.equals("QSTN") || data.equals("REQ")) && sPlaying != null) {
                art(track(sPlaying.entries.get(sTrack))[4]);
            }
            break;
        case "NMS":
            String year = System.getProperty("obmelio.receiver.year", Receiver.sData.getProperty("year", ""));
            Receiver.send(from, "NMS" + (year.equals("2013") ? "-xxxx-1" + service() : "N/A"));
            break;
        default:
            if (sPlaying != null && data.matches("\\d\\d:\\d\\d")) {
                sElapsed = Integer.parseInt(data.substring(0, 2)) * 60 + Integer.parseInt(data.substring(3));
                time();
            }
            break;
        }
    }

    /** An NLA page: items start..start+count of the shown folder, if the layer is still shown. */
    private static void page(String seq, int layer, int start, int count) {
        Folder f = folder();
        if (layer != sPath.size() - 1) {
            push("NLA", "X" + seq + "E000<response status=\"fail\"><error code=\"1\" message=\"layer\"/></response>");
            return;
        }
        StringBuilder xml = new StringBuilder();
        int end = Math.min(f.entries.size(), start + count);
        for (int i = start; i < end; i++) {
            String key = f.entries.get(i);
            boolean song = track(key) != null;
            boolean kbd = sTree.get(key).startsWith("?");
            xml.append("<item icontype=\"").append(song ? 'T' : kbd ? 'S' : 'F').append("\" title=\"")
                    .append(title(key).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                    .append("\" iconid=\"").append(song ? "3f" : kbd ? "43" : "29").append("\"/>");
        }
        push("NLA", "X" + seq + "S000<response status=\"ok\"><items offset=\"" + start + "\" totalitems=\""
                + Math.max(0, end - start) + "\">" + xml + "</items></response>");
    }

    private static void control(String key, Folder f) {
        switch (key) {
        case "PLAY":
        case "PAUSE":
        case "STOP":
            if (sPlaying != null) {
                char state = key.equals("PLAY") ? 'P' : key.equals("STOP") ? 'S' : sStatus.charAt(0) == 'P' ? 'p' : sStatus.charAt(0);
                sStatus = state + sStatus.substring(1);
                if (state == 'S') {
                    sElapsed = 0;
                    time();
                }
                push("NST", sStatus);
            }
            break;
        case "TRUP":
        case "TRDN":
            if (sPlaying != null) {
                skip(key.equals("TRUP") ? 1 : -1);
            }
            break;
        case "REPEAT":
        case "RANDOM":
            int at = key.equals("REPEAT") ? 1 : 2;
            String modes = key.equals("REPEAT") ? "-R1" : "-S";
            char next = modes.charAt((modes.indexOf(sStatus.charAt(at)) + 1) % modes.length());
            sStatus = sStatus.substring(0, at) + next + sStatus.substring(at + 1);
            push("NST", sStatus);
            break;
        case "LIST":
        case "DISPLAY":
            if (sPlayer || sPlaying == null) {
                list();
            } else {
                player();
            }
            break;
        case "RIGHT":
        case "LEFT":
            int page = sPage + (key.equals("RIGHT") ? 1 : -1);
            if (page >= 0 && page * LINES < f.entries.size()) {
                sPage = page;
            }
            list();
            break;
        case "RETURN":
            if (!sPlayer && sPending == null && sPath.size() > 1) {
                sPath.remove(sPath.size() - 1);
                sPage = 0;
            }
            sPending = null;
            list();
            break;
        case "TOP":
            top();
            list();
            break;
        case "SELECT":
        case "MENU":
            sPending = null;
            list();
            break;
        default:
            break;
        }
    }

    /** The clock: a second more of the playing track each second; at its end the next one. */
    private static void tick() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (NetMusic.class) {
                if (sPlaying != null && sStatus.charAt(0) == 'P' && Receiver.iscpPort() != 0) {
                    String[] length = track(sPlaying.entries.get(sTrack))[3].split(":");
                    if (++sElapsed >= Integer.parseInt(length[0]) * 60 + Integer.parseInt(length[1])) {
                        skip(sStatus.charAt(1) == '1' ? 0 : 1);
                    } else {
                        time();
                    }
                }
            }
        }
    }
}
