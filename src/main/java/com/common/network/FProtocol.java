package com.common.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side of requestHttpData: each request runs on a background thread and its answer comes
 * back on the main thread, to success for HTTP 200 and to mistake for anything else.
 */
public class FProtocol {
    private static final String TAG = "FProtocol";

    public enum HttpMethod {
        GET, POST
    }

    public static class NetDataProtocol {
        /**
         * Why a request failed: the server answered with another HTTP status, or no answer came.
         */
        public enum ResponseStatus {
            SUCCESS, STATUS_ERROR, NET_ERROR
        }

        /**
         * No reply is cached: every mode asks the server.
         */
        public enum DataMode {
            DATA_FROM_NET, DATA_UPDATE_CACHE
        }
    }

    /**
     * Receives the answer of one request on the main thread.
     */
    public interface Callback {
        void onSuccess(int requestCode, String data);

        void onFailure(int requestCode, NetDataProtocol.ResponseStatus status, String message);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * GET sends url as given (characters a URL may not hold are percent-encoded as UTF-8); POST
     * sends params as a form body, leaving out null values. May be called from any thread.
     */
    public static void request(final String url, final int requestCode, final HttpMethod method,
                               final IdentityHashMap<String, String> params, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(20000);
                    if (method == HttpMethod.POST) {
                        byte[] form = formBody(params).getBytes(StandardCharsets.UTF_8);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, method + " " + url + " : " + e);
                }
                final int status = code;
                final String data = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(requestCode, data);
                        } else if (status == -1) {
                            callback.onFailure(requestCode, NetDataProtocol.ResponseStatus.NET_ERROR, "网络连接失败，请稍后重试");
                        } else {
                            callback.onFailure(requestCode, NetDataProtocol.ResponseStatus.STATUS_ERROR, "服务器错误(" + status + ")");
                        }
                    }
                });
            }
        });
    }

    static String formBody(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Percent-encodes spaces, non-ASCII and other characters not allowed in a URL; "%", "&", "="
     * and the rest are kept, so an already encoded URL stays the same.
     */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
