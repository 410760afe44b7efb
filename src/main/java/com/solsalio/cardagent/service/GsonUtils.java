package com.solsalio.cardagent.service;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON names are the field names as written.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
