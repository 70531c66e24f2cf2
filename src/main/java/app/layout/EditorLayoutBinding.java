package app.layout;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the views of the editor layout. Each field is final and set once from the constructor
 * arguments as given, with no null checks.
 */
public final class EditorLayoutBinding {

    public final FrameLayout rootLayout;

    public final TextView titleText;

    public final FrameLayout contentLayout;

    public final CoordinatorLayout coordinator;

    public final TextView subtitleText;

    public EditorLayoutBinding(FrameLayout rootLayout, TextView titleText,
                               FrameLayout contentLayout, CoordinatorLayout coordinator,
                               TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.coordinator = coordinator;
        this.subtitleText = subtitleText;
    }
}
