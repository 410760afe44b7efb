package com.solsalio.cardagent.listener;

import android.view.View;

import com.solsalio.cardagent.bean.PaymentOrder;

/**
 * Button listener of the payment-confirm dialog that carries the payment order it confirms; the
 * order may be null.
 */
public abstract class MdPaymentOnClickListener implements View.OnClickListener {

    protected PaymentOrder paymentOrder;

    public MdPaymentOnClickListener(PaymentOrder paymentOrder) {
        this.paymentOrder = paymentOrder;
    }
}
