/*
 * Loads one order's details from the server and posts them, wrapped in RetVal, on EventBus under
 * the intent's action; an HTTP failure becomes a RetVal with Code 444 and the error's message.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.OrderApi;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 订单详情
 */
public class OrderService extends BaseService implements OrderApi {

    @Override
    public RetVal<OrderDetail> detail(long orderId) {

        TreeMap<String, String> params = new TreeMap<>();
        // The id goes as its decimal text, e.g. 42 becomes "42".
        params.put("id", "" + orderId);

        RetVal<OrderDetail> retVal;

        try {
            retVal = method(Method.GET, "/order/detail", params, new TypeToken<RetVal<OrderDetail>>(){}.getType());
        } catch (HttpError httpError) {
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = httpError.getMessage();
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        // A missing extra yields order id 0, which is still requested.
        RetVal<OrderDetail> retVal = detail(intent.getLongExtra("ca:args_id", 0l));

        EventBus.getDefault().post(new Events.EventOrderDetail(intent.getAction(), retVal));
    }
}
