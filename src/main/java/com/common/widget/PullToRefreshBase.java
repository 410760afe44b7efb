package com.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view that can be pulled down to refresh and asks for more at its end. Pull-down is the
 * support library's SwipeRefreshLayout around the refreshable view; what "the end" is belongs to
 * the subclass, which calls {@link #onReachEnd()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final SwipeRefreshLayout mSwipe;
    private final T mRefreshableView;
    private OnRefreshListener2<T> mListener;
    private Mode mMode = Mode.BOTH;
    private boolean mRefreshEnabled = true;
    private boolean mLoadingMore;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.addView(mRefreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
        updateSwipe();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Called by the subclass when loading more may start; the listener hears it when the mode
     * allows it and nothing is loading yet.
     */
    protected boolean onReachEnd() {
        if (mMode.showFooter() && !mLoadingMore && !mSwipe.isRefreshing() && mListener != null) {
            mLoadingMore = true;
            mListener.onPullUpToRefresh(this);
            return true;
        }
        return false;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
        updateSwipe();
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Turns pull-down on or off within what the mode allows.
     */
    protected void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        updateSwipe();
    }

    private void updateSwipe() {
        mSwipe.setEnabled(mRefreshEnabled && mMode.showHeader());
    }

    public boolean isRefreshing() {
        return mSwipe.isRefreshing() || mLoadingMore;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Shows the refresh indicator and tells the listener, as a pull-down does.
     */
    public void setRefreshing() {
        if (mMode.showHeader() && mRefreshEnabled && !isRefreshing()) {
            mSwipe.setRefreshing(true);
            if (mListener != null) {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Ends a refresh or a load-more; the next end of the list may load more again.
     */
    public void onRefreshComplete() {
        mSwipe.setRefreshing(false);
        mLoadingMore = false;
    }
}
