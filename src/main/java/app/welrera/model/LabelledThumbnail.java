/*
 * Immutable holder pairing a key, label and description with an ImageView. toString returns only
 * the label, so anything that renders items via toString, such as a standard list adapter, shows
 * the label.
 */
package app.welrera.model;

import android.widget.ImageView;

public class LabelledThumbnail {
// ------------------------------ FIELDS ------------------------------

    public final String key;
    public final String label;
    public final String description;
    public final ImageView thumbnail;

// -------------------------- OTHER METHODS --------------------------

    @Override
    public String toString() {
        return label;
    }
// --------------------------- CONSTRUCTORS ---------------------------

    public LabelledThumbnail(String key, String label, String description, ImageView thumbnail) {
        this.key = key;
        this.label = label;
        this.description = description;
        this.thumbnail = thumbnail;
    }
}
