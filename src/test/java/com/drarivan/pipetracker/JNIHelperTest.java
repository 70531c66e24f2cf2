/*
 * Robolectric tests of JNIHelper.detectPipe on synthetic frames: a 20-degree noisy floor with warm
 * 30-degree bars painted in, checking the node trees it builds and the RGBA overlay it draws.
 * Pixels are a row-major array of h*w temperatures. Found trees are added to a list as Node roots,
 * and the overlay is drawn into the Mat whose native address is passed in. OpenCV must be loaded
 * before each test, because Mats are native objects.
 */
package com.drarivan.pipetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import app.vision.loader.NativeLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

/** The pipe detector's rules, called as PipeDetector and PipeAnalysisTask call it. */
@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {

    /** A noisy floor at 20 degrees, row by row. */
    private static double[] floor(int h, int w) {
        // The fixed seed 1 makes the noise, with a standard deviation of 0.2 around 20, the same
        // on every run.
        Random random = new Random(1);
        double[] pixels = new double[h * w];
        // The index runs as y*w+x, so each row is contiguous.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = 20 + random.nextGaussian() * 0.2;
        return pixels;
    }

    /** A pipe at 30 degrees over rows y0..y1 and columns x0..x1. */
    private static void warm(double[] pixels, int w, int y0, int y1, int x0, int x1) {
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++)
                pixels[y * w + x] = 30;
    }

    private static void assertNear(int x, int y, Point p) {
        assertTrue("expected near (" + x + ", " + y + "), got " + p, Math.abs(p.x - x) <= 2 && Math.abs(p.y - y) <= 2);
    }

    private static boolean detect(double[] pixels, int h, int w, Mat mat, List<Node> trees) {
        // The Mat goes across by its native address, so the native code draws into this same Mat.
        return JNIHelper.detectPipe(pixels, h, w, -1, -1, mat.getNativeObjAddr(), trees);
    }

    @Before
    public void loadOpenCv() {
        // Loads the native libraries before any Mat is created.
        NativeLoader.initialize();
    }

    @Test
    public void straightRunInANonSquareFrameGivesOneTreeOfTwoNodesInPlace() {
        // h differs from w, so a swap of rows and columns would put the pipe out of the frame or
        // in the wrong place.
        int h = 60, w = 24;
        double[] pixels = floor(h, w);
        // Columns 9..11 give the centre line x=10; rows 6..53 put the ends at about y=7 and y=52,
        // each one pixel inside the warm rows.
        warm(pixels, w, 6, 53, 9, 11);
        Mat mat = Mat.zeros(h, w, CvType.CV_8UC4);
        List<Node> trees = new ArrayList<>();

        assertTrue(detect(pixels, h, w, mat, trees));

        assertEquals(1, trees.size());
        Node root = trees.get(0);
        assertEquals(2, root.getNumNodesInTree());
        assertNear(10, 7, root.getPosition());
        assertNear(10, 52, root.getChildAt(0).getPosition());
        // the pipe is drawn where it lies, the rest stays transparent
        assertEquals(60, mat.rows());
        // Element [3] is alpha, read at (row, column): (30,10) lies on the pipe, (30,3) lies
        // beside it, and (3,10) lies above its top end.
        assertEquals(255, mat.get(30, 10)[3], 0);
        assertEquals(0, mat.get(30, 3)[3], 0);
        assertEquals(0, mat.get(3, 10)[3], 0);
        // the live detector passes no list
        assertTrue(detect(pixels, h, w, Mat.zeros(h, w, CvType.CV_8UC4), null));
    }

    @Test
    public void teeGivesAJunctionWithThreeLinks() {
        int h = 40, w = 50;
        double[] pixels = floor(h, w);
        // A horizontal bar over rows 9..11 and a stem over columns 24..26 meet at the centre
        // (25,10).
        warm(pixels, w, 9, 11, 5, 44);
        warm(pixels, w, 12, 33, 24, 26);
        List<Node> trees = new ArrayList<>();

        assertTrue(detect(pixels, h, w, Mat.zeros(h, w, CvType.CV_8UC4), trees));

        assertEquals(1, trees.size());
        Node root = trees.get(0);
        // Four nodes: the root end, the junction, and two more ends.
        assertEquals(4, root.getNumNodesInTree());
        // the root is an end; its one child is the junction, which links two more ends
        assertEquals(1, root.getNumChildren());
        Node junction = root.getChildAt(0);
        assertEquals(2, junction.getNumChildren());
        assertNear(25, 10, junction.getPosition());
        for (int i = 0; i < 2; i++)
            assertEquals(0, junction.getChildAt(i).getNumChildren());
        // One pipe length for each of the three links.
        assertEquals(3, root.getPipesInTree().size());
    }

    @Test
    public void bendGivesACornerNode() {
        int h = 40, w = 50;
        double[] pixels = floor(h, w);
        // A vertical run over columns 9..11 and a horizontal run over rows 29..31 share the corner
        // around (10,30); the far end lies near column 41.
        warm(pixels, w, 5, 31, 9, 11);
        warm(pixels, w, 29, 31, 12, 42);
        List<Node> trees = new ArrayList<>();

        assertTrue(detect(pixels, h, w, Mat.zeros(h, w, CvType.CV_8UC4), trees));

        assertEquals(1, trees.size());
        Node root = trees.get(0);
        assertEquals(3, root.getNumNodesInTree());
        assertNear(10, 6, root.getPosition());
        Node corner = root.getChildAt(0);
        assertNear(10, 30, corner.getPosition());
        assertNear(41, 30, corner.getChildAt(0).getPosition());
    }

    @Test
    public void uniformFrameFindsNothing() {
        int h = 30, w = 40;
        double[] pixels = new double[h * w];
        // A flat 21.5 everywhere has no warm region, so detection fails.
        java.util.Arrays.fill(pixels, 21.5);
        Mat mat = Mat.zeros(h, w, CvType.CV_8UC4);
        List<Node> trees = new ArrayList<>();

        assertFalse(detect(pixels, h, w, mat, trees));

        assertTrue(trees.isEmpty());
        // reshape(1) makes each RGBA channel its own element, so a zero count means no channel of
        // any pixel was written.
        assertEquals(0, org.opencv.core.Core.countNonZero(mat.reshape(1)));
    }
}
