/*
 * Tests the shop list screen. open() shows ShopListActivity with an intent, finds the root and
 * RecyclerView of ShopListFragment, then runs services so the first page and the filter options
 * have loaded. choose() changes a spinner and waits for the reload it causes, and Host.ids reads
 * the shown shop ids in order. The api.base system property is shared by all tests, so tearDown
 * points it back at the test server after any test changes it.
 */
package com.solsalio.cardagent.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsalio.cardagent.bean.FilterOptions;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;

import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The shop list (ShopListActivity hosting ShopListFragment): filter spinners, sorting, paging.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListScreenTest {

    private View root;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.fresh();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a test that changes the address cannot leave later tests
        // using it.
        System.setProperty("api.base", Host.server().baseUrl());
    }

    private void open(Intent intent) {
        ShopListActivity screen = Host.show(ShopListActivity.class, intent);
        root = screen.getSupportFragmentManager().findFragmentByTag("ShopListFragment").getView();
        list = (RecyclerView) root.findViewById(android.R.id.list);
        Host.runServices();
    }

    private void choose(int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices();
    }

    @Test
    public void aCategoryShortcutListsItsShopsAndEachChoiceReloadsThem() {
        Host.locate();
        open(new Intent().putExtra("ca:extra_category", 1));
        Spinner category = (Spinner) root.findViewById(R.id.spinner_category);
        // Seven category options, with category 1 from the intent extra preselected.
        assertEquals(7, category.getCount());
        assertEquals("美食", ((FilterOptions.IdName) category.getSelectedItem()).Name);
        assertEquals(5, ((Spinner) root.findViewById(R.id.spinner_distance)).getCount());
        // Category 1 in the default order gives ids 1, 2, 7, 3, 4.
        assertEquals(List.of(1L, 2L, 7L, 3L, 4L), Host.ids(list));

        // Each expectation builds on the earlier choices: order 1 moves 7 to the front, order 2
        // gives 7, 4, 3, 2, 1, distance 2 then keeps only 7 and 2, and category 2 leaves only 7.
        choose(R.id.spinner_order_by, 1);
        assertEquals(List.of(7L, 1L, 2L, 3L, 4L), Host.ids(list));
        choose(R.id.spinner_order_by, 2);
        assertEquals(List.of(7L, 4L, 3L, 2L, 1L), Host.ids(list));
        choose(R.id.spinner_distance, 2);
        assertEquals(List.of(7L, 2L), Host.ids(list));
        choose(R.id.spinner_category, 2);
        // The selected view's text is checked, not just the selected item, to show that the
        // spinner redrew its label.
        assertEquals("休闲娱乐", ((TextView) category.getSelectedView()).getText().toString());
        assertEquals(List.of(7L), Host.ids(list));

        list.getChildAt(0).performClick();
        assertEquals(7, Host.nextScreen().getBundleExtra("ca:bundle_bean").getLong("shop:id"));
    }

    @Test
    public void theNextPageLoadsOnScroll() {
        // With no location the list is paged unfiltered: ten rows first, then a scroll of 3000
        // pixels loads a second page that adds one more.
        open(new Intent());
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 3000);
        Host.runServices();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aFilterChosenWhileAPageLoadsIsLoadedAfterIt() {
        open(new Intent());
        // The scroll queues the next page without running services, so the category choice arrives
        // while that page is still pending. The final ids show the filtered list with no stale
        // page appended.
        list.scrollBy(0, 3000);
        choose(R.id.spinner_category, 1);
        assertEquals(List.of(1L, 2L, 3L, 4L, 7L, 10L), Host.ids(list));
    }

    @Test
    public void failedOptionsAreToldWithoutAFault() {
        Host.Recorder events = new Host.Recorder();
        // Points the API at port 1 on loopback before opening, so the option requests fail.
        System.setProperty("api.base", "http://127.0.0.1:1/");
        open(new Intent());
        events.close();
        // No SubscriberExceptionEvent was recorded, so no event subscriber threw while it handled
        // the failures.
        for (Object event : events.events) assertFalse(event.toString(), event instanceof SubscriberExceptionEvent);
        // Two toasts are shown, the last carrying the API error text, and the category spinner
        // stays empty.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("接口异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) root.findViewById(R.id.spinner_category)).getCount());
    }
}
