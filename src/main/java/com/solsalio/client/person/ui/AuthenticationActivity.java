/*
 * Collects a real name and an ID card number, checks them locally, and posts them with the user's
 * token for identity verification. When parseData runs, it opens PayPasswordActivity in reset mode
 * and forwards the phone and code extras this screen was started with. In onCreate the screen
 * registers itself with ExitManager's group of pay-password screens.
 */
package com.solsalio.client.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.utils.ExitManager;
import com.solsalio.client.utils.InputMethodUtil;
import com.solsalio.client.utils.VerifyIdUtil;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.IdentityHashMap;

/**
 * 身份验证
 */
public class AuthenticationActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(R.id.person_verify_name)
    private EditText personVerifyName;

    @ViewInject(R.id.person_verify_no)
    private EditText personVerifyNo;

    @ViewInject(R.id.person_verify_next)
    private Button personVerifyNext;

    private static final int REQUEST_AUTHENTICATION_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen with ExitManager before the layout is set.
        ExitManager.instance.addPayPwdActivity(this);

        setContentView(R.layout.person_act_verify);

        ViewInjectUtils.inject(this);

        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {

        setLeftTitle(getString(R.string.person_auth_id_title));
        // Opens the keyboard on the name field 100 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showInput(AuthenticationActivity.this, personVerifyName);
            }
        }, 100);

        personVerifyNext.setOnClickListener(this);

    }


    /**
     * 验证用户身份证号码
     */
    @Override
    public void onClick(View v) {
        // Neither value is trimmed, so a name made only of spaces counts as non-empty.
        String name = personVerifyName.getText().toString();
        String no = personVerifyNo.getText().toString();
        // The name must be non-empty and the number must pass VerifyIdUtil.verifyIdentityCard. If
        // either check fails, the same hint toast appears and no request is sent.
        if (!TextUtils.isEmpty(name) && VerifyIdUtil.verifyIdentityCard(no)) {
            showProgressDialog();
            IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
            params.put("realname", name);
            params.put("cardno", no);
            params.put("token", UserCenter.getToken(this));
            requestHttpData(Constants.Urls.URL_POST_VERIFY_NO, REQUEST_AUTHENTICATION_CODE, FProtocol.HttpMethod.POST, params);
        } else {
            ToastUtil.shortShow(this, getString(R.string.person_auth_id_hint));
        }
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
    }

    @Override
    protected void parseData(int requestCode, String data) {
        // This screen is not finished here, so it stays below the password screen.
        Intent intent = new Intent(this,PayPasswordActivity.class);
        intent.putExtra(PayPasswordActivity.CURRENT_FLAG,PayPasswordActivity.FIND_PASSWORD_RESET);
        // Phone and code are passed on unchanged from the starting intent, such as the ones
        // FindPasswordActivity puts there after a verified code.
        intent.putExtra("phone",getIntent().getStringExtra("phone"));
        intent.putExtra("code",getIntent().getStringExtra("code"));
        startActivity(intent);
    }
}
