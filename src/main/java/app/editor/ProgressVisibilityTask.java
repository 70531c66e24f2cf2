/*
 * Shows or hides the analysis progress on the editor screen. With showProgress it darkens the main
 * image and makes the progress bar and calculating text visible; otherwise it clears the filter
 * and removes both from the layout.
 */
package app.editor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.editor.EditorActivity;

/**
 * {@link Runnable} that displays or hides progress depending on boolean constructor parameter.
 */
public class ProgressVisibilityTask implements Runnable {

    public final EditorActivity activity;
    public final boolean showProgress;

    public ProgressVisibilityTask(EditorActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        // Each lookup can return null when the view is not in the current layout, so every change
        // below is guarded on its own.
        View progressBar = activity.findViewById(R.id.analysisProgressBar);
        TextView calculatingTextView = activity.findViewById(R.id.calculatingTextView);
        ImageView imageView = activity.findViewById(R.id.imageView);

        if (showProgress) {
            if (imageView != null) {
                imageView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.DARKEN);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (calculatingTextView != null) {
                calculatingTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView != null) {
                imageView.clearColorFilter();
            }
            if (progressBar != null) {
                // GONE rather than INVISIBLE, so the hidden views take no layout space.
                progressBar.setVisibility(View.GONE);
            }
            if (calculatingTextView != null) {
                calculatingTextView.setVisibility(View.GONE);
            }
        }
    }
}
