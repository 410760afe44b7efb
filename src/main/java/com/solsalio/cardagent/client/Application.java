/*
 * Sets up process-wide services at start-up and exposes them through static members: a JPush
 * client, telephony, a SnappyDB-backed cache, a WeChat API handle, a periodic location client and
 * an update checker. Each location fix is merged into the cached MyLoc under "MY_LOC", forwarded
 * to Service for a logged-in user and posted on EventBus. setMyLoc changes only the chosen city in
 * that same entry, so the GPS city and the chosen city can be compared later. The static helpers
 * read mCache and mContext, which stay null until onCreate runs, and fall back to false, 0 or null
 * until then.
 */
package com.solsalio.cardagent.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.yoojia.anyversion.AnyVersion;
import com.github.yoojia.anyversion.Version;
import com.github.yoojia.anyversion.VersionParser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.cache.ICache;
import com.solsalio.cardagent.cache.SnappyDBCache;
import com.solsalio.cardagent.service.BaseService;
import com.solsalio.cardagent.service.GsonUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Application extends android.app.Application {

    public static final String WX_APP_ID = "";

    public static LocationClient mLocationClient;

    public static TelephonyManager tm;

    /**
     * Set in onCreate; null before then, which each static helper guards against.
     */
    public static ICache mCache;

    public static Context mContext;


    private static IWXAPI wxApi;

    /**
     * True once a location entry exists in the cache, that is after the first fix has been stored.
     */
    public static boolean isNotInitial() {
        return getMyLoc() != null;
    }

    public static boolean isLogin() {
        return getCurUser() != null;
    }

    /**
     * With the guards, start runs only when the client is not running and stop only when it is, so
     * repeated calls do nothing.
     */
    public static void startLocation() {

        if (mLocationClient != null && !mLocationClient.isStarted())
            mLocationClient.start();

    }

    public static void stopLocation() {

        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.stop();

    }

    /**
     * A key never stored comes back as null, and unboxing it into flag throws; the catch keeps the
     * default false, so an absent key and false read the same.
     */
    public static boolean getBoolean(String key) {

        if (mCache == null) {
            return false;
        }
        boolean flag = false;
        try {
            flag = mCache.get(key, Boolean.class);
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
        return flag;
    }

    public static void setBoolean(String key, Boolean value) {

        try {
            if (mCache != null) {
                mCache.put(key, value);
            }
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
    }

    public static void setInteger(String key, Integer value) {

        try {
            if (mCache != null) {
                mCache.put(key, value);
            }
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
    }

    /**
     * As with getBoolean, a missing key or a missing cache gives 0.
     */
    public static int getInteger(String key) {

        if (mCache == null) {
            return 0;
        }
        int v = 0;
        try {
            v = mCache.get(key, Integer.class);
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
        return v;
    }

    /**
     * Serializable so it can be stored in the cache; City and CityName hold the city the user
     * chose, while GpsCityName, Lat, Long and Address come from the latest fix.
     */
    public static class MyLoc implements Serializable {
        public int City = 1;
        public String CityName = "北京";
        public String GpsCityName = "";
        public double Lat;
        public double Long;
        public String Address = "";

        public boolean isCurrenLocation() {
            // Matches by substring both ways, so "北京市" matches "北京". An empty GpsCityName, as
            // before any fix, or none, from a fix without a city, always matches.
            return GpsCityName == null || GpsCityName.contains(CityName) || CityName.contains(GpsCityName);
        }
    }

    /**
     * 设备编号，当前固定返回 "0"
     */
    public static String getIMEI() {
        if (tm != null) {
            tm.getDeviceId();
        }
        return "0";
    }


    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        mContext = getApplicationContext();

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The cache must exist before the location listener is registered, since each fix reads
        // and writes it.
        mCache = new SnappyDBCache(mContext);

        wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类

        mLocationClient.registerLocationListener(new BDLocationListener() {

            // Merges the fix into the cached MyLoc, or a new default one, keeping the chosen City
            // and CityName and overwriting only the GPS fields, then writes it back and returns
            // the raw fix values as a bundle.
            public Bundle getBundle(BDLocation bdLocation) {


                Bundle bundle = new Bundle();
                MyLoc loc = getMyLoc();
                if (loc == null) loc = new MyLoc();
                loc.Lat = bdLocation.getLatitude();
                loc.Long = bdLocation.getLongitude();
                loc.GpsCityName = bdLocation.getCity();
                loc.Address = bdLocation.getAddrStr();
                mCache.put("MY_LOC", loc);
                bundle.putDouble("latitude", bdLocation.getLatitude());
                bundle.putDouble("longitude", bdLocation.getLongitude());
                bundle.putString("city", bdLocation.getCity());
                bundle.putString("address", bdLocation.getAddrStr());
                bundle.putString("cityCode", bdLocation.getCityCode());

                Log.d("location", GsonUtils.toJson(bdLocation));

                return bundle;

            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                Bundle bundle = getBundle(bdLocation);
                User user = getCurUser();

                // The location is forwarded to Service only for a logged-in user; the EventBus
                // event below is posted either way.
                if (user != null) {
                    Intent it = new Intent(getApplicationContext(), Service.class);
                    it.setAction("ca:action_my_location");
                    it.putExtra("ca:args_location_bundle", bundle);
                    startService(it);
                }

                EventBus.getDefault().post(new Events.EventLocation(bdLocation));
            }


        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(300000);//设置发起定位请求的间隔时间为5分钟
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息

        mLocationClient.setLocOption(option);

        initAnyVersion();
    }

    private void initAnyVersion() {
        // The parser expects a JSON object with name, changelog, installUrl and an integer
        // version; if a field is missing or the JSON is invalid it prints the stack trace and
        // returns null.
        AnyVersion.init(this, new VersionParser() {
            @Override
            public Version onParse(String response) {
                Log.d("AnyVersion", "onParse(): " + response);
                JSONTokener jsonTokener = new JSONTokener(response);
                Version version = null;
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    version = new Version(jsonObject.getString("name"), jsonObject.getString("changelog"),
                            jsonObject.getString("installUrl"),
                            jsonObject.getInt("version"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return version;
            }
        });
    }

    /**
     * Returns the entry stored under MY_LOC, or null when there is no cache, no entry or the read
     * fails.
     */
    public static MyLoc  getMyLoc() {
        MyLoc myLoc = null;
        try {
            myLoc = (mCache == null ? null : mCache.get("MY_LOC", MyLoc.class));
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
        return myLoc;
    }

    /**
     * Does nothing unless a MY_LOC entry already exists, so a city can be chosen only after the
     * first fix. Only City and CityName are copied from loc; the GPS fields of the stored entry
     * are kept.
     */
    public static void setMyLoc(MyLoc loc) {
        try {
            if (mCache != null) {
                MyLoc myLoc = mCache.get("MY_LOC", MyLoc.class);
                if (myLoc != null) {
                    myLoc.City = loc.City;
                    myLoc.CityName = loc.CityName;
                    mCache.put("MY_LOC", myLoc);
                    //发送切换城市通知
                    EventBus.getDefault().post(new Events.ChangeCityEvent(loc));

                    //发送切换城市通知service
                    Intent intent = new Intent(mContext, Service.class);
                    // The service is told whether the newly chosen city matches the GPS city; for
                    // example choosing 上海 while the fix reported 北京市 sends false, since neither
                    // name contains the other.
                    intent.setAction("ca:action_shop_nearby");

                    boolean tip = myLoc.isCurrenLocation();

                    intent.putExtra("ca:args_nearby_shop", tip);

                    mContext.startService(intent);
                }
            }
        } catch (Exception e) {
            // A null loc throws on loc.City and lands here, as does any cache error.
            Log.e("Application", e.getMessage() + "");
        }
    }

    /**
     * Wraps BaseService.getCurUser so that any exception reads as no user.
     */
    public static User getCurUser() {

        User user = null;
        try {
            user = BaseService.getCurUser();
        } catch (Exception e) {
            Log.e("Application", e.getMessage() + "");
        }
        return user;

    }

    /**
     * Recreates the handle if it is null and returns it only when isWXAppInstalled reports true;
     * otherwise callers get null.
     */
    public static IWXAPI getWxApi() {
        IWXAPI api = null;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        }

        if (wxApi != null && wxApi.isWXAppInstalled()) {
            api = wxApi;
        }

        return api;
    }
}
