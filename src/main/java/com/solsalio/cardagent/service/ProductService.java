/*
 * Turns product requests into HTTP calls and reports the results on the default EventBus.
 * handleAction receives an Intent whose action picks one of the five request methods. Each method
 * builds key-sorted query parameters and calls the inherited method() with a path and a Gson
 * TypeToken describing the expected reply; handleAction then posts that reply in an event. Only
 * buy turns an HttpError into a reply object. The other request methods return null on failure,
 * and that null is still posted.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.ProductApi;
import com.solsalio.cardagent.bean.BuyOrder;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class ProductService extends BaseService implements ProductApi {

    public static final String ACTION_SEARCH = "ca:action_search" ;
    public static final String ACTION_NEARBY = "ca:action_nearby" ;
    public static final String ACTION_BY_MERCHANT = "ca:action_by_merchant" ;
    public static final String ACTION_DETAIL = "ca:action_detail" ;
    public static final String ACTION_BUY = "ca:action_buy" ;
    // service args
    public static final String ARGS_BUY_ID = "ca:args_buy_id";
    public static final String ARGS_BUY_NUM = "ca:args_buy_num";
    public static final String ARGS_PAY_TYPE = "ca:args_pay_type";

    @Override
    public RetVal<Pager<Product>> search() {

        // Sent empty, so the request carries no filters or paging.
        TreeMap<String, String> params = new TreeMap<>();

        RetVal<Pager<Product>> retVal = null;

        try {
            retVal = method(Method.GET, "/product/card", params, new TypeToken<RetVal<Pager<Product>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<Pager<Product>> byMerchant(long merId) {

        TreeMap<String, String> params = new TreeMap<>();
        // The id is sent as its decimal string, e.g. merId 42 becomes "42".
        params.put("id", ""+merId);

        RetVal<Pager<Product>> retVal = null;

        try {
            retVal = method(Method.GET, "/product/merchant", params, new TypeToken<RetVal<Pager<Product>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<Product> detail(long id) {


        TreeMap<String, String> params = new TreeMap<>();
        params.put("id", ""+id);

        RetVal<Product> retVal = null;

        try {
            retVal = method(Method.GET, "/product/info", params, new TypeToken<RetVal<Product>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<Pager<Product>> nearbySales() {

        RetVal<Pager<Product>> retVal = null;

        try {
            // Passes null rather than an empty map for the parameters.
            retVal = method(Method.GET, "/nearby/sales", null, new TypeToken<RetVal<Pager<Product>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<BuyOrder> buy(long id, int num, int pay) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("pcid", ""+id);
        params.put("buy", ""+num);
        params.put("pay", ""+pay);
        // The cashier id is read from application-wide storage under "ca:shop_cashier_id", not
        // from the Intent or the caller.
        params.put("cashier", ""+Application.getInteger("ca:shop_cashier_id"));

        RetVal<BuyOrder> retVal;

        try {
            retVal = method(Method.POST, "/product/buy", params, new TypeToken<RetVal<BuyOrder>>(){}.getType());
        } catch (HttpError httpError) {

            // A failed POST yields a reply with Code 4444, the error message and no value, so the
            // buy event always carries a non-null RetVal.
            retVal = new RetVal<>();
            retVal.Code = 4444;
            retVal.Msg = httpError.getMessage();
            retVal.Val = null;
        }

        return retVal;
    }

    @Override
    public void handleAction(Intent intent) {

        // A null action makes this String switch throw NullPointerException; an action not listed
        // here does nothing and posts no event.
        switch (intent.getAction()) {
            case ACTION_SEARCH: {

                RetVal<Pager<Product>> retVal = search();

                EventBus.getDefault().post(new Events.EventProductList(retVal));
            } break;

            case ACTION_DETAIL: {

                // A missing extra defaults to 0, which is then sent as id "0".
                long id = intent.getLongExtra("ca:args_id", 0l);

                RetVal<Product> retVal = detail(id);

                // Unlike the list branches, this event is tagged with the action string.
                EventBus.getDefault().post(new Events.EventRet<Product>(intent.getAction(), retVal));
            } break;

            case ACTION_NEARBY: {

                RetVal<Pager<Product>> retVal = nearbySales();

                EventBus.getDefault().post(new Events.EventProductList(retVal));
            } break;

            case ACTION_BY_MERCHANT: {

                long id = intent.getLongExtra("ca:args_id", 0l);

                RetVal<Pager<Product>> retVal = byMerchant(id);

                EventBus.getDefault().post(new Events.EventProductList(retVal));
            } break;

            case ACTION_BUY: {

                // Missing extras default to 0 for the product id, quantity and pay type alike.
                long id = intent.getLongExtra(ARGS_BUY_ID, 0l);
                int buyNum = intent.getIntExtra(ARGS_BUY_NUM, 0);
                int payType = intent.getIntExtra(ARGS_PAY_TYPE, 0);

                RetVal<BuyOrder> retVal = buy(id, buyNum, payType);
                EventBus.getDefault().post(new Events.EventBuyRet(intent.getAction(), retVal));
            } break;
        }
    }
}
