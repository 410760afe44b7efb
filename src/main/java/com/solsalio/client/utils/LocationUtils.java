package com.solsalio.client.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solsalio.cardagent.client.Application;

import java.lang.ref.WeakReference;

/**
 * The other version's location is the cardagent one: Application's stored MyLoc (the chosen city
 * and the last fix) and its location client, so both versions share one city and one position.
 */
public class LocationUtils {

    /**
     * The client the forwarding listener is registered with, and the screen it forwards to, held
     * weakly so a closed screen is not kept.
     */
    private static LocationClient sClient;
    private static WeakReference<BDLocationListener> sListener;

    /**
     * The stored location, or the defaults (北京, no fix) before the first fix.
     */
    private static Application.MyLoc loc() {
        Application.MyLoc loc = Application.getMyLoc();
        return loc == null ? new Application.MyLoc() : loc;
    }

    public static String getLocationCity(Context context) {
        return loc().CityName;
    }

    public static String getLocationCityId(Context context) {
        return "" + loc().City;
    }

    /**
     * Empty before the first fix, so the server is sent no position.
     */
    public static String getLocationLatitude(Context context) {
        Application.MyLoc loc = Application.getMyLoc();
        return loc == null ? "" : "" + loc.Lat;
    }

    public static String getLocationLongitude(Context context) {
        Application.MyLoc loc = Application.getMyLoc();
        return loc == null ? "" : "" + loc.Long;
    }

    /**
     * Changes the chosen city's name the way the cardagent city picker does, through
     * Application.setMyLoc, which keeps nothing before the first fix.
     */
    public static void setLocationCity(Context context, String name) {
        Application.MyLoc loc = loc();
        loc.CityName = name;
        Application.setMyLoc(loc);
    }

    /**
     * As setLocationCity, for the city's id.
     */
    public static void setLocationCityID(Context context, String id) {
        Application.MyLoc loc = loc();
        loc.City = Integer.parseInt(id);
        Application.setMyLoc(loc);
    }

    /**
     * Asks the location client for a new fix, which Application stores. A context that is a
     * BDLocationListener hears of the fix too.
     */
    public static void startLocation(Context context) {
        if (context instanceof BDLocationListener) {
            sListener = new WeakReference<BDLocationListener>((BDLocationListener) context);
            if (sClient != Application.mLocationClient && Application.mLocationClient != null) {
                sClient = Application.mLocationClient;
                sClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        BDLocationListener listener = sListener.get();
                        if (listener != null) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }
        Application.stopLocation();
        Application.startLocation();
    }
}
