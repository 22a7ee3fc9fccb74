/*
 * Extends the control point with an auto scanner and attaches an AutoScannerResponse as private
 * data to each device it lists. Devices that pass isEconSuported are kept only if the scanner
 * knows a device at their location address. The rest get a DUMMY-DMR response built from their UDN
 * and address. getAllDevicesEx also orders the result so that devices from the special
 * manufacturer come first. The scanner is created only in createCtrlPoint, and the listing and
 * search overrides depend on it.
 */
package obmelio.upnp;

import java.util.ArrayList;

import obmelio.iscp.AutoScanner;
import obmelio.iscp.AutoScannerResponse;

public class CtrlPointEx extends CtrlPoint
{
    private AutoScanner mAutoScanner;
    private String mSpecialManufacturer = "OBMELIO";
    protected CtrlPointEx(int cs, String devType)
    {
        super(cs, devType);
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Calls the parent's dispose directly, which releases the listed proxies and then the
            // native handle.
            super.dispose();
        }
        finally
        {
            super.finalize();
        }	
    }
    @Override
    public ArrayList<DeviceProxy> getAllDevices()
    {
        ArrayList<DeviceProxy> innerList = getInnerDevicesList();
        ArrayList<DeviceProxy> al = new ArrayList<DeviceProxy>();
        synchronized(innerList)
        {
            for(DeviceProxy dev:innerList)
            {
                if(isEconSuported(dev) )
                {
                    String addr = dev.getProperty(DeviceProxy.LocationAddress);
                    AutoScannerResponse asr = mAutoScanner.findDeviceByIp(addr);
                    if(asr != null)
                    {
                        dev.setPrivateData(asr);
                        al.add(dev);
                    }
                }else
                {
                    // makeDummyAutoScannerResponse here always returns an object, so these devices
                    // are kept unless a subclass returns null.
                    AutoScannerResponse asr = makeDummyAutoScannerResponse(dev);
                    if(asr != null)
                    {
                        dev.setPrivateData(asr);
                        al.add(dev);
                    }
                }
            }
            return al;
        }
    }
    @Override
    public DeviceProxy[] getAllDevicesEx()
    {
        ArrayList<DeviceProxy> innerList = getInnerDevicesList();
	int idx2;
        DeviceProxy[] ar;
	synchronized(innerList)
	{
	    ar = new DeviceProxy[innerList.size()];
	    innerList.toArray(ar);
	    final int size = ar.length;
	    for(int idx = 0;idx < size;idx++)
	    {
		if(isEconSuported(ar[idx]) )
		{
		    String addr = ar[idx].getProperty(DeviceProxy.LocationAddress);
		    AutoScannerResponse asr = mAutoScanner.findDeviceByIp(addr);
                    // A supported device the scanner does not know becomes a null slot instead of
                    // being dropped.
                    if(asr == null)
                    {
                        ar[idx] = null;
                    }
                    else
                    {
                        ar[idx].setPrivateData(asr);
                    }
		}else
		{
		    DeviceProxy dev = ar[idx];
		    AutoScannerResponse asr = makeDummyAutoScannerResponse(dev);
		    if(asr != null)
		    {
			dev.setPrivateData(asr);
		    }
		}
	    }
	}
	DeviceProxy[] tmp; 
	// Fills special-manufacturer devices from the front in list order, and all others, null slots
	// included, from the back in reverse order. For example, [A special, B other, null, D special]
	// gives [A, D, null, B].
	tmp = new DeviceProxy[innerList.size()];
	int idx = 0;
	idx2 = ar.length - 1;
	for(DeviceProxy dev:ar)
	{
	    if(isObmelioDevice(dev))
	    {
		tmp[idx++] = dev;
	    }
	    else
	    {
		tmp[idx2--] = dev;
	    }
	}
	return tmp;
    }
    @Override
    public void searchDevices(boolean direct)
    {
        // Refreshes the scanner before the UPnP search so that later listings can match new
        // devices by address.
        mAutoScanner.rescan();
        super.searchDevices(direct);
    }
    public static CtrlPointEx createCtrlPoint(CoreService cs,String devtype)
    {
        int nc = CtrlPoint.CreateCtrlPoint(cs.getNativeContext(), devtype);
        CtrlPointEx cp = new CtrlPointEx(nc,devtype);
        cs.registerCtrlPoint(cp);
        // The scanner is set after registration, and getAllDevices, getAllDevicesEx and
        // searchDevices all call into it.
        cp.mAutoScanner = new AutoScanner(cs,cp);
        return cp;
    }
    public void setSpecialManufacturer(String name)
    {
	// Stored upper-cased because the manufacturer check compares upper-cased text; a null name
	// throws here.
	mSpecialManufacturer = name.toUpperCase();
    }
    private boolean isObmelioDevice(DeviceProxy dev)
    {
	boolean result = false;
	// A case-insensitive substring test: a special name of XYZ matches a manufacturer of "xyz
	// Audio Co.".
	if((dev != null) && ( mSpecialManufacturer != null))
	{
	    String tmp = dev.getProperty(DeviceProxy.ManufacturerName);
	    if(tmp != null)
	    {
		String manufacturer = tmp.toUpperCase();
		if(manufacturer.indexOf(mSpecialManufacturer) != -1)
		    result = true;
	    }
	}
	return result;
    }
    /**
     * A device of one of the brands whose description names "AV" is supported, and so is the
     * A-K905NT by its model name.
     */
    private boolean isEconSuported(DeviceProxy dev)
    {
	String manufacturer = null;
	String desc = null;
	// Either check below can clear the result. The upper-cased manufacturer must contain one of
	// four listed names, and the upper-cased model description must contain "AV". A device with no
	// manufacturer property fails unless its model name is the one listed, which sets the result
	// true regardless.
	boolean ret = true;
	
	String tmp = dev.getProperty(DeviceProxy.ManufacturerName);
	if(tmp != null)
	    manufacturer = tmp.toUpperCase();
        tmp = dev.getProperty(DeviceProxy.ModelDescription);
	if(tmp != null)
            desc = tmp.toUpperCase();
 	if( (manufacturer == null) ||
            (
                (manufacturer.indexOf("OBMELIO") == -1)
                && (manufacturer.indexOf("INTEGRA") == -1)
                && (manufacturer.indexOf("TEAC") == -1)
                && (manufacturer.indexOf("TASCAM") == -1)
            )
          )
	    ret = false;
	if( 
	  (desc == null) ||
	  (desc.indexOf("AV") == -1)
	  )
            ret = false;
        // A model name property that comes back null does not match.
        if("A-K905NT".equals(dev.getProperty(DeviceProxy.ModelName)))
        {
            ret = true;
        }
	return ret;
    }
    public DeviceProxy[] getDemoDevices()
    {
        // Returns a single proxy that always reports alive, named for demo mode and carrying a
        // demo response.
        DeviceProxy[] ar = new DeviceProxy[1];
        DummyDeviceProxy dev = new DummyDeviceProxy();
        dev.setProperty(DeviceProxy.FriendlyName, "Demo Mode");
        dev.setPrivateData(makeDemoAutoScannerResponse());
        ar[0] = dev;
        return ar;
    }
    private static String[] sXx8ModelArray = {
        "DHC-80.2",
        "DTR-40.2",
        "DTR-50.2",
        "DTR-70.2",
        "DTR-80.2",
        "HT-RC270",
        "PR-SC5508",
        "TX-NA1008",
        "TX-NA5008",
        "TX-NA708",
        "TX-NA808",
        "TX-NR1008",
        "TX-NR3008",
        "TX-NR5008",
        "TX-NR708",
        "TX-NR808"
    };

    protected AutoScannerResponse makeDummyAutoScannerResponse(DeviceProxy dev)
    {
        String udn = dev.getProperty(DeviceProxy.UDN);
        String addr = dev.getProperty(DeviceProxy.LocationAddress);
        // Builds a fresh response on each call, tagged with the device's UDN and location address.
        return new AutoScannerResponse("DUMMY-DMR","XX",0,udn,addr);
    }
    protected AutoScannerResponse makeDemoAutoScannerResponse()
    {
       String udn = "00:00:00:00:00:00";
       String addr = "0.0.0.0";
       return new AutoScannerResponse("Demo Mode","XX",0,udn,addr);
    }
}
