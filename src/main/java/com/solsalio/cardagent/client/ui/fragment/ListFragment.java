/*
 * Base class for paged, pull-to-refresh lists. It inflates a swipe layout that holds a
 * RecyclerView and an empty/message panel, and leaves fetching to subclasses through onRefresh and
 * onMore. Subclasses set isLoading and mCurPage when they send a request and forward the resulting
 * Events.BaseList to onEventMainThread. That handler clears isLoading, stops the refresh spinner,
 * records hasNextPage, and then either replaces or appends the adapter items. The scroll listener
 * calls onMore only while isLoading is false and the last successful event reported a further
 * page. The show* helpers switch visibility between the list and the panel.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.RvAdapter;
import com.solsalio.cardagent.client.ui.decoration.HorizontalDividerItemDecoration;

public abstract class ListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RvAdapter.ItemClickListener {

    protected SwipeRefreshLayout mSrl;
    protected RecyclerView mListView;
    protected RvAdapter mAdapter;
    protected View mRoot;
    /**
     * Last page number requested. Subclasses set it before sending, and onMore then asks for
     * mCurPage + 1.
     */
    protected int mCurPage;
    /**
     * Starts true, so the first scroll to the end may load a page. Afterwards it holds hasNext
     * from the last successful event.
     */
    protected boolean hasNextPage = true;
    /**
     * True from sending a request until its event arrives. Failed events clear it too, so a
     * failure does not block later loads.
     */
    protected boolean isLoading;

    TextView mEmpty;
    ImageView mIvEmpty;
    View mLLEmpty;

    /**
     * Generic so each subclass can forward its own event type here from its own public
     * onEventMainThread method.
     */
    protected <T extends Events.BaseList> void onEventMainThread(T event) {
        Log.d("onEventMainThread", event.toString());
        // Cleared first, so both success and failure re-enable refresh and paging.
        isLoading = false;
        mSrl.setRefreshing(false);
        if (null != event) {
            if (event.isSuccess()) {
                hasNextPage = event.hasNext();
                showTotalSize(event.getTotalSize());
                // A refresh replaces all items; any other page is appended after the existing
                // ones.
                if (event.isRefresh()) {
                    mAdapter.fillWithItems(event.getResult());
                } else {
                    mAdapter.appendWithItems(event.getResult());
                }
                // Checked after the merge. An empty later page keeps the earlier items visible,
                // while an empty first page shows the empty panel.
                if (mAdapter.getItemCount() < 1) {
                    showEmpty();
                } else {
                    showDataList();
                }
            } else {
                // On failure the list is hidden behind the message panel, even if it already holds
                // items, and the message is also shown as a toast.
                showMessage(event.getMessage());
                Utils.toastMessage(getActivity(), event.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Subclasses that need another layout override onCreateView and call initView themselves.
        // That layout must reuse the ids looked up in initView.
        mRoot = inflater.inflate(R.layout.fragment_list, null);
        initView();
        return mRoot;
    }

    protected void showLoading() {
        if (null != mLLEmpty) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }

        if (null != mListView) {
            mListView.setVisibility(View.GONE);
        }

        if (null != mEmpty) {
            mEmpty.setText(getString(R.string.txt_loading));
        }

        if (null != mIvEmpty) {
            // The loading drawable is cast to AnimationDrawable and started. Its frames keep
            // running until showEmpty or showMessage replaces the image.
            AnimationDrawable draw = (AnimationDrawable) getResources().getDrawable(R.drawable.loading);
            mIvEmpty.setImageDrawable(draw);
            draw.start();
        }
    }

    protected void showDataList() {
        if (null != mLLEmpty) {
            mLLEmpty.setVisibility(View.GONE);
        }

        if (null != mListView) {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmpty() {
        if (null != mLLEmpty) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }

        if (null != mListView) {
            mListView.setVisibility(View.GONE);
        }

        if (null != mEmpty) {
            mEmpty.setText(getString(R.string.list_empty));
        }

        if (null != mIvEmpty) {
            mIvEmpty.setImageResource(R.drawable.empty);
        }
    }

    protected void showMessage(String msg) {
        showMessage(getResources().getDrawable(R.drawable.empty), msg);
    }

    protected void showMessage(int drawable, int strId) {
        showMessage(getResources().getDrawable(drawable), getString(strId));
    }

    protected void showMessage(Drawable drawable, String msg) {
        if (null != mLLEmpty) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }

        if (null != mListView) {
            mListView.setVisibility(View.GONE);
        }

        if (null != mEmpty) {
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(msg);
        }

        if (null != mIvEmpty) {
            mIvEmpty.setVisibility(View.VISIBLE);
            mIvEmpty.setImageDrawable(drawable);
        }
    }

    /**
     * Hook that does nothing here. Subclasses override it to display the total count from each
     * successful event.
     */
    protected void showTotalSize(int count) {

    }

    /**
     * Hook that does nothing here and is not called anywhere in this class.
     */
    protected void showTotalPage(int page) {

    }

    /**
     * Looks up each view by id, and every one is optional. The empty text and icon are searched
     * inside ll_empty when it exists, otherwise directly under the root.
     */
    protected void initView() {
        if (null != mRoot) {
            mSrl = (SwipeRefreshLayout) mRoot.findViewById(R.id.srl_layout);
            if (null != mSrl) {
                mSrl.setOnRefreshListener(this);
            }

            mLLEmpty = mRoot.findViewById(R.id.ll_empty);
            if (null != mLLEmpty) {
                mEmpty = (TextView) mLLEmpty.findViewById(android.R.id.empty);
                mIvEmpty = (ImageView) mLLEmpty.findViewById(android.R.id.icon);
            } else {
                mEmpty = (TextView) mRoot.findViewById(android.R.id.empty);
                mIvEmpty = (ImageView) mRoot.findViewById(android.R.id.icon);
            }

            mListView = (RecyclerView) mRoot.findViewById(android.R.id.list);
            if (null != mListView) {
                mListView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                mListView.setLayoutManager(llm);
                // Newly added rows animate in over 1000 ms.
                mListView.getItemAnimator().setAddDuration(1000);
                setDefDivider();
                RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        // load the next page when scrolling down near the end of the list
                        if (lastVisibleItem >= totalItemCount - 2
                                && dy > 0) {
                            if (!isLoading && hasNextPage) {
                                onMore();
                            }
                        }
                    }
                };
                mListView.setOnScrollListener(onScrollListener);
            }
        }
    }

    /**
     * Default divider: size 1, color border_gray. initView calls this before subclass setup, so
     * subclasses override it to change the divider.
     */
    protected void setDefDivider() {
        setListDivider(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(getResources().getColor(R.color.border_gray))
                .build());
    }

    /**
     * addItemDecoration adds rather than replaces, so each call stacks another divider.
     */
    public void setListDivider(RecyclerView.ItemDecoration itemDecoration) {
        if (null != mListView) {
            mListView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onRefresh() {
        // The condition !isRefreshing() == isLoading holds only when the spinner state differs
        // from isLoading, so this just brings the spinner in line with isLoading.
        // MyCardChargeFragment, MyConsumeFragment and MyOrderFragment override onRefresh to start
        // a request instead.
        if (null != mSrl && !mSrl.isRefreshing() == isLoading) {
            mSrl.setRefreshing(isLoading);
        }
    }

    /**
     * Called from the scroll listener to fetch the next page. Implementations should set isLoading
     * while their request runs.
     */
    public abstract void onMore();
}
