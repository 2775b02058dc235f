package localserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Book store of the main API (url.service; EPocketCommonApi): catalogue, detail,
 * favourites, bought books, update checks and the book files. Purchases, vouchers and credits are
 * in {@link BookPurchaseApi}, VIP membership in {@link VipApi}.
 * <p>
 * Data: data/books.json (table "books": the BookDetailInfo fields plus server-only categoryIds,
 * typeId, sales, reads and chapters [{"title","paragraphs":[..]}] from which the EPUB is built),
 * data/book_config.json (doc: catalogue categories and types, home page rows, VIP notice, share
 * activity and texts), data/book_purchases.json (table "book_purchases": userId, bookId, source,
 * orderId, time). Favourites are kept in table "book_collections" (owner, bookId, time).
 * <p>
 * Routes (url.service):
 * <ul>
 * <li>GET book/homepage: BookRecommendInfo {adUrl, recommendCategories, hotBooks, moreBooks,
 * newBooks, currentCategory};</li>
 * <li>GET /book/categories: BookCatalogListBean {categories, categoryTypes (one per category and
 * the fallback categoryId -1)};</li>
 * <li>GET book/category/{categoryId}?pageIndex&amp;pageSize&amp;type, book/top/hot?categoryId,
 * book/arrival, book/readByOtherInSameCategory, /book/topRecommended, /book/{bookId}/related:
 * BookIntroduceListBean {books};</li>
 * <li>GET /book/getBookDetail?bookID&amp;deviceTicket: BookDetailBean {bookVo, collectStatus,
 * buyStatus, vipStatus, vipSaleNotice, bookDir};</li>
 * <li>POST / DELETE /book/{bookId}/collection, GET /book/collections (BookFavListBean {books});</li>
 * <li>PUT /book/iBuys?pageIndex&amp;pageSize&amp;deviceTicket body [{bookId,version}]:
 * BoughtBookListBean {iBuyBooks: [BookDetailInfo with isNeedUpdate]}; PUT /book/verChanges:
 * BookUpdateResult {bookIds: "1,2"}; GET /book/bought/ids: BoughtBooks {bookIds};
 * GET /order/update/userid?deviceTicket: books bought on this device without sign-in are moved to
 * the user (obj = how many, as text);</li>
 * <li>GET /v2/book/{bookId}/file?deviceTicket: the book zip (see {@link EpubBuilder}); GET
 * /book/file/{bookId}?deviceTicket: BookDownloadStatusBean {canDownload, downloadUrl}. A book file
 * is given only with a device ticket and only when the book is free (price 0), bought by the caller,
 * or a VIP book (chargeType 1) and the caller's VIP is valid (the file route also gives the share
 * activity's free book); else 403 with the reason;</li>
 * <li>GET /activity/bookshare?deviceTicket: FreeBookBean {frequency: the period, free: 1 while the
 * share-for-free activity runs, flag: 1 once this device or user took its free book in the period
 * (table "book_share_claims"; see the book file route)}; GET
 * /activity/copywriter/bookshare: BookShareContentBean; GET /share/getShareUrls: ShareUrlListBean
 * {shareUrls: [{productId, shareUrl}]}.</li>
 * </ul>
 */
final class BookApi {

    private static final String KEY = "url.service";

    /** Fields of com.Dordara.Book.POJO.BookDetailInfo the server sends (isNeedUpdate is added where it applies). */
    static final List<String> DETAIL_FIELDS = Arrays.asList("id", "auditStatus", "author", "bookPrintDate", "cnTitle",
            "coverImage", "credits", "cuPrice", "downloadItemID", "editor", "enTitle", "introduce", "isRecommend", "isbn",
            "language", "limitBeginDate", "limitEndDate", "mediaReview", "modifyTime", "orgPrice", "payType", "press",
            "recommendDateTime", "size", "subTitle", "tag", "translator", "uid", "ver", "wordCount", "writeType", "chargeType");

    /** Fields of BookIntroduceBean. */
    static final List<String> INTRO_FIELDS = Arrays.asList("id", "author", "cnTitle", "cuPrice", "press", "writeType",
            "coverImage", "enTitle", "payType");

    private BookApi() {
    }

    static void register(LocalServer s) {
        s.route(KEY, "GET", "/book/homepage", r -> homepage(s, r));
        s.route(KEY, "GET", "/book/categories", r -> Reply.ok(catalog(s)));
        s.route(KEY, "GET", "/book/category/{categoryId}", r -> {
            int categoryId = parseInt(r.pathParam("categoryId"), -1);
            String type = r.query("type");
            List<Map<String, Object>> rows = inCategory(s, categoryId);
            if (type != null && !type.isEmpty()) {
                rows.removeIf(b -> !Json.same(b.get("typeId"), type));
            }
            rows.sort(DataStore.by("id"));
            return introPage(rows, r);
        });
        s.route(KEY, "GET", "/book/top/hot", r -> {
            List<Map<String, Object>> rows = inCategory(s, r.intParam("categoryId", -1));
            rows.sort(DataStore.by("sales").reversed());
            return introPage(rows, r);
        });
        s.route(KEY, "GET", "/book/arrival", r -> {
            List<Map<String, Object>> rows = books(s).all();
            rows.sort(DataStore.by("recommendDateTime").reversed());
            return introPage(rows, r);
        });
        s.route(KEY, "GET", "/book/readByOtherInSameCategory", r -> {
            List<Map<String, Object>> rows = books(s).all();
            rows.sort(DataStore.by("reads").reversed());
            return introPage(rows, r);
        });
        s.route(KEY, "GET", "/book/topRecommended", r -> {
            List<Map<String, Object>> rows = books(s).where(b -> Json.asInt(b.get("isRecommend"), 0) == 1);
            rows.sort(DataStore.by("recommendDateTime").reversed());
            return introPage(rows, r);
        });
        s.route(KEY, "GET", "/book/{bookId}/related", r -> related(s, r));
        s.route(KEY, "GET", "/book/getBookDetail", r -> detail(s, r));

        s.route(KEY, "POST", "/book/{bookId}/collection", r -> collect(s, r, true));
        s.route(KEY, "DELETE", "/book/{bookId}/collection", r -> collect(s, r, false));
        s.route(KEY, "GET", "/book/collections", r -> collections(s, r));

        s.route(KEY, "PUT", "/book/iBuys", r -> boughtList(s, r));
        s.route(KEY, "PUT", "/book/verChanges", r -> verChanges(s, r));
        s.route(KEY, "GET", "/book/bought/ids", r -> boughtIds(s, r));
        s.route(KEY, "GET", "/order/update/userid", r -> bindDeviceBooks(s, r));

        s.route(KEY, "GET", "/v2/book/{bookId}/file", r -> bookFile(s, r));
        s.route(KEY, "GET", "/book/file/{bookId}", r -> fileStatus(s, r));

        s.route(KEY, "GET", "/activity/bookshare", r -> shareActivity(s, r));
        s.route(KEY, "GET", "/activity/copywriter/bookshare", r -> Reply.ok(config(s).get("shareCopywriter")));
        s.route(KEY, "GET", "/share/getShareUrls", r -> shareUrls(s));
    }

    // ------------------------------------------------------------------ data helpers

    static DataStore.Table books(LocalServer s) {
        return s.store().table("books");
    }

    static Map<String, Object> config(LocalServer s) {
        Map<String, Object> c = Json.asMap(s.store().doc("book_config"));
        return c == null ? new LinkedHashMap<>() : c;
    }

    static Map<String, Object> book(LocalServer s, Object id) {
        return id == null ? null : books(s).byId(id);
    }

    static int parseInt(String v, int def) {
        return (int) Json.asLong(v, def);
    }

    static Map<String, Object> pick(Map<String, Object> row, List<String> fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields) {
            if (row.containsKey(f)) {
                m.put(f, Json.copy(row.get(f)));
            }
        }
        return m;
    }

    static Map<String, Object> intro(Map<String, Object> book) {
        return pick(book, INTRO_FIELDS);
    }

    static Map<String, Object> detailInfo(Map<String, Object> book) {
        return pick(book, DETAIL_FIELDS);
    }

    static double price(Map<String, Object> book) {
        try {
            return Double.parseDouble(Json.str(book.get("cuPrice")).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean isFree(Map<String, Object> book) {
        return price(book) <= 0;
    }

    static boolean isVipBook(Map<String, Object> book) {
        return Json.asInt(book.get("chargeType"), 0) == 1;
    }

    static DataStore.Table purchases(LocalServer s) {
        return s.store().table("book_purchases");
    }

    /** Whether the signed-in caller (userId >= 0) has bought the book. */
    static boolean hasBought(LocalServer s, long userId, Object bookId) {
        return userId >= 0 && purchases(s).first(p -> Json.same(p.get("userId"), userId) && Json.same(p.get("bookId"), bookId)) != null;
    }

    /** Records a purchase once; returns the record. */
    static Map<String, Object> addPurchase(LocalServer s, long userId, Object bookId, String source, Object orderId) {
        Map<String, Object> old = purchases(s).first(p -> Json.same(p.get("userId"), userId) && Json.same(p.get("bookId"), bookId));
        if (old != null) {
            return old;
        }
        return purchases(s).insert(Json.map("userId", userId, "bookId", Json.asLong(bookId, 0), "source", source,
                "orderId", orderId, "time", CommonApi.now()));
    }

    /** Parent of each catalogue category (from book_config categories). */
    private static Map<Long, Long> parents(LocalServer s) {
        Map<Long, Long> m = new LinkedHashMap<>();
        List<Object> cats = Json.asList(config(s).get("categories"));
        if (cats != null) {
            for (Object o : cats) {
                Map<String, Object> c = Json.asMap(o);
                m.put(Json.asLong(c.get("id"), 0), Json.asLong(c.get("parentId"), 0));
            }
        }
        return m;
    }

    /**
     * Books of a department: those listing it, or one of its children when it is a top level
     * department. An id the catalogue does not know (e.g. the app's fallback 236 "综合") gives all books.
     */
    static List<Map<String, Object>> inCategory(LocalServer s, long categoryId) {
        Map<Long, Long> parents = parents(s);
        if (!parents.containsKey(categoryId)) {
            return books(s).all();
        }
        return books(s).where(b -> {
            List<Object> ids = Json.asList(b.get("categoryIds"));
            if (ids == null) {
                return false;
            }
            for (Object o : ids) {
                long id = Json.asLong(o, 0);
                if (id == categoryId || Long.valueOf(categoryId).equals(parents.get(id))) {
                    return true;
                }
            }
            return false;
        });
    }

    private static Reply introPage(List<Map<String, Object>> rows, Request r) {
        DataStore.Page page = DataStore.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", DataStore.DEFAULT_PAGE_SIZE));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : page.items) {
            out.add(intro(b));
        }
        return Reply.ok(Json.map("books", out));
    }

    // ------------------------------------------------------------------ catalogue

    private static Map<String, Object> catalog(LocalServer s) {
        Map<String, Object> cfg = config(s);
        List<Object> categories = Json.asList(cfg.get("categories"));
        List<Object> types = Json.asList(cfg.get("types"));
        List<Object> categoryTypes = new ArrayList<>();
        // categoryId -1: the types of every department, the app's fallback when a department's own
        // list lacks the last chosen type
        categoryTypes.add(Json.map("categoryId", -1, "categoryTypeList", Json.copy(types)));
        if (categories != null) {
            for (Object o : categories) {
                Map<String, Object> c = Json.asMap(o);
                categoryTypes.add(Json.map("categoryId", c.get("id"), "categoryTypeList", Json.copy(types)));
            }
        }
        return Json.map("categories", categories == null ? Json.list() : categories, "categoryTypes", categoryTypes);
    }

    private static Reply homepage(LocalServer s, Request r) {
        Map<String, Object> cfg = config(s);
        List<Object> recommend = Json.asList(cfg.get("recommendCategories"));
        Object current = recommend == null || recommend.isEmpty() ? null : recommend.get(0);
        // the department this device chose at first start (CommonApi's table), when the book store knows it
        String device = r.deviceId();
        if (device == null && r.session() != null) {
            device = r.session().deviceId;
        }
        if (device != null && recommend != null) {
            String owner = "device:" + device;
            Map<String, Object> chosen = s.store().table("device_categories").first(m -> owner.equals(m.get("owner")));
            if (chosen != null) {
                for (Object o : recommend) {
                    Map<String, Object> c = Json.asMap(o);
                    for (String level : new String[]{"secondLevel", "firstLevel"}) {
                        Map<String, Object> l = Json.asMap(c.get(level));
                        if (l != null && Json.same(l.get("id"), chosen.get("categoryId"))) {
                            current = c;
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> hot = books(s).all();
        hot.sort(DataStore.by("sales").reversed());
        List<Map<String, Object>> more = books(s).all();
        more.sort(DataStore.by("reads").reversed());
        List<Map<String, Object>> fresh = books(s).all();
        fresh.sort(DataStore.by("recommendDateTime").reversed());
        return Reply.ok(Json.map("adUrl", cfg.get("adUrl"), "recommendCategories", recommend,
                "hotBooks", details(hot, 6), "moreBooks", details(more, 3), "newBooks", details(fresh, 3),
                "currentCategory", current));
    }

    private static List<Object> details(List<Map<String, Object>> rows, int max) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < rows.size() && i < max; i++) {
            out.add(detailInfo(rows.get(i)));
        }
        return out;
    }

    private static Reply related(LocalServer s, Request r) {
        Map<String, Object> book = book(s, r.pathParam("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        Set<Long> cats = new HashSet<>();
        List<Object> ids = Json.asList(book.get("categoryIds"));
        if (ids != null) {
            for (Object o : ids) {
                cats.add(Json.asLong(o, 0));
            }
        }
        List<Map<String, Object>> rows = books(s).where(b -> {
            if (Json.same(b.get("id"), book.get("id"))) {
                return false;
            }
            List<Object> l = Json.asList(b.get("categoryIds"));
            if (l != null) {
                for (Object o : l) {
                    if (cats.contains(Json.asLong(o, 0))) {
                        return true;
                    }
                }
            }
            return false;
        });
        rows.sort(DataStore.by("sales").reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : rows) {
            out.add(intro(b));
        }
        return Reply.ok(Json.map("books", out));
    }

    private static Reply detail(LocalServer s, Request r) {
        Map<String, Object> book = book(s, r.query("bookID"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        long uid = r.userId();
        boolean collected = s.store().table("book_collections")
                .first(c -> r.owner().equals(c.get("owner")) && Json.same(c.get("bookId"), book.get("id"))) != null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("bookVo", detailInfo(book));
        out.put("collectStatus", collected);
        out.put("buyStatus", hasBought(s, uid, book.get("id")) ? 1 : 0);
        // VIP reading covers only VIP books (the file route checks the same), so other books answer
        // "not VIP" and keep their buy button
        out.put("vipStatus", isVipBook(book) ? VipApi.vipStatus(s, uid) : VipApi.STATUS_NOT_VIP);
        out.put("vipSaleNotice", isVipBook(book) ? config(s).get("vipSaleNotice") : null);
        out.put("bookDir", EpubBuilder.tocHtml(book));
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ favourites

    private static Reply collect(LocalServer s, Request r, boolean add) {
        Map<String, Object> book = book(s, r.pathParam("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        if (r.userId() < 0) {
            return Reply.fail("请先登录");
        }
        String owner = r.owner();
        DataStore.Table t = s.store().table("book_collections");
        t.removeWhere(c -> owner.equals(c.get("owner")) && Json.same(c.get("bookId"), book.get("id")));
        if (add) {
            t.insert(Json.map("owner", owner, "bookId", book.get("id"), "time", CommonApi.now()));
        }
        return Reply.ok();
    }

    private static Reply collections(LocalServer s, Request r) {
        if (r.userId() < 0) {
            return Reply.fail("请先登录");
        }
        String owner = r.owner();
        List<Map<String, Object>> favs = s.store().table("book_collections").where(c -> owner.equals(c.get("owner")));
        favs.sort(DataStore.by("time").reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : favs) {
            Map<String, Object> b = book(s, f.get("bookId"));
            if (b != null) {
                rows.add(b);
            }
        }
        return introPage(rows, r);
    }

    // ------------------------------------------------------------------ bought books

    /** {bookId -> version} of the [{"bookId","version"}] body. */
    private static Map<String, Long> localVersions(Request r) {
        Map<String, Long> m = new LinkedHashMap<>();
        for (Object o : r.jsonList()) {
            Map<String, Object> v = Json.asMap(o);
            if (v != null && v.get("bookId") != null) {
                m.put(Json.str(v.get("bookId")).trim(), Json.asLong(v.get("version"), 0));
            }
        }
        return m;
    }

    private static Reply boughtList(LocalServer s, Request r) {
        long uid = r.userId();
        if (uid < 0) {
            return Reply.fail("请先登录");
        }
        Map<String, Long> local = localVersions(r);
        List<Map<String, Object>> mine = purchases(s).where(p -> Json.same(p.get("userId"), uid));
        mine.sort(DataStore.by("time").reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : mine) {
            Map<String, Object> b = book(s, p.get("bookId"));
            if (b != null) {
                rows.add(b);
            }
        }
        DataStore.Page page = DataStore.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", DataStore.DEFAULT_PAGE_SIZE));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : page.items) {
            Map<String, Object> info = detailInfo(b);
            Long have = local.get(Json.str(b.get("id")));
            info.put("isNeedUpdate", have != null && Json.asLong(b.get("ver"), 0) > have);
            out.add(info);
        }
        return Reply.ok(Json.map("iBuyBooks", out));
    }

    private static Reply verChanges(LocalServer s, Request r) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, Long> e : localVersions(r).entrySet()) {
            Map<String, Object> b = book(s, e.getKey());
            if (b != null && Json.asLong(b.get("ver"), 0) > e.getValue()) {
                changed.add(Json.str(b.get("id")));
            }
        }
        return Reply.ok(Json.map("bookIds", String.join(",", changed)));
    }

    private static Reply boughtIds(LocalServer s, Request r) {
        long uid = r.userId();
        if (uid < 0) {
            return Reply.fail("请先登录");
        }
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> p : purchases(s).where(p -> Json.same(p.get("userId"), uid))) {
            ids.add(Json.asLong(p.get("bookId"), 0));
        }
        return Reply.ok(Json.map("bookIds", ids));
    }

    /**
     * Purchases made on this device before sign-in (kept with userId -1 and the device ticket) go to
     * the signed-in user.
     */
    private static Reply bindDeviceBooks(LocalServer s, Request r) {
        long uid = r.userId();
        String device = r.query("deviceTicket");
        if (uid < 0) {
            return Reply.fail("请先登录");
        }
        if (device == null || device.isEmpty()) {
            return Reply.fail("缺少设备标识");
        }
        int n = 0;
        for (Map<String, Object> p : purchases(s).where(p -> Json.asLong(p.get("userId"), -1) < 0 && device.equals(p.get("deviceTicket")))) {
            p.put("userId", uid);
            n++;
        }
        return Reply.ok(String.valueOf(n));
    }

    // ------------------------------------------------------------------ files

    /** Null when the caller may have the book's file, else the reason. */
    static String refusal(LocalServer s, Request r, Map<String, Object> book) {
        String ticket = r.query("deviceTicket");
        if (ticket == null || ticket.trim().isEmpty()) {
            return "缺少设备标识";
        }
        if (isFree(book)) {
            return null;
        }
        long uid = r.userId();
        if (uid < 0) {
            return "请先登录";
        }
        if (hasBought(s, uid, book.get("id"))) {
            return null;
        }
        if (isVipBook(book) && VipApi.vipStatus(s, uid) == VipApi.STATUS_VALID) {
            return null;
        }
        return isVipBook(book) ? "开通VIP或购买后才能下载本书" : "购买后才能下载本书";
    }

    private static Reply bookFile(LocalServer s, Request r) throws Exception {
        Map<String, Object> book = book(s, r.pathParam("bookId"));
        if (book == null) {
            return Reply.fail(404, "图书不存在");
        }
        String refusal = refusal(s, r, book);
        if (refusal != null && !claimSharedBook(s, r, book)) {
            return Reply.fail(403, refusal);
        }
        String key = EpubBuilder.appStringResource("welveza_user_aeskey");
        if (key == null) {
            return Reply.fail(500, "string resource welveza_user_aeskey not found (set -Dlocalserver.res=<app>/src/main/res)");
        }
        byte[] zip = EpubBuilder.bookZip(book, key);
        s.store().table("book_downloads").insert(Json.map("owner", r.owner(), "bookId", book.get("id"),
                "deviceTicket", r.query("deviceTicket"), "time", CommonApi.now()));
        return Reply.bytes("application/zip", zip)
                .header("Content-Disposition", "attachment; filename=\"" + Json.str(book.get("id")) + ".zip\"")
                .header("ETag", "\"book-" + Json.str(book.get("id")) + "-" + Json.str(book.get("ver")) + "\"");
    }

    private static Reply fileStatus(LocalServer s, Request r) {
        Map<String, Object> book = book(s, r.pathParam("bookId"));
        if (book == null) {
            return Reply.fail("图书不存在");
        }
        String refusal = refusal(s, r, book);
        if (refusal != null) {
            return Reply.ok(Json.map("canDownload", false, "downloadUrl", null));
        }
        return Reply.ok(Json.map("canDownload", true, "downloadUrl", s.url(KEY) + "/v2/book/" + Json.str(book.get("id"))
                + "/file?deviceTicket=" + java.net.URLEncoder.encode(r.query("deviceTicket"), java.nio.charset.StandardCharsets.UTF_8)));
    }

    // ------------------------------------------------------------------ share

    private static Reply shareActivity(LocalServer s, Request r) {
        Map<String, Object> act = Json.asMap(config(s).get("shareActivity"));
        if (act == null) {
            return Reply.ok(Json.map("frequency", "", "free", 0, "flag", 0));
        }
        String frequency = Json.str(act.get("frequency"));
        boolean claimed = claimed(s, r.query("deviceTicket"), r.userId(), frequency);
        return Reply.ok(Json.map("frequency", frequency, "free", Json.asInt(act.get("free"), 0), "flag", claimed ? 1 : 0));
    }

    /** Whether this device or user has taken the share activity's free book in this period. */
    private static boolean claimed(LocalServer s, String ticket, long userId, String frequency) {
        return s.store().table("book_share_claims").first(c -> Json.same(c.get("frequency"), frequency)
                && (ticket != null && ticket.equals(c.get("deviceTicket")) || userId >= 0 && Json.same(c.get("userId"), userId))) != null;
    }

    /**
     * Share-for-free: while the activity runs (free 1), a signed-in user with a device ticket who has
     * not yet claimed in this period (frequency) gets the book file once; the claim is recorded and
     * the book counts as bought (source "share"), so the activity then answers flag 1. The app asks
     * for this file only after its share went through (the share itself reaches no server).
     */
    private static boolean claimSharedBook(LocalServer s, Request r, Map<String, Object> book) {
        Map<String, Object> act = Json.asMap(config(s).get("shareActivity"));
        String ticket = r.query("deviceTicket");
        long uid = r.userId();
        if (act == null || Json.asInt(act.get("free"), 0) != 1 || uid < 0 || ticket == null || ticket.trim().isEmpty()
                || claimed(s, ticket, uid, Json.str(act.get("frequency")))) {
            return false;
        }
        s.store().table("book_share_claims").insert(Json.map("userId", uid, "deviceTicket", ticket,
                "frequency", Json.str(act.get("frequency")), "bookId", book.get("id"), "time", CommonApi.now()));
        addPurchase(s, uid, book.get("id"), "share", null);
        return true;
    }

    /** Product ids of MenuCategory and their share pages on url.sr. */
    private static Reply shareUrls(LocalServer s) {
        String base = s.url("url.sr");
        Object[][] kinds = {{9, "book"}, {5, "drug"}, {6, "guide"}, {3, "test"}, {4, "literature"}, {7, "calculator"},
                {10, "medical"}, {15, "journal"}};
        List<Object> out = new ArrayList<>();
        for (Object[] k : kinds) {
            out.add(Json.map("productId", k[0], "shareUrl", base + "/epocketShare/view/" + k[1] + ".html?id="));
        }
        return Reply.ok(Json.map("shareUrls", out));
    }
}
