/*
 * Thumbnail loader used below API 23. It decodes the whole image from the uri on whichever thread
 * runs it, which is the UI thread when posted to a view. The result is shrunk to a 128 by 128
 * thumbnail and shown, and the view is hidden when reading fails.
 */
package app.welrera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runnable that sets the image into the given view from bitmap decoded from stream
 */
public class ThumbnailLoadTask implements Runnable {

    public final Activity activity;
    public final Uri uri;
    public final ImageView view;

    @Override
    public void run() {
        // try-with-resources closes the stream on every path, including the error path.
        try (InputStream ins = activity.getContentResolver().openInputStream(uri)) {
            Bitmap newBitmap = BitmapFactory.decodeStream(ins);
            // decodeStream returns null for undecodable data, in which case the view is left
            // unchanged.
            if (newBitmap != null) {
                // extractThumbnail scales to cover 128 by 128 and center-crops; e.g. a 640 by 480
                // image is scaled to about 171 by 128 and then cropped.
                newBitmap = ThumbnailUtils.extractThumbnail(newBitmap, 128, 128);
                view.setImageBitmap(newBitmap);
                view.setVisibility(View.VISIBLE);
            }
        } catch (OutOfMemoryError | IOException e) {
            String TAG = "WELRERAConnectedFragment";
            Log.w(TAG, " open failed: ENOENT (No such file or directory)");
            e.printStackTrace();
            view.setImageBitmap(null);
            view.setVisibility(View.GONE);
        }
        // Forces a redraw whichever branch was taken.
        view.invalidate();
    }

    public ThumbnailLoadTask(WelreRaConnectedFragment fragment, Activity activity, Uri uri, ImageView view) {
        this.activity = activity;
        this.uri = uri;
        this.view = view;
    }
}
