// Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration: draws a line below each item except the last row.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends DividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.mColor, builder.mSize, builder.mShowLastDivider);
    }

    @Override
    boolean isLast(RecyclerView parent, int position) {
        return isLastAlong(parent, position, RecyclerView.VERTICAL);
    }

    @Override
    void setOffsets(Rect outRect) {
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    void toLine(Rect bounds) {
        bounds.top = bounds.bottom - mSize;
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

        /** Draws the line after the last row too. */
        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
