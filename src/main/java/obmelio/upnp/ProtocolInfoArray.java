/*
 * Holds a native context built from an int Xml value and its length, and reports which content
 * kinds it supports. The kind constants are distinct bits, so a result can combine them. For
 * example, 5 means audio (1) plus image (4). dispose releases the context once, and finalize calls
 * it as a fallback.
 */
package obmelio.upnp;

public class ProtocolInfoArray {
    public static final int AudioContent = 1;
    public static final int VideoContent = 2;
    public static final int ImageContent = 4;
    
    private int mContext = 0;
    
    public ProtocolInfoArray(int Xml, int XmlLen) {
        mContext = NativeCreate(Xml, XmlLen);
    }
    
    protected void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }
    
    public void dispose() {
        if (mContext != 0) {
            NativeDestroy(mContext);
            mContext = 0;
        }
    }
    
    public int getSupportedContentType() {
        // After dispose this passes handle 0 to native code.
        return GetSupportedContentType(mContext);
    }
    
    private static native int NativeCreate(int Xml, int xmlLen);
    private static native void NativeDestroy(int Context);
    private native int GetSupportedContentType(int context);
}
