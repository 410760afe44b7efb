/*
 * Looks up city information for a location. handleAction handles only "ca:action_city". It reads
 * coordinates from the intent bundle, takes the city name from Application.getMyLoc when one is
 * stored, and calls city, which sends a GET to /util/city. The RetVal is then posted on EventBus
 * tagged with the action.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.solsalio.cardagent.api.UtilApi;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

/**
 * 工具服务
 */
public class UtilService extends BaseService implements UtilApi {
    /**
     * Holds the same string as UserService.ARGS_LOCATION_BUNDLE.
     */
    public static final String ARGS_LOCATION_BUNDLE = "ca:args_location_bundle";


    @Override
    public void handleAction(Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case "ca:action_city":
                Bundle bundle = intent.getBundleExtra(ARGS_LOCATION_BUNDLE);

                // Bundle.getDouble returns 0.0 for a missing key.
                final double lat = bundle.getDouble("latitude");
                final double lon = bundle.getDouble("longitude");
                // The city name comes from the app's stored location, if any, while the coordinates
                // come from the intent bundle.
                Application.MyLoc loc = Application.getMyLoc();
                String city = loc == null ? null : loc.CityName;
                RetVal<CityInfo> ret = city(city, lon, lat);

                EventBus.getDefault().post(new Events.EventRet<CityInfo>(action, ret));
                break;

        }
    }

    @Override
    public RetVal<CityInfo> city(String city, final double lon, final double lat) {
        TreeMap<String, String> params = new TreeMap<>();
        // The city name may be null when no location is stored; a TreeMap accepts a null value.
        params.put("cityname", city);
        params.put("longitude", lon + "");
        params.put("latitude", lat + "");
        RetVal<CityInfo> ret = null;
        try {
            ret = method(Method.GET, "/util/city", params, new TypeToken<RetVal<CityInfo>>() {
            }.getType());
        } catch (HttpError e) {
            ret = new RetVal<>();
            ret.Code = 444;
            ret.Msg = e.getMessage();
            ret.Val = null;
        }
        return ret;
    }


}
