/*
 * Hosts the registration fragment and reacts on the EventBus to the results of the steps it
 * starts. Register, SMS and phone-verification results arrive through one EventRet handler that
 * checks each action in turn. A login result routes the user either back out or on to setting a
 * pay password. The bus is registered in onCreate and unregistered in onDestroy, so events only
 * reach a live activity.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.fragment.RegFragment;

import de.greenrobot.event.EventBus;

public class RegActivity extends BaseActivity {
    private static final String TAG = RegActivity.class.getSimpleName();

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_reg);
    }

    /**
     * Hold the phone number and verification code confirmed by the server, filled in by the SMS
     * and verification branches below.
     */
    String mPhone, mCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the system has restored the fragment already.
        if (savedInstanceState == null) {
            Fragment f = new RegFragment();
            // The "RegFragment" tag names the fragment that the restored-state case relies on.
            fm.beginTransaction().add(R.id.container, f, "RegFragment").commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //event of login
    public void onEventMainThread(final Events.EventLogin event) {
        if (event != null) {
            Utils.toastMessage(this, event.getMessage());
            if (event.isSuccess()) {
                // Users who already have a pay password just leave this screen; the others are
                // sent to set one while this activity stays in the back stack.
                if (event.getValue().IsSetPayPassword) {
                    finish();
                } else {
                    Intent intent = new Intent(this, SettingPayPasswordActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * One handler serves three actions, told apart by verifyAction. For SMS and verification, Code
     * 0 means success and Val carries the value kept in mPhone or mCode. Any other code shows Msg
     * as the error.
     */
    public void onEventMainThread(final Events.EventRet<?> event) {
        if (event != null) {
            if (event.verifyAction("ca:action_register")) {
                if (event.isSuccess()) {
                    // Registration success toasts a fixed message and closes the screen.
                    Utils.toastMessage(this, getString(R.string.toast_reg_successfull));
                    finish();
                } else {
                    // The concatenation yields a String even when getMessage returns null.
                    Utils.toastMessage(this, "" + event.getMessage());
                }
            }
            if (event.verifyAction("ca:action_send_sms")) {
                if (event.retVal.Code == 0) {
                    Log.d(TAG, "next step 2 verify code");
                    // Val is cast to String, so a success payload of any other type would throw
                    // here.
                    mPhone = (String) event.retVal.Val;
                    Utils.toastMessage(this, getString(R.string.toast_send_sms_phone, mPhone));
                } else {
                    Utils.toastMessage(this, event.retVal.Msg);
                }
            }
            if (event.verifyAction("ca:action_verify_phone")) {
                if (event.retVal.Code == 0) {
                    Log.d(TAG, "next step 3 input password");
                    mCode = (String) event.retVal.Val;
                } else {
                    Utils.toastMessage(this, event.retVal.Msg);
                }
            }
        }
    }
}
