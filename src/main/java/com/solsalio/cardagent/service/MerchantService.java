/*
 * Fetches a shop record from the server by a code string and posts the outcome to EventBus
 * subscribers. handleAction takes the code from the intent, getMerchant performs the GET, and a
 * transport failure is folded into the same RetVal shape.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.MerchantApi;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 通过商户二维码取得商户信息（含收银员）。
 */
public class MerchantService extends BaseService implements MerchantApi {

    @Override
    public RetVal<Shop> getMerchant(String qrcode) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("code", qrcode);

        RetVal<Shop> retVal;

        try {
            retVal = method(Method.GET, "/merchant/infobycode", params, new TypeToken<RetVal<Shop>>(){}.getType());
        } catch (HttpError httpError) {
            // On HttpError no exception escapes: the caller gets a fresh RetVal whose Code is 444
            // and whose Msg is the error's message.
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = httpError.getMessage();
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        RetVal<Shop> retVal = getMerchant(intent.getStringExtra(ARGS_CODE));

        EventBus.getDefault().post(new Events.EventMerchantByCode(intent.getAction(), retVal));
    }
}
