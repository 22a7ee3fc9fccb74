/*
 * Told of a device added or removed; mode is DeviceAdded or DeviceRemoved.
 */
package obmelio.upnp;

public interface IDeviceListener
{
    void devicesUpdated(int mode,DeviceProxy device);
}
