/*
 * Drives the card details activity under Robolectric for three cases: a card on sale, a card the
 * user holds, and an id that yields no card. Each case reads labels and web content, then checks
 * the intents that taps start. Every test begins from Host.fresh() and Host.locate() before any
 * screen is built. The passing cases open the screen through show(), which returns once the name
 * field has text. The failing case builds its screen directly and waits for a toast instead,
 * because that field would stay empty. Each tap's result is read back with Host.nextScreen()
 * before the next tap is made.
 */
package com.solsalio.client.card;

import static com.solsalio.cardagent.client.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.solsalio.cardagent.bean.MyCardPackage;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.ChargeActivity;
import com.solsalio.cardagent.client.ui.PayOrderActivity;
import com.solsalio.client.Replies;
import com.solsalio.client.buy.ui.StoreDetailsActivity;
import com.solsalio.client.card.ui.CardDetailsActivity;
import com.solsalio.client.privilege.ui.PrivilegeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The other version's card screen: a card on sale, as a store's details open it, and a card the
 * user holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsScreenTest {

    @Before
    public void setUp() {
        Host.fresh();
        Host.locate();
    }

    /**
     * Adds extra_card_id "1" to the caller's intent, so both passing tests load the same card and
     * differ only in their other extras.
     */
    private static CardDetailsActivity show(Intent intent) throws InterruptedException {
        CardDetailsActivity screen = Host.show(CardDetailsActivity.class, intent.putExtra("extra_card_id", "1"));
        // The condition handed to Replies.await is a non-empty card name, the sign that the
        // details reply has been bound; asserting earlier would read blank fields.
        Replies.await(() -> !text(screen, R.id.txt_card_details_name).isEmpty());
        return screen;
    }

    @Test
    public void cardOnSaleShowsItsTermsAndBuys() throws Exception {
        // extra_is_mycard false selects the sale layout: a price, a sale count and a buy button
        // rather than a balance and a charge button.
        CardDetailsActivity screen = show(new Intent().putExtra("extra_card_name", "味之源100元储值卡")
                .putExtra("extra_from", 2).putExtra("extra_is_mycard", false));
        assertEquals("￥ 90.0", text(screen, R.id.txt_card_details_price));
        assertEquals("已售120", text(screen, R.id.txt_card_details_sale_count));
        // The use notes are read as the data handed to loadDataWithBaseURL, since a WebView
        // exposes no text of its own to compare.
        assertEquals("结账时出示付款码，余额抵扣",
                shadowOf((WebView) screen.findViewById(R.id.txt_card_details_use_explain)).getLastLoadDataWithBaseURL().data);

        assertEquals("2项", text(screen, R.id.txt_privilege_count));
        screen.findViewById(R.id.layout_privilege).performClick();
        Intent privileges = Host.nextScreen();
        assertEquals(PrivilegeActivity.class.getName(), privileges.getComponent().getClassName());
        // The two privileges counted in the label travel as a parcelable list under extra_data.
        assertEquals(2, privileges.getParcelableArrayListExtra("extra_data").size());

        // The brand's stores; one opens its details.
        ListView stores = (ListView) screen.findViewById(R.id.support_store_list);
        assertEquals(4, stores.getCount());
        // List position 1, the second store, must open store details with id "2".
        stores.performItemClick(null, 1, 1);
        Intent store = Host.nextScreen();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("extra_store_id"));

        screen.findViewById(R.id.right_button).performClick();
        Intent share = Host.nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share button wraps its text intent in a chooser; the inner intent sits under
        // EXTRA_INTENT, and its text must start with the card name passed in.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("味之源100元储值卡"));

        screen.findViewById(R.id.bottom_click_pay).performClick();
        Intent buy = Host.nextScreen();
        assertEquals(PayOrderActivity.class.getName(), buy.getComponent().getClassName());
        // The order is rebuilt from the bundle under ca:bundle_bean: product id 1 at 90.0, the
        // same figure the price label shows.
        MyOrder order = MyOrder.fromBundle(buy.getBundleExtra("ca:bundle_bean"));
        assertEquals(1, order.Pcid);
        assertEquals(90.0, order.SalePrice, 0.001);
    }

    @Test
    public void heldCardShowsItsBalanceAndCharges() throws Exception {
        Host.login();
        // With extra_is_mycard true and a logged-in user, the price row turns into a balance and
        // the bottom button into a charge button.
        CardDetailsActivity screen = show(new Intent().putExtra("extra_card_name", "味之源").putExtra("extra_is_mycard", true));
        assertEquals("余额", text(screen, R.id.txt_card_price_details_label));
        assertEquals("￥ 150.5", text(screen, R.id.txt_card_details_price));
        assertEquals("立即充值", text(screen, R.id.bottom_click_pay));

        screen.findViewById(R.id.bottom_click_pay).performClick();
        Intent charge = Host.nextScreen();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        // The charge screen gets the package for merchant 1 with the 150.5 balance shown on this
        // screen.
        MyCardPackage card = MyCardPackage.fromBundle(charge.getBundleExtra("ca:bundle_bean"));
        assertEquals(1, card.Merid);
        assertEquals(150.5, card.Amount, 0.001);
    }

    @Test
    public void aCardThatFailsToLoadSharesAndBuysNothing() throws Exception {
        // Uses Host.show rather than show(): id 99 yields no card, so the name field stays empty
        // and show()'s wait would not end.
        CardDetailsActivity screen = Host.show(CardDetailsActivity.class, new Intent().putExtra("extra_card_id", "99")
                .putExtra("extra_card_name", "味之源").putExtra("extra_is_mycard", false));
        // The error toast is the only sign that the reply has arrived, so the wait is on any
        // toast, and its text is checked next.
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该卡不存在", ShadowToast.getTextOfLatestToast());
        // The share tap's outcome is checked only by the final assertNull, which covers this tap
        // as well as the buy tap.
        screen.findViewById(R.id.right_button).performClick();
        // A tap on the empty view reaches the buy button beneath it.
        View buy = screen.findViewById(R.id.bottom_click_pay);
        int[] at = new int[2];
        // getLocationInWindow gives the button's top-left corner; adding half its width and height
        // aims both events at its centre.
        buy.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at one point, sent through the decor view, is a tap routed by touch
            // dispatch, so whatever view lies on top at that point receives it.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + buy.getWidth() / 2f, at[1] + buy.getHeight() / 2f, 0));
        }
        // Idling the main looper runs any click work the tap posted before the check that no
        // screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Host.nextScreen());
    }
}
