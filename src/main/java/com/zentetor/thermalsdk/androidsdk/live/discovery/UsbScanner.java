/*
 * Finds one camera on the USB bus by polling. scan stores the listener and clears any remembered
 * Identity; if the device offers USB host mode, it also sets discoveryActive. Each later poll, at
 * most once per EXPECTED_POLL_TIME_MS, looks for the first attached device matching the vendor and
 * product ids. It reports that device as found, or reports the remembered camera as lost when
 * nothing matches. mIdentity is the state shared by poll, createDevice and scan. stop only clears
 * the active flag, so polls after stop do nothing until scan is called again.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.Map;

public final class UsbScanner implements CameraScanner {

    private static final String TAG = "UsbScanner";
    /**
     * A device matches only when both its vendor and product id equal these values; see
     * isFlirDevice.
     */
    public static final int FLIR_USB_VENDOR_ID = 2507;
    public static final int FLIR_USB_PRODUCT_ID = 6550;
    public static final int UNINITIALIZED_FILE_DESCRIPTOR = -1;
    private final Context context;
    private UsbManager mUsbManager;
    private DiscoveryEventListener mDiscoveryListener;
    private Identity mIdentity;
    /**
     * Volatile, so a change made by scan or stop on one thread is seen by poll on another.
     */
    private volatile boolean discoveryActive;
    private final int EXPECTED_POLL_TIME_MS = 1000;
    /**
     * Earliest time in ms at which poll does work again; the initial 0 lets the first poll run at
     * once.
     */
    private long nextPollTime = 0;

    /**
     * Logs msg when it is not null, then reports errCode on the USB interface only if a listener
     * is set, so an error before any scan is only logged.
     */
    private void callbackError(UsbScannerErrorCategory.Errc errCode, String msg){
        if(msg != null){
            ThermalLog.e(TAG, msg);
        }
        if (mDiscoveryListener != null) {
            mDiscoveryListener.onDiscoveryError(CommunicationInterface.USB, UsbScannerErrorCategory.createErrorCode(errCode));
        }
    }

    /**
     * Looks for a FLIR USB device and returns its name together with the device.
     *
     * @return The name of the device and the device, or null if none was found.
     */
    private Pair<String, UsbDevice> findFlirDevice() {
        ThermalLog.d(TAG, "findFlirDevice()");
        final Map<String, UsbDevice> deviceList = getUsbManager().getDeviceList();

        ThermalLog.d(TAG, new StringBuilder("Found ")
                .append(deviceList.size())
                .append(" USB devices.")
                .toString());

        if (deviceList.isEmpty()) {
            return null;
        }

        //Loop though devices
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            // Null entries are logged and skipped. The first matching device in map iteration
            // order wins, so with two matching cameras attached, that order decides which one is
            // picked.
            if( entry.getValue() != null){
                if (isFlirDevice(entry.getValue().getVendorId(), entry.getValue().getProductId())) {
                    ThermalLog.d(TAG, new StringBuilder("Found FLIR device: ").append(entry.getKey()).toString());
                    logUsbDeviceInfo(entry.getValue());
                    return new Pair<>(entry.getKey(), entry.getValue());
                } else {
                    ThermalLog.d(TAG, new StringBuilder("Found UNSUPPORTED device: ").append(entry.getKey()).toString());
                    logUsbDeviceInfo(entry.getValue());
                }
            }else {
                ThermalLog.d(TAG, new StringBuilder("Found NULL device: ").append(entry.getKey()).toString());
            }
        }
        return null;
    }

    /**
     * The service is fetched once and cached; if getSystemService returns null, the lookup is
     * tried again on the next call.
     */
    private UsbManager getUsbManager() {
        //Lazy init
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        return mUsbManager;
    }

    @SuppressLint("DefaultLocale")
    private void logUsbDeviceInfo(UsbDevice device) {
        final String deviceName = device.getDeviceName();
        // Only the first configuration's name is logged, or an empty string when the device has no
        // configurations.
        final String configInfo = String.format(
                "ManufacturerName=%1$s, VendorId=%2$d, DeviceId=%3$d, ProductId=%4$d " +
                        "UsbConfiguration=%5$s"
                , device.getManufacturerName(), device.getVendorId(), device.getDeviceId()
                , device.getProductId(),
                (device.getConfigurationCount() > 0) ? String.valueOf(device.getConfiguration(0).getName()) :
                        "");
        // UsbDevice.getVersion exists from API 23 (M) on, so older systems log an empty version.
        final String version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? device.getVersion() : "";
        ThermalLog.d(TAG, "logUsbDeviceInfo(): " + deviceName + " " + configInfo + " " + version);
    }

    public UsbScanner(Context context) {
        this.context = context;
    }

    public static boolean supportsUsbHost(final Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_USB_HOST);
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Builds the camera's Identity from the product name, and String.valueOf turns a null name
     * into "null". scan must have set the listener first, or the onCameraFound calls throw
     * NullPointerException.
     */
    public synchronized void createDevice(UsbDevice usbDevice) {

        ThermalLog.d(TAG, "createDevice(): VendorID=" + usbDevice.getVendorId() + ", ProductID=" + usbDevice
                .getProductId());

        final Identity foundCameraIdentity = new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE,
                String.valueOf(usbDevice.getProductName()),
                null);

        // Identity equality chooses between announcing a new camera, replacing the old one, and
        // ignoring a repeat. When called from poll, only this first branch runs, since poll calls
        // createDevice only while mIdentity is null.
        if (mIdentity == null) {
            mIdentity = foundCameraIdentity;
            ThermalLog.d(TAG, "New device! onCameraFound(): " + mIdentity.toString());
            mDiscoveryListener.onCameraFound(mIdentity);
        } else if (!foundCameraIdentity.equals(mIdentity)) {
            mIdentity = foundCameraIdentity;
            ThermalLog.d(TAG, "Replacing previously found device! onCameraFound(): " + mIdentity.toString());
            mDiscoveryListener.onCameraFound(mIdentity);
        } else {
            ThermalLog.d(TAG, "Ignore device! The same device was already found: " + mIdentity.toString());
        }
    }

    @Override
    public void poll() {
        long now = System.currentTimeMillis();
        // Example: a poll at 5000 ms sets nextPollTime to 6000, so a poll at 5600 returns here and
        // one at 6000 runs.
        if (now - nextPollTime < 0) {
            // Poll only once per second or what EXPECTED_POLL_TIME_MS is set to
            return;
        }
        nextPollTime = now + EXPECTED_POLL_TIME_MS;
        ThermalLog.d(TAG, new StringBuilder(">> poll(): discoveryActive=")
                .append(discoveryActive)
                .toString());
        // While inactive nothing is done, but the rate limit above has still moved nextPollTime
        // forward.
        if (discoveryActive) {
            try {
                // A missing USB service reports CANT_INIT_SYSTEM_USB_SERVICE and stops discovery,
                // so the error comes once per scan rather than on every poll.
                if (getUsbManager() == null) {
                    callbackError(UsbScannerErrorCategory.Errc.CANT_INIT_SYSTEM_USB_SERVICE, "Can't get Android USB service");
                    stop();
                    return;
                }
                final Pair<String, UsbDevice> flirDevice = findFlirDevice();

                if (flirDevice != null) {
                    ThermalLog.d(TAG, "poll(): found camera: " + flirDevice.first);
                    if (mIdentity == null) {
                        createDevice(flirDevice.second);
                    } else {
                        ThermalLog.d(TAG, "poll(): ignore, because we already have found an Identity: " + mIdentity);
                    }
                } else if (mIdentity != null) {
                    ThermalLog.d(TAG, "poll(): camera lost: " + mIdentity);
                    mDiscoveryListener.onCameraLost(mIdentity);
                    mIdentity = null;
                }
                ThermalLog.d(TAG, "<< poll");
            } catch (Exception e) {
                ThermalLog.e(TAG, "Exception when calling poll(): " + e);
            }
        }
    }

    @Override
    public void scan(DiscoveryEventListener listener) {
        ThermalLog.d(TAG, ">> scan");
        // Clearing the Identity makes a camera that is still attached get announced again to the
        // new listener.
        mIdentity = null;
        // Set before the host check so that an unsupported host is reported to this listener
        mDiscoveryListener = listener;

        // Without USB host mode, discoveryActive stays false and every poll does nothing.
        if (!supportsUsbHost(context)) {
            callbackError(UsbScannerErrorCategory.Errc.USB_HOST_UNSUPPORTED, "scan(): USB host feature not supported on this device!");
            return;
        }

        discoveryActive = true;
        ThermalLog.d(TAG, "<< scan");
    }

    @Override
    public void stop() {
        ThermalLog.d(TAG, ">> stop");
        // mIdentity is kept, so stopping does not report the camera as lost.
        discoveryActive = false;
        ThermalLog.d(TAG, "<< stop");
    }

    /**
     * Both ids must match; a device with the right vendor id but another product id is logged as
     * unsupported by findFlirDevice.
     */
    public static boolean isFlirDevice(int vendorId, int productId) {
        return (vendorId == FLIR_USB_VENDOR_ID && productId == FLIR_USB_PRODUCT_ID);
    }
}
