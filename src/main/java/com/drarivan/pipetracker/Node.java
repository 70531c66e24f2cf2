/*
 * Models a tree of screen points in which each parent-to-child link is one pipe. Recursive helpers
 * walk the tree depth first to count nodes, to log its shape, and to collect every pipe's length
 * scaled against the longest. The children list comes from the constructor and is changed in place
 * by addChild.
 */
package com.drarivan.pipetracker;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Node
{
    private static final String LOG_TAG = "Node";

    /**
     * Public and read directly by the recursive helpers on other nodes.
     */
    public Point mPosition;
    /**
     * The caller's list itself is stored rather than a copy, so addChild and the caller change the
     * same list.
     */
    private List<Node> mChildren;

    public Node(Point position, List<Node> children)
    {
        mPosition = position;
        mChildren = children;
    }

    /**
     * Logs one line per node in pre-order, then recurses into each child, so a subtree of n nodes
     * logs n lines.
     */
    private void printSubtree(Node root)
    {
        if (root.getNumChildren() > 0)
            Log.w(LOG_TAG, "node: (" + root.mPosition + ") has " + root.getNumChildren() + " child(s).");
        else
            Log.w(LOG_TAG, "node: (" + root.mPosition + "), is a termination.");

        if (root.getNumChildren() > 0)
            for (int i = 0; i < root.getNumChildren(); i++)
                printSubtree(root.getChildAt(i));
    }

    public void addChild(Node n)
    {
        mChildren.add(n);
    }

    public Node getChildAt(int index)
    {
        return (mChildren.get(index));
    }

    public int getNumChildren()
    {
        return (mChildren.size());
    }

    /**
     * Counts this node too; a root with two leaf children gives 3.
     */
    public int getNumNodesInTree()
    {
        return (getNumNodesInTree(this, 0));
    }

    /**
     * A node with no children gives an empty list, so the scaling loop never divides.
     */
    public List<Double> getPipesInTree()
    {
        List<Double> pipeLengths = new ArrayList<>();

        double maxLength = 0.0;
        // The helper fills pipeLengths and returns the longest pipe it saw; for a root at (0,0)
        // with children at (3,4) and (6,8), the lengths 5 and 10 become 0.5 and 1.0.
        maxLength = getPipesInTree(this, maxLength, pipeLengths);
        Log.w(LOG_TAG, "maxLength: " + maxLength);
        Log.w(LOG_TAG, "pipeLengths.size(): " + pipeLengths.size());

        // Lengths are returned relative to the longest pipe
        for (int i = 0; i < pipeLengths.size(); i++)
            pipeLengths.set(i, pipeLengths.get(i) / maxLength);

        return (pipeLengths);
    }

    public Point getPosition()
    {
        return mPosition;
    }

    public void printTree()
    {
        Log.w(LOG_TAG, "--> root: (" + mPosition + " has " + mChildren.size() + " child(s).");

        for (int i = 0; i < mChildren.size(); i++)
            printSubtree(mChildren.get(i));
    }

    /**
     * The count is threaded through the recursion as an accumulator: each call adds one for its
     * own node, then passes the running total into each child in turn.
     */
    private int getNumNodesInTree(Node root, int count)
    {
        count++;

        for (int i = 0; i < root.getNumChildren(); i++)
            count = getNumNodesInTree(root.getChildAt(i), count);

        return (count);
    }

    /**
     * Adds all of a node's own pipes before recursing, so lengths are listed level by level within
     * each parent. The return value is the largest of the incoming maxLength and every pipe below
     * this node.
     */
    private double getPipesInTree(Node root, double maxLength, List<Double> pipeLengths)
    {
        for (int i = 0; i < root.getNumChildren(); i++)
        {
            Node child = root.getChildAt(i);
            // Euclidean distance between the two points; the squares are computed as ints before
            // the square root.
            double distance = Math.sqrt((root.mPosition.x - child.mPosition.x) * (root.mPosition.x - child.mPosition.x) +
                (root.mPosition.y - child.mPosition.y) * (root.mPosition.y - child.mPosition.y));

            pipeLengths.add(distance);

            if (distance > maxLength)
                maxLength = distance;
        }

        for (int i = 0; i < root.getNumChildren(); i++)
        {
            // The current maximum is passed down, so a child's result is never smaller than it.
            double dist = getPipesInTree(root.getChildAt(i), maxLength, pipeLengths);
            if (dist > maxLength)
                maxLength = dist;
        }

        return (maxLength);
    }
}
