package com.solsalio.cardagent.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout (vertical unless its layout says otherwise) that shows every row of a ListAdapter at once, for short lists inside a
 * scrolling page. The rows are rebuilt whenever the adapter reports a change.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        /**
         * @param view the row, or the clickable view inside the row that was tapped (such as a
         *             call button), so a handler can tell them apart by id
         */
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * From a layout, the layout's android:orientation holds.
     */
    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The rows are added at once, so they can be reached right after this call.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            addView(child);
            bindClick(child, i);
        }
    }

    /**
     * The row and the views in it that are clickable of their own (buttons) report to the item
     * listener. Nothing is wired while there is no listener, so rows then stay inert.
     */
    private void bindClick(View row, final int position) {
        if (mOnItemClickListener == null || !mAdapter.isEnabled(position)) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                }
            }
        };
        row.setOnClickListener(listener);
        if (row instanceof ViewGroup) {
            bindClickableChildren((ViewGroup) row, listener);
        }
    }

    private void bindClickableChildren(ViewGroup group, View.OnClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AdapterView) {
                continue;
            }
            if (child.isClickable()) {
                child.setOnClickListener(listener);
            }
            if (child instanceof ViewGroup) {
                bindClickableChildren((ViewGroup) child, listener);
            }
        }
    }
}
