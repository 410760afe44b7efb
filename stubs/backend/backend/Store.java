// Stands in for the app maker's backend data: an in-memory store seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The server's state and every operation on it. Operations answer the value that goes into
 * RetVal.Val (maps named like the app's bean fields) or throw {@link Fail}. A brand's cards,
 * card packages and payments are keyed by its Merid, the Id of the brand's head shop
 * (Shop.Brand of every branch).
 */
public final class Store {

    /** A refused call: the server answers it as a RetVal with this Code and Msg. */
    public static final class Fail extends RuntimeException {
        public final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(2, msg);
        }
    }

    // Rows as written in seed.json.
    static class Named { int Id; String Name; }
    static class City extends Named { String Pinyin; boolean Hot; List<Named> Districts; }
    static class Privilege { long Id; String Desc, Detail; }
    static class Shop {
        long Id, Brand;
        String Name, Address, Phone, BusinessTime, Code, Opened;
        int City, District, Cashier, TotalSale, Gallery;
        double Lat, Lng;
        List<Integer> Category = new ArrayList<>();
        JsonObject Promotion;
        List<Privilege> Privileges = new ArrayList<>();
    }
    static class Product { long Id, Merid; String Name, Introduce, UseExplain; double Facevalue, Saleprice; int SaledNum; }
    static class Card { long Id, Pcid; }
    static class Pack { long Id, User, Merid; double Amount, ChargeAmount; List<Card> Cards = new ArrayList<>(); }
    static class Consume { long Id, User, Merid, Shop; String Date; double Amount; }

    public static class User {
        public long Id;
        public String Name, Phone, Pwd, PayPwd, Token, RegId, PayCode;
        /** Set by the other version's real-name check (/user/setcardno). */
        public String RealName, CardNo;
        public boolean IsVerify;
        public double Latitude = Double.NaN, Longitude = Double.NaN;
    }

    /** Type 10 card purchase, 20 recharge (Pcid -1); Status 10 unpaid, 30 done, 50 closed. */
    public static class Order {
        public long Id, User, Pcid, Merid;
        public String Orderno, Date, Paytime;
        public int Type, Status, Buynum, Cashier;
        public double SalePrice, OrderAmount;
    }

    /** A cashier's request for money from a card package, waiting for the user's pay password. */
    public static class Payment {
        public String Paymentno;
        public long User, MerId, Shop;
        public double Amount;
        public boolean Done;
    }

    static class Data {
        List<City> cities;
        List<Named> categories;
        List<Map<String, String>> orderBy;
        List<Shop> shops;
        List<Product> products;
        List<User> users;
        List<Pack> packs;
        List<Order> orders;
        List<Consume> consumes;
        List<Payment> payments;
        JsonObject version;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Comparator<Order> NEWEST =
            Comparator.comparing((Order o) -> o.Date).thenComparingLong(o -> o.Id).reversed();

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    Data db;
    final String base;
    private long nextId;

    Store(String base) throws IOException {
        this.base = base;
        reset();
    }

    /** Back to the seeded state: tests start each case from it. */
    public synchronized void reset() throws IOException {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = gson.fromJson(in, Data.class);
        }
        sms.clear();
        tokens.clear();
        nextId = 1000;
    }

    // ---- what tests may read or do ----

    /** The last SMS code issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    public synchronized User user(String phone) {
        return find(db.users, u -> u.Phone.equals(phone));
    }

    /** The user's card balance at a merchant (any shop of the brand), 0 without a card package. */
    public synchronized double balance(String phone, long merid) {
        Pack k = pack(user(phone).Id, shop(merid).Brand);
        return k == null ? 0 : k.Amount;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> orders(String phone) {
        long id = user(phone).Id;
        return db.orders.stream().filter(o -> o.User == id).sorted(NEWEST).collect(Collectors.toList());
    }

    public synchronized Payment payment(String paymentno) {
        return find(db.payments, p -> p.Paymentno.equals(paymentno));
    }

    /** The payment provider's notice that an order was paid: completes it as a free order is. */
    public synchronized void paid(String orderno) {
        Order o = find(db.orders, x -> x.Orderno.equals(orderno) && x.Status == 10);
        if (o == null) throw new Fail("订单不存在或已支付");
        complete(o);
    }

    /** A cashier at the shop scans a user's pay code and asks for the amount; answers the Paymentno. */
    public synchronized String newPayment(String payCode, long shopId, double amount) {
        User u = find(db.users, x -> payCode.equals(x.PayCode));
        if (u == null) throw new Fail("付款码无效");
        Payment p = new Payment();
        p.Paymentno = "P" + stamp() + (++nextId);
        p.User = u.Id;
        p.Shop = shopId;
        p.MerId = shop(shopId).Brand;
        p.Amount = amount;
        db.payments.add(p);
        return p.Paymentno;
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    /** Pager: Index counts from 1; a page past the end has an empty Result. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(1, page);
        size = size < 1 ? 10 : size;
        int from = Math.min((page - 1) * size, all.size());
        return m("Index", page, "TotalPage", (all.size() + size - 1) / size, "TotalSize", all.size(),
                "Result", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String stamp() {
        return now().replaceAll("\\D", "");
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) s.append(random.nextInt(10));
        return s.toString();
    }

    // ---- shops ----

    Shop shop(long id) {
        Shop s = find(db.shops, x -> x.Id == id);
        if (s == null) throw new Fail("商家不存在");
        return s;
    }

    List<Shop> brand(long brand) {
        return db.shops.stream().filter(s -> s.Brand == brand).collect(Collectors.toList());
    }

    static String brandName(Shop s) {
        return s.Name.replaceAll("\\(.*\\)$", "");
    }

    City city(String idOrName) {
        if (idOrName == null) return null;
        return find(db.cities, c -> idOrName.equals("" + c.Id) || idOrName.contains(c.Name));
    }

    /** Kilometres from (lat, lng), two decimals; 0 when the location is unknown (the app then measures itself). */
    static double distance(Shop s, double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return 0;
        double a = Math.toRadians(s.Lat - lat), b = Math.toRadians(s.Lng - lng);
        double h = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.Lat)) * Math.pow(Math.sin(b / 2), 2);
        return round2(2 * Math.asin(Math.sqrt(h)) * 6378.137);
    }

    /** A shop as the app's Shop bean; the detail form adds its first products and its privileges. */
    Map<String, Object> shopView(Shop s, double lat, double lng, boolean detail) {
        List<Product> products = db.products.stream().filter(p -> p.Merid == s.Brand).collect(Collectors.toList());
        City city = city("" + s.City);
        Map<String, Object> v = m("Id", s.Id, "Name", s.Name, "Cover", img("shop" + s.Id), "TotalSale", "" + s.TotalSale,
                "BusinessTime", s.BusinessTime, "Phone", s.Phone, "Address", s.Address, "City", city == null ? null : city.Name,
                "Latitude", s.Lat, "Longitude", s.Lng, "Cashier", s.Cashier, "ProductNum", products.size(),
                "BranchNum", brand(s.Brand).size() - 1, "Distance", distance(s, lat, lng),
                "Category", db.categories.stream().filter(c -> s.Category.contains(c.Id)).map(c -> c.Name).collect(Collectors.toList()),
                "Promotion", s.Promotion);
        if (detail) {
            v.put("Product", products.stream().limit(3).map(this::productView).collect(Collectors.toList()));
            v.put("privileges", privileges(s));
        }
        return v;
    }

    List<Map<String, Object>> shopViews(List<Shop> shops, double lat, double lng) {
        return shops.stream().map(s -> shopView(s, lat, lng, false)).collect(Collectors.toList());
    }

    List<Map<String, Object>> privileges(Shop s) {
        return s.Privileges.stream().map(p -> m("Id", p.Id, "ImgUrl", img("privilege" + p.Id), "Desc", p.Desc, "Detail", p.Detail))
                .collect(Collectors.toList());
    }

    /** Shops of the city (all cities when city is null) matching the filters (0 / null = any), sorted by sort. */
    Map<String, Object> shops(String city, double lat, double lng, int category, int district, String name, String sort,
                              int page, int size) {
        City c = city(city);
        Comparator<Shop> order = Comparator.comparingDouble(s -> distance(s, lat, lng));
        if ("sales".equals(sort)) order = Comparator.comparingInt((Shop s) -> s.TotalSale).reversed();
        if ("new".equals(sort)) order = Comparator.comparing((Shop s) -> s.Opened).reversed();
        List<Shop> found = db.shops.stream()
                .filter(s -> city == null || c != null && s.City == c.Id)
                .filter(s -> category == 0 || s.Category.contains(category))
                .filter(s -> district == 0 || s.District == district)
                .filter(s -> name == null || s.Name.contains(name))
                .sorted(order).collect(Collectors.toList());
        return page(shopViews(found, lat, lng), page, size);
    }

    Map<String, Object> shopInfo(long id, double lat, double lng) {
        return shopView(shop(id), lat, lng, true);
    }

    Map<String, Object> shopByCode(String code, double lat, double lng) {
        Shop s = find(db.shops, x -> x.Code.equals(code));
        if (s == null) throw new Fail("无效的商家二维码");
        return shopView(s, lat, lng, true);
    }

    /** The other shops of the brand, nearest first. */
    Map<String, Object> branch(long id, double lat, double lng, int page, int size) {
        Shop s = shop(id);
        List<Shop> others = brand(s.Brand).stream().filter(x -> x != s)
                .sorted(Comparator.comparingDouble(x -> distance(x, lat, lng))).collect(Collectors.toList());
        return page(shopViews(others, lat, lng), page, size);
    }

    List<Map<String, Object>> gallery(long id) {
        Shop s = shop(id);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (int i = 1; i <= s.Gallery; i++) imgs.add(m("Url", img("shop" + s.Id + "-" + i)));
        return imgs;
    }

    static Map<String, Object> idName(int id, String name, int type) {
        return m("Id", id, "Name", name, "Type", type);
    }

    Map<String, Object> options(String city) {
        City c = city(city);
        List<Map<String, Object>> categories = new ArrayList<>(), districts = new ArrayList<>();
        categories.add(idName(0, "全部分类", 0));
        for (Named n : db.categories) categories.add(idName(n.Id, n.Name, 0));
        districts.add(idName(0, "全部区域", 0));
        if (c != null) for (Named n : c.Districts) districts.add(idName(n.Id, n.Name, 0));
        return m("Category", categories, "District", districts, "OrderBy", db.orderBy);
    }

    /** City: the city named in cityName; Hot and all start each group with a tag row (Type -1 / -2). */
    Map<String, Object> cityInfo(String cityName) {
        City cur = cityName == null ? null : find(db.cities, c -> cityName.contains(c.Name));
        List<Map<String, Object>> hot = new ArrayList<>(), all = new ArrayList<>();
        hot.add(idName(0, "热门城市", -1));
        String letter = "";
        for (City c : db.cities) if (c.Hot) hot.add(idName(c.Id, c.Name, 0));
        for (City c : db.cities.stream().sorted(Comparator.comparing((City c) -> c.Pinyin)).collect(Collectors.toList())) {
            String first = c.Pinyin.substring(0, 1).toUpperCase();
            if (!first.equals(letter)) all.add(idName(0, letter = first, -2));
            all.add(idName(c.Id, c.Name, 0));
        }
        return m("City", cur == null ? null : idName(cur.Id, cur.Name, 0), "Hot", hot, "all", all);
    }

    // ---- products and orders ----

    Product product(long id) {
        Product p = find(db.products, x -> x.Id == id);
        if (p == null) throw new Fail("该卡不存在");
        return p;
    }

    /** A card as the app's Product bean. */
    Map<String, Object> productView(Product p) {
        return m("Id", p.Id, "Name", p.Name, "Cover", img("card" + p.Id), "Introduce", p.Introduce,
                "SaledNum", p.SaledNum, "Facevalue", p.Facevalue, "UseExplain", p.UseExplain, "Saleprice", p.Saleprice,
                "SupportStoreNum", brand(p.Merid).size(), "Merid", p.Merid, "Mername", brandName(shop(p.Merid)));
    }

    Map<String, Object> products(boolean freeOnly, int page, int size) {
        return page(db.products.stream().filter(p -> !freeOnly || p.Saleprice == 0)
                .map(this::productView).collect(Collectors.toList()), page, size);
    }

    /** Every card, those of the brand with a shop nearest (lat, lng) first (the caller's last location). */
    Map<String, Object> nearbySales(double lat, double lng, int page, int size) {
        return page(db.products.stream().sorted(Comparator.comparingDouble((Product p) -> brand(p.Merid).stream()
                        .mapToDouble(s -> distance(s, lat, lng)).min().orElse(Double.MAX_VALUE)))
                .map(this::productView).collect(Collectors.toList()), page, size);
    }

    Map<String, Object> merchantProducts(long shopId, int page, int size) {
        long brand = shop(shopId).Brand;
        return page(db.products.stream().filter(p -> p.Merid == brand)
                .map(this::productView).collect(Collectors.toList()), page, size);
    }

    Map<String, Object> productInfo(long id, double lat, double lng) {
        Product p = product(id);
        Map<String, Object> v = productView(p);
        v.put("SupportStore", shopViews(brand(p.Merid), lat, lng));
        v.put("privileges", privileges(shop(p.Merid)));
        return v;
    }

    Order newOrder(User u, int type, long merid, long pcid, double price, int num) {
        Order o = new Order();
        o.Id = ++nextId;
        o.Orderno = "O" + stamp() + o.Id;
        o.User = u.Id;
        o.Type = type;
        o.Status = 10;
        o.Merid = merid;
        o.Pcid = pcid;
        o.SalePrice = price;
        o.Buynum = num;
        o.OrderAmount = round2(price * num);
        o.Date = now();
        db.orders.add(o);
        return o;
    }

    /** A paid order: bought cards go into the user's card package of the brand, a recharge onto its balance. */
    void complete(Order o) {
        o.Status = 30;
        o.Paytime = now();
        Pack k = pack(o.User, o.Merid);
        if (k == null) {
            k = new Pack();
            k.Id = ++nextId;
            k.User = o.User;
            k.Merid = o.Merid;
            db.packs.add(k);
        }
        if (o.Type == 20) {
            k.Amount = round2(k.Amount + o.OrderAmount);
            k.ChargeAmount = round2(k.ChargeAmount + o.OrderAmount);
            return;
        }
        Product p = product(o.Pcid);
        for (int i = 0; i < o.Buynum; i++) {
            Card c = new Card();
            c.Id = ++nextId;
            c.Pcid = p.Id;
            k.Cards.add(c);
        }
        k.Amount = round2(k.Amount + p.Facevalue * o.Buynum);
        p.SaledNum += o.Buynum;
        shop(p.Merid).TotalSale += o.Buynum;
    }

    Map<String, Object> buy(User u, long pcid, int num, int cashier) {
        Product p = product(pcid);
        if (num < 1 || num > 99) throw new Fail("购买数量须在1到99之间");
        Order o = newOrder(u, 10, p.Merid, p.Id, p.Saleprice, num);
        o.Cashier = cashier;
        if (o.OrderAmount == 0) complete(o);
        return m("Id", o.Id, "orderno", o.Orderno, "payamount", o.OrderAmount, "status", o.Status,
                "statusdesc", o.Status == 30 ? "完成" : "未支付");
    }

    Map<String, Object> charge(User u, long merid, double amount) {
        Shop s = shop(merid);
        if (!(amount > 0)) throw new Fail("充值金额须大于0");
        Order o = newOrder(u, 20, s.Brand, -1, amount, 1);
        return m("Id", o.Id, "orderno", o.Orderno, "payamount", o.OrderAmount, "orderstate", "" + o.Status);
    }

    /** What the app needs to hand an unpaid order to the payment provider; the provider's notice is {@link #paid}. */
    Map<String, Object> payOrder(User u, String orderno, String channel) {
        Order o = find(db.orders, x -> x.User == u.Id && x.Orderno.equals(orderno) && x.Status == 10);
        if (o == null) throw new Fail("订单不存在或已支付");
        if (!Arrays.asList("alipay", "wx", "yeepay_wap").contains(channel)) throw new Fail("不支持的支付方式");
        boolean web = channel.equals("yeepay_wap");
        long created = System.currentTimeMillis() / 1000;
        String charge = web ? "" : gson.toJson(m("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                "obj", "charge", "livemode", false, "created", created, "app", "app_cardagent", "channel", channel,
                "order_no", o.Orderno, "client_ip", "127.0.0.1", "amount", (int) Math.round(o.OrderAmount * 100),
                "currency", "cny", "subject", orderName(o), "body", orderName(o) + " x" + o.Buynum, "paid", false,
                "refunded", false, "time_expire", created + 7200, "metadata", Collections.emptyMap()));
        return m("Id", o.Id, "orderno", o.Orderno, "payamount", o.OrderAmount, "orderstate", "" + o.Status,
                "payUrl", web ? base + "pay/page?orderno=" + o.Orderno : "", "charge", charge);
    }

    /** The web payment page that payUrl names. */
    String payPage(String orderno) {
        Order o = find(db.orders, x -> x.Orderno.equals(orderno));
        if (o == null) throw new Fail("订单不存在");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>"
                + "<h3>" + orderName(o) + "</h3><p>订单号 " + o.Orderno + "</p><p>应付 " + String.format("%.2f", o.OrderAmount)
                + " 元</p><p>" + (o.Status == 10 ? "等待支付" : "已处理") + "</p></body></html>";
    }

    String orderName(Order o) {
        return o.Type == 20 ? brandName(shop(o.Merid)) + "充值" : product(o.Pcid).Name;
    }

    Map<String, Object> orderView(Order o) {
        return m("Id", o.Id, "Pcid", o.Pcid, "Orderno", o.Orderno, "SalePrice", o.SalePrice, "Status", o.Status,
                "Username", find(db.users, u -> u.Id == o.User).Name, "Date", o.Date, "Buynum", o.Buynum, "Name", orderName(o),
                "Cover", img(o.Type == 20 ? "shop" + o.Merid : "card" + o.Pcid), "OrderAmount", o.OrderAmount,
                "Mername", brandName(shop(o.Merid)));
    }

    /** status and type 0 mean any. */
    Map<String, Object> orders(User u, int status, int type, int page, int size) {
        return page(db.orders.stream().filter(o -> o.User == u.Id)
                .filter(o -> status == 0 || o.Status == status).filter(o -> type == 0 || o.Type == type)
                .sorted(NEWEST).map(this::orderView).collect(Collectors.toList()), page, size);
    }

    Map<String, Object> orderDetail(User u, long id) {
        Order o = find(db.orders, x -> x.User == u.Id && x.Id == id);
        if (o == null) throw new Fail("订单不存在");
        List<Shop> stores = brand(o.Merid);
        return m("paytime", o.Paytime, "Info", orderView(o), "SupportStoreNum", stores.size(),
                "SupportStore", shopViews(stores, u.Latitude, u.Longitude));
    }

    void delOrder(User u, String orderno) {
        if (!db.orders.removeIf(o -> o.User == u.Id && o.Orderno.equals(orderno))) throw new Fail("订单不存在");
    }

    // ---- card packages, consumption, payments ----

    Pack pack(long user, long merid) {
        return find(db.packs, k -> k.User == user && k.Merid == merid);
    }

    Map<String, Object> packView(Pack k) {
        Shop s = shop(k.Merid);
        return m("Id", k.Id, "Cover", img("shop" + s.Id), "Name", brandName(s), "Num", k.Cards.size(), "Amount", k.Amount,
                "ChargeAmount", k.ChargeAmount, "Merid", k.Merid, "Cardsinfo", k.Cards.stream().map(c -> {
                    Product p = product(c.Pcid);
                    return m("Id", c.Id, "Cover", img("card" + p.Id), "Name", p.Name, "Amount", p.Facevalue);
                }).collect(Collectors.toList()));
    }

    List<Pack> packs(User u) {
        return db.packs.stream().filter(k -> k.User == u.Id).collect(Collectors.toList());
    }

    Map<String, Object> cardPackages(User u, int page, int size) {
        return page(packs(u).stream().map(this::packView).collect(Collectors.toList()), page, size);
    }

    /** A card package with its consumption, newest first, and the shops that take it. */
    Map<String, Object> recordView(Pack k, User u) {
        Shop s = shop(k.Merid);
        List<Map<String, Object>> consumes = db.consumes.stream().filter(c -> c.User == k.User && c.Merid == k.Merid)
                .sorted(Comparator.comparing((Consume c) -> c.Date).reversed()).map(c -> {
                    Shop at = shop(c.Shop);
                    return m("Id", c.Id, "Date", c.Date, "Name", at.Name, "Address", at.Address, "Amount", c.Amount);
                }).collect(Collectors.toList());
        Product p = find(db.products, x -> x.Merid == k.Merid);
        List<Shop> stores = brand(k.Merid);
        return m("Id", k.Id, "Merid", k.Merid, "Cover", img("shop" + s.Id), "Name", brandName(s), "Mername", brandName(s), "Amount", k.Amount,
                "Useexplain", p == null ? "" : p.UseExplain, "Num", k.Cards.size(), "ConsumeCount", consumes.size(),
                "SupportStore", shopViews(stores, u.Latitude, u.Longitude), "SupportStoreNum", stores.size(),
                "Privilege", privileges(s), "Consumes", consumes);
    }

    Map<String, Object> consumeRecords(User u, int page, int size) {
        return page(packs(u).stream().map(k -> recordView(k, u)).collect(Collectors.toList()), page, size);
    }

    Map<String, Object> packageDetail(User u, long merid) {
        Pack k = pack(u.Id, merid);
        if (k == null) throw new Fail("未找到该卡包");
        return recordView(k, u);
    }

    /** Confirms a waiting payment with the pay password: the amount leaves the card balance. */
    Map<String, Object> pay(User u, String paymentno, String payPwd) {
        Payment p = find(db.payments, x -> x.User == u.Id && x.Paymentno.equals(paymentno) && !x.Done);
        if (p == null) throw new Fail("支付单不存在或已支付");
        if (u.PayPwd == null) throw new Fail("请先设置支付密码");
        if (!u.PayPwd.equals(payPwd)) throw new Fail("支付密码错误");
        Pack k = pack(u.Id, p.MerId);
        if (k == null || k.Amount < p.Amount) throw new Fail("余额不足");
        k.Amount = round2(k.Amount - p.Amount);
        Consume c = new Consume();
        c.Id = ++nextId;
        c.User = u.Id;
        c.Merid = p.MerId;
        c.Shop = p.Shop;
        c.Date = now();
        c.Amount = p.Amount;
        db.consumes.add(c);
        p.Done = true;
        return m("Paymentno", p.Paymentno, "Amount", p.Amount, "MerId", p.MerId);
    }

    // ---- accounts ----

    User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Map<String, Object> userView(User u) {
        return m("Id", u.Id, "Name", u.Name, "Phone", u.Phone, "Face", img("face" + u.Id), "Token", u.Token,
                "IsVerify", u.IsVerify, "IsSetPayPassword", u.PayPwd != null);
    }

    Map<String, Object> login(String phone, String pwd) {
        User u = phone == null ? null : user(phone);
        if (u == null || !u.Pwd.equals(pwd)) throw new Fail("手机号或密码错误");
        u.Token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.Token, u);
        return userView(u);
    }

    void logout(String token) {
        tokens.remove(token);
    }

    /** Issues a code for a phone with an account (findPwd) or without one (registration). */
    String sendSms(String phone, boolean findPwd) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        boolean known = user(phone) != null;
        if (findPwd && !known) throw new Fail("该手机号未注册");
        if (!findPwd && known) throw new Fail("该手机号已注册");
        String code = digits(6);
        sms.put(phone, code);
        // The code is only stored and printed to standard output here, whereas the real server
        // sends it to the phone by SMS.
        System.out.println("[sms] " + phone + " -> " + code);
        return phone;
    }

    String verifySms(String phone, String code) {
        if (code == null || !code.equals(sms.get(phone))) throw new Fail("验证码错误");
        return code;
    }

    /** Checks the code and uses it up. */
    void useSms(String phone, String code) {
        verifySms(phone, code);
        sms.remove(phone);
    }

    Map<String, Object> reg(String code, String name, String phone, String pwd) {
        if (phone == null || user(phone) != null) throw new Fail("该手机号已注册");
        if (pwd == null) throw new Fail("请输入密码");
        useSms(phone, code);
        User u = new User();
        u.Id = ++nextId;
        u.Name = name == null ? phone : name;
        u.Phone = phone;
        u.Pwd = pwd;
        db.users.add(u);
        return login(phone, pwd);
    }

    String findPwd(String phone, String code, String password) {
        User u = phone == null ? null : user(phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (password == null) throw new Fail("请输入新密码");
        useSms(phone, code);
        u.Pwd = password;
        return phone;
    }

    void setPayPwd(User u, String phone, String code, String payPwd) {
        if (!u.Phone.equals(phone)) throw new Fail("手机号与当前账号不符");
        if (payPwd == null || payPwd.length() < 6) throw new Fail("支付密码至少6位");
        useSms(phone, code);
        u.PayPwd = payPwd;
    }

    String payCode(User u) {
        u.PayCode = digits(18);
        return u.PayCode;
    }

    JsonObject version() {
        JsonObject v = db.version.deepCopy();
        v.addProperty("installUrl", base + "download/app.apk");
        return v;
    }
}
