/*
 * Password-reset form with the phone number, an SMS code and a new password entered twice. When a
 * login name arrives in the arguments, the phone field is filled in and locked. Otherwise each
 * field's text change reruns checkInput silently, and that call enables the submit button once all
 * fields are filled and the passwords match. Submit validates again, this time with toasts, and
 * hands the data to the app's Service. The send-SMS button asks the Service for a code and starts
 * a 60-second TimeCount, whose ticks and finish are posted to uiHandler and shown on the button
 * label.
 */
package com.solsalio.cardagent.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

public class FindPasswordFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener {

    Button btnSendSms, btnSubmit;
    EditText etPhone, etCode, etPwd, etPwd2;

    private View mRoot;
    private TimeCount timer;

    String loginName;

    /**
     * Message 1 carries the remaining milliseconds in obj and updates the countdown label; message
     * 2 restores the button. Any exception is logged, not rethrown.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // The boxed long is turned back into a long through its string form.
                        onTick(Long.parseLong("" + msg.obj));
                        break;
                    case 2:
                        onFinish();
                        break;
                }
            } catch (Exception e) {
                Log.w("Exception", e.getMessage());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args=getArguments();
        if(args!=null){
            loginName=args.getString("ca:extra_login_name");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_find_password, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        if (mRoot != null) {
            etPhone = (EditText) mRoot.findViewById(R.id.et_phone);
            etCode = (EditText) mRoot.findViewById(R.id.et_code);
            etPwd = (EditText) mRoot.findViewById(R.id.et_password);
            etPwd2 = (EditText) mRoot.findViewById(R.id.et_password2);
            btnSendSms = (Button) mRoot.findViewById(R.id.btn_send_sms);
            btnSubmit = (Button) mRoot.findViewById(R.id.btn_submit);

            if (etPhone != null) {
                if(!TextUtils.isEmpty(loginName)){
                    etPhone.setText(loginName);
                    // With a known login name the phone cannot be edited, so it gets no watcher.
                    etPhone.setEnabled(false);
                }else {
                    etPhone.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Silent mode avoids a toast on every keystroke.
                            checkInput(true);
                        }
                    });
                }
            }

            if (etCode != null) {
                etCode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkInput(true);
                    }
                });
            }

            if (etPwd != null) {
                etPwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkInput(true);
                    }
                });
            }
            if (etPwd2 != null) {
                etPwd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        checkInput(true);
                    }
                });
            }
            if (btnSendSms != null) {
                btnSendSms.setOnClickListener(this);
                // 60,000 ms in total with a tick every 1,000 ms, so roughly one tick per second
                // for a minute. The timer exists only when the send button exists, which is why
                // the later timer null checks matter.
                timer = new TimeCount(60 * 1000, 1000);//构造CountDownTimer对象
            }
            if (btnSubmit != null) {
                btnSubmit.setOnClickListener(this);
            }

        }
    }

    private boolean checkInput() {
        return checkInput(false);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty code, empty password,
     * empty confirmation, then mismatch. With noToast false, each failure toasts its own string.
     * Only the branch where everything passes touches the submit button, enabling it, and only
     * there is the result true. For example, password abc and confirmation abd, with the other
     * fields filled, reach the mismatch branch and return false.
     */
    private boolean checkInput(boolean noToast) {
        boolean ret = false;
        String phone = etPhone.getText().toString(),
                code = etCode.getText().toString(),
                password = etPwd.getText().toString(),
                password2 = etPwd2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            if (!noToast) com.solsalio.cardagent.client.Utils.toastMessage(getActivity(), getString(R.string.toast_phone_empty));
        } else if (TextUtils.isEmpty(code)
                ) {
            if (!noToast)
                com.solsalio.cardagent.client.Utils.toastMessage(getActivity(), getString(R.string.toast_code_empty));
        } else if (TextUtils.isEmpty(password)
                ) {
            if (!noToast)
                com.solsalio.cardagent.client.Utils.toastMessage(getActivity(), getString(R.string.toast_password_empty));
        }else if (TextUtils.isEmpty(password2)
                ) {
            if (!noToast)
                com.solsalio.cardagent.client.Utils.toastMessage(getActivity(), getString(R.string.toast_password2_empty));
        }  else if (!password.equals(password2)) {
            if (!noToast)
                com.solsalio.cardagent.client.Utils.toastMessage(getActivity(), getString(R.string.toast_password_no_equals));
        }else {
            if (btnSubmit != null) btnSubmit.setEnabled(true);
            ret = true;
        }
        return ret;

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the cb_protocol box is handled. Checking it runs a validation with toasts;
        // unchecking it does nothing.
        switch (buttonView.getId()) {
            case R.id.cb_protocol:
                if (isChecked)
                    checkInput();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // The values are read before validation. The confirmation is never sent;
                // checkInput uses it only to match the password.
                String phone = etPhone.getText().toString(),
                        code = etCode.getText().toString(),
                        password = etPwd.getText().toString();

                if (checkInput()) {
                    Intent findPwd = new Intent(getActivity(), Service.class);
                    findPwd.setAction("ca:action_find_password");
                    findPwd.putExtra("ca:args_code", code);
                    findPwd.putExtra("ca:args_phone", phone);
                    findPwd.putExtra("ca:args_password", password);
                    Service.sendIntent(getActivity(), findPwd);

                }
            }

            break;
            case R.id.btn_send_sms:
                String phone = etPhone.getText().toString();
                // The SMS request checks only that the phone is non-empty, not the other fields.
                if (TextUtils.isEmpty(phone)) {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_phone_empty));
                } else {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_send_sms_phone, phone));
                    Intent intent = new Intent(getActivity(), Service.class);
                    intent.putExtra("ca:args_phone", phone);
                    intent.putExtra("ca:args_is_find_pwd", true);
                    intent.setAction("ca:action_send_sms");
                    Service.sendIntent(getActivity(), intent);
                    // The countdown starts right after the request is sent, without waiting for
                    // its reply.
                    if (timer != null) {
                        timer.start();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops future ticks; calling onFinish afterwards still posts message 2, so
            // the button is restored.
            timer.cancel();
            timer.onFinish();
        }
    }

    /**
     * Only clickability is switched off here; the enabled state is untouched. The label shows
     * whole seconds, so 45300 ms becomes 45.
     */
    private void onTick(long millisUntilFinished) {
        if (btnSendSms != null) {
            btnSendSms.setClickable(false);
            btnSendSms.setText(getString(R.string.prompt_refresh_code_fm, millisUntilFinished / 1000));
        }
    }

    /**
     * Restores the default label and makes the button both enabled and clickable again.
     */
    private void onFinish() {
        if (btnSendSms != null) {
            btnSendSms.setText(R.string.txt_reg_get_code);
            btnSendSms.setEnabled(true);
            btnSendSms.setClickable(true);
        }
    }


    /**
     * An inner (non-static) class so its callbacks can reach uiHandler; it forwards each event as
     * a message instead of touching views itself.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = millisUntilFinished;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            uiHandler.sendEmptyMessage(2);
        }

    }


}
