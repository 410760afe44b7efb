package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down and loads more when its last row shows, with a
 * "loading" footer while it does. Load-more stays off until setCanAddMore(true).
 */
public class FootLoadingListView extends PullToRefreshBase<ListView> {

    private LinearLayout mFooter;
    private TextView mFooterText;
    private boolean mCanAddMore;

    public FootLoadingListView(Context context) {
        this(context, null);
    }

    public FootLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ListView list = getRefreshableView();
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setText("正在加载更多…");
        mFooterText.setVisibility(View.GONE);
        mFooter.addView(mFooterText);
        list.addFooterView(mFooter, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListAdapter adapter = list.getAdapter();
                // The footer is the last row, so the end is reached when it comes into view.
                if (adapter != null && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    private void loadMore() {
        if (mCanAddMore && getRefreshableView().getCount() > getRefreshableView().getHeaderViewsCount()
                + getRefreshableView().getFooterViewsCount() && onReachEnd()) {
            mFooterText.setVisibility(View.VISIBLE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Positions given to the listener are the adapter's: header rows are not counted, and a tap on
     * a header or the footer is not passed on.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            getRefreshableView().setOnItemClickListener(null);
            return;
        }
        getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = getRefreshableView();
                int pos = position - list.getHeaderViewsCount();
                if (pos >= 0 && pos < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()) {
                    listener.onItemClick(parent, view, pos, id);
                }
            }
        });
    }

    /**
     * Whether reaching the end asks for another page.
     */
    public void setCanAddMore(boolean canAddMore) {
        mCanAddMore = canAddMore;
    }

    /**
     * As setCanAddMore, and pull-down refresh is turned off.
     */
    public void setCanMoreAndUnReFresh(boolean canAddMore) {
        setCanAddMore(canAddMore);
        setRefreshEnabled(false);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        mFooterText.setVisibility(View.GONE);
    }
}
