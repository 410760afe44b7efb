package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;

import de.greenrobot.event.EventBus;

/**
 * 付款码：asks the Service for the user's pay code and shows it for the shop to read; a tap on the
 * code asks for a new one.
 */
public class PayCodeFragment extends BaseFragment {

    View mRoot;
    TextView tvPayCode;

    /**
     * Null until a reply arrives; an empty code means the request failed.
     */
    String mPayCode;

    /**
     * The reply carries only the code, so a failure shows a fixed text.
     */
    public void onEventMainThread(Events.PayCode event) {
        mPayCode = event != null && event.payCode != null ? event.payCode : "";
        showPayCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_pay_code, container, false);
        tvPayCode = (TextView) mRoot.findViewById(R.id.tv_pay_code);
        if (tvPayCode != null) {
            tvPayCode.setOnClickListener(this);
        }
        showPayCode();
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_code:
                refresh();
                break;
        }
    }

    private void refresh() {
        mPayCode = null;
        showPayCode();
        Intent intent = new Intent(getActivity(), Service.class);
        intent.setAction("ca:action_my_pay_code");
        getActivity().startService(intent);
    }

    private void showPayCode() {
        if (tvPayCode == null) {
            return;
        }
        if (mPayCode == null) {
            tvPayCode.setText(R.string.txt_loading);
        } else if (TextUtils.isEmpty(mPayCode)) {
            tvPayCode.setText(R.string.txt_pay_code_fail);
        } else {
            tvPayCode.setText(mPayCode);
        }
    }
}
