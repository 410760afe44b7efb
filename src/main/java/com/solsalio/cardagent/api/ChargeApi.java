/*
 * Declares the card charge call, which takes a merchant id, an amount and a pay channel and
 * returns a payment order, plus string keys for the action and its arguments.
 */
package com.solsalio.cardagent.api;

import com.solsalio.cardagent.bean.OrderPay;
import com.solsalio.cardagent.bean.RetVal;

public interface ChargeApi {
    String ACTION_CARD_CHARGE = "ca:action_card_charge";
    String ARGS_MER_ID = "ca:args_mer_id";
    String ARGS_AMOUNT = "ca:args_amount";
    String ARGS_PAY_CHANNEL = "ca:args_pay_channel";

    RetVal<OrderPay> card(long merId, double amount, String channel);
}
