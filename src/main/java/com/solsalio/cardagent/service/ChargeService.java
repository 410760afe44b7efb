/*
 * Creates a charge order for a merchant's card with a POST to /charge/card. The outcome is posted
 * on the EventBus as EventCardCharge, tagged with the intent's action.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.ChargeApi;
import com.solsalio.cardagent.bean.OrderPay;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 卡充值：为商户的卡创建充值订单。
 */
public class ChargeService extends BaseService implements ChargeApi {

    @Override
    public RetVal<OrderPay> card(long merId, double amount, String channel) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("merid", "" + merId);
        params.put("amount", "" + amount);
        // A null channel is left out of the request, because method skips null values. The TreeMap
        // sends amount, merid and paychannel in that order.
        params.put("paychannel", channel);

        RetVal<OrderPay> retVal;

        try {
            retVal = method(Method.POST, "/charge/card", params, new TypeToken<RetVal<OrderPay>>(){}.getType());
        } catch (HttpError httpError) {
            // A failure becomes a RetVal with Code 444 and the error text, so card never returns
            // null.
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = httpError.getMessage();
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        RetVal<OrderPay> retVal = card(intent.getLongExtra(ARGS_MER_ID, 0l),
                intent.getDoubleExtra(ARGS_AMOUNT, 0), intent.getStringExtra(ARGS_PAY_CHANNEL));

        EventBus.getDefault().post(new Events.EventCardCharge(intent.getAction(), retVal));
    }
}
