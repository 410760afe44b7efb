/*
 * Lists the branches of one shop page by page. It asks the background Service for each page, and
 * the reply comes back as an EventBus event that ListActivity handles. Pull-to-refresh asks for
 * page 1 and load-more asks for the page after mCurPage. startPullDataService sends nothing while
 * isLoading is set. Tapping the call button dials the branch's phone, and any other tap opens
 * ShopDetailActivity with the branch passed as a bundle.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.ShopAdapter;

import de.greenrobot.event.EventBus;

/**
 * 分店界面
 */
public class ShopBranchActivity extends ListActivity {

    /**
     * EventBus matches handlers by parameter type, so this method subscribes to the branch-list
     * event and passes it straight to ListActivity's shared list handling.
     */
    public void onEventMainThread(Events.EventShopBranchList event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the id check, so the early finish still pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // An id below 1 means there is no shop to ask about, so the screen closes before any
        // request is sent.
        if (mId < 1) {
            Utils.toastMessage(this, "id < 1!");
            finish();
            return;
        }
        startPullDataService(1);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_shop_branch);
    }

    @Override
    public void initView() {
        super.initView();
        mAdapter = new ShopAdapter(this, R.layout.list_item_shop_branch, this);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        startPullDataService(1);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onMore() {
        startPullDataService(mCurPage + 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        Shop item = (Shop) mAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.ib_call_phone:
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.Phone));
                startActivity(intent);
                break;

            default:
                Intent detail = new Intent(this, ShopDetailActivity.class);
                detail.putExtra("ca:bundle_bean", item.toBundle());
                startActivity(detail);
                break;
        }
    }

    private void startPullDataService(int page) {
        if (!isLoading) {
            // mCurPage is updated before the request goes out, so a later onMore counts on from
            // the page asked for, not from the page received.
            mCurPage = page;
            Intent intent = new Intent(this, Service.class);
            intent.setAction("ca:action_shop_branch");
            intent.putExtra("ca:args_id", mId);
            // Only page 1 (or lower) is sent as a refresh; for example, onMore on page 2 requests
            // page 3 with the refresh flag false.
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            intent.putExtra("ca:args_page", page);
            startService(intent);
        }
    }

}
