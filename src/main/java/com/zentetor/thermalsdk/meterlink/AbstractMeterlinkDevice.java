/*
 * Base for Bluetooth meter devices; it links a Bluetooth device to a native parsing layer and to a
 * transfer listener. connect creates the native object once and sets the connecting flag. Native
 * code then calls the j…FromNative methods, which pass readings, JPEG images, progress and errors
 * to the listener stored by connect. connect must therefore run before any callback arrives.
 * Equality, hash code and stored custom names are all keyed on the device address.
 */
package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

import java.util.Objects;

public abstract class AbstractMeterlinkDevice {

    /**
     * The native object reference is assigned at {@link AbstractMeterlinkDevice#connect(OnMeterlinkTransferEventListener)}.
     */
    public long mNativeObjectReference = 0;

    /**
     * May be null; getAddress and getDefaultName then return null.
     */
    public final FlirBluetoothDevice mDevice;

    /**
     * Both flags are cleared when native code reports an error through
     * jTriggerMeterlinkExceptionFromNative.
     */
    public boolean mIsConnecting;
    public boolean mIsConnected;

    /**
     * Holds custom device names, keyed by address.
     */
    private final StoreManager mStoreManager;

    public OnMeterlinkTransferEventListener mOnMeterlinkTransferEventListener;
    public MeterlinkRawPacketListener mMeterlinkRawPacketListener;

    public AbstractMeterlinkDevice(FlirBluetoothDevice device, StoreManager storeManager) {
        super();

        mDevice = device;
        mStoreManager = storeManager;
    }

    public void connect(OnMeterlinkTransferEventListener onMeterlinkTransferEventListener) {
        // 0 means no native object exists yet; a later connect reuses the existing reference
        // instead of creating another.
        if (mNativeObjectReference == 0) {
            mNativeObjectReference = initNativeLayer();
        }

        // Replaced on every connect, so all native callbacks go to the most recent listener.
        mOnMeterlinkTransferEventListener = onMeterlinkTransferEventListener;
        mIsConnecting = true;
    }

    public abstract void disconnect();

    /**
     * Compare two {@link AbstractMeterlinkDevice}s based on their addresses.
     *
     * @param o the object being compared.
     * @return true if addresses match, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // Devices are equal only when their addresses are equal; any object that is not a device
        // gives false.
        boolean isEqual = false;
        if (o instanceof AbstractMeterlinkDevice)
            isEqual = this.getAddress().equals(((AbstractMeterlinkDevice) o).getAddress());

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the address; Objects.hashCode yields 0 for a null address.
        return Objects.hashCode(getAddress());
    }

    public String getAddress() {
        return mDevice != null ? mDevice.getAddress() : null;
    }

    public String getCustomName() {
        // generatePreferenceKey throws NullPointerException when the device has no address.
        String address = generatePreferenceKey();
        return mStoreManager.getCustomDeviceName(address);
    }

    public String getDefaultName() {
        // Falls back from name to address, and returns null when there is no device.
        return mDevice != null ? (mDevice.getName() != null ? mDevice.getName() : mDevice.getAddress()) : null;
    }

    public abstract boolean isBleDevice();

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public native long initNativeLayer();

    /**
     * Called from native code; forwards the JPEG bytes unchanged to the listener.
     */
    public void jReceivedJpegImageFromNative(byte[] imageBuffer) {
        mOnMeterlinkTransferEventListener.onJpegImageReceived(imageBuffer);
    }

    public void jReceivedParsedDataFromNative(SensorPoll sensorPoll) {
        mOnMeterlinkTransferEventListener.onDataReceived(sensorPoll);
    }

    public void jReceivedParsedLogReadingFromNative(DataReading dataReading) {
        mOnMeterlinkTransferEventListener.onLogReadingReceived(dataReading);
    }

    /**
     * fileType is an ordinal of MeterFileType. For example, 0 selects the first constant, while -1
     * or values().length falls back to LOG.
     */
    public void jReceivedTransferProgressFromNative(int fileType, int currentProgress, int total) {
        MeterFileType meterFileType = MeterFileType.LOG;
        if (fileType >= 0 && fileType < MeterFileType.values().length) {
            meterFileType = MeterFileType.values()[fileType];
        }

        mOnMeterlinkTransferEventListener.onProgress(meterFileType, currentProgress, total);

    }

    public void jTriggerMeterlinkExceptionFromNative(int errorCode) {
        MeterlinkException exception;

        // Native codes 0–3 map to specific parse errors; any other code, for example 7 or -1,
        // becomes PARSE_ERROR_UNKNOWN_ERROR.
        switch (errorCode) {
            case 0:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_INVALID_TYPE);
                break;
            case 1:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNINITIALIZED_DEVICE);
                break;
            case 2:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_PARAMETER);
                break;
            case 3:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_BAD_JPEG);
                break;
            default:
                exception = new MeterlinkException(MeterlinkExceptionType.PARSE_ERROR_UNKNOWN_ERROR);
        }

        // Flags are cleared before the listener is notified, so the listener already sees the
        // device as neither connected nor connecting.
        mIsConnected = false;
        mIsConnecting = false;
        mOnMeterlinkTransferEventListener.onConnectionError(exception);
    }

    public void setCustomName(String customName) {
        String address = generatePreferenceKey();
        mStoreManager.storeCustomDeviceName(address, customName);
    }

    public void setRawPacketListener(MeterlinkRawPacketListener rawPacketListener) {
        mMeterlinkRawPacketListener = rawPacketListener;
    }

    /**
     * Generates a key to store individual preferences for this {@link FlirBluetoothDevice}.
     *
     * @return The generated key.
     */
    private String generatePreferenceKey() {
        String address = getAddress();
        // A null address fails here with the given message instead of being used as a key.
        return Objects.requireNonNull(address, "BluetoothDevice address is NULL!");
    }

    /**
     * These static natives take the native reference explicitly instead of reading
     * mNativeObjectReference.
     */
    public static native void parseFrame(long nativeObjectReference, byte[] rawData, int length);

    public static native void doNativeCleanup(long nativeObjectReference);
}
