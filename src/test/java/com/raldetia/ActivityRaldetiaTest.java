/*
 * Drives the gallery activity end to end under Robolectric. The first test copies two raw sample
 * images into the captures directory and opens the gallery from the main screen's navigation menu.
 * It then clicks the page showing the second image and checks that the gallery finishes with a
 * result carrying that image's file URI, which the main activity then passes to the editor. The
 * second test checks that a gallery opened on an empty directory closes at once with the
 * no-pictures toast. Both tests empty the directory first, so files from earlier runs do not
 * change the counts.
 */
package com.raldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drarivan.pipetracker.MainActivity;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.storage.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class ActivityRaldetiaTest {

    @Test
    public void aClickOnTheSecondCaptureOpensItInTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clearCaptures();
        for (int res : new int[]{R.raw.ir1, R.raw.ir2}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(res)) {
                // Each file is named after its resource id plus ".jpg", so the two names differ;
                // Files.copy throws if the target already exists, which is why clearCaptures must
                // run first.
                Files.copy(in, new File(StorageDirs.imagesDir, res + ".jpg").toPath());
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_item_gallery, 0);
        // The menu action starts the gallery for a result. The request intent is taken from the
        // shadow so the gallery can be built from it and the same request can later be matched in
        // receiveResult.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityRaldetia gallery = Robolectric.buildActivity(ActivityRaldetia.class, request).setup().get();

        ViewPager pager = (ViewPager) gallery.galleryView.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Scrolling without animation puts the pager's scrollX on the second page's left edge at
        // once, so the loop below clicks only the child whose left edge matches, which is the page
        // now shown.
        pager.setCurrentItem(1, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) page.performClick();
        }

        assertTrue(gallery.isFinishing());
        assertEquals(1003, shadowOf(gallery).getResultCode());
        String path = shadowOf(gallery).getResultIntent().getStringExtra("image_path");
        // The expected value is the file URI of the second entry in the directory listing,
        // matching the page at index 1 that was clicked.
        assertEquals(Uri.fromFile(StorageDirs.imagesDir.listFiles()[1]).toString(), path);
        // Feeding the gallery's result back to main with the same request and code makes main
        // start its next activity, which must be the editor and must receive the path under
        // "uri_string".
        shadowOf(main).receiveResult(request, 1003, shadowOf(gallery).getResultIntent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("uri_string"));
    }

    @Test
    public void anEmptyGalleryClosesWithItsToast() {
        clearCaptures();
        ActivityRaldetia gallery = Robolectric.buildActivity(ActivityRaldetia.class).setup().get();
        assertTrue(gallery.isFinishing());
        assertEquals(gallery.getString(R.string.no_pictures_available), ShadowToast.getTextOfLatestToast());
    }

    private static void clearCaptures() {
        // The directory is created first so that listFiles returns an array rather than null on a
        // first run; only entries directly inside it are deleted.
        StorageDirs.imagesDir.mkdirs();
        for (File file : StorageDirs.imagesDir.listFiles()) file.delete();
    }
}
