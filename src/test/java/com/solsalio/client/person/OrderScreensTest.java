/*
 * Drives the order list screen under Robolectric and reads each tab's rows through the view
 * pager's adapter. list() and rows() give null and -1 until a tab's fragment has a view and an
 * adapter, which is what the waits poll on. Both helpers read the screen that open() sets. pay()
 * hands the started payment page and its result between the screens itself.
 */
package com.solsalio.client.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.solsalio.cardagent.bean.MyOrder;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.LoginActivity;
import com.solsalio.cardagent.client.ui.MyOrderDetailActivity;
import com.solsalio.client.Replies;
import com.solsalio.client.pay.ui.PayResultActivity;
import com.solsalio.client.pay.ui.YeePayWebActivity;
import com.solsalio.client.person.adapter.OrderCategoryAdapter;
import com.solsalio.client.person.ui.OrderListActivity;
import com.solsalio.client.person.ui.OrderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The other version's order list: its three tabs, paging, paying an unpaid order, a row's detail
 * and a login the server no longer knows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    private OrderListActivity screen;

    @Before
    public void setUp() {
        Host.fresh();
        Host.login();
    }

    /**
     * Reaches the tab's fragment through the pager's OrderCategoryAdapter, then its list inside a
     * FootLoadingListView; null until the fragment has a view.
     */
    private ListView list(int tab) {
        OrderListFragment page = (OrderListFragment) ((OrderCategoryAdapter) ((ViewPager)
                screen.findViewById(R.id.person_order_content)).getAdapter()).getItem(tab);
        return page.getView() == null ? null
                : ((FootLoadingListView) page.getView().findViewById(R.id.person_order_list)).getRefreshableView();
    }

    private int rows(int tab) {
        ListView list = list(tab);
        // The adapter also counts footer views, such as a loading footer, so they are subtracted:
        // a count of 7 with one footer gives 6 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private void open() throws Exception {
        screen = Host.show(OrderListActivity.class, new Intent());
        // A count of 0 passes this wait; -1 does not.
        Replies.await(() -> rows(0) >= 0 && rows(1) >= 0);
    }

    @Test
    public void theTabsListAllUnpaidAndClosedOrders() throws Exception {
        open();
        assertEquals(6, rows(0));
        assertEquals(2, rows(1));
        screen.findViewById(R.id.person_order_closed).performClick();
        // The third tab is polled for only after its tab is clicked.
        Replies.await(() -> rows(2) >= 0);
        assertEquals(1, rows(2));
        // A row built with no recycled view can be read without laying out the list.
        View row = list(2).getAdapter().getView(0, null, list(2));
        assertEquals("O2016111501", ((TextView) row.findViewById(R.id.person_order_item_no)).getText().toString());
        assertEquals("系统关闭", ((TextView) row.findViewById(R.id.person_order_item_status)).getText().toString());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 15; i++) {
            // Fifteen purchases under the current user's token add orders, so the first tab spans
            // two pages.
            URL buy = new URL(Host.server().baseUrl() + "product/buy?pcid=5&buy=1&token=" + Application.getCurUser().Token);
            assertEquals(200, ((HttpURLConnection) buy.openConnection()).getResponseCode());
        }
        open();
        // Six earlier orders plus fifteen make 21; the first page shows 20.
        assertEquals(20, rows(0));
        // Selecting row 19 brings the list to its end, which loads the next page.
        list(0).setSelection(19);
        Replies.await(() -> rows(0) == 21);
        assertEquals(21, rows(0));
    }

    /**
     * Taps the pay button of an unpaid order (0 the recharge O2016121106, 1 the card purchase
     * O2016121005) and answers the payment page it opens as the
     * page would (0 = paid), or leaves it with the back key (null).
     */
    private Intent pay(int row, Integer status) throws Exception {
        open();
        list(1).getAdapter().getView(row, null, list(1)).findViewById(R.id.person_order_item_pay).performClick();
        // The start may come after the click returns, so it is polled for.
        Replies.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = Host.nextScreen();
        assertEquals(YeePayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Host.server().baseUrl() + "pay/page?orderno=" + (row == 0 ? "O2016121106" : "O2016121005"),
                pay.getStringExtra("url"));
        // Robolectric records a started activity without running it, so the page is built here
        // from that intent.
        YeePayWebActivity page = Robolectric.buildActivity(YeePayWebActivity.class, pay).setup().get();
        // Otherwise the status goes to showPayMessage on the page's WebView interface wjkCaI, as
        // the page's script would call it.
        if (status == null) {
            page.onBackPressed();
        } else {
            ((YeePayWebActivity.WebAppInterface) ((ShadowWebView) shadowOf((WebView) page.findViewById(R.id.yeepay_web_view)))
                    .getJavascriptInterface("wjkCaI")).showPayMessage(status, "");
        }
        // Robolectric does not route results either, so the page's result is passed to the list
        // screen here. The list's next started screen is returned, which is null in the unpaid
        // case.
        shadowOf(screen).receiveResult(pay, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return Host.nextScreen();
    }

    @Test
    public void anUnpaidOrderPaidOnItsPageShowsTheResult() throws Exception {
        // pay() opens a new list each time, so two payments can share this test; extra_type is 1
        // for the recharge and 2 for the card.
        Intent result = pay(0, 0);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("动力健身俱乐部充值", result.getStringExtra("name"));
        assertEquals("易宝支付", result.getStringExtra("channel"));
        assertEquals("50.0", result.getStringExtra("amount"));
        assertEquals(1, result.getIntExtra("extra_type", 0));

        result = pay(1, 0);
        assertEquals("丽人坊美容卡", result.getStringExtra("name"));
        assertEquals("520.0", result.getStringExtra("amount"));
        assertEquals(2, result.getIntExtra("extra_type", 0));
    }

    @Test
    public void aPaymentLeftUnpaidShowsNoResult() throws Exception {
        assertNull(pay(0, null));
    }

    @Test
    public void aRowOpensTheOrdersDetail() throws Exception {
        open();
        ListView list = list(0);
        // Row 5, the last row in the first tab, holds the order with Id 1.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        Intent detail = Host.nextScreen();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, MyOrder.fromBundle(detail.getBundleExtra("ca:bundle_bean")).Id);
        Activity shown = Host.show(MyOrderDetailActivity.class, detail);
        assertEquals("动力健身月卡", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anExpiredLoginSignsOutAndOpensLogin() throws Exception {
        Host.fresh();
        // open() is not used: the signal here is the started login screen, not the rows of both
        // tabs.
        screen = Host.show(OrderListActivity.class, new Intent());
        Replies.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(Application.isLogin());
        assertEquals(LoginActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // The other tab's reply signs out too; it must not reach the next case's login.
        Replies.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }
}
