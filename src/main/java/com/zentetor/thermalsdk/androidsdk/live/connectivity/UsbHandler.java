/*
 * Keeps one shared handler that owns a connection id, a USB driver, the application context and a
 * single-thread work queue. Each getInstance call advances the id and returns it along with the
 * handler. Callers pass that id to every command, and a command with an outdated id gets an
 * already completed ErrorFuture instead of touching the driver. Accepted commands become
 * UsbDriverTask objects on the queue. The tasks read the live id, driver and context back through
 * the usbHandlerInformation view, so the id is checked once at submission and again when the task
 * runs. connect waits for its task; the other commands return the task's Future.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import static com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.createErrorCode;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.Errc;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * The USBHandler provides the caller with the tools that are required to
 * control USB devices. It is a singleton.
 * </p><p>
 * Once an instance of the UsbHandler has been acquired, it requires connect
 * to be called before commands can be sent to the USB device.
 * </p>
 */
public class UsbHandler {
    private static final String TAG = "UsbHandler";

    /**
     * Starts at 0 and is replaced by getInstance or setCurrentConnectionId; equality with this
     * value decides whether a command or a queued task may proceed.
     */
    private AtomicLong currentConnectionId = new AtomicLong(0);
    private UsbDriverInterface usbDriver;
    private Context context = null;
    /**
     * Shared by every command, so all driver calls run in submission order on one thread.
     */
    private UsbConnectorQueue workQueue = new UsbConnectorQueue();

    private UsbHandler() {
        usbDriver = UsbDriver.getInstance();
    }

    /**
     * Wall-clock milliseconds. getInstance takes one more than the current id instead when the
     * clock has not moved past it, so two calls within the same millisecond get different ids.
     */
    private static long getConnectionId() {
        return System.currentTimeMillis();
    }

    private static UsbHandler usbHandler;

    /**
     * Example: the stored id is 1000 and the clock reads 1000, so the new id is max(1000, 1001) =
     * 1001; a second later the clock reads 2000 and wins. Every earlier id becomes stale, so tasks
     * still queued for it end early when they run.
     */
    public static synchronized Pair<UsbHandler, Long> getInstance(Context context) {
        if (usbHandler == null) {
            usbHandler = new UsbHandler();
        }

        // When this is called, it is called by requesting a new connection,
        // as such, we want to create a new connectionId.
        usbHandler.currentConnectionId.set(Math.max(getConnectionId(), usbHandler.currentConnectionId.get() + 1));
        // Calls getApplicationContext on the argument, so a null context throws
        // NullPointerException; the result replaces the context that not-yet-run tasks will read.
        usbHandler.context = context.getApplicationContext();
        return new Pair<>(usbHandler, usbHandler.currentConnectionId.get());
    }

    /**
     * Returns null when the id is current, meaning the caller should carry on; otherwise it
     * returns a completed Future holding INVALID_USB_REFERENCE.
     */
    private Future<ErrorCode> verifyConnectionId(long connectionId, String caller) {
        if (!isCurrentConnectionId(connectionId)) {
            ThermalLog.w(TAG, caller + ", connection id was not current " + connectionId);
            ErrorCode errorCode = createErrorCode(Errc.INVALID_USB_REFERENCE);
            return ErrorFuture.make(errorCode);
        }
        return null;
    }

    /**
     * This should only be called as a result of the handle to the current USB device being closed.
     *
     * @param currentConnectionId
     */
    public synchronized void close(long currentConnectionId) {
        if (!isCurrentConnectionId(currentConnectionId)) {
            return;
        }

        // The disconnect Future is dropped, so close only queues the disconnect and does not wait
        // for it.
        disconnect(currentConnectionId);
    }

    /**
     * Blocks the caller until the connect task has run on the queue thread and holds this
     * handler's lock meanwhile, so other synchronized calls on the handler wait as well; a failed
     * or interrupted wait becomes GENERAL_IO_ERROR.
     */
    public synchronized ErrorCode connect(Identity identity, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long currentConnectionId) {
        if (!isCurrentConnectionId(currentConnectionId)) {
            ThermalLog.e(TAG, "connect(), verifyConnectionId failed for identity: " + identity);
            return createErrorCode(Errc.INVALID_USB_REFERENCE);
        }

        Future<ErrorCode> future = workQueue.add(new UsbDriverTask.ConnectTask(usbHandlerInformation, identity, internalUsbTransportLayerCallback, currentConnectionId));
        ErrorCode errorCode = null;
        try {
            errorCode = future.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "connect, caught an exception, exception:" + e);
            errorCode = createErrorCode(Errc.GENERAL_IO_ERROR);
        }
        return errorCode;
    }

    public synchronized Future<ErrorCode> disconnect(long currentConnectionId) {
        // An outdated id makes disconnect a no-op that reports OK, matching how DisconnectTask
        // handles a stale id.
        if (!isCurrentConnectionId(currentConnectionId)) {
            ErrorCode errorCode = createErrorCode(Errc.OK);
            return ErrorFuture.make(errorCode);
        }
        return workQueue.add(new UsbDriverTask.DisconnectTask(usbHandlerInformation, currentConnectionId));
    }

    public synchronized UsbDriverInterface.UsbConnectionStatus getStatus(String caller) {
        return usbDriver.getStatus(caller);
    }

    /**
     * if the current connection id number matches
     * the currentConnectionId
     *
     * @param currentConnectionId
     * @return boolean true, if the id numbers match
     */
    public synchronized boolean isCurrentConnectionId(long currentConnectionId) {
        return this.currentConnectionId.get() == currentConnectionId;
    }

    /**
     * Checks the id now, then queues a task that checks it again when it runs; the returned Future
     * completes with the driver's result, or with INVALID_USB_REFERENCE if the id went stale in
     * between.
     */
    public synchronized Future<ErrorCode> sendConfigData(byte[] bytes, long currentConnectionId) {
        Future<ErrorCode> errorCodeFuture = verifyConnectionId(currentConnectionId, "sendConfigData()");
        if (errorCodeFuture != null) {
            return errorCodeFuture;
        }

        return workQueue.add(new UsbDriverTask.SendConfigDataTask(usbHandlerInformation, currentConnectionId, bytes));
    }

    public synchronized Future<ErrorCode> sendFileIOdata(byte[] bytes, long currentConnectionId) {
        Future<ErrorCode> errorCodeFuture = verifyConnectionId(currentConnectionId, "sendFileIOdata()");
        if (errorCodeFuture != null) {
            return errorCodeFuture;
        }

        return workQueue.add(new UsbDriverTask.SendFileIOTask(usbHandlerInformation, currentConnectionId, bytes));
    }

    /**
     * Sets the id directly, without the clock or the increment used by getInstance, so passing a
     * previous connection's id makes that id current again.
     */
    public void setCurrentConnectionId(long connectionId) {
        currentConnectionId.set(connectionId);
    }

    public synchronized ErrorCode setExternalVisualDataReadListener(VisualChannelListener visualChannelListener, long currentConnectionId) {
        throw new RuntimeException("setExternalVisualDataReadListener is not implimented");
    }

    /**
     * Frame start and stop go through the same queue, so a stop submitted after a start runs after
     * it.
     */
    public synchronized Future<ErrorCode> startFrame(long currentConnectionId) {
        Future<ErrorCode> errorCodeFuture = verifyConnectionId(currentConnectionId, "startFrame()");
        if (errorCodeFuture != null) {
            return errorCodeFuture;
        }

        return workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.START_FRAME, currentConnectionId));
    }

    public synchronized Future<ErrorCode> stopFrame(long currentConnectionId) {
        Future<ErrorCode> errorCodeFuture = verifyConnectionId(currentConnectionId, "stopFrame()");
        if (errorCodeFuture != null) {
            return errorCodeFuture;
        }

        return workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.STOP_FRAME, currentConnectionId));
    }

    /**
     * A Future that is already done and holds a known ErrorCode.
     */
    public static class ErrorFuture implements Future<ErrorCode> {
        private final ErrorCode errorCode;
        private final Future<Pair<ErrorCode, UsbDriver>> future;

        /**
         * This constructor leaves future null, so isDone reports true, cancel and isCancelled
         * report false, and both get methods return errorCode at once without waiting.
         */
        public ErrorFuture(ErrorCode errorCode) {
            this.errorCode = errorCode;
            future = null;
        }

        public static Future<ErrorCode> make(ErrorCode errorCode) {
            return new ErrorFuture(errorCode);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (future != null) {
                return future.cancel(mayInterruptIfRunning);
            }
            return false;
        }

        @Override
        public boolean isCancelled() {
            if (future != null) {
                return future.isCancelled();
            }
            return false;
        }

        @Override
        public boolean isDone() {
            if (future != null) {
                return future.isDone();
            }
            return true;
        }

        @Override
        public ErrorCode get() throws InterruptedException, ExecutionException {
            ErrorCode errorCode = null;
            if (future != null) {
                Pair<ErrorCode, UsbDriver> pair = future.get();
                errorCode = pair.first;
            } else {
                errorCode = this.errorCode;
            }

            return errorCode;
        }

        @Override
        public ErrorCode get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            ErrorCode errorCode = null;
            if (future != null) {
                Pair<ErrorCode, UsbDriver> pair = future.get(timeout, unit);
                errorCode = pair.first;
            } else {
                errorCode = this.errorCode;
            }

            return errorCode;
        }
    }

    /**
     * The narrow view of handler state given to each task, so that tasks read the id, driver and
     * context when they run rather than when they were built.
     */
    public interface UsbHandlerInformation {
        public long currentConnectionId();

        public UsbDriverInterface getUsbDriver(long connectionId);

        public Context getContext();
    }

    /**
     * Reads the enclosing handler's fields directly, so a task sees any change that getInstance
     * made after the task was queued.
     */
    private UsbHandlerInformation usbHandlerInformation = new UsbHandlerInformation() {
        @Override
        public long currentConnectionId() {
            return currentConnectionId.get();
        }

        @Override
        public Context getContext() {
            return context;
        }

        /** getUsbDriver just returns a usb driver if the connection id returned from {@link #currentConnectionId()}
         *  matches the provide connectionId input parameter.
         *
         * @param connectionId, a time stamp based connection id
         * @return a UsbDriverInterface or null
         */
        @Override
        public UsbDriverInterface getUsbDriver(long connectionId) {
            if (currentConnectionId.get() == connectionId) {
                return usbDriver;
            }
            return null;
        }
    };

    /**
     * Builds a handler outside the singleton with the given driver and context. It gets its own
     * work queue and starts with id 0, so commands that pass 0 are accepted until the id is
     * changed.
     */
    public UsbHandler(UsbDriverInterface usbDriver, Context context){
        this.usbDriver = usbDriver;
        this.context = context;
    }
}
