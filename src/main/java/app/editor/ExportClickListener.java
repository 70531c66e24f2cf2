package app.editor;

import android.util.Log;
import android.view.View;

import com.drarivan.pipetracker.ui.editor.EditorActivity;

public class ExportClickListener implements View.OnClickListener {

    public final EditorActivity activity;
    public final String filePath;

    public ExportClickListener(EditorActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    /**
     * On every click, passes the activity and the file path fixed at construction to d.e.b.b.a.f.
     */
    @Override
    public void onClick(View view) {
        Log.w("EditorActivity", "vaila");
        d.e.b.b.a.f(activity, filePath);
    }
}
