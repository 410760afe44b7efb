/*
 * Holds a shop and turns its raw fields into display text: a distance label, a first category and
 * a full cover URL. The distance comes from DistanceStr, from Distance in kilometres, or from a
 * great-circle calculation against the device location given by Application.getMyLoc. The id,
 * name, phone, cover, address and cashier travel through a Bundle under shop: keys.
 */
package com.solsalio.cardagent.bean;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solsalio.cardagent.client.Application;

import java.util.List;

public class Shop extends Bean<Shop> {
    public String Name;
    public String Cover;
    public String TotalSale;
    public String BusinessTime;
    public String Phone;
    public String Address;
    /**
     * City name; the map screen shows it with the address.
     */
    public String City;
    public double Latitude;
    public double Longitude;
    public int Cashier;
    public int ProductNum;

    public int BranchNum;
    public String DistanceStr;

    public Double Distance;
    public List<String> Category;

    public Promotion Promotion;
    public List<Product> Product;
    public List<Privilege> privileges;

    /**
     * Picks the label in this order: a non-empty DistanceStr as it is, then a positive Distance in
     * kilometres, then a computed distance when the location is known, and otherwise the unknown
     * text. Distance must be non-null here, since the comparison unboxes it.
     */
    public String getDistance() {
        String s;
        if (!TextUtils.isEmpty(DistanceStr)) {
            s = DistanceStr;
        } else {
            s = "未知";
            if (Distance <= 0) {
                Application.MyLoc my = Application.getMyLoc();
                if (my != null)
                {
                    // 角度换算为弧度
                    double radLat1 = (my.Lat * Math.PI / 180.0);
                    double radLat2 = (Latitude * Math.PI / 180.0);
                    double radLng1 = (my.Long * Math.PI / 180.0);
                    double radLng2 = (Longitude * Math.PI / 180.0);
                    double a = radLat1 - radLat2;
                    double b = radLng1 - radLng2;
                    // Haversine formula, giving the central angle in radians between the two
                    // points.
                    double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                            Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
                    distance = distance * 6378.137;// 赤道半径，单位千米;地球平均半径为6371km
                    // 换算为米
                    distance = distance * 1000;
                    // Math.round returns a long, so dividing by 10000 leaves whole meters; for
                    // example, 1234.56 m becomes 1234.
                    distance = Math.round(distance * 10000) / 10000;

                    // At 1000 m or more it shows whole kilometres, truncated: 1234 m gives 1KM,
                    // while 850 m gives 850M.
                    if (distance >= 1000) {
                        s = ((int) (distance / 1000)) + "KM";
                    } else {
                        s = ((int) distance) + "M";
                    }
                }
            } else {
                // Uses one decimal place, so 2.34 gives 2.3 within km; any value under 1 is shown
                // as within 1 km.
                s = String.format("%.1f公里内", Distance);
                if (Distance < 1) {
                    s = "1公里内";
                }
            }
        }
        return s;
    }

    public String getCategory() {
        // TODO 可以多类别
        return Category != null && Category.size() > 0 ? Category.get(0) : "";
    }

    /**
     * A null or empty Cover gives an empty string. A value starting with http: is used as it is,
     * and any other is prefixed with the fixed image host.
     */
    public String getCover() {
        String url = "";
        if (!TextUtils.isEmpty(Cover)) {
            if (Cover.startsWith("http:")) {
                url = Cover;
            } else {
                url = "http://img.cards.example" + Cover;
            }
        }
        Log.d("Cover: ", url);
        return url;
    }

    @Override
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putLong("shop:id", Id);
        data.putString("shop:name", Name);
        data.putString("shop:phone", Phone);
        data.putString("shop:cover", Cover);
        data.putString("shop:address", Address);
        data.putInt("shop:cashier", Cashier);
        return data;
    }

    public static Shop fromBundle(Bundle data) {
        Shop entity = new Shop();
        entity.Name = data.getString("shop:name");
        entity.Id = data.getLong("shop:id", 0);
        entity.Phone = data.getString("shop:phone");
        entity.Cover = data.getString("shop:cover");
        entity.Address = data.getString("shop:address");
        entity.Cashier = data.getInt("shop:cashier");
        return entity;
    }
}
