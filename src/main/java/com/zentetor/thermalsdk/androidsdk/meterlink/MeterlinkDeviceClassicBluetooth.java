/*
 * Connects to a meter over a classic Bluetooth RFCOMM socket on the Serial Port Profile UUID, and
 * reads from it on a background thread. connect() blocks while it creates and connects the socket,
 * reports the device as connected, then starts the reader thread. That thread sends each chunk it
 * reads to the native parseFrame and to an optional raw packet listener. disconnect() sets a
 * volatile flag and closes the socket; the thread then stops, releases the socket and the native
 * object, clears the flags and reports the disconnection.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.MeterlinkExceptionType;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkTransferEventListener;

import app.util.Helpers;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class MeterlinkDeviceClassicBluetooth extends AbstractMeterlinkDevice implements Parcelable {
    /**
     * The standard Serial Port Profile UUID, used to find the RFCOMM channel on the device.
     */
    private final static UUID SP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = MeterlinkDeviceClassicBluetooth.class.getSimpleName();

    private BluetoothSocket mSocket;
    /**
     * Volatile because disconnect() sets it on the caller's thread while the reader thread polls
     * it.
     */
    private volatile boolean mDisconnect;

    public MeterlinkDeviceClassicBluetooth(FlirBluetoothDevice pDevice) {
        super(pDevice, StoreManagerAndroid.getInstance());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MeterlinkDeviceClassicBluetooth createFromParcel(Parcel source) {
            return new MeterlinkDeviceClassicBluetooth(source);
        }

        @Override
        public MeterlinkDeviceClassicBluetooth[] newArray(int size) {
            return new MeterlinkDeviceClassicBluetooth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isBleDevice() {
        return false;
    }

    /**
     * For internal use.
     *
     * @param pListener listener of transfer events.
     */
    private MeterlinkDeviceClassicBluetooth(OnMeterlinkTransferEventListener pListener) {
        // Builds an instance with no device and no store, and registers the listener through the
        // base class.
        super(null, null);
        super.connect(pListener);
    }

    /**
     * Cleans up things after a disconnection.
     */
    private void closeConnection() {
        // Called from the reader thread when it ends and from connect() failure paths; it is safe
        // to repeat, since the socket and native reference are cleared after release.
        if (mSocket != null) {
            try {
                mSocket.close();
                // Cleared only when close succeeds; if close throws, the field still holds the
                // socket.
                mSocket = null;
            } catch (IOException e) {
                ThermalLog.w(TAG, "Cannot close socket.");
            }
        }

        // Zero marks a native object that is absent or already freed, so a second call does not
        // free it again.
        if (mNativeObjectReference != 0) {
            AbstractMeterlinkDevice.doNativeCleanup(mNativeObjectReference);
        }
        mNativeObjectReference = 0;
    }

    private void startSocketDataTransfer() {
        // Reset before the thread starts, so that a flag left over from an earlier disconnect()
        // does not stop the new loop at once.
        mDisconnect = false;
        new Thread(() -> {
            // mDisconnect is checked between reads; disconnect() also closes the socket, so a read
            // blocked on the stream fails and ends the loop.
            while (!mDisconnect) {
                // A fresh buffer is used on each pass; the raw packet listener gets only the bytes
                // read.
                byte[] buffer = new byte[64];
                if (mSocket == null) {
                    ThermalLog.w(TAG, "Cannot read data from NULL socket");
                    mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.SOCKET_READ_ERROR, "Cannot read data from NULL socket"));
                    break;
                }
                try {
                    // Blocks until data arrives, and returns the number of bytes placed in the
                    // 64-byte buffer.
                    int readSize = mSocket.getInputStream().read(buffer);
                    ThermalLog.d(TAG, Helpers.newBuilder("Sending frame to native layer. (").append(readSize).append(" bytes)").toString());
                    // Logs the whole 64-byte buffer, including any trailing bytes this read did
                    // not fill.
                    ThermalLog.d(TAG, ThermalLog.bytesToHex(buffer));
                    // Only the first readSize bytes are parsed.
                    parseFrame(mNativeObjectReference, buffer, readSize);
                    try {
                        // Pauses 50 ms after each chunk before the next read.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    // Send Raw Packets to meterlink packet listeners (if any)
                    if (mMeterlinkRawPacketListener != null) {
                        // Trimmed to what was read; for example, a 20-byte read gives a 20-byte
                        // array.
                        mMeterlinkRawPacketListener.onPacketReceived(Arrays.copyOf(buffer, readSize));
                    }
                } catch (IOException e) {
                    // When disconnect() closes the socket, the blocked read throws here; the flag
                    // is already set, so that expected failure is not reported as an error.
                    if (!mDisconnect) {
                        ThermalLog.w(TAG, Helpers.newBuilder("Cannot read data : ").append(e.getMessage()).toString());
                        mOnMeterlinkTransferEventListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.SOCKET_READ_ERROR, e.getMessage()));
                    }
                    break;
                }
            }

            // Every exit from the loop (a null socket, a read error or a requested stop) ends in
            // the same cleanup and disconnect event.
            closeConnection();
            mIsConnected = false;
            mIsConnecting = false;

            mOnMeterlinkTransferEventListener.onMeterlinkDisconnected(MeterlinkDeviceClassicBluetooth.this);
        }).start();
    }

    /**
     * Tries to initiate a connection.
     *
     * @param pListener Receives the events from the device/backend.
     * @see OnMeterlinkTransferEventListener
     */
    @Override
    public void connect(OnMeterlinkTransferEventListener pListener) {
        super.connect(pListener);

        try {
            // An insecure socket does not require an authenticated link key.
            mSocket = ((BluetoothDevice) mDevice.getDevice()).createInsecureRfcommSocketToServiceRecord(SP_UUID);
        } catch (IOException e) {
            ThermalLog.w(TAG, Helpers.newBuilder("FLIR: Failed to create BT socket : ").append(e.getMessage()).toString());
            mIsConnecting = false;
            // Also frees any native object, as each failure path below does.
            closeConnection();
            pListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.SOCKET_CREATION_ERROR, e.getMessage()));
            return;
        }

        if (mSocket != null) {
            try {
                // Blocks the caller until the link is up or fails, so connect() must not run on a
                // thread that cannot wait.
                mSocket.connect();
            } catch (IOException e) {
                ThermalLog.w(TAG, Helpers.newBuilder("FLIR: Socket connection failed : ").append(e.getMessage()).toString());
                mIsConnecting = false;
                closeConnection();
                pListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.SOCKET_CONNECTION_ERROR, e.getMessage()));
                // closeConnection above has usually closed and cleared the socket already; this
                // covers the case where its close threw.
                try {
                    if (mSocket != null) {
                        mSocket.close();
                        mSocket = null;
                    }
                } catch (IOException ioException) {
                    ThermalLog.w(TAG, Helpers.newBuilder("Cannot close socket ").append(ioException.getMessage()).toString());
                }
                return;
            }

            mIsConnected = true;
            mIsConnecting = false;

            // The listener hears about the connection before the reader thread exists, so no frame
            // can arrive ahead of this event.
            pListener.onMeterlinkConnected(this);


            // Thread for the data transfer
            startSocketDataTransfer();
        } else {
            // Reached if socket creation returned null without throwing.
            mIsConnecting = false;
            closeConnection();
            pListener.onConnectionError(new MeterlinkException(MeterlinkExceptionType.SOCKET_CREATION_ERROR, "Cannot read data from NULL socket"));
        }
    }

    /**
     * Asks the data transfer thread to stop; the connection is closed when it ends.
     */
    @Override
    public void disconnect() {
        // Closing the socket ends a read in progress. Cleanup and the disconnect event then come
        // from the worker thread.
        mDisconnect = true;
        // A local copy, because the reader thread's closeConnection may set mSocket to null
        // between the check and the close.
        final BluetoothSocket socket = mSocket;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            ThermalLog.w(TAG, "Cannot close socket.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the device is written; the socket and thread state are not carried over.
        dest.writeParcelable(mDevice, flags);
    }

    public MeterlinkDeviceClassicBluetooth(Parcel in) {
        // Restores just the device, with the Android store instance, which matches writeToParcel.
        super(in.readParcelable(FlirBluetoothDevice.class.getClassLoader()), StoreManagerAndroid.getInstance());
    }
}
