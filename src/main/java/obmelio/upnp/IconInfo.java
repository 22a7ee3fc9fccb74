/*
 * Immutable record of one icon's width, height, colour depth, MIME type and URL, set once by the
 * constructor. The fields are package-private as well as final, so classes in this package can
 * read them directly instead of through the getters.
 */
package obmelio.upnp;

public final class IconInfo {
    final int mWidth;
    final int mHeight;
    final int mColorDepth;
    final String mMimeType;
    final String mUrl;
    
    public IconInfo(int nWidth, int nHeight, int nColorDepth, String szMimeType, String szUrl) {
        super();
        this.mWidth      = nWidth;
        this.mHeight     = nHeight;
        this.mColorDepth = nColorDepth;
        this.mMimeType   = szMimeType;
        this.mUrl        = szUrl;
    }

    public final int getWidth() {
        return mWidth;
    }

    public final int getHeight() {
        return mHeight;
    }

    public final int getColorDepth() {
        return mColorDepth;
    }

    public final String getMimeType() {
        return mMimeType;
    }

    public final String getUrl() {
        return mUrl;
    }
    
}
