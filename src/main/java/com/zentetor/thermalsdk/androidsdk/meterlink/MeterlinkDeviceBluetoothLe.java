/*
 * Connects to a meter over Bluetooth Low Energy through Android's GATT API and passes the bytes it
 * receives to the native frame parser. connect() opens a GATT connection, or reuses the one it
 * holds. The callbacks then run in order: connection state, MTU request, then lookup or discovery
 * of the meter service, which ends in handleBleGattService. That method turns on notifications for
 * one characteristic and queues a read of every characteristic in the service. The reads share
 * mPendingReads and go out one at a time, each started when the descriptor write or the previous
 * read completes; disconnect() closes the handle and drops it.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkBleTransferType;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.MeterlinkExceptionType;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkTransferEventListener;

import app.util.Helpers;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MeterlinkDeviceBluetoothLe extends AbstractMeterlinkDevice implements Parcelable {
    private static final String TAG = MeterlinkDeviceBluetoothLe.class.getSimpleName();

    /**
     * Service looked up with gatt.getService after the MTU exchange, and again after service
     * discovery.
     */
    private static final String BLE_MEASURER_SERVICE_UUID = "D813BF66-5E61-188C-3D47-2487320A8B6E";
    /**
     * Compared case-insensitively, because UUID.toString() returns lowercase hex while this
     * constant is uppercase.
     */
    private static final String BLE_NOTIF_CHARACT_UUID = "E9A8B8C1-B91E-10A1-5241-C4D951378343";
    /**
     * MTU size requested once the link is up; the service chain continues only when onMtuChanged
     * reports success.
     */
    private static final int BLE_MTU_CHUNK_SIZE = 67;

    /**
     * Null until the first connect() and again after disconnect(); connect() uses this to choose
     * between reusing the handle and calling connectGatt.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Passed to connectGatt; the Parcel constructor does not set it, so an instance rebuilt from a
     * Parcel holds null here.
     */
    private Context mContext;
    /**
     * GATT runs one operation at a time, so the characteristic reads wait here and are issued one
     * by one as the descriptor write and each read complete.
     */
    private final Queue<BluetoothGattCharacteristic> mPendingReads = new ConcurrentLinkedQueue<>();

    public MeterlinkDeviceBluetoothLe(FlirBluetoothDevice pDevice, Context context) {
        super(pDevice, StoreManagerAndroid.getInstance());
        mContext = context;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which restores only the wrapped device.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MeterlinkDeviceBluetoothLe createFromParcel(Parcel source) {
            return new MeterlinkDeviceBluetoothLe(source);
        }

        @Override
        public MeterlinkDeviceBluetoothLe[] newArray(int size) {
            return new MeterlinkDeviceBluetoothLe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isBleDevice() {
        return true;
    }

    /**
     * Called from onMtuChanged or onServicesDiscovered on the GATT callback thread, once the meter
     * service is known.
     */
    private void handleBleGattService(BluetoothGattService service) {
        ThermalLog.d(TAG, Helpers.newBuilder("handleBleGattService(): ").append(service.getUuid()).toString());

        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        if (characteristics != null) {
            // Drops reads left over from an earlier pass so that a second service pass does not
            // issue stale reads.
            mPendingReads.clear();
            BluetoothGattDescriptor notificationDescriptor = null;
            ThermalLog.d(TAG, Helpers.newBuilder("found Characteristics: ").append(characteristics.size()).toString());
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().toString().equalsIgnoreCase(BLE_NOTIF_CHARACT_UUID)) {
                    final int charaProp = characteristic.getProperties();
                    // Notifications are set up only when the characteristic declares the notify
                    // property; otherwise it is just read.
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        // This triggers the onCharacteristicChanged() to receive notified value.
                        ThermalLog.d(TAG, "Registering for notifications");
                        // This only enables delivery on the phone side; the descriptor write after
                        // the loop is what asks the meter to send notifications.
                        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor =
                                characteristic.getDescriptor(UUID.fromString(MeterlinkManager.METERLINK_CHARACTERISTIC_DESCRIPTOR_UUID_STRING));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // Only the last matching descriptor is kept, and it is written after the
                        // loop so that it is not issued in the middle of other GATT operations.
                        notificationDescriptor = descriptor;
                    }
                }

                // Read characteristic
                mPendingReads.add(characteristic);
            }
            // One GATT operation at a time: the reads follow the descriptor write, from
            // onDescriptorWrite.
            if (notificationDescriptor == null || !mBluetoothGatt.writeDescriptor(notificationDescriptor)) {
                // With no descriptor, or one the platform refuses to write, no onDescriptorWrite
                // will arrive, so the read chain starts here instead.
                readNextCharacteristic();
            }
        } else {
            ThermalLog.d(TAG, "Could not read GATT Service Characteristics.");
            // A service with a null characteristic list is reported as a connection error and no
            // reads are queued.
            mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Could not read GATT Service Characteristics."));
        }
    }

    /**
     * Issues the next queued characteristic read; one the platform refuses is skipped.
     */
    private void readNextCharacteristic() {
        // Polls until a read is accepted or the queue is empty. For example, with [A, B, C]
        // queued, A is refused, B is accepted and C waits for B's onCharacteristicRead; on an
        // empty queue it does nothing and the chain ends.
        BluetoothGattCharacteristic characteristic;
        while ((characteristic = mPendingReads.poll()) != null && !mBluetoothGatt.readCharacteristic(characteristic)) {
        }
    }

    /**
     * Tries to initiate a connection, async API.
     *
     * @param pListener Receives the events from the device/backend.
     * @see OnMeterlinkTransferEventListener
     */
    @Override
    public void connect(OnMeterlinkTransferEventListener pListener) {
        super.connect(pListener);

        // An existing handle keeps its original callback, so reconnecting through it reaches the
        // same handlers below.
        if (mBluetoothGatt != null) {
            ThermalLog.d(TAG, "connect(): reuse existing connection.");
            mBluetoothGatt.connect();
        } else {
            ThermalLog.d(TAG, "connect(): create new connection.");
            // autoConnect is false, so this is a single direct attempt; every later step is driven
            // from the callbacks in this anonymous class.
            mBluetoothGatt = ((BluetoothDevice) mDevice.getDevice()).connectGatt(mContext, false, new BluetoothGattCallback() {
                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    // Only the notify characteristic carries frames; notifications from any other
                    // characteristic are ignored.
                    if (characteristic.getUuid().toString().equalsIgnoreCase(BLE_NOTIF_CHARACT_UUID)) {
                        ThermalLog.d(TAG, "onCharacteristicChanged -> parseFrame() in native layer");
                        byte[] data = characteristic.getValue();
                        ThermalLog.d(TAG, ThermalLog.bytesToHex(data));
                        // Report the arrival of a new packet of data
                        mOnMeterlinkTransferEventListener.onBleTransferInProgress(MeterlinkBleTransferType.getTransferType(data));
                        // The transfer type is reported from the raw bytes before the native
                        // parser consumes the whole array.
                        parseFrame(mNativeObjectReference, data, data.length);
                        // Send Raw Packets to meterlink packet listeners (if any)
                        if (mMeterlinkRawPacketListener != null) {
                            mMeterlinkRawPacketListener.onPacketReceived(data);
                        }
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // Reads of other characteristics are discarded, but they still advance the
                    // queue below.
                    if (characteristic.getUuid().toString().equalsIgnoreCase(BLE_NOTIF_CHARACT_UUID)) {
                        ThermalLog.d(TAG, "onCharacteristicRead -> parseFrame() in native layer");
                        byte[] data = characteristic.getValue();
                        ThermalLog.d(TAG, ThermalLog.bytesToHex(data));
                        parseFrame(mNativeObjectReference, data, data.length);
                        // Send Raw Packets to meterlink packet listeners (if any)
                        if (mMeterlinkRawPacketListener != null) {
                            mMeterlinkRawPacketListener.onPacketReceived(data);
                        }
                    }
                    // Chains the next queued read whatever the status, so one failed read does not
                    // stall the rest.
                    readNextCharacteristic();
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    // Starts the queued reads once the notification descriptor write finishes; the
                    // write status is not checked.
                    readNextCharacteristic();
                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    ThermalLog.d(TAG, "onConnectionStateChange(): Status: " + status);
                    switch (newState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            ThermalLog.d(TAG, "STATE_CONNECTED");
                            // The MTU result arrives in onMtuChanged, which goes on to find the
                            // service.
                            boolean mtuRequested = mBluetoothGatt.requestMtu(BLE_MTU_CHUNK_SIZE);
                            ThermalLog.d(TAG, "Requesting MTU: " + mtuRequested);
                            // A refused request reports an error and no onMtuChanged follows, so
                            // the service is never handled; the connection is still marked up just
                            // below.
                            if (!mtuRequested) {
                                mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                            }
                            mIsConnecting = false;
                            mIsConnected = true;
                            mOnMeterlinkTransferEventListener.onMeterlinkConnected(MeterlinkDeviceBluetoothLe.this);
                            break;
                        // The handle is kept, so the next connect() reconnects through it instead
                        // of creating a new one.
                        case BluetoothProfile.STATE_DISCONNECTED:
                            ThermalLog.d(TAG, "STATE_DISCONNECTED");
                            mIsConnected = false;
                            mIsConnecting = false;
                            mOnMeterlinkTransferEventListener.onMeterlinkDisconnected(MeterlinkDeviceBluetoothLe.this);
                            break;
                        default:
                            ThermalLog.d(TAG, "STATE_OTHER");
                            break;
                    }
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    super.onMtuChanged(gatt, mtu, status);
                    ThermalLog.d(TAG, Helpers.newBuilder("onMtuChanged(): mtu: ").append(mtu).append(", status: ").append(status).toString());
                    // Any non-success status ends the chain with an error, and the service is not
                    // looked up.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Check if Meterlink service already available
                        BluetoothGattService service = gatt.getService(UUID.fromString(BLE_MEASURER_SERVICE_UUID));
                        if (service != null) {
                            ThermalLog.d(TAG, Helpers.newBuilder("Meterlink service already available: ").append(service.toString()).toString());
                            handleBleGattService(service);
                        } else {
                            // Start discovery of Meterlink service
                            ThermalLog.d(TAG, "No Meterlink service available, starting services discovery...");
                            // Results arrive in onServicesDiscovered.
                            gatt.discoverServices();
                        }
                    } else {
                        mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Could not request desired MTU size."));
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    ThermalLog.d(TAG, Helpers.newBuilder("onServicesDiscovered(): status: ").append(status).toString());
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> services = gatt.getServices();
                        ThermalLog.d(TAG, Helpers.newBuilder("onServicesDiscovered(): found services: ").append(services.size()).toString());
                        BluetoothGattService measurerService = gatt.getService(UUID.fromString(BLE_MEASURER_SERVICE_UUID));
                        if (measurerService != null) {
                            ThermalLog.d(TAG, Helpers.newBuilder("Found Meterlink service: ").append(measurerService.toString()).toString());
                            handleBleGattService(measurerService);
                        } else {
                            // A failed discovery and a missing service both report the same error
                            // text.
                            mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Could not find requested GATT Service."));
                        }
                    } else {
                        mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.BLE_SERVICE_ERROR, "Could not find requested GATT Service."));
                    }
                }
            });
        }
    }

    /**
     * Disconnects from the device, if there is an open connection.
     */
    @Override
    public void disconnect() {
        ThermalLog.d(TAG, "disconnect()");
        // close() releases the handle, and clearing the field makes the next connect() build a new
        // one through connectGatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // The flags are cleared here directly, not left to the disconnect callback.
        mIsConnected = false;
        mIsConnecting = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the device goes into the Parcel; the context, GATT handle and pending reads are not
        // carried over.
        dest.writeParcelable(mDevice, flags);
    }

    /**
     * Reads the device back with the class loader of its own class; the context is left unset.
     */
    public MeterlinkDeviceBluetoothLe(Parcel in) {
        super(in.readParcelable(FlirBluetoothDevice.class.getClassLoader()), StoreManagerAndroid.getInstance());
    }
}
