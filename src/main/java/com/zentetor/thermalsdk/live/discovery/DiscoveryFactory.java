/*
 * Wraps one native discovery object, whose pointer is allocated in the constructor and released in
 * finalize. Every public method first checks that the pointer is nonzero and throws
 * NullPointerException if it is not, then forwards to a native call. getInstance lazily creates
 * and caches one shared instance. scan also validates its listener and interface list before
 * touching native code.
 */
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;

/**
 * The singleton entry point for scanning for cameras on communication interfaces.
 */
public final class DiscoveryFactory implements Discovery
{
    public static final String TAG = DiscoveryFactory.class.getSimpleName();
    /**
     * Message of the IllegalArgumentException that scan throws when the listener is null.
     */
    public static final String START_SCAN_NULL_LISTENER_ERROR_MSG = "Not allowed to start a scan without a listener";
    /**
     * Message of the IllegalArgumentException that scan throws when the interface array is null or
     * empty.
     */
    public static final String START_SCAN_NULL_IF_ERROR_MSG = "Not allowed to start a scan without at least one interface to scan on";

    /**
     * Zero means no native object exists, either because none was created or because finalize has
     * deleted it.
     */
    private long mNativeInstance; // Will only hold a native pointer
    /**
     * Cached instance returned by getInstance. The public constructor does not assign it, so
     * instances built directly are separate from this one.
     */
    private static DiscoveryFactory mInstance;

    /**
     * @return Get the DiscoveryFactory instance, only instantiate if needed.
     */
    public static DiscoveryFactory getInstance()
    {
        // The first call constructs the instance, which allocates its native object; later calls
        // return that same object.
        if (mInstance == null)
        {
            mInstance = new DiscoveryFactory();
        }
        return mInstance;
    }

    /**
     * @hide
     */
    public DiscoveryFactory()
    {
        mNativeInstance = nativeCreate();
    }

    /**
     * Release allocated native resources when the object is garbage collected
     */
    @Override
    public void finalize()
    {
        // The zero check makes nativeDelete run at most once for this pointer.
        if (mNativeInstance != 0)
        {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0; // Ensure that there is no dangling pointer
        }
    }

    @Override
    public boolean isDiscovering()
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling isDiscovering");
        }

        return nativeIsScanningAnyInterface(mNativeInstance);
    }

    @Override
    public boolean isDiscovering(final CommunicationInterface iface)
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling isDiscovering");
        }

        return nativeIsScanning(mNativeInstance, iface);
    }

    @Override
    public void scan(final DiscoveryEventListener listener, final CommunicationInterface... ifaces)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException(START_SCAN_NULL_LISTENER_ERROR_MSG);
        }
        // Calling scan(listener) with no interfaces gives a zero-length array and lands here.
        // These argument checks run before the pointer check, so bad arguments are reported even
        // on a deleted instance.
        if (ifaces == null || ifaces.length <= 0)
        {
            throw new IllegalArgumentException(START_SCAN_NULL_IF_ERROR_MSG);
        }
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling scan");
        }
        ThermalLog.d(TAG, "Scan on interfaces: " + Arrays.toString(ifaces));
        nativeScan(mNativeInstance, listener, ifaces);
    }

    @Override
    public void stop()
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling stop");
        }
        nativeStopAll(mNativeInstance);
    }

    @Override
    public void stop(final CommunicationInterface... ifaces)
    {
        if (mNativeInstance == 0)
        {
            throw new NullPointerException("Native instance pointer is null when calling stop");
        }
        // The array goes to native code as given, without the null or empty checks that scan
        // applies.
        nativeStop(mNativeInstance, ifaces);
    }

    private static native long nativeCreate();
    private static native void nativeDelete(final long instance);
    private static native boolean nativeIsScanningAnyInterface(final long instance);
    private static native boolean nativeIsScanning(final long instance, final CommunicationInterface ifaceToCheck);
    private static native void nativeScan(final long instance, final DiscoveryEventListener listener, final CommunicationInterface[] ifacesToSearch);
    private static native void nativeStopAll(final long instance);
    private static native void nativeStop(final long instance, final CommunicationInterface[] ifacesToStop);
}
