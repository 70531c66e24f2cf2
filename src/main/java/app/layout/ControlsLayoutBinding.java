/*
 * Looks up an image view, two image buttons and three image views under a FrameLayout root and
 * keeps them in final fields, so callers reach each view without repeated findViewById calls.
 */
package app.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivan.pipetracker.R;

/**
 * Holds the views of the sample images layout. The constructor stores each view as given.
 */
public final class ControlsLayoutBinding {

    /**
     * The view passed to bind, cast to FrameLayout.
     */
    public final FrameLayout rootLayout;

    public final ImageView imageView;

    public final ImageButton firstButton;

    public final ImageButton secondButton;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final ImageView thirdImage;

    public ControlsLayoutBinding(FrameLayout rootLayout,
             ImageView imageView,
             ImageButton firstButton,
             ImageButton secondButton,
             ImageView firstImage,
             ImageView secondImage,
             ImageView thirdImage,
             LinearLayout imageControls) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
    }

    /**
     * Binds the views of layout activity_sample_images, whose root is the given view.
     */
    public static ControlsLayoutBinding bind(View rootView) {
        // The root must be a FrameLayout or this cast throws. findViewById returns null for a
        // missing id, and each result is cast to its parameter type, so a view of another type
        // throws ClassCastException here.
        return new ControlsLayoutBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.imageView),
                rootView.findViewById(R.id.firstButton),
                rootView.findViewById(R.id.secondButton),
                rootView.findViewById(R.id.firstImage),
                rootView.findViewById(R.id.secondImage),
                rootView.findViewById(R.id.thirdImage),
                rootView.findViewById(R.id.imageControls));
    }
}
