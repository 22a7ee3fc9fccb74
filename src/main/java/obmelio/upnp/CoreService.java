/*
 * Owns one native UPnP service and runs its event loop on a single background thread. Control
 * points register first. asyncRun then starts startService on the executor, which attaches each
 * registered control point's thread and calls the native Run repeatedly until that executor is
 * shut down. stopService signals the native loop, shuts the executor down and waits for it. The
 * mIsAcitive flag is read and written under mLock, so repeated asyncRun calls do nothing until
 * stopService clears it.
 */
package obmelio.upnp;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CoreService
{
    private int mNativeContext = 0;
    private ArrayList<CtrlPoint> mCtrlPoints = new ArrayList<CtrlPoint>();
    private ExecutorService mTask = Executors.newSingleThreadExecutor();
    private boolean mIsAcitive = false;
    private Object mLock = new Object();

    private static native int CreateService();
    private static native void NativeFinalize(int nc);
    private static native void RegisterCtrlPoint(int nc,int cpnc);
    private static native void Run(int nc);
    private static native void Stop(int nc);
    private static native void AsyncStop(int nc);
    private static native void Lock(int nc);
    private static native void Unlock(int nc);
    static
    {
        System.loadLibrary("jniupnp");
    }

    public CoreService()
    {
        mNativeContext = CreateService();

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
	    NativeFinalize(mNativeContext);
	    mNativeContext = 0;
	}
    }

    public void lock()
    {
        Lock(mNativeContext);
    }

    public void unlock()
    {
        Unlock(mNativeContext);
    }

    public void registerCtrlPoint(CtrlPoint cp)
    {
        // startService reads this list only when it starts, so a control point registered after
        // asyncRun is not attached by the running loop.
        RegisterCtrlPoint(mNativeContext,cp.getNativeContext());
        mCtrlPoints.add(cp);
    }

    public void asyncRun()
    {
        synchronized(mLock)
        {
            if (!mIsAcitive && (mNativeContext != 0))
            {
                // stopService leaves the executor shut down, so a later start needs a fresh one.
                if (mTask.isShutdown())
                    mTask = Executors.newSingleThreadExecutor();
                mTask.execute(new Runnable()
                {
                    public void run()
                    {
                        startService();
                    }
                });
                mIsAcitive = true;
            }
        }
    }
    public void asyncStopService()
    {
        AsyncStop(mNativeContext);
    }

    public void stopService()
    {
        synchronized(mLock)
        {
            if(mIsAcitive)
            {
                // Stop comes before shutdown because the loop checks the executor only between Run
                // calls, so it ends once Run returns.
                Stop(mNativeContext);
                mTask.shutdownNow();			
                try {	
                    // Waits up to 2 seconds. If the pool is still running, it repeats Stop and
                    // shutdown once and waits another 2 seconds before printing a message and
                    // moving on.
                    if (!mTask.awaitTermination(2,TimeUnit.SECONDS)) {
                        Stop(mNativeContext);
                        mTask.shutdownNow();
                        if (!mTask.awaitTermination(2,TimeUnit.SECONDS)) 
                            System.err.println("Pool did not terminate");				
                    }
                } catch (InterruptedException ie) {
                    mTask.shutdownNow();
                    Thread.currentThread().interrupt();
                }
                mIsAcitive = false;
            }
        }
    }
    public  int getNativeContext()
    {
        return mNativeContext;
    }
    public  int getNativeId()
    {
        return mNativeContext;
    }
    private void  startService()
    {
        // Keeps the executor this loop was started on, so a replacement made by a later asyncRun
        // does not keep this loop alive.
        ExecutorService task = mTask;
        for(CtrlPoint cp:mCtrlPoints)
        { 
            cp.attachThread();
        }
        while (!task.isShutdown())
        {
            Run(mNativeContext);
        }
    }

}
