/*
 * Analyses a whole thermal image. It marks the editor as loading, passes every pixel value to the
 * native detector, which draws into an RGBA Mat and fills a list of node trees, and then ends
 * loading. When trees come back, it sums their node counts and pipe lengths into a new
 * PipeListFragment added to the fragment container. The UI thread then either places a CircleView
 * on the overlay for every tree node and shows the rendered bitmap, or, with no detection, shows a
 * short toast.
 */
package app.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.Helpers;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.drarivan.pipetracker.JNIHelper;
import com.drarivan.pipetracker.Node;
import com.drarivan.pipetracker.R;
import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.editor.OverlayLayout;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Runnable that calls JNI functions for analyzing a thermal image.
 */
public class PipeAnalysisTask implements Runnable {

    public final EditorActivity activity;
    public final ThermalImageFile thermalImage;

    public PipeAnalysisTask(EditorActivity activity, ThermalImageFile thermalImage) {
        this.activity = activity;
        this.thermalImage = thermalImage;
    }
    @Override
    public void run() {
        // Loading is switched on before the native call and off again at the end, whether or not a
        // pipe was found.
        EditorActivity.setLoading(activity, true);

        Mat matDest = Mat.zeros(thermalImage.getHeight(), thermalImage.getWidth(), CvType.CV_8UC4);
        final List<Node> trees = new ArrayList<>();
        // The rectangle spans the whole image; trees is filled by the native call and matDest
        // receives its drawing.
        boolean pipeDetected = JNIHelper.detectPipe(thermalImage.getValues(new Rectangle(0, 0, thermalImage.getWidth(), thermalImage.getHeight())),
                thermalImage.getHeight(), thermalImage.getWidth(), -1,-1, matDest.getNativeObjAddr(), trees);

        Log.w("EditorActivity", Helpers.newBuilder("trees.size(): ").append(trees.size()).toString());

        // With no trees, no fragment is created and activity.pipeListFragment keeps its previous value.
        if (trees.size() > 0) {
            // Example: trees of 3 and 2 nodes give numNodesTotal 5, which becomes the knee count
            // of the list.
            int numNodesTotal = 0;
            List<Double> pipeLengthsTotal = new ArrayList<Double>();
            for(int i = 0 ; i < trees.size(); i++) {
                trees.get(i).printTree();
                numNodesTotal += trees.get(i).getNumNodesInTree();
                Log.w("EditorActivity","numNodesTotal: " + numNodesTotal);
                pipeLengthsTotal.addAll(trees.get(i).getPipesInTree());
            }

            Log.w("EditorActivity", Helpers.newBuilder("pipeLengthsTotal.size(): ").append(pipeLengthsTotal.size()).toString());

            activity.pipeListFragment = new PipeListFragment();
            Bundle args = new Bundle();
            // A column count of 2 makes the fragment lay its items out in a two-column grid.
            args.putInt("column-count", 2);
            activity.pipeListFragment.setArguments(args);
            activity.pipeListFragment.kneeCount = numNodesTotal;
            activity.pipeListFragment.pipeLengths = pipeLengthsTotal;
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // add, not replace: each run that finds trees puts one more fragment into the
            // container.
            transaction.add(R.id.fragment_container, activity.pipeListFragment);

            transaction.commit();
        }

        EditorActivity.setLoading(activity, false);

        // This branch follows the native return value, while the fragment above follows
        // trees.size().
        if (pipeDetected) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OverlayLayout overlayLayout = activity.overlayLayout;
                    // With no overlay, the circles are skipped but the bitmap is still shown.
                    if(overlayLayout != null) {
                        // place a circle on every tree root and on each of its children
                        for (int treeIndex = 0; treeIndex < trees.size(); treeIndex++) {
                            Node root = trees.get(treeIndex);
                            CircleView rootCircle = overlayLayout.addWidget(root.getPosition());
                            overlayLayout.rootViews.add(rootCircle);
                            for (int childIndex = 0; childIndex < root.getNumChildren(); childIndex++) {
                                Node child = root.getChildAt(childIndex);
                                CircleView childCircle = overlayLayout.addWidget(child.getPosition());
                                rootCircle.children.add(childCircle);
                                // This loop links only direct children to the root circle. Deeper
                                // descendants are added by addChildWidgets.
                                overlayLayout.addChildWidgets(child, childCircle);
                            }
                        }
                        // One invalidate after the loops redraws the overlay with all the new
                        // circles at once.
                        overlayLayout.invalidate();
                    }
                    // The bitmap matches the Mat's size, as matToBitmap requires, and ARGB_8888
                    // takes the four-channel data.
                    Bitmap bitmap = Bitmap.createBitmap(matDest.
                            cols(), matDest.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(matDest, bitmap);
                    ImageView imageView = activity.findViewById(R.id.imageview_opencv1);
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "No hot pipe detected", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
