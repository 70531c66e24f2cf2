package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * Asks the user, through UsbManager, for the permission to open a USB camera.
 */
public class UsbPermissionHandler {

    private static final String ACTION_USB_PERMISSION = "com.zentetor.thermalsdk.USB_PERMISSION";

    /**
     * Hears the outcome of a permission request.
     */
    public interface UsbPermissionListener {

        enum ErrorType {
            /**
             * No attached USB device is the camera of the identity.
             */
            DEVICE_NOT_FOUND
        }

        void permissionGranted(Identity identity);

        void permissionDenied(Identity identity);

        void error(ErrorType errorType, Identity identity);
    }

    /**
     * @return true if the identity is a USB camera of the type UsbScanner finds.
     */
    public static boolean isWelreRa(Identity identity) {
        return identity.communicationInterface == CommunicationInterface.USB && identity.cameraType == CameraType.FLIR_ONE;
    }

    /**
     * Reports granted at once when the permission is already held; otherwise asks UsbManager and
     * reports the user's answer.
     */
    public void requestWelreRaPermisson(Identity identity, Context context, UsbPermissionListener listener) {
        final Context appContext = context.getApplicationContext();
        UsbDevice device = ConnectionUtil.findDevice(identity, appContext);
        if (device == null) {
            listener.error(UsbPermissionListener.ErrorType.DEVICE_NOT_FOUND, identity);
            return;
        }
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        if (usbManager.hasPermission(device)) {
            listener.permissionGranted(identity);
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                appContext.unregisterReceiver(this);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    listener.permissionGranted(identity);
                } else {
                    listener.permissionDenied(identity);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(appContext.getPackageName());
        usbManager.requestPermission(device, PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_MUTABLE));
    }
}
