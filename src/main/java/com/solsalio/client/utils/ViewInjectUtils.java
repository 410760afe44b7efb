package com.solsalio.client.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.common.viewinject.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with @ViewInject with the views of those ids.
 */
public class ViewInjectUtils {
    private static final String TAG = "ViewInjectUtils";

    /**
     * For an activity, after setContentView.
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * For any object whose views are under root (a fragment or a view holder). A field whose id is
     * not found stays null.
     */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    Log.e(TAG, c.getSimpleName() + "." + field.getName() + ": no view");
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, c.getSimpleName() + "." + field.getName() + ": " + e);
                }
            }
        }
    }
}
