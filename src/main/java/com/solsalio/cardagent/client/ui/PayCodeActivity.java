/*
 * Top-up screen that shows a payment-code fragment to logged-in users and completes payment orders
 * that arrive as EventBus events. A successful event that is not the confirmation reply opens a
 * dialog asking for the pay password. Confirming starts the background Service with the password
 * and order number, and the Service's confirmation reply moves the user to the result screen.
 * Cancelling goes straight to the result screen with a cancel message. The activity registers with
 * the bus in onCreate and unregisters in onDestroy, so events are only handled while it exists.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.fragment.PayCodeFragment;
import com.solsalio.cardagent.listener.MdPaymentOnClickListener;

import de.greenrobot.event.EventBus;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 充值
 */

public class PayCodeActivity extends BaseActivity {
    /**
     * Holds the last payment-order event received. The dialog reads its toast text and order value
     * from it, so it must be set before showConfirmPaymentDialog runs.
     */
    private Events.EventPaymentOrder eventPaymentOrder;
    private MaterialDialog mdPayment;
    /**
     * Replaced every time the dialog is built, so it always points at the field in the current
     * dialog view.
     */
    private EditText etPayPassword;

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_pay_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (isLogin()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PayCodeFragment()).commit();
        } else {
            // When not logged in, no fragment is added and only a toast is shown, but the activity
            // stays registered for events.
            Utils.toastMessage(this, getString(R.string.toast_please_login));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each payment-order event. A success tagged with the confirm
     * action is the final reply and leads to the result screen. Any other success opens the
     * password dialog. A failure only shows its message.
     */
    public void onEventMainThread(Events.EventPaymentOrder event) {
        eventPaymentOrder = event;
        if (event.isSuccess()) {
            if (event.verifyAction("ca:action_confirm_payment_order")) {
                Intent ret = new Intent(this, ResultActivity.class);
                ret.putExtra("ca:bundle_bean", event.getRetVal().toBundle());
                ret.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(ret);
                finish();
                Utils.toastMessage(this, event.getMessage());
                mdPayment.dismiss();
            } else {
                showConfirmPaymentDialog();
            }
        } else {
            Utils.toastMessage(this, event.getMessage());
        }
    }

    /**
     * Returns an empty string before any dialog has been built, which the confirm handler treats
     * the same as a blank entry.
     */
    private String getEtPayPassword() {
        return etPayPassword != null ? etPayPassword.getText().toString() : "";
    }

    public void showConfirmPaymentDialog() {
        // The dialog object is reused across events; only its content view and buttons are
        // replaced each time.
        if (mdPayment == null) {
            mdPayment = new MaterialDialog(this);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.md_confim_pay, null, false);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        etPayPassword = (EditText) view.findViewById(R.id.et_pay_password);
        if (tvMessage != null) {
            tvMessage.setText(eventPaymentOrder.getToast());
        }
        mdPayment.setContentView(view);
        mdPayment.setNegativeButton(R.string.txt_btn_cancel_pay, new MdPaymentOnClickListener(null) {
            @Override
            public void onClick(View v) {
                mdPayment.dismiss();
                JPushInterface.clearAllNotifications(PayCodeActivity.this);
                Intent ret = new Intent(PayCodeActivity.this, ResultActivity.class);
                // The result screen gets a RetVal built here with code 2 and the cancel text, not
                // a reply from the Service.
                ret.putExtra("ca:bundle_bean", new RetVal(2, getString(R.string.txt_mp_cancel_pay_info)).toBundle());
                ret.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(ret);
                finish();
            }
        }).setPositiveButton(R.string.txt_btn_ok_pay, new MdPaymentOnClickListener(eventPaymentOrder.getValue()) {
            @Override
            public void onClick(View v) {
                String payPwd = getEtPayPassword();
                // An empty password only shows a toast and leaves the dialog open, so the user can
                // try again.
                if (TextUtils.isEmpty(payPwd)) {
                    Utils.toastMessage(PayCodeActivity.this, getString(R.string.toast_place_pay_code));
                } else {
                    Intent intent = new Intent(PayCodeActivity.this, Service.class);
                    intent.setAction("ca:action_confirm_payment_order");
                    intent.putExtra("ca:args_password", payPwd);
                    intent.putExtra("ca:args_order_no", paymentOrder.Paymentno);
                    startService(intent);
                    // Notifications are cleared once the request is sent. The dialog stays open
                    // until the confirmation reply dismisses it.
                    JPushInterface.clearAllNotifications(PayCodeActivity.this);
                }
            }
        });
        mdPayment.show();
    }
}
