/*
 * Answers the old literature app's servlet calls from local JSON data files and in-memory maps, so
 * counts, favourites, subscriptions and likes reflect only this process's records; several calls
 * below answer without doing the outside work their names imply.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older journal reader (com.Drarorel.netdata.GetDataFromService): POST form, UTF-8, method in "m", on
 * http://services.literature.example/ — /WirelessServiceForLiterature/LiteratureDataServlet (lists, journals,
 * packages, favourites, keywords, search, PDF check), /MessageService/MessagePushServlet (readOneBanner,
 * GetMessage, EmailSend, RecoursePDF, getAPKUpdateInfo), /ReviewService/ReviewDataServlet (comments),
 * /MessageService/MessageBaiduServlet (BindBaiduUserID), /WirelessServiceForLiterature/DownloadDataServlet
 * (the PDF files DownloadPDF links to) — and the web pages of wireless.literature.example /
 * wireless.translate-host.example. Envelope: see {@link LegacyServer}.
 * <p>
 * Data: data/legacy_literature.json (Literature records as the app's Literature/MediaAttach read them,
 * plus server fields journalId, packageIds, specialtyIds, elite, focus, keywords), legacy_journals.json
 * (Magazine), legacy_packages.json (packages), legacy_comments.json (Comment), legacy_misc.json (banners,
 * ad, wallpapers, messages, apk update, specialities, invitation codes, glossary). Per caller (session key
 * -> user, else device): favourites, followed keywords, subscribed journals, likes; kept in memory.
 * Pages: pageIndex counts from 0 (as the screens send it), numRows = total.
 */
final class LegacyLiteratureApi {

    /** owner -> favourite literature itemUIDs (newest first). */
    private static final Map<String, List<String>> FAVS = new ConcurrentHashMap<>();
    /** owner -> followed keywords {id, keyword}. */
    private static final Map<String, List<Map<String, Object>>> KEYWORDS = new ConcurrentHashMap<>();
    /** owner -> subscribed journal ids (null = not chosen yet: the recommended ones). */
    private static final Map<String, Set<Integer>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    /** owner -> literature ids / comment ids already supported (once each). */
    private static final Map<String, Set<String>> SUPPORTED = new ConcurrentHashMap<>();
    /** owner -> messages already delivered. */
    private static final Map<String, Set<String>> DELIVERED = new ConcurrentHashMap<>();
    /**
     * Keyword ids restart from 1 each time the process starts, and every map above is empty again,
     * so ids and per-caller state do not survive a restart.
     */
    private static int keywordIds = 1;

    private LegacyLiteratureApi() {
    }

    static void register(LocalServer s) {
        for (String path : new String[]{"/WirelessServiceForLiterature/LiteratureDataServlet",
                "/MessageService/MessagePushServlet", "/ReviewService/ReviewDataServlet",
                "/MessageService/MessageBaiduServlet"}) {
            s.route(LegacyServer.KEY, "POST", path, r -> servlet(s, r));
            s.route(LegacyServer.KEY, "GET", path, r -> servlet(s, r));
        }
        for (String method : new String[]{"GET", "POST"}) {
            s.route(LegacyServer.KEY, method, "/WirelessServiceForLiterature/DownloadDataServlet", r -> download(s, r));
        }
        LegacyPages.register(s);
    }

    // ------------------------------------------------------------------ data

    static DataStore.Table literature(LocalServer s) {
        return s.store().table("legacy_literature").idField("itemID");
    }

    static DataStore.Table journals(LocalServer s) {
        return s.store().table("legacy_journals").idField("itemID");
    }

    static DataStore.Table packages(LocalServer s) {
        return s.store().table("legacy_packages").idField("itemID");
    }

    static DataStore.Table comments(LocalServer s) {
        return s.store().table("legacy_comments");
    }

    static Map<String, Object> misc(LocalServer s) {
        return Json.asMap(s.store().doc("legacy_misc"));
    }

    /** user:id, device:id or key:sessionKey of the caller. */
    static String owner(Request r) {
        LegacyUserApi.Session ss = LegacyUserApi.session(r);
        if (ss != null && ss.userId >= 0) {
            return "user:" + ss.userId;
        }
        if (ss != null && ss.deviceId != null) {
            return "device:" + ss.deviceId;
        }
        return "key:" + r.param("sessionKey", "");
    }

    static boolean loggedIn(Request r) {
        LegacyUserApi.Session ss = LegacyUserApi.session(r);
        return ss != null && ss.userId >= 0;
    }

    /** Speciality ids the caller chose (user account, else device), or empty. */
    static List<Object> specialties(LocalServer s, Request r) {
        LegacyUserApi.Session ss = LegacyUserApi.session(r);
        if (ss == null) {
            return new ArrayList<>();
        }
        if (ss.userId >= 0) {
            Map<String, Object> u = LegacyUserApi.users(s).byId(ss.userId);
            List<Object> l = u == null ? null : Json.asList(u.get("specialties"));
            if (l != null && !l.isEmpty()) {
                return l;
            }
        }
        List<Object> d = LegacyUserApi.DEVICE_SPECIALTIES.get(ss.deviceId == null ? ss.key : ss.deviceId);
        return d == null ? new ArrayList<>() : d;
    }

    private static boolean sharesAny(Object ids, List<Object> chosen) {
        List<Object> l = Json.asList(ids);
        if (l == null) {
            return false;
        }
        for (Object o : l) {
            if (LegacyUserApi.containsId(chosen, o)) {
                return true;
            }
        }
        return false;
    }

    /** Literature as the app reads it: a copy with the live counts. */
    private static Map<String, Object> lit(LocalServer s, Map<String, Object> rec) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) Json.copy(rec);
        String uid = Json.str(rec.get("itemUID"));
        int collected = 0;
        for (List<String> l : FAVS.values()) {
            if (l.contains(uid)) {
                collected++;
            }
        }
        m.put("userCollectNum", Json.asInt(rec.get("userCollectNum"), 0) + collected);
        m.put("commentNum", comments(s).where(c -> uid.equals(Json.str(c.get("itemUID")))).size());
        return m;
    }

    private static List<Object> lits(LocalServer s, List<Map<String, Object>> recs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rec : recs) {
            out.add(lit(s, rec));
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        l.sort(Comparator.comparing((Map<String, Object> m) -> Json.str(m.get("showDate")), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        return l;
    }

    private static Map<String, Object> findLiterature(LocalServer s, String idOrUid) {
        if (idOrUid == null) {
            return null;
        }
        return literature(s).first(l -> idOrUid.equals(Json.str(l.get("itemUID"))) || idOrUid.equals(Json.str(l.get("itemID"))));
    }

    /** Journals the caller subscribes to (default: the recommended ones, or those of their specialities). */
    private static Set<Integer> subscriptions(LocalServer s, Request r) {
        return SUBSCRIPTIONS.computeIfAbsent(owner(r), o -> {
            Set<Integer> set = new LinkedHashSet<>();
            List<Object> chosen = specialties(s, r);
            for (Map<String, Object> j : journals(s).all()) {
                if (chosen.isEmpty() ? Json.asBool(j.get("isRecommend"), false) : sharesAny(j.get("specialtyIds"), chosen)) {
                    set.add(Json.asInt(j.get("itemID"), 0));
                }
            }
            return set;
        });
    }

    private static Map<String, Object> journal(LocalServer s, Map<String, Object> rec, Set<Integer> mine) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) Json.copy(rec);
        int id = Json.asInt(rec.get("itemID"), 0);
        int subscribers = Json.asInt(rec.get("subscibe"), 0);
        for (Set<Integer> set : SUBSCRIPTIONS.values()) {
            if (set.contains(id)) {
                subscribers++;
            }
        }
        m.put("subscibe", subscribers);
        m.put("isSubscibe", mine.contains(id));
        String name = Json.str(rec.get("itemName"));
        m.put("updateNum", literature(s).where(l -> Json.same(Json.str(l.get("journalId")), String.valueOf(id))
                && Json.str(l.get("showDate")) != null && Json.str(l.get("showDate")).compareTo(LegacyServer.today()) >= 0).size());
        m.putIfAbsent("itemName", name);
        return m;
    }

    private static List<Object> journalList(LocalServer s, Request r, List<Map<String, Object>> recs) {
        Set<Integer> mine = subscriptions(s, r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rec : recs) {
            out.add(journal(s, rec, mine));
        }
        return out;
    }

    private static boolean matches(Map<String, Object> rec, String keyword, String... fields) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = Json.str(rec.get(f));
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        Object kws = rec.get("keywords");
        if (kws instanceof List) {
            for (Object o : (List<?>) kws) {
                if (Json.str(o).toLowerCase(Locale.ROOT).contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Map<String, Object>> search(LocalServer s, String keyword) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String word : keyword.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            for (Map<String, Object> l : literature(s).where(l -> matches(l, word, "itemName", "itemNamechn", "author",
                    "description", "descriptionchn", "itemGroupName"))) {
                if (!out.contains(l)) {
                    out.add(l);
                }
            }
        }
        return newestFirst(out);
    }

    // ------------------------------------------------------------------ servlet

    private static Reply servlet(LocalServer s, Request r) throws Exception {
        String m = r.param("m", "");
        String owner = owner(r);
        int size = r.intParam("pageSize", 20);
        switch (m) {
            case "InitData":
                return LegacyServer.ok(Json.map("journalCount", journals(s).size(), "packageCount", packages(s).size()));
            case "updateAlert": {
                String today = LegacyServer.today();
                int newJournals = 0;
                Set<String> seen = new LinkedHashSet<>();
                for (Map<String, Object> l : literature(s).all()) {
                    if (today.compareTo(Json.str(l.get("showDate")) == null ? "" : Json.str(l.get("showDate"))) <= 0) {
                        seen.add(Json.str(l.get("journalId")));
                    }
                }
                newJournals = seen.size();
                int newPackages = packages(s).where(p -> Json.asBool(p.get("isNew"), false)).size();
                return LegacyServer.ok(Json.list(newJournals, newPackages));
            }
            case "loadAdvert":
                return LegacyServer.ok(misc(s).get("advert"));
            case "GetAdpicBannerList":
                return LegacyServer.ok(misc(s).get("banners"));
            case "GetAdpicPaperList":
            case "GetAdpicPaperSetUpList":
                return LegacyServer.page(Json.asList(misc(s).get("wallpapers")), r, 20);
            case "GetLiteratureListByElite":
                return LegacyServer.page(lits(s, newestFirst(literature(s).where(l -> Json.asBool(l.get("elite"), false)))), r, 20);
            case "getLiteratureListBySupport": {
                List<Map<String, Object>> l = literature(s).all();
                l.sort(Comparator.comparing((Map<String, Object> x) -> Json.asInt(x.get("supportNum"), 0)).reversed());
                return LegacyServer.page(lits(s, l), r, 20);
            }
            case "getEveryOneFocusListData": {
                List<Map<String, Object>> l = literature(s).where(x -> Json.asInt(x.get("focus"), 0) > 0);
                l.sort(Comparator.comparing((Map<String, Object> x) -> Json.asInt(x.get("focus"), 0)).reversed());
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> rec : l) {
                    // a row's source and date: its journal and publication date, as the other lists show them
                    Map<String, Object> item = lit(s, rec);
                    item.put("userInfoSource", rec.get("itemGroupName"));
                    item.put("localTime", rec.get("showDate"));
                    out.add(item);
                }
                return LegacyServer.page(out, r, 20);
            }
            case "GetLiteratureByUserOrDeviceID":
            case "GetListFromLiteratureGroupByTimeMagazine": {
                // the latest articles of the journals the caller follows (all when none match)
                Set<Integer> mine = subscriptions(s, r);
                List<Map<String, Object>> l = literature(s).where(x -> mine.contains(Json.asInt(x.get("journalId"), -1)));
                if (l.isEmpty()) {
                    l = literature(s).all();
                }
                return LegacyServer.page(lits(s, newestFirst(l)), r, 20);
            }
            case "SubmitUserDefineData": {
                LegacyUserApi.Session ss = LegacyUserApi.session(r);
                if (ss == null) {
                    return LegacyServer.fail("会话无效", "SESSION");
                }
                List<Object> chosen = LegacyUserApi.ids(r.param("idArr"));
                LegacyUserApi.DEVICE_SPECIALTIES.put(ss.deviceId == null ? ss.key : ss.deviceId, chosen);
                if (ss.userId >= 0) {
                    LegacyUserApi.users(s).update(ss.userId, Json.map("specialties", chosen));
                }
                return LegacyServer.ok(null);
            }
            case "GetLiteratureGroupList":
                return LegacyServer.page(packageList(s, packages(s).all()), r, 20);
            case "getLiteraturegroupBySpecialty":
            case "getLiteraturegroupByLoginStatus": {
                List<Object> chosen = specialties(s, r);
                List<Map<String, Object>> l = packages(s).where(p -> chosen.isEmpty()
                        ? Json.asBool(p.get("isRecommend"), false) : sharesAny(p.get("specialtyIds"), chosen));
                return LegacyServer.page(packageList(s, l), r, 20);
            }
            case "GetLiteratureListByGroupID": {
                Map<String, Object> p = packages(s).byId(r.param("groupId"));
                if (p == null) {
                    return LegacyServer.fail("该专题不存在", "NOGROUP");
                }
                String gid = Json.str(p.get("itemID"));
                List<Map<String, Object>> l = literature(s).where(x -> LegacyUserApi.containsId(
                        Json.asList(x.get("packageIds")) == null ? new ArrayList<>() : Json.asList(x.get("packageIds")), gid));
                return LegacyServer.page(lits(s, newestFirst(l)), r, 20);
            }
            case "GetLiteratureListByUserFav": {
                List<Object> out = new ArrayList<>();
                for (String uid : FAVS.getOrDefault(owner, new ArrayList<>())) {
                    Map<String, Object> l = findLiterature(s, uid);
                    if (l != null) {
                        out.add(lit(s, l));
                    }
                }
                return LegacyServer.ok(out, out.size());
            }
            case "SubmitUserFavData":
            case "batchSubmitUserFav": {
                boolean cancel = "cancel".equals(r.param("type")) || "2".equals(r.param("rtype"));
                List<String> favs = FAVS.computeIfAbsent(owner, o -> new ArrayList<>());
                int changed = 0;
                for (String uid : r.param("uid", "").split(",")) {
                    Map<String, Object> l = findLiterature(s, uid.trim());
                    if (l == null) {
                        continue;
                    }
                    String key = Json.str(l.get("itemUID"));
                    synchronized (favs) {
                        favs.remove(key);
                        if (!cancel) {
                            favs.add(0, key);
                        }
                    }
                    changed++;
                }
                if (changed == 0) {
                    return LegacyServer.fail("该文献不存在", "NOITEM");
                }
                return LegacyServer.ok(Json.map("count", favs.size()));
            }
            case "GetUserKeywordList":
                return LegacyServer.ok(keywordList(s, KEYWORDS.getOrDefault(owner, new ArrayList<>())));
            case "AddKeyword": {
                String word = r.param("keyword", "").trim();
                if (word.isEmpty()) {
                    return LegacyServer.fail("关键词不能为空", "KEYWORD");
                }
                List<Map<String, Object>> mine = KEYWORDS.computeIfAbsent(owner, o -> new ArrayList<>());
                synchronized (mine) {
                    for (Map<String, Object> k : mine) {
                        if (word.equalsIgnoreCase(Json.str(k.get("keyword")))) {
                            return LegacyServer.fail("已关注该关键词", "EXIST");
                        }
                    }
                    Map<String, Object> k;
                    synchronized (LegacyLiteratureApi.class) {
                        k = Json.map("id", keywordIds++, "keyword", word);
                    }
                    mine.add(k);
                    List<Map<String, Object>> added = new ArrayList<>();
                    added.add(k);
                    return LegacyServer.ok(keywordList(s, added));
                }
            }
            case "RemoveKeyword": {
                String word = r.param("keyword", "").trim();
                List<Map<String, Object>> mine = KEYWORDS.computeIfAbsent(owner, o -> new ArrayList<>());
                synchronized (mine) {
                    if (!mine.removeIf(k -> word.equalsIgnoreCase(Json.str(k.get("keyword"))))) {
                        return LegacyServer.fail("未关注该关键词", "NOKEYWORD");
                    }
                }
                return LegacyServer.ok(null);
            }
            case "Search": {
                String keyword = r.param("keyword", "");
                List<Map<String, Object>> found = search(s, keyword);
                Reply reply = LegacyServer.page(lits(s, found), r, 20);
                String word = found.isEmpty() ? suggestion(s, keyword) : null;
                if (word != null) {
                    Map<String, Object> m2 = Json.asMap(Json.parse(reply.bodyText()));
                    m2.put("word", word);
                    return Reply.json(m2);
                }
                return reply;
            }
            case "searchFromPubmed": {
                String keyword = r.param("searchKey", "");
                List<Map<String, Object>> found = literature(s).where(l -> matches(l, keyword, "itemName", "author", "description"));
                return LegacyServer.page(lits(s, newestFirst(found)), r, 20);
            }
            case "getJournalByDefineSpecialty2": {
                // rtype = the tab's flag; the subscribed journals of the caller
                Set<Integer> mine = subscriptions(s, r);
                List<Map<String, Object>> l = journals(s).where(j -> mine.contains(Json.asInt(j.get("itemID"), 0)));
                return LegacyServer.page(journalList(s, r, l), r, 500);
            }
            case "getRemmendJournalByUserDeviceID": {
                Set<Integer> mine = subscriptions(s, r);
                List<Map<String, Object>> l = journals(s).where(j -> mine.contains(Json.asInt(j.get("itemID"), 0)));
                return LegacyServer.page(journalList(s, r, l), r, 500);
            }
            case "getRemmendJournalByLoginStatus":
                return LegacyServer.page(journalList(s, r, journals(s).where(j -> Json.asBool(j.get("isRecommend"), false))), r, 20);
            case "journalMain":
                return LegacyServer.ok(journalList(s, r, journals(s).all()), journals(s).size());
            case "getJournalBySpecialtyID": {
                List<Object> ids = LegacyUserApi.ids(r.param("specialtyid"));
                List<Map<String, Object>> l = journals(s).where(j -> ids.isEmpty() || sharesAny(j.get("specialtyIds"), ids));
                return LegacyServer.page(journalList(s, r, l), r, 20);
            }
            case "searchJournal": {
                String keyword = r.param("keyword", "");
                return LegacyServer.page(journalList(s, r, journals(s).where(j -> matches(j, keyword, "itemName", "itemNamechn"))), r, 20);
            }
            case "subscibeJournal": {
                boolean cancel = "cancel".equals(r.param("doWhat"));
                Set<Integer> mine = subscriptions(s, r);
                int changed = 0;
                for (Object id : LegacyUserApi.ids(r.param("idArr"))) {
                    if (journals(s).byId(id) == null) {
                        continue;
                    }
                    changed++;
                    if (cancel) {
                        mine.remove(Json.asInt(id, 0));
                    } else {
                        mine.add(Json.asInt(id, 0));
                    }
                }
                return changed == 0 ? LegacyServer.fail("该期刊不存在", "NOJOURNAL") : LegacyServer.ok(null);
            }
            case "GetLiteratureListByMagazineName": {
                String id = r.param("magazineId", "");
                Map<String, Object> j = journals(s).first(x -> id.equals(Json.str(x.get("itemID"))) || id.equals(Json.str(x.get("itemName"))));
                if (j == null) {
                    return LegacyServer.fail("该期刊不存在", "NOJOURNAL");
                }
                String jid = Json.str(j.get("itemID"));
                return LegacyServer.page(lits(s, newestFirst(literature(s).where(l -> jid.equals(Json.str(l.get("journalId")))))), r, 20);
            }
            case "Commit": {
                Map<String, Object> l = findLiterature(s, r.param("id"));
                if (l == null) {
                    return LegacyServer.fail("该文献不存在", "NOITEM");
                }
                if (!SUPPORTED.computeIfAbsent(owner, o -> ConcurrentHashMap.newKeySet()).add("lit:" + Json.str(l.get("itemID")))) {
                    return LegacyServer.fail("您已经赞过了", "REPEAT");
                }
                literature(s).update(l.get("itemID"), Json.map("supportNum", Json.asInt(l.get("supportNum"), 0) + 1));
                return LegacyServer.ok(Json.map("supportNum", Json.asInt(l.get("supportNum"), 0)));
            }
            case "getCountGroupLiteratureByUser": {
                Set<Integer> mine = subscriptions(s, r);
                List<Object> out = new ArrayList<>();
                for (Integer id : mine) {
                    Map<String, Object> j = journals(s).byId(id);
                    if (j != null) {
                        out.add(Json.map("itemID", id, "itemName", j.get("itemName"),
                                "count", literature(s).where(l -> Json.same(Json.str(l.get("journalId")), String.valueOf(id))).size()));
                    }
                }
                return LegacyServer.ok(out);
            }
            case "getLiteratureByUserReview": {
                if (!loggedIn(r)) {
                    return LegacyServer.fail("请先登录", "NOLOGIN");
                }
                // my comments, newest first, under the commented article (its itemList, as the list shows them)
                List<Map<String, Object>> mine = comments(s).where(c -> owner.equals(Json.str(c.get("owner"))));
                mine.sort(Comparator.comparing((Map<String, Object> c) -> Json.str(c.get("dateStr"))).reversed());
                Map<String, Map<String, Object>> byArticle = new LinkedHashMap<>();
                for (Map<String, Object> c : mine) {
                    Map<String, Object> l = findLiterature(s, Json.str(c.get("itemUID")));
                    if (l != null) {
                        Map<String, Object> item = byArticle.computeIfAbsent(Json.str(l.get("itemUID")), u -> {
                            Map<String, Object> m2 = lit(s, l);
                            m2.put("itemList", new ArrayList<Object>());
                            return m2;
                        });
                        Json.asList(item.get("itemList")).add(Json.map("description", c.get("content"), "dateStr", c.get("dateStr"),
                                "supportNum", Json.asInt(c.get("support"), 0), "oppose", Json.asInt(c.get("oppose"), 0)));
                    }
                }
                return LegacyServer.page(new ArrayList<>(byArticle.values()), r, 20);
            }
            case "DownloadPDF": {
                if (!loggedIn(r)) {
                    return LegacyServer.fail("请先登录后再下载全文", "NOLOGIN");
                }
                String attachId = r.param("attachId", "");
                if (attach(s, attachId) == null) {
                    return LegacyServer.fail("该文献暂无全文", "NOPDF");
                }
                return LegacyServer.ok("http://services.literature.example/WirelessServiceForLiterature/DownloadDataServlet?attachId="
                        + attachId + "&sessionKey=" + r.param("sessionKey", ""));
            }
            // ---- MessagePushServlet
            case "readOneBanner":
                // Takes no action: the banner id and other parameters are ignored and nothing is
                // recorded as read.
                return LegacyServer.ok(null);
            case "GetMessage": {
                Set<String> done = DELIVERED.computeIfAbsent(owner, o -> ConcurrentHashMap.newKeySet());
                for (Object o : Json.asList(misc(s).get("messages"))) {
                    Map<String, Object> msg = Json.asMap(o);
                    if (done.add(Json.str(msg.get("id")))) {
                        Map<String, Object> out = new LinkedHashMap<>(msg);
                        out.remove("id");
                        Object item = out.get("item");
                        if (item instanceof Map || item instanceof List) {
                            out.put("item", Json.write(item));
                        }
                        return LegacyServer.ok(out);
                    }
                }
                return LegacyServer.ok("[]");
            }
            case "EmailSend":
            case "RecoursePDF": {
                if (!loggedIn(r)) {
                    return LegacyServer.fail("请先登录", "NOLOGIN");
                }
                String to = r.param("receiverEmail", "").trim();
                if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return LegacyServer.fail("请输入正确的邮箱地址", "EMAIL");
                }
                Map<String, Object> l = findLiterature(s, r.param("uid"));
                if (l == null) {
                    return LegacyServer.fail("该文献不存在", "NOITEM");
                }
                // No mail leaves this stub: the address, the method and a download link are only
                // printed to standard error, yet the reply below tells the app the full text was
                // sent or the request was submitted.
                System.err.println("localserver legacy: mail to " + to + " (" + m + "): " + Json.str(l.get("itemName"))
                        + " -> http://services.literature.example/WirelessServiceForLiterature/DownloadDataServlet?uid=" + Json.str(l.get("itemUID")));
                return LegacyServer.ok(m.equals("EmailSend") ? "全文已发送到 " + to : "求助已提交，全文将发送到 " + to);
            }
            case "getAPKUpdateInfo": {
                Map<String, Object> u = Json.asMap(misc(s).get("apkUpdate"));
                if (u == null || Json.asInt(u.get("versionCode"), 0) <= r.intParam("versionCode", 0)) {
                    return LegacyServer.fail("已是最新版本", "NOUPDATE");
                }
                return LegacyServer.ok(u);
            }
            // ---- ReviewDataServlet
            case "GetReviewList": {
                String item = r.param("itemid", "");
                Map<String, Object> l = findLiterature(s, item);
                String uid = l == null ? item : Json.str(l.get("itemUID"));
                List<Map<String, Object>> cs = comments(s).where(c -> uid.equals(Json.str(c.get("itemUID"))));
                cs.sort(Comparator.comparing((Map<String, Object> c) -> Json.asInt(c.get("floors"), 0)).reversed());
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : cs) {
                    out.add(comment(c));
                }
                return LegacyServer.page(out, r, 20);
            }
            case "CreateReview": {
                LegacyUserApi.Session ss = LegacyUserApi.session(r);
                if (ss == null || ss.userId < 0) {
                    return LegacyServer.fail("请先登录后再评论", "NOLOGIN");
                }
                String content = r.param("content", "").trim();
                if (content.isEmpty()) {
                    return LegacyServer.fail("评论内容不能为空", "CONTENT");
                }
                Map<String, Object> l = findLiterature(s, r.param("itemid"));
                if (l == null) {
                    return LegacyServer.fail("该文献不存在", "NOITEM");
                }
                String uid = Json.str(l.get("itemUID"));
                Map<String, Object> u = LegacyUserApi.users(s).byId(ss.userId);
                String name = u == null ? "用户" : Json.str(u.get("truename"));
                if (name == null || name.isEmpty()) {
                    name = Json.str(u.get("username"));
                }
                int floor = comments(s).where(c -> uid.equals(Json.str(c.get("itemUID")))).size() + 1;
                // Every new comment gets the same fixed address string rather than one derived
                // from the commenter, and its floor number is the article's comment count plus
                // one.
                Map<String, Object> c = comments(s).insert(Json.map("itemUID", uid, "content", content,
                        "userName", name, "address", "本机", "dateStr", LegacyServer.now(), "support", "0", "oppose", "0",
                        "floors", String.valueOf(floor), "owner", owner));
                return LegacyServer.ok(comment(c));
            }
            case "CommentAttitude": {
                Map<String, Object> c = comments(s).byId(r.param("commentItemId"));
                if (c == null) {
                    return LegacyServer.fail("该评论不存在", "NOCOMMENT");
                }
                if (!SUPPORTED.computeIfAbsent(owner, o -> ConcurrentHashMap.newKeySet()).add("comment:" + Json.str(c.get("id")))) {
                    return LegacyServer.fail("您已经表过态了", "REPEAT");
                }
                String field = r.boolParam("attitude", true) ? "support" : "oppose";
                comments(s).update(c.get("id"), Json.map(field, String.valueOf(Json.asInt(c.get(field), 0) + 1)));
                return LegacyServer.ok(comment(comments(s).byId(c.get("id"))));
            }
            // ---- MessageBaiduServlet
            case "BindBaiduUserID":
                // The push binding is only logged; no channel is registered with Baidu's push
                // service, so no push messages are sent to the device through it.
                System.err.println("localserver legacy: push binding " + r.param("YunUserID") + "/" + r.param("ChannelID") + " for " + owner);
                return LegacyServer.ok(null);
            default:
                return LegacyServer.fail("未知的方法: " + m, "NOMETHOD");
        }
    }

    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : new String[]{"id", "itemUID", "userName", "address", "content", "dateStr", "support", "oppose", "floors"}) {
            Object v = c.get(f);
            out.put(f, v == null ? null : Json.str(v));
        }
        return out;
    }

    private static List<Object> packageList(LocalServer s, List<Map<String, Object>> recs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : recs) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) Json.copy(p);
            String gid = Json.str(p.get("itemID"));
            m.put("literatureNum", literature(s).where(x -> Json.asList(x.get("packageIds")) != null
                    && LegacyUserApi.containsId(Json.asList(x.get("packageIds")), gid)).size());
            out.add(m);
        }
        return out;
    }

    private static List<Object> keywordList(LocalServer s, List<Map<String, Object>> keywords) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> k : keywords) {
            out.add(Json.map("id", k.get("id"), "keyword", k.get("keyword"),
                    "numrelationfiles", search(s, Json.str(k.get("keyword"))).size()));
        }
        return out;
    }

    /** A glossary word close to the keyword (search correction), or null. */
    private static String suggestion(LocalServer s, String keyword) {
        Map<String, Object> glossary = Json.asMap(misc(s).get("glossary"));
        if (glossary == null || keyword.isEmpty()) {
            return null;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object> e : glossary.entrySet()) {
            // The search correction is only a case-insensitive substring match against the
            // glossary keys, or a case-sensitive one against their values, returning the first hit
            // in map order; there is no spelling-distance check.
            if (e.getKey().toLowerCase(Locale.ROOT).contains(k) || Json.str(e.getValue()).contains(keyword)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** [literature, attach] of a PDF attachment id, or null. */
    private static Object[] attach(LocalServer s, String attachId) {
        for (Map<String, Object> l : literature(s).all()) {
            List<Object> list = Json.asList(l.get("attachList"));
            if (list == null) {
                continue;
            }
            for (Object o : list) {
                Map<String, Object> a = Json.asMap(o);
                if ("pdf".equals(Json.str(a.get("attachtype"))) && attachId.equals(Json.str(a.get("id")))) {
                    return new Object[]{l, a};
                }
            }
        }
        return null;
    }

    private static Reply download(LocalServer s, Request r) {
        Map<String, Object> l = null;
        Object[] found = attach(s, r.param("attachId", ""));
        if (found != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> lf = (Map<String, Object>) found[0];
            l = lf;
        } else if (r.param("uid") != null) {
            l = findLiterature(s, r.param("uid"));
        }
        // errors go out as text/*: DownLoadProgressTask reads a text body as the JSON refusal
        if (l == null) {
            return asText(LegacyServer.fail("该文献暂无全文", "NOPDF"));
        }
        if (found != null && !loggedIn(r)) {
            return asText(LegacyServer.fail("请先登录后再下载全文", "NOLOGIN"));
        }
        // The body is not a stored full-text file but a one-page PDF generated on the spot from
        // the record's title, authors and abstract, with every non-ASCII character turned into a
        // space by ascii().
        return Reply.bytes("application/pdf", pdf(Json.str(l.get("itemName")), Json.str(l.get("author")),
                Json.str(l.get("description"))))
                .header("Content-Disposition", "attachment; filename=\"" + Json.str(l.get("itemID")) + ".pdf\"");
    }

    private static Reply asText(Reply json) {
        return new Reply(json.status, "text/plain; charset=utf-8", json.body);
    }

    /** A one-page PDF with the (ASCII) title, authors and abstract. */
    static byte[] pdf(String title, String author, String text) {
        List<String> lines = new ArrayList<>();
        lines.add(ascii(title));
        lines.add(ascii(author));
        lines.add("");
        StringBuilder line = new StringBuilder();
        for (String w : ascii(text).split(" ")) {
            if (line.length() + w.length() > 80) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(w).append(' ');
        }
        lines.add(line.toString());
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
        for (String l : lines) {
            content.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        content.append("ET\n");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            b.append(String.format("%010d 00000 n \n", off));
        }
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        byte[] bytes = b.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    private static String ascii(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(c >= 32 && c < 127 ? c : ' ');
        }
        return b.toString().trim();
    }
}
