// Stand-in for the ScrollGalleryView library's MediaLoader (not served by any registry): puts one
// gallery item's picture into an ImageView.
package com.raldetia.scrollgalleryview.loader;

import android.widget.ImageView;

public interface MediaLoader {
    void loadMedia(ImageView imageView);
}
