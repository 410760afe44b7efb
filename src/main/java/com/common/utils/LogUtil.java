/*
 * Logs an error, using the tag "LogUtil" when the tag is empty and "null" when the message is
 * null.
 */
package com.common.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag == null || tag.length() == 0 ? "LogUtil" : tag, msg == null ? "null" : msg);
    }
}
