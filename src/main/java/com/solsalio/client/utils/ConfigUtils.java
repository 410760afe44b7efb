package com.solsalio.client.utils;

import android.content.Context;

/**
 * Settings of the first-run guide, kept in shared preferences.
 */
public class ConfigUtils {
    private static final String PREFS = "client_config";

    public static void setLeadinContacts(Context context, boolean leadin) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("leadin_contacts", leadin).apply();
    }

    public static void setShowGuide(Context context, boolean show) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("show_guide", show).apply();
    }
}
