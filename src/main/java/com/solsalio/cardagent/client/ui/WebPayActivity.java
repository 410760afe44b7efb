/*
 * Opens the payment web page by placing a PayWebFragment in R.id.container. The URL from EXTRA_URL
 * and the bean bundle are passed on as the fragment's arguments under "ca:args_url" and
 * "ca:bundle_bean".
 */
package com.solsalio.cardagent.client.ui;

import android.os.Bundle;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.fragment.PayWebFragment;

public class WebPayActivity extends BaseActivity {

    public static final String EXTRA_URL = "ca:extra_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayWebFragment fragment = new PayWebFragment();
        Bundle args = new Bundle();
        args.putString("ca:args_url", getIntent().getStringExtra(EXTRA_URL));
        args.putBundle("ca:bundle_bean", getIntent().getBundleExtra("ca:bundle_bean"));
        fragment.setArguments(args);
        // replace, not add, so a recreated activity ends up with a single fragment in the
        // container rather than the restored one plus a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "WebPayFragment").commit();
    }

}
