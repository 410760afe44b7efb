package com.solsalio.cardagent.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.Toast;

import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 界面工具方法
 */
public class Utils {

    public static void toastMessage(Context context, String msg) {
        // A fragment that is no longer attached passes a null context; nothing is shown then.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two decimals, e.g. 12 → "12.00".
     */
    public static String getPrice(double price) {
        return String.format(Locale.CHINA, "%.2f", price);
    }

    /**
     * Sets the view and every checkable view below it to the given state.
     */
    public static void setCtvCheck(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setCtvCheck(group.getChildAt(i), checked);
            }
        }
    }

    /**
     * Gives the view and every view below it the listener, so a handler can tell the clicked child
     * by its id. Adapter views refuse click listeners and are skipped with their children.
     */
    public static void setViewClickListener(View view, View.OnClickListener listener) {
        if (view instanceof AdapterView) {
            return;
        }
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewClickListener(group.getChildAt(i), listener);
            }
        }
    }

    /**
     * A dialog with the message and title given and one button that closes it.
     */
    public static void showResultDialog(Activity activity, String msg, String title) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.txt_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
