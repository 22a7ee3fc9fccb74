/*
 * Keeps a table of devices reported to callback, with one entry per MAC address, and passes each
 * report on to a control point. The constructor creates a native scanner from the core service's
 * context, and rescan and dispose act on that handle. Each report adds an unseen MAC to the table,
 * bumps the sequence number, and gives the control point a UDN derived from the MAC plus a
 * descriptor location. IP lookups and table updates share the table's lock.
 */
package obmelio.iscp;

import android.text.format.Formatter;

import java.util.ArrayList;

import obmelio.upnp.CoreService;
import obmelio.upnp.CtrlPoint;

public class AutoScanner
{
    private final String TAG = "AutoScanner";

    /**
     * Native handle returned by NativeCreate. Zero marks it released, so dispose calls
     * NativeFinalize at most once.
     */
    private int mCtx;
    private ArrayList<AutoScannerResponse> mDevTable = new ArrayList<AutoScannerResponse>();
    /**
     * Counts table additions. It is volatile so getSequenceNumber can read it without the lock;
     * increments happen only inside callback's locks.
     */
    private volatile int mSequenceNumber = 0;
    private CtrlPoint mCtrlPoint;

    // Load the jni library
    static
    {
        System.loadLibrary("jniupnp");
    }
    private native int NativeCreate(int coreServiceCtx);
    private native void NativeFinalize(int ctx);
    private native void NativeRescan(int ctx);

    // Constructor
    public AutoScanner(CoreService cs, CtrlPoint cp){
        mCtx = NativeCreate(cs.getNativeContext());
        mCtrlPoint = cp;
    }

    /**
     * Releases the native handle here if dispose was never called explicitly.
     */
    @Override
    protected void finalize() throws Throwable{
        try {
            dispose();
        }finally {
            super.finalize();
        }
    }

    public void dispose()
    {
        if (mCtx != 0){
            NativeFinalize(mCtx);
            mCtx = 0;
        }
    }

    public AutoScannerResponse findDeviceByIp(int ip){
        String ipstr = Formatter.formatIpAddress(ip);
        return findDeviceByIp(ipstr);
    }

    public AutoScannerResponse findDeviceByIp(String ip){
        AutoScannerResponse asr = null;
        synchronized (mDevTable){
            for (AutoScannerResponse tmp: mDevTable){
                if (tmp.mIpStr.equals(ip)) {
                    asr = tmp;
                    break;
                }
            }
        }
        return asr;
    }

    /**
     * The caller must hold the mDevTable lock. Returns the first entry whose MAC string equals
     * mac, or null.
     */
    private AutoScannerResponse findDeviceByMacAddressUnlocked(String mac) {
        AutoScannerResponse asr = null;
        for (AutoScannerResponse tmp: mDevTable) {
            if (tmp.mMacAddress.equals(mac)) {
                asr = tmp;
                break;
            }
        }
        return asr;
    }

    public int getSequenceNumber(){
        return mSequenceNumber;
    }

    public synchronized void callback(String model, String dstination,
            int port, String mac, int ip)
    {
        synchronized(mDevTable) {
            String ipStr = Formatter.formatIpAddress(ip);

            // A MAC already in the table keeps its first entry unchanged, so a new IP is not
            // recorded, but the control point below is still notified on every report.
            AutoScannerResponse old = findDeviceByMacAddressUnlocked(mac);
            if (old == null) {
                AutoScannerResponse res = new AutoScannerResponse();
                res.mModel = model;
                res.mDestination = dstination;
                res.mPort = port;
                res.mMacAddress = mac;
                res.mIp = ip;
                res.mIpStr = ipStr;
                res.mIsEconSupported = true;

                mDevTable.add(res);
                mSequenceNumber++;
            }

            if (mCtrlPoint != null) {
                //notify to Ctrl Point
                String udn = mac2udn(mac);
                String location = getLocation(ipStr);
                mCtrlPoint.discoverDevice(udn, location);
            }
        }
    }

    public void rescan(){
        NativeRescan(mCtx);
    }

    private String mac2udn(String macStr)
    {
        String s = "";
        try {
            // Reads two hex characters per byte, e.g. "0A" gives 0*16+10 = 10. A MAC string
            // shorter than 12 characters throws an index error, caught below, which leaves the
            // empty string.
            byte[] data = macStr.getBytes();
            byte[] mac = new byte[6];
            byte[] sid = new byte[16];
            for (int i=0; i<6; i++) {
                mac[i] = (byte)(ascii2hex(data[i*2]) * 16 + ascii2hex(data[i*2+1]));
            }

            //UDN seed
            sid[4] = (byte)(mac[0] ^ mac[5]);
            sid[13] = (byte)(mac[2] ^ mac[1]);
            sid[1] = (byte)(mac[0] ^ mac[2]);
            sid[10] = (byte)(mac[5] ^ mac[3]);
            sid[2] = (byte)(mac[1] ^ mac[4]);
            sid[14] = (byte)(mac[1] ^ mac[5]);
            sid[11] = (byte)(mac[0] ^ mac[1]);
            sid[3] = (byte)(mac[5] ^ mac[3]);
            sid[15] = (byte)(mac[2] ^ mac[5]);
            sid[8] = (byte)(mac[3] ^ mac[4]);
            sid[7] = (byte)(mac[1] ^ mac[2]);
            sid[12] = (byte)(mac[5] ^ mac[0]);
            sid[0] = (byte)(mac[4] ^ mac[2]);
            sid[6] = (byte)(mac[3] ^ mac[5]);
            sid[9] = (byte)(mac[0] ^ mac[4]);
            sid[5] = (byte)(mac[4] ^ mac[1]);

            // Each of the 16 bytes is an XOR of two MAC bytes, printed as hex in 8-4-4-4-12
            // groups, so the same MAC always yields the same UDN.
            s = String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                sid[0], sid[1], sid[2], sid[3], sid[4], sid[5], sid[6], sid[7],
                sid[8], sid[9], sid[10], sid[11], sid[12], sid[13], sid[14], sid[15]);
        }catch(IndexOutOfBoundsException e){
        }
        return s;
    }

    /**
     * Maps one ASCII hex digit of either case to its value. Any other byte gives 0 rather than
     * failing.
     */
    private byte ascii2hex(byte d)
    {
        if (48 <= d && d <= 57) {
            return (byte)(d - 48);
        }
        else if (65 <= d && d <= 70) {
            return (byte)(d - 65 + 10);
        }
        else if (97 <= d && d <= 102) {
            return (byte)(d - 97 + 10);
        }
        return 0;
    }

    private String getLocation(String IP)
    {
        // Builds the descriptor location from the dotted IP string, with a fixed port and path.
        return String.format("http://%s:8888/upnp_descriptor_0", IP);
    }
}
