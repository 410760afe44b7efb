/*
 * Lists free cards through ProductAdapter and the ListFragment base. Pages are loaded by sending
 * Service intents, and results arrive over EventBus on the main thread. Tapping a product asks the
 * Service to buy one unit of it. A successful buy reply triggers a refresh of both the user's card
 * package and this list.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.ProductAdapter;

import de.greenrobot.event.EventBus;

/**
 * 免费领取
 *
 */
public class FreeCardFragment extends ListFragment {
    public void onEventMainThread(Events.EventBuyRet re) {
        // Only buy replies tagged with ca:action_buy are handled, and failures are ignored without
        // a message. On success, page 1 of the card package is reloaded with refresh set, so that
        // list shows the new card, and this list is reloaded too.
        if (re != null && re.verifyAction("ca:action_buy")) {
            if (re.isSuccess()) {
                Utils.toastMessage(getActivity(),re.getMessage());
                Intent intent = new Intent(getActivity(), Service.class);
                intent.setAction("ca:action_my_card_package");
                intent.putExtra("ca:args_page", 1);
                intent.putExtra("ca:args_refresh", true);
                getActivity().startService(intent);
                onRefresh();
            }
        }
    }

    public void onEventMainThread(Events.EventFreeCardList re) {
        // List results go straight to the base class handling.
        super.onEventMainThread(re);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Registering before the first fetch means the reply event already has a subscriber.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_free_card, container, false);
        initView();
        return mRoot;
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new ProductAdapter(getActivity(), R.layout.list_item_card_package_free, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onMore() {
        startServicePullData(mCurPage + 1);
    }

    @Override
    public void onItemClick(View view, int position) {

        // A null item at that position is ignored. Otherwise the product name is toasted and a buy
        // request for one unit with pay type 0 is sent; its reply arrives as EventBuyRet.
        Product p = (Product) mAdapter.getItem(position);
        if (p != null) {
            Utils.toastMessage(getActivity(), p.Name);
            Intent paying = new Intent(getActivity(), Service.class);
            paying.setAction("ca:action_buy");
            paying.putExtra("ca:args_buy_id", p.Id);
            paying.putExtra("ca:args_buy_num", 1);
            paying.putExtra("ca:args_pay_type", 0);
            getActivity().startService(paying);
        }
    }

    @Override
    public void onRefresh() {
        startServicePullData(1);
    }

    public void startServicePullData(int page) {
        // Requests are dropped while isLoading is true, mCurPage changes only when one is sent,
        // and only page 1 is sent as a refresh.
        if (!isLoading) {
            isLoading = true;
            mCurPage = page;
            Intent intent = new Intent(getActivity(), Service.class);
            intent.setAction("ca:action_free_card");
            intent.putExtra("ca:args_page", mCurPage);
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            getActivity().startService(intent);
        }
    }
}
