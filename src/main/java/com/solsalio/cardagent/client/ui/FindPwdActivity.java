/*
 * Hosts FindPasswordFragment for password recovery and passes on the login name from its own
 * intent. The result arrives as EventFindPwd over EventBus and is always toasted. On success it
 * opens LoginActivity with the returned value as the login name, asks the Service to sign out the
 * current session, and finishes. On failure the screen stays open so the user can try again.
 */
package com.solsalio.cardagent.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.Service;
import com.solsalio.cardagent.client.Utils;
import com.solsalio.cardagent.client.ui.fragment.FindPasswordFragment;

import de.greenrobot.event.EventBus;

public class FindPwdActivity extends BaseActivity {

    public static final String EXTRA_LOGIN_NAME = "ca:extra_login_name";

    public void onEventMainThread(Events.EventFindPwd event) {
        Utils.toastMessage(this, event.getMessage());
        if (event.isSuccess()) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra(EXTRA_LOGIN_NAME, "" + event.getValue());
            startActivity(login);
            //退出当前登录
            Intent out = new Intent(this, Service.class);
            out.setAction("ca:action_sign_out");
            startService(out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the fragment is added so the result can reach onEventMainThread.
        EventBus.getDefault().register(this);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new FindPasswordFragment();
        Bundle args = new Bundle();
        // Passed on under the same key that LoginActivity receives later.
        args.putString(EXTRA_LOGIN_NAME, getIntent().getStringExtra(EXTRA_LOGIN_NAME));
        fragment.setArguments(args);
        // After a recreation the system has restored the fragment already.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.container, fragment, "FindPasswordFragment").commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
