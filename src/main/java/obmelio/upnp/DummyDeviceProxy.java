/*
 * A device proxy with no native handle, whose properties live in an in-memory map; CtrlPointEx
 * uses it for the demo entry. It always reports itself alive and not disposed, has no icons,
 * services or protocol info, and returns an empty string for any property never set.
 */
package obmelio.upnp;

import java.util.concurrent.ConcurrentHashMap;

public class DummyDeviceProxy extends DeviceProxy
{
    private ConcurrentHashMap<Integer, String>  mPropertyMap = new ConcurrentHashMap<Integer, String>();
    protected DummyDeviceProxy()
    {

    }
    @Override
    public void dispose()
    {
    }
    @Override
    public boolean isDisposed()
    {
        return false;
    }
    @Override
    public String getProperty(int property)
    {
        String value = mPropertyMap.get(property);
        if(value == null)
        {
            value = "";
        }
        return value;
    }
    public void setProperty(int property, String value)
    {
        // A null value throws, since ConcurrentHashMap accepts no null values.
        mPropertyMap.put(property, value);
    }
    @Override
    public Service getService(String serviceType)
    {
        return null;
    }
    @Override
    public IconInfo[] getIcons()
    {
        return new IconInfo[0];
    }
    @Override
    public int getServiceId(String serviceType)
    {
        return 0;
    }
    @Override
    protected int getNativeService(String serviceType)
    {
        return 0;
    }
    @Override
    protected int getNativeId()
    {
        return 0;
    }
    @Override
    public boolean isAlive()
    {
        return true;
    }
    @Override
    public ProtocolInfoArray getSinkProtocolInfo()
    {
        return null;
    }
}
