/*
 * Callers check permissions with hasPermission or hasPermissions, request one permission or the
 * fixed storage pair, then pass the system's answer to onRequestPermissionsResult. That method
 * turns the answer into one granted or denied message. Both request methods go through
 * showsRationale, which either hands the permission to the listener and stops, or lets the system
 * request go ahead.
 */
package app.tracker.core.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.storage.permission.PermissionRationaleListener;

/**
 * Checks and requests runtime permissions for an activity. When a rationale should be shown and a
 * listener is given, the listener explains instead of the request being made.
 */
public class PermissionHelper {

    /**
     * The pair that requestPermissions asks for together in a single request.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private final MessageCallback messageCallback;
    private final Activity activity;

    public PermissionHelper(MessageCallback messageCallback, Activity activity) {
        this.messageCallback = messageCallback;
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission not held. An empty array returns true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String permission, PermissionRationaleListener rationaleListener, int requestCode) {
        if (!showsRationale(permission, rationaleListener)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Permissions are checked in array order. The first one needing a rationale goes to the
     * listener, and then nothing is requested at all. Only when none needs a rationale are both
     * requested together under requestCode.
     */
    public void requestPermissions(PermissionRationaleListener rationaleListener, int requestCode) {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (showsRationale(permission, rationaleListener)) {
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, requestCode);
    }

    /**
     * An empty result, as from a cancelled request, counts as denied.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Starts true only for a non-empty array, then ANDs in each result. One denial among
        // several therefore yields "Permission denied". Every request code gets the same handling.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        messageCallback.showMessage(granted ? "Permission granted" : "Permission denied");
    }

    private boolean showsRationale(String permission, PermissionRationaleListener rationaleListener) {
        // With a null listener the rationale check is skipped, so the caller always goes on to
        // request.
        if (rationaleListener != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            rationaleListener.showRationale(permission);
            return true;
        }
        return false;
    }
}
