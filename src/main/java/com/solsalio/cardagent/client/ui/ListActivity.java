/*
 * Base screen for paged lists. A subclass implements onRefresh and onMore to request pages. List
 * events passed to onEventMainThread then fill or extend mAdapter and switch the screen between
 * the RecyclerView and a shared empty/message panel. onCreate reads an id and a title from the
 * intent, then initView wires the list, its scroll-to-end listener and the SwipeRefreshLayout.
 * mAdapter is not assigned in this class, so a subclass has to set it before the first event
 * arrives.
 */
package com.solsalio.cardagent.client.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.RvAdapter;
import com.solsalio.cardagent.client.ui.decoration.HorizontalDividerItemDecoration;

/**
 * ListActivity基类
 *
 */
public abstract class ListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RvAdapter.ItemClickListener {
    /**
     * Intent extra keys read in onCreate. A missing id becomes 0 and a missing title becomes null.
     */
    public static String ARGS_ID = "ca:args_id";
    public static String ARGS_TITLE = "ca:args_title";
    RvAdapter mAdapter;
    int mCurPage;
    TextView mEmpty;
    ImageView mIvEmpty;
    protected long mId;
    View mLLEmpty;
    RecyclerView mListView;
    SwipeRefreshLayout mSrl;
    protected String mTitle;

    /**
     * The scroll listener only calls onMore while this is false. The event handler clears it on
     * every event, success or failure.
     */
    Boolean isLoading = false;
    /**
     * Copied from each successful event; this class never reads it.
     */
    Boolean hasNextPage = false;

    /**
     * Loading state and the refresh spinner are cleared first, so they also stop for null or
     * failed events. A refresh event replaces the adapter contents, while any other event appends.
     * Empty versus list is decided on the adapter's total count, not on the page just received:
     * appending an empty page to 10 existing items still shows the list. On failure, the same
     * message goes to both the panel and a toast.
     */
    protected <T extends Events.BaseList> void onEventMainThread(T event) {
        isLoading = false;
        mSrl.setRefreshing(false);
        if (null != event) {
            if (event.isSuccess()) {
                hasNextPage = event.hasNext();
                if (event.isRefresh()) {
                    mAdapter.fillWithItems(event.getResult());
                } else {
                    mAdapter.appendWithItems(event.getResult());
                }
                if (mAdapter.getItemCount() < 1) {
                    showEmpty();
                } else {
                    showDataList();
                }
                showTotalPage(event.getTotalPage());
                showTotalSize(event.getTotalSize());
            } else {
                showMessage(event.getMessage());
                Utils.toastMessage(this, event.getMessage());
            }
        }
    }

    /**
     * Hooks with empty bodies, called after each successful event, that overrides can use to
     * display totals.
     */
    protected void showTotalSize(int totalSize) {

    }

    protected void showTotalPage(int totalPage) {

    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getIntent().getLongExtra(ARGS_ID, 0);
        mTitle = getIntent().getStringExtra(ARGS_TITLE);
        initView();
    }

    /**
     * Only attaches the adapter to the view; mAdapter, which the event handler uses, is left
     * unchanged.
     */
    protected void setAdapter(RvAdapter adapter) {
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void initView() {
        mListView = (RecyclerView) findViewById(android.R.id.list);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        mLLEmpty = findViewById(R.id.ll_empty);
        // The empty-panel text and icon are looked up inside ll_empty when that container exists,
        // otherwise in the whole layout, so layouts without the container still get both.
        if (mLLEmpty != null) {
            mEmpty = (TextView) mLLEmpty.findViewById(android.R.id.empty);
            mIvEmpty = (ImageView) mLLEmpty.findViewById(android.R.id.icon);
        } else {
            mEmpty = (TextView) findViewById(android.R.id.empty);
            mIvEmpty = (ImageView) findViewById(android.R.id.icon);
        }
        if (mListView != null) {
            mListView.setLayoutManager(getLayoutManager());
            mListView.setHasFixedSize(true);
            mListView.getItemAnimator().setAddDuration(1000);
            setDefDivider();
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    // Starts at the item count, so for layout managers other than
                    // LinearLayoutManager the threshold below passes on every downward scroll.
                    int lastVisibleItem = lm.getItemCount();
                    if (lm instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) lm;
                        lastVisibleItem = llm.findLastVisibleItemPosition();
                    }
                    int totalItemCount = lm.getItemCount();
                    // Example with 20 items: last visible position 18 gives 18 >= 18, so a
                    // downward scroll (dy > 0) calls onMore. Position 17 does not.
                    if (lastVisibleItem >= (totalItemCount - 2) && dy > 0) {
                        if (false == isLoading) {
                            onMore();
                        }
                    }
                }
            };
            mListView.setOnScrollListener(onScrollListener);
        }
        if (mSrl != null) {
            mSrl.setOnRefreshListener(this);
        }
    }

    /**
     * Overridable. A GridLayoutManager still gets precise end detection because it extends
     * LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }

    /**
     * addItemDecoration adds rather than replaces, so a subclass wanting another divider overrides
     * this method instead of calling setListDivider again.
     */
    protected void setDefDivider() {
        setListDivider(new HorizontalDividerItemDecoration.Builder(this).size(1).color(getResources().getColor(R.color.border_gray)).build());
    }

    public void setListDivider(RecyclerView.ItemDecoration decoration) {
        if (mListView != null)
            mListView.addItemDecoration(decoration);
    }

    /**
     * Swaps the list for the panel with loading text. A fresh AnimationDrawable is fetched and
     * started on each call, and the cast requires R.drawable.loading to be an animation list.
     */
    protected void showLoading() {
        if (mLLEmpty != null) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mEmpty != null) {
            mEmpty.setText(getString(R.string.txt_loading));
        }
        if (mIvEmpty != null) {
            AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading);
            mIvEmpty.setImageDrawable(drawable);
            drawable.start();
        }
    }

    protected void showDataList() {
        if (mLLEmpty != null) {
            mLLEmpty.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the icon with a static image, which also removes any loading animation shown there.
     */
    protected void showEmpty() {
        if (mLLEmpty != null) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mEmpty != null) {
            mEmpty.setText(getString(R.string.list_empty));
        }

        if (mIvEmpty != null) {
            mIvEmpty.setImageResource(R.drawable.empty);
        }
    }

    /**
     * Both overloads funnel into showMessage(Drawable, String). Unlike showEmpty, that method also
     * forces the text and icon visible.
     */
    protected void showMessage(String message) {
        showMessage(getResources().getDrawable(R.drawable.empty), message);
    }

    protected void showMessage(int drawableId, int strId) {
        showMessage(getResources().getDrawable(drawableId), getString(strId));
    }

    protected void showMessage(Drawable drawable, String message) {
        if (mLLEmpty != null) {
            mLLEmpty.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mEmpty != null) {
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(message);
        }

        if (mIvEmpty != null) {
            mIvEmpty.setVisibility(View.VISIBLE);
            mIvEmpty.setImageDrawable(drawable);
        }
    }

    /**
     * Called by the SwipeRefreshLayout on a pull-down; the spinner is stopped when the next list
     * event arrives.
     */
    @Override
    public abstract void onRefresh();

    /**
     * Called from the scroll listener near the end of the list while isLoading is false.
     */
    public abstract void onMore();
}
