/*
 * Places one round marker view per node of a tree inside a frame, draws the connections between
 * markers and lets the user drag markers around. addWidget creates a marker centered on a node
 * position divided by scaleX and scaleY, and addChildWidgets repeats that down the tree, linking
 * each marker to its children's markers. onDraw walks each tree listed in rootViews and draws
 * center-to-center lines with a black square at each midpoint. Dragging rewrites a marker's
 * margins and reports each move to the registered observer.
 */
package com.drarivan.pipetracker.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drarivan.pipetracker.Node;

import app.editor.CircleView;

import java.util.ArrayList;
import java.util.List;

public class OverlayLayout extends FrameLayout implements View.OnTouchListener  {

    /**
     * Roots of the marker trees; onDraw draws only trees reachable from these, and addChildWidgets
     * never adds to this list.
     */
    public List<View> rootViews = new ArrayList<>();
    public Context context;
    public AttributeSet attrs;
    public interface WidgetPositionObserver {
        void onPositionChanged(View view);
    }
    /**
     * Null means moves are not reported.
     */
    public WidgetPositionObserver positionObserver = null;
    /**
     * Divisors mapping node coordinates to layout pixels in addWidget; they start at zero, so they
     * need non-zero values before any marker is added.
     */
    public float scaleX;
    public float scaleY;
    public DisplayMetrics displayMetrics;
    public Paint paint;

    public OverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it no connections would
        // be drawn.
        setWillNotDraw(false);
        this.context = context;
        this.attrs = attrs;
        paint = new Paint();
    }

    public final CircleView addWidget(Point p) {
        CircleView widget = new CircleView(context, attrs, "N", Color.RED);
        Log.w("OverlayLayout", "mDisplayMetrics.widthPixels: "+displayMetrics.widthPixels + ", mDisplayMetrics.heightPixels: "+displayMetrics.heightPixels+", mDisplayMetrics.densityDpi: "+displayMetrics.densityDpi);
        float targetRadiusCm = 0.3f;
        // widthPixels cancels out, leaving cm times densityDpi over 2.54: at 420 dpi, 0.3 cm gives
        // about 49.6 px, so the marker is a 99 px square.
        float targetRadiusPx = (float)(displayMetrics.widthPixels * targetRadiusCm / ((double)displayMetrics.widthPixels/(double)displayMetrics.densityDpi*2.54));//2.54-- coefficient of converting inches to centimeters
        Log.w("OverlayLayout", "targetRadiusPx: "+targetRadiusPx);
        LayoutParams layoutParams = new LayoutParams(Math.round(targetRadiusPx * 2f), Math.round(targetRadiusPx * 2f));
        layoutParams.leftMargin = 100;  layoutParams.topMargin = 600;
        // Right and bottom margins are set to -250 here and again on every later update.
        layoutParams.rightMargin = -250;
        layoutParams.bottomMargin = -250;
        widget.setLayoutParams(layoutParams);
        widget.setOnTouchListener(this);
        widget.setLongClickable(true);
        addView(widget);
        layoutParams = (LayoutParams) widget.getLayoutParams();
        // Centers the marker on the scaled point: p.x 500 with scaleX 2 and width 99 gives
        // (int)(250 - 49) = 201, with the width halved by integer division.
        layoutParams.leftMargin = (int) (p.x/scaleX - (layoutParams.width/2));
        layoutParams.topMargin = (int) (p.y/scaleY - (layoutParams.height/2));
        layoutParams.rightMargin = -250;
        layoutParams.bottomMargin = -250;
        Log.w("OverlayLayout", "layoutParams.leftMargin "+layoutParams.leftMargin);
        Log.w("OverlayLayout", "layoutParams.topMargin "+layoutParams.topMargin);
        widget.setLayoutParams(layoutParams);
        return widget;
    }

    /**
     * Depth-first: each child node gets a marker at its own position, appended to the parent
     * marker's children list before the child's own subtree is built, so marker order follows node
     * order.
     */
    public final void addChildWidgets(Node node, CircleView view) {
        for (int c = 0; c < node.getNumChildren(); c++) {
            Node child = node.getChildAt(c);
            CircleView childWidget = addWidget(child.getPosition());
            view.children.add(childWidget);
            addChildWidgets(child, childWidget);
        }
    }

    public final void drawTree(Canvas canvas, CircleView parent) {
        // Taken from the parent and also used for child centers, which holds because addWidget
        // gives every marker the same size.
        int halfSize = parent.getWidth() / 2;

        Paint linePaint = new Paint();
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(4);

        float radiusCm = 0.2f;
        // Same cm-to-pixel conversion as addWidget; 0.2 cm at 420 dpi is about 33 px, so each
        // square is about 66 px wide.
        float radiusPx = (float)(displayMetrics.widthPixels * radiusCm / ((double)displayMetrics.widthPixels/(double)displayMetrics.densityDpi*2.54));//2.54-- coefficient of converting inches to centimeters
        Log.w("OverlayLayout", "radiusPx: "+radiusPx);
        Paint paintPipe = new Paint();
        paintPipe.setColor(Color.BLACK);
        paintPipe.setStyle(Paint.Style.FILL_AND_STROKE);

        for (int c = 0; c < parent.getNumChildren(); c++) {
            View child = parent.getChildAt(c);
            // Parent at (100,200) and child at (300,400) with halfSize 49 give a line from
            // (149,249) to (349,449) and a square centered at (249,349).
            canvas.drawLine(parent.getX()+halfSize, parent.getY()+halfSize, child.getX()+halfSize, child.getY()+halfSize, linePaint);
            float midX = (parent.getX()+halfSize + child.getX()+halfSize) / 2f;
            float midY = (parent.getY()+halfSize + child.getY()+halfSize) / 2f;

            float left = midX - radiusPx;
            float top = midY - radiusPx;
            float right = midX + radiusPx;
            float bottom = midY + radiusPx;
            canvas.drawRect(left, top, right, bottom, paintPipe);

            // Every child is cast to CircleView, so each child must be one.
            drawTree(canvas, (CircleView)child);
        }
    }

    /**
     * Unlike drawTree, uses a fixed 25 px half size, scales each center after offsetting it, and
     * takes the square's half-size from the caller; each node also gets a red circle of radius 25,
     * so leaves still show.
     */
    public final void drawScaledTree(Canvas canvas, CircleView parent, float scaleX, float scaleY, float radiusPx) {
        int halfSize = 50 / 2;

        Paint paintPipe = new Paint();
        paintPipe.setColor(Color.RED);
        paintPipe.setStrokeWidth(4);

        // Example: getX 100 with scaleX 0.5 puts the center at (100+25)*0.5 = 62.5.
        canvas.drawCircle((parent.getX()+halfSize)*scaleX, (parent.getY()+halfSize)*scaleY, halfSize, paintPipe);

        Paint paintNode = new Paint();
        paintNode.setColor(Color.BLACK);
        paintNode.setStyle(Paint.Style.FILL_AND_STROKE);

        for (int c = 0; c < parent.getNumChildren(); c++) {
            View child = parent.getChildAt(c);
            canvas.drawCircle((parent.getX()+halfSize)*scaleX, (parent.getY()+halfSize)*scaleY, halfSize, paintPipe);
            canvas.drawLine((parent.getX()+halfSize)*scaleX, (parent.getY()+halfSize)*scaleY, (child.getX()+halfSize)*scaleX, (child.getY()+halfSize)*scaleY, paintPipe);
            float midX = (parent.getX()+halfSize + child.getX()+halfSize) / 2f * scaleX;
            float midY = (parent.getY()+halfSize + child.getY()+halfSize) / 2f * scaleY;

            float left = midX - radiusPx;
            float top = midY - radiusPx;
            float right = midX + radiusPx;
            float bottom = midY + radiusPx;
            canvas.drawRect(left, top, right, bottom, paintNode);

            drawScaledTree(canvas, (CircleView)child, scaleX, scaleY, radiusPx);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A ViewGroup runs onDraw before drawing its children, so lines and squares appear beneath
        // the markers.
        super.onDraw(canvas);

        Log.d("OverlayLayout", "onDraw, canvas w: " + canvas.getWidth() + ", h: " + canvas.getHeight());

        paint.setColor(Color.GREEN);

        for (int i = 0; i < rootViews.size(); i++) {
            drawTree(canvas, (CircleView) rootViews.get(i));
        }
    }

    public int touchOffsetX;
    public int touchOffsetY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used on both down and move, so the layout's own screen offset
        // cancels out of the margin arithmetic.
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        Log.w("OverlayLayout", "onTouch, x: "+x+", y: "+y);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                Log.w("OverlayLayout", "MotionEvent.ACTION_DOWN");
                LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                // Offsets live in shared fields, so each move relies on the ACTION_DOWN of the
                // same drag.
                touchOffsetX = x - layoutParams.leftMargin;
                touchOffsetY =  y - layoutParams.topMargin;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                // Keeps the grab point under the finger: down at (400,900) on margins (201,300)
                // gives offsets (199,600); a move to (450,950) sets margins (251,350).
                layoutParams.leftMargin = x - touchOffsetX;
                layoutParams.topMargin =  y - touchOffsetY;
                // Left may not go below zero, while top may rise up to half the marker's height
                // above the layout.
                if (layoutParams.leftMargin < 0) layoutParams.leftMargin = 0;
                if (layoutParams.topMargin < -v.getHeight()/2) {
                    Log.w("OverlayLayout", "layoutParams.topMargin: "+layoutParams.topMargin+" < "+(-v.getHeight()/2));
                    layoutParams.topMargin = -v.getHeight()/2;
                }

                Log.w("OverlayLayout", "layoutParams.leftMargin: "+layoutParams.leftMargin+", layoutParams.rightMargin: "+layoutParams.rightMargin+", mImageContainer.getRight(): "+getRight()+", mImageContainer.getWidth(): "+getWidth());
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                v.setLayoutParams(layoutParams);

                Log.w("OverlayLayout", "v.getX(): "+v.getX());
                Log.w("OverlayLayout", "v.getY(): "+v.getY());
                Log.w("OverlayLayout", "onPositionChanged: "+v);

                if (v instanceof CircleView) {
                    Log.d("OverlayLayout", "1");

                    Log.d("OverlayLayout", "2");
                    CircleView widget = (CircleView) v;
                    for (int c = 0; c < widget.getNumChildren(); c++) {
                        Log.d("OverlayLayout", "cc: "+c);
                        widget.getChildAt(c);
                        Log.d("OverlayLayout", "3");
                        Log.d("OverlayLayout", "4");
                    }

                }
                // Reported after each move with the marker whose margins were just changed.
                if (positionObserver != null)
                    positionObserver.onPositionChanged(v);
                break;
            }
            default:
                // Any other action, such as ACTION_UP, redraws the connections and returns false;
                // down and move return true so the drag keeps receiving events.
                invalidate();
                return false;
        }
        return true;
    }

    /**
     * Needed before addWidget or any draw, since both read these metrics.
     */
    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setWidgetPositionObserver(WidgetPositionObserver observer) {
        positionObserver = observer;
    }
}
