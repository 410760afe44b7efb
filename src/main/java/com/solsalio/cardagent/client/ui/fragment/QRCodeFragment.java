/*
 * Test screen for barcode handling. One button starts a scan, and two buttons share fixed sample
 * strings through IntentIntegrator. The scan result comes back in onActivityResult and is shown in
 * a dialog.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.intent.IntentIntegrator;
import com.solsalio.cardagent.intent.IntentResult;

/**
 * 二维码测试页面
 */
public class QRCodeFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode_test, container, false);
        rootView.findViewById(R.id.btn_scan).setOnClickListener(this);
        rootView.findViewById(R.id.btn_encode1).setOnClickListener(this);
        rootView.findViewById(R.id.btn_encode2).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A new integrator is built from this fragment on every click.
        IntentIntegrator integrator = new IntentIntegrator(this);

        switch (v.getId()) {
            case R.id.btn_scan: {
                integrator.initiateScan();
                break;
            }
            case R.id.btn_encode1: {
                // The two share buttons differ only in their text and in the extra type argument
                // given here.
                integrator.shareText("1231256534334234", "SMS_TYPE");
                break;
            }

            case R.id.btn_encode2: {
                integrator.shareText("9787111349679");
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result first gets a toast showing its request code. A null parse result shows
        // nothing more. A result without contents shows an error dialog in place of the contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Utils.toastMessage(getActivity(), "onActivityResult " + requestCode);
        if(result != null) {
            String contents = result.getContents();
            if(contents != null) {
                Utils.showResultDialog(getActivity(), result.toString(), contents);
            } else {
                Utils.showResultDialog(getActivity(), "扫描结果未获取", "Error");
            }
        }
    }
}
