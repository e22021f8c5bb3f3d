// Stand-in for recyclerviewmergeadapter's RecyclerViewSubAdapter: an adapter whose rows know their index within it inside a merged list.
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewSubAdapter<VH extends RecyclerViewSubAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The merged list this adapter is part of, if any. */
    RecyclerViewMergeAdapter<?> mMergeAdapter;

    /** Subclasses call this first: it ties the holder to this adapter. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mSubAdapter = this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerViewSubAdapter<?> mSubAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** The row's index within its own sub adapter, or RecyclerView.NO_POSITION while it has none. */
        public int getSubAdapterPosition() {
            int position = getAdapterPosition();
            RecyclerViewMergeAdapter<?> merge = mSubAdapter == null ? null : mSubAdapter.mMergeAdapter;
            if (position == RecyclerView.NO_POSITION || merge == null) {
                return position;
            }
            return position - merge.offsetOf(mSubAdapter);
        }
    }
}
