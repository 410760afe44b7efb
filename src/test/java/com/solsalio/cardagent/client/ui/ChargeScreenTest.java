/*
 * Tests ChargeActivity, opened in setUp for a logged-in user with card Merid 1 at a balance of
 * 150.50, and also tests the card list that leads to it. charge300() taps the 300 preset and
 * submits, then runs the services so the charge order is in the store. The outcome of a payment
 * follows the static WXPayEntryActivity.payResult. One test sets it to success to see the
 * balances, and tearDown sets it back to cancel so that value does not carry over to the tests
 * that read the cancel path.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * Charging a card: the preset amounts, the pay channel, the charge order on the server and the
 * payment's answer; and the card list that leads there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {

    /**
     * Each test gets a new charge screen from setUp.
     */
    private ChargeActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
        MyCardPackage card = new MyCardPackage();
        card.Merid = 1;
        card.Name = "味之源";
        card.Amount = 150.5;
        screen = Host.show(ChargeActivity.class, new Intent().putExtra("ca:bundle_bean", card.toBundle()));
    }

    @After
    public void tearDown() {
        // payResult is static, so without this reset a success set by one test would stay in place
        // for the tests after it.
        WXPayEntryActivity.payResult = "cancel";
    }

    /** Taps the 300 preset and submits. */
    private void charge300() {
        ViewGroup presets = (ViewGroup) screen.findViewById(R.id.llv_list_charge_amount);
        // There are four presets, and the one at index 1 reads 300.00.
        assertEquals(4, presets.getChildCount());
        assertEquals("300.00", ((TextView) presets.getChildAt(1)).getText().toString());
        presets.getChildAt(1).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
    }

    @Test
    public void anUnpaidChargeEndsWithTheCancelMessage() {
        charge300();
        Store.Order order = Host.server().store().orders(Host.PHONE).get(0);
        // The stored charge order has Type 20 and Status 10 before payment; its amount of 300 is
        // compared within 0.001 because it is a double.
        assertEquals(20, order.Type);
        assertEquals(10, order.Status);
        assertEquals(300, order.OrderAmount, 0.001);

        Host.pay(screen);
        Intent result = Host.nextScreen();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("您已取消支付", RetVal.fromBundle(result.getBundleExtra("ca:bundle_bean")).Msg);
    }

    @Test
    public void aPaidChargeShowsTheBalances() {
        // Success has to be set before the payment answer, which Host.pay reads when it answers.
        WXPayEntryActivity.payResult = "success";
        charge300();
        Host.pay(screen);
        ChargeResultActivity result = Host.show(ChargeResultActivity.class, Host.nextScreen());
        assertEquals("150.50", ((TextView) result.findViewById(R.id.tv_before_amount)).getText().toString());
        // 150.50 before plus the 300 charged gives 450.50 after, and the charge screen is
        // finishing.
        assertEquals("450.50", ((TextView) result.findViewById(R.id.tv_after_amount)).getText().toString());
        assertTrue(screen.isFinishing());

        result.findViewById(R.id.btn_back).performClick();
        Intent main = Host.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flag is masked out of the intent's flags, so the check passes whatever other flags
        // are set. FLAG_ACTIVITY_CLEAR_TOP drops the activities above MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void oneChannelAtATimeAndNoneShowsItsMessage() {
        CheckBox alipay = (CheckBox) screen.findViewById(R.id.cb_alipay);
        CheckBox wx = (CheckBox) screen.findViewById(R.id.cb_wxpay);
        ((ViewGroup) screen.findViewById(R.id.llv_list_charge_amount)).getChildAt(0).performClick();
        // An amount is chosen first and then WeChat Pay; checking it clears Alipay and enables
        // submit.
        wx.performClick();
        assertFalse(alipay.isChecked());
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
        // A second tap unchecks WeChat Pay, so no channel is left: a toast asks for one and submit
        // becomes disabled.
        wx.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void theCardChargeListShowsTheCardsAndOpensCharge() {
        MyCardChargeActivity list = Host.show(MyCardChargeActivity.class, new Intent());
        // The list header counts the user's two cards.
        assertEquals("您当前共有2张卡", ((TextView) list.findViewById(R.id.tv_num)).getText().toString());
        RecyclerView cards = (RecyclerView) list.findViewById(android.R.id.list);
        // The charge button on the second row opens the charge screen for card Merid 6.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_charge).performClick();
        Intent charge = Host.nextScreen();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(6, MyCardPackage.fromBundle(charge.getBundleExtra("ca:bundle_bean")).Merid);
    }
}
