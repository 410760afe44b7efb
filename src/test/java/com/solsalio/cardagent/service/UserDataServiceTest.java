/*
 * Exercises the signed-in user's card packages, orders, consume records, payment confirmation and
 * profile updates by sending intents through Host and reading the newest event of each type from a
 * Recorder. setUp calls Host.fresh(), opens the recorder and then calls Host.login(), so each test
 * starts signed in. The last test signs out first to check that calls are refused. Several checks
 * read the server's store through Host.server().store() to confirm that a reply matches, or
 * changed, the saved balances and user fields.
 */
package com.solsalio.cardagent.service;

import static com.solsalio.cardagent.client.Host.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.solsalio.cardagent.bean.CardPackageConsumeRecord;
import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Events;
import com.solsalio.cardagent.client.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's data actions, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataServiceTest {

    /**
     * Opened in setUp before login, so events raised while logging in are recorded too; closed in
     * tearDown.
     */
    private Host.Recorder events;

    @Before
    public void setUp() {
        Host.fresh();
        events = new Host.Recorder();
        Host.login();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Status 0 means no status filter in the assertion; any other status must equal the Status of
     * every returned order. Returns the order numbers in reply order.
     */
    private List<String> orders(int type, int status) {
        Host.send(new Intent("ca:action_order").putExtra("ca:args_type", type).putExtra("ca:args_status", status));
        List<String> numbers = new ArrayList<>();
        for (MyOrder o : events.last(Events.EventMyOrderList.class).getResult()) {
            assertTrue(status == 0 || o.Status == status);
            numbers.add(o.Orderno);
        }
        return numbers;
    }

    @Test
    public void cardPackagesCarryTheirBalances() {
        Host.send(new Intent("ca:action_my_card_package").putExtra("ca:args_page", 1));
        Events.EventMyCardPackageList list = events.last(Events.EventMyCardPackageList.class);
        assertTrue(list.isRefresh());
        MyCardPackage first = list.getResult().iterator().next();
        assertEquals(2, list.getTotalSize());
        // The package's Amount must match the store's balance for PHONE at that package's Merid,
        // within 0.001.
        assertEquals(Host.server().store().balance(PHONE, first.Merid), first.Amount, 0.001);
    }

    @Test
    public void ordersAreFilteredByTypeAndStatusAndCanBeDeleted() {
        // Six orders in all: type 20 narrows them to two, status 10 to two, and both filters
        // together to the single order found in both lists.
        assertEquals(6, orders(0, 0).size());
        assertEquals(List.of("O2016121106", "O2016120504"), orders(20, 0));
        assertEquals(List.of("O2016121106", "O2016121005"), orders(0, 10));
        assertEquals(List.of("O2016121106"), orders(20, 10));

        // Deletes one order, then queries again with no filter to prove it is gone.
        Host.send(new Intent("ca:action_del_my_order").putExtra("ca:args_order_no", "O2016111501"));
        assertTrue(events.last(Events.EventDelMyOrder.class).isSuccess());
        assertFalse(orders(0, 0).contains("O2016111501"));
    }

    @Test
    public void consumeRecordsAndPackageDetail() {
        Host.send(new Intent("ca:action_spend_record"));
        Events.EventMyConsumeRecord records = events.last(Events.EventMyConsumeRecord.class);
        assertEquals(2, records.getResult().size());

        Host.send(new Intent("ca:action_card_detail_record").putExtra("ca:args_id", 1L));
        // The detail comes back as a generic EventRet, so its value is cast; ConsumeCount must
        // equal the size of Consumes and be above zero.
        CardPackageConsumeRecord detail = (CardPackageConsumeRecord) events.last(Events.EventRet.class).getValue();
        assertEquals(1, detail.Merid);
        assertEquals(detail.ConsumeCount, detail.Consumes.size());
        assertTrue(detail.ConsumeCount > 0);
    }

    @Test
    public void confirmingAPaymentTakesTheAmountOnlyWithTheRightPayPassword() {
        // The same intent is sent twice; the second putExtra replaces the password, while the
        // order number stays.
        Intent confirm = new Intent("ca:action_confirm_payment_order").putExtra("ca:args_order_no", "P20161216001");
        Host.send(confirm.putExtra("ca:args_password", "000000"));
        assertEquals("支付密码错误", events.last(Events.EventPaymentOrder.class).getMessage());
        // A wrong password leaves the balance at 150.5; the right one takes 25.5, which leaves
        // 125.0.
        assertEquals(150.5, Host.server().store().balance(PHONE, 1), 0.001);

        Host.send(confirm.putExtra("ca:args_password", "654321"));
        assertTrue(events.last(Events.EventPaymentOrder.class).isSuccess());
        assertEquals(125.0, Host.server().store().balance(PHONE, 1), 0.001);
    }

    @Test
    public void locationPayCodeAndPushIdReachTheServer() {
        // The location travels as a Bundle with latitude and longitude keys inside the location
        // extra; only latitude is compared with the stored user.
        Bundle location = new Bundle();
        location.putDouble("latitude", 39.91);
        location.putDouble("longitude", 116.41);
        Host.send(new Intent("ca:action_my_location").putExtra("ca:args_location_bundle", location));
        assertEquals(39.91, Host.server().store().user(PHONE).Latitude, 0.0001);

        Host.send(new Intent("ca:action_my_pay_code"));
        String code = events.last(Events.PayCode.class).payCode;
        assertEquals(Host.server().store().user(PHONE).PayCode, code);

        // Here ca:args_id carries the registration id as a String, not the long id that other
        // actions pass.
        Host.send(new Intent("ca:action_update_jpush_reg_id").putExtra("ca:args_id", "reg-1"));
        assertEquals("reg-1", Host.server().store().user(PHONE).RegId);
    }

    @Test
    public void userCallsWithoutLoginAreRefused() {
        // After signing out, the card package action must answer with the login prompt, and the
        // spend record action with a total size of 0.
        Host.send(new Intent("ca:action_sign_out"));
        Host.send(new Intent("ca:action_my_card_package"));
        assertEquals("请先登录", events.last(Events.EventMyCardPackageList.class).getMessage());
        Host.send(new Intent("ca:action_spend_record"));
        assertEquals(0, events.last(Events.EventMyConsumeRecord.class).getTotalSize());
    }
}
