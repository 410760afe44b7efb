// Replacement for the AnyVersion update-check library (not served). check() fetches the version
// JSON from the server address setting ("api.base"; the given URL's path is kept, its host is not
// used), parses it with the app's VersionParser, hands the result to the callback and, when the
// version is newer than the installed one, shows it in a dialog.
package com.github.yoojia.anyversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class AnyVersion {

    private static AnyVersion instance;

    private final Context context;
    private final VersionParser parser;
    private String url;
    private Callback callback;

    private AnyVersion(Context context, VersionParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public static void init(Context context, VersionParser parser) {
        instance = new AnyVersion(context, parser);
    }

    public static AnyVersion getInstance() {
        return instance;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void check(final NotifyStyle style) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String base = System.getProperty("api.base", "https://api.example/");
                    URL target = URI.create(base).resolve(URI.create(url).getRawPath().substring(1)).toURL();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = target.openStream()) {
                        in.transferTo(out);
                    }
                    final Version version = parser.onParse(out.toString("UTF-8"));
                    if (version == null) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onVersion(version);
                            if (style == NotifyStyle.Dialog && version.code > installedCode()) {
                                new AlertDialog.Builder(context).setTitle(version.name)
                                        .setMessage(version.note).setPositiveButton(android.R.string.ok, null).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("AnyVersion", "check: " + e);
                }
            }
        }).start();
    }

    private int installedCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
