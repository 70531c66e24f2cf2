package app.layout;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the views of the camera activity layout. Each field is final and set once from the constructor
 * arguments as given, with no null checks.
 */
public final class EditorLayoutBinding {

    public final FrameLayout rootLayout;

    public final TextView connectionStatusText;

    public final FrameLayout contentLayout;

    public final CoordinatorLayout coordinator;

    public final TextView discoveryStatusText;

    public EditorLayoutBinding(FrameLayout rootLayout, TextView connectionStatusText,
                               FrameLayout contentLayout, CoordinatorLayout coordinator,
                               TextView discoveryStatusText) {
        this.rootLayout = rootLayout;
        this.connectionStatusText = connectionStatusText;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.discoveryStatusText = discoveryStatusText;
    }
}
