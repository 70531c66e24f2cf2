package app.editor;

import android.Manifest;
import android.view.View;

import com.drarivan.pipetracker.ui.editor.EditorActivity;

/**
 * Click listener that requests read access to external storage.
 */
public class StoragePermissionListener implements View.OnClickListener {

    public final EditorActivity activity;

    public StoragePermissionListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes the permission, null and 118 to permissionHelper.requestPermission on every click, with no check
        // beforehand.
        activity.permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, null, 118);
    }
}
