/*
 * Shows a phone-number field and, on submit, starts Service with the send-sms action and the
 * entered number. The text is passed exactly as typed, with no validation in this class.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;

public class InputPhoneFragment extends Fragment implements View.OnClickListener {

    EditText etPhone;
    Button btnSubmit;
    View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_input_phone, null);
        // onClick uses etPhone without a null check, so the layout must contain et_phone.
        etPhone = (EditText) mRoot.findViewById(R.id.et_phone);
        btnSubmit = (Button) mRoot.findViewById(R.id.btn_submit);
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(this);
        }

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The text is taken as typed, so an empty field still produces a send-sms request.
                String phone = etPhone.getText().toString();
                Intent sendSms = new Intent(getActivity(), Service.class);
                sendSms.putExtra("ca:args_phone", phone);
                sendSms.setAction("ca:action_send_sms");
                Service.sendIntent(getActivity(), sendSms);
                break;
        }
    }
}
