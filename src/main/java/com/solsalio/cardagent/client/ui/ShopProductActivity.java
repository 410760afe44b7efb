/*
 * Pages through the products of one merchant whose id and name arrive in ARGS_ID and ARGS_TITLE.
 * Requests go to the Service with the action "ca:action_by_merchant", and the pages come back as
 * EventProductList for ListActivity to handle. startServerPullData sets isLoading itself. While a
 * request is pending, further refresh or load-more calls only stop the spinner.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.ProductAdapter;

import de.greenrobot.event.EventBus;

/**
 * 分店下的所有商品界面
 */
public class ShopProductActivity extends ListActivity {

    public void onEventMainThread(Events.EventProductList event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A missing id reads as 0, which the check below treats as invalid and closes the screen.
        mId = getIntent().getLongExtra(ARGS_ID, 0);
        mTitle = getIntent().getStringExtra(ARGS_TITLE);
        // The shop name is put into the title string; a missing name gives a null string here.
        setTitle(String.format(getString(R.string.title_activity_shop_product), mTitle));
        if (mId < 1) {
            Utils.toastMessage(this, "mId < 1!");
            finish();
        } else {
            startServerPullData(1);
        }
    }

    @Override
    public void initView() {
        super.initView();
        int def = getResources().getDimensionPixelOffset(R.dimen.def_padding);
        // Only horizontal padding is added, so the list still scrolls to the top and bottom edges.
        mListView.setPadding(def, 0, def, 0);
        mAdapter = new ProductAdapter(this, R.layout.list_item_shop_product, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        startServerPullData(1);
    }

    @Override
    public void onMore() {
        // Load-more asks for the page after mCurPage, and only page 1 counts as a refresh.
        startServerPullData(mCurPage + 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        Product entity = (Product) mAdapter.getItem(position);
        Intent productDetail = new Intent(this, ProductDetailActivity.class);
        productDetail.putExtra("ca:bundle_bean", entity.toBundle());
        startActivity(productDetail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void startServerPullData(int page) {
        if (isLoading) {
            // A pull that lands during a pending load would leave the spinner running, so it is
            // stopped here with no new request.
            if (mSrl != null) {
                mSrl.setRefreshing(false);
            }
        } else {
            mCurPage = page;
            Intent intent = new Intent(this, Service.class);
            intent.setAction("ca:action_by_merchant");
            intent.putExtra("ca:args_id", mId);
            intent.putExtra("ca:args_page", mCurPage);
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            startService(intent);
            isLoading = true;
        }
    }


}
