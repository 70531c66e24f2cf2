/*
 * Posted to the thumbnail view on API 23 and above after a capture is saved. Glide loads the file
 * uri asynchronously, center-cropped to the view, and the view is made visible right away.
 */
package app.welrera;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Runnable that loads the image at the given uri into the given thumbnail view
 */
public class GalleryThumbnailTask implements Runnable {

    public final ImageView thumbnail;
    public final Activity activity;
    public final Uri uri;

    @Override
    public void run() {
        String TAG = "WELRERAConnectedFragment";
        Log.d(TAG, "in setGalleryThumbnail");
        thumbnail.setPadding(4,4,4,4);
        // The application context ties the load to the application's lifecycle rather than the
        // activity's; the padding above leaves a 4-pixel border.
        Glide.with(activity.getApplicationContext())
                .load(uri)
                .apply(RequestOptions.centerCropTransform())
                .into(thumbnail);
        thumbnail.setVisibility(View.VISIBLE);
    }

    public GalleryThumbnailTask(WelreRaConnectedFragment fragment, ImageView thumbnail, Activity activity, Uri uri) {
        this.thumbnail = thumbnail;
        this.activity = activity;
        this.uri = uri;
    }
}
