/*
 * Walks the user through setting a pay password in three steps shown one at a time: send an SMS to
 * a phone, verify the code, then enter the password twice. Each step sends an Intent to Service
 * and moves on only when the matching EventBus result arrives. mPhone and mCode, captured in the
 * earlier steps, are sent again with the later requests, so the steps must run in order. The send
 * and verify buttons are disabled while their request is out and re-enabled by the reply. A
 * successful password change opens ResultActivity with the server's RetVal and closes this screen.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

import de.greenrobot.event.EventBus;

@SuppressWarnings("unused")
public class SettingPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    View vStep1, vStep2, vStep3;
    EditText etPhone, etCode, etPwd, etPwd2;
    Button btnSendSms, btnVerify, btnSetPassword;

    String mPhone, mCode;

    public void onEventMainThread(final Events.EventSendSms event) {
        // The button comes back whether the SMS succeeded or not, so the user can retry from step
        // 1.
        btnSendSms.setEnabled(true);
        if (event.isSuccess()) {
            showStep(2);
        } else {
            Utils.toastMessage(this, event.getMessage());
        }
    }

    /**
     * Only verify_phone results are handled here: the verify button comes back, success advances
     * to step 3 and a failure shows the server's message.
     */
    public void onEventMainThread(final Events.EventRet<String> event) {
        if (event.verifyAction("ca:action_verify_phone")) {
            btnVerify.setEnabled(true);
            if (event.isSuccess()) {
                showStep(3);
            } else {
                Utils.toastMessage(this, event.getMessage());
            }
        }
    }

    public void onEventMainThread(final Events.EventSetPayPassword event) {
        if (event.isSuccess()) {
            Utils.toastMessage(this, event.getMessage());
            final Intent intent = new Intent(this, ResultActivity.class);
            // ResultActivity reads the RetVal back from this same "ca:bundle_bean" key.
            intent.putExtra("ca:bundle_bean", event.getRetVal().toBundle());
            startActivity(intent);
            // Finishing means Back from the result screen does not return to this wizard.
            finish();
        } else {
            Utils.toastMessage(this, event.getMessage());
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_setting_pay_password);
    }

    @Override
    protected void initView() {
        super.initView();
        vStep1 = findViewById(R.id.ll_step1);
        vStep2 = findViewById(R.id.ll_step2);
        vStep3 = findViewById(R.id.ll_step3);

        btnSendSms = (Button) findViewById(R.id.btn_submit);
        btnVerify = (Button) findViewById(R.id.btn_submit2);
        btnSetPassword = (Button) findViewById(R.id.btn_submit3);

        etPhone = (EditText) findViewById(R.id.et_phone);
        if (etPhone != null && Application.isLogin()) {
            // A logged-in user starts with their own phone number prefilled.
            etPhone.setText(Application.getCurUser().Phone);
        }
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_password);
        etPwd2 = (EditText) findViewById(R.id.et_password2);

        if (btnSendSms != null)
            btnSendSms.setOnClickListener(this);
        if (btnVerify != null)
            btnVerify.setOnClickListener(this);
        if (btnSetPassword != null)
            btnSetPassword.setOnClickListener(this);

        // The wizard always opens on step 1 with the other two steps hidden.
        showStep(1);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The phone is captured here and reused by both later requests, even if the field
                // is edited afterwards.
                mPhone = etPhone.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    Utils.toastMessage(this, getString(R.string.toast_phone_empty));
                    break;
                }
                final Intent sendSms = new Intent(this, Service.class);
                sendSms.putExtra("ca:args_phone", mPhone);
                // The SMS request is sent with the find-password flag set to true.
                sendSms.putExtra("ca:args_is_find_pwd", true);
                sendSms.setAction("ca:action_send_sms");
                startService(sendSms);
                // Stays disabled until the EventSendSms reply re-enables it.
                btnSendSms.setEnabled(false);
                break;
            case R.id.btn_submit2:
                if (etCode != null) {
                    mCode = etCode.getText().toString();
                }
                if (TextUtils.isEmpty(mCode)) {
                    Utils.toastMessage(this, getString(R.string.toast_code_empty));
                    break;
                }
                final Intent verify = new Intent(this, Service.class);
                verify.setAction("ca:action_verify_phone");
                verify.putExtra("ca:args_phone", mPhone);
                verify.putExtra("ca:args_code", mCode);
                startService(verify);
                // Re-enabled by the EventRet handler once the verify_phone result arrives.
                btnVerify.setEnabled(false);
                break;
            case R.id.btn_submit3:
                final String password = etPwd.getText().toString();
                final String pwd2 = etPwd2.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Utils.toastMessage(this, getString(R.string.toast_password_empty));
                    break;
                }
                // Checks run in a fixed order and stop at the first failure: empty, shorter than 6
                // characters, empty confirmation, mismatch; for example "12345" stops at the
                // length check.
                if (password.length() < 6) {
                    Utils.toastMessage(this, getString(R.string.toast_place_pay_pwd_length));
                    break;
                }
                if (TextUtils.isEmpty(pwd2)) {
                    Utils.toastMessage(this, getString(R.string.toast_password2_empty));
                    break;
                }
                if (!password.equals(pwd2)) {
                    Utils.toastMessage(this, getString(R.string.toast_password_no_equals));
                    break;
                }
                final Intent setPayPwdIntent = new Intent(this, Service.class);
                // The request carries phone, code and password together, so the phone and code
                // verified in steps 1 and 2 go along with it.
                setPayPwdIntent.setAction("ca:action_set_pay_password");
                setPayPwdIntent.putExtra("ca:args_phone", mPhone);
                setPayPwdIntent.putExtra("ca:args_code", mCode);
                setPayPwdIntent.putExtra("ca:args_password", password);
                startService(setPayPwdIntent);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows exactly one step view for 1, 2 or 3; any other value changes nothing.
     */
    private void showStep(int step) {
        switch (step) {
            case 1:
                vStep1.setVisibility(View.VISIBLE);
                vStep2.setVisibility(View.GONE);
                vStep3.setVisibility(View.GONE);
                break;
            case 2:
                vStep1.setVisibility(View.GONE);
                vStep2.setVisibility(View.VISIBLE);
                vStep3.setVisibility(View.GONE);
                break;
            case 3:
                vStep1.setVisibility(View.GONE);
                vStep2.setVisibility(View.GONE);
                vStep3.setVisibility(View.VISIBLE);
                break;
        }
    }
}
