/*
 * Drives product, order and utility actions through the client service with Host.send. Each
 * outcome is read from the events caught by a recorder, which opens in setUp and closes in
 * tearDown. Each test reads the latest event of the type it expects. pay() is shared by the buying
 * and charging tests: it pays an order number over a channel and returns the OrderPay. It fails
 * the test unless the event answers that action and reports success.
 */
package com.solsalio.cardagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.solsalio.cardagent.api.OrderApi;
import com.solsalio.cardagent.api.UtilApi;
import com.solsalio.cardagent.bean.BuyOrder;
import com.solsalio.cardagent.bean.OrderPay;
import com.solsalio.cardagent.bean.Product;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Products, buying, charging, paying, order detail and the city list, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductServiceTest {

    private Host.Recorder events;

    @Before
    public void setUp() {
        Host.fresh();
        events = new Host.Recorder();
    }

    @After
    public void tearDown() {
        events.close();
    }

    private OrderPay pay(String channel, String orderNo) {
        Host.send(new Intent("ca:action_pay_order").putExtra("ca:args_pay_channel", channel)
                .putExtra("ca:args_orderno", orderNo).putExtra("ca:args_buy_num", 1).putExtra("ca:args_pcid", -1L));
        Events.EventOrderPay paid = events.last(Events.EventOrderPay.class);
        // The event must match the pay action and report success; on failure its message is shown.
        assertTrue(paid.getMessage(), paid.verifyAction("ca:action_pay_order") && paid.isSuccess());
        return paid.getValue();
    }

    @Test
    public void productsOfAllOfAShopAndOneProduct() {
        Host.send(new Intent("ca:action_search"));
        // A search with no terms returns seven products.
        assertEquals(7, events.last(Events.EventProductList.class).getResult().size());

        Host.send(new Intent("ca:action_by_merchant").putExtra("ca:args_id", 2L));
        // Every product of merchant 2 carries the brand's name.
        for (Product p : events.last(Events.EventProductList.class).getResult()) assertTrue(p.Name.startsWith("味之源"));

        Host.send(new Intent("ca:action_detail").putExtra("ca:args_id", 1L));
        Product product = (Product) events.last(Events.EventRet.class).getValue();
        // Product 1 sells at 90, the price the buying test below doubles.
        assertEquals(90, product.Saleprice, 0.001);
        // The reported store count must match the number of stores listed.
        assertEquals(product.SupportStoreNum, product.SupportStore.size());

        Host.send(new Intent("ca:action_free_card"));
        // Every free card has a sale price of 0.
        for (Product p : events.last(Events.EventFreeCardList.class).getResult()) assertEquals(0, p.Saleprice, 0.001);
    }

    @Test
    public void nearbySalesListTheCardsOfTheNearestShopsFirst() {
        Host.send(new Intent("ca:action_nearby"));
        // Without a location, the nearby list still holds seven products.
        assertEquals(7, events.last(Events.EventProductList.class).getResult().size());
        Host.login();
        Bundle location = new Bundle();
        location.putDouble("latitude", 31.235);
        location.putDouble("longitude", 121.485);
        // The location is sent as a bundle of latitude and longitude. After it, product 7 comes
        // first.
        Host.send(new Intent("ca:action_my_location").putExtra("ca:args_location_bundle", location));
        Host.send(new Intent("ca:action_nearby"));
        assertEquals(7L, (long) events.last(Events.EventProductList.class).getResult().iterator().next().Id);
    }

    @Test
    public void buyingMakesAnUnpaidOrderThatPaysByChargeOrWebPage() {
        Host.login();
        Host.send(new Intent("ca:action_buy").putExtra("ca:args_buy_id", 1L).putExtra("ca:args_buy_num", 2));
        BuyOrder order = events.last(Events.EventBuyRet.class).getValue();
        // Two of product 1 at 90 each give a payamount of 180, with status 10 for an order not yet
        // paid.
        assertEquals(10, order.status);
        assertEquals(180, order.payamount, 0.001);

        OrderPay byCharge = pay("alipay", order.orderno);
        // A charge channel returns a payload naming the order. A web-page channel returns an empty
        // charge and a pay URL naming the order instead.
        assertTrue(byCharge.charge.contains(order.orderno));
        OrderPay byPage = pay("yeepay_wap", order.orderno);
        assertTrue(byPage.charge.isEmpty() && byPage.payUrl.contains(order.orderno));

        Host.send(new Intent("ca:action_buy").putExtra("ca:args_buy_id", 5L).putExtra("ca:args_buy_num", 1));
        // Product 5 bought once gives status 30 rather than 10.
        assertEquals(30, events.last(Events.EventBuyRet.class).getValue().status);

        Host.send(new Intent("ca:action_buy").putExtra("ca:args_buy_id", 1L).putExtra("ca:args_buy_num", 100));
        // A quantity of 100 is refused.
        assertFalse(events.last(Events.EventBuyRet.class).isSuccess());
    }

    @Test
    public void chargingACardMakesARechargeOrderToPay() {
        Host.login();
        Host.send(new Intent("ca:action_card_charge").putExtra("ca:args_mer_id", 1L).putExtra("ca:args_amount", 50.0)
                .putExtra("ca:args_pay_channel", "wx"));
        OrderPay charge = events.last(Events.EventCardCharge.class).getValue();
        assertEquals(50, charge.payamount, 0.001);
        // The 50.0 charge appears in the channel payload as 5000, which is 50 times 100.
        assertTrue(pay("wx", charge.orderno).charge.contains("\"amount\":5000"));

        // A zero amount, sent with no channel, fails.
        Host.send(new Intent("ca:action_card_charge").putExtra("ca:args_mer_id", 1L).putExtra("ca:args_amount", 0.0));
        assertFalse(events.last(Events.EventCardCharge.class).isSuccess());
    }

    @Test
    public void orderDetailListsTheOrderAndItsStores() {
        Host.login();
        Host.send(new Intent("ca:action_order_detail").putExtra("ca:args_id", 2L));
        OrderApi.OrderDetail detail = events.last(Events.EventOrderDetail.class).getValue();
        assertEquals("O2016120102", detail.Info.Orderno);
        // The order's store count matches the stores listed with it.
        assertEquals(detail.SupportStore.size(), detail.getSupportStoreNum());
    }

    @Test
    public void cityListHasTheCurrentHotAndAllCities() {
        // Caches an empty MyLoc under MY_LOC and sends an empty location bundle, so the city list
        // is built with no coordinates.
        Application.mCache.put("MY_LOC", new Application.MyLoc());
        Bundle location = new Bundle();
        Host.send(new Intent("ca:action_city").putExtra("ca:args_location_bundle", location));
        UtilApi.CityInfo info = (UtilApi.CityInfo) events.last(Events.EventRet.class).getValue();
        assertEquals(1, info.City.Id);
        // The current city, id 1, is counted once along with the hot and all lists, so size is 1
        // plus both list sizes.
        assertEquals(1 + info.Hot.size() + info.all.size(), info.size());
        assertEquals(-3, info.get(0).Type);
    }
}
