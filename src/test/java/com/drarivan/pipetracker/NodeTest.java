/*
 * Robolectric test of Node: counting the nodes of a tree, and pipe lengths taken as each
 * parent-child distance divided by the longest one in the tree.
 */
package com.drarivan.pipetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NodeTest {

    private static Node node(int x, int y) {
        return new Node(new Point(x, y), new ArrayList<Node>());
    }

    @Test
    public void countsNodesAndGivesPipeLengthsRelativeToTheLongest() {
        // Edges: (0,0)-(3,0) has length 3, (0,0)-(0,4) has length 4, and (3,0)-(3,5) has length 5;
        // dividing by the longest, 5, gives 0.6, 0.8 and 1.0.
        Node root = node(0, 0);
        Node right = node(3, 0);
        root.addChild(right);
        root.addChild(node(0, 4));
        right.addChild(node(3, 5));

        assertEquals(4, root.getNumNodesInTree());
        List<Double> lengths = root.getPipesInTree();
        assertEquals(3, lengths.size());
        assertEquals(0.6, lengths.get(0), 1e-9);
        assertEquals(0.8, lengths.get(1), 1e-9);
        assertEquals(1.0, lengths.get(2), 1e-9);

        // A lone node counts itself as one node and has no pipes.
        Node lone = node(1, 1);
        assertEquals(1, lone.getNumNodesInTree());
        assertTrue(lone.getPipesInTree().isEmpty());
    }
}
