/*
 * Opens the store home, store list, store details and city picker screens through Host. It checks
 * what each screen shows and which screen each tap would start, read in turn with
 * Host.nextScreen(). Replies arrive later on the main looper, so each test waits with
 * Replies.await on a condition, such as a set adapter or a row count, before it asserts. The
 * helpers tap list rows by position, pick rows in the newest popup window that a filter opened,
 * and read or count the store rows of a FootLoadingListView while skipping its header and footer
 * views. Filter steps build on one another, so their order matters.
 */
package com.solsalio.client.buy;

import static com.solsalio.cardagent.client.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.common.widget.FootLoadingListView;
import com.solsalio.cardagent.client.Host;
import com.solsalio.cardagent.client.R;
import com.solsalio.cardagent.client.ui.SearchActivity;
import com.solsalio.cardagent.client.ui.ShopBranchActivity;
import com.solsalio.client.Replies;
import com.solsalio.client.base.ui.WebViewActivity;
import com.solsalio.client.buy.adapter.StoreAdapter;
import com.solsalio.client.buy.ui.CityListActivity;
import com.solsalio.client.buy.ui.FindStoreActivity;
import com.solsalio.client.buy.ui.StoreDetailsActivity;
import com.solsalio.client.buy.ui.StoreListActivity;
import com.solsalio.client.card.ui.CardDetailsActivity;
import com.solsalio.client.network.entities.CityEntity;
import com.solsalio.client.network.entities.StoreEntity;
import com.solsalio.client.privilege.ui.PrivilegeActivity;
import com.solsalio.client.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The other version's shop screens against the backend replacement: the store home, the store
 * list with its filters, a store's details and the city picker.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    @Before
    public void setUp() {
        // Reset comes before locate, so each screen starts with a located city, which the home
        // screen shows as 北京.
        Host.fresh();
        Host.locate();
    }

    /**
     * Clicks without a row view: the listener gets null as the view and the position as the row
     * id.
     */
    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Taps a row of the drop-down a store-list filter opened. */
    private static void pick(int listId, int position) {
        // Takes the most recently shown popup, so it must be called right after the click that
        // opened that drop-down.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap((ListView) pop.getContentView().findViewById(listId), position);
    }

    private static StoreEntity row(FootLoadingListView list, int position) {
        ListView rows = list.getRefreshableView();
        // Positions count from the first store row; the header count is added so headers are
        // skipped.
        return (StoreEntity) rows.getItemAtPosition(position + rows.getHeaderViewsCount());
    }

    private static int rows(FootLoadingListView list) {
        ListView rows = list.getRefreshableView();
        // A null adapter counts as zero rows, so awaits can poll before the first reply; otherwise
        // header and footer views are subtracted from the count.
        return rows.getAdapter() == null ? 0 : rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void findStoreShowsTopicsAndRecommendedStores() throws Exception {
        FindStoreActivity home = Host.show(FindStoreActivity.class, new Intent());
        ListView stores = (ListView) home.findViewById(R.id.recommend_store_list);
        // Waits until the adapter is set and the topic layout is shown, so both parts of the home
        // screen have arrived.
        Replies.await(() -> stores.getAdapter() != null && home.findViewById(R.id.layout_action).isShown());

        // 北京's best sellers first; a row opens the store's details.
        assertEquals(8, stores.getCount());
        assertEquals("书香咖啡馆", ((StoreEntity) stores.getItemAtPosition(0)).getName());
        // Tapping row 0 must start store details for store 7, the top store, with its id passed as
        // a String.
        tap(stores, 0);
        Intent detail = Host.nextScreen();
        assertEquals(StoreDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("extra_store_id"));

        // A topic of type 10 opens its web page.
        home.findViewById(R.id.action_1).performClick();
        // Each nextScreen call takes the next started intent, so every click is checked before the
        // next one.
        Intent web = Host.nextScreen();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Host.server().baseUrl() + "merchant/intro?id=1", web.getStringExtra("URL"));

        home.findViewById(R.id.edit_search).performClick();
        assertEquals(SearchActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Each button must start the store list; the two arrays pair each button with its expected
        // category string by index.
        int[] buttons = {R.id.btn_category_1, R.id.btn_category_2, R.id.btn_category_3, R.id.btn_category_4};
        String[] categories = {"1", "2", "3", "6"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent list = Host.nextScreen();
            assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(categories[i], list.getStringExtra("extra_category"));
        }
    }

    @Test
    public void cityPickerStoresTheCityAndTheHomeShowsIt() throws Exception {
        FindStoreActivity home = Host.show(FindStoreActivity.class, new Intent());
        ListView stores = (ListView) home.findViewById(R.id.recommend_store_list);
        Replies.await(() -> stores.getAdapter() != null);
        assertEquals("北京", text(home, R.id.txt_city_name));
        home.findViewById(R.id.txt_city_name).performClick();
        // The picker is started for a result, so its intent is taken from the shadow and the
        // result is fed back by hand later.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;

        CityListActivity cities = Host.show(CityListActivity.class, pick);
        AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.grid_city);
        Replies.await(() -> grid.getAdapter() != null);
        // Eight cities are shown; tapping index 1 must pick 上海 with id 2, save it through
        // LocationUtils and finish the picker.
        assertEquals(8, grid.getCount());
        tap(grid, 1);
        assertTrue(cities.isFinishing());
        assertEquals("上海", LocationUtils.getLocationCity(cities));
        assertEquals("2", LocationUtils.getLocationCityId(cities));

        // receiveResult passes the picker's result code and result intent back to home by hand.
        shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海", text(home, R.id.txt_city_name));
        // The recommended stores are now 上海's.
        Replies.await(() -> stores.getCount() == 3);
        assertEquals(3, stores.getCount());
    }

    @Test
    public void aStoreWithoutAnImageIsListed() {
        FindStoreActivity home = Host.show(FindStoreActivity.class, new Intent());
        // Gson builds a store with only Id, Name and Category set, so no image is given; the row
        // must still show the name.
        StoreEntity store = new Gson().fromJson("{Id:'12', Name:'街角面馆', Category:['美食']}", StoreEntity.class);
        ListView list = (ListView) home.findViewById(R.id.recommend_store_list);
        // Builds the row straight from the adapter, so the check does not depend on any reply from
        // the server.
        View row = new StoreAdapter(home, Collections.singletonList(store)).getView(0, null, list);
        assertEquals("街角面馆", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void storeListShowsTheCategoryAndOpensAStore() throws Exception {
        StoreListActivity screen = Host.show(StoreListActivity.class, new Intent().putExtra("extra_category", "1"));
        FootLoadingListView list = (FootLoadingListView) screen.findViewById(R.id.store_list);
        // Waits for rows and for the category spinner to read 美食, the name shown for category 1.
        Replies.await(() -> rows(list) > 0 && text(screen, R.id.spinner_category).equals("美食"));

        // 美食 in 北京, nearest first.
        assertEquals(5, rows(list));
        assertEquals("味之源(王府井店)", row(list, 0).getName());
        ListView rows = list.getRefreshableView();
        // Adds the header count because tap takes raw ListView positions while row() takes store
        // positions, so this taps the second store.
        tap(rows, rows.getHeaderViewsCount() + 1);
        Intent detail = Host.nextScreen();
        assertEquals(StoreDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(row(list, 1).getId(), detail.getStringExtra("extra_store_id"));

        // Pulling down loads page 1 again.
        Object first = rows.getAdapter();
        // setRefreshing starts a pull-down refresh. The wait ends when refreshing stops, and a new
        // adapter object shows the list was rebuilt rather than added to.
        list.setRefreshing();
        Replies.await(() -> !list.isRefreshing());
        assertNotSame(first, rows.getAdapter());
        assertEquals(5, rows(list));
    }

    @Test
    public void storeListLoadsMoreAtTheEnd() throws Exception {
        // Adds four copies of seeded shop index 7, with ids 101 to 104. With eight shops for
        // category 0, that makes twelve, and the first page shows ten.
        Replies.copies("shops", 7, 4);
        StoreListActivity screen = Host.show(StoreListActivity.class, new Intent().putExtra("extra_category", "0"));
        FootLoadingListView list = (FootLoadingListView) screen.findViewById(R.id.store_list);
        Replies.await(() -> rows(list) == 10);

        // Scrolling to the last row loads page 2.
        ListView rows = list.getRefreshableView();
        // Scrolls one list height at a time, at most 20 times, until the last row is visible;
        // twelve rows afterwards means page 2 added the last two.
        for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight());
        }
        Replies.await(() -> rows(list) == 12);
        assertEquals(12, rows(list));
    }

    @Test
    public void storeListFiltersByDistrictCategoryAndSort() throws Exception {
        StoreListActivity screen = Host.show(StoreListActivity.class, new Intent().putExtra("extra_category", "0"));
        FootLoadingListView list = (FootLoadingListView) screen.findViewById(R.id.store_list);
        // Eight stores are listed for all categories before any filter is set.
        Replies.await(() -> rows(list) == 8 && text(screen, R.id.spinner_category).equals("全部分类"));

        // District 东城区, street 王府井: the district's stores.
        screen.findViewById(R.id.spinner_distance).performClick();
        // Row 1 of the first list picks the district; a 20 ms idle lets the street list fill
        // before its row 1 is picked.
        pick(R.id.listView1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        pick(R.id.listView2, 1);
        assertEquals("王府井", text(screen, R.id.spinner_distance));
        // District plus street leave two stores, in this order.
        Replies.await(() -> rows(list) == 2);
        assertEquals("味之源(王府井店)", row(list, 0).getName());
        assertEquals("洁净洗衣", row(list, 1).getName());

        // Category 美食 within it.
        screen.findViewById(R.id.spinner_category).performClick();
        // Row 1 of the category drop-down, 美食, narrows the two stores to one.
        pick(R.id.spinner_list, 1);
        assertEquals("美食", text(screen, R.id.spinner_category));
        Replies.await(() -> rows(list) == 1);
        assertEquals("味之源(王府井店)", row(list, 0).getName());

        // The whole city again, sorted by sales.
        screen.findViewById(R.id.spinner_distance).performClick();
        // Row 0 of both lists goes back to the whole city; with the category still 美食, that gives
        // five stores.
        pick(R.id.listView1, 0);
        pick(R.id.listView2, 0);
        Replies.await(() -> rows(list) == 5);
        screen.findViewById(R.id.spinner_order_by).performClick();
        pick(R.id.spinner_list, 1);
        // Waits on the first row's name, since the count stays five after sorting by sales.
        Replies.await(() -> row(list, 0).getName().equals("书香咖啡馆"));
        assertEquals("书香咖啡馆", row(list, 0).getName());
        assertEquals("味之源(王府井店)", row(list, 1).getName());
    }

    @Test
    public void theDistanceFilterReopensOnTheChosenDistrictOnly() throws Exception {
        StoreListActivity screen = Host.show(StoreListActivity.class, new Intent().putExtra("extra_category", "0"));
        // 东城区 tapped, then the drop-down closed without a street: it reopens on the whole city.
        screen.findViewById(R.id.spinner_distance).performClick();
        // Picks 东城区, then dismisses the popup without a street, so the district is not applied.
        pick(R.id.listView1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        screen.findViewById(R.id.spinner_distance).performClick();
        // The idle lets the reopened drop-down fill its street list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView streets = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView2);
        // A single entry named 北京 shows the street list went back to the whole city.
        assertEquals(1, streets.getCount());
        assertEquals("北京", ((CityEntity) streets.getItemAtPosition(0)).getName());
    }

    @Test
    public void storeDetailsShowTheStoreAndOpenItsParts() throws Exception {
        StoreDetailsActivity screen = Host.show(StoreDetailsActivity.class,
                new Intent().putExtra("extra_store_id", "1").putExtra("extra_from", 102));
        // Waits until the name is filled, which shows the detail reply has been applied.
        Replies.await(() -> !text(screen, R.id.txt_name).isEmpty());

        assertEquals("1/3", text(screen, R.id.detail_big_image_image_count));
        ((AdapterView<?>) screen.findViewById(R.id.detail_big_image_gallery)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", text(screen, R.id.detail_big_image_image_count));
        assertEquals("味之源(王府井店)", text(screen, R.id.txt_name));
        assertEquals("充500送80", text(screen, R.id.txt_action));
        assertTrue(text(screen, R.id.txt_businesstime).length() > 0);
        assertTrue(text(screen, R.id.txt_address).length() > 0);

        // The phone row starts a dial intent with a tel: URI instead of a screen.
        screen.findViewById(R.id.layout_phone).performClick();
        Intent call = Host.nextScreen();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-65120001", call.getDataString());

        screen.findViewById(R.id.layout_privilege).performClick();
        Intent privileges = Host.nextScreen();
        assertEquals(PrivilegeActivity.class.getName(), privileges.getComponent().getClassName());
        // The privilege screen gets the store's two privileges as a parcelable list.
        assertEquals(2, privileges.getParcelableArrayListExtra("extra_data").size());

        // The brand's cards; a card opens its details.
        ListView cards = (ListView) screen.findViewById(R.id.store_contain_card_list);
        assertEquals(2, cards.getCount());
        tap(cards, 0);
        Intent card = Host.nextScreen();
        assertEquals(CardDetailsActivity.class.getName(), card.getComponent().getClassName());
        // The card id is passed as a String.
        assertEquals("1", card.getStringExtra("extra_card_id"));

        // Its first branches, each opening its own details; "more" opens the branch list.
        ListView branches = (ListView) screen.findViewById(R.id.support_store_list);
        assertEquals(3, branches.getCount());
        tap(branches, 0);
        // A branch opens store details with extra_from 101, unlike the 102 this screen was opened
        // with.
        assertEquals(101, Host.nextScreen().getIntExtra("extra_from", 0));
        screen.findViewById(R.id.check_more_store).performClick();
        Intent more = Host.nextScreen();
        assertEquals(ShopBranchActivity.class.getName(), more.getComponent().getClassName());
        // The branch list gets the shop id as a long under ca:args_id.
        assertEquals(1L, more.getLongExtra("ca:args_id", 0));
    }
}
