/*
 * Fetches one page of free cards from /product/free and posts the result, possibly null, on the
 * EventBus as EventFreeCardList.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.CardApi;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 免费卡列表
 */
public class CardService extends BaseService implements CardApi {

    @Override
    public RetVal<Pager<Product>> free(int pageIndex, int pageSize) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", "" + pageIndex);
        params.put("size", "" + pageSize);

        RetVal<Pager<Product>> retVal = null;

        try {
            // On failure the stack trace is printed and null is returned, so subscribers must
            // allow a null result.
            retVal = method(Method.GET, "/product/free", params, new TypeToken<RetVal<Pager<Product>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        // The page defaults to 1 and the size to 10 when the intent does not carry them.
        RetVal<Pager<Product>> retVal = free(intent.getIntExtra("ca:args_page", 1), intent.getIntExtra("ca:args_size", 10));

        EventBus.getDefault().post(new Events.EventFreeCardList(retVal));
    }
}
