/*
 * Exposes firmware-update operations as Command and Property objects whose methods forward
 * straight to native code. Each public method builds a new anonymous wrapper object. The
 * asynchronous methods hand the caller's OnReceived and OnRemoteError callbacks to native code,
 * while the Sync methods return the native result directly. Both reboot commands share one set of
 * natives and differ only in a boolean mode flag. Progress is read through a Status property that
 * can be fetched or subscribed to but not written.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

import java.util.List;

public final class FirmwareUpdate
{

    private Camera mCamera;

    /**
     * Private, so other classes cannot construct this type with new.
     */
    private FirmwareUpdate()
    {
    }

    /**
     * Every operation has three natives: an asynchronous one that takes callbacks, a blocking Sync
     * one that returns its result, and an availability check. A Void result can only be null.
     */
    private native void nativeCancelUpdateExecute(OnReceived<Void> onReceived, OnRemoteError onError);

    private native Void nativeCancelUpdateExecuteSync();

    private native boolean nativeCancelUpdateIsAvailable();

    /**
     * The flag picks the target mode: true reboots into upgrade mode and false into operational
     * mode, as the two reboot commands pass it.
     */
    private native void nativeRebootDeviceIntoModeExecute(OnReceived<Void> onReceived, OnRemoteError onError, boolean rebootIntoUpgradeMode);

    private native Void nativeRebootDeviceIntoModeExecuteSync(boolean rebootIntoUpgradeMode);

    /**
     * Takes no flag, so both reboot targets get the same availability answer.
     */
    private native boolean nativeRebootDeviceIntoModeIsAvailable();

    /**
     * Paths arrive as an array; updateFirmware converts the caller's List before calling this.
     */
    private native void nativeUpdateFirmwareExecute(OnReceived<Void> onReceived, OnRemoteError onError, String[] firmwarePackagePaths);

    private native Void nativeUpdateFirmwareExecuteSync(String[] firmwarePackagePaths);

    private native boolean nativeUpdateFirmwareIsAvailable();

    private native void nativeUpdateStatusGet(OnReceived<Status> onReceived, OnRemoteError onError);

    private native Status nativeUpdateStatusGetSync();

    private native boolean nativeUpdateStatusIsAvailable();

    private native ErrorCode nativeUpdateStatusSubscribe(OnReceived<Status> onReceived);

    /**
     * Takes no callback, so it is not tied to a particular listener that was handed to subscribe.
     */
    private native void nativeUpdateStatusUnsubscribe();

    public final Command<Void> cancelUpdate()
    {
        return new Command<Void>()
        {
            public void execute(OnReceived<Void> onReceived, OnRemoteError onError)
            {
                nativeCancelUpdateExecute(onReceived, onError);
            }

            public boolean isAvailable()
            {
                return nativeCancelUpdateIsAvailable();
            }

            public Void executeSync()
            {
                return nativeCancelUpdateExecuteSync();
            }
        };
    }

    /**
     * Uses the same natives as rebootIntoUpgradeMode, with the flag fixed to false.
     */
    public final Command<Void> rebootIntoOperationalMode()
    {
        return new Command<Void>()
        {
            public void execute(OnReceived<Void> onReceived, OnRemoteError onError)
            {
                nativeRebootDeviceIntoModeExecute(onReceived, onError, false);
            }

            public boolean isAvailable()
            {
                return nativeRebootDeviceIntoModeIsAvailable();
            }

            public Void executeSync()
            {
                return nativeRebootDeviceIntoModeExecuteSync(false);
            }
        };
    }

    public final Command<Void> rebootIntoUpgradeMode()
    {
        return new Command<Void>()
        {
            public void execute(OnReceived<Void> onReceived, OnRemoteError onError)
            {
                nativeRebootDeviceIntoModeExecute(onReceived, onError, true);
            }

            public boolean isAvailable()
            {
                return nativeRebootDeviceIntoModeIsAvailable();
            }

            public Void executeSync()
            {
                return nativeRebootDeviceIntoModeExecuteSync(true);
            }
        };
    }

    /**
     * Unlike the other commands, the package paths are supplied at execute time, not when the
     * command is built.
     */
    public Command1Arg<Void, List<String>> updateFirmware()
    {
        return new Command1Arg<Void, List<String>>()
        {

            public boolean isAvailable()
            {
                return nativeUpdateFirmwareIsAvailable();
            }

            public void execute(OnReceived<Void> onReceived, OnRemoteError onError,
                                List<String> firmwarePackagePaths)
            {
                // toArray with a zero-length array yields a String array sized to the list. A null
                // list throws NullPointerException before native code runs, and an empty list
                // sends a zero-length array.
                nativeUpdateFirmwareExecute(onReceived, onError, firmwarePackagePaths.toArray(new String[0]));
            }

            public Void executeSync(List<String> firmwarePackagePaths)
            {
                return nativeUpdateFirmwareExecuteSync(firmwarePackagePaths.toArray(new String[0]));
            }

        };
    }


    /**
     * Built on PropertyReadOnly, so set and setSync throw UnsupportedOperationException, while
     * get, getSync and subscribe deliver Status values.
     */
    public Property<Status> updateStatus()
    {
        return new PropertyReadOnly<Status>()
        {
            public void get(OnReceived<Status> onReceived, OnRemoteError onError)
            {
                nativeUpdateStatusGet(onReceived, onError);
            }

            public boolean isAvailable()
            {
                return nativeUpdateStatusIsAvailable();
            }

            public ErrorCode subscribe(OnReceived<Status> onReceived)
            {
                return nativeUpdateStatusSubscribe(onReceived);
            }

            public void unsubscribe()
            {
                nativeUpdateStatusUnsubscribe();
            }

            public Status getSync()
            {
                return nativeUpdateStatusGetSync();
            }
        };
    }

    public enum Status
    {
        INFO,
        FAILURE,

        SUCCESS,

        REBOOTING,

        START_WRITING_PACKAGE,
        DONE_WRITING_PACKAGE,
        FAILURE_WRITING_PACKAGE,

        START_EXECUTING_UPDATE,
        DONE_EXECUTING_UPDATE,

        FAILURE_INVALID_MODE
    }

}
