/*
 * Lets the user pick a stored picture from a scrolling gallery and returns its location to the
 * caller. onCreate lists the files in StorageDirs.imagesDir, keeps their file URIs in the static
 * images list, wraps each in a Glide-backed MediaInfo and hands them to ScrollGalleryView, and a
 * tap sends back that URI and closes the activity. With no files it shows a toast and closes
 * instead.
 */
package com.raldetia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.drarivan.pipetracker.R;
import com.raldetia.scrollgalleryview.HackyViewPager;
import com.raldetia.scrollgalleryview.MediaInfo;
import com.raldetia.scrollgalleryview.ScrollGalleryView;
import com.raldetia.scrollgalleryview.loader.GlideImageLoader;

import app.storage.StorageDirs;
import app.util.Helpers;

import java.io.File;
import java.util.ArrayList;

public class ActivityRaldetia extends FragmentActivity {
    /**
     * Static, so it outlives this activity and is shared with any other instance; it is refilled
     * only when the listing is non-empty.
     */
    public static final ArrayList<String> images = new ArrayList<>();
    public ScrollGalleryView galleryView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raldetia);

        File storageDir = StorageDirs.imagesDir;
        // listFiles returns null when the path is not a readable directory, which the check below
        // treats like an empty folder.
        File[] directoryListing = storageDir.listFiles();
        if (directoryListing != null && directoryListing.length > 0) {
            // Cleared first so entries from an earlier launch do not pile up ahead of the current
            // files.
            images.clear();
            Log.d("Files", Helpers.newBuilder("Size: ").append(directoryListing.length).toString());
            for (int i = 0; i < directoryListing.length; i++) {
                Log.d("Files", Helpers.newBuilder("FileName:").append(directoryListing[i].getName()).toString());
                Uri imageUri = Uri.fromFile(directoryListing[i]);
                images.add(imageUri.toString());
            }

            ArrayList<MediaInfo> mediaInfos = new ArrayList<>(images.size());
            for (String url : images) {
                GlideImageLoader imageSource = new GlideImageLoader(url);
                MediaInfo mediaInfo = MediaInfo.mediaLoader(imageSource);
                mediaInfos.add(mediaInfo);
            }

            galleryView = findViewById(R.id.scroll_gallery_view);

            // Thumbnail size, zoom and fragment manager of the gallery
            galleryView.setThumbnailSize(100);
            galleryView.setZoom(true);
            // Setting the fragment manager also sets up the gallery's pager (a HackyViewPager)
            galleryView.setFragmentManager(getSupportFragmentManager());

            // Add thumbnails programmatically
            galleryView.addMedia(mediaInfos);

            // The gallery position indexes images directly, which works because mediaInfos was
            // built from images in the same order.
            galleryView.addOnImageClickListener(new ScrollGalleryView.OnImageClickListener() {
                @Override
                public void onClick(int position) {
                    Log.w("ActivityRaldetia", "position: " + position);
                    Intent data = new Intent();
                    data.putExtra("image_path", images.get(position));
                    setResult(1003, data);
                    finish();
                }
            });

        } else {
            Toast.makeText(getBaseContext(), R.string.no_pictures_available, Toast.LENGTH_SHORT).show();
            // No result is set on this path, so the caller receives RESULT_CANCELED.
            finish();
        }
    }
}
