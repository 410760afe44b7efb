/*
 * Collects a six-digit payment password and sends it, in a mode chosen by the flag intent extra:
 * reset after a forgotten password (using the phone and code extras), first-time setup, or change.
 * In reset and setup modes the text watcher keeps the first complete entry, clears the field, and
 * makes the confirm button clickable only once a second entry matches it. onClick then posts the
 * password under REQUEST_PAY_PASSWORD_CODE, and parseData, on that code, records that a pay
 * password is set and closes the screen.
 */
package com.solsalio.client.person.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtil;
import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.utils.ExitManager;
import com.solsalio.client.utils.InputMethodUtil;
import com.solsalio.client.utils.ViewInjectUtils;
import com.solsalio.client.widget.PasswordInputView;

import java.util.IdentityHashMap;

public class PayPasswordActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * 忘记密码
     */
    public static final int FIND_PASSWORD_RESET = 100;
    /**
     * 首次设置密码
     */
    public static final int FIRST_SET_PASSWORD = 200;
    /**
     * 修改支付密码
     */
    public static final int ALTER_PAY_PASSWORD = 300;

    @ViewInject(R.id.person_pay_pwd_input)
    private PasswordInputView personPayPwdInput;
    @ViewInject(R.id.person_pay_pwd_confirm)
    private Button personPayPwdConfirm;
    @ViewInject(R.id.person_pay_pwd_again)
    private TextView personPayPwdAgain;
    /**
     * 当前标志，判断是首次设置，还是修改密码
     */
    public static final String CURRENT_FLAG = "flag";
    /**
     * 当前操作标志
     */
    private int flag;
    /**
     * 标志:判断输入的是第一个密码还是第二个
     */
    private boolean isFirst = true;
    /**
     * 第一次密码
     */
    private String firstPwd;
    /**
     * 第二次密码
     */
    private String secondePwd;
    /**
     * 绑定手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String code;
    /**
     * 设置支付密码请求码
     */
    private static final int REQUEST_PAY_PASSWORD_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act_pay_password);
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_ppaypassword");
        // A missing flag extra gives 0, which matches no mode: the title stays unset, the
        // two-entry flow still runs, and onClick sends nothing.
        flag = getIntent().getIntExtra(CURRENT_FLAG, 0);
        initView();
    }

    private void initView() {
        // The listener is set before setClickable(false) because setting a click listener makes a
        // view clickable; in the other order the button would start enabled.
        personPayPwdConfirm.setOnClickListener(this);
        personPayPwdConfirm.setClickable(false);
        switch (flag) {
            case FIND_PASSWORD_RESET:
                setLeftTitle(res.getString(R.string.person_pay_setting_find));
                // Only reset mode reads phone and code, which are sent along with the new
                // password.
                phone = getIntent().getStringExtra("phone");
                code = getIntent().getStringExtra("code");
                break;
            case FIRST_SET_PASSWORD:
                setLeftTitle(getString(R.string.person_pay_setting_create));
                break;
            case ALTER_PAY_PASSWORD:
                setLeftTitle(res.getString(R.string.person_pay_setting_alter));
                // Change mode shows the button at once, labelled as a next step, instead of after
                // a second entry.
                personPayPwdConfirm.setText(res.getString(R.string.person_auth_id_next));
                personPayPwdConfirm.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The keyboard is requested 100 ms later, after initView has returned, rather than at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtil.showInput(PayPasswordActivity.this, personPayPwdInput);
            }
        }, 100);

        personPayPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Change mode needs one entry only: six characters make the confirm button
                // clickable.
                if (flag == ALTER_PAY_PASSWORD) {
                    if (6 == s.length()) {
                        personPayPwdConfirm.setClickable(true);
                    }
                } else {
                    if (isFirst) {
                        String pwd = s.toString();
                        // isFirst flips at once so later changes count as the second entry; the
                        // field is cleared 50 ms later, and that clear runs this watcher again
                        // with empty text, which takes the second branch and passes the prefix
                        // check without effect.
                        if (6 == pwd.length()) {
                            isFirst = false;
                            firstPwd = pwd;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    s.clear();

                                    setLeftTitle(getString(R.string.person_pay_setting_confirm));
                                    personPayPwdAgain.setVisibility(View.VISIBLE);
                                    personPayPwdConfirm.setVisibility(View.VISIBLE);
                                }
                            }, 50);
                        }
                    } else {
                        String pwd = s.toString();
                        // Each keystroke of the second entry must be a prefix of the first: with a
                        // first entry of 123456, typing 12 passes while 13 shows the mismatch
                        // toast; only a full six-character match stores secondePwd and enables
                        // confirm.
                        if (firstPwd.startsWith(pwd)) {
                            if (6 == pwd.length()) {
                                secondePwd = pwd;
                                personPayPwdConfirm.setClickable(true);
                            }
                        } else {
                            ToastUtil.shortShow(PayPasswordActivity.this, getString(R.string.person_pay_setting_error_toast));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_pay_pwd_confirm:
                // secondePwd is set only by a matching second entry, which is also when confirm
                // becomes clickable.
                if (FIND_PASSWORD_RESET == flag) {
                    showProgressDialog();
                    // Reset sends the bound phone and the verification code from the intent
                    // together with the confirmed password and login token.
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("phone", phone);
                    params.put("code", code);
                    params.put("password", secondePwd);
                    params.put("token", UserCenter.getToken(this));
                    requestHttpData(Constants.Urls.URL_POST_SET_PASSWORD, REQUEST_PAY_PASSWORD_CODE, FProtocol.HttpMethod.POST, params);
                } else if (FIRST_SET_PASSWORD == flag) {
                    showProgressDialog();
                    IdentityHashMap<String, String> params = new IdentityHashMap<>();
                    params.put("password", secondePwd);
                    params.put("token", UserCenter.getToken(this));
                    requestHttpData(Constants.Urls.URL_POST_FIRST_SET_PWD, REQUEST_PAY_PASSWORD_CODE, FProtocol.HttpMethod.POST, params);
                } else if (ALTER_PAY_PASSWORD == flag) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
    }

    /**
     * Both password requests share REQUEST_PAY_PASSWORD_CODE, so this one branch shows success,
     * marks the user as having a pay password, calls ExitManager's closePayPwdActivity and
     * finishes this screen.
     */
    @Override
    protected void parseData(int requestCode, String data) {
        switch (requestCode) {
            case REQUEST_PAY_PASSWORD_CODE:
                ToastUtil.shortShow(this, getString(R.string.person_pay_setting_success));
                UserCenter.setUserSetPaypwd(this, true);
                ExitManager.instance.closePayPwdActivity();
                finish();
                break;
            default:
                break;
        }
    }

}
