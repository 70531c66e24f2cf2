/*
 * Answers a permission-rationale request by showing a long Snackbar with a grant action. Tapping
 * the action asks for external-storage write permission through the activity's permissionHelper,
 * whatever permission was named in the request.
 */
package app.welrera;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import app.storage.permission.PermissionRationaleListener;

import com.google.android.material.snackbar.Snackbar;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;

public class StoragePermissionCallback implements PermissionRationaleListener {
    public final WelreRaActivity activity;
    /**
     * This is used only to resolve the rationale string; the Snackbar itself is anchored on
     * activity.snackbarView.
     */
    public final Activity hostActivity;

    public StoragePermissionCallback(WelreRaActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void showRationale(String permission) {
        Snackbar snackbar = Snackbar.make(activity.snackbarView, hostActivity.getString(
                R.string.permission_rationale_storage), Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.grant, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 707 is fixed, so whoever receives the permission result must
                // match on that value.
                activity.permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        null, 707);
            }
        });
        snackbar.show();
    }
}
