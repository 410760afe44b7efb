/*
 * Order screen where the user picks a quantity and a payment channel, then buys and pays through
 * the background Service, with replies arriving as EventBus events. Submit sends a buy request
 * when the order has no order number yet, or a pay request when it already has one. A successful
 * buy with status 10 and an amount due chains straight into the pay request. A successful pay
 * reply opens either a web payment page or a payment activity given a charge, and that activity's
 * outcome returns through onActivityResult and leads to the result screen. The isPaying flag and
 * the submit button's enabled state block duplicate submits while a request is outstanding.
 */
package com.solsalio.cardagent.client.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.cardagent.bean.BuyOrder;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;

import de.greenrobot.event.EventBus;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = PayOrderActivity.class.getSimpleName();
    /**
     * True from submit until a buy failure, a buy that does not go on to payment or any pay reply,
     * and it blocks a second submit.
     */
    protected boolean isPaying = false;
    /**
     * Channel string sent with pay requests. It defaults to "alipay" until a checkbox changes it,
     * and onCheckedChanged maps each box to its value.
     */
    String selPayType = "alipay";
    MyOrder mMyOrder;
    /**
     * Kept equal to SalePrice times Buynum by initProduct and onClick, for example 12.50 x 3 =
     * 37.50, and sent as the pay amount.
     */
    double mAmount = 0.00;
    /**
     * Current quantity. The add and minus buttons disable themselves at 99 and at 1.
     */
    int mNum = 1;

    TextView tvNum;
    TextView tvName;
    TextView tvAmount;

    EditText etNum;

    Button btnAdd, btnMinus, btnSubmit;

    CheckBox cbAlipay;
    CheckBox cbWxpay;
    CheckBox cbYeePay;

    View payWayList;
    View llEditView;

    /**
     * Request code that marks the payment activity's result in onActivityResult.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;


    /**
     * Handles the Service's reply to a buy request; events carrying any other action are ignored.
     */
    public void onEventMainThread(Events.EventBuyRet event) {
        if (event == null || !event.verifyAction("ca:action_buy"))
            return;

        if (event.isSuccess()) {
            // A successful buy resets the stored ca:shop_cashier_id value to 0.
            Application.setInteger("ca:shop_cashier_id", 0);

            BuyOrder order = event.getValue();
            // With no order loaded, nothing further happens here and isPaying stays true.
            if (mMyOrder != null) {
                // Storing the new order number makes initProduct hide the quantity editor and show
                // a fixed count. It also makes later submits send pay requests instead of a second
                // buy.
                mMyOrder.Orderno = order.orderno;
                initProduct();

                // Status 10 with an amount due goes on to payment with the same channel, quantity
                // and amount. Status 30 goes straight to the result screen. Any other status shows
                // the message and re-enables submit.
                if (order.payamount > 0.00 && order.status == 10) {
                    Log.d(TAG, "Order no: " + mMyOrder.Orderno);
                    Intent paying = new Intent(this, Service.class);
                    paying.setAction("ca:action_pay_order");
                    paying.putExtra("ca:args_pay_channel", selPayType);
                    paying.putExtra("ca:args_orderno", mMyOrder.Orderno);
                    paying.putExtra("ca:args_buy_num", mNum);
                    paying.putExtra("ca:args_pcid", mMyOrder.Pcid);
                    paying.putExtra("ca:args_amount", mAmount);
                    startService(paying);
                } else if (order.status == 30) {
                    Intent payResult = new Intent(this, PayOrderResultActivity.class);
                    payResult.putExtra("ca:bundle_bean", mMyOrder.toBundle());
                    startActivity(payResult);
                    finish();
                } else {
                    Log.d("onEventMainThread", "" + event);
                    isPaying = false;
                    if (btnSubmit != null) {
                        btnSubmit.setEnabled(true);
                        btnSubmit.setOnClickListener(this);
                    }
                    Utils.toastMessage(this, event.getMessage());
                }

            }
        } else {
            // On a failed buy, submit is unlocked again by re-enabling the button and reattaching
            // the listener that onClick removed.
            isPaying = false;
            if (btnSubmit != null) {
                btnSubmit.setEnabled(true);
                btnSubmit.setOnClickListener(this);
            }
            Utils.toastMessage(this, event.getMessage());
        }
    }

    /**
     * Handles the reply to a pay request, whether it was sent by submit or chained from a buy.
     * Every reply for this action unlocks submit, failures included, so the user can retry.
     */
    public void onEventMainThread(Events.EventOrderPay event) {
        Log.d("onEventMainThread", "" + event);

        if (event == null || !event.verifyAction("ca:action_pay_order"))
            return;

        Utils.toastMessage(this, event.getMessage());
        isPaying = false;
        if (btnSubmit != null) {
            btnSubmit.setEnabled(true);
            btnSubmit.setOnClickListener(this);
        }

        if (event.isSuccess()) {
            Utils.toastMessage(this, getString(R.string.toast_waiting_pay));
            // With no charge but a pay URL, payment continues in a web page. Otherwise the charge
            // goes to the activity named by this package plus .wxapi.WXPayEntryActivity.
            if (TextUtils.isEmpty(event.getValue().charge) && !TextUtils.isEmpty(event.getValue().payUrl)) {
                Intent webPay = new Intent(this, WebPayActivity.class);
                webPay.putExtra("ca:bundle_bean", mMyOrder.toBundle());
                webPay.putExtra("ca:extra_url", event.getValue().payUrl);
                startActivity(webPay);
            } else {
                Intent pingPP = new Intent();
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                pingPP.setComponent(componentName);
                pingPP.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", event.getValue().getCharge());
                // Started for a result, so the outcome returns to onActivityResult under
                // REQUEST_CODE_PAYMENT.
                startActivityForResult(pingPP, REQUEST_CODE_PAYMENT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK replies are read; their pay_result extra then picks success, cancel
            // or error.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // On success, the result screen gets the order, whose OrderAmount was set by the
                // last amount calculation, and this screen closes.
                if ("success".equalsIgnoreCase(result)) {
                    Intent payResult = new Intent(this, PayOrderResultActivity.class);
                    payResult.putExtra("ca:bundle_bean", mMyOrder.toBundle());
                    startActivity(payResult);
                    finish();
                } else if ("cancel".equalsIgnoreCase(result)) {
                    Intent payFailed = new Intent(this, ResultActivity.class);
                    payFailed.putExtra("ca:bundle_bean", new RetVal(2, getString(R.string.ret_user_cancle_pay)).toBundle());
                    startActivity(payFailed);
                } else {
                    Log.d("PAY",result + " : " + errorMsg + "\n" + extraMsg);
                    Utils.toastMessage(this,result + " : " + errorMsg);
                    Intent payFailed = new Intent(this, ResultActivity.class);
                    payFailed.putExtra("ca:bundle_bean", new RetVal(2, errorMsg).toBundle());
                    startActivity(payFailed);
                }
            }
        }
    }

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_pay_order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The order arrives as a bundle from the calling screen; initProduct then fills the views
        // and the amount from it.
        mMyOrder = MyOrder.fromBundle(getIntent().getBundleExtra("ca:bundle_bean"));
        initView();
        initProduct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up views and attaches listeners. A view missing from the layout stays null and is
     * checked before most uses.
     */
    @Override
    protected void initView() {
        payWayList = findViewById(R.id.pay_way_list);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvAmount = (TextView) findViewById(R.id.tv_amount);

        etNum = (EditText) findViewById(R.id.et_num);

        btnAdd = (Button) findViewById(R.id.btn_add);
        if (btnAdd != null) {
            btnAdd.setOnClickListener(this);
        }

        btnMinus = (Button) findViewById(R.id.btn_minus);
        if (btnMinus != null) {
            btnMinus.setOnClickListener(this);
        }

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(this);
        }

        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbWxpay = (CheckBox) findViewById(R.id.cb_wxpay);
        cbYeePay = (CheckBox) findViewById(R.id.cb_yeepay);

        if (cbAlipay != null)
            cbAlipay.setOnCheckedChangeListener(this);
        if (cbWxpay != null)
            cbWxpay.setOnCheckedChangeListener(this);
        if (cbYeePay != null)
            cbYeePay.setOnCheckedChangeListener(this);
        tvNum = (TextView) findViewById(R.id.tv_num);
        llEditView = findViewById(R.id.ll_edit_num);
    }

    /**
     * Copies the order into the views and fields. An order that already has an order number is
     * shown with a fixed count and no quantity editor. Buynum also sets mNum and the enabled state
     * of the add and minus buttons.
     */
    protected void initProduct() {
        if (mMyOrder != null) {
            if (!TextUtils.isEmpty(mMyOrder.Orderno)) {
                if (llEditView != null) {
                    llEditView.setVisibility(View.GONE);
                }
                if (tvNum != null) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText("" + mMyOrder.Buynum);
                }
            }
            if (tvName != null) {
                tvName.setText(mMyOrder.Name);
            }
            if (tvAmount != null) {
                //计算金额
                mAmount = mMyOrder.SalePrice * mMyOrder.Buynum;
                // The amount is only recomputed when the amount view exists. For example, price
                // 8.00 with Buynum 2 gives 16.00, which is also stored as OrderAmount for the
                // result screen.
                mMyOrder.OrderAmount = mAmount;
                tvAmount.setText(Utils.getPrice(mAmount));
            }
            mNum = mMyOrder.Buynum;
            if (etNum != null) {
                etNum.setText("" + mMyOrder.Buynum);
            }
            if (btnMinus != null) {
                if (mMyOrder.Buynum <= 1) {
                    btnMinus.setEnabled(false);
                } else {
                    btnMinus.setEnabled(true);
                }
            }
            if (btnAdd != null) {
                if (mMyOrder.Buynum >= 99) {
                    btnAdd.setEnabled(false);
                } else {
                    btnAdd.setEnabled(true);
                }
            }
        }

    }

    /**
     * Single handler for submit, add and minus. After the switch, every click refreshes the count
     * views, Buynum, the button limits and the amount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit only runs while no request is outstanding; otherwise a toast says the
                // order is already being submitted.
                if (!isPaying) {
                    Intent paying = new Intent(this, Service.class);
                    // Quantity is read from the text field, so a typed value wins over the button
                    // count. An empty or non-numeric field keeps the button count.
                    try {
                        mNum = Integer.parseInt(etNum.getText().toString());
                    } catch (NumberFormatException e) {
                        // mNum keeps the count shown by the add and minus buttons.
                    }
                    // No order number yet means the order must be bought first, and a successful
                    // buy reply then chains into payment.
                    if (TextUtils.isEmpty(mMyOrder.Orderno)) {
                        paying.setAction("ca:action_buy");
                        paying.putExtra("ca:args_buy_id", mMyOrder.Pcid);
                        paying.putExtra("ca:args_buy_num", mNum);
                        // Buy requests carry pay type 0 and no channel. The channel is added when
                        // the chained pay request is sent.
                        paying.putExtra("ca:args_pay_type", 0);
                        startService(paying);
                    } else {
                        paying.setAction("ca:action_pay_order");
                        paying.putExtra("ca:args_pay_channel", selPayType);
                        paying.putExtra("ca:args_orderno", mMyOrder.Orderno);
                        paying.putExtra("ca:args_buy_num", mNum);
                        paying.putExtra("ca:args_pcid", mMyOrder.Pcid);
                        paying.putExtra("ca:args_amount", mAmount);
                        startService(paying);
                    }
                    // Submit is locked by disabling the button and removing its listener; the
                    // event handlers restore both.
                    isPaying = true;
                    btnSubmit.setEnabled(false);
                    btnSubmit.setOnClickListener(null);
                } else {
                    Utils.toastMessage(this, getString(R.string.toast_submiting_buy_order));
                }
                break;
            case R.id.btn_minus:
                if (mNum > 1) {
                    mNum--;
                }
                break;
            case R.id.btn_add:
                mNum++;
                break;
        }

        if (tvNum != null) {
            tvNum.setText("" + mNum);
        }

        if (etNum != null) {
            etNum.setText("" + mNum);
        }

        mMyOrder.Buynum = mNum;
        if (btnMinus != null) {
            if (mNum <= 1) {
                btnMinus.setEnabled(false);
            } else {
                btnMinus.setEnabled(true);
            }
        }
        if (btnAdd != null) {
            if (mNum >= 99) {
                btnAdd.setEnabled(false);
            } else {
                btnAdd.setEnabled(true);
            }
        }
        //计算金额
        mAmount = mMyOrder.SalePrice * mMyOrder.Buynum;
        // Recomputed from the updated Buynum. For example, pressing add from 2 to 3 at 8.00 makes
        // the total 24.00.
        mMyOrder.OrderAmount = mAmount;
        tvAmount.setText(Utils.getPrice(mAmount));
    }

    /**
     * True when at least one of the three channel boxes is checked.
     */
    private boolean checkPayType() {
        return (cbAlipay.isChecked() || cbYeePay.isChecked()) || cbWxpay.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String payType = "";
            // Utils.setCtvCheck is called with false on the pay-way list before the tapped box is
            // set checked again and its channel is stored.
            Utils.setCtvCheck(payWayList, false);
            switch (buttonView.getId()) {
                case R.id.cb_alipay:
                    payType = "alipay";
                    break;
                case R.id.cb_wxpay:
                    payType = "wx";
                    break;
                case R.id.cb_yeepay:
                    payType = "yeepay_wap";
                    break;
                default:
                    break;
            }
            buttonView.setChecked(isChecked);
            // An id that matches none of the cases stores an empty channel.
            selPayType = payType;
        }

        // Runs on uncheck as well as check, so submit is enabled only while some channel box is
        // checked.
        if (checkPayType()) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }


}
