/*
 * Checks that the app's own process holds the Android permissions needed for network or Bluetooth
 * discovery. On the first missing permission it throws a SecurityException naming it. Each check
 * walks its array in order and stops at that first denied entry.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionHandler {
    /**
     * checkWifiPermissions reads this array at call time, in this order, so the order decides
     * which missing permission is named first.
     */
    public static String[] PERMISSIONS_FOR_NW_DISCOVERY = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static String[] PERMISSIONS_FOR_BLUETOOTH = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static void checkBluetoothPermissions(Context ctx) {

        for (String perm : PERMISSIONS_FOR_BLUETOOTH) {
            // checkPermission with this process's pid and uid asks about the app itself. Only
            // PERMISSION_DENIED throws, so if BLUETOOTH is granted and BLUETOOTH_ADMIN is not,
            // BLUETOOTH_ADMIN is the one named in the message.
            if (ctx.checkPermission(perm, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't scan network, missing permission:" + perm);
            }
        }
    }

    public static void checkWifiPermissions(Context ctx) {

        for (String perm : PERMISSIONS_FOR_NW_DISCOVERY) {
            if (ctx.checkPermission(perm, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't scan network, missing permission:" + perm);
            }
        }
    }
}
