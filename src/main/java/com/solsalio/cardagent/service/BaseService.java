/*
 * Shared HTTP client for the service classes. method builds a form-encoded query from the caller's
 * parameters plus the current user's token and uid, sends it as a GET query string or a POST body,
 * and parses the JSON reply with GsonUtils into the requested type. Every failure along the way
 * surfaces as HttpError, so subclasses handle a single exception type. handleAction is where a
 * subclass turns an intent into such a call.
 */
package com.solsalio.cardagent.service;

import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.solsalio.cardagent.bean.User;
import com.solsalio.cardagent.client.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 服务基类：请求服务器接口，登录后附带当前用户的 token 与 uid。
 */
public abstract class BaseService {

    private static final String TAG = BaseService.class.getSimpleName();

    public enum Method {GET, POST}

    public static class HttpError extends Exception {
        public HttpError(String message) {
            super(message);
        }
    }

    /**
     * The server address; the setting "api.base" points it elsewhere.
     */
    public static String baseUrl() {
        // Read on each call, so a changed system property takes effect on the next request.
        return System.getProperty("api.base", "https://api.example/");
    }

    public static User getCurUser() {
        return Application.mCache.get("ca:keys_cur_user", User.class);
    }

    public abstract void handleAction(Intent intent);

    /**
     * Parameters are sent in map order, null values left out; the reply is parsed as type.
     */
    protected <T> T method(Method m, String path, Map<String, String> params, Type type) throws HttpError {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        // Only values are encoded, not keys. For example, {page=1, size=10}
                        // becomes page=1&size=10.
                        query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                }
            }
            User user = Application.getCurUser();
            // Appended after the caller's parameters, and only when a user is logged in; a GET
            // then ends in page=1&size=10&token=...&uid=....
            if (user != null) {
                query.append(query.length() > 0 ? "&" : "").append("token=")
                        .append(URLEncoder.encode("" + user.Token, "UTF-8")).append("&uid=").append(user.Id);
            }
            // path must start with "/", which is dropped because the base address ends with one:
            // "/product/free" becomes the base address followed by product/free.
            String url = baseUrl() + path.substring(1);
            if (m == Method.GET && query.length() > 0) url += "?" + query;
            Log.d(TAG, m + " " + url);

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(m.name());
            if (m == Method.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            // Any status other than 200, including other 2xx codes, is treated as an error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpError("网络错误 " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            T ret = GsonUtils.fromJson(body.toString("UTF-8"), type);
            // A null parse result is reported as an error, so a returned value is never null.
            if (ret == null) throw new HttpError("网络错误");
            return ret;
        } catch (IOException | JsonParseException e) {
            throw new HttpError("网络错误 " + e.getMessage());
        }
    }
}
