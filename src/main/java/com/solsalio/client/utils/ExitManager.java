package com.solsalio.client.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the screens of a payment and of a pay-password flow, so the last screen of a flow can
 * close them all.
 */
public class ExitManager {

    public static final ExitManager instance = new ExitManager();

    private final List<Activity> payActivities = new ArrayList<Activity>();
    private final List<Activity> payPwdActivities = new ArrayList<Activity>();

    private ExitManager() {
    }

    public synchronized void addPayActivity(Activity activity) {
        payActivities.add(activity);
    }

    public synchronized void closePayActivity() {
        finishAll(payActivities);
    }

    public synchronized void addPayPwdActivity(Activity activity) {
        payPwdActivities.add(activity);
    }

    public synchronized void closePayPwdActivity() {
        finishAll(payPwdActivities);
    }

    /**
     * Closes every screen remembered here.
     */
    public synchronized void exit() {
        finishAll(payActivities);
        finishAll(payPwdActivities);
    }

    private static void finishAll(List<Activity> activities) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
