/*
 * Returning true keeps a newly added device in the control point's list.
 */
package obmelio.upnp;

public interface IDeviceFilter
{
    boolean filter(DeviceProxy dev);
}
