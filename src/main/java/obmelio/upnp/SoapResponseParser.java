/*
 * Reads named values from a native node context that the caller supplies. dispose only zeroes the
 * handle and frees no native memory, so the caller keeps ownership of the context. Once the handle
 * is zero, reads return an empty string, -1, or throw.
 */
package obmelio.upnp;

public class SoapResponseParser {
    
    private int  mNativeContext = 0;

    public SoapResponseParser(int zNodeContext) {
        mNativeContext = zNodeContext;
    }

    public String get(String key) {
        return mNativeContext == 0 ? "" : GetValue(mNativeContext, key);
    }
    
    /**
     * A zero handle, a null value and non-numeric text all end in NumberFormatException, the last
     * one through Integer.parseInt.
     */
    public int getInt(String key) throws NumberFormatException {
        if(mNativeContext == 0) {
            throw new NumberFormatException();
        }
        
        String r = GetValue(mNativeContext, key);
        if(r == null) {
            throw new NumberFormatException();
        }
        return Integer.parseInt(r);
    }

    /**
     * Returns -1 when there is no context, otherwise the native time value.
     */
    public int getTimeAtSeconds(String key) {
        return mNativeContext == 0 ? -1 : GetTime(mNativeContext, key);
    }
    
    public void dispose() {
        mNativeContext = 0;
    }
    
    public int getContext() {
        return mNativeContext;
    }
    
    private native String GetValue(int context, String key);
    private native int    GetTime(int context, String key);

}
