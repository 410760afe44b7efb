package com.solsalio.client.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the folder's contents and the folder. False when something stayed; a missing folder
     * counts as deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteDir(child);
            }
        }
        return dir.delete() && ok;
    }

    /**
     * The folder of that name in the app's cache, on external storage when there is one.
     */
    public static File getDiskCacheFile(Context context, String name) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, name);
    }
}
