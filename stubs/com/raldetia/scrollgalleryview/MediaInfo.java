// Stand-in for the ScrollGalleryView library's MediaInfo (not served by any registry): one
// gallery item, shown through its loader.
package com.raldetia.scrollgalleryview;

import com.raldetia.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {

    private final MediaLoader loader;

    private MediaInfo(MediaLoader loader) {
        this.loader = loader;
    }

    public static MediaInfo mediaLoader(MediaLoader loader) {
        return new MediaInfo(loader);
    }

    public MediaLoader getLoader() {
        return loader;
    }
}
