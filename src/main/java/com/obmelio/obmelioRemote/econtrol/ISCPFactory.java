/*
 * Builds outgoing ISCP packets as read-only ByteBuffers and parses incoming ones into
 * ISCPPacketInfo objects; nearly all the static helpers just pick a command code and a data string
 * and hand them to makeISCPPacket. Every built packet is a 16-byte header (the text ISCP, a
 * big-endian header size of 16, a big-endian data size, a version byte and three reserved zero
 * bytes), then a two-byte start marker, the command, the data and a CR LF. The start marker comes
 * from a static category changed through setISCPPacketCategory, so one call there changes every
 * packet built afterwards in the process. Zone-aware helpers map ZONE_MAIN through ZONE_4 to
 * per-zone command codes and fall back to the main-zone code for any other value. parseISCPMsg
 * reads the same layout back under a static lock, taking a three-byte command and a data string
 * cut at the first 0x1A byte.
 */
package com.obmelio.obmelioRemote.econtrol;

import com.obmelio.commonLib.android.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Builds and parses ISCP packets.
 */
public final class ISCPFactory {

    /* --- field ----------------------------------------------------------- */
    private static final String CLS_NM = ISCPFactory.class.getSimpleName();

    /* --- define for ISCP packet ----------------------------------------- */
    // 16 bytes header
    /** header size - header + data size + version + reserved */
    private static final int ISPC_HEADER_SIZE = (4+4+4+1+1+1+1);
    /** TOP header : ISCP */
    private static final String ISPC_HEADER_TOP = "ISCP";
    /** TOP header : ver */
    private static final byte ISPC_HEADER_VER = 0x01;
    /** TOP header : reserved 0x0 */
    private static final byte ISPC_HEADER_RESERVED = 0x00;

    /** - category 1 and its data start marker */
    public static final int ISPC_DATA_CATEGORY1 = 0x01;
    /**
     * Written right after the header whenever the current category is anything but
     * ISPC_DATA_CATEGORY6; its two bytes are counted by ISPC_DATA_START_SIZE and skipped by
     * parseISCPMsg, which reads the command from offset 18.
     */
    private static final String ISPC_DATA_START_CATEGORY1 = "!1";
    /** - category 6 and its data start marker */
    public static final int ISPC_DATA_CATEGORY6 = 0x06;
    /**
     * Chosen by makeISCPPacket only when setISCPPacketCategory was last called with
     * ISPC_DATA_CATEGORY6.
     */
    private static final String ISPC_DATA_START_CATEGORY6 = "!6";
    /** - ISPC data's start size */
    private static final int ISPC_DATA_START_SIZE = 2;
    /** - ISCP data's end character */
    private static final String ISPC_DATA_END_CHAR = "\r\n";
    /** - ISCP data's end size */
    private static final int ISPC_DATA_END_SIZE = 2;

    /* === Volume level ===================================================== */
    public static final String ECON_CMD_MVL = "MVL";
    /**
     * The _Z2, _Z3 and _Z4 codes in each group are what the zone helpers send for ZONE_2, ZONE_3
     * and ZONE_4; the unsuffixed code serves the main zone and any unknown zone.
     */
    public static final String ECON_CMD_MVL_Z2 = "ZVL";
    public static final String ECON_CMD_MVL_Z3 = "VL3";
    public static final String ECON_CMD_MVL_Z4 = "VL4";

    /* === Mute ============================================================= */
    public static final String ECON_CMD_AMT = "AMT";
    public static final String ECON_CMD_AMT_Z2 = "ZMT";
    public static final String ECON_CMD_AMT_Z3 = "MT3";
    public static final String ECON_CMD_AMT_Z4 = "MT4";

    /* === Power ============================================================ */
    public static final String ECON_CMD_PWR  = "PWR";
    public static final String ECON_CMD_PWR_Z2 = "ZPW";
    public static final String ECON_CMD_PWR_Z3 = "PW3";
    public static final String ECON_CMD_PWR_Z4 = "PW4";

    /* === Selector ========================================================= */
    public static final String ECON_CMD_SLI = "SLI";
    public static final String ECON_CMD_SLI_Z2 = "SLZ";
    public static final String ECON_CMD_SLI_Z3 = "SL3";
    public static final String ECON_CMD_SLI_Z4 = "SL4";

    /* === Listening mode =================================================== */
    public static final String ECON_CMD_LMD = "LMD";

    /* === Tone ============================================================= */
    public static final String ECON_CMD_TFR = "TFR";
    /** tone level range */
    private static final int TONE_MIN = -10;
    /**
     * Both tone helpers clamp into TONE_MIN..TONE_MAX before formatting, so the magnitude sent is
     * at most 10 and always fits one hex digit, with 10 written as A.
     */
    private static final int TONE_MAX = 10;

    /* === SWL ============================================================== */
    public static final String ECON_CMD_SWL = "SWL";
    /** subwoofer level range */
    private static final int SWL_MIN = -15;
    /**
     * makePacketSWL_Set clamps into SWL_MIN..SWL_MAX, so the magnitude sent is at most F (15)
     * below zero and C (12) above it.
     */
    private static final int SWL_MAX = 12;

    /* === CTL ============================================================== */
    public static final String ECON_CMD_CTL = "CTL";
    /** center level range */
    private static final int CTL_MIN = -12;
    /**
     * makePacketCTL_Set clamps into CTL_MIN..CTL_MAX, so either sign carries a magnitude of at
     * most C (12).
     */
    private static final int CTL_MAX = 12;

    /* === OSD ============================================================== */
    public static final String ECON_CMD_OSD = "OSD";

    /* === Tuning =========================================================== */
    public static final String ECON_CMD_TUN = "TUN";
    public static final String ECON_CMD_TUN_Z2 = "TUZ";
    public static final String ECON_CMD_TUN_Z3 = "TU3";
    public static final String ECON_CMD_TUN_Z4 = "TU4";

    /* === Preset =========================================================== */
    public static final String ECON_CMD_PRS = "PRS";  // preset
    public static final String ECON_CMD_PRS_Z2 = "PRZ";
    public static final String ECON_CMD_PRS_Z3 = "PR3";
    public static final String ECON_CMD_PRS_Z4 = "PR4";

    /* === Network control ================================================== */
    public static final String ECON_CMD_NTC = "NTC";  // network control
    public static final String ECON_CMD_NTC_Z2 = "NTZ";
    public static final String ECON_CMD_NTC_Z3 = "NT3";
    public static final String ECON_CMD_NTC_Z4 = "NT4";

    /* === Play contorl ===================================================== */
    public static final String ECON_CMD_NAT = "NAT";  // artist name
    public static final String ECON_CMD_NAL = "NAL";  // album name
    public static final String ECON_CMD_NTI = "NTI";  // title
    public static final String ECON_CMD_NTM = "NTM";  // time info.
    public static final String ECON_CMD_NTR = "NTR";  // track info.
    public static final String ECON_CMD_NST = "NST";  // play status

    /* === NLS / NLA ======================================================== */
    public static final String ECON_CMD_NLS = "NLS";
    public static final String ECON_CMD_NLT = "NLT";
    public static final String ECON_CMD_NLA = "NLA";

    /* === net browse ======================================================* */
    public static final String ECON_CMD_NRI = "NRI";  // screen info.

    /* === keybord input ==================================================== */
    public static final String ECON_CMD_NKY = "NKY";  // keybord input

    /* === service version ================================================== */
    public static final String ECON_CMD_NSV = "NSV";

    /* === IFA ============================================================== */
    public static final String ECON_CMD_IFA = "IFA";

    /* === IFV ============================================================== */
    public static final String ECON_CMD_IFV = "IFV";

    /* === PMB ============================================================== */
    public static final String ECON_CMD_PMB = "PMB";

    /* === NPU ============================================================== */
    public static final String ECON_CMD_NPU = "NPU";

    /* === CFS ============================================================== */
    public static final String ECON_CMD_CFS = "CFS";

    /* === CAP ============================================================== */
    public static final String ECON_CMD_CAP = "CAP";

    /* === CCD ============================================================== */
    public static final String ECON_CMD_CCD = "CCD";

    /* === DST ============================================================== */
    public static final String ECON_CMD_DST = "DST";

    /* === CTS ============================================================== */
    public static final String ECON_CMD_CTS = "CTS";

    /* === CTM ============================================================== */
    public static final String ECON_CMD_CTM = "CTM";

    /* === SCE ============================================================== */
    public static final String ECON_CMD_SCE = "SCE";

    /* === NMS ============================================================== */
    public static final String ECON_CMD_NMS = "NMS";

    /* === NTS ============================================================== */
    public static final String ECON_CMD_NTS = "NTS";

    /* === DSN ============================================================== */
    public static final String ECON_CMD_DSN = "DSN";

    /* === CDV ============================================================== */
    public static final String ECON_CMD_CDV = "CDV";

    /* === CEC ============================================================== */
    public static final String ECON_CMD_CEC = "CEC";

    /* === CTV ============================================================== */
    public static final String ECON_CMD_CTV = "CTV";

    /* === sUP ============================================================== */
    public static final String ECON_CMD_SUP = "sUP-";

    /* === OTM ============================================================== */
    public static final String ECON_CMD_OTM = "OTM";

    /* === kXB ============================================================== */
    public static final String ECON_CMD_KW_EXBASS = "kXB";

    /* === kK2 ============================================================== */
    public static final String ECON_CMD_KW_K2 = "kK2";

    /* === NJA ============================================================== */
    public static final String ECON_CMD_NJA = "NJA";

    /* === DIR ============================================================== */
    public static final String ECON_CMD_DIR = "DIR";

    /* === NTP ============================================================== */
    public static final String ECON_CMD_NTP = "NTP";

    /* === sHD ============================================================== */
    public static final String ECON_CMD_SHD = "sHD";

    /* === sHDC ============================================================== */
    public static final String ECON_CMD_SHDC = "sHDC";

    /* === sHDCCT ============================================================== */
    public static final String ECON_CMD_SHDCCT = "sHDCCT";


    /* ======================================================================= */
    /* definitions */
    /* ======================================================================= */
    /* === Zone max ========================================================= */
    public static final int MAX_ZONE = 4;

    /* === Zone ============================================================= */
    public static final int ZONE_MAIN = 1;
    /**
     * Zone ids taken by every *2Zone helper; each selects that zone's command code, and a value
     * outside 1..4 is sent with the main-zone code rather than rejected.
     */
    public static final int ZONE_2 = 2;
    public static final int ZONE_3 = 3;
    public static final int ZONE_4 = 4;

    /* === Network control code ============================================= */
    public static final int ECON_MSG_NTC_PLAY = 0;
    /**
     * Codes 0..18 taken by makePacketNTC_2Zone, which turns each one into a keyword data string
     * such as PLAY, TRUP or F2.
     */
    public static final int ECON_MSG_NTC_STOP = 1;
    public static final int ECON_MSG_NTC_PAUSE = 2;
    public static final int ECON_MSG_NTC_TRUP = 3;
    public static final int ECON_MSG_NTC_TRDN = 4;
    public static final int ECON_MSG_NTC_REPEAT = 5;
    public static final int ECON_MSG_NTC_RANDOM = 6;
    public static final int ECON_MSG_NTC_DISPLAY = 7;
    public static final int ECON_MSG_NTC_RIGHT = 8;
    public static final int ECON_MSG_NTC_LEFT = 9;
    public static final int ECON_MSG_NTC_UP = 10;
    public static final int ECON_MSG_NTC_DOWN = 11;
    public static final int ECON_MSG_NTC_SELECT = 12;
    public static final int ECON_MSG_NTC_RETURN = 13;
    public static final int ECON_MSG_NTC_TOP = 14;
    public static final int ECON_MSG_NTC_LIST = 15;
    public static final int ECON_MSG_NTC_MENU = 16;
    public static final int ECON_MSG_NTC_F1 = 17;
    public static final int ECON_MSG_NTC_F2 = 18;

    /* === string definition for ISCP protocol =============================== */
    public static final String ECON_MSG_QSTN = "QSTN";
    public static final String ECON_MSG_NA = "N/A";
    public static final String ECON_MSG_ENA = "ENA";

    /**
     * Keyword data strings: the OSD helpers send them as OSD data, and UP and DOWN are also sent
     * with the volume and preset commands.
     */
    public static final String ECON_MSG_UP = "UP";
    public static final String ECON_MSG_DOWN = "DOWN";
    public static final String ECON_MSG_RIGHT = "RIGHT";
    public static final String ECON_MSG_LEFT = "LEFT";
    public static final String ECON_MSG_ENTER = "ENTER";
    public static final String ECON_MSG_MENU = "MENU";
    public static final String ECON_MSG_HOME = "HOME";
    public static final String ECON_MSG_EXIT = "EXIT";
    public static final String ECON_MSG_QSETUP = "QUICK";

    /* === Selector ========================================================= */
    public static final int ECON_MSG_SLI_BD_DVD = 0x10;
    /**
     * Selector ids passed as sid to makePacketSelector2Zone, which sends each as two uppercase hex
     * digits, for example ECON_MSG_SLI_GAME 0x02 as 02 and ECON_MSG_SLI_NET 0x2B as 2B.
     */
    public static final int ECON_MSG_SLI_VCR_DVR = 0x00;
    public static final int ECON_MSG_SLI_CBL_SAT = 0x01;
    public static final int ECON_MSG_SLI_GAME = 0x02;
    public static final int ECON_MSG_SLI_GAME2 = 0x04;
    public static final int ECON_MSG_SLI_AUX = 0x03;
    public static final int ECON_MSG_SLI_PC = 0x05;
    public static final int ECON_MSG_SLI_TV_TAPE = 0x20;
    public static final int ECON_MSG_SLI_TV_CD = 0x23;
    public static final int ECON_MSG_SLI_PHONO = 0x22;

    public static final int ECON_MSG_SLI_AM = 0x25;
    public static final int ECON_MSG_SLI_TUNER = 0x26;
    public static final int ECON_MSG_SLI_DLNA = 0x27;
    public static final int ECON_MSG_SLI_iRADIO = 0x28;
    public static final int ECON_MSG_SLI_NET = 0x2B;
    public static final int ECON_MSG_SLI_USB = 0x2C;
    public static final int ECON_MSG_SLI_USB_REAR = 0x2A;
    public static final int ECON_MSG_SLI_USB_FRONT = 0x29;
    public static final int ECON_MSG_SLI_SIRIUS = 0x32;
    public static final int ECON_MSG_SLI_DAB = 0x33;
    public static final int ECON_MSG_SLI_FM = 0x24;
    public static final int ECON_MSG_SLI_BLUETOOTH = 0x2E;
    public static final int ECON_MSG_SLI_AIRPLAY = 0x2D;



    public static final int ECON_MSG_SLI_PORT = 0x40;
    public static final int ECON_MSG_SLI_LINE_1 = 0x41;
    public static final int ECON_MSG_SLI_LINE_2 = 0x42;

    public static final int ECON_MSG_SLI_OPT = 0x44;
    public static final int ECON_MSG_SLI_COAX = 0x45;

    /** setup[selector for source] */
    public static final int ECON_MSG_SLI_SOURCE = 0x80;

    /* === list mode ======================================================== */
    public static final int ECON_LIST_MODE_LINE = 0;
    /**
     * Any mode other than ECON_LIST_MODE_LINE is treated as index mode by makePacketPlayListSelect
     * and makePacketNLA.
     */
    public static final int ECON_LIST_MODE_INDEX = 1;

    public static final int ECON_GET_LIST_MODE = 0;
    public static final int ECON_SELECT_LIST_MODE = 1;

    /* === CEC area ========================================================= */
    public static final int ISPC_DATA_AREA_CEC_US = 0x01;
    /**
     * Region codes passed as senseCode to the four color-button helpers, which choose the letter
     * sent for each button by region.
     */
    public static final int ISPC_DATA_AREA_CEC_EU = 0x02;
    public static final int ISPC_DATA_AREA_CEC_JP = 0x03;


    /** control target: HDMI device */
    public static final int ISPC_DATA_CONTROL_MEDIA_HDMI = 1;
    /** control target: TV */
    public static final int ISPC_DATA_CONTROL_MEDIA_TV = 2;

    /* ---------------------------------------------------------------
     *
     * definition
     */
    // current packet category
    private static int sISCPDataCategory = ISPC_DATA_CATEGORY1;

    /**
     * Lock taken only inside parseISCPMsg, so two parses of the same buffer do not interleave
     * their position moves; building packets and changing the category do not take it.
     */
    private static final Object sSyncRoot = new Object();

    /* ---------------------------------------------------------------
     *
     * constructor
     */
    private ISCPFactory() {
        // The constructor is private, so no instances are created from outside and every member is
        // used statically.
        super();
    }

    /**
     * parse ISCP message to command & ISCP data
     *
     * @param buf
     * @return ISCPPacketInfo object if OK or null.
     */
    public static final ISCPPacketInfo parseISCPMsg(ByteBuffer buf) {
        // Stays null unless the tag reads ISCP, so a null return covers a null buffer, fewer than
        // 21 bytes, a wrong tag and a bad data size alike.
        ISCPPacketInfo result = null;

        String top = null;
        int dataSize = 0;

        // 21 bytes is the smallest packet holding the 16-byte header, the two-byte start marker
        // and a three-byte command; the test uses limit, so the packet must begin at index 0 with
        // limit set to its end.
        if (buf != null && 21 <= buf.limit()) {
            synchronized(sSyncRoot) {
                // header check - 16bytes
                buf.position(0);
                byte[] tmp = new byte[4];
                buf.get(tmp, 0, 4);
                // Decoded with the platform default charset and compared ignoring case, so a
                // lowercase iscp tag also passes.
                top = new String(tmp);
                if (ISPC_HEADER_TOP.equalsIgnoreCase(top) == true) {
                    //get data-size [data size]: indicate "data size" in bytes
                    result = new ISCPPacketInfo();

                    // data-size
                    dataSize = buf.getInt(8);
                    // The data size is read from offset 8, skipping the header-size field at
                    // offset 4, in the buffer's byte order. It counts marker, command, body and
                    // terminator, so subtracting the five marker and command bytes gives the body
                    // length, which must fit after offset 21. Example: a 25-byte PWR reply with
                    // data 01 CR LF has size 9, body 4, and 25 - 21 = 4 passes.
                    if (dataSize < 5 || (buf.limit() - 21) < (dataSize - 5)) {
                        Logger.v(CLS_NM, "???? SIZE="+dataSize);
                        return null;
                    }
                    result.setDataSize(dataSize);

                    // data command  - 3bytes
                    buf.position(18);
                    // The command is always taken as exactly three bytes at offsets 18 to 20; a
                    // longer code such as sHDC would leave its extra characters at the front of
                    // the data string.
                    byte[] dataCmd = new byte[3];
                    buf.get(dataCmd, 0, 3);
                    String cmdStr = new String(dataCmd);
                    result.setCommand(cmdStr);

                    // data body
                    byte[] dataBody = new byte[dataSize - 5];
                    // Copies dataSize - 5 bytes starting at offset 21; the size check above
                    // ensures they are all inside the limit.
                    buf.get(dataBody, 0, dataSize - 5);

                    // data string ends at EOF (0x1A)
                    int role_end = 0;
                    for (int i = 0; i < (dataSize - 5); i++) {
                        if (0x1A == dataBody[i]) {
                            role_end = i;
                            break;
                        }else {
                            role_end++;
                        }
                    }

                    try {
                        // Only the bytes before the 0x1A terminator are decoded, as UTF-8; if the
                        // charset lookup throws, the data string stays unset and the object is
                        // still returned with its size and command.
                        String dataStr = new String(dataBody, 0, role_end, "UTF-8");
                        result.setDataString(dataStr);
                    } catch(UnsupportedEncodingException ex) {
                        Logger.w(CLS_NM, ex);
                    }
                }else {
                    // A wrong tag is only logged and result stays null.
                    Logger.v(CLS_NM, "???? TOP="+top);
                }
            }
        }
        return result;
    }

    /**
     * set iscp packet' category
     *
     * @param categoryNo
     */
    public static final void setISCPPacketCategory(int categoryNo) {
        // The value is static and not guarded by sSyncRoot, so it applies to every later
        // makeISCPPacket call from any thread; only ISPC_DATA_CATEGORY6 changes the marker, and
        // every other value yields !1.
        sISCPDataCategory = categoryNo;
    }

    /**
     * @return
     */
    private static final int getISCPPacketCategory() {
        // Read once per built packet, when its start marker is written.
        return sISCPDataCategory;
    }

    /**
     * make ISCP Packets
     * @param command
     * @param data
     * @return
     */
    public static final ByteBuffer makeISCPPacket(String command, String data) {
        // US-ASCII suits the fixed keywords and hex digits the helpers send; any non-ASCII
        // character in data would be replaced by the charset's substitute byte when encoded.
        return makeISCPPacket(command, data, "US-ASCII");
    }

    /**
     * make ISCP Packets
     * @param command
     * @param data
     * @param encode
     * @return
     */
    public static final ByteBuffer makeISCPPacket(String command, String data, String encode) {
        // data_size is the value written into the header: start marker plus command plus encoded
        // data plus CR LF. Example: PWR with 01 gives 2 + 3 + 2 + 2 = 9, and the buffer holds 9 +
        // 16 = 25 bytes.
        int data_size = 0;
        byte[] data_bytes = null;
        try {
            data_bytes = data.getBytes(encode);
            // The command is measured in chars but written with the platform charset, so the two
            // agree only for single-byte command text such as the ECON_CMD_ codes; the data is
            // measured after encoding, so multibyte keyboard text is sized correctly.
            data_size = (ISPC_DATA_START_SIZE + command.length())
                        + data_bytes.length
                        + ISPC_DATA_END_SIZE;
        }catch(UnsupportedEncodingException ex) {
            Logger.w(CLS_NM, ex);
        }

        // Allocated to the exact packet size, so the puts below must write exactly the counted
        // bytes for the buffer to end full.
        ByteBuffer retBuf = ByteBuffer.allocate(data_size + ISPC_HEADER_SIZE);

        // make header
        retBuf.put(ISPC_HEADER_TOP.getBytes());
        // A fresh ByteBuffer is big-endian, so the header size 16 fills bytes 4 to 7 and the data
        // size bytes 8 to 11 most significant byte first; parseISCPMsg reads the data size back
        // from offset 8.
        retBuf.putInt(ISPC_HEADER_SIZE);
        retBuf.putInt(data_size);
        // The version byte and three reserved zero bytes bring the header to its 16 bytes before
        // any data is written.
        retBuf.put(ISPC_HEADER_VER);
        retBuf.put(ISPC_HEADER_RESERVED);
        retBuf.put(ISPC_HEADER_RESERVED);
        retBuf.put(ISPC_HEADER_RESERVED);

        // make data
        switch (getISCPPacketCategory()) {
        case ISPC_DATA_CATEGORY6 :
            retBuf.put(ISPC_DATA_START_CATEGORY6.getBytes());
            break;
        case ISPC_DATA_CATEGORY1 :
        default:
            retBuf.put(ISPC_DATA_START_CATEGORY1.getBytes());
            break;
        }
        retBuf.put(command.getBytes());
        retBuf.put(data_bytes);
        // The CR LF closes the data; parseISCPMsg keeps these bytes in the data string unless a
        // 0x1A byte precedes them.
        retBuf.put(ISPC_DATA_END_CHAR.getBytes());

        // 終了の準備–position が limit となり、mark が破棄
        retBuf.flip();

        // 読み取り専用ByteBuffer作成
        return retBuf.asReadOnlyBuffer();
    }

    /* === power standby ==================================================== */
    /**
     * makePacketPowerStanby2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketPowerStanby2Zone(int zone) {
        // Sends 00 with the zone's power code; ZONE_MAIN and any unknown zone both use PWR, so an
        // out-of-range zone acts on the main zone.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_PWR, "00");
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_PWR_Z2, "00");
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_PWR_Z3, "00");
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_PWR_Z4, "00");
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_PWR, "00");
            break;
        }

        return packet;
    }

    /**
     * makePacketPowerON2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketPowerON2Zone(int zone) {
        // Same zone mapping as the standby helper, with data 01 instead of 00.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_PWR, "01");
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_PWR_Z2, "01");
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_PWR_Z3, "01");
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_PWR_Z4, "01");
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_PWR, "01");
            break;
        }

        return packet;
    }

    /**
     * makePacketPowerQSTN2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketPowerQSTN2Zone(int zone) {
        // Sends ECON_MSG_QSTN as data with the zone's power code, using the same fallback to PWR.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_PWR, ECON_MSG_QSTN);
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_PWR_Z2, ECON_MSG_QSTN);
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_PWR_Z3, ECON_MSG_QSTN);
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_PWR_Z4, ECON_MSG_QSTN);
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_PWR, ECON_MSG_QSTN);
            break;
        }

        return packet;
    }

    /* === mute ============================================================= */
    /**
     * makePacketMuteOFF2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketMuteOFF2Zone(int zone) {
        // The mute helpers follow the power helpers with the AMT, ZMT, MT3 and MT4 codes: 00 here,
        // 01 in the ON helper and QSTN in the query helper.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_AMT, "00");
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_AMT_Z2, "00");
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_AMT_Z3, "00");
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_AMT_Z4, "00");
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_AMT, "00");
            break;
        }

        return packet;
    }

    /**
     * makePacketMuteON2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketMuteON2Zone(int zone) {
        // Unknown zones fall back to AMT, as in the other zone helpers.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_AMT, "01");
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_AMT_Z2, "01");
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_AMT_Z3, "01");
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_AMT_Z4, "01");
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_AMT, "01");
            break;
        }

        return packet;
    }

    /**
     * makePacketMuteQSTN2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketMuteQSTN2Zone(int zone) {
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_AMT, ECON_MSG_QSTN);
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_AMT_Z2, ECON_MSG_QSTN);
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_AMT_Z3, ECON_MSG_QSTN);
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_AMT_Z4, ECON_MSG_QSTN);
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_AMT, ECON_MSG_QSTN);
            break;
        }

        return packet;
    }

    /* === volume set ======================================================= */
    /**
     * @param vol
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketVolSet2Zone(int vol, int zone) {
        // The level is clamped to 0..100 and sent as two uppercase hex digits, so it never needs a
        // third digit.
        int set_vol = vol;

        if (set_vol < 0) set_vol = 0;
        if (set_vol > 100) set_vol = 100;
        // Example: 50 becomes 32, 100 becomes 64, 150 clamps to 100 and becomes 64, and -5 clamps
        // to 0 and becomes 00.
        String vol_str = String.format("%02X", set_vol);

        // Picks MVL, ZVL, VL3 or VL4 for zones 1 to 4; any other zone gets MVL.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_MVL, vol_str);
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_MVL_Z2, vol_str);
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_MVL_Z3, vol_str);
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_MVL_Z4, vol_str);
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_MVL, vol_str);
            break;
        }
        return packet;
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketVolUp() {
        // Takes no zone and always sends the main-zone MVL code, as do the other step helpers
        // below.
        return makeISCPPacket(ECON_CMD_MVL, ECON_MSG_UP);
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketVolDown() {
        return makeISCPPacket(ECON_CMD_MVL, ECON_MSG_DOWN);
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketVolUpDB() {
        // UP1 and DOWN1 are data strings separate from UP and DOWN and, like them, only reach the
        // main zone.
        return makeISCPPacket(ECON_CMD_MVL, "UP1");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketVolDwonDB() {
        return makeISCPPacket(ECON_CMD_MVL, "DOWN1");
    }

    /* === get configure ==================================================== */
    /**
     * makePacketVolQSTN2Zone
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketVolQSTN2Zone(int zone) {
        // Same MVL, ZVL, VL3, VL4 mapping as makePacketVolSet2Zone, with QSTN as data.
        ByteBuffer packet = null;
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_MVL, ECON_MSG_QSTN);
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_MVL_Z2, ECON_MSG_QSTN);
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_MVL_Z3, ECON_MSG_QSTN);
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_MVL_Z4, ECON_MSG_QSTN);
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_MVL, ECON_MSG_QSTN);
            break;
        }
        return packet;
    }

    /* === tone setting ===================================================== */
    /**
     * @param val
     * @return
     */
    public static final ByteBuffer makePacketToneBass(int val) {
        // Negative values clamp at TONE_MIN and go out as B- plus the magnitude in hex, positive
        // values clamp at TONE_MAX and go out as B+, and zero is B00, so the data is always three
        // characters. Example: -12 clamps to -10 and gives B-A; 3 gives B+3.
        String set_level = null;
        int out_value = val;
        if (out_value < 0) {
            // bass attenuate
            if (out_value < TONE_MIN) out_value = TONE_MIN;
            // Negating after the clamp leaves a value from 1 to 10, so %X always yields one digit.
            set_level = String.format("B-%X", (out_value * -1));
        }else if (out_value > 0) {
            if (out_value > TONE_MAX) out_value = TONE_MAX;
            set_level = String.format("B+%X", out_value);
        }else {
            // tone flat
            set_level = "B00";
        }
        return makeISCPPacket(ECON_CMD_TFR, set_level);
    }

    /**
     * @param val
     * @return
     */
    public static final ByteBuffer makePacketToneTreble(int val) {
        // Same scheme as the bass helper with a T prefix: 10 gives T+A, -4 gives T-4, 0 gives T00,
        // and -20 clamps to T-A.
        String set_level = null;
        int out_value = val;

        if (out_value < 0) {
            // treble attenuate
            if (out_value < TONE_MIN) out_value = TONE_MIN;
            set_level = String.format("T-%X", (out_value * -1));
        }else if (out_value > 0) {
            if (out_value > TONE_MAX) out_value = TONE_MAX;
            set_level = String.format("T+%X", out_value);
        }else {
            // tone flat
            set_level = "T00";
        }
        return makeISCPPacket(ECON_CMD_TFR, set_level);
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketToneBUP() {
        // The step commands carry no level: BUP, BDOWN, TUP and TDOWN are fixed TFR data strings.
        return makeISCPPacket(ECON_CMD_TFR, "BUP");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketToneBDOWN() {
        return makeISCPPacket(ECON_CMD_TFR, "BDOWN");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketToneTUP() {
        return makeISCPPacket(ECON_CMD_TFR, "TUP");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketToneTDOWN() {
        return makeISCPPacket(ECON_CMD_TFR, "TDOWN");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketToneQSTN() {
        return makeISCPPacket(ECON_CMD_TFR, ECON_MSG_QSTN);
    }

    /* === SWL ============================================================== */
    /**
     * @param val
     * @return
     */
    public static final ByteBuffer makePacketSWL_Set(int val) {
        // Uses SWL_MIN..SWL_MAX with no letter prefix: -20 clamps to -15 and gives -F, 12 gives
        // +C, 20 clamps to +C, and 0 gives 00, so the data is always two characters.
        String set_level = null;
        int out_value = val;
        if (out_value < 0) {
            // attenuate
            if (out_value < SWL_MIN) out_value = SWL_MIN;
            set_level = String.format("-%X", (out_value * -1));
        }else if (out_value > 0) {
            if (out_value > SWL_MAX) out_value = SWL_MAX;
            set_level = String.format("+%X", out_value);
        }else {
            // level 0
            set_level = "00";
        }
        return makeISCPPacket(ECON_CMD_SWL, set_level);
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketSWL_UP() {
        // Step helpers send the fixed words UP and DOWN with SWL, independent of the clamp range.
        return makeISCPPacket(ECON_CMD_SWL, "UP");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketSWL_DOWN() {
        return makeISCPPacket(ECON_CMD_SWL, "DOWN");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketSWL_QSTN() {
        return makeISCPPacket(ECON_CMD_SWL, ECON_MSG_QSTN);
    }

    /* === CTL ========================================================= */
    /**
     * @param val
     * @return
     */
    public static final ByteBuffer makePacketCTL_Set(int val) {
        // Same format as the subwoofer level but bounded by CTL_MIN..CTL_MAX: -12 gives -C, 5
        // gives +5, -30 clamps to -C, and 0 gives 00.
        String set_level = null;
        int out_value = val;
        if (out_value < 0) {
            // attenuate
            if (out_value < CTL_MIN) out_value = CTL_MIN;
            set_level = String.format("-%X", (out_value * -1));
        }else if (out_value > 0) {
            if (out_value > CTL_MAX) out_value = CTL_MAX;
            set_level = String.format("+%X", out_value);
        }else {
            // level 0
            set_level = "00";
        }
        return makeISCPPacket(ECON_CMD_CTL, set_level);
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketCTL_UP() {
        // Step helpers send the fixed words UP and DOWN with CTL.
        return makeISCPPacket(ECON_CMD_CTL, "UP");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketCTL_DOWN() {
        return makeISCPPacket(ECON_CMD_CTL, "DOWN");
    }

    /**
     * @return
     */
    public static final ByteBuffer makePacketCTL_QSTN() {
        return makeISCPPacket(ECON_CMD_CTL, ECON_MSG_QSTN);
    }

    /* === OSD =============================================================*/
    /**
     * makePacketOSD_MENU
     * @return
     */
    public static final ByteBuffer makePacketOSD_MENU() {
        // Each OSD helper sends one keyword constant as OSD data; note that ECON_MSG_QSETUP holds
        // QUICK, so the quick-setup helper sends QUICK.
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_MENU);
    }

    /**
     * makePacketOSD_QSETUP
     * @return
     */
    public static final ByteBuffer makePacketOSD_QSETUP() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_QSETUP);
    }

    /**
     * makePacketOSD_UP
     * @return
     */
    public static final ByteBuffer makePacketOSD_UP() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_UP);
    }

    /**
     * makePacketOSD_DOWN
     * @return
     */
    public static final ByteBuffer makePacketOSD_DOWN() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_DOWN);
    }

    /**
     * makePacketOSD_RIGHT
     * @return
     */
    public static final ByteBuffer makePacketOSD_RIGHT() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_RIGHT);
    }

    /**
     * makePacketOSD_LEFT
     * @return
     */
    public static final ByteBuffer makePacketOSD_LEFT() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_LEFT);
    }

    /**
     * makePacketOSD_ENTER
     * @return
     */
    public static final ByteBuffer makePacketOSD_ENTER() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_ENTER);
    }

    /**
     * makePacketOSD_EXIT
     * @return
     */
    public static final ByteBuffer makePacketOSD_EXIT() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_EXIT);
    }

    /**
     * makePacketOSD_HOME
     * @return
     */
    public static final ByteBuffer makePacketOSD_HOME() {
        return makeISCPPacket(ECON_CMD_OSD, ECON_MSG_HOME);
    }

    /* === IFA =============================================================*/
    /**
     * makePacketIFAQSTN
     * @return
     */
    public static final ByteBuffer makePacketIFAQSTN() {
        // Sends QSTN with IFA; makePacketIFVQSTN does the same with IFV.
        return makeISCPPacket(ECON_CMD_IFA, ECON_MSG_QSTN);
    }

    /* === IFV =============================================================*/
    /**
     * makePacketIFVQSTN
     * @return
     */
    public static final ByteBuffer makePacketIFVQSTN() {
        return makeISCPPacket(ECON_CMD_IFV, ECON_MSG_QSTN);
    }

    /* === selector ========================================================= */
    /**
     * @param sid
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketSelector2Zone(int sid, int zone) {
        // sid is not range-checked; %02X pads to two uppercase hex digits, so 0x2B gives 2B and
        // ECON_MSG_SLI_SOURCE 0x80 gives 80, while a value above 0xFF gives three or more digits.
        String sel_str = String.format("%02X", sid);
        ByteBuffer packet = null;

        // Picks SLI, SLZ, SL3 or SL4 for zones 1 to 4; any other zone gets SLI.
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_SLI, sel_str);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_SLI_Z2, sel_str);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_SLI_Z3, sel_str);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_SLI_Z4, sel_str);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_SLI, sel_str);
                break;
        }

        return packet;
    }

    /**
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketSelectorQSTN2Zone(int zone) {
        // Same SLI, SLZ, SL3, SL4 mapping with QSTN as data.
        ByteBuffer packet = null;
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_SLI, ECON_MSG_QSTN);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_SLI_Z2, ECON_MSG_QSTN);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_SLI_Z3, ECON_MSG_QSTN);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_SLI_Z4, ECON_MSG_QSTN);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_SLI, ECON_MSG_QSTN);
                break;
        }

        return packet;
    }

    /* === listening mode =================================================== */
    /**
     * makePacketListeningModeSTEREO
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeSTEREO() {
        // The listening-mode helpers send fixed LMD data: the codes 00, 01, 04 and 11, or the
        // words MOVIE, MUSIC and GAME.
        return makeISCPPacket(ECON_CMD_LMD, "00");
    }

    /**
     * makePacketListeningModeDIRECT
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeDIRECT() {
        return makeISCPPacket(ECON_CMD_LMD, "01");
    }

    /**
     * makePacketListeningModeTHX
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeTHX() {
        return makeISCPPacket(ECON_CMD_LMD, "04");
    }

    /**
     * makePacketListeningModePURE_AUDIO
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModePURE_AUDIO() {
        return makeISCPPacket(ECON_CMD_LMD, "11");
    }

    /**
     * makePacketListeningModeMOVIE
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeMOVIE() {
        return makeISCPPacket(ECON_CMD_LMD, "MOVIE");
    }

    /**
     * makePacketListeningModeMUSIC
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeMUSIC() {
        return makeISCPPacket(ECON_CMD_LMD, "MUSIC");
    }

    /**
     * makePacketListeningModeGAME
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeGAME() {
        return makeISCPPacket(ECON_CMD_LMD, "GAME");
    }

    /**
     * makePacketListeningModeQSTN
     *
     * @return
     */
    public static final ByteBuffer makePacketListeningModeQSTN() {
        return makeISCPPacket(ECON_CMD_LMD, ECON_MSG_QSTN);
    }

    /* === FM/AM Tuning Frequency =========================================== */
    /**
     * makePacketTuningQSTN
     *
     * @return
     */
    public static final ByteBuffer makePacketTuningQSTN() {
        // Main zone only; makePacketTuningQSTN2Zone builds the same packet for ZONE_MAIN and for
        // unknown zones.
        return makeISCPPacket(ECON_CMD_TUN, ECON_MSG_QSTN);
    }

    /**
     * makePacketTuningQSTN2Zone
     *
     * @return
     */
    public static final ByteBuffer makePacketTuningQSTN2Zone(int zone) {
        // Picks TUN, TUZ, TU3 or TU4 with QSTN data.
        ByteBuffer packet = null;
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_TUN, ECON_MSG_QSTN);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_TUN_Z2, ECON_MSG_QSTN);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_TUN_Z3, ECON_MSG_QSTN);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_TUN_Z4, ECON_MSG_QSTN);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_TUN, ECON_MSG_QSTN);
                break;
        }
        return packet;
    }


    /**
     * makePacketTuningFREQ
     *
     * @return
     */
    public static final ByteBuffer makePacketTuningFREQ(String freq) {
        // freq is sent exactly as given, with no formatting or range check, encoded as US-ASCII.
        return makeISCPPacket(ECON_CMD_TUN, freq);
    }

    /* === preset control [tuner] =========================================== */
    /**
     * makePacketPresetUP2Zone
     *
     * @return
     */
    public static final ByteBuffer makePacketPresetUP2Zone(int zone) {
        // Picks PRS, PRZ, PR3 or PR4 with UP data; unknown zones use PRS.
        ByteBuffer packet = null;
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_UP);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_PRS_Z2, ECON_MSG_UP);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_PRS_Z3, ECON_MSG_UP);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_PRS_Z4, ECON_MSG_UP);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_UP);
                break;
        }
        return packet;
    }

    /**
     * makePacketPresetDOWN2Zone
     *
     * @return
     */
    public static final ByteBuffer makePacketPresetDOWN2Zone(int zone) {
        // Same mapping as the UP helper, with DOWN data.
        ByteBuffer packet = null;
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_DOWN);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_PRS_Z2, ECON_MSG_DOWN);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_PRS_Z3, ECON_MSG_DOWN);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_PRS_Z4, ECON_MSG_DOWN);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_DOWN);
                break;
        }
        return packet;
    }

    /**
     * makePacketPresetQSTN2Zone
     *
     * @return
     */
    public static final ByteBuffer makePacketPresetQSTN2Zone(int zone) {
        // Same mapping with QSTN data.
        ByteBuffer packet = null;
        switch(zone) {
            case ZONE_MAIN:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_QSTN);
                break;
            case ZONE_2:
                packet = makeISCPPacket(ECON_CMD_PRS_Z2, ECON_MSG_QSTN);
                break;
            case ZONE_3:
                packet = makeISCPPacket(ECON_CMD_PRS_Z3, ECON_MSG_QSTN);
                break;
            case ZONE_4:
                packet = makeISCPPacket(ECON_CMD_PRS_Z4, ECON_MSG_QSTN);
                break;
            default:
                packet = makeISCPPacket(ECON_CMD_PRS, ECON_MSG_QSTN);
                break;
        }
        return packet;
    }

    /* === NTC : network control ================================== */
    /**
     * @param cmd_type
     * @param zone
     * @return
     */
    public static final ByteBuffer makePacketNTC_2Zone(int cmd_type, int zone) {
        // Maps each of the 19 codes 0..18 to its keyword, for example ECON_MSG_NTC_TRUP 3 to TRUP
        // and ECON_MSG_NTC_F2 18 to F2; the keyword then goes out with the zone's network-control
        // code.
        String data = null;
        switch(cmd_type) {
        case ECON_MSG_NTC_PLAY:
            data = "PLAY";
            break;
        case ECON_MSG_NTC_STOP:
            data = "STOP";
            break;
        case ECON_MSG_NTC_PAUSE:
            data = "PAUSE";
            break;
        case ECON_MSG_NTC_TRUP:
            data = "TRUP";
            break;
        case ECON_MSG_NTC_TRDN:
            data = "TRDN";
            break;
        case ECON_MSG_NTC_REPEAT:
            data = "REPEAT";
            break;
        case ECON_MSG_NTC_RANDOM:
            data = "RANDOM";
            break;
        case ECON_MSG_NTC_DISPLAY:
            data = "DISPLAY";
            break;
        case ECON_MSG_NTC_RIGHT:
            data = "RIGHT";
            break;
        case ECON_MSG_NTC_LEFT:
            data = "LEFT";
            break;
        case ECON_MSG_NTC_UP:
            data = "UP";
            break;
        case ECON_MSG_NTC_DOWN:
            data = "DOWN";
            break;
        case ECON_MSG_NTC_SELECT:
            data = "SELECT";
            break;
        case ECON_MSG_NTC_RETURN:
            data = "RETURN";
            break;
        case ECON_MSG_NTC_TOP:
            data = "TOP";
            break;
        case ECON_MSG_NTC_LIST:
            data = "LIST";
            break;
        case ECON_MSG_NTC_MENU:
            data = "MENU";
            break;
        case ECON_MSG_NTC_F1:
            data = "F1";
            break;
        case ECON_MSG_NTC_F2:
            data = "F2";
            break;
        default:
            break;
        }

        ByteBuffer packet = null;
        // Picks NTC, NTZ, NT3 or NT4 for zones 1 to 4; any other zone gets NTC.
        switch(zone) {
        case ZONE_MAIN:
            packet = makeISCPPacket(ECON_CMD_NTC, data);
            break;
        case ZONE_2:
            packet = makeISCPPacket(ECON_CMD_NTC_Z2, data);
            break;
        case ZONE_3:
            packet = makeISCPPacket(ECON_CMD_NTC_Z3, data);
            break;
        case ZONE_4:
            packet = makeISCPPacket(ECON_CMD_NTC_Z4, data);
            break;
        default:
            packet = makeISCPPacket(ECON_CMD_NTC, data);
            break;
        }
        return packet;
    }

    /* === play control ===================================================== */
    /**
     * makePacketArtistQSTN
     * @return
     */
    public static final ByteBuffer makePacketArtistQSTN() {
        // The metadata helpers take no zone and each sends QSTN with its own command, from NAT
        // through NST.
        return makeISCPPacket(ECON_CMD_NAT, ECON_MSG_QSTN);
    }

    /**
     * makePacketAlbumNameQSTN
     * @return
     */
    public static final ByteBuffer makePacketAlbumNameQSTN() {
        return makeISCPPacket(ECON_CMD_NAL, ECON_MSG_QSTN);
    }

    /**
     * makePacketTitleQSTN
     * @return
     */
    public static final ByteBuffer makePacketTitleQSTN() {
        return makeISCPPacket(ECON_CMD_NTI, ECON_MSG_QSTN);
    }

    /**
     * makePacketTimeInfoQSTN
     * @return
     */
    public static final ByteBuffer makePacketTimeInfoQSTN() {
        return makeISCPPacket(ECON_CMD_NTM, ECON_MSG_QSTN);
    }

    /**
     * makePacketTrackInfoQSTN
     * @return
     */
    public static final ByteBuffer makePacketTrackInfoQSTN() {
        return makeISCPPacket(ECON_CMD_NTR, ECON_MSG_QSTN);
    }

    /**
     * makePacketPlayStatusQSTN
     * @return
     */
    public static final ByteBuffer makePacketPlayStatusQSTN() {
        return makeISCPPacket(ECON_CMD_NST, ECON_MSG_QSTN);
    }

    /**
     * makePacketPlayListSelect
     * @param mode
     * @param ix
     * @return
     */
    public static final ByteBuffer makePacketPlayListSelect(int mode, int ix) {
        // Stays null, and no packet is built, when the index is out of range for the chosen mode.
        ByteBuffer retVal = null;
        int index = ix;

        String data = null;
        // Index mode accepts 1..99999 and zero-pads to five decimal digits, so 42 gives I00042;
        // line mode accepts 0..9 as a single digit, so 3 gives L3.
        if (mode != ECON_LIST_MODE_LINE) {
            // 指定項目が一覧表示されるようにする
            if ( (index < 1) || (99999 < index) ) {
                return retVal;
            }
            data = "I" + String.format("%05d", index);
        }else {
            // 指定項目をリストトップ位置に移動する
            if ( (index < 0) || (9 < index) ) {
                return retVal;
            }
            data = "L" + index;
        }

        retVal = makeISCPPacket(ECON_CMD_NLS, data);
        return retVal;
    }

    /**
     * makePacketNLA
     * @param mode
     * @return
     */
    public static final ByteBuffer makePacketNLA(int mode, int sequence, int layer,
            int index_start, int index_end) {
        // Index mode sends I, the sequence as two hex digits, the start index as four and a fixed
        // ---- tail, ignoring layer and index_end: sequence 1 with start 16 gives I010010----.
        String data = null;
        if (mode != ECON_LIST_MODE_LINE) {
            data = "I" + String.format("%02X", sequence) + String.format("%04X", index_start) + "----";
        }else {
            // Line mode packs a four-digit sequence, two-digit layer and four-digit start and end,
            // all uppercase hex: sequence 1, layer 2, start 0, end 20 gives L00010200000014;
            // nothing is range-checked, so a larger value widens its field.
            data = "L" + String.format("%04X", sequence)
                   + String.format("%02X", layer)
                   + String.format("%04X", index_start)
                   + String.format("%04X", index_end);
        }
        return makeISCPPacket(ECON_CMD_NLA, data);
    }

    /* === keyboard input =================================================== */
    /**
     * makePacketKeyboard
     * @param keySet
     * @param encode
     * @return
     */
    public static final ByteBuffer makePacketKeyboard(
            String keySet, String encode) {
        // The only helper that passes a caller-chosen charset, so non-ASCII keyboard text keeps
        // its real bytes, and makeISCPPacket sizes the data after encoding.
        return makeISCPPacket(ECON_CMD_NKY, keySet, encode);
    }

    /**
     * makePacketNWService
     * @param nwMode
     * @return
     */
    public static final ByteBuffer makePacketNWService(String nwMode) {
        // nwMode is sent unchanged as US-ASCII data.
        return makeISCPPacket(ECON_CMD_NSV, nwMode);
    }

    /**
     * makePacketCAP
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCAP(String nxData) {
        // The CAP, CCD, DST, CTS, CTM, SCE, CDV and CTV helpers all pass the caller's string
        // through unchanged as US-ASCII data.
        return makeISCPPacket(ECON_CMD_CAP, nxData);
    }

    /**
     * makePacketCCD
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCCD(String nxData) {
        return makeISCPPacket(ECON_CMD_CCD, nxData);
    }

    /**
     * makePacketDST
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketDST(String nxData) {
        return makeISCPPacket(ECON_CMD_DST, nxData);
    }

    /**
     * makePacketCTS
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCTS(String nxData) {
        return makeISCPPacket(ECON_CMD_CTS, nxData);
    }

    /**
     * makePacketCTM
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCTM(String nxData) {
        return makeISCPPacket(ECON_CMD_CTM, nxData);
    }

    /**
     * makePacketSCE
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketSCE(String nxData) {
        return makeISCPPacket(ECON_CMD_SCE, nxData);
    }

    /**
     * makePacketNJA
     * @return
     */
    public static final ByteBuffer makePacketNJA() {
        // Sends ENA rather than QSTN with NJA.
        return makeISCPPacket(ECON_CMD_NJA, ECON_MSG_ENA);
    }

    /**
     * makePacketNMS
     * @return
     */
    public static final ByteBuffer makePacketNMS() {
        // The NMS, NTS and DSN helpers take no argument and send QSTN.
        return makeISCPPacket(ECON_CMD_NMS, ECON_MSG_QSTN);
    }

    /**
     * makePacketNTS
     * @return
     */
    public static final ByteBuffer makePacketNTS() {
        return makeISCPPacket(ECON_CMD_NTS, ECON_MSG_QSTN);
    }

    /**
     * makePacketDSN
     * @return
     */
    public static final ByteBuffer makePacketDSN() {
        return makeISCPPacket(ECON_CMD_DSN, ECON_MSG_QSTN);
    }

    /**
     * makePacketCDV
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCDV(String nxData) {
        return makeISCPPacket(ECON_CMD_CDV, nxData);
    }

    /**
     * makePacketCTV
     * @param nxData
     * @return
     */
    public static final ByteBuffer makePacketCTV(String nxData) {
        return makeISCPPacket(ECON_CMD_CTV, nxData);
    }

    /**
     * makePacketColorBtnRedSend
     *
     * @return
     */
    public static final ByteBuffer makePacketColorBtnRedSend(int senseCode, int media) {
        // ISPC_DATA_CONTROL_MEDIA_TV selects CTV; HDMI and any other value select CDV, so the
        // initial value and the HDMI branch give the same command.
        ByteBuffer packet = null;
        String cmd = ECON_CMD_CDV;
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI) {
            cmd = ECON_CMD_CDV;
        }else if (media == ISPC_DATA_CONTROL_MEDIA_TV) {
            cmd = ECON_CMD_CTV;
        }else {
            cmd = ECON_CMD_CDV;
        }
        // Red uses A for US and EU and B for JP; an unknown region gets the US letter, as in all
        // four color helpers.
        switch(senseCode) {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_EU:
            packet = makeISCPPacket(cmd, "A");
            break;
        case ISPC_DATA_AREA_CEC_JP:
            packet = makeISCPPacket(cmd, "B");
            break;
        default:
            packet = makeISCPPacket(cmd, "A");
            break;
        }

        return packet;
    }

    /**
     * makePacketColorBtnGreenSend
     *
     * @return
     */
    public static final ByteBuffer makePacketColorBtnGreenSend(int senseCode, int media) {
        // Same CDV or CTV choice as the red helper.
        ByteBuffer packet = null;
        String cmd = ECON_CMD_CDV;
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI) {
            cmd = ECON_CMD_CDV;
        }else if (media == ISPC_DATA_CONTROL_MEDIA_TV) {
            cmd = ECON_CMD_CTV;
        }else {
            cmd = ECON_CMD_CDV;
        }
        // Green uses B for US and EU and C for JP.
        switch(senseCode) {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_EU:
            packet = makeISCPPacket(cmd, "B");
            break;
        case ISPC_DATA_AREA_CEC_JP:
            packet = makeISCPPacket(cmd, "C");
            break;
        default:
            packet = makeISCPPacket(cmd, "B");
            break;
        }

        return packet;
    }

    /**
     * makePacketColorBtnBlueSend
     *
     * @return
     */
    public static final ByteBuffer makePacketColorBtnBlueSend(int senseCode, int media) {
        // Same CDV or CTV choice as the red helper.
        ByteBuffer packet = null;
        String cmd = ECON_CMD_CDV;
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI) {
            cmd = ECON_CMD_CDV;
        }else if (media == ISPC_DATA_CONTROL_MEDIA_TV) {
            cmd = ECON_CMD_CTV;
        }else {
            cmd = ECON_CMD_CDV;
        }
        // Blue uses C for US, D for EU and A for JP.
        switch(senseCode) {
        case ISPC_DATA_AREA_CEC_US:
            packet = makeISCPPacket(cmd, "C");
            break;
        case ISPC_DATA_AREA_CEC_EU:
            packet = makeISCPPacket(cmd, "D");
            break;
        case ISPC_DATA_AREA_CEC_JP:
            packet = makeISCPPacket(cmd, "A");
            break;
        default:
            packet = makeISCPPacket(cmd, "C");
            break;
        }

        return packet;
    }

    /**
     * makePacketColorBtnYellowSend
     *
     * @return
     */
    public static final ByteBuffer makePacketColorBtnYellowSend(int senseCode, int media) {
        // Same CDV or CTV choice as the red helper.
        ByteBuffer packet = null;
        String cmd = ECON_CMD_CDV;
        if (media == ISPC_DATA_CONTROL_MEDIA_HDMI) {
            cmd = ECON_CMD_CDV;
        }else if (media == ISPC_DATA_CONTROL_MEDIA_TV) {
            cmd = ECON_CMD_CTV;
        }else {
            cmd = ECON_CMD_CDV;
        }
        // Yellow uses D for US and JP and C for EU; across the four helpers each region gives the
        // four buttons four different letters from A to D.
        switch(senseCode) {
        case ISPC_DATA_AREA_CEC_US:
        case ISPC_DATA_AREA_CEC_JP:
            packet = makeISCPPacket(cmd, "D");
            break;
        case ISPC_DATA_AREA_CEC_EU:
            packet = makeISCPPacket(cmd, "C");
            break;
        default:
            packet = makeISCPPacket(cmd, "D");
            break;
        }

        return packet;
    }

    /**
     * makePacketCecModeQSTN
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeQSTN() {
        // Queries with the sHDC code but sets with sHDCCT, whose data is 001 for on and 000 for
        // off; makeISCPPacket sizes these longer codes from their real length.
        return makeISCPPacket(ECON_CMD_SHDC, ECON_MSG_QSTN);
    }

    /**
     * makePacketCecModeON
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeON() {
        return makeISCPPacket(ECON_CMD_SHDCCT, "001");
    }

    /**
     * makePacketCecModeOFF
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeOFF() {
        return makeISCPPacket(ECON_CMD_SHDCCT, "000");
    }

    /**
     * makePacketUpdateEnd
     *
     * @return
     */
    public static final ByteBuffer makePacketUpdateEnd() {
        // Under the default category the data section reads !1sUP-ED followed by CR LF, a 10-byte
        // data size.
        return makeISCPPacket(ECON_CMD_SUP, "ED");
    }

    /**
     * makePacketCecModeQSTN_2013
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeQSTN_2013() {
        // The _2013 helpers use the three-letter CEC code instead: QSTN to query, 01 for on, 00
        // for off.
        return makeISCPPacket(ECON_CMD_CEC, ECON_MSG_QSTN);
    }

    /**
     * makePacketCecModeON_2013
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeON_2013() {
        return makeISCPPacket(ECON_CMD_CEC, "01");
    }

    /**
     * makePacketCecModeOFF_2013
     *
     * @return
     */
    public static final ByteBuffer makePacketCecModeOFF_2013() {
        return makeISCPPacket(ECON_CMD_CEC, "00");
    }

    /**
     * makePacketUpdateEnd_2013
     *
     * @return
     */
    public static final ByteBuffer makePacketUpdateEnd_2013() {
        // Sends the CEC code with ECON_MSG_UP as data.
        return makeISCPPacket(ECON_CMD_CEC, ECON_MSG_UP);
    }

    /**
     * makePacketNetTop
     * @param payload
     * @return
     */
    public static final ByteBuffer makePacketNetTop(String payload) {
        // payload goes out unchanged as US-ASCII with the NTP code.
        return makeISCPPacket(ECON_CMD_NTP, payload);
    }

}
