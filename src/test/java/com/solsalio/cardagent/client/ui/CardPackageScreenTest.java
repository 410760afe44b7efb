/*
 * Checks the card package screen and a card's detail screen under Robolectric, each on a fresh
 * host that has a location set in setUp. Most tests log in first; the empty-package test instead
 * registers a new number through the send-SMS and register actions it passes to Host.send. Intents
 * started by clicks are read back with Host.nextScreen(), and activity results such as the
 * scanner's are fed in through the Robolectric shadow. The scan test also shows state shared
 * across screens: after the scan, the order submitted next is stored with cashier 1002.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.bean.Shop;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The card package (its cards, its buttons, scanning a shop's code) and a card's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPackageScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    private static String next() {
        // Gives the class name of the next started activity; it throws if nothing was started,
        // because the intent is then null.
        return Host.nextScreen().getComponent().getClassName();
    }

    @Test
    public void showsTheUsersCardsAndOpensOne() {
        Host.login();
        MyCardPackageActivity screen = Host.show(MyCardPackageActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) screen.findViewById(android.R.id.list);
        // The logged-in user has two cards, and the first row shows the amount 150.50; with cards
        // present, the empty view is gone.
        assertEquals(2, cards.getAdapter().getItemCount());
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("150.50", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());

        // Tapping a row opens the card's detail and passes the card as a bundle; Merid 1 marks the
        // first card.
        first.performClick();
        Intent detail = Host.nextScreen();
        assertEquals(CardPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, MyCardPackage.fromBundle(detail.getBundleExtra("ca:bundle_bean")).Merid);

        // Each of the three buttons opens its own screen. They are checked one at a time, so each
        // next() reads the intent from the click just before it.
        screen.findViewById(R.id.tv_pay_code).performClick();
        assertEquals(PayCodeActivity.class.getName(), next());
        screen.findViewById(R.id.tv_shop).performClick();
        assertEquals(ShopActivity.class.getName(), next());
        screen.findViewById(R.id.ll_add_card).performClick();
        assertEquals(FreeCardListActivity.class.getName(), next());
    }

    @Test
    public void aUserWithoutCardsSeesTheEmptyView() {
        String phone = "13900000001";
        // Registers a new number: the SMS action leaves a code in the store, and the register
        // intent sends that code back with the password.
        Host.send(new Intent("ca:action_send_sms").putExtra("ca:args_phone", phone));
        Host.send(new Intent("ca:action_register").putExtra("ca:args_phone", phone).putExtra("ca:args_password", "123456")
                .putExtra("ca:args_code", Host.server().store().smsCode(phone)));
        // This newly registered user has no cards, so the empty view is visible.
        MyCardPackageActivity screen = Host.show(MyCardPackageActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void scanningAShopsCodeOpensItAndItsCashierTakesTheNextBuy() {
        Host.login();
        MyCardPackageActivity screen = Host.show(MyCardPackageActivity.class, new Intent());
        screen.findViewById(R.id.tv_scan).performClick();
        Intent scan = Host.nextScreen();
        // The scan button starts the ZXing scanner by its public SCAN action; the scanner's reply
        // is handed back as a RESULT_OK carrying SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CA-M0002"));
        // The scanned code is resolved through a service, so the services must run before
        // ShopDetailActivity is started with shop 2.
        Host.runServices();
        Intent shop = Host.nextScreen();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, Shop.fromBundle(shop.getBundleExtra("ca:bundle_bean")).Id);

        // An order is built by hand and submitted the way the order list passes one; the store
        // records it under cashier 1002, which follows from the shop scanned above.
        MyOrder order = new MyOrder();
        order.Pcid = 1;
        order.Buynum = 1;
        order.SalePrice = 90;
        Host.show(PayOrderActivity.class, new Intent().putExtra("ca:bundle_bean", order.toBundle()))
                .findViewById(R.id.btn_submit).performClick();
        Host.runServices();
        assertEquals(1002, Host.server().store().orders(Host.PHONE).get(0).Cashier);
    }

    @Test
    public void aCardsDetailShowsItsRecordsAndOpensCharge() {
        Host.login();
        // The bundle's Amount of 100 is not what the screen shows: the balance reads 150.50, so it
        // does not come from this field.
        MyCardPackage card = new MyCardPackage();
        card.Merid = 1;
        card.Name = "味之源";
        card.Amount = 100;
        CardPackageDetailActivity screen = Host.show(CardPackageDetailActivity.class,
                new Intent().putExtra("ca:bundle_bean", card.toBundle()));
        assertEquals("味之源", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("150.50", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());
        View records = screen.findViewById(R.id.list_item_consume_record);
        // The detail lists two consume records and four shops, shows a non-empty usage text, and
        // makes the privilege section visible.
        assertEquals(2, ((ViewGroup) records.findViewById(android.R.id.list)).getChildCount());
        assertFalse(((TextView) screen.findViewById(R.id.tv_use_explain)).getText().toString().isEmpty());
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.llv_list_shop)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_privilege).getVisibility());

        // Charge passes the same card, Merid 1, on to ChargeActivity.
        screen.findViewById(R.id.btn_charge).performClick();
        Intent charge = Host.nextScreen();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(1, MyCardPackage.fromBundle(charge.getBundleExtra("ca:bundle_bean")).Merid);

        // A merchant lookup for the code CA-X is sent while this detail screen is up; the loop
        // below then fails if any toast shown for it belongs to this screen.
        Host.send(new Intent("ca:action_merchant_by_code").putExtra("ca:args_code", "CA-X"));
        // Screens left open by other tests may toast it; this one must not.
        for (Toast toast : shadowOf(screen.getApplication()).getShownToasts()) {
            // Reflection reads the toast's mContext field because Toast offers no getter for the
            // context it was made with.
            assertNotSame(screen, ReflectionHelpers.getField(toast, "mContext"));
        }
    }
}
