package app.layout;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the root, button, image and text views of the disconnected camera layout, stored as given without null
 * checks.
 */
public final class ResultsLayoutBinding {

    public final FrameLayout rootLayout;

    public final Button actionButton;

    public final ImageView imageView;

    public final TextView textView;

    public ResultsLayoutBinding(FrameLayout rootLayout, Button actionButton,
                                CoordinatorLayout layout, ImageView imageView, TextView textView) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.textView = textView;
    }
}
