package com.solsalio.client.db;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.network.entities.CityEntity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cities served, their districts and the districts' streets, from the city data shipped with
 * the app (res/raw/city.json; ids as the server uses them). Each call answers a new list the caller
 * may change; null when the data cannot be read.
 */
public class CityDBManager {

    private static final String TAG = "CityDBManager";

    /**
     * The file's shape: the cities, districts by city id and streets by district id.
     */
    private static class CityData {
        List<CityEntity> cities;
        Map<String, List<CityEntity>> districts;
        Map<String, List<CityEntity>> streets;
    }

    private static CityData sData;

    private static synchronized CityData data(Context context) {
        if (sData == null) {
            try (Reader in = new InputStreamReader(context.getResources().openRawResource(R.raw.city), "UTF-8")) {
                sData = new Gson().fromJson(in, CityData.class);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
        return sData;
    }

    private static List<CityEntity> copy(List<CityEntity> list) {
        List<CityEntity> copy = new ArrayList<CityEntity>();
        if (list != null) {
            copy.addAll(list);
        }
        return copy;
    }

    public static List<CityEntity> getAvailableCity(Context context) {
        CityData data = data(context);
        return data == null ? null : copy(data.cities);
    }

    /**
     * The districts of the city with this id; empty for a city without districts.
     */
    public static List<CityEntity> getCurrentCityDistrict(Context context, String cityId) {
        CityData data = data(context);
        return data == null ? null : copy(data.districts.get(cityId));
    }

    /**
     * The streets of the district with this id; empty for a district without streets.
     */
    public static List<CityEntity> getCurrentCityStreet(Context context, String districtId) {
        CityData data = data(context);
        return data == null ? null : copy(data.streets.get(districtId));
    }
}
