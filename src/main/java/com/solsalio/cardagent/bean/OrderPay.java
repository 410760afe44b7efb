/*
 * Holds the payment order returned by a card charge, with the charge data kept as a string.
 * toBundle returns null, and toString joins the order number, state and charge.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;

public class OrderPay extends Bean<OrderPay> {
    public String orderno;
    public double payamount;
    public String orderstate;
    public String payUrl;
    public String charge;

    public String getCharge() {
        return charge;
    }

    @Override
    public Bundle toBundle() {
        return null;
    }

    @Override
    public String toString() {
        return orderno + " - " + orderstate + " : " + getCharge();
    }
}
