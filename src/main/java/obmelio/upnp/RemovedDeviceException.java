/*
 * Checked exception with a fixed message, signalling that a removed device was used.
 */
package obmelio.upnp;

public class RemovedDeviceException extends Exception {

    public RemovedDeviceException() {
        super("Removed Device is used");
    }

}
