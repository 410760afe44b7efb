/*
 * Lists the user's card packages with a count header and a charge button on each row; the button
 * opens ChargeActivity for that package. startServicePullData records the page, sets isLoading and
 * starts Service with the my-card-package action. The reply comes back through EventBus as
 * Events.EventMyCardPackageList and goes to ListFragment's handler. Registration and the first
 * page request both happen in onCreate, so the request goes out before onCreateView builds the
 * list and adapter.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.ui.ChargeActivity;
import com.solsalio.cardagent.client.ui.adapter.MyCardPackageAdapter;
import com.solsalio.cardagent.client.ui.decoration.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

public class MyCardChargeFragment extends ListFragment {

    /**
     * Public typed handler so EventBus can deliver this event type; it forwards to the shared list
     * handling.
     */
    public void onEventMainThread(Events.EventMyCardPackageList event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The list is not inflated yet, but the request only needs the activity, which is attached
        // by the time onCreate runs.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMore() {
        // Pages start at 1, so after page 3 has been requested this asks for page 4.
        startServicePullData(mCurPage + 1);
    }

    @Override
    public void onRefresh() {
        startServicePullData(1);
    }

    TextView tvNum;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_list_card_charge, null);
        initView();
        return mRoot;
    }

    @Override
    protected void initView() {
        super.initView();
        tvNum = (TextView) mRoot.findViewById(R.id.tv_num);
        if (null != tvNum) {
            // Shows a count of 0 until the first result reports the total.
            showTotalSize(0);
        }
        // Passing this as the listener routes row clicks to onItemClick.
        mAdapter = new MyCardPackageAdapter(getActivity(), R.layout.list_item_card_charge, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter item is cast to MyCardPackage and handed to ChargeActivity as a bundle.
        MyCardPackage itemMyCardPackage = (MyCardPackage) mAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_charge:
                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                intent.putExtra("ca:bundle_bean", itemMyCardPackage.toBundle());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void showTotalSize(int count) {
        if (null != tvNum) {
            SpannableString ss = new SpannableString(getString(R.string.txt_fmt_now_card_num, count));
            // The red span starts at char 5 of the formatted text and covers as many chars as the
            // count has digits. For count 12 it covers chars 5 and 6.
            ss.setSpan(new ForegroundColorSpan(Color.RED), 5, 5 + ("" + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNum.setText(ss);
        }
    }

    @Override
    protected void setDefDivider() {
        setListDivider(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(15)
                .color(getResources().getColor(R.color.gray))
                .build());
    }

    public void startServicePullData(int page) {
        // A call made while a request is in flight is dropped, together with its page number.
        if (!isLoading) {
            isLoading = true;
            mCurPage = page;
            Intent intent = new Intent(getActivity(), Service.class);
            intent.setAction("ca:action_my_card_package");
            intent.putExtra("ca:args_page", mCurPage);
            // Page 1 or lower is sent as a refresh, so the reply replaces the list; later pages
            // append.
            intent.putExtra("ca:args_refresh", mCurPage > 1 ? false : true);
            getActivity().startService(intent);
        }
    }
}
