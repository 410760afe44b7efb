/*
 * Opens the pay-code screen. onCreate logs an analytics event and wires the left button to finish.
 * It then places a new PayCodeFragment in R.id.container, which supplies the screen's content.
 */
package com.solsalio.client.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.BaseActivity;
import com.solsalio.cardagent.client.ui.fragment.PayCodeFragment;
import com.solsalio.client.utils.ViewInjectUtils;

public class PayCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(value = R.id.toolbar_left_title)
    private View mTitlebar;
    @ViewInject(value = R.id.left_button)
    private ImageView mBtnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_code_act);
        // Must follow setContentView so the left button field is bound before initView sets its
        // listener.
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_qrcode");
        initView();
        // replace drops any fragment already in the container, and commit applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new PayCodeFragment()).commit();
    }

    private void initView() {
        mBtnLeft.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
        }
    }
}
