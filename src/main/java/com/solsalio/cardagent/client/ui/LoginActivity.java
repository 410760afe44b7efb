/*
 * Login screen that checks the phone and password fields and hands them to Service as a
 * "ca:action_login" intent. The outcome comes back as an EventLogin through EventBus, which closes
 * the screen on success or shows the message otherwise. The other clickable views open
 * registration or password recovery, finishing this screen, or send an auth request through the
 * API from Application.getWxApi().
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button btnSubmit;
    Button btnWxLogin;
    EditText etPassword;
    EditText etPhone;
    View tvForgetPwd;
    View tvReg;

    /**
     * Optional extra that prefills the phone field.
     */
    public static final String EXTRA_LOGIN_NAME = "ca:extra_login_name";

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and unregistered in onDestroy, so EventLogin
        // posts reach onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnWxLogin = (Button) findViewById(R.id.btn_wx_login);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvReg = findViewById(R.id.tv_reg);
        // Each view is null-checked, so a layout may omit any of them.
        if (null != etPhone) {
            etPhone.setText(getIntent().getStringExtra(EXTRA_LOGIN_NAME));
        }
        if (null != btnSubmit) {
            btnSubmit.setOnClickListener(this);
        }
        if (null != btnWxLogin) {
            btnWxLogin.setOnClickListener(this);
        }
        if (null != tvForgetPwd) {
            tvForgetPwd.setOnClickListener(this);
        }
        if (null != tvReg) {
            tvReg.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String phone;
        String password;
        switch (v.getId()) {
            case R.id.btn_submit:
                // A missing view leaves the value null, and TextUtils.isEmpty treats null and ""
                // alike, so it produces the same toast as a blank field. Phone is checked before
                // password, and only the first failure is reported. Values are not trimmed.
                phone = null;
                if (null != etPhone) {
                    phone = etPhone.getText().toString();
                }
                password = null;
                if (null != etPassword) {
                    password = etPassword.getText().toString();
                }
                if (TextUtils.isEmpty(phone)) {
                    Utils.toastMessage(this, getString(R.string.toast_phone_empty));
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Utils.toastMessage(this, getString(R.string.toast_password_empty));
                    break;
                }
                Intent login = new Intent(this, Service.class);
                login.setAction("ca:action_login");
                login.putExtra("ca:args_phone", phone);
                login.putExtra("ca:args_password", password);
                // No result is handled here; onEventMainThread reacts to the event carrying this
                // same action string.
                Service.sendIntent(this, login);
                break;
            case R.id.tv_reg:
                Intent reg = new Intent(this, RegActivity.class);
                startActivity(reg);
                // Finishing after the start means back from the new screen does not return here.
                finish();
                break;
            case R.id.tv_forget_pwd:
                Intent findPwdIntent = new Intent(this, FindPwdActivity.class);
                startActivity(findPwdIntent);
                finish();
                break;
            case R.id.btn_wx_login:
                IWXAPI wxApi = Application.getWxApi();
                // Nothing is sent when no API instance is available.
                if (null != wxApi) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wjk_client";
                    wxApi.sendReq(req);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Events.EventLogin event) {
        // verifyAction ignores login events for other actions. The "" + prefix turns a null
        // message into the text "null" rather than passing null.
        if (null != event && event.verifyAction("ca:action_login")) {
            if (event.isSuccess()) {
                finish();
            } else {
                Utils.toastMessage(this, "" + event.getMessage());
            }
        }
    }
}
