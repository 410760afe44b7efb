/*
 * Asks the server, by POST to /pay/order, for the payment data of an order and posts the result on
 * EventBus. handleAction unpacks five intent extras into pay, and an HttpError is turned into a
 * RetVal with Code 444 and the error's message.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.bean.OrderPay;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 订单支付：向服务器取得支付渠道的支付凭据（charge）或支付页面地址（payUrl）。
 */
public class PayService extends BaseService {

    public static final String ACTION_PAY_ORDER = "ca:action_pay_order";

    public RetVal<OrderPay> pay(String channel, String orderNo, int buyNum, long pcid, double amount) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("paychannel", channel);
        params.put("orderno", orderNo);
        params.put("buynum", "" + buyNum);
        params.put("pcid", "" + pcid);
        // The amount is sent as Double's text form, so 10 goes as "10.0" and 12.5 as "12.5".
        params.put("amount", "" + amount);

        RetVal<OrderPay> retVal;

        try {
            retVal = method(Method.POST, "/pay/order", params, new TypeToken<RetVal<OrderPay>>(){}.getType());
        } catch (HttpError httpError) {
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = httpError.getMessage();
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        // Missing extras fall back to buy count 1, pcid -1 and amount 0; the two string extras
        // come back null.
        RetVal<OrderPay> retVal = pay(intent.getStringExtra("ca:args_pay_channel"),
                intent.getStringExtra("ca:args_orderno"), intent.getIntExtra("ca:args_buy_num", 1),
                intent.getLongExtra("ca:args_pcid", -1l), intent.getDoubleExtra("ca:args_amount", 0));

        // The event carries the ACTION_PAY_ORDER constant, not the intent's own action.
        EventBus.getDefault().post(new Events.EventOrderPay(ACTION_PAY_ORDER, retVal));
    }
}
