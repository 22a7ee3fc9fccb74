/*
 * Holds a counted native reference to one discovered device and serves its properties, icons and
 * service ids. A ReentrantLock guards the handle: dispose zeroes it under the lock, and the locked
 * readers check for zero under the same lock, so they do not overlap a dispose call. After
 * dispose, UDN still answers from a copy taken at construction, and other properties return an
 * empty string. Protocol info and private data are volatile slots set by CtrlPoint and
 * CtrlPointEx.
 */
package obmelio.upnp;

import java.util.concurrent.locks.ReentrantLock;

public class DeviceProxy
{

    public static final int UDN = 1;
    public static final int FriendlyName = 0;
    public static final int ModelNumber = 2;
    public static final int DeviceType = 3;
    public static final int ModelName = 4;
    public static final int LocationURL = 5;
    public static final int PresentationURL = 6;
    public static final int InterfaceAddress = 7;
    public static final int SerialNumber = 8;
    public static final int ServerType = 9;
    public static final int DirName = 10;
    public static final int AuthorizedState = 11;
    public static final int IsRoot = 12;
    public static final int IsDead = 13;
    public static final int WOLSupport = 14;
    public static final int MacAddress = 15;
    public static final int UserActivity = 16;
    public static final int SearchCapability = 17;
    public static final int ServerMode = 18;
    public static final int ModeAvailable = 19;
    public static final int ManufacturerName = 20;
    public static final int ManufacturerURL = 21;
    public static final int ModelDescription = 23;
    public static final int LocationAddress = 22;

    private volatile int mNativeContext = 0;
    private volatile ProtocolInfoArray mSinkProtocolInfo = null;
    private volatile Object mPrivateData = null;
    private IconInfo[] mIconInfo = null;
    private final ReentrantLock mLock = new ReentrantLock();
    private String mUdn = "";
            
    static
    {
        System.loadLibrary("jniupnp");
    }
    
    /**
     * Leaves the handle zero; subclasses without a native device, such as DummyDeviceProxy, use
     * this constructor.
     */
    protected DeviceProxy()
    {
        
    }
    protected DeviceProxy(int nc)
    {
        // Takes its own native reference, then copies the UDN (property 1) so that it survives
        // dispose.
        mNativeContext = NativeIncRef(nc);
        mUdn = getProperty(1);
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            localDispose();
        }finally
        {
            super.finalize();           
        }
    }    
    /**
     * Runs from finalize without taking the lock.
     */
    private final void localDispose()
    {
        if(mNativeContext != 0)
        {
            NativeFinalize(mNativeContext);
            mNativeContext = 0;
        }
    }
    public void dispose()
    {
        mLock.lock();
        try
        {
            if(mNativeContext != 0)
            {
                NativeFinalize(mNativeContext);
                mNativeContext = 0;
            }
        }
        finally
        {
            mLock.unlock();
        }
    }
    public boolean isDisposed()
    {
        return mNativeContext == 0;
    }
    
    /**
     * On success the caller holds the lock and must call unlock. On a disposed device, the lock is
     * released before RemovedDeviceException is thrown.
     */
    public void lock() throws RemovedDeviceException
    {
        mLock.lock();
        if(mNativeContext == 0)
        {
            mLock.unlock();
            throw new RemovedDeviceException();
        }
    }
    public void unlock()
    {
        mLock.unlock();
    }
    public String getProperty(int property)
    {
        try
        {
	    mLock.lock();
            if(mNativeContext == 0)
            {
                // Once disposed, UDN answers from the copy and every other id gives an empty
                // string.
                switch(property)
                {
                    case UDN :
                        return mUdn;
                    default:
                        return "";
                        
                }
            }
            return GetProperty(mNativeContext, property);
        }
        finally
        {
            mLock.unlock();
        }
    }

    private static native String GetProperty(int nc,int property);

    protected static final IconInfo createIconInfo(int width,int height,int colorDepth,String mimeType,String url)
    {
        return new IconInfo(width,height,colorDepth,mimeType,url);
    }
    private static native int GetService(int nc, String serviceType);
    private static native int NativeIncRef(int nc);
    private static native void NativeFinalize(int nc);
    private static native IconInfo[] GetIcons(int nc);

    //
    // Service
    //
    public class Service
    {
        public Service(int nc)
        {
            
        }
    }
    public Service getService(String serviceType)
    {
        int nc = getServiceId(serviceType);
        return new Service(nc);
    }
    public synchronized IconInfo[] getIcons()
    {
        try
        {
            mLock.lock();
            if(mNativeContext == 0)
            {
                // A disposed device caches an empty array, so icons are not fetched afterwards.
                mIconInfo = new IconInfo[0];
            }
            // The first fetch is cached and returned on every later call, and a null native result
            // is cached as empty.
            if(mIconInfo != null)
                return mIconInfo;
            
            IconInfo[] icons = GetIcons(mNativeContext);
            if(icons == null)
                mIconInfo = new IconInfo[0];
            else
                mIconInfo = icons;
            return mIconInfo;
        }catch(Exception e)
         {
            // Any exception during the fetch returns an empty array.
            return new IconInfo[0];
         }
         finally
         {
            mLock.unlock();
         }
    }
    public int getServiceId(String serviceType)
    {
        try
        {
            mLock.lock();
            if(mNativeContext == 0)
            {
                // Zero means no service once the device is gone.
                return 0;
            }
            return GetService(mNativeContext, serviceType);
        }finally
        {
            mLock.unlock();
        }
    }
    protected int getNativeService(String serviceType)
    {
        // Unlike getServiceId, this reads the handle without the lock.
        return GetService(mNativeContext, serviceType);
    }
    protected int getNativeId()
    {
        return mNativeContext;
    }
    public boolean isAlive()
    {
        return mNativeContext != 0;
    }
    public void setSinkProtocolInfo(ProtocolInfoArray pia)
    {
	mSinkProtocolInfo = pia;
    }
    public ProtocolInfoArray getSinkProtocolInfo()
    {
	return mSinkProtocolInfo;
    }
    public void setPrivateData(Object obj)
    {
	mPrivateData = obj;
    }
    public Object getPrivateData()
    {
	return mPrivateData;
    }
}
