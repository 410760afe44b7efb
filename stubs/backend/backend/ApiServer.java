// Stands in for the app maker's HTTP API: a small server on 127.0.0.1 doing the work on a Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the paths the app calls. GET parameters come in the query, POST ones as a form body;
 * the caller is known by its {@code token}. Every reply is a RetVal
 * {@code {"Code":0,"Msg":"...","Toast":"","Val":...}} except the update check, the images and
 * the web payment page. Routes are registered in {@link #routes()}.
 */
public final class ApiServer {

    /** One path's work: answers RetVal.Val (or an {@link Ok} or {@link Raw}); throws Store.Fail to refuse. */
    interface Route {
        Object handle(Req r);
    }

    /** A Val with its own success message. */
    static final class Ok {
        final String msg;
        final Object val;

        Ok(String msg, Object val) {
            this.msg = msg;
            this.val = val;
        }
    }

    /** A reply that is not a RetVal. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A request's parameters, read the way the app sends them ("" and "null" count as absent). */
    final class Req {
        final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long id(String key) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                throw new Store.Fail("参数错误: " + key);
            }
        }

        /** NaN when absent. */
        double dbl(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException | NullPointerException e) {
                return Double.NaN;
            }
        }

        double lat() {
            return dbl("latitude");
        }

        double lng() {
            return dbl("longitude");
        }

        int page() {
            return num("page", 1);
        }

        int size() {
            return num("size", num("pageSize", 10));
        }

        Store.User user() {
            Store.User u = store.byToken(str("token"));
            if (u == null) throw new Store.Fail(1, "请先登录");
            return u;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final Store store;
    private final String base;
    private final byte[] png;

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base);
        try (InputStream in = ApiServer.class.getResourceAsStream("img.png")) {
            png = in.readAllBytes();
        }
        routes();
        http.createContext("/", this::serve);
    }

    /** Registers a path; one ending in "/" serves every path under it. */
    void on(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        on("/product/card", r -> store.products(false, r.page(), r.size()));
        on("/product/free", r -> store.products(true, r.page(), r.size()));
        on("/product/merchant", r -> store.merchantProducts(r.id("id"), r.page(), r.size()));
        on("/product/info", r -> store.productInfo(r.id("id"), r.lat(), r.lng()));
        on("/nearby/sales", r -> {
            Store.User u = store.byToken(r.str("token"));
            return store.nearbySales(u == null ? Double.NaN : u.Latitude, u == null ? Double.NaN : u.Longitude, r.page(), r.size());
        });
        on("/product/buy", r -> store.buy(r.user(), r.id("pcid"), r.num("buy", 0), r.num("cashier", 0)));

        on("/merchant/nearby", r -> store.shops(r.str("city"), r.lat(), r.lng(), 0, 0, null, null, 1, r.size()));
        on("/merchant/search", r -> store.shops(r.str("city"), r.lat(), r.lng(), r.num("categoryid", 0),
                r.num("district", 0), r.str("name"), r.str("sort"), r.page(), r.size()));
        on("/merchant/info", r -> store.shopInfo(r.id("id"), r.lat(), r.lng()));
        on("/merchant/infobycode", r -> store.shopByCode(r.str("code"), r.lat(), r.lng()));
        on("/merchant/branch", r -> store.branch(r.id("id"), r.lat(), r.lng(), r.page(), r.size()));
        on("/merchant/searchOption", r -> store.options(r.str("city")));
        on("/merchant/gallery", r -> store.gallery(r.id("id")));

        on("/user/login", r -> store.login(r.str("phone") != null ? r.str("phone") : r.str("name"), r.str("pwd")));
        on("/user/reg", r -> store.reg(r.str("code"), r.str("name"), r.str("phone"), r.str("pwd")));
        on("/user/logout", r -> {
            store.logout(r.str("token"));
            return null;
        });
        on("/user/sendsms", r -> {
            String phone = store.sendSms(r.str("phone"), "true".equals(r.str("isfindpwd")));
            return new Ok("验证码已发送", phone);
        });
        on("/user/verifysms", r -> {
            String code = store.verifySms(r.str("phone"), r.str("code"));
            return new Ok("验证成功", code);
        });
        on("/user/findpwd", r -> store.findPwd(r.str("phone"), r.str("code"), r.str("password")));
        on("/user/setpaypwd", r -> {
            store.setPayPwd(r.user(), r.str("phone"), r.str("code"), r.str("paypwd"));
            return new Ok("支付密码设置成功", null);
        });
        on("/user/location", r -> {
            Store.User u = r.user();
            u.Latitude = r.lat();
            u.Longitude = r.lng();
            return null;
        });
        on("/user/update", r -> {
            r.user().RegId = r.str("regid");
            return null;
        });
        on("/user/payCode", r -> store.payCode(r.user()));
        on("/user/cardPackage", r -> store.cardPackages(r.user(), r.page(), r.size()));
        on("/user/consumerecord", r -> store.consumeRecords(r.user(), r.page(), r.size()));
        on("/user/cardpackagedetail", r -> store.packageDetail(r.user(), r.id("merid")));
        on("/user/order", r -> store.orders(r.user(), r.num("status", 0), r.num("type", 0), r.page(), r.size()));
        on("/user/delorder", r -> {
            store.delOrder(r.user(), r.str("orderno"));
            return null;
        });
        on("/user/pay", r -> new Ok("支付成功", store.pay(r.user(), r.str("orderno"), r.str("paypwd"))));

        on("/charge/card", r -> store.charge(r.user(), r.id("merid"), r.dbl("amount")));
        on("/pay/order", r -> store.payOrder(r.user(), r.str("orderno"), r.str("paychannel")));
        on("/pay/page", r -> new Raw("text/html; charset=utf-8",
                store.payPage(r.str("orderno")).getBytes(StandardCharsets.UTF_8)));
        on("/order/detail", r -> store.orderDetail(r.user(), r.id("id")));

        on("/util/city", r -> store.cityInfo(r.str("cityname")));

        on("/api/v2/app/version/", r -> new Raw("application/json; charset=utf-8",
                gson.toJson(store.version()).getBytes(StandardCharsets.UTF_8)));
        on("/img/", r -> new Raw("image/png", png));

        ClientRoutes.add(this, store);
    }

    private Route route(String path) {
        Route route = routes.get(path);
        if (route != null) return route;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = route(path);
        if (route == null) {
            System.out.println("[api] " + ex.getRequestMethod() + " " + path + " -> 404");
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Object out;
        int code = 0;
        try {
            synchronized (store) {
                out = route.handle(new Req(params));
            }
            if (!(out instanceof Raw)) out = out instanceof Ok ? ret(0, ((Ok) out).msg, ((Ok) out).val) : ret(0, "成功", out);
        } catch (Store.Fail f) {
            code = f.code;
            out = ret(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        System.out.println("[api] " + ex.getRequestMethod() + " " + path + " -> " + code);
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw("application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(200, raw.body.length);
        ex.getResponseBody().write(raw.body);
        ex.close();
    }

    private static Map<String, Object> ret(int code, String msg, Object val) {
        return Store.m("Code", code, "Msg", msg, "Toast", "", "Val", val);
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http);
        http.start();
        return server;
    }

    public String baseUrl() {
        return base;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts on the port given (default 0 = any free one), prints the base URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
