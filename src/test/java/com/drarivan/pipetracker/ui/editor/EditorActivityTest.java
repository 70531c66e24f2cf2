/*
 * Robolectric tests that start EditorActivity with a file URI in the extra "uri_string", pump the
 * main looper until the analysis shows its result, and then check the two images, the circles in
 * the overlay, the result picture, the pipe list and dragging a circle. open grants read
 * permission, builds the activity and polls a predicate until it holds. openSample first copies
 * the raw sample into the rule's folder, then waits for the overlay to get its first child. The
 * second test writes a uniform frame instead and waits for a toast.
 */
package com.drarivan.pipetracker.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.CircleView;
import app.editor.PipeListAdapter;
import app.welrera.model.LabelledThumbnail;

import atlasnative.ThermalFrame;

import com.drarivan.pipetracker.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The editor's analysis, opened on a file as the app opens it (extra "uri_string"). */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * A new folder for each test, removed afterwards, holds the files that the editor is opened
     * on.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read permission is granted before the activity is built, because without it the editor asks
     * for the permission instead of opening the file.
     */
    private EditorActivity open(File file, Predicate<EditorActivity> done) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("uri_string", Uri.fromFile(file).toString());
        // setup() runs the activity through create, start and resume, so the analysis has already
        // been started when the polling begins.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // the analysis runs on a thread of its own and posts its results
        for (int i = 0; i < 200 && !done.test(activity); i++) {
            // Each round runs 100 ms of the paused main looper's time, which delivers posted
            // results, and then sleeps 50 ms of real time so the worker thread can progress. After
            // 200 rounds the method returns even if the predicate never held, and the test's own
            // assertions then report the failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // One more idle runs any messages posted together with the one that made the predicate
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The sample with an L-shaped pipe (two pipes, three nodes). */
    private EditorActivity openSample() throws Exception {
        // The raw resource is copied to a real file because the editor is opened through a file
        // URI.
        File file = folder.newFile("ir3.jpg");
        try (InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.ir3)) {
            Files.copy(raw, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The wait ends when the first circle is added, and the final idle in open lets the rest
        // be posted.
        return open(file, activity -> activity.overlayLayout.getChildCount() > 0);
    }

    /**
     * The centre is the view's position in its parent plus half its size, with the half taken by
     * integer division and the sum truncated. For example, x 100.7 and width 41 give 100.7 + 20 =
     * 120.7, which becomes 120.
     */
    private static int[] centre(View circle) {
        return new int[] {(int) (circle.getX() + circle.getWidth() / 2), (int) (circle.getY() + circle.getHeight() / 2)};
    }

    @Test
    public void sampleEndsWithCirclesOnThePipesListItemsAndTheResultPicture() throws Exception {
        EditorActivity activity = openSample();

        assertNotNull(((ImageView) activity.findViewById(R.id.ir_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.visual_image)).getDrawable());
        // A hidden progress bar means the analysis has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.analysisProgressBar).getVisibility());
        // a circle for each node, linked as the tree: end - corner - end
        OverlayLayout overlay = activity.overlayLayout;
        // Three circles with one root, where the root has one child and that child has one more,
        // form a chain of three nodes.
        assertEquals(3, overlay.getChildCount());
        assertEquals(1, overlay.rootViews.size());
        CircleView root = (CircleView) overlay.rootViews.get(0);
        assertEquals(1, root.getNumChildren());
        assertEquals(1, ((CircleView) root.getChildAt(0)).getNumChildren());
        // the result picture, with each circle centred on a pipe drawn in it
        Bitmap result = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_opencv1)).getDrawable()).getBitmap();
        // Each centre is mapped from overlay coordinates to result-bitmap pixels by the overlay's
        // scale factors; for example, (120, 80) with both scales at 2.5 becomes (300, 200). Full
        // alpha at that pixel is taken as a drawn pipe.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            int[] c = centre(overlay.getChildAt(i));
            // Math.round picks the nearest pixel, so 299.6 maps to 300 rather than 299.
            int x = Math.round(c[0] * overlay.scaleX), y = Math.round(c[1] * overlay.scaleY);
            assertEquals("circle " + i + " at image (" + x + ", " + y + ")", 255, Color.alpha(result.getPixel(x, y)));
        }
        // the list: each pipe and each knee
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        // The labels are joined in list order with a trailing space each, so both the order (pipes
        // first, then knees) and the count of two pipes and three knees are checked.
        StringBuilder labels = new StringBuilder();
        for (LabelledThumbnail item : ((PipeListAdapter) list.getAdapter()).items)
            labels.append(item.label).append(' ');
        assertEquals("pipe pipe knee knee knee ", labels.toString());
    }

    @Test
    public void frameWithoutWarmPipeGivesToastAndNoCircles() throws Exception {
        // A 40 by 30 frame has the same thermal value everywhere and a grey photo, so no warm pipe
        // stands out.
        char[] floor = new char[40 * 30];
        Arrays.fill(floor, (char) 29515);
        int[] photo = new int[40 * 30];
        Arrays.fill(photo, 0x808080);
        File file = folder.newFile("floor.jpg");
        // The frame is saved as the file the editor opens, as a camera capture would be.
        new ThermalFrame(40, 30, floor, 40, 30, photo).save(file.getPath());

        // The wait ends as soon as any toast has been shown.
        EditorActivity activity = open(file, editor -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No hot pipe detected", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.overlayLayout.getChildCount());
        // After a failed detection the result view is left without a drawable.
        assertNull(((ImageView) activity.findViewById(R.id.imageview_opencv1)).getDrawable());
    }

    @Test
    public void draggingACircleMovesItAndItsLink() throws Exception {
        // The drag is made on the root circle, whose single child is the corner.
        OverlayLayout overlay = openSample().overlayLayout;
        CircleView end = (CircleView) overlay.rootViews.get(0);
        int[] from = centre(end);

        long t = SystemClock.uptimeMillis();
        // The move and up events are offset by (30, 40) from the down event, and the centre is
        // expected to shift by exactly that amount.
        end.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        end.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, from[0] + 30, from[1] + 40, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, from[0] + 30, from[1] + 40, 0));
        // Idling runs anything the touch handling posted before the new position is read.
        shadowOf(Looper.getMainLooper()).idle();

        int[] to = centre(end);
        assertEquals(from[0] + 30, to[0]);
        assertEquals(from[1] + 40, to[1]);
        // the link to the corner runs from the new place: its mark sits half way
        int[] corner = centre(end.getChildAt(0));
        // The overlay is drawn into a bitmap of its own size to read the link. For example, with
        // the end at (150, 200) and the corner at (250, 100), the pixel at (200, 150) must be
        // black, while the midpoint measured from the old position must not be.
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        assertEquals(Color.BLACK, drawn.getPixel((to[0] + corner[0]) / 2, (to[1] + corner[1]) / 2));
        assertTrue(drawn.getPixel((from[0] + corner[0]) / 2, (from[1] + corner[1]) / 2) != Color.BLACK);
    }
}
