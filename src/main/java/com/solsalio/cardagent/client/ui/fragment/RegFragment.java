/*
 * Registration form with phone, SMS code and password fields and an agreement checkbox. Each text
 * change reruns checkInput silently, which enables the submit button once all three fields are
 * filled and the box is ticked. Submit reruns the check with toasts and sends a register intent to
 * the Service. The send-SMS button sends the phone number to the Service and starts a 60-second
 * countdown, whose ticks reach the button through uiHandler messages. initView must run before any
 * listener fires, because checkInput reads the fields without null checks.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

public class RegFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    EditText etPhone;
    EditText etCode;
    EditText etPwd;
    Button btnSendSms;
    Button btnSubmit;
    CheckBox cbProtocol;
    /**
     * Inflated layout root; initView finds every field through it.
     */
    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_register, container, false);

        initView();
        return mRoot;
    }

    private void initView() {
        if (mRoot != null) {
            etPhone = (EditText) mRoot.findViewById(R.id.et_phone);
            etCode = (EditText) mRoot.findViewById(R.id.et_code);
            etPwd = (EditText) mRoot.findViewById(R.id.et_password);
            btnSendSms = (Button) mRoot.findViewById(R.id.btn_send_sms);
            btnSubmit = (Button) mRoot.findViewById(R.id.btn_submit);
            cbProtocol = (CheckBox) mRoot.findViewById(R.id.cb_protocol);

            if (etPhone != null) {
                etPhone.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing validates without toasts, so no messages pop up while the user
                        // types; the check here only serves to enable submit.
                        checkInput(true);
                    }
                });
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
                        // Same silent check as for the phone field.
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
                        // Same silent check as for the phone field.
                        checkInput(true);
                    }
                });
            }

            if (btnSendSms != null) {
                btnSendSms.setOnClickListener(this);
                // Sixty seconds in one-second ticks. The timer exists only when the layout has the
                // send button, which is why its later uses check for null.
                timer = new TimeCount(60000, 1000);
            }
            if (btnSubmit != null) {
                btnSubmit.setOnClickListener(this);
            }

            if (cbProtocol != null) {
                cbProtocol.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Validation that shows toasts, used by submit and by ticking the checkbox.
     */
    private boolean checkInput() {
        return checkInput(false);
    }

    /**
     * Fields are checked in the order phone, code, password, and only the first empty one is
     * reported. For example, a filled phone with an empty code gives the code toast and returns
     * false. If all three are filled but the box is unticked, it returns false with no toast.
     */
    private boolean checkInput(boolean noToast) {
        boolean ret = false;

        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String password = etPwd.getText().toString();
        boolean agreeProtocol = cbProtocol.isChecked();

        if (TextUtils.isEmpty(phone)) {
            if (!noToast)
                Utils.toastMessage(getActivity(), getString(R.string.toast_phone_empty));
        } else if (TextUtils.isEmpty(code)) {
            if (!noToast)
                Utils.toastMessage(getActivity(), getString(R.string.toast_code_empty));
        } else if (TextUtils.isEmpty(password)) {
            if (!noToast)
                Utils.toastMessage(getActivity(), getString(R.string.toast_password_empty));
        } else if (agreeProtocol) {
            ret = true;

            // Only the success path touches the button, and only to enable it.
            if (btnSubmit != null)
                btnSubmit.setEnabled(true);
        }

        return ret;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_protocol: {
                // Unticking does nothing. Ticking runs the check with toasts, so an empty phone
                // field shows the phone toast.
                if (isChecked) {
                    checkInput();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // Values are read before validation but are sent only if checkInput passes.
                String phone = etPhone.getText().toString();
                String code = etCode.getText().toString();
                String password = etPwd.getText().toString();

                if (checkInput()) {
                    Intent intent = new Intent(getActivity(), Service.class);
                    intent.setAction("ca:action_register");
                    intent.putExtra("ca:args_code", code);
                    intent.putExtra("ca:args_phone", phone);
                    intent.putExtra("ca:args_password", password);
                    Service.sendIntent(getActivity(), intent);
                }
                break;
            }
            case R.id.btn_send_sms: {
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_phone_empty));
                } else {
                    Utils.toastMessage(getActivity(), getString(R.string.toast_send_sms_phone, phone));

                    Intent intent = new Intent(getActivity(), Service.class);
                    intent.putExtra("ca:args_phone", phone);
                    intent.setAction("ca:action_send_sms");
                    Service.sendIntent(getActivity(), intent);

                    // The countdown starts as soon as the request is handed off, whatever the
                    // request's outcome.
                    if (timer != null)
                        timer.start();
                }
                break;
            }
        }
    }

    private TimeCount timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // Cancel stops further ticks. Calling onFinish by hand then posts the finish message,
            // which restores the button's normal label.
            timer.onFinish();
        }
    }

    /**
     * Countdown callbacks arrive here as messages: what 1 carries the remaining milliseconds and
     * what 2 ends the countdown. Any exception while handling a message is logged as a warning and
     * dropped.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        // obj holds a boxed long, which is parsed back through its text form.
                        onTick(Long.parseLong(msg.obj + ""));
                        break;
                    case 2:
                        onFinish();
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                Log.w("Exception", e.getMessage());
            }
        }
    };

    private void onTick(long millisUntilFinished) {
        if (btnSendSms != null) {
            btnSendSms.setClickable(false);
            // Shows whole seconds left, rounded down: 59000 ms shows 59, and 999 ms shows 0.
            btnSendSms.setText(getString(R.string.prompt_refresh_code_fm, millisUntilFinished / 1000));
        }
    }

    private void onFinish() {
        if (btnSendSms != null) {
            btnSendSms.setText(R.string.txt_reg_get_code);
            btnSendSms.setEnabled(true);
            // Makes the button usable again after onTick made it unclickable.
            btnSendSms.setClickable(true);
        }
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick is posted to uiHandler instead of changing the button here.
            Message message = new Message();
            message.what = 1;
            message.obj = millisUntilFinished;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onFinish() {
            // Message 2 leads to the fragment's own onFinish, which resets the button.
            uiHandler.sendEmptyMessage(2);
        }
    }
}
