/*
 * Lists the user's orders, filtered by two spinners for order type and status, and lets a row be
 * deleted, paid or opened in detail. The selected filter ids are kept in mCurType and mCurStatus.
 * Each selection change refreshes from page 1 with both ids, and onMore sends the same ids, so
 * later pages follow the filter. Requests go to Service's order action with page, refresh flag,
 * type and status, and results come back as Events.EventMyOrderList for ListFragment to display.
 * Delete results come back as Events.EventDelMyOrder and are only shown as a toast.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.MyOrderDetailActivity;
import com.solsalio.cardagent.client.ui.PayOrderActivity;
import com.solsalio.cardagent.client.ui.adapter.MyOrderAdapter;
import com.solsalio.cardagent.client.ui.adapter.MySpinnerAdapter;
import com.solsalio.cardagent.client.ui.decoration.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends ListFragment implements AdapterView.OnItemSelectedListener {

    public void onEventMainThread(Events.EventMyOrderList event) {
        super.onEventMainThread(event);
    }

    /**
     * Only the message is shown; this event neither reloads nor changes the list.
     */
    public void onEventMainThread(Events.EventDelMyOrder event) {
        Utils.toastMessage(getActivity(), event.getMessage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_list_my_order, null);
        initView();
        return mRoot;
    }

    Spinner typeSpinner;
    Spinner statusSpinner;

    @Override
    protected void initView() {
        super.initView();
        typeSpinner = (Spinner) mRoot.findViewById(R.id.spinner_type);
        if (null != typeSpinner) {
            // The list is cleared first, so running initView again does not add the options twice.
            typeList.clear();
            // Id 0 is the unfiltered option and matches the default value of mCurType.
            typeList.add(new FilterOptions.IdName(0, "全部订单"));
            typeList.add(new FilterOptions.IdName(10, "购卡订单"));
            typeList.add(new FilterOptions.IdName(20, "充值订单"));
            typeSpinner.setAdapter(new MySpinnerAdapter<FilterOptions.IdName>(
                    getActivity(), android.R.layout.simple_spinner_item, typeList) {
                // getName supplies the label shown for each option, here the Name of the IdName
                // entry.
                @Override
                public String getName(int position) {
                    return getItem(position).Name;
                }
            });
            typeSpinner.setOnItemSelectedListener(this);
        }

        statusSpinner = (Spinner) mRoot.findViewById(R.id.spinner_status);
        if (null != statusSpinner) {
            statusList.clear();
            // Status ids appear in the order 0, 30, 10, so the id is looked up by spinner position
            // in statusList, not derived from the position.
            statusList.add(new FilterOptions.IdName(0, "全部状态"));
            statusList.add(new FilterOptions.IdName(30, "已完成"));
            statusList.add(new FilterOptions.IdName(10, "待支付"));
            statusSpinner.setAdapter(new MySpinnerAdapter<FilterOptions.IdName>(
                    getActivity(), android.R.layout.simple_spinner_item, statusList) {
                @Override
                public String getName(int position) {
                    return getItem(position).Name;
                }
            });
            statusSpinner.setOnItemSelectedListener(this);
        }

        mAdapter = new MyOrderAdapter(getActivity(), R.layout.list_item_my_order, this);
        mListView.setAdapter(mAdapter);
        // Both filters start at 0, so this first request is unfiltered.
        if (mAdapter.getItemCount() < 1) {
            showLoading();
            onRefresh();
        }
    }

    @Override
    protected void setDefDivider() {
        // Uses the list_divider drawable with size 20 instead of a flat color.
        setListDivider(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(20)
                .drawable(R.drawable.list_divider)
                .build());
    }

    @Override
    public void onMore() {
        startServicePullData(mCurPage + 1, mCurType, mCurStatus);
    }

    @Override
    public void onRefresh() {
        startServicePullData(1, mCurType, mCurStatus);
        // Shows the refresh spinner while a request is in flight, including when the refresh came
        // from a filter selection rather than a swipe.
        mSrl.setRefreshing(isLoading);
    }

    @Override
    public void onItemClick(View view, int position) {
        MyOrder myOrder = (MyOrder) mAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_del:
                // The toast with the order number appears before the delete request is sent.
                Utils.toastMessage(getActivity(), "Del：" + myOrder.Orderno);
                Intent delIntent = new Intent(getActivity(), Service.class);
                delIntent.setAction("ca:action_del_my_order");
                delIntent.putExtra("ca:args_order_no", myOrder.Orderno);
                getActivity().startService(delIntent);
                // The row is removed from the adapter right away, without waiting for the delete
                // reply.
                mAdapter.remove(position);
                break;
            // Pay and detail both receive the order as a bundle under ca:bundle_bean.
            case R.id.btn_pay:
                Intent pay = new Intent(getActivity(), PayOrderActivity.class);
                pay.putExtra("ca:bundle_bean", myOrder.toBundle());
                startActivity(pay);
                break;
            // A click on any view id other than the delete and pay ids opens the detail screen.
            default:
                Intent myOrderDetail = new Intent(getActivity(), MyOrderDetailActivity.class);
                myOrderDetail.putExtra("ca:bundle_bean", myOrder.toBundle());
                startActivity(myOrderDetail);
        }
    }

    List<FilterOptions.IdName> typeList = new ArrayList<>();
    List<FilterOptions.IdName> statusList = new ArrayList<>();

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener and are told apart by view id.
        switch (parent.getId()) {
            case R.id.spinner_type:
                mCurType = typeList.get(position).Id;
                break;
            case R.id.spinner_status:
                mCurStatus = statusList.get(position).Id;
                break;
        }
        // If a load is already in flight, startServicePullData drops this refresh. The new filter
        // id is still stored and is used by the next refresh or onMore.
        onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 0 matches the first option of each spinner.
     */
    private int mCurStatus = 0;
    private int mCurType = 0;

    private void startServicePullData(int page, int type, int status) {
        if (!isLoading) {
            isLoading = true;
            mCurPage = page;
            Intent intent = new Intent(getActivity(), Service.class);
            intent.setAction("ca:action_order");
            intent.putExtra("ca:args_page", mCurPage);
            // Page 1 is sent as a refresh, so the result replaces the current items instead of
            // appending.
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            intent.putExtra("ca:args_type", type);
            intent.putExtra("ca:args_status", status);
            getActivity().startService(intent);
        }
    }
}
