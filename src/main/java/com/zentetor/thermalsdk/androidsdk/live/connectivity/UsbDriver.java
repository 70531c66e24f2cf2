/*
 * Runs a USB link to a device that exposes inbound endpoints 1, 3 and 5 and outbound endpoints 2
 * and 4, carrying configuration, file I/O and frame traffic. connect() claims the interfaces and
 * binds each endpoint to a read request or a write endpoint. It then switches the frame and file
 * interfaces with SET_INTERFACE control transfers and starts a thread that waits on completed
 * reads and hands their bytes to a callback. Writes go out as bulk transfers. One atomic status
 * gates every step, the configReadRequest monitor guards queueing and dispatch, the connection
 * monitor serializes transfers, and close() ends each session.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.Closeable;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements the driver interface and Closeable. A session moves from NOT_INIT through
 * INITIALIZING, INITIALIZED, DATA_CONNECTING and DATA_CONNECTED, then through DATA_DISCONNECTING
 * and DATA_DISCONNECTED back to NOT_INIT. BAD_STATE is entered on transfer or polling errors.
 */
public class UsbDriver implements Closeable, UsbDriverInterface {
    /**
     * Number of endpoints verifyEndPoints requires: the three read ids plus the two write ids
     * below. It is also the initial capacity of the claimed-interface list and the endpoint map.
     */
    public static final int NUMBER_OF_USB_IF_EP = 5;
    private static final String TAG = "UsbDriver";
    /**
     * Timeout in milliseconds for the SET_INTERFACE control transfers sent by toggleCommunication.
     */
    private static final int CTRL_TRANSFER_TIMEOUT = 200;
    /**
     * Standard USB request code for SET_INTERFACE, sent with the alternate setting as value and
     * the interface number as index.
     */
    private static final int SET_INTERFACE = 0x0B;
    /**
     * Timeout for each bulkTransfer chunk in sendData, not for the whole write.
     */
    public static final int BULK_TRANSFER_TIMEOUT_MS = 500;
    /**
     * Shared instance, filled lazily by getInstance; neither constructor assigns it.
     */
    public static UsbDriver usbDriver;
    /**
     * Endpoint numbers as returned by getEndpointNumber, without the direction bit.
     * mapInterfaceEndpoint matches the odd ids only on IN endpoints and the even ids only on OUT
     * endpoints.
     */
    public static final int CONFIG_READ_ENDPOINT_ID = 1;
    public static final int FILEIO_READ_ENDPOINT_ID = 3;
    public static final int FRAME_READ_ENDPOINT_ID = 5;
    public static final int CONFIG_WRITE_ENDPOINT_ID = 2;
    public static final int FILEIO_WRITE_ENDPOINT_ID = 4;

    /**
     * USB driver specific members
     */
    private ArrayList<UsbInterface> claimedInterfaces = new ArrayList<>(NUMBER_OF_USB_IF_EP);
    /**
     * These default requests exist before any connection. mapInterfaceEndpoint binds them to
     * endpoints with initialize, and setupUsb can replace them. pollEndpoints tells completions
     * apart by comparing references to these three fields.
     */
    private UsbRequest frameReadRequest = new UsbRequest();
    private UsbRequest fileioReadRequest = new UsbRequest();
    private UsbRequest configReadRequest = new UsbRequest();
    /**
     * Set only by mapInterfaceEndpoint or setupUsb. While it is null, sendDataToDevice rejects
     * writes with INVALID_PARAMETERS.
     */
    private UsbEndpoint configWriteEndpoint;
    private UsbEndpoint fileioWriteEndpoint;

    /**
     * If false, framerequests are not queued since the requestor is not ready to receive the data.
     * Otherwise they will be queued with the defined FRAME_BUFFER_SIZE
     */
    private volatile boolean expectFrameData;

    /**
     * If false, fileRequests are not queued since the requestor is not ready to receive the data.
     * Otherwise they will be queued with the defined FILE_BUFFER_SIZE
     */
    private volatile boolean expectFileData;

    /**
     * Buffers used for communication
     */
    private final int CONFIG_BUFFER_SIZE = 1024 * 4;
    /**
     * Each queue length matches its buffer size: 4096 bytes for config reads, 131072 for frames
     * and 1048576 for file I/O.
     */
    private final int FRAME_BUFFER_SIZE = 1024 * 128;
    private final int FILE_BUFFER_SIZE = 1024 * 1024;
    /**
     * Each buffer is cleared and handed to its request when a read is queued, then read back
     * through getData after the request completes in pollEndpoints.
     */
    private FLIRByteBuffer configBuffer = FLIRByteBuffer.allocate(CONFIG_BUFFER_SIZE);
    private FLIRByteBuffer frameBuffer = FLIRByteBuffer.allocate(FRAME_BUFFER_SIZE);
    private FLIRByteBuffer fileBuffer = FLIRByteBuffer.allocate(FILE_BUFFER_SIZE);

    /**
     * Internal read callback for the USB enpoints
     */
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

    /**
     * The thread reading from the USB endpoints
     */
    private Thread pollingEndPointThread;

    /**
     * Current status on the USB connection
     */
    private AtomicReference<UsbConnectionStatus> currentUsbConnectionStatus = new AtomicReference<>(UsbConnectionStatus.NOT_INIT);

    /**
     * The connection used when communicating
     */
    private FLIRUsbDeviceConnection connection;

    /**
     * Constructor for the driver.
     */
    public UsbDriver(FLIRUsbDeviceConnection connection, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback) {
        // The no-arg constructor does nothing and a new object starts NOT_INIT, so this check
        // passes. The driver then ends INITIALIZED with the given connection. connect() requires
        // NOT_INIT, so on such a driver it returns INCORRECT_USB_STATE until the status is reset.
        this();
        verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "during construction");
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);
        /** no more interesting initializing now, nothing else to do but to verify status again */
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);
        // The callback is only stored here; no polling starts until startPollEndpoints runs.
        this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        this.connection = connection;
    }

    /**
     * Constructor for the driver without a connection.
     */
    public UsbDriver() {
    }

    /**
     * Sets the USB requests and write endpoints used by the driver.
     */
    public void setupUsb(UsbRequest frameReadRequest, UsbRequest fileioReadRequest, UsbRequest configReadRequest, UsbEndpoint configWriteEndpoint, UsbEndpoint fileioWriteEndpoint) {
        // pollEndpoints matches completed requests against these fields by reference and locks on
        // configReadRequest. The values set here are therefore the ones it dispatches and
        // synchronizes on from then on.
        this.frameReadRequest = frameReadRequest;
        this.fileioReadRequest = fileioReadRequest;
        this.configReadRequest = configReadRequest;
        this.configWriteEndpoint = configWriteEndpoint;
        this.fileioWriteEndpoint = fileioWriteEndpoint;
    }

    /**
     * Logs and returns null when the system has no USB service; openConnection checks for that
     * null.
     */
    private static UsbManager getUsbManger(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            ThermalLog.e(TAG, "getUsbManger(), can not get Android usb service");
        }
        return usbManager;
    }

    /**
     * Turns an endpoint id into its constant's name for log text. Any other id, for example 7,
     * yields "unknown Endpoint id:7".
     */
    private String getEpName(int endpointId) {
        switch (endpointId) {
            case CONFIG_READ_ENDPOINT_ID:
                return "CONFIG_READ_ENDPOINT_ID";
            case FILEIO_READ_ENDPOINT_ID:
                return "FILEIO_READ_ENDPOINT_ID";
            case FRAME_READ_ENDPOINT_ID:
                return "FRAME_READ_ENDPOINT_ID";
            case CONFIG_WRITE_ENDPOINT_ID:
                return "CONFIG_WRITE_ENDPOINT_ID";
            case FILEIO_WRITE_ENDPOINT_ID:
                return "FILEIO_WRITE_ENDPOINT_ID";
            default:
                return "unknown Endpoint id:" + endpointId;
        }

    }

    private static boolean isNotOk(ErrorCode errorCode) {
        return !isOk(errorCode);
    }

    /**
     * Compares with equals against a freshly made OK code, so the result depends on how ErrorCode
     * defines equality.
     */
    private static boolean isOk(ErrorCode errorCode) {
        return getReturnCodeOk().equals(errorCode);
    }

    /**
     * To get a default ok error code quickly
     */
    private static ErrorCode getReturnCodeOk() {
        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
    }

    /**
     * Interfaces with no endpoints are reported OK without being claimed. The claim passes force
     * false, so an interface held by a kernel driver is not detached and the call returns
     * UNABLE_TO_CLAIM_INTERFACE. Each success is recorded for releaseInterface; claiming the same
     * interface twice records it twice.
     */
    public ErrorCode claimInterface(UsbInterface usbInterface) {
        if (usbInterface.getEndpointCount() == 0) {
            return getReturnCodeOk();
        }
        if (!connection.claimInterface(usbInterface, false)) {
            ThermalLog.e(TAG, "claimInterface(), Unable to claim interface " + usbInterface.getName() + ", close connection and try again.");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        }
        claimedInterfaces.add(usbInterface);
        return getReturnCodeOk();
    }

    /**
     * Converts a fixed hex literal to bytes through ConnectionUtil.hex2Byte on each call.
     */
    public static byte[] getInitCmd() {
        return ConnectionUtil.hex2Byte("CC010000010000003E0000003203AB33");
    }

    /**
     * Creates the instance lazily without locking. It has no connection or callback until
     * connect() supplies them.
     */
    public static UsbDriver getInstance() {
        if (usbDriver == null) {
            usbDriver = new UsbDriver();
        }
        return usbDriver;
    }

    /**
     * Init the driver.
     */
    private ErrorCode init(UsbDevice dev) {

        // connect() has already checked for NOT_INIT, so this check matters for direct or repeated
        // calls. A failure here leaves the status untouched.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "init(), unable to init, current state:" + currentUsbConnectionStatus);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "init(), can't initialize when current status is:" + currentUsbConnectionStatus);
            return errorCode;
        }

        // If endpoint setup fails below, the status stays INITIALIZING, which close() treats as
        // needing teardown.
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);
        errorCode = initInterfaceEndpoints(dev);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "init(), unable to initInterfaceEndpoints, errorCode:" + errorCode);
            return errorCode;
        }

        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);

        return getReturnCodeOk();
    }

    /**
     * Compares enum constants through hashCode. An enum's hashCode is its identity hash, so the
     * same constant always compares equal to itself.
     */
    private boolean isConnectionStatus(UsbConnectionStatus status) {
        return currentUsbConnectionStatus.get().hashCode() == status.hashCode();
    }

    /**
     * Records each endpoint it recognizes in the map under its constant's name. Read endpoints get
     * the result of binding their request with initialize; write endpoints get true and are
     * stored. Unknown numbers are only logged and never count toward the five entries
     * verifyEndPoints needs. A repeated number overwrites its earlier entry.
     */
    private void mapInterfaceEndpoint(UsbEndpoint usbEndpoint, HashMap<String, Boolean> endpoints) {
        if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            switch (usbEndpoint.getEndpointNumber()) {
                case CONFIG_READ_ENDPOINT_ID:
                    // UsbRequest.initialize needs the platform UsbDeviceConnection, which
                    // connection.get() supplies; a request must be bound this way before it can be
                    // queued.
                    endpoints.put("CONFIG_READ_ENDPOINT_ID", configReadRequest.initialize(connection.get(), usbEndpoint));
                    break;
                case FILEIO_READ_ENDPOINT_ID:
                    endpoints.put("FILEIO_READ_ENDPOINT_ID", fileioReadRequest.initialize(connection.get(), usbEndpoint));
                    break;
                case FRAME_READ_ENDPOINT_ID:
                    endpoints.put("FRAME_READ_ENDPOINT_ID", frameReadRequest.initialize(connection.get(), usbEndpoint));
                    break;
                default:
                    ThermalLog.w(TAG, "Unknown USB_DIR_IN Endpoint on device! EndpointNumber:" + usbEndpoint.getEndpointNumber());
                    break;
            }
        } else {
            switch (usbEndpoint.getEndpointNumber()) {
                case CONFIG_WRITE_ENDPOINT_ID:
                    endpoints.put("CONFIG_WRITE_ENDPOINT_ID", true);
                    configWriteEndpoint = usbEndpoint;
                    break;
                case FILEIO_WRITE_ENDPOINT_ID:
                    endpoints.put("FILEIO_WRITE_ENDPOINT_ID", true);
                    fileioWriteEndpoint = usbEndpoint;
                    break;
                default:
                    ThermalLog.w(TAG, "Unknown USB_DIR_OUT Endpoint on device! EndpointNumber:" + usbEndpoint.getEndpointNumber());

            }
        }
    }

    /**
     * Pause and stop communication: frame and file i/o transfer is turned off and all outstanding
     * read requests are canceled.
     */
    private void pause() {
        // Acts only from DATA_CONNECTED, DATA_CONNECTING or BAD_STATE; from any other state it
        // does nothing.
        ErrorCode errorCode;
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            // Changing the status first makes the loop and dispatch checks in pollEndpoints fail,
            // so the polling thread exits once its current requestWait returns. join waits up to
            // 1000 ms for that, then goes on regardless.
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTING);
            try {
                if (pollingEndPointThread != null) {
                    pollingEndPointThread.join(1000);
                }
            } catch (InterruptedException e) {
                ThermalLog.e(TAG, "pause(), unable to join pollingEndPointThread, exception: " + e);
            }
            // toggleCommunication takes this same monitor again; Java monitors are reentrant, so
            // the nested lock does not block. Holding it keeps the polling thread from requeueing
            // while the requests are cancelled.
            synchronized (configReadRequest) {
                errorCode = toggleCommunication(ProtocolType.FRAME, false);
                if (isNotOk(errorCode)) {
                    ThermalLog.e(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }
                errorCode = toggleCommunication(ProtocolType.FILE_IO, false);
                if (isNotOk(errorCode)) {
                    ThermalLog.e(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }
                // Cancels every read so that none stays queued on the connection after the session
                // stops.
                configReadRequest.cancel();
                configBuffer.clear();
                fileioReadRequest.cancel();
                frameReadRequest.cancel();
            }
            // DATA_DISCONNECTED is the state in which close() releases the interfaces and closes
            // the connection.
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED);
        }
    }

    /**
     * Releases all claimed interfaces
     */
    private void releaseInterface() {
        // Releases interfaces in claim order, then empties the list, so a second call releases
        // nothing.
        for (UsbInterface intf : claimedInterfaces) {
            connection.releaseInterface(intf);
        }
        claimedInterfaces.clear();
    }

    /**
     * Send data through bulkTransfer
     */
    private ErrorCode sendData(UsbEndpoint endpoint, byte[] data, int len) {
        // Writes in chunks: each bulkTransfer gets the bytes remaining from offset, and the loop
        // advances by the count it reports. With len 10000 and a first result of 4096, the second
        // call asks for 5904 bytes from offset 4096. A result of 0 or below stops the loop and
        // yields CANT_SEND_DATA. A len of 0 sends nothing and returns OK.
        boolean done = true;
        int result;
        // The public send methods also check this. Any state other than DATA_CONNECTED returns
        // INCORRECT_USB_STATE before any transfer.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "during sendData()");
        if (isNotOk(errorCode)) {
            return errorCode;
        }

        int offset = 0;
        // Holding the connection monitor keeps a write from interleaving with another write or
        // with the control transfers in toggleCommunication.
        synchronized (connection) {
            while (offset < len) {
                result = connection.bulkTransfer(endpoint, data, offset, len - offset, BULK_TRANSFER_TIMEOUT_MS);
                if (result <= 0) {
                    done = false;
                    ThermalLog.e(TAG, "sendData(), Bulk Transfer Failed on Endpoint " + endpoint.getEndpointNumber() + " offset:" + offset + " lenght:" + len + " result:" + result + " data:" + ConnectionUtil.bytesToHex(data));
                    break;
                }
                offset += result;
            }
        }
        if (done) {
            return getReturnCodeOk();
        } else {
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.CANT_SEND_DATA);
        }
    }

    /**
     * Send data to a specific protocol
     */
    private ErrorCode sendDataToDevice(byte[] data, ProtocolType protocolType) {

        // Only CONFIGURATION and FILE_IO have write endpoints. FRAME or any other type leaves the
        // endpoint null and ends as INVALID_PARAMETERS, and so does a write endpoint that was
        // never mapped.
        UsbEndpoint destinationUsbEndpoint = null;
        switch (protocolType) {
            case CONFIGURATION:
                destinationUsbEndpoint = configWriteEndpoint;
                break;
            case FILE_IO:
                destinationUsbEndpoint = fileioWriteEndpoint;
                break;
            default:
                ThermalLog.e(TAG, "Attempted to send data on unsupported protocol!");
                break;
        }

        if (destinationUsbEndpoint == null) {
            ThermalLog.e(TAG, "sendDataToDevice(), destination endpoint is null, can't send data");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        // data.length is read here, so a null array throws instead of returning an error code.
        return sendData(destinationUsbEndpoint, data, data.length);
    }

    /**
     * Plain atomic set with no transition check; verifyConnectionStatus is what enforces expected
     * states.
     */
    private void setUsbConnectionStatus(UsbConnectionStatus usbConnectionStatus) {
        currentUsbConnectionStatus.set(usbConnectionStatus);
    }

    private ErrorCode startCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, true);
    }

    private ErrorCode stopCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, false);
    }

    /**
     * Sets the expect flag first, so the polling thread sees the new value before it next decides
     * whether to requeue. Starting clears the buffer and queues a fresh read; stopping queues
     * nothing and lets a pending read complete without being renewed. Either way it then sends
     * SET_INTERFACE to interface 2 for FRAME or interface 1 for FILE_IO, with setting 1 to start
     * or 0 to stop. CONFIGURATION and unknown types return OK without any transfer.
     */
    private ErrorCode toggleCommunication(ProtocolType protocolType, boolean start) {
        int interfaceIdentifier = 0;
        switch (protocolType) {
            case FRAME:
                expectFrameData = start;
                /** Holding the configReadRequest lock while queueing the request */
                synchronized (configReadRequest) {
                    if (expectFrameData) {
                        frameBuffer.clear();
                        frameReadRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                    }
                    interfaceIdentifier = 2;
                }
                break;
            case FILE_IO:
                expectFileData = start;
                /** Holding the configReadRequest lock while queueing the request */
                synchronized (configReadRequest) {
                    if (expectFileData) {
                        fileBuffer.clear();
                        fileioReadRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                    }
                    interfaceIdentifier = 1;
                }
                break;
            case CONFIGURATION:
                ThermalLog.w(TAG, "toggleCommunication(), Configuration Protocol cannot be started or stopped.");
                return getReturnCodeOk();
            default:
                ThermalLog.e(TAG, "toggleCommunication(), unknown Protocol cannot be started or stopped, protocolType:" + protocolType);
                return getReturnCodeOk();
        }
        int result;
        synchronized (connection) {
            // The request type is USB_DIR_OUT (0) ORed with 1: a standard host-to-device request
            // addressed to an interface. There is no data stage, hence the null buffer and length
            // 0.
            result = connection.controlTransfer(UsbConstants.USB_DIR_OUT
                            | 0x01, /** recipient: interface */
                    SET_INTERFACE,
                    /** value should 1 if on i.e. interface number should be enabled, should be 0 otherwise */
                    start ? 1 : 0,
                    /** index should be interface nr 1,2,3... */
                    interfaceIdentifier, null, 0, CTRL_TRANSFER_TIMEOUT);
        }
        // A negative result marks BAD_STATE, which ends polling and makes close() go through
        // pause().
        if (result < 0) {
            ThermalLog.e(TAG, "toggleCommunication(), failed to send info to interfaceNr: " + interfaceIdentifier + " protocolType:" + protocolType + "result" + result);
            setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR);
        }
        return getReturnCodeOk();
    }

    /**
     * Compares by reference, which is exact for enum constants. The log adds the caller's extra
     * text to show where the check failed.
     */
    private ErrorCode verifyConnectionStatus(UsbConnectionStatus connectionStatus, String extraInfo) {
        if (currentUsbConnectionStatus.get() != connectionStatus) {
            ThermalLog.e(TAG, "verifyConnectionStatus(): unexpected usb state, expected:" + connectionStatus + " actual:" + currentUsbConnectionStatus + " " + extraInfo);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INCORRECT_USB_STATE);
        }
        return getReturnCodeOk();
    }

    /**
     * Closes the usb driver and the associated connection. Must be called regardless of current state.
     */
    @Override
    public void close() {
        // pause() runs only from an active or failed session and leaves the status
        // DATA_DISCONNECTED, which the next block then tears down.
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            pause();
        }
        // Clean up resources in case connection was not active.
        if (isConnectionStatus(UsbConnectionStatus.INITIALIZING) || isConnectionStatus(UsbConnectionStatus.INITIALIZED) || isConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED)) {
            // Interfaces are released before the requests and the connection are closed. The
            // connection field is then null, so a later session needs a fresh connection from
            // connect(). A status of DATA_DISCONNECTING or NOT_INIT skips this block.
            releaseInterface();
            configReadRequest.close();
            fileioReadRequest.close();
            frameReadRequest.close();
            connection.close();
            connection = null;
            setUsbConnectionStatus(UsbConnectionStatus.NOT_INIT);
        }

        // A status that is still not NOT_INIT here, for example DATA_DISCONNECTING set by another
        // thread, is only logged; close() returns nothing either way.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "invalid connection state during close()");
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "<< close(), invalid state after close()");
        }
    }

    /**
     *
     * @param usbDevice the USB device
     */
    @Override
    public ErrorCode connect(UsbDevice usbDevice, FLIRUsbDeviceConnection openedConnection, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback) {
        ThermalLog.w(TAG, "connect device: " + usbDevice);
        // The callback is stored before any check, so it is replaced even when the call then fails
        // or returns early.
        this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        ErrorCode errorCode;

        if (usbDevice == null || openedConnection == null) {
            ThermalLog.e(TAG, "connect(), invalid parameter, exiting, usb device was null:" + (usbDevice == null) + " usb connection was null:" + (openedConnection == null));
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        // A driver that is already connected returns OK without using the new device or
        // connection.
        if (currentUsbConnectionStatus.get() == UsbConnectionStatus.DATA_CONNECTED) {
            return getReturnCodeOk();
        }
        errorCode = verifyConnectionStatus(UsbConnectionStatus.NOT_INIT, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), can't create a connection, current state is wrong:" + currentUsbConnectionStatus);
            return errorCode;
        }
        // From here on the given connection is taken over: every failure below calls close(),
        // which closes it and resets the status to NOT_INIT.
        this.connection = openedConnection;
        errorCode = init(usbDevice);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), unable to initialize usb interfaces, errorCode:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = verifyConnectionStatus(UsbConnectionStatus.INITIALIZED, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTING);
        // Both interfaces are first switched to alternate setting 0. Then file I/O alone is
        // switched on and its read queued; frames stay off until startFrames() is called.
        errorCode = stopCommunication(ProtocolType.FILE_IO);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), stopped FILE_IO communication, error code:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = stopCommunication(ProtocolType.FRAME);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), stopped FRAME communication, error code:" + errorCode);
            close();
            return errorCode;
        }
        errorCode = startCommunication(ProtocolType.FILE_IO);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "connect(), start FILE IO failed, error code:" + errorCode);
            close();
            return errorCode;
        }
        // The status must be DATA_CONNECTED before the thread starts, since the loop in
        // pollEndpoints exits at once in any other state.
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTED);
        startPollEndpoints();

        // The polling thread may already have set BAD_STATE. In that case connect closes the
        // driver and returns INCORRECT_USB_STATE.
        errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "invalid status after connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }
        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK);
    }

    @Override
    public UsbConnectionStatus getStatus(String info) {
        // The info argument is not used.
        return currentUsbConnectionStatus.get();
    }

    /**
     * Init all the Usb Interface Endpoints
     */
    public ErrorCode initInterfaceEndpoints(UsbDevice dev) {
        // Claims each interface that has endpoints and maps all of its endpoints into a
        // name-to-success map. A failed claim returns at once, leaving earlier claims recorded for
        // releaseInterface. verifyEndPoints then checks the map.
        ErrorCode errorCode;
        int interfaceCount = dev.getInterfaceCount();
        HashMap<String, Boolean> endpoints = new HashMap<>(NUMBER_OF_USB_IF_EP);
        for (int i = 0; i < interfaceCount; ++i) {
            UsbInterface intf = dev.getInterface(i);

            if (intf.getEndpointCount() == 0) {
                continue;
            }
            errorCode = claimInterface(intf);
            if (isNotOk(errorCode)) {
                ThermalLog.e(TAG, "initInterfaceEndpoints(), unable to claim interface " + intf.getName() + " errorCode:" + errorCode);
                return errorCode;
            }
            int endpointCount = intf.getEndpointCount();
            for (int j = 0; j < endpointCount; ++j) {
                UsbEndpoint usbEndpoint = intf.getEndpoint(j);

                mapInterfaceEndpoint(usbEndpoint, endpoints);
            }
        }

        errorCode = verifyEndPoints(endpoints);
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "initInterfaceEndpoints(), unable to verify verifyEndPoints with endpoints:" + endpoints.toString());
            return errorCode;
        }
        return getReturnCodeOk();
    }

    /**
     * opens a UsbDevice
     */
    @Override
    public UsbDeviceConnection openConnection(Context context, UsbDevice usbDevice) {
        // Returns null when the USB service is missing or openDevice fails; otherwise the caller
        // owns the returned connection.
        ThermalLog.w(TAG, "openConnection usbDevice: " + usbDevice);
        UsbManager manager = getUsbManger(context);
        if (manager == null) {
            ThermalLog.e(TAG, "openConnection(), can't get Android usb service");
            return null;
        }
        UsbDeviceConnection conn = manager.openDevice(usbDevice);
        if (conn == null) {
            ThermalLog.e(TAG, "openConnection(), can't open device:" + usbDevice);
        }

        return conn;
    }

    /**
     * Polls endpoints for data
     */
    public void pollEndpoints(InternalUsbTransportLayerCallback callback) {
        // Runs on the polling thread. The config read is queued once here. Frame and file reads
        // are queued by toggleCommunication and renewed in the loop only while their expect flags
        // are set.
        int errorNullReqCount = 0;
        boolean done = false;
        synchronized (configReadRequest) {
            configBuffer.clear();
            configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
        }
/** Continue reading data (if failure, usb will be paused)*/
        UsbRequest req;
        // requestWait blocks until any queued request completes and returns it. The status is
        // checked before the wait and again under the lock, so after pause() the loop ends after
        // at most one more completion.
        while (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) && !done) {
            req = null;
            try {
                if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED)) {
                    req = connection.requestWait();
                }
            } catch (BufferOverflowException e) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got exceptions:" + e);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                done = true;
                callback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                break;
            } catch (IllegalArgumentException e) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got exceptions:" + e);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                done = true;
                callback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                break;
            } catch (Exception e) {
                ThermalLog.e(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got General exceptions:" + e);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                done = true;
                callback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR));
                break;
            }
            // This lock pairs with toggleCommunication and pause(), so dispatch and requeueing
            // never overlap with the queueing or cancelling done there.
            synchronized (configReadRequest) {
                if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED)) {
                    // The config read is always renewed, whatever the expect flags say. Empty
                    // completions are not passed to the callback.
                    if (req == configReadRequest) {
                        errorNullReqCount = 0;
                        byte data[] = configBuffer.getData();
                        if (data.length > 0) {
                            callback.onDataReceived(data, ProtocolType.CONFIGURATION);
                        }
                        configBuffer.clear();
                        configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
                    } else if (req == frameReadRequest) {
                        errorNullReqCount = 0;
                        // The frame read is renewed only while expectFrameData is set, so after
                        // stopFrames the pending read is delivered once and then not queued again.
                        byte data[] = frameBuffer.getData();
                        if (data.length > 0) {
                            callback.onDataReceived(data, ProtocolType.FRAME);
                        }
                        // Only queue a new request if we are expecting a frame
                        if (expectFrameData) {
                            frameReadRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                        }
                        frameBuffer.clear();
                    } else if (req == fileioReadRequest) {
                        errorNullReqCount = 0;
                        byte data[] = fileBuffer.getData();
                        if (data.length > 0) {
                            callback.onDataReceived(data, ProtocolType.FILE_IO);
                        }
                        fileBuffer.clear();
                        // Only queue a new request if we are expecting the file data
                        if (expectFileData) {
                            fileioReadRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                        }
                    } else if (req == null) {
                        ThermalLog.w(TAG, "startPollEndpoints(), null response from requestWait");
                        errorNullReqCount++;
                        // Each null result adds one to the count, and any recognized completion
                        // resets it. The 101st null in a row sets BAD_STATE and reports
                        // INCORRECT_USB_STATE.
                        if (errorNullReqCount > 100) {
                            setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                            callback.onError(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INCORRECT_USB_STATE));
                            done = true;
                        }
                    } else {
                        // A request that is not one of the three fields is logged and not
                        // requeued.
                        ThermalLog.w(TAG, "startPollEndpoints(), unknown response from requestWait" + req);
                    }
                } else {
                    // The status changed while waiting, for example to DATA_DISCONNECTING set by
                    // pause(), so the completed request is dropped and the loop ends.
                    done = true;
                }
            }
        } // while

    }

    /**
     * Sends config data (to the config interface)
     */
    @Override
    public ErrorCode sendConfigData(byte[] data) {
        // Any state other than DATA_CONNECTED returns INCORRECT_USB_STATE without writing
        // anything.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, " invalid connection state for sending config data");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return sendDataToDevice(data, ProtocolType.CONFIGURATION);
    }

    /**
     * Send file io data (to the file io interface)
     */
    @Override
    public ErrorCode sendFileioData(byte[] data) {
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, " invalid connection state for sending file i/o data");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return sendDataToDevice(data, ProtocolType.FILE_IO);
    }

    @Override
    public void setStatus(UsbConnectionStatus statusUsb) {
        // Sets the status with no check or side effect, so it can move the driver into any state.
        // That state then decides how connect(), pause() and close() behave.
        currentUsbConnectionStatus.set(statusUsb);
    }

    @Override
    public ErrorCode startFrames() {
        // Starting frames clears the frame buffer, queues a 131072-byte read and sends
        // SET_INTERFACE with setting 1 to interface 2.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "can't start frames in current connection state");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return startCommunication(ProtocolType.FRAME);
    }

    /**
     * Start polling of usb enpoints in separate thread
     */
    public void startPollEndpoints() {
        // A previous polling thread is given up to 1000 ms to finish; the new thread starts
        // whether or not it did.
        if (pollingEndPointThread != null) {
            try {
                pollingEndPointThread.join(1000);
            } catch (InterruptedException e) {
                ThermalLog.e(TAG, "startPollEndpoints was not null, joining failed" + e);
            }
        }
        // The lambda reads the callback field when the thread runs, so it uses whichever callback
        // connect() stored last.
        pollingEndPointThread = new Thread(() -> pollEndpoints(internalUsbTransportLayerCallback));
        pollingEndPointThread.start();
    }

    @Override
    public ErrorCode stopFrames() {
        // Stopping clears expectFrameData and sends setting 0 to interface 2. A frame read still
        // pending is delivered once more but is not renewed.
        ErrorCode errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "can't stop frames in current connection state");
        if (isNotOk(errorCode)) {
            return errorCode;
        }
        return stopCommunication(ProtocolType.FRAME);
    }

    /**
     * Needs exactly five entries, all true. If endpoints 1 to 4 are found but not 5, the map has
     * four entries and the result is UNABLE_TO_CLAIM_INTERFACE. A false entry means a read request
     * failed to initialize. An empty map gets its own log line but the same code.
     */
    public ErrorCode verifyEndPoints(HashMap<String, Boolean> endpoints) {
        Iterator<Boolean> validEndpoints = endpoints.values().iterator();
        if (endpoints.values().isEmpty()) {
            ThermalLog.e(TAG, "verifyEndPoints(), didn't find any endpoints");
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        }
        if (endpoints.values().size() != NUMBER_OF_USB_IF_EP) {
            ThermalLog.e(TAG, "verifyEndPoints(), didn't find some expected endpoints,status of endpoints:" + endpoints.toString());
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
        }
        while (validEndpoints.hasNext()) {
            if (!validEndpoints.next()) {
                ThermalLog.e(TAG, "verifyEndPoints(), Unable to claim all expected USB interface endpoints: " + endpoints.toString());
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.UNABLE_TO_CLAIM_INTERFACE);
            }
        }
        return getReturnCodeOk();
    }
}
