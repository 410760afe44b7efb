/*
 * Adds a gap below each row of a vertical RecyclerView except the last, and paints a divider into
 * that gap. The Builder collects the size, the colour and an optional drawable resource. The
 * private constructor turns these into either a Drawable or a Paint, never both. getItemOffsets
 * reserves the space, and onDraw then fills it at each laid-out child's bottom edge.
 */
package com.solsalio.cardagent.client.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider under every row of a vertical list except the last, drawn in a colour or with a
 * drawable. Made with the Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint;
    private final Drawable mDrawable;

    private HorizontalDividerItemDecoration(Builder builder) {
        mSize = builder.size;
        // A non-zero resource id wins over the colour, whatever order the Builder calls came in; 0
        // means no drawable was set.
        if (builder.drawableRes != 0) {
            mDrawable = builder.context.getResources().getDrawable(builder.drawableRes);
            mPaint = null;
        } else {
            mDrawable = null;
            mPaint = new Paint();
            mPaint.setColor(builder.color);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item and NO_POSITION (-1, a view being removed) get no gap. With 5 items,
        // positions 0 to 3 get mSize pixels below them and position 4 gets none.
        if (position >= 0 && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same rule as getItemOffsets, so a divider is drawn only where space was reserved.
            if (position < 0 || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the current translation keeps the divider attached to
            // its row while item animations move it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + mSize;
            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            } else {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Used when size() is never called.
         */
        private int size = 1;
        private int color = 0xFFDDDDDD;
        private int drawableRes;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Height of the divider in pixels.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * A drawable resource stretched over the divider; it takes the place of the colour.
         */
        public Builder drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
