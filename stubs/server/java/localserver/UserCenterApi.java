package localserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user center (url.uas, UserAccountService): a plain sign-in service. Accounts are kept in
 * data/accounts.json (table "accounts", id field "userId"): per user a password, the sign-in names
 * ("accounts": [{"type":"MOBILE"|"EMAIL"|..., "account", "status":"VALID"}]) and the user info
 * parts ("profile", "hospitals", "schools", "companys") as the app's models read them.
 * <p>
 * Envelope NewBaseJsonResult: {"code", "reason", "data"}, code 0 = success (Reply.uc / Reply.ucFail).
 * The caller is known by the header X-User-Token: a guest token from POST /passport/default/context
 * or a user token from POST /passport/default/login. Calls that need a signed-in user answer HTTP 401
 * (code 401) without one; refused sign-ins and password changes answer HTTP 200 with code 400 (bad
 * input) or 403 (wrong credentials) and a reason.
 */
final class UserCenterApi {

    static final String KEY = "url.uas";
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserCenterApi() {
    }

    static void register(LocalServer s) {
        s.route(KEY, "POST", "/passport/default/context", r -> context(s, r));
        s.route(KEY, "POST", "/passport/default/login", r -> login(s, r));
        s.route(KEY, "DELETE", "/passport/default/logout", r -> logout(s, r));
        s.route(KEY, "DELETE", "/passport/default/logout/{deviceId}/{appName}", r -> unbindDevice(s, r));
        s.route(KEY, "GET", "/passport/default/account", r -> accountList(s, r));
        s.route(KEY, "POST", "/passport/default/password", r -> changePassword(s, r));
        s.route(KEY, "PUT", "/passport/default/password", r -> resetPassword(s, r));
        s.route(KEY, "POST", "/passport/default/captcha/{scene}/{captchaType}/{account}", r -> captcha(s, r));
        s.route(KEY, "GET", "/profile/default/user/info/status", r -> infoStatus(s, r));
        s.route(KEY, "GET", "/profile/default/user/{data_types}", r -> userInfo(s, r));
        s.route(KEY, "POST", "/profile/default/user/_profile", r -> updateProfile(s, r));
        s.route(KEY, "POST", "/profile/default/user/_hospital", r -> replacePart(s, r, "hospitals"));
        s.route(KEY, "POST", "/profile/default/user/_school", r -> replacePart(s, r, "schools"));
    }

    static DataStore.Table accounts(LocalServer s) {
        return s.store().table("accounts").idField("userId");
    }

    /** The signed-in user's record, or null (guest, unknown or missing token). */
    static Map<String, Object> currentUser(LocalServer s, Request r) {
        long uid = r.userId();
        return uid < 0 ? null : accounts(s).byId(uid);
    }

    private static Reply notSignedIn() {
        return Reply.ucFail(401, "用户未登录");
    }

    /** The user whose VALID sign-in name equals name (e-mail case-insensitive), or null. */
    static Map<String, Object> findByAccountName(LocalServer s, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        return accounts(s).first(u -> {
            List<Object> names = Json.asList(u.get("accounts"));
            if (names == null) {
                return false;
            }
            for (Object o : names) {
                Map<String, Object> a = Json.asMap(o);
                if (a != null && "VALID".equals(a.get("status")) && a.get("account") != null
                        && Json.str(a.get("account")).toLowerCase(Locale.ROOT).equals(wanted)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static String first(Map<String, Object> body, String... names) {
        for (String n : names) {
            Object v = body.get(n);
            if (v != null && !Json.str(v).isEmpty()) {
                return Json.str(v);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ passport

    /** POST /passport/default/context: body ClientInfo; answers a new guest token (data: String). */
    private static Reply context(LocalServer s, Request r) {
        Map<String, Object> client = r.jsonMap();
        String device = r.deviceId();
        if (device == null) {
            device = first(client, "deviceId", "deviceUuid", "uuid", "imei");
        }
        Sessions.Session session = s.sessions().openGuest(device, client);
        return Reply.uc(session.token);
    }

    /** POST /passport/default/login: body {"account","password"}; answers a user token. */
    private static Reply login(LocalServer s, Request r) {
        Map<String, Object> body = r.jsonMap();
        String account = first(body, "account", "mobile", "email", "username");
        String password = first(body, "password");
        if (account == null || password == null) {
            return Reply.ucFail(200, 400, "请输入账号和密码");
        }
        Map<String, Object> user = findByAccountName(s, account);
        if (user == null || !password.equals(Json.str(user.get("password")))) {
            return Reply.ucFail(200, 403, "账号或密码错误");
        }
        Sessions.Session guest = r.session();
        String device = r.deviceId();
        if (device == null && guest != null) {
            device = guest.deviceId;
        }
        Sessions.Session session = s.sessions().openUser(Json.asLong(user.get("userId"), -1), device,
                guest != null ? guest.client : null);
        return Reply.uc(session.token);
    }

    /** DELETE /passport/default/logout: ends the caller's session (a token is required). */
    private static Reply logout(LocalServer s, Request r) {
        String token = r.token();
        if (token == null) {
            return notSignedIn();
        }
        s.sessions().close(token);
        return Reply.uc(null);
    }

    /** DELETE /passport/default/logout/{deviceId}/{appName}: ends the caller's session on that device. */
    private static Reply unbindDevice(LocalServer s, Request r) {
        Sessions.Session session = r.session();
        if (session == null) {
            return notSignedIn();
        }
        s.sessions().close(session.token);
        return Reply.uc(null);
    }

    /** GET /passport/default/account/: the user's sign-in names (List&lt;Account&gt;). */
    private static Reply accountList(LocalServer s, Request r) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        List<Object> out = new ArrayList<>();
        List<Object> names = Json.asList(user.get("accounts"));
        if (names != null) {
            for (Object o : names) {
                Map<String, Object> a = Json.asMap(Json.copy(o));
                if (a == null) {
                    continue;
                }
                if ("MOBILE".equals(a.get("type")) && a.get("mobile") == null) {
                    a.put("mobile", a.get("account"));
                }
                out.add(a);
            }
        }
        return Reply.uc(out);
    }

    /**
     * POST /passport/default/password (PasswordInfo): the new password in "password" (or
     * "newPassword"), the current one in "oldPassword", "originPassword", "originalPassword" or
     * "old". A wrong current password is refused. Other sessions of the user end.
     */
    private static Reply changePassword(LocalServer s, Request r) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        Map<String, Object> body = r.jsonMap();
        String newPassword = first(body, "password", "newPassword", "newPass");
        String oldPassword = first(body, "oldPassword", "originPassword", "originalPassword", "old", "oldPass");
        if (newPassword == null || oldPassword == null) {
            return Reply.ucFail(200, 400, "请输入原密码和新密码");
        }
        if (!oldPassword.equals(Json.str(user.get("password")))) {
            return Reply.ucFail(200, 403, "原密码错误");
        }
        if (newPassword.length() < 6) {
            return Reply.ucFail(200, 400, "新密码至少6位");
        }
        synchronized (accounts(s)) {
            user.put("password", newPassword);
        }
        s.sessions().closeUser(r.userId(), r.token());
        return Reply.uc(null);
    }

    /**
     * PUT /passport/default/password: reset with a code from POST /passport/default/captcha:
     * "account" (or "mobile"/"email"), "code" (or "captcha"), "password" (or "newPassword").
     */
    private static Reply resetPassword(LocalServer s, Request r) {
        Map<String, Object> body = r.jsonMap();
        String account = first(body, "account", "mobile", "email");
        String code = first(body, "code", "captcha");
        String password = first(body, "password", "newPassword");
        if (account == null || code == null || password == null) {
            return Reply.ucFail(200, 400, "请输入账号、验证码和新密码");
        }
        DataStore.Table captchas = s.store().table("captchas");
        String wanted = account.toLowerCase(Locale.ROOT);
        Map<String, Object> sent = captchas.first(m -> wanted.equals(m.get("account")) && code.equals(m.get("code")));
        if (sent == null) {
            return Reply.ucFail(200, 403, "验证码错误");
        }
        Map<String, Object> user = findByAccountName(s, account);
        if (user == null) {
            return Reply.ucFail(200, 404, "账号不存在");
        }
        captchas.removeWhere(m -> wanted.equals(m.get("account")));
        synchronized (accounts(s)) {
            user.put("password", password);
        }
        s.sessions().closeUser(Json.asLong(user.get("userId"), -1), null);
        return Reply.uc(null);
    }

    /**
     * POST /passport/default/captcha/{scene}/{captchaType}/{account}: makes a 6-digit code for the
     * account (kept in table captchas, printed to stderr, as no SMS/e-mail is sent).
     */
    private static Reply captcha(LocalServer s, Request r) {
        String account = r.pathParam("account").trim().toLowerCase(Locale.ROOT);
        if (account.isEmpty()) {
            return Reply.ucFail(200, 400, "请输入账号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        DataStore.Table captchas = s.store().table("captchas");
        captchas.removeWhere(m -> account.equals(m.get("account")) && r.pathParam("scene").equals(m.get("scene")));
        captchas.insert(Json.map("account", account, "scene", r.pathParam("scene"),
                "captchaType", r.pathParam("captchaType"), "code", code, "time", CommonApi.now()));
        System.err.println("localserver: captcha for " + account + " (" + r.pathParam("scene") + "/"
                + r.pathParam("captchaType") + "): " + code);
        return Reply.uc(null);
    }

    // ------------------------------------------------------------------ profile

    /**
     * Whether the user's info is complete, as the app judges it: a student (roleId 100) needs a
     * school, a doctor (roleId 200) a hospital.
     */
    static boolean infoComplete(Map<String, Object> user) {
        Map<String, Object> profile = Json.asMap(user.get("profile"));
        int role = profile == null ? 0 : Json.asInt(profile.get("roleId"), 0);
        if (role == 100) {
            List<Object> l = Json.asList(user.get("schools"));
            return l != null && !l.isEmpty();
        }
        if (role == 200) {
            List<Object> l = Json.asList(user.get("hospitals"));
            return l != null && !l.isEmpty();
        }
        return true;
    }

    /** GET /profile/default/user/info/status: {"userInfoStatus": bool}. */
    private static Reply infoStatus(LocalServer s, Request r) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        return Reply.uc(Json.map("userInfoStatus", infoComplete(user)));
    }

    /**
     * GET /profile/default/user/{data_types}: UserInfo with the parts asked for. data_types names
     * parts separated by ',', ';', '|', '+' or spaces, each with or without a leading '_':
     * profile, hospital(s), school(s), company(s)/companys, or all.
     */
    private static Reply userInfo(LocalServer s, Request r) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String part : r.pathParam("data_types").split("[,;|+\\s]+")) {
            String p = part.replaceFirst("^_+", "").toLowerCase(Locale.ROOT);
            boolean all = p.equals("all");
            if (all || p.equals("profile")) {
                Map<String, Object> profile = Json.asMap(Json.copy(user.get("profile")));
                if (profile == null) {
                    profile = new LinkedHashMap<>();
                }
                profile.put("userId", user.get("userId"));
                profile.put("userInfoCompleted", infoComplete(user));
                info.put("profile", profile);
            }
            if (all || p.startsWith("hospital")) {
                info.put("hospitals", listOf(user, "hospitals"));
            }
            if (all || p.startsWith("school")) {
                info.put("schools", listOf(user, "schools"));
            }
            if (all || p.startsWith("compan")) {
                info.put("companys", listOf(user, "companys"));
            }
        }
        return Reply.uc(info);
    }

    private static Object listOf(Map<String, Object> user, String field) {
        Object v = Json.copy(user.get(field));
        return v instanceof List ? v : new ArrayList<>();
    }

    /** POST /profile/default/user/_profile: merges the posted Profile fields (not userId). */
    private static Reply updateProfile(LocalServer s, Request r) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        Map<String, Object> body = r.jsonMap();
        body.remove("userId");
        synchronized (accounts(s)) {
            Map<String, Object> profile = Json.asMap(user.get("profile"));
            if (profile == null) {
                profile = new LinkedHashMap<>();
                user.put("profile", profile);
            }
            profile.putAll(body);
        }
        return Reply.uc(null);
    }

    /** POST /profile/default/user/_hospital | _school: the posted list replaces the user's list. */
    private static Reply replacePart(LocalServer s, Request r, String field) {
        Map<String, Object> user = currentUser(s, r);
        if (user == null) {
            return notSignedIn();
        }
        if (!(r.json() instanceof List)) {
            return Reply.ucFail(400, "body must be a list");
        }
        synchronized (accounts(s)) {
            user.put(field, r.jsonList());
        }
        return Reply.uc(null);
    }
}
