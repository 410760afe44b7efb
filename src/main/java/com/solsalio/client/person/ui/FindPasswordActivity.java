/*
 * Drives the find-password flow. The user asks for an SMS code for the phone passed in as an
 * extra, types the code in, and the code is posted for verification. A 60-second CountDownTimer
 * blocks the get-code view after each request and shows the seconds left. The request codes tell
 * parseData which reply it has: a sent-code reply shows a toast, while a verified code stops the
 * timer and opens the next screen with the phone and code. The click listeners are attached only
 * when a phone extra is present.
 */
package com.solsalio.client.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.network.Constants;
import com.solsalio.client.utils.ExitManager;
import com.solsalio.client.utils.InputMethodUtil;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.IdentityHashMap;

/**
 * 找回密码
 */
public class FindPasswordActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(R.id.person_find_phone)
    private EditText personFindPhone;

    @ViewInject(R.id.person_find_verification_code)
    private EditText personFindVerificationCode;

    @ViewInject(R.id.person_find_get_code)
    private TextView personFindGetCode;

    @ViewInject(R.id.person_find_next)
    private Button personFindNext;

    /**
     * The request codes let parseData tell the two replies apart; they must differ.
     */
    private static final int REQUEST_GET_CODE = 100;
    private static final int REQUEST_VERIFY_CODE = 200;

    /**
     * Created in initView, and cancelled both in onDestroy and after a verified code.
     */
    private CountDownTimer countDownTimer;
    private String phone;
    /**
     * Saved when Next is tapped so parseData can forward it; it holds the text last submitted.
     */
    private String code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitManager.instance.addPayPwdActivity(this);

        setContentView(R.layout.person_act_find_password);

        ViewInjectUtils.inject(this);

        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {

        setLeftTitle(res.getString(R.string.person_pay_setting_find));

        phone = getIntent().getStringExtra("phone");
        // With no phone extra, only a hint toast appears, and neither the get-code view nor Next
        // responds to taps.
        if (!TextUtils.isEmpty(phone)) {
            personFindGetCode.setOnClickListener(this);
            personFindNext.setOnClickListener(this);
            personFindPhone.setText(phone);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtil.showInput(FindPasswordActivity.this, personFindVerificationCode);
                }
            }, 100);
        } else {
            ToastUtil.shortShow(this, res.getString(R.string.person_login_hint));
        }
        // Counts 60000 ms in total and calls onTick about once every 1000 ms.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction. Example: 59990 ms left shows 59.
                long time = millisUntilFinished / 1000;
                // The view is made unclickable again on every tick, so it stays blocked for the
                // whole countdown.
                personFindGetCode.setClickable(false);
                personFindGetCode.setText(String.format(res.getString(R.string.person_verification_code_time), time));
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the view becomes clickable again and gets back its
                // original label.
                personFindGetCode.setClickable(true);
                personFindGetCode.setText(res.getString(R.string.login_get_signcode));
            }
        };

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.person_find_get_code:

                IdentityHashMap<String, String> postParam = new IdentityHashMap<String, String>();
                postParam.put("phone", phone);
                requestHttpData(Constants.Urls.URL_GET_LOGIN_SIGN_CODE, REQUEST_GET_CODE, FProtocol.HttpMethod.POST, postParam);
                // The countdown starts as soon as the request is issued, before its reply arrives.
                countDownTimer.start();
                break;

            case R.id.person_find_next:
                // Only emptiness is checked; the code is not trimmed.
                code = personFindVerificationCode.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
                    params.put("phone", phone);
                    params.put("code", code);
                    showProgressDialog();
                    requestHttpData(Constants.Urls.URL_POST_VERIFY_CODE, REQUEST_VERIFY_CODE, FProtocol.HttpMethod.POST, params);

                } else {
                    ToastUtil.shortShow(this, getString(R.string.person_verification_code_hint));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so no tick touches the views after the screen is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
    }

    @Override
    protected void parseData(int requestCode, String data) {

        switch (requestCode) {
            case REQUEST_VERIFY_CODE:
                // Stops the countdown once the code is verified.
                countDownTimer.cancel();
                Intent intent;
                // With auth status 0 the identity check is skipped and PayPasswordActivity opens
                // directly for a reset. Otherwise AuthenticationActivity runs first and then
                // opens it with the same flag.
                if(PersonActivity.getAuthStatus(this,getContentResolver())==0){
                    intent = new Intent(this, PayPasswordActivity.class);
                    intent.putExtra(PayPasswordActivity.CURRENT_FLAG,PayPasswordActivity.FIND_PASSWORD_RESET);
                }else{
                    intent = new Intent(this, AuthenticationActivity.class);
                }
                // Both destinations get the phone and the code that was verified.
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                startActivity(intent);
                break;

            case REQUEST_GET_CODE:
                // Only confirms the send; the countdown started when the request was made.
                ToastUtil.shortShow(this, getString(R.string.person_verification_code_send));
                break;
        }
    }
}
