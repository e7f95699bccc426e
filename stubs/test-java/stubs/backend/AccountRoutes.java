/*
 * Account and payment endpoints of the local backend stand-in (see LocalBackend). A plain stand-in
 * of the sign-in service (UMS): e-mail accounts with a password (salted SHA-256) or a verify code,
 * random access and refresh tokens; no third-party or phone sign-in. The verify code that a real
 * service would mail is kept in verify_codes (and printed). User info, rights and grade come from
 * the stored user and never carry a VIP grade or right. Payment: goods, orders and receipts are
 * stored, but nothing here marks an order paid or a receipt verified (validation_status stays 0),
 * and a redeem code is always refused. Records: users, sessions, verify_codes, user_rights, goods,
 * orders, receipts, subscriptions.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import stubs.backend.Router.Answer;
import stubs.backend.Router.Req;

/**
 * register adds three groups of handlers to the shared Router and its Store: sign-in and account
 * changes, user info, and payment. Verify codes are stored per target, which is the lowercased
 * e-mail or else the area code followed by the mobile number. Each new request replaces the
 * target's stored code, and checkCode tests it against both code and expiry. The code is removed
 * after a successful registration, code sign-in or password reset. A sign-in adds a sessions
 * record with random hex access and refresh tokens, and a refresh-token sign-in first removes the
 * session it came from. A password is kept as a random 8-byte hex salt plus the SHA-256 hex of
 * salt and password, and umsUser drops both before answering.
 */
final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    private static final long CODE_SECONDS = 10 * 60;

    private AccountRoutes() {
    }

    static void register(Router router) {
        registerUms(router, router.store);
        registerUser(router, router.store);
        registerPayment(router, router.store);
    }

    private static void registerUms(Router router, Store s) {
        router.post("/api/users/verify-code", r -> {
            String target = target(r);
            if (target.isEmpty()) return Answer.error(400, 400, "email or mobile required");
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
            s.remove("verify_codes", "target", List.of(target));
            JsonObject c = new JsonObject();
            c.addProperty("target", target);
            c.addProperty("code", code);
            c.addProperty("type", r.param("type"));
            c.addProperty("expires_at", Store.now() + CODE_SECONDS);
            s.insert("verify_codes", c);
            System.out.println("local backend: verify code for " + target + " is " + code);
            return Answer.ok(status(true));
        });
        router.post("/api/users/verify-code/validation", r -> {
            String code = r.param("verify_code");
            JsonObject o = result(checkCode(s, target(r), code));
            o.addProperty("verify_code", code);
            return Answer.ok(o);
        });
        // register with e-mail, verify code and password
        router.post("/api/users", r -> {
            String email = r.param("email").trim().toLowerCase(Locale.ROOT);
            if (email.isEmpty() || r.param("password").isEmpty()) return Answer.error(400, 400, "email and password required");
            if (s.find("users", "email", email) != null) return Answer.error(409, 10001, "email already registered");
            if (!checkCode(s, email, r.param("verify"))) return Answer.error(400, 10002, "wrong verify code");
            JsonObject u = new JsonObject();
            u.addProperty("email", email);
            u.addProperty("nick", r.param("nick").isEmpty() ? email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')) : r.param("nick"));
            u.addProperty("avatar", r.param("avatar"));
            u.addProperty("gender", r.param("sex").isEmpty() ? 0 : Integer.parseInt(r.param("sex")));
            setPassword(u, r.param("password"));
            JsonObject stored = s.insert("users", u);
            s.remove("verify_codes", "target", List.of(email));
            return Answer.ok(umsUser(stored));
        });
        // sign in: grant_type password | verify_code (e-mail) | refresh_token
        router.post("/connect/oauth/tokens", r -> {
            String grant = r.param("grant_type");
            JsonObject user;
            switch (grant) {
                case "password":
                    user = s.find("users", "email", r.param("email").trim().toLowerCase(Locale.ROOT));
                    if (user == null || !passwordMatches(user, r.param("password"))) return Answer.error(401, 10003, "wrong email or password");
                    break;
                case "verify_code":
                    String email = r.param("email").trim().toLowerCase(Locale.ROOT);
                    user = s.find("users", "email", email);
                    if (user == null || !checkCode(s, email, r.param("verify_code"))) return Answer.error(401, 10002, "wrong verify code");
                    s.remove("verify_codes", "target", List.of(email));
                    break;
                case "refresh_token":
                    JsonObject old = s.find("sessions", "refresh_token", r.param("refresh_token"));
                    if (old == null) return Answer.error(401, 10004, "refresh token not valid");
                    s.remove("sessions", "refresh_token", List.of(r.param("refresh_token")));
                    user = s.get("users", Lists.text(old.get("user_id")));
                    if (user == null) return Answer.error(401, 10004, "refresh token not valid");
                    break;
                default:
                    return Answer.error(400, 10005, "sign-in type not offered here: " + grant);
            }
            return Answer.ok(newSession(s, user));
        });
        router.post("/connect/oauth/revoke", r -> {
            String token = r.param("token").isEmpty() ? r.token() : r.param("token");
            s.remove("sessions", "access_token", List.of(token));
            return Answer.ok(status(true));
        });
        router.get("/api/users/bindings", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            JsonObject b = new JsonObject();
            b.add("email", u.get("email"));
            b.addProperty("password", u.has("password_hash"));
            if (u.has("mobile")) {
                JsonObject m = new JsonObject();
                m.add("mobile", u.get("mobile"));
                m.add("mobile_area_code", u.get("mobile_area_code"));
                b.add("mobile", m);
            }
            return Answer.ok(b);
        });
        router.get("/api/emails/{email}/binding-status", r ->
                Answer.ok(status(s.find("users", "email", r.var("email").trim().toLowerCase(Locale.ROOT)) != null)));
        router.post("/api/users/emails", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            String email = r.param("email").trim().toLowerCase(Locale.ROOT);
            JsonObject other = s.find("users", "email", email);
            if (other != null && !Lists.text(other.get("id")).equals(Lists.text(u.get("id")))) return Answer.error(409, 10001, "email already bound");
            String code = r.param("verify_code").isEmpty() ? r.param("verify") : r.param("verify_code");
            if (!checkCode(s, email, code)) return Answer.error(400, 10002, "wrong verify code");
            JsonObject change = new JsonObject();
            change.addProperty("email", email);
            if (!r.param("password").isEmpty()) setPassword(change, r.param("password"));
            s.update("users", Lists.text(u.get("id")), change);
            return Answer.ok(status(true));
        });
        router.post("/api/users/unbind/email", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            String code = r.param("verify_code").isEmpty() ? r.param("verify") : r.param("verify_code");
            if (!checkCode(s, Lists.text(u.get("email")), code)) return Answer.error(400, 10002, "wrong verify code");
            JsonObject change = new JsonObject();
            change.addProperty("email", r.param("email"));
            s.update("users", Lists.text(u.get("id")), change);
            return Answer.ok(status(true));
        });
        router.post("/api/users/password", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            JsonObject change = new JsonObject();
            setPassword(change, r.param("password"));
            s.update("users", Lists.text(u.get("id")), change);
            return Answer.ok(status(true));
        });
        router.put("/api/users/password", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            if (!passwordMatches(u, r.param("old_password"))) return Answer.error(400, 10003, "wrong password");
            JsonObject change = new JsonObject();
            setPassword(change, r.param("password"));
            s.update("users", Lists.text(u.get("id")), change);
            return Answer.ok(status(true));
        });
        router.post("/api/users/password/validation", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            return Answer.ok(result(passwordMatches(u, r.param("password"))));
        });
        router.put("/api/users/{email}/reset-password", r -> {
            String email = r.var("email").trim().toLowerCase(Locale.ROOT);
            JsonObject u = s.find("users", "email", email);
            String code = r.param("verify_code").isEmpty() ? r.param("verify") : r.param("verify_code");
            if (u == null || !checkCode(s, email, code)) return Answer.error(400, 10002, "wrong verify code");
            JsonObject change = new JsonObject();
            setPassword(change, r.param("password"));
            s.update("users", Lists.text(u.get("id")), change);
            s.remove("verify_codes", "target", List.of(email));
            return Answer.ok(status(true));
        });
    }

    private static void registerUser(Router router, Store s) {
        router.get("/v3/user/info", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            return Answer.ok(loginInfo(s, u, r.token()));
        });
        // rights granted to the user (none are seeded; nothing here grants one)
        router.get("/v2/users/{user_id}/rights", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject right : s.all("user_rights")) {
                if (Lists.text(right.get("user_id")).equals(r.var("user_id"))) out.add(right);
            }
            return Lists.all(out);
        });
        // v1 envelope: {"code":0,"data":{...},"timestamp"}; the grade is always 0 (no VIP)
        router.get("/v1/user_grade_expire", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("grade", 0);
            data.addProperty("expired_at", 0);
            data.addProperty("time", Store.now());
            data.addProperty("is_expire", 1);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", data);
            o.addProperty("timestamp", Store.now());
            return Answer.ok(o);
        });
        router.put("/v2/users/{user_id}/info", r -> {
            JsonObject u = r.user();
            if (u == null || !Lists.text(u.get("id")).equals(r.var("user_id"))) return notSignedIn();
            JsonObject body = r.json();
            JsonObject change = new JsonObject();
            if ("password".equals(r.param("type"))) {
                if (!passwordMatches(u, r.param("old_password"))) return Answer.error(400, 10003, "wrong password");
                if (!r.param("new_password").equals(r.param("confirm_password"))) return Answer.error(400, 10006, "passwords differ");
                setPassword(change, r.param("new_password"));
            } else {
                for (String k : new String[]{"nick", "avatar", "gender", "user_extra", "questionnaire_code", "last_scene_code"}) {
                    if (body.has(k) && !body.get(k).isJsonNull()) change.add(k, body.get(k));
                }
            }
            s.update("users", Lists.text(u.get("id")), change);
            return Answer.ok(ContentRoutes.success());
        });
        router.post("/exchange/code/bind", r -> Answer.error(400, 20001, "exchange code not valid"));
        router.post("/user/msg/read", r -> Answer.ok(ContentRoutes.success()));
        router.get("/user/invite/mobile/info", r -> {
            JsonObject u = r.user();
            if (u == null) return notSignedIn();
            JsonObject o = new JsonObject();
            o.add("invite_code", u.get("invite_code"));
            o.addProperty("invite_num", 0);
            return Answer.ok(o);
        });
    }

    private static void registerPayment(Router router, Store s) {
        // the goods of a store: the pay bridge names Google Play "google_iab", the balance page "google"
        router.get("/v2/goods", r -> {
            r.query.computeIfPresent("type", (k, v) -> v.replace("google_iab", "google"));
            return Lists.all(Lists.select(s.all("goods"), r));
        });
        router.post("/v3/payment/orders", r -> {
            JsonObject goods = s.find("goods", "goods_id", r.param("goods_id"));
            if (goods == null) return Answer.error(404, 30001, "no goods " + r.param("goods_id"));
            JsonObject order = new JsonObject();
            order.addProperty("order_no", "LB" + System.currentTimeMillis() + RANDOM.nextInt(1000));
            order.add("goods_id", goods.get("goods_id"));
            order.addProperty("goods_number", 1);
            order.add("amount", goods.get("price"));
            order.addProperty("currency_code", r.param("currency_code").isEmpty() ? Lists.text(goods.get("currency_code")) : r.param("currency_code"));
            order.add("auto_renew", goods.get("auto_renew"));
            order.add("subject", goods.get("title"));
            order.add("body", goods.get("description"));
            order.addProperty("channel", r.param("channel"));
            order.addProperty("status", 0);
            JsonObject u = r.user();
            if (u != null) order.add("user_id", u.get("id"));
            return Answer.ok(s.insert("orders", order));
        });
        // a receipt is kept as sent; nothing here verifies it, so it stays validation_status 0
        router.post("/v3/payment/receipts", r -> {
            if (s.find("orders", "order_no", r.param("order_no")) == null) return Answer.error(404, 30002, "no order " + r.param("order_no"));
            JsonObject receipt = r.json();
            receipt.addProperty("id", "RC" + System.currentTimeMillis() + RANDOM.nextInt(1000));
            receipt.addProperty("validation_status", 0);
            return Answer.ok(s.insert("receipts", receipt));
        });
        router.get("/v3/payment/receipts/{id}", r -> {
            JsonObject receipt = s.get("receipts", r.var("id"));
            return receipt == null ? Answer.error(404, 30003, "no receipt " + r.var("id")) : Answer.ok(receipt);
        });
        router.get("/v3/payment/users/{user_id}/subscriptions", r -> {
            for (JsonObject sub : s.all("subscriptions")) {
                if (Lists.text(sub.get("user_id")).equals(r.var("user_id")) && Lists.text(sub.get("product_code")).equals(r.q("product_code"))) {
                    return Answer.ok(sub);
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("product_code", r.q("product_code"));
            none.addProperty("status", "none");
            return Answer.ok(none);
        });
    }

    /** LoginInfo: the stored user, never with a VIP grade, right or list. */
    static JsonObject loginInfo(Store s, JsonObject u, String token) {
        String id = Lists.text(u.get("id"));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", Long.parseLong(id));
        o.add("nick", u.get("nick"));
        o.add("avatar", u.get("avatar"));
        o.add("email", u.get("email"));
        o.add("gender", u.get("gender"));
        o.add("user_extra", u.get("user_extra"));
        o.addProperty("user_code", id);
        o.addProperty("token", token);
        o.addProperty("login_type", 0);
        o.addProperty("credit", 0);
        o.addProperty("grade", 0);
        o.addProperty("expired_at", 0);
        o.addProperty("is_expire", 1);
        o.addProperty("vip_type", "");
        o.add("vip_list", new JsonArray());
        o.add("user_rights", new JsonArray());
        o.addProperty("work_count", s.all("works").stream().filter(w -> Lists.text(w.get("user_id")).equals(id)).count());
        o.addProperty("favorite_count", s.all("favorites").stream().filter(f -> Lists.text(f.get("user_id")).equals(id)).count());
        return o;
    }

    /** UmsUserInfoBean: the stored user without its password. */
    private static JsonObject umsUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password_hash");
        o.remove("password_salt");
        o.addProperty("username", Lists.text(u.get("email")));
        o.addProperty("created_at", Instant.ofEpochSecond(Lists.number(u, "created_at")).toString());
        o.addProperty("updated_at", Instant.ofEpochSecond(Lists.number(u, "updated_at")).toString());
        o.addProperty("grade", 0);
        return o;
    }

    private static JsonObject newSession(Store s, JsonObject user) {
        long now = Store.now();
        JsonObject session = new JsonObject();
        session.addProperty("access_token", randomToken());
        session.addProperty("refresh_token", randomToken());
        session.add("user_id", user.get("id"));
        session.addProperty("expires_at", now + TOKEN_SECONDS);
        s.insert("sessions", session);
        JsonObject t = new JsonObject();
        t.add("access_token", session.get("access_token"));
        t.add("refresh_token", session.get("refresh_token"));
        t.addProperty("access_token_expires_at", Instant.ofEpochSecond(now + TOKEN_SECONDS).toString());
        t.addProperty("refresh_token_expires_at", Instant.ofEpochSecond(now + 2 * TOKEN_SECONDS).toString());
        t.addProperty("scope", "");
        t.addProperty("is_new", Lists.number(user, "created_at") >= now - 60);
        t.addProperty("user_id", Long.parseLong(Lists.text(user.get("id"))));
        return t;
    }

    private static String target(Req r) {
        String email = r.param("email").trim().toLowerCase(Locale.ROOT);
        return !email.isEmpty() ? email : r.param("mobile_area_code") + r.param("mobile");
    }

    private static boolean checkCode(Store s, String target, String code) {
        JsonObject c = s.find("verify_codes", "target", target);
        return c != null && !code.isEmpty() && Lists.text(c.get("code")).equals(code) && Lists.number(c, "expires_at") >= Store.now();
    }

    private static void setPassword(JsonObject u, String password) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String saltHex = HexFormat.of().formatHex(salt);
        u.addProperty("password_salt", saltHex);
        u.addProperty("password_hash", hash(saltHex, password));
    }

    private static boolean passwordMatches(JsonObject u, String password) {
        return u.has("password_hash") && Lists.text(u.get("password_hash")).equals(hash(Lists.text(u.get("password_salt")), password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** UmsValidationBean: {"result": true|false} */
    private static JsonObject result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        return o;
    }

    /** UmsSuccessBean: {"result": 1|0} (an int: the e-mail binding status is read from it) */
    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? 1 : 0);
        return o;
    }

    static Answer notSignedIn() {
        return Answer.error(401, 401, "not signed in");
    }
}
