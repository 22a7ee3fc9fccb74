/*
 * Wraps a native handle for one sent action so that callers can wait on it, poll it, lock it or
 * cancel it, and then release it with dispose. The wait, poll, lock and cancel methods pass the
 * stored handle to their native counterparts. After dispose the handle is zero, and zero is what
 * gets passed.
 */
package obmelio.upnp;

public class ActionContext 
{
    private int mNativeContext = 0;
    private native void InstanceInit(int nc);
    private static native void NativeFinalize(int nc);
    private native void WaitForCompletion(int nc);
    private native int  TimedWaitForCompletion(int nc,int ms);
    private native void Lock(int nc);
    private native void Unlock(int nc);
    private native void Cancel(int nc);
    private native boolean IsCompleted(int nc);

    static
    {
        System.loadLibrary("jniupnp");
    }

    protected ActionContext(int nc)
    {
        // A zero handle skips native setup and leaves the object empty, so isSucceeded reports
        // false.
        if(nc != 0)
        {
            mNativeContext = nc;
            InstanceInit(mNativeContext);
        }
    }
    @Override
    protected void finalize()
    {
        dispose();
    }

    public void dispose()
    {
        // Zeroing the handle after release lets dispose run again harmlessly, including from
        // finalize.
        if(mNativeContext != 0)
        {
            NativeFinalize(mNativeContext);
            mNativeContext = 0;
        }
    }
    public boolean isCompleted()
    {
        return IsCompleted(mNativeContext);
    }
    public void lock()
    {
        Lock(mNativeContext);
    }
    public void unlock()
    {
        Unlock(mNativeContext);
    }
    public void waitForCompletion()
    {
        WaitForCompletion(mNativeContext);
    }
    public boolean waitForCompletion(int time)
    {
        // By default the action is cancelled when the wait times out.
        return waitForCompletion(time,true);
    }
    public boolean waitForCompletion(int time, boolean Cancel)
    {
        boolean result;
        // A nonzero native result means the action finished within the given number of
        // milliseconds.
        result = (TimedWaitForCompletion(mNativeContext, time) != 0);
        if(Cancel && (!result))
        {
            cancel();
        }
        return result;
    }
    public void cancel()
    {
        Cancel(mNativeContext);
    }
    /**
     * True only when a native handle is held; false after dispose() or for a zero handle.
     */
    public boolean isSucceeded()
    {
        return mNativeContext != 0;
    }
    public int getNativeContext()
    {
        return mNativeContext;
    }
    public int getNativeId()
    {
        return mNativeContext;
    }

}
