/*
 * Opens a list of screens one after another, each from an intent carrying the extras given here,
 * and checks two things for each. The screen must not finish at once, and it must put at least one
 * view into its content frame. Before any screen opens, the test resets Host, sets a location and
 * logs in, so screens that need a user or a city have them. The pay screen's consume entity is
 * parsed from JSON with Gson, with its cover URL built from the server's base URL. A LinkedHashMap
 * keeps insertion order, so screens open in the listed order.
 */
package com.solsalio.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.solsalio.cardagent.client.Host;
import com.solsalio.client.base.ui.WebViewActivity;
import com.solsalio.client.buy.ui.CityListActivity;
import com.solsalio.client.buy.ui.FindStoreActivity;
import com.solsalio.client.buy.ui.StoreDetailsActivity;
import com.solsalio.client.buy.ui.StoreListActivity;
import com.solsalio.client.card.ui.CardDetailsActivity;
import com.solsalio.client.launcher.ui.GetCardActivity;
import com.solsalio.client.network.entities.ConsumesEntity;
import com.solsalio.client.pay.ui.PayActivity;
import com.solsalio.client.pay.ui.PayCodeActivity;
import com.solsalio.client.pay.ui.PayResultActivity;
import com.solsalio.client.pay.ui.YeePayWebActivity;
import com.solsalio.client.person.ui.AboutUsActivity;
import com.solsalio.client.person.ui.AlterUsernameActivity;
import com.solsalio.client.person.ui.AuthenticationActivity;
import com.solsalio.client.person.ui.FindPasswordActivity;
import com.solsalio.client.person.ui.OrderListActivity;
import com.solsalio.client.person.ui.PayPasswordActivity;
import com.solsalio.client.person.ui.PersonAuthenticationActivity;
import com.solsalio.client.person.ui.SettingActivity;
import com.solsalio.client.privilege.ui.PrivilegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every screen of the other version opens from an intent like its callers send, and shows its
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientScreensTest {

    @Test
    public void everyScreenOpens() {
        // The reset comes first, then location and login, so every screen below finds both in
        // place.
        Host.fresh();
        Host.locate();
        Host.login();
        // Gson's lenient parsing accepts the single quotes and unquoted names. Amount and
        // CardBalance are given as strings, while Status is a number.
        ConsumesEntity consume = new Gson().fromJson("{Paymentno:'P20161216001', Cardname:'味之源', Mername:'味之源(西单店)',"
                + " Amount:'25.5', CardBalance:'150.5', Status:10, Cover:'" + Host.server().baseUrl() + "img/card1.png'}",
                ConsumesEntity.class);

        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(FindStoreActivity.class, new Intent());
        screens.put(StoreListActivity.class, new Intent().putExtra("extra_category", "1"));
        screens.put(StoreDetailsActivity.class, new Intent().putExtra("extra_store_id", "1").putExtra("extra_from", 102));
        screens.put(CityListActivity.class, new Intent());
        screens.put(CardDetailsActivity.class, new Intent().putExtra("extra_card_id", "1").putExtra("extra_card_name", "味之源100元储值卡")
                .putExtra("extra_from", 2).putExtra("extra_is_mycard", false));
        // An empty parcelable list is passed for the privilege screen's data.
        screens.put(PrivilegeActivity.class, new Intent().putExtra("extra_from", 1)
                .putParcelableArrayListExtra("extra_data", new ArrayList<>()));
        screens.put(GetCardActivity.class, new Intent());
        screens.put(PayCodeActivity.class, new Intent());
        screens.put(PayActivity.class, new Intent().putExtra("extra_data", consume));
        screens.put(PayResultActivity.class, new Intent().putExtra("name", "味之源100元储值卡").putExtra("channel", "支付宝")
                .putExtra("amount", "90.0"));
        // Web URLs are built from the server's base URL, so they point at the same server Host
        // answers requests from.
        screens.put(YeePayWebActivity.class, new Intent().putExtra("url", Host.server().baseUrl() + "pay/page?orderno=O2016121005"));
        screens.put(OrderListActivity.class, new Intent());
        screens.put(FindPasswordActivity.class, new Intent().putExtra("phone", Host.PHONE));
        screens.put(AuthenticationActivity.class, new Intent().putExtra("phone", Host.PHONE).putExtra("code", "123456"));
        screens.put(PayPasswordActivity.class, new Intent().putExtra("flag", 200));
        screens.put(PersonAuthenticationActivity.class, new Intent());
        screens.put(AlterUsernameActivity.class, new Intent().putExtra("nickname", "小明"));
        screens.put(SettingActivity.class, new Intent());
        screens.put(AboutUsActivity.class, new Intent());
        screens.put(WebViewActivity.class, new Intent().putExtra("URL", Host.server().baseUrl() + "merchant/intro?id=1")
                .putExtra("title", "味之源"));

        // Each screen is shown on its own. isFinishing catches a screen that closes itself at
        // start, and a child under android.R.id.content shows that a layout was set.
        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            Activity activity = Host.show(screen.getKey(), screen.getValue());
            String name = screen.getKey().getSimpleName();
            // The simple class name is the assertion message, so a failure names the screen that
            // broke.
            assertFalse(name, activity.isFinishing());
            assertTrue(name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }
}
