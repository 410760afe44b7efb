/*
 * Shows the shop-branch layout, running the base layout setup first and then setting its own
 * content view.
 */
package com.solsalio.cardagent.client.ui;

import com.solsalio.cardagent.client.BaseActivity;
import com.solsalio.cardagent.client.R;

/**
 * 他们在这些地方分店
 */

public class OtherBranchActivity extends BaseActivity {

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_shop_branch);
    }
}
