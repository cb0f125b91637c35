package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in server (stubs/server): points, daily sign-in, tasks, the lucky wheel and its prizes,
 * and member messages. The catalogue (tasks, commodities, wheel awards, messages) comes from the
 * seed ("point_tasks", "point_commodities", "lottery_awards", "member_messages"); what each user
 * earns and spends is kept here: a sign-in gives 5 points and one spin, a spin gives one of the
 * awards (kept as a prize record until it is claimed), an exchange spends points.
 */
public class PointsRoutes implements Routes {

    static final int SIGN_POINTS = 5;

    /** One user's points, sign-in days (yyyyMMdd), spins left, prizes and read messages. */
    static final class Account {
        int points;
        int spins;
        final List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
        final Set<String> signDays = new LinkedHashSet<String>();
        final List<Map<String, Object>> prizes = new ArrayList<Map<String, Object>>();
        final Set<String> read = new LinkedHashSet<String>();

        void add(int value, String description) {
            points += value;
            details.add(0, Json.o("@type", "MembershipPointDetailDto", "createTime", System.currentTimeMillis(),
                    "description", description, "pointValue", value));
        }
    }

    /** The routes of the running server (one runs in a JVM): PayRoutes' coin/get answers their points. */
    static PointsRoutes registered;

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Random random = new Random();
    private int prizeIds = 0;

    private synchronized Account account(String userId) {
        Account a = accounts.get(userId);
        if (a == null) accounts.put(userId, a = new Account());
        return a;
    }

    /** A user's points balance. */
    synchronized int points(String userId) {
        return account(userId).points;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The code/result/data envelope with a refusal (VelvanorHttpOperationNew shows data as the message). */
    static Resp refuse(String message) {
        return Resp.json(200, Json.o("code", "101", "result", "fail", "data", message));
    }

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();
        registered = this;

        // MspApi.Main: user_id -> the user's points, the tasks and the commodities to exchange
        server.on("msp/main", r -> {
            if (st.user(r.p("user_id")) == null) return Resp.apiFail("please log in first");
            Account a = account(r.p("user_id"));
            List<Object> out = new ArrayList<Object>();
            synchronized (this) {
                int current = a.details.isEmpty() ? 0 : (int) Store.n(a.details.get(0), "pointValue");
                out.add(Json.o("@type", "MembershipPointDto", "number", a.points, "current", current,
                        "coin", Store.n(st.user(r.p("user_id")), "velvanor_coin"), "image", r.abs(Store.imgPath("point", "banner"))));
            }
            for (Map<String, Object> t : st.list("point_tasks")) out.add(taskJson(t, a, r));
            for (Map<String, Object> c : st.list("point_commodities")) {
                out.add(Json.o("@type", "CommodityDto", "id", Integer.parseInt(Store.s(c, "id")), "title", Store.s(c, "title"),
                        "subTitle", Store.s(c, "subTitle"), "image", r.abs(Store.imgPath("commodity", Store.s(c, "id"))),
                        "point", Store.n(c, "point"), "coin", Store.n(c, "coin")));
            }
            return Resp.api(out, "MembershipPointDto");
        });

        // MspApi.Detail: user_id -> the point records, newest first ("" when there are none)
        server.on("msp/detail", r -> {
            if (st.user(r.p("user_id")) == null) return Resp.apiFail("please log in first");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                if (a.details.isEmpty()) return Resp.api("", "String");
                return Resp.api(new ArrayList<Object>(a.details), "MembershipPointDetailDto");
            }
        });

        // MspApi.Exchange: user_id, commodity_id -> spends the commodity's points
        server.on("msp/exchange", r -> {
            if (st.user(r.p("user_id")) == null) return Resp.apiFail("please log in first");
            Map<String, Object> c = st.find("point_commodities", r.p("commodity_id"));
            if (c == null) return Resp.apiFail("no such commodity");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                int cost = (int) Store.n(c, "point");
                if (a.points < cost) return Resp.json(200, Json.o("code", "101", "result", "fail", "type", "String", "data", "not enough points"));
                a.add(-cost, "Exchanged for " + Store.s(c, "title"));
            }
            return Resp.api("exchanged");
        });

        // TaskApi.Main: user_id -> notifications, tasks and the header picture
        server.on("task/main", r -> {
            Account a = account(r.p("user_id"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> n : st.list("client_notifications")) {
                String id = Store.s(n, "id");
                out.add(Json.o("@type", "ClientNotificationDto", "id", id, "title", Store.s(n, "title"),
                        "image", r.abs(Store.imgPath("notify", id)), "webUrl", r.abs(Store.s(n, "url")),
                        "inAppType", Store.s(n, "inAppType"), "inAppData", Store.s(n, "inAppData")));
            }
            for (Map<String, Object> t : st.list("point_tasks")) out.add(taskJson(t, a, r));
            out.add(Json.o("@type", "ResourceInfoDto", "image", r.abs(Store.imgPath("task", "header"))));
            return Resp.api(out, "PublishTaskDto");
        });

        // SignPageOperation: user_id -> this month's sign-in days, today's state, spins left
        server.on("sign/sign_page_data", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                return Resp.velvanorNew(signPage(a, r.p("user_id"), r));
            }
        });

        // SignInOperation: user_id -> signs in for today (once a day): points and one spin
        server.on("sign/create_record", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                if (!a.signDays.add(today())) return refuse("you have signed in today");
                a.add(SIGN_POINTS, "Daily sign-in");
                a.spins++;
                return Resp.velvanorNew(Json.o("msg", "Signed in: " + SIGN_POINTS + " points and one spin", "award_count", String.valueOf(a.spins),
                        "show_dialog", "false", "image", r.abs(Store.imgPath("wheel", "sign"))));
            }
        });

        // LotteryOperation: user_id, mobile -> the wheel, spins left, recent winners, the user's prizes
        server.on("activity/activity_page_data", r -> {
            String userId = r.p("user_id");
            Account a = userId.isEmpty() ? new Account() : account(userId);
            List<Object> winners = new ArrayList<Object>();
            synchronized (this) {
                for (Account other : accounts.values())
                    for (Map<String, Object> p : other.prizes)
                        winners.add(mask(Store.s(p, "userMobile")) + " won " + Store.s(p, "awardDesc"));
                boolean canJoin = !userId.isEmpty() && a.spins > 0;
                String msg = userId.isEmpty() ? "please log in first" : a.spins > 0 ? "" : "sign in to get a spin";
                Map<String, Object> data = Json.o("wheelImgUrl", r.abs(Store.imgPath("wheel", "main")),
                        "activityIntroduceDetail", "Sign in every day for a spin of the lucky wheel.",
                        "canJoinActivity", Json.o("canJoin", canJoin, "count", a.spins, "msg", msg),
                        "imgUrlList", new ArrayList<Object>(), "awardRecord", winners,
                        "userAwardRecord", new ArrayList<Object>(a.prizes));
                return Resp.velvanorNew(data);
            }
        });

        // LotteryResultOperation: user_id, mobile -> spends a spin and draws an award (kept unclaimed)
        server.on("activity/get_wheel_result", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            if (r.p("mobile").isEmpty()) return refuse("bind a phone number first");
            List<Map<String, Object>> awards = st.list("lottery_awards");
            if (awards.isEmpty()) return refuse("no awards");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                if (a.spins <= 0) return refuse("no spins left: sign in to get one");
                a.spins--;
                Map<String, Object> award = awards.get(random.nextInt(awards.size()));
                Map<String, Object> p = Json.o("id", ++prizeIds, "activityId", "wheel", "userId", r.p("user_id"),
                        "userMobile", r.p("mobile"), "awardId", Integer.parseInt(Store.s(award, "id")),
                        "awardType", Store.n(award, "awardType"), "awardDesc", Store.s(award, "awardDesc"),
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "canGet", true,
                        "rotation", String.valueOf(Store.n(award, "rotation")), "status", "0", "msg", "",
                        "params", Json.o("awardImage", r.abs(Store.imgPath("award", Store.s(award, "id")))));
                a.prizes.add(0, p);
                return Resp.velvanorNew(p);
            }
        });

        // GetAwardOperation: user_id, mobile, record_id, award_id -> claims the prize (points are added)
        server.on("activity/receive_award", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                for (Map<String, Object> p : a.prizes) {
                    if (!Store.s(p, "id").equals(r.p("record_id")) || !Store.s(p, "awardId").equals(r.p("award_id"))) continue;
                    if (!"0".equals(Store.s(p, "status"))) return refuse("this prize has been claimed");
                    Map<String, Object> award = st.find("lottery_awards", r.p("award_id"));
                    int points = award == null ? 0 : (int) Store.n(award, "points");
                    String msg = points > 0 ? points + " points added" : "it will be sent to " + r.p("mobile");
                    if (points > 0) a.add(points, "Lucky wheel: " + Store.s(p, "awardDesc"));
                    p.put("status", "1");
                    p.put("canGet", false);
                    p.put("msg", "Claimed: " + msg);
                    return Resp.velvanorNew("Claimed: " + msg);
                }
            }
            return refuse("no such prize");
        });

        // LotteryRecordOperation: user_id -> the user's prizes
        server.on("activity/get_award_record", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            Account a = account(r.p("user_id"));
            synchronized (this) {
                return Resp.velvanorNew(new ArrayList<Object>(a.prizes));
            }
        });

        // UnReceiveOperation: user_id -> the user's prizes not claimed yet
        server.on("activity/get_unreceive_record", r -> {
            if (st.user(r.p("user_id")) == null) return refuse("please log in first");
            Account a = account(r.p("user_id"));
            List<Object> out = new ArrayList<Object>();
            synchronized (this) {
                for (Map<String, Object> p : a.prizes) if ("0".equals(Store.s(p, "status"))) out.add(p);
            }
            return Resp.velvanorNew(out);
        });

        // MessageListOperation: member_id, current_page, page_size -> the messages, newest first
        server.on("member_json/memberMessagePageJson.json", r -> {
            if (st.user(r.p("member_id")) == null) return Resp.fail("404", "no such user");
            Account a = account(r.p("member_id"));
            List<Object> all = new ArrayList<Object>();
            synchronized (this) {
                List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>(st.list("member_messages"));
                msgs.sort((x, y) -> Long.compare(Store.n(y, "create_date"), Store.n(x, "create_date")));
                for (Map<String, Object> m : msgs) all.add(messageJson(m, a));
            }
            Store.Page p = Store.page(all, r.page(), r.pageSize(30));
            return Resp.ok("member_message_page", Json.o("list", p.items, "total_record", p.total, "total_page", p.pages));
        });

        // MessageDetailOperation: msg_id (the reader is statistics_member_id) -> the message, now read
        server.on("member_json/memberMessageInfoJson.json", r -> {
            Map<String, Object> m = st.find("member_messages", r.p("msg_id"));
            if (m == null) return Resp.fail("404", "no such message");
            Account a = account(r.p("statistics_member_id"));
            synchronized (this) {
                a.read.add(r.p("msg_id"));
                return Resp.ok(messageJson(m, a));
            }
        });

        // UnreadMessageNumOperation: member_id -> member_message_num
        server.on("member_json/memberMessageUnreadNumJson.json", r -> {
            if (st.user(r.p("member_id")) == null) return Resp.fail("404", "no such user");
            Account a = account(r.p("member_id"));
            int n = 0;
            synchronized (this) {
                for (Map<String, Object> m : st.list("member_messages")) if (!a.read.contains(Store.s(m, "id"))) n++;
            }
            return Resp.ok("member_message_num", n);
        });
    }

    private synchronized Map<String, Object> taskJson(Map<String, Object> t, Account a, Req r) {
        boolean enabled = !"42".equals(Store.s(t, "taskType")) || !a.signDays.contains(today());
        return Json.o("@type", "PublishTaskDto", "taskType", Store.s(t, "taskType"), "title", Store.s(t, "title"),
                "subTitle", Store.s(t, "subTitle"), "description", Store.s(t, "description"),
                "image", r.abs(Store.imgPath("task", Store.s(t, "id"))), "url", "",
                "actionTitle", Store.s(t, "actionTitle"), "actionEnabled", enabled);
    }

    private Map<String, Object> signPage(Account a, String userId, Req r) {
        String month = today().substring(0, 6);
        List<Object> records = new ArrayList<Object>();
        int id = 0;
        for (String day : a.signDays) {
            id++;
            if (day.startsWith(month)) records.add(Json.o("id", id, "userId", userId, "createTime", day));
        }
        List<Object> intro = new ArrayList<Object>();
        intro.add(Json.o("title", "Daily sign-in", "detail", SIGN_POINTS + " points and one spin of the lucky wheel", "type", "day",
                "continueSign", a.signDays.contains(today())));
        List<Object> imgs = new ArrayList<Object>();
        imgs.add(Json.o("imgUrl", r.abs(Store.imgPath("wheel", "sign")), "type", "wheel"));
        return Json.o("activityIntroduceTitle", "Daily sign-in", "activityIntroduceDetail",
                "Sign in once a day for " + SIGN_POINTS + " points and a spin of the lucky wheel.",
                "signToday", a.signDays.contains(today()), "awardCount", String.valueOf(a.spins),
                "signRecord", records, "signIntroduce", intro, "imgUrlList", imgs);
    }

    private static Map<String, Object> messageJson(Map<String, Object> m, Account a) {
        return Json.o("id", Store.s(m, "id"), "title", Store.s(m, "title"), "msg", Store.s(m, "msg"),
                "state", a.read.contains(Store.s(m, "id")) ? 1 : 0, "create_date", Store.n(m, "create_date"));
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
