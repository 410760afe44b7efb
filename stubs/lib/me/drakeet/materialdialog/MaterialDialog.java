// Replacement for MaterialDialog (me.drakeet.materialdialog; its AAR needs its own R): a working
// dialog over android.app.AlertDialog with a title, a message, a content view and two buttons.
package me.drakeet.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class MaterialDialog {

    private final Context mContext;
    private AlertDialog mDialog;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private int mPositiveText;
    private int mNegativeText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public MaterialDialog setView(View view) {
        mView = view;
        return this;
    }

    public MaterialDialog setContentView(View view) {
        return setView(view);
    }

    /**
     * The listener decides whether the dialog closes: a click does not dismiss it by itself.
     */
    public MaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        mPositiveText = resId;
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        mNegativeText = resId;
        mNegativeListener = listener;
        return this;
    }

    /**
     * Builds the dialog from the current settings, so a dialog shown again shows what was set
     * since.
     */
    public void show() {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (mTitle != null) builder.setTitle(mTitle);
        if (mMessage != null) builder.setMessage(mMessage);
        if (mView != null) {
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            builder.setView(mView);
        }
        if (mPositiveListener != null) builder.setPositiveButton(mPositiveText, null);
        if (mNegativeListener != null) builder.setNegativeButton(mNegativeText, null);
        mDialog = builder.create();
        mDialog.show();
        if (mPositiveListener != null) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (mNegativeListener != null) {
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
