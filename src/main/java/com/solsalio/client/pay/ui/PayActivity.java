/*
 * Shows a card payment summary and takes a six-digit payment password to pay an order. onCreate
 * reads a ConsumesEntity parcel from the intent and the login token before initView fills the
 * views from that entity. The pay button opens a password dialog whose watcher posts orderno,
 * paypwd and token to URL_POST_ORDER_PAY. The response comes back through success or mistake,
 * which both close the progress dialog. A msgCode of 0 opens ResultActivity and ends this screen.
 * The payment path reads consumesEntity with no null check, so callers must supply the EXTRA_DATA
 * parcel.
 */
package com.solsalio.client.pay.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.ResultActivity;
import com.solsalio.client.base.ui.ToolBarActivity;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.ConsumesEntity;
import com.solsalio.client.network.entities.PayResultEntity;
import com.solsalio.client.network.parser.Parsers;
import com.solsalio.client.person.ui.FindPasswordActivity;
import com.solsalio.client.utils.ViewInjectUtils;
import com.solsalio.client.widget.PasswordInputView;

import java.util.IdentityHashMap;

public class PayActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Tags the payment request so success can pick its response out of the shared callback.
     */
    private static final int REQUEST_POST_ORDER_PAY_CODE = 1;

    /**
     * Intent key under which the caller puts the ConsumesEntity parcel.
     */
    public static final String EXTRA_DATA = "extra_data";
    @ViewInject(value = R.id.card_img_bg)
    private ImageView mCardImgBG;
    @ViewInject(value = R.id.card_img_cover)
    private ImageView mCardImgLogo;
    @ViewInject(value = R.id.card_txt_name)
    private TextView mCardName;
    @ViewInject(value = R.id.card_txt_balance)
    private TextView mCardBalance;
    @ViewInject(value = R.id.get_money_store)
    private TextView mStoreName;
    @ViewInject(value = R.id.pay_price)
    private TextView mPayPrice;
    @ViewInject(value = R.id.pay_price_alert)
    private TextView mPayPriceAlert;
    @ViewInject(value = R.id.btn_pay)
    private TextView mBtnPay;

    /**
     * Stays null when the intent has no EXTRA_DATA, and initView then leaves every card and price
     * view as laid out.
     */
    private ConsumesEntity consumesEntity;

    /**
     * Read once in onCreate and sent with each payment request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_act);
        // Binds the @ViewInject fields from the layout just set, so it has to follow
        // setContentView and come before initView uses those fields.
        ViewInjectUtils.inject(this);
        MobclickAgent.onEvent(this, "Android_act_consumeinfo");
        // Must run before initView, which reads consumesEntity.
        getIntentData();
        token = UserCenter.getToken(this);
        initView();
    }

    private void initView() {
        setCenterTitleAndLeftText(getResources().getString(R.string.pay_title));
        mBtnPay.setOnClickListener(this);
        if (consumesEntity != null) {
            // An image type not listed here leaves the card background as the layout defines it.
            switch (consumesEntity.getImgType()) {
                case BLUE:
                    mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_blue));
                    break;
                case RED:
                    mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_red));
                    break;
                case GREEN:
                    mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_green));
                    break;
                case ORANGE:
                    mCardImgBG.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_details_bg_orange));
                    break;
            }
            String url = consumesEntity.getImgPath();
            // indexOf below 1 means the path has no '?' or has one only at index 0; only then are
            // logo-sized crop parameters appended. With a width of 120 px and a height of 80 px
            // the suffix is "?height=80&width=120&mode=crop&anchor=topcenter". A path that already
            // has a query after index 0 is used unchanged.
            if (url.indexOf("?") < 1) {
                int width = getResources().getDimensionPixelSize(R.dimen.solsalio_client_card_logo_width);
                int height = getResources().getDimensionPixelSize(R.dimen.solsalio_client_card_logo_height);
                url += "?height=" + height + "&width=" + width + "&mode=crop&anchor=topcenter";
            }
            mCardImgLogo.setImageURI(Uri.parse(url));
            mCardName.setText(consumesEntity.getCardName());
            // The balance and the amount below are shown as the currency prefix string followed by
            // the entity's raw value, with no formatting.
            mCardBalance.setText(getResources().getString(R.string.solsalio_client_money_desc) + consumesEntity.getCardBalance());
            mStoreName.setText(String.format(getResources().getString(R.string.pay_get_money_store), consumesEntity.getMerName()));
            mPayPrice.setText(getResources().getString(R.string.solsalio_client_money_desc) + consumesEntity.getAmount());
            mPayPriceAlert.setText(String.format(getResources().getString(R.string.pay_price_alert), consumesEntity.getAmount()));
        }
    }

    public void getIntentData() {
        if (getIntent() != null) {
            consumesEntity = getIntent().getParcelableExtra(EXTRA_DATA);
        }
    }

    private void showPasswordDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.alert_input_password, null);
        final PasswordInputView inputView = (PasswordInputView) v.findViewById(R.id.input_password);
        TextView pwdForget = (TextView) v.findViewById(R.id.pay_input_pwd_forget);
        // Routes the forget-password link to this activity's onClick, which tells it apart from
        // the pay button by view id.
        pwdForget.setOnClickListener(this);
        final AlertDialog dialog = new AlertDialog.Builder(PayActivity.this).setView(v).create();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit queues a check 100 ms later on a Handler bound to the calling thread's
                // looper, so the check reads the live Editable as it stands then, not as it was at
                // the moment of the edit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first of these runs to see six digits sends the payment and
                        // dismisses the dialog; later ones see it closed and send nothing.
                        if (s != null && s.length() == 6 && dialog.isShowing()) {
                            // IdentityHashMap compares keys by reference; the three keys here are
                            // distinct literals, so all three entries are kept.
                            IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
                            params.put("orderno", consumesEntity.getOrderNo());
                            params.put("paypwd", s.toString());
                            params.put("token", token);
                            requestHttpData(Constants.Urls.URL_POST_ORDER_PAY, REQUEST_POST_ORDER_PAY_CODE, FProtocol.HttpMethod.POST, params);
                            dialog.dismiss();
                            // The progress dialog stays up until success or mistake closes it.
                            showProgressDialog();
                        }
                    }
                }, 100);

            }
        });
        dialog.show();
    }

    @Override
    public void success(int requestCode, String data) {
        super.success(requestCode, data);
        switch (requestCode) {
            case REQUEST_POST_ORDER_PAY_CODE:
                // Closed before parsing, so it goes away whatever the response holds.
                closeProgressDialog();
                if (data != null) {
                    PayResultEntity payResultEntity = Parsers.getPayResultCode(data);
                    // Only a parsed result with msgCode 0 counts as paid. A null body, a failed
                    // parse or any other code leaves the user on this screen, and this method does
                    // nothing more.
                    if (payResultEntity != null && payResultEntity.getMsgCode() == 0) {
                        Intent intent = new Intent(this, ResultActivity.class);
                        // The success message is the pay_consume_success string formatted with the
                        // order amount. It is wrapped in RetVal with code 0 and passed as a bundle
                        // under "ca:bundle_bean". finish then drops this screen from the back
                        // stack.
                        intent.putExtra("ca:bundle_bean", new RetVal(0, String.format(getString(R.string.pay_consume_success), consumesEntity.getAmount())).toBundle());
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String errorMessage) {
        super.mistake(requestCode, status, errorMessage);
        // The password dialog was already dismissed when the request was sent, so after a failure
        // the user must tap pay again to retry.
        closeProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Serves both the pay button and the password dialog's forget link.
        switch (v.getId()) {
            case R.id.btn_pay:
                showPasswordDialog();
                break;
            case R.id.pay_input_pwd_forget: {
                Intent intent = new Intent(this, FindPasswordActivity.class);
                // The stored user phone is passed under the "phone" key.
                intent.putExtra("phone", UserCenter.getUserPhone(this));
                startActivity(intent);
                break;
            }
        }
    }
}
