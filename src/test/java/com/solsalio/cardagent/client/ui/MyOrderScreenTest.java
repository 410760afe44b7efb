/*
 * Tests the order list screen, opened in setUp for a logged-in user; its RecyclerView is kept in
 * list. order() and row() read the adapter item and the laid-out row at a position. After setup
 * the store holds six orders for Host.PHONE, and the filter, delete and pay tests count from that
 * number. Filters, deletes and payments queue service work, so each test runs the services before
 * it reads the adapter or the store.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.adapter.MyOrderAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/**
 * The user's orders: the filters, deleting, paying an unpaid one and an order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderScreenTest {

    private RecyclerView list;

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
        list = (RecyclerView) Host.show(MyOrderActivity.class, new Intent()).findViewById(android.R.id.list);
    }

    private MyOrder order(int position) {
        // The cast to MyOrderAdapter gives access to getItem, which RecyclerView.Adapter lacks.
        return ((MyOrderAdapter) list.getAdapter()).getItem(position);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only rows on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFiltersReloadTheList() {
        assertEquals(6, list.getAdapter().getItemCount());
        ViewGroup root = (ViewGroup) list.getRootView();
        ((Spinner) root.findViewById(R.id.spinner_type)).setSelection(2);
        Host.runServices();
        assertEquals(2, list.getAdapter().getItemCount());
        ((Spinner) root.findViewById(R.id.spinner_status)).setSelection(2);
        Host.runServices();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("O2016121106", order(0).Orderno);
    }

    @Test
    public void aRebuiltViewListsEachFilterOnce() {
        MyOrderActivity screen = Host.show(MyOrderActivity.class, new Intent());
        Fragment orders = screen.getSupportFragmentManager().findFragmentByTag("MyOrderFragment");
        // Detaching and attaching the fragment rebuilds its view. Each spinner must still hold 3
        // entries, not a second set added to the first.
        screen.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        Host.runServices();
        assertEquals(3, ((Spinner) orders.getView().findViewById(R.id.spinner_type)).getCount());
        assertEquals(3, ((Spinner) orders.getView().findViewById(R.id.spinner_status)).getCount());
    }

    @Test
    public void deleteRemovesTheOrderOnTheServer() {
        // The order number is saved before the delete, because row 0 holds a different order
        // afterwards.
        String orderno = order(0).Orderno;
        row(0).findViewById(R.id.iv_del).performClick();
        Host.runServices();
        // Six orders less the deleted one leaves 5, and none in the store still has that number.
        assertEquals(5, list.getAdapter().getItemCount());
        for (Store.Order o : Host.server().store().orders(Host.PHONE)) {
            assertFalse(orderno.equals(o.Orderno));
        }
    }

    @Test
    public void payOpensTheOrderAndPaysItAsItIs() {
        // Row 0 is an unpaid order with a pay button, and it is passed to PayOrderActivity
        // unchanged.
        MyOrder unpaid = order(0);
        row(0).findViewById(R.id.btn_pay).performClick();
        Intent pay = Host.nextScreen();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.Orderno, MyOrder.fromBundle(pay.getBundleExtra("ca:bundle_bean")).Orderno);

        PayOrderActivity screen = Host.show(PayOrderActivity.class, pay);
        screen.findViewById(R.id.btn_submit).performClick();
        Host.runServices();
        // Paying an existing order creates no new one, so the store still holds six, and the next
        // screen is WXPayEntryActivity, named by string.
        assertEquals(6, Host.server().store().orders(Host.PHONE).size());
        assertEquals("com.solsalio.cardagent.client.wxapi.WXPayEntryActivity", Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void aRowOpensTheOrdersDetail() {
        // Row 1 opens a detail screen showing 丽人坊美容卡, a total of 520.00 and two shops.
        row(1).performClick();
        Intent detail = Host.nextScreen();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        MyOrderDetailActivity screen = Host.show(MyOrderDetailActivity.class, detail);
        assertEquals("丽人坊美容卡", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("520.00", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.llv_list_shop)).getChildCount());
    }

    @Test
    public void withoutAnOrderTheProductRowOpensNothing() {
        // With no order bundle, tapping the product row starts nothing.
        MyOrderDetailActivity screen = Host.show(MyOrderDetailActivity.class, new Intent());
        screen.findViewById(R.id.rl_product_detail).performClick();
        assertNull(Host.nextScreen());
    }
}
