/*
 * Calls each Parsers method on the body of a request made through FProtocol, the HTTP layer the
 * screens use, and checks the fields it maps. URLs come from the Constants.Urls format strings,
 * filled as the screens fill them. Location values are read back through LocationUtils, and the
 * token and uid come from UserCenter. setUp resets the server and caches a fixed location. Tests
 * that need a user call Host.login() before building URLs that carry a token. Error cases are
 * covered too: a missing store parses to null, an error code leaves no card list, and a body that
 * is not JSON gives a non-zero result code.
 */
package com.solsalio.client.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.network.FProtocol;
import com.solsalio.cardagent.client.Application;
import com.solsalio.cardagent.client.Host;
import com.solsalio.client.Replies;
import com.solsalio.client.login.utils.UserCenter;
import com.solsalio.client.network.Constants;
import com.solsalio.client.network.entities.ActionEntity;
import com.solsalio.client.network.entities.CardDetailsEntity;
import com.solsalio.client.network.entities.CardEntity;
import com.solsalio.client.network.entities.ChannelPayEntity;
import com.solsalio.client.network.entities.Entity;
import com.solsalio.client.network.entities.FreeCardEntity;
import com.solsalio.client.network.entities.OrderPageEntity;
import com.solsalio.client.network.entities.PayResultEntity;
import com.solsalio.client.network.entities.RecommendStoreEntity;
import com.solsalio.client.network.entities.SearchOptionEntity;
import com.solsalio.client.network.entities.SearchStoreEntity;
import com.solsalio.client.network.entities.StoreDetailsEntity;
import com.solsalio.client.network.entities.StoreEntity;
import com.solsalio.client.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Each parser against the backend replacement's reply to the URL its screen asks, sent through the
 * other version's own HTTP layer; the user is logged in through the cardagent login.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * The application context, through which UserCenter and LocationUtils read the token, uid and
     * location.
     */
    private Context context;

    @Before
    public void setUp() {
        Host.fresh();
        context = RuntimeEnvironment.getApplication();
        // The location 39.90, 116.40 goes into the application cache under MY_LOC before any URL
        // is built; the search test passes 116.40 and 39.90 literally to match.
        Application.MyLoc loc = new Application.MyLoc();
        loc.Lat = 39.90;
        loc.Long = 116.40;
        Application.mCache.put("MY_LOC", loc);
    }

    /**
     * The reply body of a request made as the screens make it.
     */
    private static String request(String url, FProtocol.HttpMethod method, IdentityHashMap<String, String> params) {
        // One-element arrays, because the anonymous callback can capture only effectively final
        // locals yet must hand back a body and a done flag.
        final String[] reply = new String[1];
        final boolean[] done = new boolean[1];
        // Request code 1 is fixed; neither callback reads it, as each call has a single request of
        // its own.
        FProtocol.request(url, 1, method, params, new FProtocol.Callback() {
            @Override
            public void onSuccess(int requestCode, String data) {
                reply[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
                // Failure also sets done, so the wait ends and the assertNotNull below fails with
                // the URL as its message instead of blocking.
                done[0] = true;
            }
        });
        try {
            Replies.await(() -> done[0]);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that get, post and the tests need not declare
            // InterruptedException.
            throw new IllegalStateException(e);
        }
        assertNotNull(url, reply[0]);
        return reply[0];
    }

    private static String get(String url) {
        return request(url, FProtocol.HttpMethod.GET, null);
    }

    private static String post(String url, String... keyValues) {
        // keyValues alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last key; IdentityHashMap compares keys by reference, not by equals.
        IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return request(url, FProtocol.HttpMethod.POST, params);
    }

    private String token() {
        return UserCenter.getToken(context);
    }

    @Test
    public void storeHomeListsRecommendedStoresAndTopics() {
        // The recommendation URL takes city, longitude and latitude in that order, all read back
        // from the location cached in setUp.
        RecommendStoreEntity recommend = Parsers.getRecommendStoreList(get(String.format(
                Constants.Urls.URL_GET_RECOMMEND_STORE_LIST, LocationUtils.getLocationCity(context),
                LocationUtils.getLocationLongitude(context), LocationUtils.getLocationLatitude(context))));
        List<StoreEntity> stores = recommend.getStoreEntityList();
        assertEquals(8, stores.size());
        StoreEntity first = stores.get(0);
        assertEquals("7", first.getId());
        assertEquals("书香咖啡馆", first.getName());
        assertEquals("美食", first.getCategory());
        assertEquals("410", first.getTotalSale());
        assertEquals("3.3公里内", first.getDistanceStr());
        // Image paths are checked to start with the base domain followed by img/.
        assertTrue(first.getImgPath().startsWith(Constants.Urls.URL_BASE_DOMAIN + "img/"));

        List<ActionEntity> actions = Parsers.getActionList(get(String.format(Constants.Urls.URL_GET_ACTION_TOPIC, 2)));
        assertEquals(2, actions.size());
        assertEquals(10, actions.get(0).getType());
        assertEquals("充500送80", actions.get(0).getName());
        assertEquals(Constants.Urls.URL_BASE_DOMAIN + "merchant/intro?id=1", actions.get(0).getWebUrl());
        // The topic's web URL is fetched in turn, and its page must hold the promotion text, so
        // the parsed URL must point at a page the server serves.
        assertTrue(get(actions.get(0).getWebUrl()).contains("储值满500元赠送80元"));
    }

    @Test
    public void storeDetailsCarryImagesProductsBranchesAndPrivileges() {
        StoreDetailsEntity details = Parsers.getStoreDetails(get(String.format(Constants.Urls.URL_GET_STORE_DETAILS, "1")));
        assertEquals("1", details.getId());
        assertEquals("味之源(王府井店)", details.getName());
        assertEquals("充500送80", details.getPromotion());
        assertEquals("010-65120001", details.getPhone());
        assertEquals(3, details.getStoreImgEntities().size());
        assertEquals(2, details.getProductNum());
        assertEquals("味之源", details.getProductEntityList().get(0).getStoreName());
        assertEquals("90.0", details.getProductEntityList().get(0).getSaleprice());
        assertEquals(CardEntity.CardBGType.BLUE, details.getProductEntityList().get(0).getImgType());
        assertEquals(3, details.getBranchNum());
        assertEquals(3, details.getBranchs().size());
        assertEquals("会员9折", details.getPrivilegeEntityList().get(0).getName());
        assertTrue(details.getPrivilegeEntityList().get(0).isHave());
        assertTrue(get(details.getIntroductionUrl()).contains("东城区王府井大街88号"));

        // Store 6 has no promotion and parses to an empty string, not null; for store 99,
        // getStoreDetails returns null.
        assertEquals("", Parsers.getStoreDetails(get(String.format(Constants.Urls.URL_GET_STORE_DETAILS, "6"))).getPromotion());
        assertNull(Parsers.getStoreDetails(get(String.format(Constants.Urls.URL_GET_STORE_DETAILS, "99"))));
    }

    @Test
    public void storeSearchHasOptionsAndPages() {
        String cityId = LocationUtils.getLocationCityId(context);
        SearchOptionEntity options = Parsers.getSearchOptions(get(String.format(Constants.Urls.URL_GET_STORE_SEARCH_OPTION,
                cityId, LocationUtils.getLocationLongitude(context), LocationUtils.getLocationLatitude(context))));
        assertEquals("0", options.getCategorys().get(0).getId());
        assertEquals("丽人", options.getCategorys().get(3).getName());
        assertEquals("sales", options.getOrderBys().get(1).getId());

        // With "104" as the second argument, page 1 of size 10 holds stores 6 and 4 in that order,
        // and it is the only page.
        SearchStoreEntity page = Parsers.getSearchStore(get(String.format(Constants.Urls.URL_GET_SEARCH_STORE_LIST,
                cityId, "104", "0", "116.40", "39.90", "", 1, 10, "", null)));
        List<String> ids = new ArrayList<String>();
        for (StoreEntity s : page.getStoreEntityList()) {
            ids.add(s.getId());
        }
        assertEquals(List.of("6", "4"), ids);
        assertEquals(1, page.getPageNumber());
        assertEquals(1, page.getTotalPage());

        // Page 2 with sales as the ordering: the parser keeps page number 2 and gives an empty
        // list rather than null.
        page = Parsers.getSearchStore(get(String.format(Constants.Urls.URL_GET_SEARCH_STORE_LIST,
                cityId, "0", "0", "116.40", "39.90", "", 2, 10, "sales", null)));
        assertEquals(2, page.getPageNumber());
        assertTrue(page.getStoreEntityList().isEmpty());
    }

    @Test
    public void freeCardsAreListedAndClaimedIntoTheCardPackage() {
        Host.login();
        FreeCardEntity free = Parsers.getFreeCard(get(String.format(Constants.Urls.URL_GET_CARD, 1,
                UserCenter.getToken(context), UserCenter.getUid(context))));
        assertEquals(2, free.getCards().size());
        CardEntity card = free.getCards().get(0);
        assertEquals("5", card.getId());
        assertEquals("20.0", card.getFaceValue());
        assertEquals("0.0", card.getSalePrice());
        assertEquals(1, free.getTotalPage());

        // Both free cards are claimed in one post, their ids joined by a comma in pcid, sent with
        // the token and uid.
        Entity claimed = Parsers.getResponseSatus(post(Constants.Urls.URL_PUT_GET_CARDS,
                "pcid", "5,6", "token", token(), "uid", UserCenter.getUid(context)));
        assertEquals(0, claimed.getResultCode());
        // After the claim, held card 7 holds 20.0, the face value of free card 5, under that
        // store's name.
        CardDetailsEntity mine = Parsers.getCardDetails(get(String.format(Constants.Urls.URL_GET_CARD_DETAILS, "7", token())));
        assertEquals("20.0", mine.getAmount());
        assertEquals("书香咖啡馆", mine.getStoreName());

        // A reply with Code 2 still parses to an entity, but its card list is null.
        assertNull(Parsers.getFreeCard("{\"Code\":2,\"Msg\":\"x\"}").getCards());
    }

    @Test
    public void cardDetailsForSaleAndHeld() {
        // The on-sale URL takes only the card id; the held-card URL below also needs the token and
        // is built after login.
        CardDetailsEntity onSale = Parsers.getCardDetails(get(String.format(Constants.Urls.URL_GET_BUY_CARD_DETAILS, "1")));
        assertEquals("1", onSale.getId());
        assertEquals("1", onSale.getMerId());
        assertEquals("味之源", onSale.getStoreName());
        assertEquals("100.0", onSale.getFaceValue());
        assertEquals("90.0", onSale.getSalePrice());
        assertEquals(120, onSale.getSaleNum());
        assertEquals(4, onSale.getSupportStoreNum());
        assertEquals(4, onSale.getmSupportStoreList().size());
        assertEquals("结账时出示付款码，余额抵扣", onSale.getUseExplain());
        assertEquals("味之源100元储值卡", onSale.getShareInfos().getTitle());

        Host.login();
        // The same card id asked as a held card yields a balance in getAmount, with the same
        // merchant, use notes and four stores.
        CardDetailsEntity held = Parsers.getCardDetails(get(String.format(Constants.Urls.URL_GET_CARD_DETAILS, "1", token())));
        assertEquals("150.5", held.getAmount());
        assertEquals("1", held.getMerId());
        assertEquals("结账时出示付款码，余额抵扣", held.getUseExplain());
        assertEquals(2, held.getPrivilegeEntityList().size());
        assertTrue(held.getPrivilegeEntityList().get(1).isHave());
        assertEquals(4, held.getmSupportStoreList().size());
    }

    @Test
    public void ordersArePagedAndPaidThroughTheProvider() {
        // Before login, the order list reply has result code 1; after login, the same URL gives 0.
        assertEquals(1, Parsers.getResponseSatus(get(String.format(Constants.Urls.URL_GET_ORDER_LIST, 1, 20, 0, 0, token())))
                .getResultCode());
        Host.login();
        String data = get(String.format(Constants.Urls.URL_GET_ORDER_LIST, 1, 20, 0, 0, token()));
        assertEquals(0, Parsers.getResponseSatus(data).getResultCode());
        OrderPageEntity orders = Parsers.getOrderList(data);
        // Six orders on page 1; index 1 is the unpaid order that is paid further down.
        assertEquals(6, orders.getOrderEntityList().size());
        OrderPageEntity.OrderEntity newest = orders.getOrderEntityList().get(0);
        assertEquals("O2016121106", newest.getOrderNo());
        assertEquals("未支付", newest.getStatusName());
        assertEquals("动力健身俱乐部", newest.getMerName());
        assertEquals("50.0", newest.getOrderAmount());
        assertEquals(1, orders.getPageNumber());

        // Only the third format argument changes, from 0 to 50, and the list narrows to the one
        // system-closed order.
        OrderPageEntity closed = Parsers.getOrderList(get(String.format(Constants.Urls.URL_GET_ORDER_LIST, 1, 20, 50, 0, token())));
        assertEquals(1, closed.getOrderEntityList().size());
        assertEquals("系统关闭", closed.getOrderEntityList().get(0).getStatusName());

        OrderPageEntity.OrderEntity unpaid = orders.getOrderEntityList().get(1);
        assertEquals("O2016121005", unpaid.getOrderNo());
        assertEquals(2, unpaid.getBuyNum());
        // buynum is sent as a string built with "" plus the int; this channel answers with a pay
        // page URL on the base domain and an empty charge.
        ChannelPayEntity web = Parsers.getChannelPay(post(Constants.Urls.URL_POST_ORDER_DATA, "orderno", unpaid.getOrderNo(),
                "pcid", unpaid.getPcid(), "buynum", "" + unpaid.getBuyNum(), "paychannel", "yeepay_wap", "token", token()));
        assertTrue(web.getPayUrl().startsWith(Constants.Urls.URL_BASE_DOMAIN + "pay/page"));
        assertEquals("", web.getCharge());
        // The second channel is sent without pcid or buynum and answers with a charge JSON that
        // names its channel.
        ChannelPayEntity alipay = Parsers.getChannelPay(post(Constants.Urls.URL_POST_ORDER_DATA, "orderno", unpaid.getOrderNo(),
                "paychannel", "alipay", "token", token()));
        assertTrue(alipay.getCharge().contains("\"channel\":\"alipay\""));
    }

    @Test
    public void payingWithThePayPasswordGivesTheResultCode() {
        Host.login();
        // Pay password 000000 is rejected with MsgCode 2 and no order number; 654321 pays with
        // MsgCode 0 and echoes the payment number.
        PayResultEntity wrong = Parsers.getPayResultCode(post(Constants.Urls.URL_POST_ORDER_PAY,
                "orderno", "P20161216001", "paypwd", "000000", "token", token()));
        assertEquals(2, wrong.getMsgCode());
        assertNull(wrong.getOrderNo());
        PayResultEntity paid = Parsers.getPayResultCode(post(Constants.Urls.URL_POST_ORDER_PAY,
                "orderno", "P20161216001", "paypwd", "654321", "token", token()));
        assertEquals(0, paid.getMsgCode());
        assertEquals("P20161216001", paid.getOrderNo());
        // A body that is not JSON still yields an entity, with a non-zero result code.
        assertFalse(Parsers.getResponseSatus("not json").getResultCode() == 0);
    }
}
