package com.solsalio.client.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a text through the apps the user picks.
 */
public class CommonShareUtil {

    /**
     * Sends title, description and link as plain text; the image address is not sent.
     */
    public static void share(Context context, String desc, String title, String imgUrl, String url) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) text.append(title);
        if (!TextUtils.isEmpty(desc)) text.append(text.length() > 0 ? "\n" : "").append(desc);
        if (!TextUtils.isEmpty(url)) text.append(text.length() > 0 ? "\n" : "").append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
