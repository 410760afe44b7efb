package com.solsalio.cardagent.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.fragment.MyOrderFragment;

/**
 * 我的订单：MyOrderFragment 的宿主
 */
public class MyOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new MyOrderFragment();
        // The caller's extras become the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        // After a recreation the system has restored the fragment already.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.container, fragment, "MyOrderFragment").commit();
        }
    }
}
