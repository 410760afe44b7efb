/*
 * Lists the user's spending records, with an underlined red count in the header, and pages through
 * Service's spend-record action. It registers on EventBus in onCreate. initView, run from
 * onCreateView, shows the loading panel and requests page 1 when the new adapter has no items.
 * Replies arrive as Events.EventMyConsumeRecord and ListFragment handles them. Rows have no click
 * action.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.ui.adapter.MyConsumeRecordAdapter;
import com.solsalio.cardagent.client.ui.decoration.HorizontalDividerItemDecoration;

import de.greenrobot.event.EventBus;

public class MyConsumeFragment extends ListFragment {

    /**
     * Typed public handler so EventBus delivers this event; it forwards to ListFragment.
     */
    public void onEventMainThread(Events.EventMyConsumeRecord event) {
        super.onEventMainThread(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_list_consume_record, null);
        initView();
        return mRoot;
    }

    @Override
    protected void showTotalSize(int count) {
        super.showTotalSize(count);
        if (null != tvTitleNum) {
            SpannableString ss = new SpannableString(getString(R.string.txt_fmt_now_consume_record, count));
            // Both spans start at char 4 of the formatted text. For count 7 they cover only char
            // 4; for count 150 they cover chars 4 to 6.
            ss.setSpan(new UnderlineSpan(), 4, 4 + ("" + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + ("" + count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitleNum.setText(ss);
        }
    }

    TextView tvTitleNum;

    @Override
    protected void initView() {
        super.initView();
        tvTitleNum = (TextView) mRoot.findViewById(R.id.tv_num);
        // tvTitleNum may be null here. showTotalSize checks it, so a layout without tv_num simply
        // has no header count.
        showTotalSize(0);
        mAdapter = new MyConsumeRecordAdapter(getActivity(), R.layout.list_item_consume_record, this);
        mListView.setAdapter(mAdapter);
        // EventBus registration already happened in onCreate, so the reply to this first request
        // can reach the fragment.
        if (mAdapter.getItemCount() < 1) {
            showLoading();
            onRefresh();
        }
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
    protected void setDefDivider() {
        setListDivider(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(15)
                .color(getActivity().getResources().getColor(R.color.gray))
                .build());
    }

    @Override
    public void onMore() {
        startServicePullData(mCurPage + 1);
    }

    @Override
    public void onRefresh() {
        startServicePullData(1);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Does nothing while isLoading is set. Otherwise it marks a load, stores the page, and starts
     * Service with that page and a refresh flag that is true for page 1 or lower.
     */
    private void startServicePullData(int page) {
        if (!isLoading) {
            isLoading = true;
            mCurPage = page;
            Intent intent = new Intent(getActivity(), Service.class);
            intent.setAction("ca:action_spend_record");
            intent.putExtra("ca:args_page", mCurPage);
            intent.putExtra("ca:args_refresh", mCurPage <= 1);
            getActivity().startService(intent);
        }
    }
}
