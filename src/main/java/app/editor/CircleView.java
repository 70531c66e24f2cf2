/*
 * Custom view that paints a filled circle in its color; children is a plain list that callers fill
 * with other views, read through getChildAt and getNumChildren.
 */
package app.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleView extends View {
    public int color = Color.YELLOW;
    public List<View> children;

    public CircleView(Context context, AttributeSet attrs, String name, int color) {
        super(context, attrs);
        children = new ArrayList<View>();
        this.color = color;
    }

    public View getChildAt(int index) {
        return children.get(index);
    }

    public int getNumChildren() {
        return children.size();
    }

    /**
     * Draw our CircleView.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("ViewCircle","onDraw canvas: " + canvas.getWidth());

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        // The circle is centred at half the width on both axes, so a width of 40 gives centre (20,
        // 20) and radius 20; the height is not used.
        int radius = getWidth() / 2;

        canvas.drawCircle(radius, radius, radius, paint);
    }
}
