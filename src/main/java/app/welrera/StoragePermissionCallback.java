package app.welrera;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import app.storage.permission.PermissionRationaleListener;

import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

/**
 * Shows the storage rationale in a snackbar whose Grant action asks for WRITE_EXTERNAL_STORAGE
 * again. activity supplies the snackbar view and permissionHelper; hostActivity only supplies the
 * string.
 */
public class StoragePermissionCallback implements PermissionRationaleListener {
    public final WelreRaActivity activity;
    public final Activity hostActivity;

    public StoragePermissionCallback(WelreRaActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void showRationale(String permission) {
        // 0: long snackbar duration
        Snackbar snackbar = Snackbar.i(activity.snackbarView, hostActivity.getString(
                R.string.permission_rationale_storage), 0);
        // Tapping Grant requests the permission again with request code 707.
        snackbar.j(R.string.grant, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        null, 707);
            }
        });
        snackbar.l();
    }
}
