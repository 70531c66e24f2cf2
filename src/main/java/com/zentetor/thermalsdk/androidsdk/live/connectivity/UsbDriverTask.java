/*
 * Defines the units of work run on the single-thread USB queue. Each is a Callable that captures
 * the handler's information view, a message type and the connection id that was current when it
 * was built. When run, each task first compares its id with the handler's live id. It then fetches
 * the driver through getUsbDriver, which also returns null for an id that is not current, and
 * makes one driver call whose ErrorCode becomes the Future's result. A stale id ends the task
 * early: DisconnectTask reports OK and the others report INVALID_USB_REFERENCE. Each call locks
 * only its own task object, so the order between tasks comes from the queue, not from these locks.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import static com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.createErrorCode;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.Errc;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.Callable;

/**
 * <p>
 * UsbDriverTask provides a Callable object that stores information about how the task
 * was created.
 * </p><p>
 * The task also checks that the connection id with which the task was created
 * is still the current one, so that work is never done for a stale connection.
 * </p>
 */
public abstract class UsbDriverTask implements Callable<ErrorCode> {
    private static final String TAG = "UsbDriverTask";

    public final UsbHandler.UsbHandlerInformation usbHandlerInformation;
    public final UsbConnectorQueue.MessageType type;
    /**
     * Snapshot of the handler's id at creation; a later getInstance or setCurrentConnectionId
     * makes it stale before the task runs.
     */
    public final long connectionId;

    public UsbDriverTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
        this.usbHandlerInformation = usbHandlerInformation;
        this.type = type;
        this.connectionId = connectionId;
    }

    /**
     * Call this to know if your connection ID is the current connection ID.
     *
     * @return boolean, true if the id numbers match
     */
    public boolean isCurrentConnectionId() {
        // Reads the live id through the information view at run time, so a task queued for id 1001
        // returns false if the handler moved to 1002 while the task waited.
        return usbHandlerInformation.currentConnectionId() == connectionId;
    }

    public static class DisconnectTask extends UsbDriverTask {
        public DisconnectTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.DISCONNECT, connectionId);
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                // A stale disconnect reports OK rather than an error and leaves the driver
                // untouched.
                if (!isCurrentConnectionId()) {
                    return createErrorCode(Errc.OK);
                }
                // getUsbDriver returns null if the id stopped being current after the check above,
                // and that ends in INVALID_PARAMETERS rather than INVALID_USB_REFERENCE.
                UsbDriverInterface driver = usbHandlerInformation.getUsbDriver(connectionId);
                if (driver == null) {
                    ThermalLog.w(TAG, "disconnect unable to get usbdriver for connection id:" + connectionId);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                driver.close();
                return createErrorCode(Errc.OK);
            }
        }
    }

    /**
     * Runs the connect sequence and stops at the first failed step: id check, driver lookup,
     * context, device lookup by identity, permission check, opening the device, then
     * driver.connect, whose ErrorCode is returned as is.
     */
    public static class ConnectTask extends UsbDriverTask {
        private final Identity identity;
        private final InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

        public ConnectTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, Identity identity, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.CONNECT, connectionId);
            this.identity = identity;
            this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    ThermalLog.w(TAG, "connect(), not the current connection id:" + connectionId);
                    return createErrorCode(Errc.INVALID_USB_REFERENCE);
                }

                UsbDriverInterface driver = usbHandlerInformation.getUsbDriver(connectionId);
                if (driver == null) {
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                // The application context stored by the last getInstance call, read when the task
                // runs.
                Context context = usbHandlerInformation.getContext();
                if (context == null) {
                    ThermalLog.e(TAG, "connect(), context is not current:" + connectionId);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                UsbDevice usbDevice = ConnectionUtil.findDevice(identity, context);
                if (usbDevice == null) {
                    ThermalLog.e(TAG, "connect(), unable to connect, can't find a UsbDevice for identity:" + identity);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                // Permission is checked only after the device is found, so a missing device
                // reports INVALID_PARAMETERS even when permission is also absent.
                if (!ConnectionUtil.hasWelreRaPermission(identity, context)) {
                    ThermalLog.e(TAG, "connect(), no permissions");
                    return createErrorCode(Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE);
                }
                // The driver opens the platform connection; null maps to CANT_OPEN_USB_DEVICE, and
                // driver.connect is not reached.
                UsbDeviceConnection usbDeviceConnection = driver.openConnection(context, usbDevice);
                if (usbDeviceConnection == null) {
                    ThermalLog.e(TAG, "connect(), unable to open usb device");
                    return createErrorCode(Errc.CANT_OPEN_USB_DEVICE);
                }
                // The raw connection is wrapped in the driver's connection type before it is
                // passed to connect along with the transport callback.
                FLIRUsbDeviceConnection flirUsbDeviceConnection = new FLIRUsbDeviceConnection(usbDeviceConnection);
                return driver.connect(usbDevice, flirUsbDeviceConnection, internalUsbTransportLayerCallback);
            }
        }
    }

    public static class SendConfigDataTask extends UsbDriverTask {
        /**
         * Holds the same array the caller passed, not a copy, so changes made to it before the
         * task runs are what gets sent.
         */
        private final byte[] data;

        public SendConfigDataTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_CONFIG_DATA, connectionId);
            this.data = data;
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return createErrorCode(Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface driver = usbHandlerInformation.getUsbDriver(connectionId);
                if (driver == null) {
                    ThermalLog.w(TAG, "send config data, unable to get usbdriver for connection id:" + connectionId);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                return driver.sendConfigData(data);
            }
        }
    }

    /**
     * Same steps as SendConfigDataTask, except the bytes go to sendFileioData and a missing driver
     * is logged as an error instead of a warning.
     */
    public static class SendFileIOTask extends UsbDriverTask {
        private final byte[] data;

        public SendFileIOTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_FILE_IO, connectionId);
            this.data = data;
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return createErrorCode(Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface driver = usbHandlerInformation.getUsbDriver(connectionId);
                if (driver == null) {
                    ThermalLog.e(TAG, "send file IO, unable to get usbdriver for connection id:" + connectionId);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                return driver.sendFileioData(data);
            }
        }
    }

    /**
     * Serves both START_FRAME and STOP_FRAME and picks the driver call from the type stored in the
     * base class.
     */
    public static class SendFrameTask extends UsbDriverTask {
        private final String function;

        public SendFrameTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
            super(usbHandlerInformation, type, connectionId);
            boolean startFrameFlag = type.equals(UsbConnectorQueue.MessageType.START_FRAME);
            boolean stopFrameFlag = type.equals(UsbConnectorQueue.MessageType.STOP_FRAME);
            // Any other type is rejected when the task is built, so a DISCONNECT type, for
            // example, throws IllegalArgumentException here and never reaches the queue.
            if (!startFrameFlag && !stopFrameFlag) {
                throw new IllegalArgumentException("invalid message type found for start/stop frame, " + type);
            }
            // Used only as a prefix in log messages.
            function = (startFrameFlag) ? "startFrame" : "stopFrame";
        }

        @Override
        public ErrorCode call() {
            synchronized (this) {
                if (!isCurrentConnectionId()) {
                    return createErrorCode(Errc.INVALID_USB_REFERENCE);
                }
                UsbDriverInterface driver = usbHandlerInformation.getUsbDriver(connectionId);
                if (driver == null) {
                    ThermalLog.e(TAG, function + ", unable to get usbdriver for connection id:" + connectionId);
                    return createErrorCode(Errc.INVALID_PARAMETERS);
                }
                // Stays null only if the switch falls through to default, and in that case null is
                // the task's result.
                ErrorCode error = null;
                switch (type) {
                    case START_FRAME:
                        error = driver.startFrames();
                        break;
                    case STOP_FRAME:
                        error = driver.stopFrames();
                        break;
                    default:
                        ThermalLog.e(TAG, function + "invalid type:" + type);
                }
                return error;
            }
        }
    }
}
