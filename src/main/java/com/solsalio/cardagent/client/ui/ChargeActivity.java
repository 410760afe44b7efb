/*
 * Lets the user charge a card package: pick a preset amount (or type one in balance mode), pick
 * one of two pay channels, and submit a request to the Service, then follow the replies over
 * EventBus. When the CHARGE extra is missing or empty the screen runs in card mode, which shows
 * the preset list and hides the typed field; balance mode does the reverse. Preset taps write
 * their amount into etAmount, so that field is the one value read on submit and again when the
 * charge reply arrives. isPaying, the enabled state of btnSubmit and materialDialog follow the
 * request in flight. The dialog opens on submit and closes on a failed charge or on any order-pay
 * event.
 */
package com.solsalio.cardagent.client.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.adapter.BaseAdapter;
import com.solsalio.cardagent.view.LinearListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Runs a chain of steps: submit asks the Service for a card charge, a successful charge asks it to
 * pay the order, a successful pay result opens the payment screen, and a "success" result from
 * that screen opens ChargeResultActivity, and any other answer ResultActivity with its message.
 */
public class ChargeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Intent extra key for the mode. Its values CHARGE_CARD and CHARGE_BALANCE pick the branch in
     * onCreate, initView and onClick.
     */
    public static final String CHARGE = "charge";
    public static final String CHARGE_CARD = "charge_CARD";
    public static final String CHARGE_BALANCE = "charge_BALANCE";
    /**
     * Matched in onActivityResult so that only the payment screen's answer is handled there.
     */
    private static final int REQUEST_CODE_PAYMENT = 2;

    CheckBox cbAlipay;
    CheckBox cbWxpay;
    EditText etAmount;
    Button btnSubmit;
    LinearListView llvChargeAmount;

    MaterialDialog materialDialog;
    boolean isPaying;
    /**
     * Starts as the value onCheckedChanged gives cbAlipay, so a submit made without touching
     * either box still sends a channel. The charge request and the pay-order request both carry
     * it.
     */
    String selPayType = "alipay";
    /**
     * Read from the intent only in card mode and null otherwise. Its Merid goes into the charge
     * request, and its ChargeAmount is set before payment so that ChargeResultActivity can show
     * it.
     */
    MyCardPackage mMyCardPackage;
    private String curCharge = CHARGE_CARD;

    /**
     * Reply to the card-charge request. On success it chains straight into a pay-order request
     * built from the reply's orderno and payamount, with buy count 1 and pcid -1, and leaves the
     * loading dialog open. On failure it closes the dialog and toasts the message.
     */
    public void onEventMainThread(Events.EventCardCharge event) {
        if (event != null) {
            if (event.isSuccess()) {
                Intent paying = new Intent(this, Service.class);
                paying.setAction("ca:action_pay_order");
                paying.putExtra("ca:args_pay_channel", selPayType);
                paying.putExtra("ca:args_orderno", event.getValue().orderno);
                paying.putExtra("ca:args_buy_num", 1);
                paying.putExtra("ca:args_pcid", -1L);
                paying.putExtra("ca:args_amount", event.getValue().payamount);
                // The amount is stored on the package here because the success path later passes
                // only mMyCardPackage on. For example, tapping the 300 preset sets etAmount to
                // "300", so ChargeAmount becomes 300.0.
                mMyCardPackage.ChargeAmount = Double.parseDouble(etAmount.getText().toString());
                startService(paying);
            } else {
                if (materialDialog != null)
                    materialDialog.dismiss();
                Utils.toastMessage(this, event.getMessage());
            }
        }
    }

    /**
     * Reply to the pay-order request. verifyAction keeps events for other actions out of the
     * branch below, and submit is enabled again whether the pay step succeeded or not.
     */
    public void onEventMainThread(Events.EventOrderPay event) {
        if (event != null && event.verifyAction("ca:action_pay_order")) {
            isPaying = false;
            if (btnSubmit != null)
                btnSubmit.setEnabled(true);
            if (event.isSuccess()) {
                Intent pingPP = new Intent();
                String packageName = getPackageName();
                // Opens the payment screen by an explicit component under this app's package
                // (".wxapi.WXPayEntryActivity") and hands it the charge object from the reply. Its
                // answer returns through onActivityResult under REQUEST_CODE_PAYMENT.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                pingPP.setComponent(componentName);
                pingPP.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", event.getValue().getCharge());
                startActivityForResult(pingPP, REQUEST_CODE_PAYMENT);
            } else {
                if (materialDialog != null)
                    materialDialog.dismiss();
                Utils.toastMessage(this, event.getMessage());
            }
        }
        // This sits outside the action check, so any EventOrderPay closes the dialog.
        if (materialDialog != null)
            materialDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so the Service replies reach the onEventMainThread methods. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        curCharge = getIntent().getStringExtra(CHARGE);
        if (TextUtils.isEmpty(curCharge))
            curCharge = CHARGE_CARD;
        if (!TextUtils.isEmpty(curCharge)) {
            switch (curCharge) {
                case CHARGE_CARD:
                    // Only card mode needs a package. It is rebuilt from the "ca:bundle_bean"
                    // bundle that the caller put on the intent.
                    mMyCardPackage = MyCardPackage.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
                    break;
                case CHARGE_BALANCE:

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_charge);
    }

    @Override
    protected void initView() {
        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbWxpay = (CheckBox) findViewById(R.id.cb_wxpay);
        etAmount = (EditText) findViewById(R.id.et_amount);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // The visibility choices below depend on curCharge, which onCreate sets.
        llvChargeAmount = (LinearListView) findViewById(R.id.llv_list_charge_amount);

        if (llvChargeAmount != null) {
            // The four preset amounts are 100, 300, 500 and 1000. Each row keeps its integer as a
            // tag under the row layout id, and onClick copies that tag into etAmount.
            List<Integer> items = new ArrayList<Integer>();
            items.add(100);
            items.add(300);
            items.add(500);
            items.add(1000);
            llvChargeAmount.setAdapter(new BaseAdapter<Integer>(this, R.layout.list_item_ctv_amount, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new row is inflated on every call and convertView is ignored. The label
                    // text comes from Utils.getPrice applied to the integer amount.
                    CheckedTextView view = (CheckedTextView) (LayoutInflater.from(mContext).inflate(mItemLayout, parent, false));
                    if (view != null) {
                        int amount = getItem(position);
                        view.setTag(R.layout.list_item_ctv_amount, amount);
                        view.setText(Utils.getPrice(amount));
                    }
                    return view;
                }
            });

            // Preset taps are handled in onClick, which tells them apart from the submit button
            // because they are CheckedTextViews.
            Utils.setViewClickListener(llvChargeAmount, this);
            if (CHARGE_CARD.equals(curCharge)) {
                llvChargeAmount.setVisibility(View.VISIBLE);
                if (etAmount != null)
                    etAmount.setVisibility(View.GONE);
            }
        }
        if (cbAlipay != null)
            cbAlipay.setOnCheckedChangeListener(this);
        if (cbWxpay != null)
            cbWxpay.setOnCheckedChangeListener(this);

        if (etAmount != null) {
            // The watcher enables submit only for an amount above zero. For example, "" or "0"
            // disables it and "50" enables it. It fires for typed input and also for text set by a
            // preset tap.
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String amountStr = s.toString();
                    if (TextUtils.isEmpty(amountStr)) {
                        btnSubmit.setEnabled(false);
                    } else {
                        double amount = Double.parseDouble(amountStr);
                        if (btnSubmit != null) {
                            if (amount > 0) {
                                btnSubmit.setEnabled(true);
                            } else {
                                btnSubmit.setEnabled(false);
                            }
                        }
                    }
                }
            });
            if (CHARGE_BALANCE.equals(curCharge)) {
                etAmount.setVisibility(View.VISIBLE);
                if (llvChargeAmount != null)
                    llvChargeAmount.setVisibility(View.GONE);
            }
        }
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // When a box is checked, the other box is cleared. Clearing it calls this method again
        // with isChecked false, but because the just-checked box is still checked, no toast
        // appears. At this point submit follows only whether etAmount has text, not whether the
        // amount is positive.
        if (isChecked) {
            if (TextUtils.isEmpty(etAmount.getText())) {
                btnSubmit.setEnabled(false);
            } else {
                btnSubmit.setEnabled(true);
            }
            // Stays empty only for an id other than the two boxes, and only those two register
            // this listener.
            String payType = "";
            switch (buttonView.getId()) {
                case R.id.cb_alipay:
                    payType = "alipay";
                    cbWxpay.setChecked(false);
                    break;
                case R.id.cb_wxpay:
                    payType = "wx";
                    cbAlipay.setChecked(false);
                    break;
            }
            selPayType = payType;
        } else if (!cbWxpay.isChecked() && !cbAlipay.isChecked()) {
            Utils.toastMessage(this, getString(R.string.toast_please_select_pay_way));
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Preset tap: the tag is copied into etAmount, which triggers the watcher, then every
        // preset is unchecked and only this one is checked.
        if (v instanceof CheckedTextView) {
            etAmount.setText("" + v.getTag(R.layout.list_item_ctv_amount));
            Utils.setCtvCheck(llvChargeAmount, false);
            ((CheckedTextView) v).setChecked(true);
        }
        switch (v.getId()) {
            case R.id.btn_submit: // 提交
                if (TextUtils.isEmpty(curCharge)) {
                    Utils.toastMessage(this, getString(R.string.toast_please_select_pay_way));
                } else {
                    switch (curCharge) {
                        case CHARGE_CARD:
                            // The amount comes from etAmount, whether a preset filled it or the
                            // user typed it.
                            double amount = Double.parseDouble(etAmount.getText().toString());
                            Intent intent = new Intent(this, Service.class);
                            intent.setAction("ca:action_card_charge");
                            intent.putExtra("ca:args_mer_id", mMyCardPackage.Merid);
                            intent.putExtra("ca:args_amount", amount);
                            intent.putExtra("ca:args_pay_channel", selPayType);
                            startService(intent);
                            // Marks the request as in flight and blocks a second submit. The
                            // dialog stays open until the replies above close it.
                            isPaying = true;
                            btnSubmit.setEnabled(false);
                            materialDialog = new MaterialDialog(this);
                            View view = LayoutInflater.from(this).inflate(R.layout.progress_loading, null);
                            materialDialog.setView(view);
                            materialDialog.show();
                            break;
                        case CHARGE_BALANCE:

                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is handled. Any other result code leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

                // Matched ignoring case. Success opens the result screen with the package, which
                // now carries ChargeAmount, and finishes this screen. Any other value opens
                // ResultActivity with code 2 and either the cancel text or errorMsg, and this
                // screen stays open underneath.
                if ("success".equalsIgnoreCase(result)) {
                    Intent payResult = new Intent(this, ChargeResultActivity.class);
                    payResult.putExtra("ca:bundle_bean", mMyCardPackage.toBundle());
                    startActivity(payResult);
                    finish();
                } else {
                    Log.d("PAY", errorMsg + result);
                    Intent payFailed = new Intent(this, ResultActivity.class);
                    payFailed.putExtra("ca:bundle_bean", new RetVal(2, "cancel".equalsIgnoreCase(result) ? getString(R.string.ret_user_cancle_pay) : errorMsg).toBundle());
                    startActivity(payFailed);
                }
            }
        }
    }
}
