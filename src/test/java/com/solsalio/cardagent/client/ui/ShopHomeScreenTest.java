/*
 * Drives the shop home fragment inside MainActivity through Robolectric. Each test resets shared
 * state with Host.fresh(), sets a location with Host.locate(), opens MainActivity, finds the
 * fragment tagged ShopFragment and clicks its views. The click() helper runs queued services after
 * each click, and next() takes the next started activity and checks its class, so tests read as
 * click-then-expect pairs. Scans started for a result are read through the activity shadow
 * instead. The logged-in test shows the fragment itself, because a logged-in MainActivity does not
 * start on it.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.intent.IntentIntegrator;
import com.solsalio.cardagent.view.LinearListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop home (ShopFragment) in MainActivity, logged out unless a test logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeScreenTest {

    private MainActivity main;
    /**
     * Root view of ShopFragment; every findViewById in the helpers searches it, not the whole
     * activity.
     */
    private View home;

    @Before
    public void setUp() {
        // Every test starts from a reset state with a location set, which the address line and the
        // nearest-first list below depend on.
        Host.fresh();
        Host.locate();
    }

    private void open() {
        main = Host.show(MainActivity.class, new Intent());
        // The lookup right after show() works only because a logged-out MainActivity starts on
        // ShopFragment; otherwise it returns null and getView() throws.
        home = main.getSupportFragmentManager().findFragmentByTag("ShopFragment").getView();
    }

    private void click(int id) {
        // Running services after the click lets any request the click queued finish before the
        // caller asserts.
        home.findViewById(id).performClick();
        Host.runServices();
    }

    private Intent next(Class<? extends Activity> screen) {
        Intent next = Host.nextScreen();
        // The comparison is by class name, so a wrong screen fails with both names in the message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads each row's name text in display order, top to bottom; an empty list gives an empty
     * result.
     */
    private static List<String> names(LinearListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theHomeShowsTheFixAndNearbyShopsNearestFirstAndAPullReloadsThem() {
        open();
        assertEquals("北京市东城区王府井大街138号", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
        LinearListView shops = (LinearListView) home.findViewById(android.R.id.list);
        // Eight shops ordered nearest first; the three branches of one brand are mixed in among
        // the other shops by distance, not grouped.
        assertEquals(List.of("味之源(王府井店)", "洁净洗衣", "味之源(西单店)", "书香咖啡馆", "丽人坊美容美发", "味之源(国贸店)",
                "动力健身俱乐部", "味之源(中关村店)"), names(shops));

        // The pull is simulated by calling onRefresh() on the fragment directly, which needs the
        // fragment to implement SwipeRefreshLayout.OnRefreshListener or the cast throws.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("ShopFragment");
        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        // peekNextStartedService reads the started service without consuming it, so
        // Host.runServices() below still runs it.
        Intent pull = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertTrue(pull.getBooleanExtra("ca:args_nearby_shop", false));
        Host.runServices();
        // Once the reload has run, the refresh indicator must be off again.
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.srl_layout)).isRefreshing());

        // Row index 1 holds the second-nearest shop, whose bundle carries shop id 8, so the click
        // passes the row's own shop rather than its position.
        shops.getChildAt(1).performClick();
        assertEquals(8, next(ShopDetailActivity.class).getBundleExtra("ca:bundle_bean").getLong("shop:id"));
    }

    @Test
    public void theShortcutsOpenTheirLists() {
        open();
        click(R.id.et_search);
        next(SearchActivity.class);
        // Shortcuts pair with categories by index: shortcut 1 opens category 1, shortcut 2 opens
        // category 3, shortcut 3 opens category 6.
        int[] shortcuts = {R.id.tv_category_ic_with_name_1, R.id.tv_category_ic_with_name_2, R.id.tv_category_ic_with_name_3};
        int[] categories = {1, 3, 6};
        for (int i = 0; i < shortcuts.length; i++) {
            click(shortcuts[i]);
            // getIntExtra falls back to 0, so a missing category extra fails here instead of
            // passing.
            assertEquals(categories[i], next(ShopListActivity.class).getIntExtra("ca:extra_category", 0));
        }
        click(R.id.ll_more);
        assertFalse(next(ShopListActivity.class).hasExtra("ca:extra_category"));
        click(R.id.iv_ad1);
        next(FreeCardListActivity.class);
        click(R.id.iv_ad2);
        next(FreeCardListActivity.class);
    }

    @Test
    public void chargeAndCardPackageAskForLoginFirst() {
        open();
        // Shortcut 4 and the card package link both send a logged-out user to LoginActivity; the
        // toast is checked only after the first.
        click(R.id.tv_category_ic_with_name_4);
        next(LoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_card_package);
        next(LoginActivity.class);
    }

    @Test
    public void loggedInTheChargeShortcutAndTheBottomBarLeadOn() {
        Host.login();
        // Logged in, MainActivity opens on another fragment, so ShopFragment is shown explicitly
        // and its transaction executed before the lookup.
        main = Host.show(MainActivity.class, new Intent());
        main.showFragment("ShopFragment", null);
        main.getSupportFragmentManager().executePendingTransactions();
        home = main.getSupportFragmentManager().findFragmentByTag("ShopFragment").getView();
        click(R.id.tv_category_ic_with_name_4);
        next(MyCardChargeActivity.class);
        click(R.id.tv_card_package);
        // The card package link swaps fragments in place instead of starting an activity, so after
        // the pending transaction runs the home fragment is gone.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShopFragment"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("CardPackageFragment"));
    }

    @Test
    public void theScanReturnsTheScannedText() {
        open();
        click(R.id.iv_scan);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // A support fragment that starts an activity for a result has its index packed into the
        // upper 16 bits of the request code, so masking with 0xffff recovers the fragment's own
        // code; for example 0x10000 plus the code masks back to the code.
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode & 0xffff);
        Intent scan = started.intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan result is fed back through the activity shadow, and the scanned text comes out
        // as a toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CA-M0001"));
        assertEquals("CA-M0001", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_scan);
        // A cancelled scan with null data must still be handled, giving the fallback toast instead
        // of throwing.
        shadowOf(main).receiveResult(Host.nextScreen(), Activity.RESULT_CANCELED, null);
        assertEquals("扫描结果未获取", ShadowToast.getTextOfLatestToast());
    }
}
