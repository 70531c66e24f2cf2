/*
 * Adapts a list of LabelledThumbnail items to list_item rows. Each bind writes the item's key,
 * label and description into the row's text views, copies its thumbnail bitmap, and attaches a
 * click listener that reports the item to the fragment's listener.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.welrera.model.LabelledThumbnail;

import com.drarivan.pipetracker.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that adds {@link LabelledThumbnail} elements
 * to a {@link RecyclerView}.
 */
public class PipeListAdapter extends RecyclerView.Adapter<PipeListAdapter.PipeViewHolder> {

    public final List<LabelledThumbnail> items;
    /**
     * May be null; PipeItemClickListener checks it before calling back.
     */
    public final PipeListFragment.OnItemSelectedListener listener;

    public PipeListAdapter(List<LabelledThumbnail> items, PipeListFragment.OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new PipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PipeViewHolder holder, int position) {
        // Storing the item on the holder lets the click listener report whatever item the recycled
        // row shows now.
        holder.item = items.get(position);
        holder.numberText.setText(items.get(position).key);
        holder.contentText.setText(items.get(position).label);
        holder.detailsText.setText(items.get(position).description);

        // The cast assumes a BitmapDrawable, which setImageBitmap produces; with no drawable, a
        // recycled row keeps its previous bitmap.
        Drawable drawable = items.get(position).thumbnail.getDrawable();
        if(drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            holder.thumbnail.setImageBitmap(bitmap);
        }

        // Each bind sets a fresh listener, replacing the one left from the row's previous item.
        holder.root.setOnClickListener(new PipeItemClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PipeViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView numberText;
        public final TextView contentText;
        public final TextView detailsText;
        public final ImageView thumbnail;
        /**
         * Reassigned on every bind; not final because holders are reused.
         */
        public LabelledThumbnail item;

        public PipeViewHolder(View root) {
            super(root);
            this.root = root;
            numberText = root.findViewById(R.id.item_number);
            contentText = root.findViewById(R.id.content);
            detailsText = root.findViewById(R.id.details);
            thumbnail = root.findViewById(R.id.imageView2);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }
}
