/*
 * Shows the product list through a ProductAdapter and loads it with the background Service.
 * onCreate registers on the default EventBus and starts a search. The result arrives as an
 * EventProductList, which fills the adapter, stops the refresh spinner and clears isLoading.
 * Pull-to-refresh starts a search with the refresh flag set, and tapping a row opens that
 * product's detail screen.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.ui.ProductDetailActivity;
import com.solsalio.cardagent.client.ui.adapter.ProductAdapter;
import com.solsalio.cardagent.client.ui.adapter.RvAdapter;

import de.greenrobot.event.EventBus;

/**
 * 商品展示
 */
public class ProductListFragment extends ListFragment implements RvAdapter.ItemClickListener {

    /**
     * EventBus calls this method on the main thread because of its name, so it can touch the views
     * directly. It ends each load that startSearchService began.
     */
    public void onEventMainThread(Events.EventProductList event) {
        Log.d("onEvent", "" + event);

        if (event != null) {
            mAdapter.fillWithItems(event.getResult());
        }
        if (mAdapter != null) {
            Log.d("onEvent", "count=" + mAdapter.getItemCount());
        }
        if (mSrl != null) {
            mSrl.setRefreshing(false);
        }
        // Cleared after every delivered event, including a null one, so the next search is allowed
        // to start.
        isLoading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole fragment life and is paired with the unregister in
        // onDestroy, so results that arrive while the view is rebuilt still reach the adapter.
        EventBus.getDefault().register(this);

        startSearchService(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A rebuilt view keeps the adapter that holds the loaded products.
        if (mAdapter == null) mAdapter = new ProductAdapter(this.getActivity(), R.layout.list_item_product, this);

        if (mListView != null) {
            mListView.setAdapter(mAdapter);

            mListView.setHasFixedSize(true);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mListView.getItemAnimator().setAddDuration(1000);
            mListView.requestLayout();
        }
        return mRoot;
    }

    @Override
    public void onRefresh() {
        startSearchService(true);
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position is read back from the same adapter and cast to Product.
        Product entity = (Product) mAdapter.getItem(position);
        Intent productDetail = new Intent(getActivity(), ProductDetailActivity.class);
        productDetail.putExtra("ca:bundle_bean", entity.toBundle());
        startActivity(productDetail);
    }


    /**
     * 搜索商品
     */
    private void startSearchService(boolean refresh) {
        // A search that is already running is not started twice. The spinner is stopped here so
        // that a pull during a load does not leave it spinning.
        if (isLoading) {
            if (mSrl != null) {
                mSrl.setRefreshing(false);
            }
            return;
        }

        Intent intent = new Intent(getActivity(), Service.class);
        intent.setAction("ca:action_search");
        intent.putExtra("ca:args_refresh", refresh);
        getActivity().startService(intent);
        // Set only after the intent is handed off; the next result event clears it.
        isLoading = true;
    }
}
