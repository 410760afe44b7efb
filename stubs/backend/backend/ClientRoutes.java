// Stands in for the app maker's HTTP API: the paths only the other app version (com.solsalio.client) calls.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The other version's own paths (its Constants.Urls), doing their work on the same Store as the
 * cardagent paths, so one server serves both versions. Registered from ApiServer.routes().
 */
final class ClientRoutes {

    private ClientRoutes() {
    }

    static void add(ApiServer server, Store store) {
        // The city's best-selling shops.
        server.on("/merchant/recommend", r -> store.shops(r.str("cityname"), r.lat(), r.lng(), 0, 0, null, "sales", 1, r.size()));
        server.on("/util/topic", r -> topics(store, r.num("count", 2)));
        server.on("/merchant/ninfo", r -> storeDetails(store, r.id("id"), r.lat(), r.lng()));
        server.on("/merchant/intro", r -> new ApiServer.Raw("text/html; charset=utf-8",
                intro(store, store.shop(r.id("id"))).getBytes(StandardCharsets.UTF_8)));
        server.on("/product/receive", r -> new ApiServer.Ok("领取成功", receive(store, r.user(), r.str("pcid"))));
        // An SMS code to the phone of an account, for resetting its pay password.
        server.on("/user/sms", r -> new ApiServer.Ok("验证码已发送", store.sendSms(r.str("phone"), true)));
        server.on("/user/updatepro", r -> {
            Store.User u = r.user();
            if (r.str("name") == null) throw new Store.Fail("请输入昵称");
            u.Name = r.str("name");
            return store.userView(u);
        });
        server.on("/user/setcardno", r -> Store.m("status", setCardNo(store, r.user(), r.str("realname"), r.str("cardno"))));
        server.on("/user/verifyno", r -> {
            Store.User u = r.user();
            if (u.CardNo == null) throw new Store.Fail("尚未实名认证");
            if (!u.RealName.equals(r.str("realname")) || !u.CardNo.equalsIgnoreCase("" + r.str("cardno"))) {
                throw new Store.Fail("姓名或身份证号码不符");
            }
            return new ApiServer.Ok("验证成功", null);
        });
        server.on("/user/InitPayPassword", r -> {
            Store.User u = r.user();
            if (u.PayPwd != null) throw new Store.Fail("支付密码已设置");
            String pwd = r.str("password");
            if (pwd == null || !pwd.matches("\\d{6}")) throw new Store.Fail("支付密码须为6位数字");
            u.PayPwd = pwd;
            return new ApiServer.Ok("支付密码设置成功", null);
        });
        // A reset with the code that /user/sms sent to the user's phone.
        server.on("/user/setpaypassword", r -> {
            store.setPayPwd(r.user(), r.str("phone"), r.str("code"), r.str("password"));
            return new ApiServer.Ok("支付密码设置成功", null);
        });
        server.on("/user/cardPackageDetail", r -> store.packageDetail(r.user(), r.id("merid")));
        // The settings screen's help page (string person_setting_help_url).
        server.on("/help", r -> new ApiServer.Raw("text/html; charset=utf-8", HELP.getBytes(StandardCharsets.UTF_8)));
    }

    static final String HELP = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助</title></head><body>"
            + "<h3>帮助</h3><p>购卡：在商户或卡详情中选择卡片，支付后卡片进入卡包。</p>"
            + "<p>付款：出示付款码，收银员扫码后输入6位支付密码确认，金额从卡内余额扣除。</p>"
            + "<p>充值：在卡包中选择卡片充值。</p><p>忘记支付密码：通过短信验证码找回并重新设置。</p></body></html>";

    /** The current promotions, as many as asked: type 10, a web page (the shop's introduction). */
    static List<Map<String, Object>> topics(Store store, int count) {
        return store.db.shops.stream().filter(s -> s.Promotion != null).limit(Math.max(0, count))
                .map(s -> Store.m("Id", s.Promotion.get("Id").getAsLong(), "Name", s.Promotion.get("Title").getAsString(),
                        "Type", 10, "Cover", store.img("topic" + s.Id), "WebUrl", introUrl(store, s.Id)))
                .collect(Collectors.toList());
    }

    static String introUrl(Store store, long shopId) {
        return store.base + "merchant/intro?id=" + shopId;
    }

    /** The shop's detail form with its gallery, its first three other shops and its introduction page. */
    static Map<String, Object> storeDetails(Store store, long id, double lat, double lng) {
        Map<String, Object> v = store.shopInfo(id, lat, lng);
        v.put("Gallery", store.gallery(id));
        v.put("Branch", store.branch(id, lat, lng, 1, 3).get("Result"));
        v.put("IntroductionUrl", introUrl(store, id));
        return v;
    }

    static String intro(Store store, Store.Shop s) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(s.Name).append("</title></head><body><h3>").append(s.Name).append("</h3>");
        if (s.Promotion != null) {
            html.append("<p>").append(s.Promotion.get("Title").getAsString()).append("：")
                    .append(s.Promotion.get("GiftInfo").getAsString()).append("</p>");
        }
        html.append("<p>营业时间 ").append(s.BusinessTime).append("</p><p>地址 ").append(s.Address)
                .append("</p><p>电话 ").append(s.Phone).append("</p>");
        for (Store.Privilege p : s.Privileges) {
            html.append("<p>").append(p.Desc).append("：").append(p.Detail).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** Claims free cards (comma-separated ids), one of each, as a free purchase does; all or none. */
    static List<Map<String, Object>> receive(Store store, Store.User u, String pcids) {
        if (pcids == null) throw new Store.Fail("请选择要领取的卡");
        List<Long> ids = new ArrayList<>();
        for (String id : pcids.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new Store.Fail("参数错误: pcid");
            }
            if (store.product(ids.get(ids.size() - 1)).Saleprice != 0) throw new Store.Fail("只能领取免费卡");
        }
        return ids.stream().map(id -> store.buy(u, id, 1, 0)).collect(Collectors.toList());
    }

    /**
     * Records the user's real name and ID number: 2 (verified), or 0 (not verified) when the
     * number is already another account's.
     */
    static int setCardNo(Store store, Store.User u, String realName, String cardNo) {
        if (realName == null) throw new Store.Fail("请输入真实姓名");
        if (cardNo == null || !cardNo.matches("\\d{17}[\\dXx]")) throw new Store.Fail("身份证号码格式错误");
        String no = cardNo.toUpperCase();
        if (store.db.users.stream().anyMatch(x -> x != u && no.equals(x.CardNo))) return 0;
        u.RealName = realName;
        u.CardNo = no;
        return 2;
    }
}
