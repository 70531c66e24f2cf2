// Stand-in for the ScrollGalleryView library's image loader (not served by any registry): loads
// the picture at a URL (file:// included) with Glide.
package com.raldetia.scrollgalleryview.loader;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements MediaLoader {

    private final String url;

    public GlideImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadMedia(ImageView imageView) {
        Glide.with(imageView).load(Uri.parse(url)).into(imageView);
    }
}
