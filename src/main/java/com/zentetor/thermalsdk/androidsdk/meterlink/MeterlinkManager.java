package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.androidsdk.live.discovery.PermissionHandler;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * MeterlinkManager is the highest level class around Meterlink procedures.
 * It gives you the ability to discover devices over Bluetooth LE and Classic Bluetooth.
 */
public final class MeterlinkManager {

    /**
     * Log tag shared by all messages from this class.
     */
    private static final String TAG = MeterlinkManager.class.getSimpleName();

    /**
     * A device counts as FLIR only when its major class and device class both match the same pair:
     * this one or the alternative pair below.
     */
    private static final int BLUETOOTH_FLIR_CLASS = 0x1000;
    private static final int BLUETOOTH_FLIR_SUBCLASS = 0x1050;
    private static final int BLUETOOTH_FLIR_CLASS_ALTERNATIVE = 0x1F00;
    private static final int BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE = 0x1F00;

    public static final String METERLINK_SERVICE_UUID_STRING = "D813BF66-5E61-188C-3D47-2487320A8B6E";
    public static final String METERLINK_CHARACTERISTIC_UUID_STRING = "E9A8B8C1-B91E-10A1-5241-C4D951378343";

    //Standard descriptor for the characteristic above.
    public static final String METERLINK_CHARACTERISTIC_DESCRIPTOR_UUID_STRING = "00002902-0000-1000-8000-00805f9b34fb";

    private FlirBluetoothAdapter mBluetoothAdapter;
    private DiscoveryMode mDiscoveryMode;

    private DiscoveryWorkerBluetoothLe mDiscoveryWorkerBluetoothLe;

    private DiscoveryWorkerClassicBluetooth mDiscoveryWorkerClassicBluetooth;
    private int mFinishedDiscoveryCount;

    /**
     * Receives every event the caller sees. In AUTO mode the events reach it through the internal
     * relay listener.
     */
    private final OnMeterlinkDiscoveryEventListener mOnMeterlinkDiscoveryEventListener;
    /**
     * Created on the first AUTO start and reused for later AUTO runs. It turns the BLE and Classic
     * passes into one discovery for the caller.
     */
    private OnMeterlinkDiscoveryEventListener mInternalOnMeterlinkDiscoveryEventListener;
    private Context mContext;

    /**
     * Modes for discovering Meterlink Devices.
     */
    public enum DiscoveryMode {

        /**
         * Discover BLE devices first, then Classic Bluetooth devices.
         */
        AUTO,

        /**
         * Try to discover BLE devices only.
         */
        BLE,

        /**
         * Try to discover Classic Bluetooth devices only.
         */
        CLASSIC;
    }

    /**
     * Creates a new MeterlinkManager instance associated with the specified {@link Context}.
     *
     * @param context {@link Context}
     * @param onMeterlinkDiscoveryEventListener {@link OnMeterlinkDiscoveryEventListener}
     * @param bluetoothAdapter {@link FlirBluetoothAdapter}
     */
    public MeterlinkManager(final Context context, final OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener, final FlirBluetoothAdapter bluetoothAdapter) {
        mOnMeterlinkDiscoveryEventListener = onMeterlinkDiscoveryEventListener;
        mBluetoothAdapter = bluetoothAdapter;
        mDiscoveryMode = DiscoveryMode.AUTO;
        mContext = context;

        // Only the first call takes effect, so the store keeps the context of the first manager
        // created.
        StoreManagerAndroid.init(context);
    }

    /**
     * Checks if the passed {@link FlirBluetoothDevice} is a FLIR device.
     *
     * @param device {@link FlirBluetoothDevice}
     * @return true if the device is FLIR false if not.
     */
    public static boolean isFlirDevice(final FlirBluetoothDevice device) {
        // A null device is logged and reported as not FLIR instead of throwing.
        if (device != null) {
            final int majorDeviceClass = device.getMajorDeviceClass();
            final int deviceClass = device.getDeviceClass();
            ThermalLog.d(TAG, "isFlirDevice(): Name=" + device.getName() + " Class=" + majorDeviceClass + " : " + deviceClass);
            return (majorDeviceClass == BLUETOOTH_FLIR_CLASS && deviceClass == BLUETOOTH_FLIR_SUBCLASS) || (majorDeviceClass == BLUETOOTH_FLIR_CLASS_ALTERNATIVE && deviceClass == BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE);
        } else {
            ThermalLog.w(TAG, "isFlirDevice(): device == null");
            return false;
        }
    }

    /**
     * Start the discovery of Meterlink devices using Bluetooth LE API on the {@link FlirBluetoothAdapter}.
     */
    private void startBleDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        // A worker keeps the listener it was built with, so an idle one is built again with the
        // listener of this call; a running one is kept.
        if (mDiscoveryWorkerBluetoothLe == null || !mDiscoveryWorkerBluetoothLe.isDiscovering()) {
            mDiscoveryWorkerBluetoothLe = new DiscoveryWorkerBluetoothLe(mContext, onMeterlinkDiscoveryEventListener, mBluetoothAdapter);
        }
        mDiscoveryWorkerBluetoothLe.startDiscovery();
    }

    /**
     * Start the discovery of Meterlink devices using Classic Bluetooth API on the {@link FlirBluetoothAdapter}.
     */
    private void startClassicBtDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        if (mDiscoveryWorkerClassicBluetooth == null || !mDiscoveryWorkerClassicBluetooth.isDiscovering()) {
            mDiscoveryWorkerClassicBluetooth = new DiscoveryWorkerClassicBluetooth(mContext, onMeterlinkDiscoveryEventListener, mBluetoothAdapter);
        }
        mDiscoveryWorkerClassicBluetooth.startDiscovery();
    }

    /**
     * @return current {@link DiscoveryMode}
     */
    public DiscoveryMode getDiscoveryMode() {
        return mDiscoveryMode;
    }

    /**
     * Checks whether Bluetooth is enabled.
     * @return true if Bluetooth is enabled.
     */
    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * @return if the discovery in progress.
     */
    public boolean isDiscovering() {
        // True while either worker is running. In AUTO mode this covers both the BLE pass and the
        // Classic pass.
        if (mDiscoveryWorkerBluetoothLe != null && mDiscoveryWorkerBluetoothLe.isDiscovering()) {
            return true;
        }

        return mDiscoveryWorkerClassicBluetooth != null && mDiscoveryWorkerClassicBluetooth.isDiscovering();
    }

    /**
     * Set the discovery mode.
     * @param discoveryMode {@link DiscoveryMode}
     */
    public void setDiscoveryMode(final DiscoveryMode discoveryMode) {
        // The mode can change only while no worker is discovering. Otherwise this throws
        // IllegalStateException.
        if (isDiscovering()) {
            throw new IllegalStateException("Can't set discovery mode while discovery is in progress!");
        }

        mDiscoveryMode = discoveryMode;
    }

    /**
     * Starts the discovery according to the current {@link DiscoveryMode}.
     * Note that this method checks Bluetooth permissions but doesn't check if Bluetooth is turned on.
     */
    public void startDiscovery() {
        ThermalLog.d(TAG, "startDiscovery()");

        // The permission check runs before any worker is created or started.
        PermissionHandler.checkBluetoothPermissions(mContext);

        switch (mDiscoveryMode) {
            case CLASSIC:
                startClassicBtDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case AUTO:
                // Reset on every AUTO start so the relay below starts its sequence again from the
                // BLE pass.
                mFinishedDiscoveryCount = 0;

                if (mInternalOnMeterlinkDiscoveryEventListener == null) {
                    mInternalOnMeterlinkDiscoveryEventListener = new OnMeterlinkDiscoveryEventListener() {
                        @Override
                        public void onMeterlinkDeviceFound(AbstractMeterlinkDevice abstractMeterlinkDevice) {
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDeviceFound(abstractMeterlinkDevice);
                        }

                        @Override
                        public void onMeterlinkDiscoveryError(MeterlinkException e) {
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryError(e);
                        }

                        @Override
                        public void onMeterlinkDiscoveryFinished() {
                            // The first finish comes from BLE and starts the Classic pass. The
                            // second comes from Classic and is forwarded. Example: BLE ends, count
                            // becomes 1, Classic starts; Classic ends, count becomes 2, the caller
                            // gets one finished event.
                            ++mFinishedDiscoveryCount;
                            if (mFinishedDiscoveryCount == 1) {
                                startClassicBtDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                            } else {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryFinished();
                            }
                        }

                        @Override
                        public void onMeterlinkDiscoveryStarted() {
                            // Only the BLE pass's start is forwarded. The Classic pass begins when
                            // the count is 1, so its start is dropped and the caller sees one
                            // start per AUTO run.
                            if (mFinishedDiscoveryCount == 0) {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryStarted();
                            }
                        }
                    };
                }

                startBleDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                break;
            case BLE:
                startBleDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
        }
    }

    /**
     * Stop the discovery on both Bluetooth LE and Classic Bluetooth workers.
     */
    public void stopDiscovery() {
        ThermalLog.d(TAG, "stopDiscovery()");
        // Both workers are stopped whatever the mode is. A worker that was never created is
        // skipped.
        if (mDiscoveryWorkerBluetoothLe != null) {
            mDiscoveryWorkerBluetoothLe.stopDiscovery();
        }

        if (mDiscoveryWorkerClassicBluetooth != null) {
            mDiscoveryWorkerClassicBluetooth.stopDiscovery();
        }
    }
}
