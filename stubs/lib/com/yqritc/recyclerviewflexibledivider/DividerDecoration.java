// Stand-in for recyclerview-flexibledivider's shared divider logic: paints one line per item and leaves room for it.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();
    final int mSize;
    private final boolean mShowLastDivider;

    DividerDecoration(int color, int size, boolean showLastDivider) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = size;
        mShowLastDivider = showLastDivider;
    }

    /** Whether the item at the position is in the last row (horizontal lines) or column (vertical lines). */
    abstract boolean isLast(RecyclerView parent, int position);

    /** Sets the room the line takes beside an item. */
    abstract void setOffsets(Rect outRect);

    /** Shrinks the item's decorated bounds to the strip the line fills. */
    abstract void toLine(Rect bounds);

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && (mShowLastDivider || !isLast(parent, position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            setOffsets(outRect);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                layoutManager.getDecoratedBoundsWithMargins(child, mBounds);
                mBounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
                toLine(mBounds);
                c.drawRect(mBounds, mPaint);
            }
        }
    }

    /**
     * Whether nothing follows the item along the axis (RecyclerView.VERTICAL: below it,
     * HORIZONTAL: to its right). A list is a grid of one span.
     */
    static boolean isLastAlong(RecyclerView parent, int position, int axis) {
        int last = parent.getAdapter() == null ? position : parent.getAdapter().getItemCount() - 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            if (grid.getOrientation() == axis) {
                return spans.getSpanGroupIndex(position, spanCount) == spans.getSpanGroupIndex(last, spanCount);
            }
            return spans.getSpanIndex(position, spanCount) + spans.getSpanSize(position) >= spanCount;
        }
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() != axis) {
            return true;
        }
        return position >= last;
    }
}
