package standin.server;

import java.util.Map;

/**
 * Stand-in server (stubs/server): account routes: SMS codes (made here and printed on the
 * console, as there is no SMS gateway), register, check account, log in (password or WeChat id),
 * log out, profile get/edit/photo, change and reset password, bind phone, close account. The
 * password is kept as the hash the app sends (MD5 of "pwd{pwd}"). VIP level and coins stay 0:
 * no request sets them (see Store's test-only setters).
 */
public class AccountRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        final Store st = server.store();

        // SMS codes, for the cn.smssdk stand-in and cn.fenlalin's SmsApi/ApiApi.Phone:
        // send: phone (or mobile) -> the code is printed on the server console; verify: phone + code.
        Route send = r -> {
            String phone = r.any("phone", "mobile", "msisdn");
            if (!phone.matches("\\+?[0-9]{5,15}")) return api(r) ? Resp.apiFail("bad phone number") : Resp.fail("400", "bad phone number");
            st.sendSmsCode(phone);
            return api(r) ? Resp.api("sent") : Resp.ok("phone", phone);
        };
        server.on("sms/send", send);
        server.on("sms/send/register", send);
        server.on("sms/send/confirm", send);
        server.on("api/phone", send);
        server.on("sms/verify", r -> {
            boolean ok = st.checkSmsCode(r.any("phone", "mobile", "msisdn"), r.any("code", "valid_code"));
            if (api(r)) return ok ? Resp.api("verified") : Resp.apiFail("wrong code");
            return ok ? Resp.ok("phone", r.any("phone", "mobile")) : Resp.fail("603", "wrong code");
        });

        // RegisterOperation: mobile and/or email, pass_word (hash); valid_code is checked when sent.
        server.on("member_json/saveMemberPasswordJson.json", r -> {
            String mobile = r.p("mobile").trim();
            String email = r.p("email").trim();
            if (mobile.isEmpty() && email.isEmpty()) return Resp.fail("400", "phone number or e-mail needed");
            if (r.p("pass_word").isEmpty()) return Resp.fail("400", "password needed");
            if (r.params.containsKey("valid_code") && !st.checkSmsCode(mobile, r.p("valid_code"))) return Resp.fail("603", "wrong code");
            Map<String, Object> u = st.register(mobile, email, r.p("pass_word"));
            if (u == null) return Resp.fail("1001", "this account already exists");
            u.put("logged_in", Boolean.TRUE);
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // CheckUserAccountOperation: account (and email) -> is_exists 1/0
        server.on("member_json/checkMemberAccountJson.json", r -> {
            boolean exists = st.userByAccount(r.p("account")) != null || st.userByAccount(r.p("email")) != null;
            return Resp.ok("is_exists", exists ? 1 : 0);
        });

        // LoginOperation: account (phone, e-mail or id), pass_word (hash)
        server.on("member_json/memberLoginJson.json", r -> {
            Map<String, Object> u = st.login(r.p("account"), r.p("pass_word"));
            if (u == null) return Resp.fail("1002", "wrong account or password");
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // WeiXinLoginOperation: weixin_id, weixin_sex, weixin_name, weixin_img_url, unionid
        server.on("member_json/memberWeixinLoginJson.json", r -> {
            if (r.p("weixin_id").isEmpty()) return Resp.fail("400", "weixin_id needed");
            Map<String, Object> u = st.weixinUser(r.p("weixin_id"), r.p("weixin_name"), r.p("weixin_sex"), r.p("weixin_img_url"), r.p("unionid"));
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // Log out: the app logs out on its own side; this marks the user logged out here too.
        server.on("member_json/memberLogoutJson.json", r -> {
            if (st.user(r.p("member_id")) == null) return Resp.fail("404", "no such user");
            st.logout(r.p("member_id"));
            return Resp.ok();
        });

        // UserInfoOperation: member_id -> member_info
        server.on("member_json/memberInfoJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("404", "no such user");
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // UserModifyOperation: member_id, nick_name (URL-encoded by the app), sex
        server.on("member_json/updateMemberJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("404", "no such user");
            String nick = r.text("nick_name").trim();
            if (!nick.isEmpty()) u.put("nick_name", nick);
            if (!r.p("sex").isEmpty()) u.put("sex", r.p("sex"));
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // UserHeaderImgOperation: multipart, member_id + file
        server.on("member_json/updateMemberPhotoJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("404", "no such user");
            byte[] img = r.files.get("file");
            if (img == null || img.length == 0) return Resp.fail("400", "no picture sent");
            u.put("img", MediaRoutes.keepPicture(st, r, "photo.jpg"));
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // ChangePasswordOperation: member_id, old_pass_word, pass_word (hashes)
        server.on("member_json/updateMemberPasswordJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("404", "no such user");
            if (!Store.s(u, "pass_word").equals(r.p("old_pass_word"))) return Resp.fail("1003", "the old password is wrong");
            if (r.p("pass_word").isEmpty()) return Resp.fail("400", "password needed");
            u.put("pass_word", r.p("pass_word"));
            return Resp.ok();
        });

        // ResetPwdOperation: account, pass_word (after the app checked the SMS code)
        server.on("member_json/resetMemberPasswordJson.json", r -> {
            Map<String, Object> u = st.userByAccount(r.p("account"));
            if (u == null) return Resp.fail("404", "no such account");
            if (r.p("pass_word").isEmpty()) return Resp.fail("400", "password needed");
            u.put("pass_word", r.p("pass_word"));
            return Resp.ok();
        });

        // BindPhoneNumOperation: member_id, mobile
        server.on("member_json/saveAccountPasswordJson.json", r -> {
            Map<String, Object> u = st.user(r.p("member_id"));
            if (u == null) return Resp.fail("404", "no such user");
            String mobile = r.p("mobile").trim();
            if (mobile.isEmpty()) return Resp.fail("400", "phone number needed");
            Map<String, Object> other = st.userByAccount(mobile);
            if (other != null && other != u) return Resp.fail("1001", "this phone number is bound to another account");
            u.put("mobile", mobile);
            return Resp.ok("member_info", st.userJson(u, r));
        });

        // CloseUserOperation: member_id
        server.on("member_json/memberDeleteJson.json", r ->
                st.deleteUser(r.p("member_id")) ? Resp.ok() : Resp.fail("404", "no such user"));
    }

    /** Requests of cn.fenlalin's Api client get its code/result/data envelope. */
    static boolean api(Req r) {
        return !r.path.contains("_json/") && !r.path.endsWith(".json");
    }
}
