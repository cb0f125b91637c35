package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): VIP and payment routes: the VIP packages and the goods of a
 * type (seed "goods": kind vip, music 3, download 4), orders (kept in the store's "pay_orders",
 * always unpaid: no payment gateway answers here), the app's "paid" callback, which is refused
 * for an unpaid order, and the billing of VIP downloads against a member's download count.
 */
public class PayRoutes implements Routes {

    /** GoodsListOperation's goods_type -> the seed's goods kind. */
    static String kindOfType(String type) {
        switch (type) {
            case "3": return "music";
            case "4": return "download";
            default: return "";
        }
    }

    /** A goods item as GoodsData.decodeWithJSON reads it; prices in cents, VIP members pay 80%; an event's
     *  goods (its event_id) carry the event's start time, venue and place. */
    static Map<String, Object> goodsJson(Store st, Map<String, Object> g) {
        long cents = cents(g);
        Map<String, Object> m = Json.o("goods_id", Store.s(g, "id"), "goods_title", Store.s(g, "name"), "goods_intro", Store.s(g, "name"),
                "goods_price", String.valueOf(cents), "goods_discount_price", String.valueOf(cents),
                "vip_goods_discount_price", String.valueOf(cents * 80 / 100), "goods_sum", 1, "pay_code", Store.s(g, "id"),
                "goods_type", Store.n(g, "goods_type"), "object_id", Store.s(g, "object_id"));
        Map<String, Object> e = st.find("events", Store.s(g, "event_id"));
        if (e != null) {
            m.put("start_time", Store.n(e, "start_date"));
            m.put("site_name", Store.s(e, "address"));
            m.put("site_coord_x", Store.s(e, "site_coord_x"));
            m.put("site_coord_y", Store.s(e, "site_coord_y"));
        }
        return m;
    }

    /** A price in yuan (the seed's "price", none = 0) in fen. */
    static long cents(Map<String, Object> g) {
        return Math.round(Double.parseDouble(Store.s(g, "price").isEmpty() ? "0" : Store.s(g, "price")) * 100);
    }

    static List<Object> goodsOfKind(Store st, String kind) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> g : st.list("goods")) if (kind.equals(Store.s(g, "kind"))) out.add(goodsJson(st, g));
        return out;
    }

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // VipGoodsListOperation: member_id -> goods_vip: [{title, intro, goods_list}]
        server.on("pay_json/vipListJson.json", r -> {
            List<Object> groups = new ArrayList<Object>();
            List<Object> vip = goodsOfKind(st, "vip");
            if (!vip.isEmpty()) groups.add(Json.o("title", "VIP", "intro", "VIP membership", "goods_list", vip));
            return Resp.ok("goods_vip", groups);
        });

        // GoodsListOperation: goods_type -> goods_list
        server.on("pay_json/goodsListJson.json", r -> Resp.ok("goods_list", goodsOfKind(st, kindOfType(r.p("goods_type")))));

        // BuyTicketListOperation: goods_ids (comma-joined) -> goods_list of those goods of the store
        server.on("pay_json/goodsListByIdsJson.json", r -> {
            List<Object> out = new ArrayList<Object>();
            for (String id : r.p("goods_ids").split(",")) {
                Map<String, Object> g = st.find("goods", id.trim());
                if (g != null) out.add(goodsJson(st, g));
            }
            return Resp.ok("goods_list", out);
        });

        // SubmitOrderOperation: goods_id, member_id, pay_type (1 Alipay, 2 WeChat), object_id, goods_count,
        // delivery or web fields -> indent_info (the goods and member_id, indent_id). The order stays unpaid.
        server.on("pay_json/submitIndentJson.json", r -> {
            if (r.p("member_id").isEmpty() || st.user(r.p("member_id")) == null) return Resp.fail("401", "please log in first");
            Map<String, Object> g = st.find("goods", r.p("goods_id"));
            if (g == null) return Resp.fail("404", "no such goods");
            if (!r.p("pay_type").equals("1") && !r.p("pay_type").equals("2")) return Resp.fail("400", "choose a payment method");
            List<Map<String, Object>> orders = st.list("pay_orders");
            Map<String, Object> order = Json.o("id", "o" + (orders.size() + 1) + "-" + System.currentTimeMillis(),
                    "member_id", r.p("member_id"), "goods_id", r.p("goods_id"), "pay_type", r.p("pay_type"),
                    "object_id", r.p("object_id"), "goods_count", Math.max(1, r.i("goods_count", 1)),
                    "event_id", r.p("event_id"), "mobile", r.p("mobile"), "receive_type", r.p("receive_type"),
                    "receive_user_name", r.p("receive_user_name"), "receive_tel", r.p("receive_tel"),
                    "receive_user_NO", r.p("receive_user_NO"), "receive_address", r.p("receive_address"),
                    "status", "unpaid", "create_date", System.currentTimeMillis());
            orders.add(order);
            Map<String, Object> info = goodsJson(st, g);
            info.put("member_id", r.p("member_id"));
            info.put("indent_id", Store.s(order, "id"));
            return Resp.ok("indent_info", info);
        });

        // PayCallBackOperation: indent_id -> member_info once the order is paid; no gateway pays here.
        server.on("pay_json/indentAppBackJson.json", r -> {
            Map<String, Object> order = st.find("pay_orders", r.p("indent_id"));
            if (order == null) return Resp.fail("404", "no such order");
            if (!"paid".equals(Store.s(order, "status"))) return Resp.fail("402", "order not paid");
            return Resp.ok("member_info", st.userJson(st.user(Store.s(order, "member_id")), r));
        });

        // DownCopyrightMusicOperation: member_id, music_id (comma-joined) -> a VIP member spends one download a
        // song (free ones first), kept in "paid_downloads" -> member_info, deduct_sum; no VIP or too few downloads left: 1400.
        server.on("music_json/musicDownloadBillingJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("401", "please log in first");
            String[] ids = r.p("music_id").split(",");
            for (String id : ids) if (st.song(id.trim()) == null) return Resp.fail("404", "no such song");
            long free = Store.n(u, "surplus_free_download_num"), bought = Store.n(u, "surplus_download_num");
            boolean vip = Store.n(u, "vip_level") > 0 && Store.n(u, "overdue_date") > System.currentTimeMillis();
            if (!vip || free + bought < ids.length) return Resp.fail("1400", "no downloads left: buy a download package");
            u.put("surplus_free_download_num", Math.max(0, free - ids.length));
            u.put("surplus_download_num", bought - Math.max(0, ids.length - free));
            for (String id : ids) st.list("paid_downloads").add(Json.o("member_id", r.p("member_id"), "music_id", id.trim(), "create_date", System.currentTimeMillis()));
            return Resp.ok("member_info", st.userJson(u, r), "deduct_sum", ids.length);
        });

        // CoinApi.Get: user_id -> UserCoinDto {number (coins), point (PointsRoutes' points)}
        server.on("coin/get", r -> {
            Map<String, Object> u = st.user(r.p("user_id"));
            if (u == null) return Resp.apiFail("please log in first");
            return Resp.api(Json.o("number", Store.n(u, "velvanor_coin"), "point", PointsRoutes.registered.points(r.p("user_id"))), "UserCoinDto");
        });

        // CoinApi.Getordertype (coin top-up): the seed's coin goods as GoodsData.decodeWithJsonForLiving reads
        // them: name (the order type), description, price in coins (1 coin a fen of its price), discount 1.
        server.on("coin/getordertype", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : st.list("goods")) {
                if ("coin".equals(Store.s(g, "kind"))) out.add(Json.o("name", Store.s(g, "id"), "description", Store.s(g, "name"),
                        "price", cents(g), "discount", 1));
            }
            return Resp.api(out);
        });

        // CoinApi.Createorder: user_id, order_type, pay_type, price (coins) -> an unpaid order
        // {orderNumber, referenceId, number, extraValue} (PayHolderNew reads it with OrderData.decodeWithJSONNew).
        server.on("coin/createorder", r -> {
            if (st.user(r.p("user_id")) == null) return Resp.apiFail("please log in first");
            if (!r.p("pay_type").equals("1") && !r.p("pay_type").equals("2")) return Resp.apiFail("choose a payment method");
            List<Map<String, Object>> orders = st.list("pay_orders");
            String id = "c" + (orders.size() + 1) + "-" + System.currentTimeMillis();
            orders.add(Json.o("id", id, "member_id", r.p("user_id"), "goods_id", r.p("order_type"), "pay_type", r.p("pay_type"),
                    "price", r.i("price", 0), "status", "unpaid", "create_date", System.currentTimeMillis()));
            return Resp.api(Json.o("orderNumber", id, "referenceId", r.p("user_id"), "number", r.i("price", 0), "extraValue", r.p("order_type")));
        });

        // CoinApi.Consum: user_id, price (coins), extra_value (what), from_type, from_id -> the coins are taken
        // when the user has enough; the purchase is kept in "coin_consums".
        server.on("coin/consum", r -> {
            Map<String, Object> u = st.user(r.p("user_id"));
            if (u == null) return Resp.apiFail("please log in first");
            int price = r.i("price", -1) * r.i("consum_count", 1); // ConsumeCoinOperation (live gifts) sends a count
            if (price < 0) return Resp.apiFail("bad price");
            long coins = Store.n(u, "velvanor_coin");
            if (coins < price) return Resp.apiFail("not enough coins");
            u.put("velvanor_coin", coins - price);
            Map<String, Object> c = Json.o("id", "k" + (st.list("coin_consums").size() + 1), "user_id", r.p("user_id"), "price", price,
                    "extra_value", r.p("extra_value"), "from_type", r.p("from_type"), "from_id", r.p("from_id"),
                    "create_date", System.currentTimeMillis());
            st.list("coin_consums").add(c);
            return Resp.api(Json.o("number", coins - price), "UserCoinDto");
        });
    }
}
