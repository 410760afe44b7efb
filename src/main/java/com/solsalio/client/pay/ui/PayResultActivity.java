/*
 * Shows the outcome of a card purchase or a recharge, using the name, channel and amount extras
 * and today's date. The extra_type value picks the labels and the analytics event. If the person's
 * auth status reads 0, a dialog offers to open PersonAuthenticationActivity. onCreate registers
 * the screen with ExitManager. Both the close button and back hand closing to
 * ExitManager.closePayActivity instead of finishing here.
 */
package com.solsalio.client.pay.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.client.R;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.person.ui.PersonActivity;
import com.solsalio.client.person.ui.PersonAuthenticationActivity;
import com.solsalio.client.utils.ExitManager;
import com.solsalio.client.utils.ViewInjectUtils;

import java.util.Calendar;

public class PayResultActivity extends ToolBarActivity implements View.OnClickListener{

    @ViewInject(R.id.person_pay_result_channel_label)
    private TextView personPayResultChannelLabel;
    @ViewInject(R.id.person_pay_result_amount_label)
    private TextView personPayResultAmountLabel;
    @ViewInject(R.id.person_pay_result_date_label)
    private TextView personPayResultDateLabel;
    @ViewInject(R.id.person_pay_result_name_label)
    private TextView personPayResultNameLabel;
    @ViewInject(R.id.person_pay_result_date)
    private TextView personPayResultDate;
    @ViewInject(R.id.person_pay_result_close)
    private Button personPayResultClose;
    @ViewInject(R.id.person_pay_result_amount)
    private TextView personPayResultAmount;
    @ViewInject(R.id.person_pay_result_channel)
    private TextView personPayResultChannel;
    @ViewInject(R.id.person_pay_result_name)
    private TextView personPayResultName;
    @ViewInject(R.id.person_pay_result_title)
    private TextView personPayResultTitle;
    /**
     * Taken from extra_type with a default of 1; only the value 2 switches to the buy-card
     * wording.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so ExitManager.closePayActivity can act on this screen
        // later.
        ExitManager.instance.addPayActivity(this);
        setContentView(R.layout.person_act_pay_result);
        ViewInjectUtils.inject(this);
        type = getIntent().getIntExtra("extra_type",1);
        initView();
        loadData();
    }

    private void initView() {
        // Hiding the toolbar's left button leaves the close button and back as the only exits, and
        // both go through ExitManager.
        mBtnTitleLeft.setVisibility(View.INVISIBLE);
        toolbarTitleCenter.setVisibility(View.VISIBLE);
        toolbarTitleCenter.setText("交易结果");
        // Any value other than 2, including the default of 1, keeps the layout's labels and logs
        // the recharge event.
        if (type == 2) {
            MobclickAgent.onEvent(this, "Android_act_buycardresult");
            personPayResultTitle.setText(getResources().getString(R.string.pay_buy_card_result_title));
            personPayResultChannelLabel.setText(getResources().getString(R.string.pay_buy_card_result_channel));
            personPayResultDateLabel.setText(getResources().getString(R.string.pay_buy_card_result_date));
            personPayResultAmountLabel.setText(getResources().getString(R.string.pay_buy_card_result_amount));
        } else {
            MobclickAgent.onEvent(this, "Android_act_prechargeresult");
        }
    }

    private void loadData() {
        // Missing extras come back null and are set as empty text.
        String name = getIntent().getStringExtra("name");
        String channel = getIntent().getStringExtra("channel");
        String amount = getIntent().getStringExtra("amount");
        personPayResultName.setText(name);
        personPayResultChannel.setText(channel);
        Calendar calendar = Calendar.getInstance();
        // The shown date is the device's current date, not a value passed in. Calendar.MONTH is
        // zero-based, so a month value of 2 shows as 3. Month and day are not zero-padded.
        personPayResultDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"+calendar.get(Calendar.DAY_OF_MONTH));
        personPayResultAmount.setText(amount);
        personPayResultClose.setOnClickListener(this);
        // The prompt appears only when the status equals 0; any other value skips it.
        if(PersonActivity.getAuthStatus(this,getContentResolver()) == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("为了您的账户安全，建议您设置实名认证信息。");
            // A null listener means cancel only dismisses the dialog.
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(PayResultActivity.this, PersonAuthenticationActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, so any click here closes through ExitManager.
        ExitManager.instance.closePayActivity();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity by the default route;
        // ExitManager handles it instead.
        ExitManager.instance.closePayActivity();
    }
}
