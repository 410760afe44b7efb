/*
 * Runs the app headlessly under Robolectric: main sets a default location fix and runs the single
 * test, exiting 0 only if it passes. The test finds the launcher activity through the package
 * manager and starts it. It then keeps starting whichever screen the current one asks for, running
 * started services and the main looper between checks, until a screen opens nothing new. The last
 * screen is then settled, its visible view tree is printed and it is saved as a PNG.
 */
package com.solsalio.cardagent.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the backend replacement, then the app from its launcher
 * activity as Android would, follows the screens it opens, prints the view tree of the screen it
 * reaches and saves a screenshot (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        // A location.fix given from outside is kept; this default applies only when none is set.
        if (System.getProperty("location.fix") == null) {
            System.setProperty("location.fix", "39.9150,116.4040,北京市,北京市东城区王府井大街138号");
        }
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("backend: " + Host.server().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching launcher entry; with none, get(0) throws and the test fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("start " + cls.getSimpleName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Each screen gets up to 20 rounds of one simulated second each to start another; if
            // none comes, intent stays null and the outer loop stops on this screen.
            for (int i = 0; i < 20 && intent == null; i++) {
                Host.runServices();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // A few more rounds let late service work and its events reach the final screen before it
        // is captured.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            Host.runServices();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View v, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String line = indent + v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry name throws here, and the view is then printed without
            // a name.
            try {
                line += " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
