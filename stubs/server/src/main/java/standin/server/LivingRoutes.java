package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (stubs/server): live rooms: the rooms (living_json/activitiesListJson), their
 * gifts (living_json/giftListJson), the viewers' heartbeat (heartbeat/beat: who is in which room),
 * the receivers of a room's gifts (coin/receive/list) and its biggest givers (coin/topconsum).
 * The balance and the gifts paid from it are PayRoutes' coin/get and coin/consum; no request adds
 * coins: buying them stays unpaid.
 */
public class LivingRoutes implements Routes {

    /** Viewers of each room: user id (or device) -> time of the last beat. */
    private final Map<String, Map<String, Long>> viewers = new LinkedHashMap<String, Map<String, Long>>();
    static final int BEAT_SECONDS = 30;

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // ActivitiesListOperation: activities_page, type 0 announcements and 1 rooms that are on.
        server.on("living_json/activitiesListJson.json", r -> {
            List<Object> rooms = new ArrayList<Object>();
            for (Map<String, Object> m : st.list("living_rooms")) rooms.add(roomJson(st, m, r));
            return Resp.ok("activities_page", Store.page(rooms, r.page(), r.pageSize(10)).json());
        });

        // GiftListOperation: gift_list.list = the gift types, each with its gifts (price in coins).
        server.on("living_json/giftListJson.json", r -> {
            Map<String, List<Object>> byType = new LinkedHashMap<String, List<Object>>();
            for (Map<String, Object> g : st.list("gifts")) {
                String t = Store.s(g, "type_name");
                if (!byType.containsKey(t)) byType.put(t, new ArrayList<Object>());
                byType.get(t).add(Json.o("id", Store.s(g, "id"), "name", Store.s(g, "name"), "price", String.valueOf(Store.n(g, "price")),
                        "img", r.abs(Store.imgPath("gift", Store.s(g, "id"))), "intro", ""));
            }
            List<Object> types = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> e : byType.entrySet()) types.add(Json.o("type_name", e.getKey(), "gifts", e.getValue()));
            return Resp.ok("gift_list", Json.o("list", types));
        });

        // HeartbeatApi.Beat: the viewer is in the room until it says offline=1 or stops beating.
        server.on("heartbeat/beat", r -> {
            String room = r.p("from_type") + "/" + r.p("from_id");
            Map<String, Long> in = viewers.get(room);
            if (in == null) viewers.put(room, in = new LinkedHashMap<String, Long>());
            String who = r.any("user_id", "common.imei");
            long now = System.currentTimeMillis();
            if ("1".equals(r.p("offline"))) in.remove(who); else in.put(who, now);
            in.values().removeIf(t -> now - t > 2000L * BEAT_SECONDS);
            return Resp.api(Json.o("userCount", in.size(), "expiredSeconds", BEAT_SECONDS), "OnlineHeartbeatDto");
        });

        // ReceiveCoinOperation: the receivers of a room (its anchor).
        server.on("coin/receive/list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> m : st.list("living_rooms")) {
                if (Store.s(m, "id").equals(r.p("from_id")) && !Store.s(m, "anchor").isEmpty()) {
                    out.add(Json.o("userCoinId", "anchor-" + Store.s(m, "id"), "name", Store.s(m, "anchor")));
                }
            }
            return Resp.api(out);
        });

        // RankingListOperation: the biggest givers of a room (the coins spent there, kept by PayRoutes' coin/consum), most first.
        server.on("coin/topconsum", r -> {
            Map<String, Long> by = new LinkedHashMap<String, Long>();
            for (Map<String, Object> c : st.list("coin_consums")) {
                if (Store.s(c, "from_type").equals(r.p("from_type")) && Store.s(c, "from_id").equals(r.p("from_id"))) {
                    Long before = by.get(Store.s(c, "user_id"));
                    by.put(Store.s(c, "user_id"), (before == null ? 0 : before) + Store.n(c, "price"));
                }
            }
            List<Map.Entry<String, Long>> l = new ArrayList<Map.Entry<String, Long>>(by.entrySet());
            l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<String, Long> e : l.subList(0, Math.min(l.size(), Math.max(1, r.i("top_number", 20))))) {
                Map<String, Object> u = st.user(e.getKey());
                out.add(Json.o("userName", u == null ? e.getKey() : Store.s(u, "nick_name"), "headImage", "",
                        "consumTotalValue", e.getValue(), "arrow", "0"));
            }
            return Resp.api(out);
        });
    }

    /** A room as LivingActivitiesListInfo.decodeWithJSON reads it; rooms that are on have a stream. */
    private Map<String, Object> roomJson(Store st, Map<String, Object> m, Req r) {
        String id = Store.s(m, "id");
        List<Object> videos = new ArrayList<Object>();
        for (String v : Store.ids(m, "video_ids")) {
            Map<String, Object> video = st.find("videos", v);
            if (video != null) videos.add(st.videoJson(video, r));
        }
        Map<String, Long> in = viewers.get("37/" + id);
        boolean on = Store.n(m, "state") == 20;
        return Json.o("id", Store.n(m, "id"), "channel_id", "ch" + id, "group_id", Store.s(m, "group_id"),
                "name", Store.s(m, "name"), "intro", Store.s(m, "intro"), "img", r.abs(Store.imgPath("living", id)),
                "site_name", Store.s(m, "site_name"), "state", Store.n(m, "state"), "type", Store.n(m, "type"),
                "flv_downstream_address_0", on ? r.abs("/live/" + id + ".flv") : "",
                "online_user_count", String.valueOf(in == null ? 0 : in.size()),
                "show_top", true, "show_gift", true, "pay_type", 0, "is_paid", 0,
                "related_videos", videos);
    }
}
