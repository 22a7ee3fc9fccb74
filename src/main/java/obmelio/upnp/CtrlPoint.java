/*
 * Tracks UPnP devices of one device type for a native control point and sends SOAP actions to
 * their services. Device additions and removals arrive as devicesUpdated calls carrying native
 * device ids. That method updates mDeviceList under the list's own monitor, applies the optional
 * filter and notifies the single listener. For MediaRenderer types, the add notice waits until
 * GetProtocolInfo has been asked of the device's ConnectionManager through GetProtocolInfoSink.
 * Action replies come back through actionCalled or actionCalledEx. createCtrlPoint builds
 * instances and registers them with a CoreService.
 */
package obmelio.upnp;

import java.util.ArrayList;

public class CtrlPoint
{
    private int mNativeContext = 0;
    private IDeviceListener mDeviceListener = null;
    private IDeviceFilter mDeviceFilter = null;
    private ArrayList<DeviceProxy> mDeviceList = new ArrayList<DeviceProxy>();
    private String mDeviceType;
    private boolean mIsDmr = false;
    public static final int DeviceRemoved = 0;
    public static final int DeviceAdded = 1;
    static
    {
        System.loadLibrary("jniupnp");
    }
    protected CtrlPoint(int nc,String devType)
    {
        if(nc != 0)
        {
            // Takes its own native reference to the handle. A zero handle leaves the object empty,
            // with no device type.
            mNativeContext = NativeIncRef(nc);
            InstanceInit(mNativeContext);
            mDeviceType = devType;
            // Marks renderers, whose add notices go through GetProtocolInfo first.
            mIsDmr = mDeviceType.startsWith("urn:schemas-upnp-org:device:MediaRenderer");
        }
    }
    private native void InstanceInit(int nc);
    private static native void NativeFinalize(int nc);
    private static native int NativeIncRef(int nc);
    private native void DiscoverDevice(int nc, String udn, String location);
    private native void SearchDevices(int nc,  boolean direct);
    private native void AttachThread(int nc);
    private native void EnableIpMonitor(int nc,boolean enabled);

    private native int SendAction(int nc,int service,IActionListener listener ,
			    String action, String[] argNames, String[] argParams , int n);
    private native int SendActionEx(int nc,int service,IActionListenerEx listener ,
                            String action, String[] argNames, String[] argParams , int n);
    protected static native int CreateCtrlPoint(int cs,String devType);

    private class GetProtocolInfoSink implements IActionListenerEx
    {
	/**
	 * Two tries in all: the first error resends the request, and the second gives up and notifies
	 * the listener without protocol info.
	 */
	private int mTryCount = 2;
	private DeviceProxy mDev = null;
	GetProtocolInfoSink(DeviceProxy dev)
	{
	    mDev = dev;
	}
	public void callback(int service, int ErrorCode,int rawXml,int xmlLen)
	{
	    // A proxy disposed since the request was sent (native id zero) gets no notice at all.
	    if(mDev.getNativeId() != 0)
	    {
		if(ErrorCode != 0)
		{
		    mTryCount --;
		    if(mTryCount > 0)
		    {
			SendActionEx(mNativeContext,service, this,
				     "GetProtocolInfo", null, null, 0);
			return;
		    }
		}else
		{
		    // The raw reply reference and its length are parsed into the sink protocol list before
		    // the listener hears of the device.
		    ProtocolInfoArray pia = new ProtocolInfoArray(rawXml,xmlLen);
		    mDev.setSinkProtocolInfo(pia);
		}
		if(mDeviceListener != null)
		    mDeviceListener.devicesUpdated(DeviceAdded,mDev);
	    }
	}

    }
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            dispose();
        }
        finally
        {
            super.finalize();
        }

    }
    public void dispose()
    {
	if(mNativeContext != 0)
	{
	    for(DeviceProxy dev:mDeviceList)
		dev.dispose();
	    NativeFinalize(mNativeContext);
	    mNativeContext = 0;
	}
    }
    public int addDeviceListener(IDeviceListener listener)
    {
        // Only one listener is kept: a new one replaces the old, and the return value is always 0.
        mDeviceListener = listener;
        return 0;
    }
    public void RemoveDeviceListener()
    {
        mDeviceListener = null;
    }
    public void setDeviceFilter(IDeviceFilter filter)
    {
        mDeviceFilter = filter;
    }
    public void subscribeEvent(int service)
    {

    }
    public void unsubscribeEvent(int service)
    {

    }
    public ActionContext sendAction(int service,
					String action, String[] arg_names,
					String[] arg_params)
    {
	return sendAction(service,null, action,arg_names,arg_params);
    }
    public ActionContext sendAction(int service, IActionListener listener,
				    String action, String[] arg_names,
				    String[] arg_params)
    {
        // Argument arrays of different lengths give null instead of a context, and a null array
        // throws when its length is read.
        if(arg_names.length != arg_params.length)
            return null;
        // A zero handle from the native send yields a context whose isSucceeded is false.
        return new ActionContext(SendAction(mNativeContext, service, listener, action, arg_names, arg_params,arg_names.length));
    }
    protected ActionContext sendActionEx(int service, IActionListenerEx listener,
    		                    String action, String[] arg_names,
					String[] arg_params)
    {
	if(arg_names.length != arg_params.length)
	    return null;
	return new ActionContext(SendActionEx(mNativeContext, service, 
					      listener, action, arg_names,
					      arg_params, arg_names.length));
    }

    public ArrayList<DeviceProxy> getAllDevices()
    {
        // Returns a copy taken under the list's lock, so callers can iterate it while devices come
        // and go.
        ArrayList<DeviceProxy> al = new ArrayList<DeviceProxy>();
        synchronized(mDeviceList)
        {
            for(DeviceProxy dev:mDeviceList)
            {
                al.add(dev);
            }
            return al;
        }
    }
    public DeviceProxy[] getAllDevicesEx()
    {
        synchronized(mDeviceList)
        {
            DeviceProxy[] ar = new DeviceProxy[mDeviceList.size()];
            mDeviceList.toArray(ar);
            return ar;
        }	
    }
    public void discoverDevice(String udn,String location)
    {
        DiscoverDevice(mNativeContext,udn,location);
    }
    /**
     * Returns the live list, so callers must synchronize on it the way this class does.
     */
    protected final ArrayList<DeviceProxy> getInnerDevicesList()
    {
        return mDeviceList;
    }
    protected void devicesUpdated(int event,int deviceid)
    {
        int idx;
        DeviceProxy target = null;
        synchronized(mDeviceList)
        {
            switch(event)
            {
            case DeviceRemoved:
                idx = 0;
                for(DeviceProxy dev:mDeviceList)
                {
                    if(dev.getNativeId() == deviceid)
                    {
                        target = dev;
                        // Removing by index and breaking at once means the for-each never
                        // continues over a modified list.
                        mDeviceList.remove(idx);
                        break;                        
                    }
                    idx++;
                }
                break;
            case DeviceAdded:
                // The filter only decides membership in the list; the steps after the lock run for
                // the new proxy either way.
                target = new DeviceProxy(deviceid);
                if(mDeviceFilter == null)
                {
                    mDeviceList.add(target);
                }else
                {
                    if(mDeviceFilter.filter(target))
                        mDeviceList.add(target);
                }
                break;
            default:
                return;
            }
            
        }
	// A renderer without a ConnectionManager service gets service id 0, so no request is sent and
	// the listener is never told of it.
	if( (mIsDmr) && (event == DeviceAdded))
	{
	    int service = target.getServiceId("urn:schemas-upnp-org:service:ConnectionManager:1");
	    if(service != 0)
		SendActionEx(mNativeContext, service,new GetProtocolInfoSink(target), "GetProtocolInfo", null, null, 0);
	}
	else
	{
	    if(mDeviceListener != null)
		mDeviceListener.devicesUpdated(event, target);
	    if(event == DeviceRemoved)
	    {
		// The listener sees the removed proxy before its native handle is released.
		if(target != null)
		    target.dispose();
	    }
	}
    }
    protected void actionCalled(IActionListener listener, int service,
				int ErrorCode, int Xmlnode)
    {
	SoapResponseParser srp;
        if(listener != null)
        {
            if(Xmlnode != 0)
            {
                // The parser is disposed right after the callback, so listeners must not keep it.
                srp = new SoapResponseParser(Xmlnode);
                listener.callback(service, ErrorCode, srp);
                srp.dispose();
            }else
                listener.callback(service, ErrorCode, null);
            
        }
    }
    protected void actionCalledEx(IActionListenerEx listener, int service,
			        int ErrorCode, int rawXml, int xmlLen)
    {
	if(listener != null)
	    listener.callback(service,ErrorCode,rawXml,xmlLen);
    }
    public void searchDevices(boolean direct)
    {
        SearchDevices(mNativeContext,direct);
    }
    public void enableIpMonitor(boolean enable)
    {
        
    }
    protected void attachThread()
    {
        AttachThread(mNativeContext);
    }
    public int getNativeContext()
    {
	return mNativeContext;
    }
    public int getNativeId()
    {
	return mNativeContext;
    }


    public static CtrlPoint createCtrlPoint(CoreService cs,String devtype)
    {
	// Registration must happen before CoreService.asyncRun for the loop to attach this control
	// point's thread.
	int nc = CtrlPoint.CreateCtrlPoint(cs.getNativeContext(), devtype);
	CtrlPoint cp = new CtrlPoint(nc,devtype);
	cs.registerCtrlPoint(cp);
	return cp;
    }
}
