// Stand-in for recyclerview-flexibledivider's VerticalDividerItemDecoration: draws a line to the right of each item except the last column.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

public class VerticalDividerItemDecoration extends DividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder.mColor, builder.mSize, builder.mShowLastDivider);
    }

    @Override
    boolean isLast(RecyclerView parent, int position) {
        return isLastAlong(parent, position, RecyclerView.HORIZONTAL);
    }

    @Override
    void setOffsets(Rect outRect) {
        outRect.set(0, 0, mSize, 0);
    }

    @Override
    void toLine(Rect bounds) {
        bounds.left = bounds.right - mSize;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Left at these defaults, this stub paints a light grey line one pixel thick, while the
         * library, given no colour, draws the theme's listDivider drawable instead.
         */
        private int mColor = Color.LTGRAY;
        private int mSize = 1;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder colorResId(@ColorRes int colorId) {
            mColor = ContextCompat.getColor(mContext, colorId);
            return this;
        }

        public Builder sizeResId(@DimenRes int sizeId) {
            mSize = mContext.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        /** Draws the line after the last column too. */
        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
