/*
 * Registers reply handlers in Receiver.REPLIES when the class loads. Each handler reads and
 * rewrites the receiver's stored values by command, so a later query of TFR, sHD, TUN, a preset or
 * the CD status sees the change.
 */
package com.obmelio.host.receiver;

/**
 * Stand-in replies of the AV receiver for the control screens, beyond its stored values: tone
 * (TFR "B±xT±x", set one half at a time, e.g. TFRB+4); the keys it passes on (OSD, CDV, CTV: a
 * key is kept as the last one, never stepped as a value); the CEC setting (sHDCCT001/000, asked
 * with sHDCQSTN); tuner presets (PRS and its zone forms: UP/DOWN or a number tune the preset's
 * frequency TUN, or on the DAB input, which has no frequency, its station name DSN, from the data
 * file's presets=FREQ NAME,...); the CD player (CCD keys move its status CST, track CTS and time CTM
 * through the data file's cd.tracks=MM:SS,...).
 */
final class Controls {

    private static final String[] PRESETS = {"PRS", "PRZ", "PR3", "PR4"};
    private static final String[] TUNERS = {"TUN", "TUZ", "TU3", "TU4"};

    static {
        Receiver.REPLIES.put("TFR", (from, cmd, data) -> {
            if (data.equals("QSTN")) {
                Receiver.send(from, "TFR" + Receiver.value("TFR"));
                return;
            }
            String tone = Receiver.value("TFR");
            int at = data.charAt(0) == 'B' ? 0 : 3;
            Receiver.set("TFR", tone.substring(0, at) + data + tone.substring(at + 3));
        });
        Receiver.Reply key = (from, cmd, data) -> Receiver.set(cmd, data);
        Receiver.REPLIES.put("OSD", key);
        Receiver.REPLIES.put("CDV", key);
        Receiver.REPLIES.put("CTV", key);
        Receiver.REPLIES.put("sHD", (from, cmd, data) -> {
            if (data.equals("CQSTN")) {
                Receiver.send(from, "sHD" + Receiver.value("sHD"));
            } else {
                Receiver.set("sHD", data);
            }
        });
        Receiver.REPLIES.put("TUN", (from, cmd, data) -> {
            if (!data.equals("QSTN")) {
                Receiver.set(cmd, data);
            } else {
                Receiver.send(from, cmd + (dab() ? "N/A" : Receiver.value(cmd)));
            }
        });
        for (int i = 0; i < PRESETS.length; i++) {
            String tuner = TUNERS[i];
            Receiver.REPLIES.put(PRESETS[i], (from, cmd, data) -> {
                String now = Receiver.value(cmd);
                if (data.equals("QSTN")) {
                    Receiver.send(from, cmd + (now == null ? "N/A" : now));
                    return;
                }
                String[] presets = Receiver.sData.getProperty("presets").split(",");
                int preset = now == null ? 1 : Integer.parseInt(now, 16);
                if (data.equals("UP")) {
                    preset = preset % presets.length + 1;
                } else if (data.equals("DOWN")) {
                    preset = (preset + presets.length - 2) % presets.length + 1;
                } else {
                    preset = Integer.parseInt(data, 16);
                }
                String[] station = presets[preset - 1].trim().split(" ", 2);
                if (dab()) {
                    Receiver.set("DSN", station[1]);
                } else {
                    Receiver.set(tuner, station[0]);
                }
                Receiver.set(cmd, String.format("%02X", preset));
            });
        }
        Receiver.REPLIES.put("CCD", (from, cmd, data) -> {
            String[] tracks = Receiver.sData.getProperty("cd.tracks").split(",");
            String status = Receiver.value("CST");
            int track = Integer.parseInt(Receiver.value("CTS").split("/")[0]);
            switch (data) {
            case "PLAY":
                status = "P--";
                break;
            case "PAUSE":
                status = status.charAt(0) == 'S' ? status : (status.charAt(0) == 'P' ? "p--" : "P--");
                break;
            case "STOP":
                status = "S--";
                break;
            case "SKIP.F":
                track = Math.min(tracks.length, track + 1);
                break;
            case "SKIP.R":
                track = Math.max(1, track - 1);
                break;
            default:
                Receiver.set(cmd, data);
                return;
            }
            Receiver.set("CTS", String.format("%02d/%02d", track, tracks.length));
            Receiver.set("CTM", "00:00/" + tracks[track - 1].trim());
            Receiver.set("CST", status);
        });
    }

    private Controls() {
    }

    /** Whether the main zone listens to DAB, which has station names, not frequencies. */
    private static boolean dab() {
        return "33".equals(Receiver.value("SLI"));
    }
}
