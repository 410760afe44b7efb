package com.solsalio.client.utils;

public class CityUtils {

    /**
     * The city name without its "市" or "地区" ending: "北京市" gives "北京". Null gives "".
     */
    public static String getCityShortName(String city) {
        if (city == null) {
            return "";
        }
        city = city.trim();
        for (String suffix : new String[]{"市", "地区"}) {
            if (city.length() > suffix.length() && city.endsWith(suffix)) {
                return city.substring(0, city.length() - suffix.length());
            }
        }
        return city;
    }
}
