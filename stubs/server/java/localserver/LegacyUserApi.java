package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older user system (com.TeldeRex.net.UserInfoDataFromService): POST form, UTF-8, method in "m", on
 * /UserService/UserDataServlet and /UserService/UserDataNewServlet (https://services.userapi.example, also
 * http on services.literature.example), plus the first-guide-download credits call and the registration
 * invite check https://services.epocket-api.example/EPocketServlet/JsonServlet (m=isInvitationCodeAvailable).
 * <p>
 * A plain sign-in stand-in: accounts from data/legacy_users.json (kept in memory), one session key per
 * device (DeviceRegister) and per login, wrong password refused, SMS / e-mail codes printed to stderr.
 * Session keys travel encrypted as the app expects: AES/ECB/PKCS5 with the key md5(AES_KEY) in upper
 * case, Base64 (SessionKeyUtil / UserInfoSharedPreference decrypt them); the device info of DeviceRegister
 * is encrypted the same way ("deviceId,OS,OSVersion").
 * <p>
 * User JSON (UserInfoVO): id, username, truename, usertype (200 doctor, 100 student), status (1 usable,
 * 0 not activated, -1 profile not submitted, -2 specialities not set), mobile, email, authenticatemobile,
 * authenticateemail, hospital (name), mediacalspeciality, position, university (name), universityspeciality, degree
 * (these four as ids of the tables of the app's res/raw/userinfo_db),
 * respon (only on refusals: "DL" = already registered, log in; "SJJH" = mobile not activated),
 * sessionKey (encrypted), specialtylist [{id, mystatus, specialtyname}].
 */
final class LegacyUserApi {

    /** Session: a device key (userId -1) or a user key. */
    static final class Session {
        final String key;
        final String deviceId;
        final long userId;

        Session(String key, String deviceId, long userId) {
            this.key = key;
            this.deviceId = deviceId;
            this.userId = userId;
        }
    }

    /** Session keys of the legacy system (per JVM, shared with LegacyLiteratureApi). */
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** mobile -> SMS code; mobile/e-mail verified by code -> true. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> VERIFIED = new ConcurrentHashMap<>();
    /** mobile -> receipt code of the "send an SMS to register" path. */
    private static final Map<String, String> RECEIPTS = new ConcurrentHashMap<>();
    /** device -> chosen speciality ids (before login). */
    static final Map<String, List<Object>> DEVICE_SPECIALTIES = new ConcurrentHashMap<>();

    private LegacyUserApi() {
    }

    static void register(LocalServer s) {
        for (String path : new String[]{"/UserService/UserDataServlet", "/UserService/UserDataNewServlet"}) {
            s.route(LegacyServer.KEY, "POST", path, r -> user(s, r));
            s.route(LegacyServer.KEY, "GET", path, r -> user(s, r));
        }
        s.route(LegacyServer.KEY, "POST", "/doctor-pocket/credits/plusCreditsForUserFirstDownLoadGuid", r -> {
            Session ss = session(r);
            if (ss == null || ss.userId < 0) {
                return LegacyServer.fail("请先登录", "NOLOGIN");
            }
            Map<String, Object> u = users(s).byId(ss.userId);
            int credits = Json.asInt(u.get("credits"), 0);
            if (!Json.asBool(u.get("firstGuideCredited"), false)) {
                credits += 10;
                users(s).update(ss.userId, Json.map("credits", credits, "firstGuideCredited", true));
            }
            return LegacyServer.ok(Json.map("credits", credits));
        });
        for (String method : new String[]{"POST", "GET"}) {
            s.route(LegacyServer.KEY, method, "/EPocketServlet/JsonServlet", r -> {
                if (!"isInvitationCodeAvailable".equals(r.param("m"))) {
                    return LegacyServer.fail("未知的方法: " + r.param("m"), "NOMETHOD");
                }
                String code = r.param("UserInvitationCode", "").trim();
                Map<String, Object> misc = Json.asMap(s.store().doc("legacy_misc"));
                for (Object o : Json.asList(misc.get("invitationCodes"))) {
                    if (code.equalsIgnoreCase(Json.str(o))) {
                        return LegacyServer.ok(Json.map("invitationCode", code));
                    }
                }
                return LegacyServer.fail("邀请码无效", "1001");
            });
        }
    }

    static DataStore.Table users(LocalServer s) {
        return s.store().table("legacy_users");
    }

    /** The session of the request's sessionKey, or null. */
    static Session session(Request r) {
        String key = r.param("sessionKey");
        return key == null || key.isEmpty() ? null : SESSIONS.get(key);
    }

    // ------------------------------------------------------------------ crypto of the app

    static String aesKey() {
        String k = System.getProperty("localserver.legacy.aesKey", "PLACEHOLDER_AES_KEY_0123456789AB");
        return md5(k).toUpperCase();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey().getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not of that form. */
    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey().getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String newKey() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder("LK");
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static Session open(String deviceId, long userId) {
        Session ss = new Session(newKey(), deviceId, userId);
        SESSIONS.put(ss.key, ss);
        return ss;
    }

    // ------------------------------------------------------------------ user JSON

    /** The account as UserInfoVO JSON (no password), with the encrypted session key when given. */
    static Map<String, Object> userJson(LocalServer s, Map<String, Object> u, Session ss) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"id", "username", "truename", "usertype", "status", "mobile", "email",
                "authenticatemobile", "authenticateemail", "hospital", "mediacalspeciality", "position", "university",
                "universityspeciality", "degree"}) {
            m.put(f, u.get(f));
        }
        if (ss != null) {
            m.put("sessionKey", encrypt(ss.key));
        }
        List<Object> specs = new ArrayList<>();
        List<Object> chosen = Json.asList(u.get("specialties"));
        // every speciality, mystatus 1 = chosen (RegisterForthActivity lists them all with their state)
        for (Map<String, Object> item : specialtyItems(s)) {
            boolean on = chosen != null && containsId(chosen, item.get("id"));
            specs.add(Json.map("id", item.get("id"), "mystatus", on ? 1 : 0, "specialtyname", item.get("specialtyName")));
        }
        m.put("specialtylist", specs);
        return m;
    }

    static boolean containsId(List<Object> ids, Object id) {
        for (Object o : ids) {
            if (Json.same(Json.str(o), Json.str(id))) {
                return true;
            }
        }
        return false;
    }

    /** All speciality items {id, specialtyName} of the groups in legacy_misc.specialtyGroups. */
    static List<Map<String, Object>> specialtyItems(LocalServer s) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> misc = Json.asMap(s.store().doc("legacy_misc"));
        for (Object g : Json.asList(misc.get("specialtyGroups"))) {
            for (Object i : Json.asList(Json.asMap(g).get("specialties"))) {
                out.add(Json.asMap(i));
            }
        }
        return out;
    }

    /** "1,2,3" (or a JSON array) as a list of ints. */
    static List<Object> ids(String idArr) {
        List<Object> out = new ArrayList<>();
        if (idArr == null) {
            return out;
        }
        for (String p : idArr.replace("[", "").replace("]", "").replace("\"", "").split("[,;|\\s]+")) {
            if (!p.isEmpty()) {
                long v = Json.asLong(p, Long.MIN_VALUE);
                if (v != Long.MIN_VALUE) {
                    out.add((int) v);
                }
            }
        }
        return out;
    }

    private static Map<String, Object> findAccount(LocalServer s, String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        String a = account.trim();
        return users(s).first(u -> a.equalsIgnoreCase(Json.str(u.get("username")))
                || a.equals(Json.str(u.get("mobile"))) || a.equalsIgnoreCase(Json.str(u.get("email"))));
    }

    private static String sendCode(String mobile, String why) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        VERIFIED.remove(mobile);
        System.err.println("localserver legacy: SMS to " + mobile + " (" + why + "): 验证码 " + code);
        return code;
    }

    private static boolean checkCode(String mobile, String code) {
        String expected = mobile == null ? null : CODES.get(mobile);
        if (expected != null && expected.equals(code == null ? null : code.trim())) {
            CODES.remove(mobile);
            VERIFIED.put(mobile, true);
            return true;
        }
        return false;
    }

    private static Reply needLogin() {
        return LegacyServer.fail("登录已失效，请重新登录", "NOLOGIN");
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** Copies the non-empty form fields (form name -> user field) onto the account. */
    private static Map<String, Object> changes(Request r, String... pairs) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            String v = r.param(pairs[i]);
            if (!blank(v)) {
                String field = pairs[i + 1];
                if (field.equals("usertype") || field.equals("status")) {
                    long n = Json.asLong(v.trim(), Long.MIN_VALUE);
                    if (n != Long.MIN_VALUE) {
                        c.put(field, (int) n);
                    }
                } else {
                    c.put(field, v.trim());
                }
            }
        }
        return c;
    }

    // ------------------------------------------------------------------ servlet

    private static Reply user(LocalServer s, Request r) {
        String m = r.param("m", "");
        Session ss = session(r);
        Map<String, Object> me = ss != null && ss.userId >= 0 ? users(s).byId(ss.userId) : null;
        switch (m) {
            case "DeviceRegister": {
                String info = decrypt(r.param("deviceInfo", ""));
                if (info == null) {
                    return LegacyServer.fail("设备信息无效", "DEVICE");
                }
                String deviceId = info.split(",")[0];
                // a logged-in key is renewed for the same user (the old one stays valid for requests
                // already under way); otherwise a device key
                Session next = open(deviceId, ss != null ? ss.userId : -1);
                return LegacyServer.ok(encrypt(next.key));
            }
            case "Login":
            case "LoginV2": {
                String account = r.param("Account", r.param("UserName"));
                String password = r.param("UserPassword", "");
                Map<String, Object> u = findAccount(s, account);
                if (u == null) {
                    return LegacyServer.fail("账号不存在", "NOUSER");
                }
                if (!password.equals(Json.str(u.get("password")))) {
                    return LegacyServer.fail("账号或密码错误", "PASSWORD");
                }
                if (Json.asInt(u.get("status"), 1) == 0) {
                    Map<String, Object> j = userJson(s, u, null);
                    j.put("respon", "SJJH");
                    return LegacyServer.fail("账号尚未激活，请先激活", "UNACTIVE", j);
                }
                Session login = open(ss != null ? ss.deviceId : null, Json.asLong(u.get("id"), -1));
                return LegacyServer.ok(userJson(s, u, login));
            }
            case "GetLoginBasicUserInfo":
            case "getUserInfo":
                return me == null ? needLogin() : LegacyServer.ok(userJson(s, me, ss));
            case "GetSSOSessionKey":
                return me == null ? needLogin() : LegacyServer.ok(encrypt(ss.key));
            case "DelSSOSessionKey":
                if (ss != null) {
                    SESSIONS.remove(ss.key);
                }
                return LegacyServer.ok(null);
            case "GetUserNameIsExist":
                return findAccount(s, r.param("UserName")) != null
                        ? LegacyServer.fail("该用户名已存在", "EXIST") : LegacyServer.ok(null);
            case "doSendRegVerification":
            case "doSendRegVerificationV2": {
                String mobile = r.param("Mobile", "").trim();
                if (!mobile.matches("1\\d{10}")) {
                    return LegacyServer.fail("请输入正确的手机号", "MOBILE");
                }
                Map<String, Object> u = findAccount(s, mobile);
                boolean findPwd = "fp".equals(r.param("newType"));
                if (findPwd && u == null) {
                    return LegacyServer.fail("该手机号尚未注册", "NOUSER");
                }
                // the first form (activation pages, binding) also texts an account not yet activated
                boolean activate = m.equals("doSendRegVerification") && u != null && Json.asInt(u.get("status"), 1) == 0;
                if (!findPwd && u != null && !activate) {
                    Map<String, Object> j = userJson(s, u, null);
                    j.put("respon", Json.asInt(u.get("status"), 1) == 0 ? "SJJH" : "DL");
                    return LegacyServer.fail("该手机号已注册，请直接登录", "EXIST", j);
                }
                sendCode(mobile, findPwd ? "找回密码" : activate ? "激活" : "注册");
                return LegacyServer.ok(null);
            }
            case "doSendVerification":
            case "doSendFindMobileVerification": {
                String mobile = r.param("Mobile", "").trim();
                if (!mobile.matches("1\\d{10}")) {
                    return LegacyServer.fail("请输入正确的手机号", "MOBILE");
                }
                if (m.equals("doSendFindMobileVerification") && findAccount(s, mobile) == null) {
                    return LegacyServer.fail("该手机号尚未注册", "NOUSER");
                }
                sendCode(mobile, m);
                return LegacyServer.ok(null);
            }
            case "ConfirmationVerification":
            case "ConfirmationVerificationV2":
            case "OldUserConfirmationVerification": {
                String mobile = r.param("Mobile", "").trim();
                if (!checkCode(mobile, r.param("verification"))) {
                    return LegacyServer.fail("验证码错误或已过期", "CODE");
                }
                Map<String, Object> u = findAccount(s, mobile);
                if (u == null) {
                    return LegacyServer.ok(null);
                }
                Map<String, Object> c = Json.map("authenticatemobile", true);
                if (Json.asInt(u.get("status"), 1) == 0) {
                    c.put("status", 1);
                }
                String pwd = r.param("UserPassword");
                if (!blank(pwd)) {
                    c.put("password", pwd);
                }
                users(s).update(u.get("id"), c);
                Session login = open(ss != null ? ss.deviceId : null, Json.asLong(u.get("id"), -1));
                return LegacyServer.ok(userJson(s, users(s).byId(u.get("id")), login));
            }
            case "SubmitMobileForgetPassword": {
                String mobile = r.param("Mobile", "").trim();
                Map<String, Object> u = findAccount(s, mobile);
                if (u == null) {
                    return LegacyServer.fail("该手机号尚未注册", "NOUSER");
                }
                if (VERIFIED.remove(mobile) == null) {
                    return LegacyServer.fail("请先验证手机号", "CODE");
                }
                users(s).update(u.get("id"), Json.map("password", r.param("newUserPassword", "")));
                return LegacyServer.ok(Json.map("reason", "密码已重置，请使用新密码登录"));
            }
            case "SubmitForgetPassword":
            case "SubmitForgetPasswordV2": {
                String email = r.param("Email", "").trim();
                Map<String, Object> u = findAccount(s, email);
                if (u == null || !email.equalsIgnoreCase(Json.str(u.get("email")))) {
                    return LegacyServer.fail("该邮箱尚未注册", "NOUSER");
                }
                String code = sendCode(email, "找回密码");
                System.err.println("localserver legacy: mail to " + email + ": 重置密码链接 http://wireless.literature.example/resetPassword.html?code=" + code);
                return LegacyServer.ok(Json.map("reason", "重置密码的邮件已发送到 " + email + "，请查收"));
            }
            case "SendEmailAgainForGui": {
                String email = r.param("Email", "").trim();
                String code = sendCode(email, "激活邮箱");
                System.err.println("localserver legacy: mail to " + email + ": 激活链接 http://wireless.literature.example/emailReg.html?code=" + code);
                return LegacyServer.ok(Json.map("reason", "激活邮件已发送到 " + email + "，请查收"));
            }
            case "GetRegisterReceiptInfo": {
                String mobile = r.param("Mobile", "").trim();
                if (findAccount(s, mobile) != null) {
                    return LegacyServer.fail("该手机号已注册，请直接登录", "EXIST");
                }
                String receipt = String.format("%06d", RANDOM.nextInt(1000000));
                RECEIPTS.put(mobile, receipt);
                String number = Json.str(Json.asMap(s.store().doc("legacy_misc")).get("smsReceiptNumber"));
                System.err.println("localserver legacy: register by SMS: " + mobile + " is to send " + receipt
                        + " to " + number + " (taken as sent)");
                return LegacyServer.ok(Json.map("itemObject", receipt, "itemName", number));
            }
            case "VerifyRegisterReceiptInfo": {
                String mobile = r.param("Mobile", "").trim();
                if (!RECEIPTS.containsKey(mobile)) {
                    return LegacyServer.fail("尚未收到您的短信，请稍后再试", "RECEIPT");
                }
                VERIFIED.put(mobile, true);
                return LegacyServer.ok(null);
            }
            case "SubmitUserInfo":
            case "SubmitUserInfoByReceiptCode": {
                String mobile = r.param("Mobile", "").trim();
                String password = r.param("UserPassword", "");
                if (m.equals("SubmitUserInfo") && r.param("UserName") != null && blank(mobile)) {
                    mobile = null; // old form: UserName/Email account
                }
                if (m.equals("SubmitUserInfoByReceiptCode")) {
                    String receipt = RECEIPTS.get(mobile);
                    if (receipt == null || !receipt.equals(r.param("ReceiptCode", "").trim())) {
                        return LegacyServer.fail("短信验证未通过", "RECEIPT");
                    }
                    RECEIPTS.remove(mobile);
                } else if (mobile != null && !checkCode(mobile, r.param("verification"))
                        && VERIFIED.remove(mobile) == null) {
                    return LegacyServer.fail("验证码错误或已过期", "CODE");
                }
                if (password.length() < 6) {
                    return LegacyServer.fail("密码至少6位", "PASSWORD");
                }
                String account = mobile != null ? mobile : r.param("UserName", "").trim();
                if (findAccount(s, account) != null) {
                    return LegacyServer.fail("该账号已注册，请直接登录", "EXIST");
                }
                String invite = r.param("InvitationCode");
                Map<String, Object> u = Json.map("username", account, "password", password, "truename", r.param("TrueName", ""),
                        "usertype", (int) Json.asLong(r.param("UserType"), 200), "status", -1,
                        "mobile", mobile != null ? mobile : r.param("Mobile", ""), "email", r.param("Email", ""),
                        "authenticatemobile", mobile != null, "authenticateemail", false,
                        "hospital", r.param("Hospital", ""), "mediacalspeciality", r.param("MediacalSpeciality", ""),
                        "position", r.param("Position", ""), "university", r.param("University", ""),
                        "universityspeciality", r.param("UniversitySpeciality", ""), "degree", r.param("Degree", ""),
                        "acceptNews", "1".equals(r.param("AcceptNews")) || "true".equals(r.param("AcceptNews")),
                        "invitationCode", invite == null ? "" : invite, "specialties", new ArrayList<>());
                u = users(s).insert(u);
                Session login = open(ss != null ? ss.deviceId : null, Json.asLong(u.get("id"), -1));
                return LegacyServer.ok(userJson(s, u, login));
            }
            case "UpdateUserInfo":
            case "UpdateUserInfoOne":
            case "UpdateUserInfoOneV2": {
                if (me == null) {
                    return needLogin();
                }
                Map<String, Object> c = changes(r, "Mobile", "mobile", "Email", "email", "Hospital", "hospital",
                        "Position", "position", "University", "university", "TrueName", "truename", "Degree", "degree",
                        "UserType", "usertype", "UniversitySpeciality", "universityspeciality",
                        "MediacalSpeciality", "mediacalspeciality", "DoctorLicenceNum", "doctorLicenceNum",
                        "IdCard", "idCard");
                if (Json.str(c.get("truename")) == null && blank(Json.str(me.get("truename")))) {
                    return LegacyServer.fail("请填写真实姓名", "TRUENAME");
                }
                // the profile is complete now: next step is the specialities (-2), unless they are set
                int status = Json.asInt(me.get("status"), 1);
                if (status == -1) {
                    List<Object> chosen = Json.asList(me.get("specialties"));
                    c.put("status", chosen == null || chosen.isEmpty() ? -2 : 1);
                }
                users(s).update(me.get("id"), c);
                return LegacyServer.ok(userJson(s, users(s).byId(me.get("id")), ss));
            }
            case "UpdateUserInfoSecond":
            case "dodefineSpeciality": {
                if (me == null) {
                    return needLogin();
                }
                List<Object> chosen = ids(r.param("Specialty"));
                if (chosen.isEmpty()) {
                    return LegacyServer.fail("请至少选择一个专科", "SPECIALTY");
                }
                Map<String, Object> c = Json.map("specialties", chosen);
                if (Json.asInt(me.get("status"), 1) == -2) {
                    c.put("status", 1);
                }
                users(s).update(me.get("id"), c);
                return LegacyServer.ok(userJson(s, users(s).byId(me.get("id")), ss));
            }
            case "UpdatePassword": {
                if (me == null) {
                    return needLogin();
                }
                if (!r.param("oldUserPassword", "").equals(Json.str(me.get("password")))) {
                    return LegacyServer.fail("原密码错误", "PASSWORD");
                }
                String next = r.param("newUserPassword", "");
                if (next.length() < 6) {
                    return LegacyServer.fail("新密码至少6位", "PASSWORD");
                }
                users(s).update(me.get("id"), Json.map("password", next));
                return LegacyServer.ok(userJson(s, users(s).byId(me.get("id")), ss));
            }
            case "TieEmail2": {
                if (me == null) {
                    return needLogin();
                }
                if (!r.param("UserPassword", "").equals(Json.str(me.get("password")))) {
                    return LegacyServer.fail("密码错误", "PASSWORD");
                }
                String email = r.param("Email", "").trim();
                Map<String, Object> other = findAccount(s, email);
                if (other != null && !Json.same(other.get("id"), me.get("id"))) {
                    return LegacyServer.fail("该邮箱已被其他账号绑定", "EXIST");
                }
                users(s).update(me.get("id"), Json.map("email", email, "authenticateemail", false));
                String code = sendCode(email, "绑定邮箱");
                System.err.println("localserver legacy: mail to " + email + ": 绑定确认链接 http://wireless.literature.example/emailReg.html?code=" + code);
                return LegacyServer.ok(Json.map("reason", "确认邮件已发送到 " + email + "，请查收"));
            }
            case "TieMobile":
            case "TieMobile2":
            case "RebindingMobile": {
                if (me == null) {
                    return needLogin();
                }
                String mobile = r.param("Mobile", "").trim();
                if (m.equals("TieMobile2") && !r.param("UserPassword", "").equals(Json.str(me.get("password")))) {
                    return LegacyServer.fail("密码错误", "PASSWORD");
                }
                if (!checkCode(mobile, r.param("verification"))) {
                    return LegacyServer.fail("验证码错误或已过期", "CODE");
                }
                Map<String, Object> other = findAccount(s, mobile);
                if (other != null && !Json.same(other.get("id"), me.get("id"))) {
                    return LegacyServer.fail("该手机号已被其他账号绑定", "EXIST");
                }
                users(s).update(me.get("id"), Json.map("mobile", mobile, "authenticatemobile", true));
                Map<String, Object> j = userJson(s, users(s).byId(me.get("id")), ss);
                j.put("reason", "手机号绑定成功");
                return LegacyServer.ok(j);
            }
            case "GetSpecialtys":
            case "GetSpecialtyByDeviceID": {
                List<Object> chosen = me != null ? Json.asList(me.get("specialties"))
                        : ss != null ? DEVICE_SPECIALTIES.get(ss.deviceId == null ? ss.key : ss.deviceId) : null;
                Map<String, Object> misc = Json.asMap(s.store().doc("legacy_misc"));
                List<Object> groups = Json.asList(misc.get("specialtyGroups"));
                for (Object g : groups) {
                    boolean any = false;
                    for (Object i : Json.asList(Json.asMap(g).get("specialties"))) {
                        boolean on = chosen != null && containsId(chosen, Json.asMap(i).get("id"));
                        Json.asMap(i).put("checked", on);
                        any |= on;
                    }
                    Json.asMap(g).put("checked", any);
                }
                return LegacyServer.ok(groups);
            }
            case "GetMyDefineDataSpeciality":
            case "GetUserSpecialty": {
                List<Object> chosen = me != null ? Json.asList(me.get("specialties")) : null;
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> item : specialtyItems(s)) {
                    boolean on = chosen != null && containsId(chosen, item.get("id"));
                    out.add(Json.map("id", item.get("id"), "specialtyname", item.get("specialtyName"), "mystatus", on ? 1 : 0));
                }
                if (m.equals("GetUserSpecialty")) {
                    return me == null ? needLogin() : LegacyServer.ok(userJson(s, me, ss));
                }
                return LegacyServer.ok(out);
            }
            case "SaveSpecialtyByDeviceID": {
                if (ss == null) {
                    return LegacyServer.fail("会话无效", "SESSION");
                }
                List<Object> chosen = ids(r.param("idArr"));
                DEVICE_SPECIALTIES.put(ss.deviceId == null ? ss.key : ss.deviceId, chosen);
                if (me != null) {
                    users(s).update(me.get("id"), Json.map("specialties", chosen));
                }
                return LegacyServer.ok(null);
            }
            case "InitSelectData": {
                Map<String, Object> misc = Json.asMap(s.store().doc("legacy_misc"));
                return LegacyServer.ok(Json.map("provinces", misc.get("provinces"), "degrees", misc.get("degrees"),
                        "positions", misc.get("positions")));
            }
            case "doGetCityByProvinceId": {
                Map<String, Object> misc = Json.asMap(s.store().doc("legacy_misc"));
                List<Object> out = new ArrayList<>();
                for (Object c : Json.asList(misc.get("cities"))) {
                    if (Json.same(Json.str(Json.asMap(c).get("provinceId")), r.param("provinceid"))) {
                        out.add(c);
                    }
                }
                return LegacyServer.ok(out);
            }
            case "getCommonFileUpdate":  // CommonFileUpdateUntility: no newer file, the caller's version stays
                return LegacyServer.ok(Json.map("fileName", r.param("fileName"), "fileVersion", r.param("fileVersion", "0")));
            case "channelStatictis":
                System.err.println("localserver legacy: channel statistics " + r.param("channel") + " at " + r.param("Position"));
                return LegacyServer.ok(null);
            default:
                return LegacyServer.fail("未知的方法: " + m, "NOMETHOD");
        }
    }
}
