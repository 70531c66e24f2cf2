/*
 * Builds the list shown after analysis: it draws a red pipe thumbnail for each pipe length and a
 * magenta dot for each knee, then hands all thumbnails to a PipeListAdapter. The caller sets
 * kneeCount and pipeLengths before the view is created, columnCount comes from the arguments in
 * onCreate, and the hosting context becomes the click listener in onAttach. Pipes come first and
 * are numbered from 1, then knees are numbered from 1 again.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.welrera.model.LabelledThumbnail;

import androidx.fragment.app.Fragment;

import com.drarivan.pipetracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of imageviews
 * Activities containing this fragment MUST implement the {@link OnItemSelectedListener}
 * interface.
 */
public class PipeListFragment extends Fragment {

    /**
     * Used when no arguments are set; a value of 1 or less means a vertical linear list.
     */
    public int columnCount = 1;
    public OnItemSelectedListener listener;
    /**
     * Number of knee rows to draw; zero or a negative value adds none.
     */
    public int kneeCount;
    /**
     * Must be set before the view is created. A null list makes onCreateView throw while iterating.
     */
    public List<Double> pipeLengths;

    public PipeListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnItemSelectedListener, otherwise attaching throws.
        if (context instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields 0, which onCreateView treats like 1 and shows a linear list.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageview_list, container, false);

        // Only a RecyclerView root gets a layout manager and adapter; any other root view is
        // returned empty.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }

            List<LabelledThumbnail> thumbnails = new ArrayList<>();

            LinearLayout.LayoutParams params;
            ImageView legendImage;
            legendImage = new ImageView(getContext());
            params = new LinearLayout.LayoutParams(500, 50);
            legendImage.setLayoutParams(params);
            // Every thumbnail bitmap is 500 by 100, and the line sits at y 50, the vertical
            // middle.
            final int pipeWidth = 500;
            final int pipeHeight = 100;
            Bitmap bitmap = Bitmap.createBitmap(pipeWidth, pipeHeight, Bitmap.Config.ARGB_8888);
            legendImage.setImageBitmap(bitmap);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // Stroke width 12 draws the pipe body, while the 24-pixel fill circles cap both ends.
            paint.setStrokeWidth(12);
            paint.setStyle(Paint.Style.STROKE);
            Paint fillPaint = new Paint();
            fillPaint.setColor(Color.RED);
            fillPaint.setStyle(Paint.Style.FILL);

            // Create ImageView for each pipe
            int i = 0;
            for(double val : pipeLengths)
                Log.w("ElementListFragment","val: " + val);

            while(i < pipeLengths.size()) {
                ImageView pipeImage = new ImageView(getContext());
                params = new LinearLayout.LayoutParams(250, 50);
                pipeImage.setLayoutParams(params);

                bitmap = Bitmap.createBitmap(pipeWidth, pipeHeight, Bitmap.Config.ARGB_8888);
                pipeImage.setImageBitmap(bitmap);
                canvas = new Canvas(bitmap);
                // The scale is 300 pixels per unit length minus the 24-pixel end radius: length
                // 1.0 gives 276 and 0.5 gives 126; lengths above about 1.75 reach past the
                // 500-pixel edge and are clipped.
                float pipeEnd = (float)(300 * pipeLengths.get(i) - 24);
                canvas.drawLine(24, 50, pipeEnd, 50, paint);
                canvas.drawCircle(24, 50, 24,fillPaint);
                canvas.drawCircle(pipeEnd, 50, 24,fillPaint);

                // Pre-increment makes the keys 1-based: the first pipe is "1".
                thumbnails.add(new LabelledThumbnail(Integer.toString(++i), "pipe", "", pipeImage));
            }

            //knees
            ImageView kneeImage;
            paint = new Paint();
            paint.setColor(Color.MAGENTA);
            paint.setStyle(Paint.Style.FILL);
            // Resetting i restarts the numbering, so knee keys also begin at "1".
            i = 0;
            while(i < kneeCount) {
                kneeImage = new ImageView(getContext());
                // A 48 by 48 bitmap with a radius-24 circle centred at (24, 24) is filled edge to
                // edge.
                bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                kneeImage.setImageBitmap(bitmap);
                canvas = new Canvas(bitmap);
                canvas.drawCircle(24, 24, 24,paint);
                thumbnails.add(new LabelledThumbnail(Integer.toString(++i), "knee", "", kneeImage));
            }
            // The listener set in onAttach, which runs before this method, goes to the adapter.
            recyclerView.setAdapter(new PipeListAdapter(thumbnails, listener));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the host after detaching.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(LabelledThumbnail selectedThumbnail);
    }
}
