package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Favourites on url.service (EPocketCommonApi). Every call needs a signed-in user (else result
 * false, reason 用户未登录). Favourites are kept per user in table favourites (see Content) and, for
 * drugs, in folders: table drug_fav_folders {id, owner, title, time} and drug_fav_items {folderId,
 * drugId, type}; a user's first folder "我的收藏" is made on first use.
 * <ul>
 * <li>GET /drug/drugFavoriteList: DrugFavCatalogListBean {drugFavoriteVoList: [{id, title, count}]} (count a string);</li>
 * <li>POST drug/drugFavorite/{title}: DrugFavCatalogResultBean {drugFavoriteId}; PUT /drug/drugFavorite/{id}?title=
 * renames; DELETE /drug/drugFavorite/{id} removes the folder and its drugs;</li>
 * <li>GET /drug/drugFavoriteEditList?drugId: DrugFavCatalogStatusListBean {drugFavoriteVoList: [{collectStatus,
 * drugFavoriteVo}]}; PUT /drug/drugCollect/{drugId}/{type} with body [folder ids]: the drug is then in exactly
 * those folders (obj = a short text);</li>
 * <li>GET /drug/drugCollectList?favoriteId&amp;pageIndex&amp;pageSize: DrugFavListBean {drugVoList: [{id, drugName,
 * commonName, property, type}]};</li>
 * <li>GET /literature/getLiteratureCollectListByUserId/{pageIndex}/{pageSize}: {literatureVoList: [LiteratureBean]};
 * GET /guide/getGuideCollectListByUserId/{pageIndex}/{pageSize}: GuideVoListBean {guideVoList: [{id, guideName,
 * year, organization}]}; GET /medicalCase/collections: {medicalCases: [{id, medicalName}]}; all newest first
 * (book favourites, GET /book/collections, are BookApi's: table book_collections);</li>
 * <li>GET /userFav/collection: FavoriteCategoryResultBean {favoriteCategories: [{type, name, count, url}]} over
 * the kinds above and the offline ones of PUT /userFav/synchronize (CommonApi, table user_favs).</li>
 * </ul>
 * Adding/removing literature, guide and case favourites is in LiteratureApi / GuideApi.
 */
final class FavouriteApi {

    private FavouriteApi() {
    }

    static void register(LocalServer s) {
        s.route("url.service", "GET", "/drug/drugFavoriteList", r -> user(r, () -> folderList(s, r)));
        s.route("url.service", "POST", "/drug/drugFavorite/{title}", r -> user(r, () -> addFolder(s, r)));
        s.route("url.service", "PUT", "/drug/drugFavorite/{drugFavoriteId}", r -> user(r, () -> renameFolder(s, r)));
        s.route("url.service", "DELETE", "/drug/drugFavorite/{drugFavoriteId}", r -> user(r, () -> deleteFolder(s, r)));
        s.route("url.service", "GET", "/drug/drugFavoriteEditList", r -> user(r, () -> editList(s, r)));
        s.route("url.service", "PUT", "/drug/drugCollect/{drugId}/{type}", r -> user(r, () -> collectDrug(s, r)));
        s.route("url.service", "GET", "/drug/drugCollectList", r -> user(r, () -> folderDrugs(s, r)));
        s.route("url.service", "GET", "/literature/getLiteratureCollectListByUserId/{pageIndex}/{pageSize}",
                r -> user(r, () -> literatureFavs(s, r)));
        s.route("url.service", "GET", "/guide/getGuideCollectListByUserId/{pageIndex}/{pageSize}", r -> user(r, () -> guideFavs(s, r)));
        s.route("url.service", "GET", "/medicalCase/collections", r -> user(r, () -> caseFavs(s, r)));
        s.route("url.service", "GET", "/userFav/collection", r -> user(r, () -> categories(s, r)));
    }

    interface Body {
        Reply run() throws Exception;
    }

    private static Reply user(Request r, Body body) throws Exception {
        Reply refused = Content.loginRequired(r);
        return refused != null ? refused : body.run();
    }

    // ------------------------------------------------------------------ drug folders

    private static List<Map<String, Object>> folders(LocalServer s, Request r) {
        String owner = r.owner();
        DataStore.Table t = Content.table(s, "drug_fav_folders");
        List<Map<String, Object>> rows = t.where(m -> owner.equals(m.get("owner")));
        if (rows.isEmpty()) {
            t.insert(Json.map("owner", owner, "title", "我的收藏", "time", CommonApi.now()));
            rows = t.where(m -> owner.equals(m.get("owner")));
        }
        rows.sort(DataStore.by("id"));
        return rows;
    }

    private static Map<String, Object> folder(LocalServer s, Request r, long id) {
        String owner = r.owner();
        return Content.table(s, "drug_fav_folders").first(m -> owner.equals(m.get("owner")) && Json.asLong(m.get("id"), -1) == id);
    }

    private static List<Map<String, Object>> items(LocalServer s, long folderId) {
        return Content.table(s, "drug_fav_items").where(m -> Json.asLong(m.get("folderId"), -1) == folderId);
    }

    private static Map<String, Object> folderBean(LocalServer s, Map<String, Object> f) {
        long id = Json.asLong(f.get("id"), -1);
        return Json.map("id", id, "title", f.get("title"), "count", String.valueOf(items(s, id).size()));
    }

    /** True when the signed-in caller has the drug (prescription, herb) in any folder. */
    static boolean isDrugCollected(LocalServer s, Request r, long drugId, String type) {
        if (r.userId() < 0) {
            return false;
        }
        String owner = r.owner();
        for (Map<String, Object> f : Content.table(s, "drug_fav_folders").where(m -> owner.equals(m.get("owner")))) {
            long fid = Json.asLong(f.get("id"), -1);
            if (Content.table(s, "drug_fav_items").first(m -> Json.asLong(m.get("folderId"), -1) == fid
                    && Json.asLong(m.get("drugId"), -1) == drugId) != null) {
                return true;
            }
        }
        return false;
    }

    private static Reply folderList(LocalServer s, Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : folders(s, r)) {
            list.add(folderBean(s, f));
        }
        return Reply.ok(Json.map("drugFavoriteVoList", list));
    }

    private static Reply addFolder(LocalServer s, Request r) {
        String title = r.pathParam("title") == null ? "" : r.pathParam("title").trim();
        if (title.isEmpty()) {
            return Reply.fail("请输入收藏夹名称");
        }
        if (title.length() > 20) {
            return Reply.fail("收藏夹名称不能超过20个字");
        }
        for (Map<String, Object> f : folders(s, r)) {
            if (title.equals(f.get("title"))) {
                return Reply.fail("收藏夹名称已存在");
            }
        }
        Map<String, Object> f = Content.table(s, "drug_fav_folders").insert(Json.map("owner", r.owner(), "title", title,
                "time", CommonApi.now()));
        return Reply.ok(Json.map("drugFavoriteId", f.get("id")));
    }

    private static Reply renameFolder(LocalServer s, Request r) {
        long id = r.intParam("drugFavoriteId", -1);
        String title = r.query("title") == null ? "" : r.query("title").trim();
        Map<String, Object> f = folder(s, r, id);
        if (f == null) {
            return Reply.fail("收藏夹不存在");
        }
        if (title.isEmpty()) {
            return Reply.fail("请输入收藏夹名称");
        }
        for (Map<String, Object> o : folders(s, r)) {
            if (title.equals(o.get("title")) && Json.asLong(o.get("id"), -1) != id) {
                return Reply.fail("收藏夹名称已存在");
            }
        }
        f.put("title", title);
        return Reply.ok();
    }

    private static Reply deleteFolder(LocalServer s, Request r) {
        long id = r.intParam("drugFavoriteId", -1);
        if (folder(s, r, id) == null) {
            return Reply.fail("收藏夹不存在");
        }
        Content.table(s, "drug_fav_items").removeWhere(m -> Json.asLong(m.get("folderId"), -1) == id);
        Content.table(s, "drug_fav_folders").remove(id);
        return Reply.ok();
    }

    private static Reply editList(LocalServer s, Request r) {
        long drugId = r.intParam("drugId", -1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : folders(s, r)) {
            long fid = Json.asLong(f.get("id"), -1);
            boolean in = false;
            for (Map<String, Object> it : items(s, fid)) {
                in |= Json.asLong(it.get("drugId"), -1) == drugId;
            }
            list.add(Json.map("collectStatus", in, "drugFavoriteVo", folderBean(s, f)));
        }
        return Reply.ok(Json.map("drugFavoriteVoList", list));
    }

    private static Reply collectDrug(LocalServer s, Request r) {
        long drugId = r.intParam("drugId", -1);
        String type = r.pathParam("type");
        if (drugRecord(s, drugId, type) == null) {
            return Reply.fail("药品不存在");
        }
        List<Long> wanted = new ArrayList<>();
        for (Object o : r.jsonList()) {
            long fid = Json.asLong(o, -1);
            if (folder(s, r, fid) == null) {
                return Reply.fail("收藏夹不存在");
            }
            wanted.add(fid);
        }
        DataStore.Table t = Content.table(s, "drug_fav_items");
        for (Map<String, Object> f : folders(s, r)) {
            long fid = Json.asLong(f.get("id"), -1);
            t.removeWhere(m -> Json.asLong(m.get("folderId"), -1) == fid && Json.asLong(m.get("drugId"), -1) == drugId);
            if (wanted.contains(fid)) {
                t.insert(Json.map("folderId", fid, "drugId", drugId, "type", type, "time", CommonApi.now(), "seq", System.nanoTime()));
            }
        }
        return Reply.ok(wanted.isEmpty() ? "已取消收藏" : "收藏成功");
    }

    /** The drug (type 1/2), prescription (3) or herb (4) record. */
    static Map<String, Object> drugRecord(LocalServer s, long id, String type) {
        if ("3".equals(type)) {
            return Content.table(s, "prescriptions").byId(id);
        }
        if ("4".equals(type)) {
            return Content.table(s, "chinese_medicines").byId(id);
        }
        return Content.table(s, "drugs").byId(id);
    }

    private static Reply folderDrugs(LocalServer s, Request r) {
        long fid = r.intParam("favoriteId", -1);
        if (folder(s, r, fid) == null) {
            return Reply.fail("收藏夹不存在");
        }
        List<Map<String, Object>> rows = items(s, fid);
        rows.sort(DataStore.by("seq").reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> it : Content.page(r, rows).items) {
            String type = Json.str(it.get("type"));
            Map<String, Object> d = drugRecord(s, Json.asLong(it.get("drugId"), -1), type);
            if (d == null) {
                continue;
            }
            String name;
            String common;
            String property;
            if ("3".equals(type)) {
                name = Json.str(d.get("name"));
                common = "";
                property = Json.str(d.get("source"));
            } else if ("4".equals(type)) {
                name = Json.str(d.get("name"));
                common = "";
                property = Json.str(d.get("propertiesFlavor"));
            } else {
                common = Json.str(d.get("commonName"));
                name = Json.str(d.get("tradeName")).isEmpty() ? common : Json.str(d.get("tradeName"));
                property = Json.str(d.get("manufacturer"));
            }
            list.add(Json.map("id", d.get("id"), "drugName", name, "commonName", common, "property", property, "type", type));
        }
        return Reply.ok(Json.map("drugVoList", list));
    }

    // ------------------------------------------------------------------ other kinds

    private static List<Map<String, Object>> favPage(LocalServer s, Request r, String kind, String table) {
        List<Map<String, Object>> rows = Content.byIds(s, table, Content.favouriteIds(s, r, kind));
        return DataStore.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", DataStore.DEFAULT_PAGE_SIZE)).items;
    }

    private static Reply literatureFavs(LocalServer s, Request r) {
        return Reply.ok(Json.map("literatureVoList", Content.literatureBeans(favPage(s, r, "literature", "literature"))));
    }

    private static Reply guideFavs(LocalServer s, Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : favPage(s, r, "guide", "guides")) {
            list.add(Content.pick(g, "id", "guideName", "year", "organization"));
        }
        return Reply.ok(Json.map("guideVoList", list));
    }

    private static Reply caseFavs(LocalServer s, Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : favPage(s, r, "case", "medical_cases")) {
            list.add(Content.pick(c, "id", "medicalName"));
        }
        return Reply.ok(Json.map("medicalCases", list));
    }

    private static Reply categories(LocalServer s, Request r) {
        String owner = r.owner();
        int drugs = 0;
        for (Map<String, Object> f : Content.table(s, "drug_fav_folders").where(m -> owner.equals(m.get("owner")))) {
            drugs += items(s, Json.asLong(f.get("id"), -1)).size();
        }
        Object[][] kinds = {
                {"literature", "文献", Content.favouriteIds(s, r, "literature").size()},
                {"guide", "指南", Content.favouriteIds(s, r, "guide").size()},
                {"drug", "药品", drugs},
                {"medicalCase", "病例", Content.favouriteIds(s, r, "case").size()},
                {"book", "图书", Content.table(s, "book_collections").where(m -> owner.equals(m.get("owner"))).size()},
                {"calculator", "计量", offline(s, owner, "calculator")},
                {"test", "检验", offline(s, owner, "test")}};
        List<Object> list = new ArrayList<>();
        for (Object[] k : kinds) {
            list.add(Json.map("type", k[0], "name", k[1], "count", k[2], "url", ""));
        }
        return Reply.ok(Json.map("favoriteCategories", list));
    }

    private static int offline(LocalServer s, String owner, String type) {
        return Content.table(s, "user_favs").where(m -> owner.equals(m.get("owner")) && type.equals(m.get("type"))).size();
    }
}
