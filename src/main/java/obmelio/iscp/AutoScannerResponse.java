/*
 * Holds one discovered device's model, destination, port, MAC and IP, exposed through read-only
 * getters.
 */
package obmelio.iscp;

import android.text.format.Formatter;

public final class AutoScannerResponse{
    protected String mModel;
    protected String mDestination;
    protected int mPort;
    protected String mMacAddress;
    protected int mIp;
    protected String mIpStr;
    protected boolean mIsEconSupported;

    /**
     * Package-private constructor used by AutoScanner.callback, which fills the fields directly
     * and then sets the Econ flag to true.
     */
    AutoScannerResponse(){
        mIsEconSupported = false;
    }

    /**
     * The public constructors leave mIsEconSupported false. This one derives the IP string from
     * the integer.
     */
    public AutoScannerResponse(String model, String dest, int port, String mac, int ip){
        mModel = model;
        mDestination = dest;
        mPort = port;
        mMacAddress = mac;
        mIp = ip;
        mIpStr = Formatter.formatIpAddress(ip);
    }

    public AutoScannerResponse(String model, String dest, int port, String mac, String ipStr){
        mModel = model;
        mDestination = dest;
        mPort = port;
        mMacAddress = mac;
        // Only the string form is known here, so getIp returns 0 for such entries.
        mIp = 0;
        mIpStr = ipStr;
    }

    public final String getModel(){
        return mModel;
    }

    public final String getDestination(){
        return mDestination;
    }

    public final int getPort(){
        return mPort;
    }

    public final String getMacAddress() {
        return mMacAddress;
    }

    public final int getIp(){
        return mIp;
    }

    public final String getIpAsString(){
        return mIpStr;
    }

    public final boolean isEconSupported(){
        return mIsEconSupported;
    }
}
