// Stand-in for recyclerviewmergeadapter's RecyclerViewMergeAdapter: one list of plain views and sub adapters in the order they were added.
package me.mvdw.recyclerviewmergeadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerViewMergeAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Each part is a View (one row) or a RecyclerView.Adapter. */
    private final List<Object> mParts = new ArrayList<>();
    /** Merged view type n is mViewTypes.get(n) = {part index, the part's own view type}. */
    private final List<int[]> mViewTypes = new ArrayList<>();

    public RecyclerViewMergeAdapter(Context context) {
    }

    public void addView(View view) {
        mParts.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(T adapter) {
        mParts.add(adapter);
        if (adapter instanceof RecyclerViewSubAdapter) {
            ((RecyclerViewSubAdapter) adapter).mMergeAdapter = this;
        }
        adapter.registerAdapterDataObserver(new Forwarder(adapter));
        notifyDataSetChanged();
    }

    private static int sizeOf(Object part) {
        return part instanceof View ? 1 : ((RecyclerView.Adapter) part).getItemCount();
    }

    /** Merged position of the first row of the part. */
    int offsetOf(Object part) {
        int offset = 0;
        for (Object each : mParts) {
            if (each == part) {
                return offset;
            }
            offset += sizeOf(each);
        }
        return RecyclerView.NO_POSITION;
    }

    /** {part index, position within the part} of a merged position. */
    private int[] locate(int position) {
        for (int i = 0; i < mParts.size(); i++) {
            int size = sizeOf(mParts.get(i));
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at merged position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Object part : mParts) {
            count += sizeOf(part);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        Object part = mParts.get(at[0]);
        int ownType = part instanceof View ? 0 : ((RecyclerView.Adapter) part).getItemViewType(at[1]);
        for (int type = 0; type < mViewTypes.size(); type++) {
            int[] known = mViewTypes.get(type);
            if (known[0] == at[0] && known[1] == ownType) {
                return type;
            }
        }
        mViewTypes.add(new int[]{at[0], ownType});
        return mViewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = mViewTypes.get(viewType);
        Object part = mParts.get(type[0]);
        if (part instanceof View) {
            return new RecyclerView.ViewHolder((View) part) {
            };
        }
        return ((RecyclerView.Adapter) part).onCreateViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Object part = mParts.get(at[0]);
        if (part instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter) part).onBindViewHolder(holder, at[1]);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int[] at = locate(position);
        Object part = mParts.get(at[0]);
        if (part instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter) part).onBindViewHolder(holder, at[1], payloads);
        }
    }

    /** Hands a sub adapter's notifications on, moved to its merged positions. */
    private class Forwarder extends RecyclerView.AdapterDataObserver {
        private final Object mPart;

        Forwarder(Object part) {
            mPart = part;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offsetOf(mPart) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = offsetOf(mPart);
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
            }
        }
    }
}
