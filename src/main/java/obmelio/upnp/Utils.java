/*
 * Two static native functions, each taking a MIME type string and returning a string computed in
 * native code.
 */
package obmelio.upnp;

public class Utils {
    public static native String mimetypeToDLNA_PN(String mimeType);
    public static native String getArlbumArtProfile(String mimeType);
}
