package app.editor;

import android.view.View;

/**
 * Click listener that calls back to an attached {@link PipeListFragment.OnItemSelectedListener}
 * with data from {@link PipeListAdapter.PipeViewHolder}.
 */
public class PipeItemClickListener implements View.OnClickListener {

    public final PipeListAdapter adapter;
    public final PipeListAdapter.PipeViewHolder holder;

    public PipeItemClickListener(PipeListAdapter adapter, PipeListAdapter.PipeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The item is read at click time, so it reflects the holder's latest binding. A null
        // listener makes clicks do nothing.
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(holder.item);
        }
    }
}
