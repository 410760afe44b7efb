/*
 * Holds paging parameter names and the server endpoint URLs the client calls, all built as plain
 * strings at class initialisation. Each URL is the chosen base address plus a path. Those with
 * %n$s placeholders are java.util.Formatter templates, whose positional arguments fill the query
 * values by index. Formatting inserts values as given, with no URL encoding, so callers must
 * encode text such as a search name or city before passing it.
 */
package com.solsalio.client.network;

public class Constants {
    
    /**
     * This is a compile-time constant, so it is copied into the text of URL_GET_CARD. That URL
     * therefore always asks for 10 items, while the other list URLs take the size as an argument.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * These names match the query keys written into the URL templates below.
     */
    public static final String PAGE = "page";
    public static final String SIZE = "size";
    public static final String UID = "uid";
    public static final String TOKEN ="token";

    /**
     * Fields here are set when Urls is first used, not when Constants is.
     */
    public static class Urls {
        public static String URL_BASE_DOMAIN_TEST = "http://203.0.113.10:8555/";

        public static String URL_BASE_DOMAIN_OFFCIAL = "https://api.example/";

        /**
         * The setting "api.base" when given. Static initializers run in textual order, so this
         * must stay above every URL built from it. Reassigning it at runtime changes none of the
         * URLs below.
         */
        public static String URL_BASE_DOMAIN = System.getProperty("api.base", URL_BASE_DOMAIN_OFFCIAL);

        /**
         * Takes the page, then the token and uid of the user logged in when it is used.
         */
        public static String URL_GET_CARD = URL_BASE_DOMAIN+"product/free?page=%1$s&size="
                +PAGE_SIZE+"&token=%2$s&uid=%3$s";

        /**
         * These endpoints have no placeholders and are used as they stand. Being final, they
         * cannot be reassigned after initialisation, unlike the non-final templates.
         */
        public static final String URL_GET_LOGIN_SIGN_CODE = URL_BASE_DOMAIN+"user/sms";
        public static final String URL_LOGIN = URL_BASE_DOMAIN + "user/nlogin";
        public static final String URL_LOGOUT =URL_BASE_DOMAIN+"user/logout";
        /**
         * The only argument is the token, so formatting it with "t" gives the base followed by
         * user/profile?token=t.
         */
        public static final String URL_GET_USER_INFO = URL_BASE_DOMAIN + "user/profile?token=%1$s";
        public static final String URL_POST_UPDATE_AVATAR = URL_BASE_DOMAIN +"user/headimg";
        public static final String URL_POST_UPDATE_INFO = URL_BASE_DOMAIN +"user/updatepro";
        public static final String URL_POST_VERIFY_ID_CARD = URL_BASE_DOMAIN +"user/setcardno";
        public static final String URL_POST_VERIFY_CODE = URL_BASE_DOMAIN+"user/verifysms";
        public static final String URL_POST_VERIFY_NO = URL_BASE_DOMAIN+"user/verifyno";
        public static final String URL_POST_FIRST_SET_PWD = URL_BASE_DOMAIN+"user/InitPayPassword";
        public static final String URL_POST_SET_PASSWORD = URL_BASE_DOMAIN + "user/setpaypassword";

        /**
         * This field is not final, so another class may reassign it. Arguments go page, size,
         * status, type, token; for example (1, 10, 0, 0, t) gives
         * page=1&size=10&status=0&type=0&token=t.
         */
        public static String URL_GET_ORDER_LIST = URL_BASE_DOMAIN + "user/order?page=%1$s&size=%2$s&status=%3$s" +
                "&type=%4$s&token=%5$s";
        public static String URL_GET_ORDER_DETAIL = URL_BASE_DOMAIN+"order/detail?id=%1$s&token=%2$s";
        public static String URL_GET_CARD_LIST = URL_BASE_DOMAIN+"user/cardPackage?page=%1$s&size=%2$s&token=%3$s";
        public static final String URL_GET_CARD_DETAILS = URL_BASE_DOMAIN+"user/cardPackageDetail?merid=%1$s&token=%2$s";
        public static final String URL_POST_CARD_CHARGE = URL_BASE_DOMAIN+"charge/card";
        public static final String URL_POST_ORDER_DATA = URL_BASE_DOMAIN+"pay/order";
        public static final String URL_POST_ORDER_PAY = URL_BASE_DOMAIN +"user/pay";
        /**
         * Takes the pay code first and the token second.
         */
        public static final String URL_GET_CONSUME_STATUS = URL_BASE_DOMAIN+"spend/consume?paycode=%1$s&token=%2$s";
        public static String URL_GET_CONSUMPTION_LIST = URL_BASE_DOMAIN + "user/consumerecords?page=%1$s&size=%2$s&token=%3$s";

        public static final String URL_PUT_USER_CONTACTS = URL_BASE_DOMAIN+"user/contacts";
        public static String URL_GET_COUPON_LIST = URL_BASE_DOMAIN+"user/specials?token=%1$s";
        public static String URL_GET_INVITE_INFO = URL_BASE_DOMAIN+"util/share?token=%1$s";

        /**
         * The three arguments are the scanned code, the token and the uid, in that order.
         */
        public static final String URL_SCAN_INFO_BY_CODE = URL_BASE_DOMAIN
                +"merchant/infobycode?code=%1$s&token=%2$s&uid=%3$s";

        public static String URL_PUT_GET_CARDS = URL_BASE_DOMAIN+"product/receive";
        public static String URL_PUT_BUY_CARD = URL_BASE_DOMAIN+"product/buy";
        public static String URL_GET_BUY_CARD_DETAILS = URL_BASE_DOMAIN+"product/info?id=%1$s";
        public static final String URL_GET_PAYCODE = URL_BASE_DOMAIN+"user/payCode";

        public static final String URL_GET_RECOMMEND_STORE_LIST = URL_BASE_DOMAIN+
                "merchant/recommend?cityname=%1$s&longitude=%2$s&latitude=%3$s";

        public static final String URL_GET_STORE_SEARCH_OPTION = URL_BASE_DOMAIN+
                "merchant/searchOption?city=%1$s&longitude=%2$s&latitude=%3$s";

        /**
         * This template takes ten positional arguments. Formatter reads %10$s as index ten, not as
         * index one followed by a 0, so the token must be the tenth argument, after page, size and
         * sort.
         */
        public static final String URL_GET_SEARCH_STORE_LIST = URL_BASE_DOMAIN+
                "merchant/search?city=%1$s&district=%2$s&categoryid=%3$s" +
                "&longitude=%4$s&latitude=%5$s&name=%6$s&page=%7$s&size=%8$s&sort=%9$s&token=%10$s";

        public static final String URL_GET_STORE_BRANCH_LIST = URL_BASE_DOMAIN+
                "merchant/branch?id=%1$s&page=%2$s&size=%3$s&longitude=%4$s&latitude=%5$s";

        public final static String URL_GET_STORE_DETAILS =URL_BASE_DOMAIN+"merchant/ninfo?id=%1$s";

        public static final String URL_GET_SEARCH_HOT_KEYS = URL_BASE_DOMAIN+"util/hotkeys?count=%1$s";

        public final static String URL_GET_CITY_LIST = URL_BASE_DOMAIN+"util/citys?area_version=%1$s";

        public static final String URL_GET_ACTION_TOPIC = URL_BASE_DOMAIN+"util/topic?count=%1$s";

        /**
         * Takes the client's version code as its single argument.
         */
        public static final String URL_CHECK_UPDATE_VERSION =
                URL_BASE_DOMAIN+"util/version?version_code=%1$s";
    }
}
