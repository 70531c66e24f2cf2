package app.editor;

import android.util.Log;
import android.view.View;

import app.common.io.files.FileUtils;

import com.drarivan.pipetracker.ui.editor.EditorActivity;

public class ExportClickListener implements View.OnClickListener {

    public final EditorActivity activity;
    public final String filePath;

    public ExportClickListener(EditorActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    /**
     * On every click, passes the activity and the file path fixed at construction to FileUtils.openFile.
     */
    @Override
    public void onClick(View view) {
        Log.w("EditorActivity", "vaila");
        FileUtils.openFile(activity, filePath);
    }
}
