package com.solsalio.cardagent.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;

/**
 * Talks to a barcode scanner app through its public intents: SCAN to read a code (the result comes
 * back to the caller's onActivityResult, to be read with parseActivityResult) and ENCODE to show
 * a text as a code. Without a scanner app only a toast is shown.
 */
public class IntentIntegrator {

    /**
     * Request code of a scan; fits the 16 bits a support Fragment allows.
     */
    public static final int REQUEST_CODE = 0x0000c0de;

    private static final String TAG = IntentIntegrator.class.getSimpleName();
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String ACTION_ENCODE = "com.google.zxing.client.android.ENCODE";

    private final Activity activity;
    private final Fragment fragment;

    /**
     * The scan result comes back to this activity's onActivityResult.
     */
    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /**
     * The scan result comes back to this fragment's onActivityResult.
     */
    public IntentIntegrator(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public void initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (ActivityNotFoundException e) {
            noScanner(e);
        }
    }

    public void shareText(CharSequence text) {
        shareText(text, "TEXT_TYPE");
    }

    /**
     * @param type the kind of content, e.g. "TEXT_TYPE" or "SMS_TYPE"
     */
    public void shareText(CharSequence text, CharSequence type) {
        Intent intent = new Intent(ACTION_ENCODE);
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            noScanner(e);
        }
    }

    /**
     * Null when the result is not a scan's; otherwise a result whose contents are null when
     * nothing was read (cancelled).
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }

    private void noScanner(ActivityNotFoundException e) {
        Log.w(TAG, "" + e.getMessage());
        if (activity != null) {
            Utils.toastMessage(activity, activity.getString(R.string.toast_no_scanner));
        }
    }
}
