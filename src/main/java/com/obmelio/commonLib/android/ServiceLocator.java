package com.obmelio.commonLib.android;

import android.os.IBinder;

import com.obmelio.commonLib.android.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <h1>Handling service locator</h1>
 */
@SuppressWarnings("WeakerAccess")
public final class ServiceLocator {
    //region Constants

    /**
     * represents a class name.
     */
    private static final String CLS_NM = ServiceLocator.class.getSimpleName();

    /**
     * represents a method name for getting a service.
     */
    private static final String GET_SERVICE_METHOD = "getService";
    /**
     * represents a method name for checking a service.
     */
    private static final String CHECK_SERVICE_METHOD = "checkService";
    /**
     * represents a method name for the service stub.
     */
    private static final String AS_INTERFACE = "asInterface";

    /**
     * represents a class name for the service manager.
     */
    private static final String SERVICE_MANAGER = "android.os.ServiceManager";

    //endregion

    //region Public Method

    /**
     * <h1>Get a service stub object.</h1>
     * @param name
     * <b>java.lang.String</b><br/>
     * A service name.
     * @param stubClassName
     * <b>java.lang.String</b><br/>
     * A stub class name.
     * @return
     * If succeed is a service stub.<br/>
     * If otherwise is a <b>null</b>.
     */
    public static final synchronized Object getServiceStub(String name, String stubClassName) {
        // Any failure along the chain is caught here, including a missing class, a missing method
        // or a failed cast, so callers only ever see null. A service that is found but whose stub
        // throws also comes back as null.
        Object retValue = null;
        try {
            // This method is synchronized but the two public getters below are not, so only calls
            // to getServiceStub are serialized against each other.
            retValue = getServiceStubInternal(name, stubClassName);
        } catch (Exception e) {
            Logger.w(ServiceLocator.CLS_NM, e);
        }

        return retValue;
    }

    /**
     * <h1>Use reflect methods(, STATIC!) android.os.ServiceManager.getService()</h1>
     * @param name
     * A service name.
     */
    public static final IBinder getGetService(final String name) throws Exception {
        // The service manager class is looked up again on every call and is never cached, so each
        // lookup pays the full reflection cost.
        final Class<?> manager = ServiceLocator.getServiceManager();
        final Method method = ServiceLocator.getGetServiceMethod(manager);
        // The target is static, so the receiver is null. A failure inside getService arrives as an
        // InvocationTargetException and is passed on to the caller unwrapped.
        final Object retValue = method.invoke(null, name);
        // If the service is not registered, the invoke may yield null, and the cast then passes
        // that null through to the caller.
        return (IBinder) retValue;
    }

    /**
     * <h1>Use reflect methods(, STATIC!) android.os.ServiceManager.checkService()</h1>
     * @param name
     * A service name.
     */
    public static final IBinder getCheckService(final String name) throws Exception {
        final Class<?> manager = ServiceLocator.getServiceManager();
        final Method method = ServiceLocator.getCheckServiceMethod(manager);
        // This differs from getGetService only in which ServiceManager method is called. The
        // argument and the cast are the same.
        final Object retValue = method.invoke(null, name);
        return (IBinder) retValue;
    }

    //endregion

    //region Private Method

    /**
     * <h1>Getting current class loader.</h1>
     */
    private static final ClassLoader getClassLoader() {
        final Class<?> cls = ServiceLocator.class;
        // Loading through this class's own loader means both the platform class and the stub class
        // must be visible to it.
        final ClassLoader retValue = cls.getClassLoader();
        return retValue;
    }

    /**
     * <h1>Wrapping the getDeclaredMethod method.</h1>
     * <b>setAccessible(true);</b> has been set.
     */
    private static final Method getDeclaredMethod(final Class<?> cls
                                                  , final String methodName
                                                  , final Class<?>... parameterTypes) throws SecurityException, NoSuchMethodException {

        // getDeclaredMethod matches only methods declared on cls itself, not inherited ones, and
        // the parameter types must match exactly.
        final Method retValue = cls.getDeclaredMethod(methodName, parameterTypes);

        // Access is forced so that the reflective invoke works even when the target method is not
        // public.
        if (!retValue.isAccessible()) {
            retValue.setAccessible(true);
        }

        return retValue;
    }

    /**
     * Get the <b>getService(String)</b> method for the ServiceManager.
     * @param manager
     * Class for the ServiceManager.
     * @return
     * The <b>getService(String)</b> method.
     */
    private static final Method getGetServiceMethod(final Class<?> manager) throws SecurityException, NoSuchMethodException {
        final Method retValue = ServiceLocator.getDeclaredMethod(
                manager
                , ServiceLocator.GET_SERVICE_METHOD
                , String.class);

        return retValue;
    }

    /**
     * Get the <b>checkService(String)</b> method for the ServiceManager.
     * @param manager
     * Class for the ServiceManager.
     * @return
     * The <b>checkService(String)</b> method.
     */
    private static final Method getCheckServiceMethod(final Class<?> manager) throws SecurityException, NoSuchMethodException {
        final Method retValue = ServiceLocator.getDeclaredMethod(
                manager
                , ServiceLocator.CHECK_SERVICE_METHOD
                , String.class);

        return retValue;
    }

    /**
     * Get service stub.
     * @param type
     * The service binder.
     * @param stub
     * Service stub class.
     * @return
     * The result of <b>asInterface(IBinder)</b>.
     */
    @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
    private static final Object getServiceStub(
            final Object type
            , final Class<?> stub) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, ClassNotFoundException {

        final Method method = ServiceLocator.getAsInterfaceMethod(stub);
        // asInterface is called statically with the binder. If getService returned null, that null
        // is passed in as-is.
        final Object retValue = method.invoke(null, type);
        return retValue;
    }

    /**
     * Get the <b>Class</b> for a service stub.
     * @param stubClassName
     * A stub class name.
     * @return
     * Returns the <b>Class</b> for the service stub.<br/>
     */
    private static final Class<?> getServiceStubClass(final String stubClassName) throws ClassNotFoundException {
        final ClassLoader loader = ServiceLocator.getClassLoader();
        // stubClassName must be a binary name, with nested types written using '$'. Otherwise
        // loadClass throws ClassNotFoundException.
        final Class<?> retValue = loader.loadClass(stubClassName);

        return retValue;
    }

    /**
     * Get the <b>asInterface()</b> method for a service stub.
     * @param stub
     * Service stub class.
     * @return
     * The <b>asInterface(IBinder)</b> method.
     */
    @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
    private static final Method getAsInterfaceMethod(final Class<?> stub) throws SecurityException, NoSuchMethodException {
        final Method retValue = ServiceLocator.getDeclaredMethod(
                stub
                , ServiceLocator.AS_INTERFACE
                , IBinder.class);

        return retValue;
    }

    /**
     * Get the <b>Class</b> for the ServiceManager.
     * @return
     * Returns the <b>Class</b> for the ServiceManager.<br/>
     */
    private static final Class<?> getServiceManager() throws ClassNotFoundException {
        final ClassLoader loader = ServiceLocator.getClassLoader();
        final Class<?> retValue = loader.loadClass(ServiceLocator.SERVICE_MANAGER);

        return retValue;
    }

    /**
     * <h1>Get a service stub object.</h1>
     * @param name
     * <b>java.lang.String</b><br/>
     * A service name.
     * @param stubClassName
     * <b>java.lang.String</b><br/>
     * A stub class name.
     * @return
     * A service stub.
     */
    private static final Object getServiceStubInternal(
            final String name
            , final String stubClassName) throws Exception {
        final Class<?> manager = ServiceLocator.getServiceManager();
        final Method method = ServiceLocator.getGetServiceMethod(manager);
        // The binder is fetched before the stub class is loaded, so an unknown stub name fails
        // only after the service lookup has already run.
        final Object type = method.invoke(null, name);
        final Class<?> stubClass = ServiceLocator.getServiceStubClass(stubClassName);
        // This resolves to the private two-argument overload, not the public
        // getServiceStub(String, String).
        final Object retValue = ServiceLocator.getServiceStub(type, stubClass);
        return retValue;
    }

    //endregion

    //region Default Constructor

    /**
     * <h1>Use a static class. (Can't use a constructor!)</h1>
     */
    private ServiceLocator() {
        // This constructor is never called. All members are static.
        super();
    }

    //endregion
}
