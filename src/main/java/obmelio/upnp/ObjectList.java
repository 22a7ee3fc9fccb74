/*
 * Wraps an int handle to a native context that holds a list of objects parsed from XML documents.
 * The list size is cached in Java and replaced by the count the native side returns after each set
 * or add call. Properties are read by kind code and item index. dispose frees the native context
 * exactly once, and finalize calls it as a fallback. Once disposed, property reads return an empty
 * string.
 */
package obmelio.upnp;

public class ObjectList {
    
    /**
     * These int codes equal the ordinals of the first five ObjectPropType constants, so
     * getProperty(Title, i) and getProperty(ObjectPropType.Title, i) send the same code 1.
     */
    public static final int ID              = 0;
    public static final int Title           = 1;
    public static final int PlayingTitle    = 2;
    public static final int Creator         = 3;
    public static final int ObjectClass     = 4;
    
    private int  mNativeContext = 0;
    private int  mListSize = 0;

    static {
        System.loadLibrary("jniupnp");
    }

    /**
     * Adopts a context that already exists. This object then owns it, because dispose destroys any
     * non-zero handle, including one passed in here.
     */
    public ObjectList(int nContext) {
        mNativeContext = nContext;
        mListSize = GetListSize(mNativeContext);
    }

    public ObjectList(String document, int encodingType) {
        mNativeContext = CreateContext(document, encodingType);
        mListSize = GetListSize(mNativeContext);
    }
    
    @Override
    protected void finalize() {
        dispose();
    }

    /**
     * Zeroing the handle after destroying it stops a later dispose or finalize from freeing the
     * context a second time. The cached size is left as it was.
     */
    public void dispose() {
        if (mNativeContext != 0) {
            DestroyContext(mNativeContext);
            mNativeContext = 0;
        }
    }
    
    public String getProperty(int objType, int itemIndex) {
        return mNativeContext == 0 ? "" : GetProperty(mNativeContext, objType, itemIndex);
    }
    
    public String getProperty(ObjectPropType objType, int itemIndex) {
        return mNativeContext == 0 ? "" : GetProperty(mNativeContext, objType.ordinal(), itemIndex);
    }
    
    public int size() {
        return mListSize;
    }
    
    public int setXmlDocument(String document, int totalMatches) {
        // The length passed is document.length(), which counts UTF-16 chars. A different unit
        // needs the overload that takes docLen.
        mListSize = SetXmlDocument(mNativeContext, document, document.length(), totalMatches);
        return mListSize;
    }
    
    public int setXmlDocument(String document, int docLen, int totalMatches) {
        mListSize = SetXmlDocument(mNativeContext, document, docLen, totalMatches);
        return mListSize;
    }
    
    public int addXmlDocument(String document, int totalMatches) {
        // The native side returns a count, and that count replaces the cached size rather than
        // being added to it.
        mListSize = AddXmlDocument(mNativeContext, document, document.length(), totalMatches);
        return mListSize;
    }
    
    public int addXmlDocument(String document, int docLen, int totalMatches) {
        mListSize = AddXmlDocument(mNativeContext, document, docLen, totalMatches);
        return mListSize;
    }

    private static native int    CreateContext(String document, int encodingType);
    private static native void   DestroyContext(int context);
    private native String GetProperty(int context, int objType, int index);
    private native int    GetListSize(int context);
    private native int    SetXmlDocument(int context, String document, int docLen, int totalMatches);
    private native int    AddXmlDocument(int context, String document, int docLen, int totalMatches);
    
}
