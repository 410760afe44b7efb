/*
 * Serves merchant lookups. handleAction reads an Intent and fills request parameters, then calls
 * one of the request methods. Each method passes its parameters to the inherited method() with a
 * path and a Gson TypeToken, and handleAction posts the reply on the default EventBus in an event
 * type matching the action. When Application has a device location, it goes into a shared
 * parameter map sent by the nearby, search, detail and options requests; branch and gallery build
 * their own maps without it. nearby and gallery turn an HttpError into a reply with Code 444,
 * while the other requests return null, which is still posted.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.ShopApi;
import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.bean.Img;
import com.solsalio.cardagent.bean.Pager;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.TreeMap;

public class ShopService extends BaseService implements ShopApi {

    public static final String ACTION_SHOP_SEARCH = "ca:action_shop_search" ;
    public static final String ACTION_SHOP_DETAIL = "ca:action_shop_detail" ;
    public static final String ACTION_SHOP_BRANCH = "ca:action_shop_branch" ;
    public static final String ACTION_SHOP_SEARCH_OPTIONS = "ca:action_shop_search_options" ;

    /**
     * Intent extra keys for the search filters; district and category are read as ints and
     * order-by as a string.
     */
    public static final String ARGS_DISTRICT = "ca:args_district_id";
    public static final String ARGS_CATEGORY = "ca:args_category_id";
    public static final String ARGS_ORDER_BY = "ca:args_order_by";

    @Override
    public void handleAction(Intent intent) {

        String action = intent.getAction();
        TreeMap<String, String> params = new TreeMap<>();
        Application.MyLoc myLoc = Application.getMyLoc();
        // Without a stored location the location keys are left out rather than sent empty.
        if (null != myLoc) {
            params.put("longitude", ""+myLoc.Long);
            params.put("latitude", ""+myLoc.Lat);
            params.put("city", ""+myLoc.City);
        }
        // These defaults, page 1 and size 20, are used only by the branch request; other cases
        // read the same extras again with their own defaults.
        int page    = intent.getIntExtra("ca:args_page", 1);
        int size    = intent.getIntExtra("ca:args_size", 20);

        switch (action) {

            case "ca:action_shop_nearby" : {
                // Here size defaults to 10, not the 20 read above.
                params.put("size", "" + intent.getIntExtra("ca:args_size", 10));

                // Defaults to the nearby list. False runs a merchant search with the same location
                // and size parameters instead, and the flag travels in the event so the subscriber
                // knows which list it got.
                boolean isNearByList = intent.getBooleanExtra("ca:args_nearby_shop", true);

                RetVal<Pager<Shop>> pagerRet;
                if (isNearByList) {
                    pagerRet = nearby(params);
                } else {
                    pagerRet = search(params);
                }

                EventBus.getDefault().post(new Events.EventNearbyList(pagerRet, isNearByList));
            } break;

            case ACTION_SHOP_SEARCH : {
                // getStringExtra returns null when the keys or sort extra is absent; TreeMap
                // accepts the null value and it is passed on to method() as is.
                params.put("name", intent.getStringExtra("ca:args_keys"));
                params.put("page", ""+intent.getIntExtra("ca:args_page", 1));
                params.put("pageSize", ""+intent.getIntExtra("ca:args_size", 10));
                // Missing district or category extras are sent as "0".
                params.put("district", ""+intent.getIntExtra(ARGS_DISTRICT, 0));
                params.put("categoryid", ""+intent.getIntExtra(ARGS_CATEGORY, 0));
                params.put("sort", intent.getStringExtra(ARGS_ORDER_BY));

                RetVal<Pager<Shop>> searchRet = search(params);

                EventBus.getDefault().post(new Events.EventShopList(searchRet));
            } break;

            case ACTION_SHOP_DETAIL : {

                params.put("id", ""+intent.getLongExtra("ca:args_id", 0l));

                RetVal<Shop> ret = detail(params);

                EventBus.getDefault().post(new Events.EventShopDetail(action, ret));
            } break;

            case ACTION_SHOP_BRANCH: {

                // branch ignores the shared location map and sends only id, page and size.
                RetVal<Pager<Shop>> retVal = branch(intent.getLongExtra("ca:args_id", 0l), page, size );

                EventBus.getDefault().post(new Events.EventShopBranchList(retVal));
            } break;

            case ACTION_SHOP_SEARCH_OPTIONS: {

                // The options request carries only the location parameters, if any.
                RetVal<FilterOptions.Options> retVal = option(params);

                EventBus.getDefault().post(new Events.EventShopOptions(retVal));
            } break;

            case "ca:action_shop_gallery": {

                RetVal<List<Img>> retVal = gallery(intent.getLongExtra("ca:args_id", 0l));

                EventBus.getDefault().post(new Events.EventShopGallery(retVal));
            } break;
        }
    }

    @Override
    public RetVal<Shop> detail(TreeMap<String, String> params) {

        RetVal<Shop> retVal = null;

        try {
            retVal = method(Method.GET, "/merchant/info", params, new TypeToken<RetVal<Shop>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<Pager<Shop>> nearby(TreeMap<String, String> params) {

        RetVal<Pager<Shop>> retVal;

        try {
            retVal = method(Method.GET, "/merchant/nearby", params, new TypeToken<RetVal<Pager<Shop>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
            // Code 444 marks a failed request; concatenating with "" turns a null message into the
            // text "null", so Msg is never null here.
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = ""+httpError.getMessage();
            retVal.Val = null;
        }

        return retVal;
    }

    @Override
    public RetVal<List<Img>> gallery(long id) {

        RetVal<List<Img>> retVal;

        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("id", ""+id);

            retVal = method(Method.GET, "/merchant/gallery", params, new TypeToken<RetVal<List<Img>>>(){}.getType());
        } catch (HttpError httpError) {

            // Unlike nearby, Msg is assigned directly and may be null, and the stack trace is not
            // printed.
            retVal = new RetVal<>();
            retVal.Code = 444;
            retVal.Msg = httpError.getMessage();
            retVal.Val = null;
        }

        return retVal;
    }

    @Override
    public RetVal<Pager<Shop>> search(TreeMap<String, String> params) {

        RetVal<Pager<Shop>> retVal = null;

        try {
            retVal = method(Method.GET, "/merchant/search", params, new TypeToken<RetVal<Pager<Shop>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<Pager<Shop>> branch(long shopId, int page, int size) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("id", ""+shopId);
        // Page and size are sent as decimal strings, e.g. page 2 and size 20 become "2" and "20".
        params.put("page", ""+page);
        params.put("size", ""+size);

        RetVal<Pager<Shop>> retVal = null;

        try {
            retVal = method(Method.GET, "/merchant/branch", params, new TypeToken<RetVal<Pager<Shop>>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }

    @Override
    public RetVal<FilterOptions.Options> option(TreeMap<String, String> params) {

        RetVal<FilterOptions.Options> retVal = null;

        try {
            retVal = method(Method.GET, "/merchant/searchOption", params, new TypeToken<RetVal<FilterOptions.Options>>(){}.getType());
        } catch (HttpError httpError) {
            httpError.printStackTrace();
        }

        return retVal;
    }
}
