/*
 * Drives the card purchase under Robolectric, from a product's detail screen through
 * PayOrderActivity to the server's order store and the screen that reports the payment. Each test
 * starts from the fresh, logged-in host set up in setUp, builds the order screen with order(),
 * clicks through it, and then runs the host's services so the queued work reaches the server
 * before the store is read. A click that starts an activity only records its intent:
 * Host.nextScreen() hands that intent back, and Host.show() builds the activity from it.
 * lastOrder() reads the store's orders for Host.PHONE, and the assertions treat that list as
 * newest first.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.bean.RetVal;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.fragment.PayWebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/**
 * Buying a card: from its detail to the order screen, the quantity and the channel, the order on
 * the server and the payment's answer (billing stand-in or web page).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    /** The order screen for a card, opened from the card's detail as the user does. */
    private static PayOrderActivity order(long id, double price) {
        // Face value and sale price both get the same price, so the amount shown is that price
        // times the quantity, as in 420 x 2 = 840.00 below; a price of 0 makes the free card used
        // in aFreeCardGoesStraightToTheResult.
        Product product = new Product();
        product.Id = id;
        product.Facevalue = price;
        product.Saleprice = price;
        product.Name = "卡";
        product.Cover = Host.server().baseUrl() + "img/card" + id + ".png";
        // The product goes in as a bundle under ca:bundle_bean, the same extra key the later
        // screens in these tests carry their beans under.
        ProductDetailActivity detail = Host.show(ProductDetailActivity.class, new Intent().putExtra("ca:bundle_bean", product.toBundle()));
        detail.findViewById(R.id.btn_submit).performClick();
        Intent next = Host.nextScreen();
        // Checks that the buy button leads to the order screen before that screen is built from
        // the same intent.
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        return Host.show(PayOrderActivity.class, next);
    }

    private static void submit(PayOrderActivity screen) {
        // The click only queues work; running the services afterwards makes the order exist in the
        // store before the caller looks at it.
        screen.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
    }

    private static Store.Order lastOrder() {
        // Index 0 is the order just made, because the store lists a user's orders newest first.
        return Host.server().store().orders(Host.PHONE).get(0);
    }

    @Test
    public void anUnpaidOrderEndsWithTheCancelMessage() {
        PayOrderActivity screen = order(2, 420);
        // One tap on add takes the quantity from 1 to 2, so 420 x 2 is shown with two decimals as
        // 840.00.
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("840.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
        submit(screen);
        // Right after submit and before any payment, the store holds the order at status 10 with
        // the quantity of 2.
        assertEquals(10, lastOrder().Status);
        assertEquals(2, lastOrder().Buynum);

        // Host.pay gives the screen a payment answer; without a paid answer, the next screen is
        // ResultActivity with the cancel message in its RetVal bundle.
        Host.pay(screen);
        Intent result = Host.nextScreen();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("您已取消支付", RetVal.fromBundle(result.getBundleExtra("ca:bundle_bean")).Msg);
    }

    @Test
    public void theWebPagePaysTheOrder() {
        PayOrderActivity screen = order(1, 90);
        // Choosing this channel makes submit open WebPayActivity with the payment URL in
        // ca:extra_url.
        screen.findViewById(R.id.cb_yeepay).performClick();
        submit(screen);
        Intent web = Host.nextScreen();
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());

        WebPayActivity page = Host.show(WebPayActivity.class, web);
        WebView view = (WebView) page.getSupportFragmentManager().findFragmentByTag("WebPayFragment").getView();
        assertEquals(web.getStringExtra("ca:extra_url"), shadowOf(view).getLastLoadedUrl());
        // A link to an outside address is not followed, so the last loaded URL stays the order's
        // payment URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/");
        assertEquals(web.getStringExtra("ca:extra_url"), shadowOf(view).getLastLoadedUrl());
        // A URL that extends the payment URL, here with &step=2 added, is loaded.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web.getStringExtra("ca:extra_url") + "&step=2");
        assertEquals(web.getStringExtra("ca:extra_url") + "&step=2", shadowOf(view).getLastLoadedUrl());
        // The store marks the order paid first. The page's JavaScript bridge, registered as
        // wjkCaI, then reports success, which opens PayOrderResultActivity, finishes the web page
        // and leaves the order at status 30.
        Host.server().store().paid(lastOrder().Orderno);
        ((PayWebFragment.WebAppInterface) shadowOf(view).getJavascriptInterface("wjkCaI")).showPayMessage(0, "支付成功");
        assertEquals(PayOrderResultActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertTrue(page.isFinishing());
        assertEquals(30, lastOrder().Status);
    }

    @Test
    public void aFreeCardGoesStraightToTheResult() {
        // With a price of 0, submit completes the order at status 30 and goes to the result screen
        // without any payment screen in between.
        submit(order(5, 0));
        assertEquals(30, lastOrder().Status);
        assertEquals(PayOrderResultActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void theQuantityStaysWithin1To99() {
        PayOrderActivity screen = order(1, 90);
        EditText num = (EditText) screen.findViewById(R.id.et_num);
        // The quantity starts at 1, the lower bound, so minus starts disabled.
        assertFalse(screen.findViewById(R.id.btn_minus).isEnabled());
        // 98 taps take the quantity from 1 to 99, the upper bound, where add disables; the amount
        // is 90 x 99 = 8910.00.
        for (int i = 0; i < 98; i++) {
            screen.findViewById(R.id.btn_add).performClick();
        }
        assertEquals("99", num.getText().toString());
        assertFalse(screen.findViewById(R.id.btn_add).isEnabled());
        assertEquals("8910.00", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void aClearedQuantityBuysTheCountShown() {
        PayOrderActivity screen = order(1, 90);
        screen.findViewById(R.id.btn_add).performClick();
        EditText num = (EditText) screen.findViewById(R.id.et_num);
        // Emptying the field does not reset the count: the order still buys the 2 set with the
        // button, and the field is filled with 2 again.
        num.setText("");
        submit(screen);
        assertEquals(2, lastOrder().Buynum);
        assertEquals("2", num.getText().toString());
    }

    @Test
    public void oneChannelAtATime() {
        PayOrderActivity screen = order(1, 90);
        CheckBox alipay = (CheckBox) screen.findViewById(R.id.cb_alipay);
        CheckBox wx = (CheckBox) screen.findViewById(R.id.cb_wxpay);
        CheckBox yeepay = (CheckBox) screen.findViewById(R.id.cb_yeepay);
        // Checking WeChat Pay unchecks the other two channels, and with a channel chosen, submit
        // is enabled.
        wx.performClick();
        assertTrue(wx.isChecked());
        assertFalse(alipay.isChecked() || yeepay.isChecked());
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void aDoubleSubmitMakesOneOrder() {
        PayOrderActivity screen = order(1, 90);
        // Two clicks before the services run still add only one order. Seven is one more than the
        // six orders that MyOrderScreenTest finds for Host.PHONE after the same fresh login.
        screen.findViewById(R.id.btn_submit).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
        assertEquals(7, Host.server().store().orders(Host.PHONE).size());
    }
}
