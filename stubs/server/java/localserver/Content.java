package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the content parts (DrugApi, GuideApi, LiteratureApi, SearchApi, FavouriteApi):
 * the content tables of stubs/server/data, the caller's favourites, and the shapes several
 * endpoints answer alike.
 * <p>
 * Data files: drugs, drug_categories, prescriptions, chinese_medicines; guides, categories
 * (departments + guide types), calculators; literature (ids of the home feed), journals,
 * keywords, medical_cases; books (book favourites only).
 * Per caller (owner = "user:&lt;id&gt;" when signed in): table favourites {owner, kind, itemId, time}
 * with kind literature / guide / case / book; drug folders in FavouriteApi.
 */
final class Content {

    private Content() {
    }

    static final String NOT_LOGGED_IN = "用户未登录";

    /** The refusal of calls that need a signed-in user (no user token): result false, reason 用户未登录. */
    static Reply loginRequired(Request r) {
        return r.userId() >= 0 ? null : Reply.fail(NOT_LOGGED_IN);
    }

    static DataStore.Table table(LocalServer s, String name) {
        return s.store().table(name);
    }

    /** pageIndex (from 1) and pageSize (default 20) of the request. */
    static DataStore.Page page(Request r, List<Map<String, Object>> rows) {
        return DataStore.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", DataStore.DEFAULT_PAGE_SIZE));
    }

    static List<Object> copies(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            out.add(Json.copy(m));
        }
        return out;
    }

    /** Picks fields of a record into a new map (fields missing from the record are left out). */
    static Map<String, Object> pick(Map<String, Object> rec, String... fields) {
        Map<String, Object> m = Json.map();
        for (String f : fields) {
            if (rec.containsKey(f)) {
                m.put(f, Json.copy(rec.get(f)));
            }
        }
        return m;
    }

    static boolean containsId(Object list, long id) {
        List<Object> l = Json.asList(list);
        if (l != null) {
            for (Object o : l) {
                if (Json.asLong(o, Long.MIN_VALUE) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** KeyWordItemBean list {id, tag} for tag ids. */
    static List<Object> tags(LocalServer s, Object tagIds) {
        List<Object> out = new ArrayList<>();
        List<Object> ids = Json.asList(tagIds);
        if (ids != null) {
            DataStore.Table t = table(s, "keywords");
            for (Object id : ids) {
                Map<String, Object> k = t.byId(id);
                if (k != null) {
                    out.add(Json.map("id", k.get("id"), "tag", k.get("tag")));
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ favourites of the caller

    static boolean isFavourite(LocalServer s, Request r, String kind, long itemId) {
        if (r.userId() < 0) {
            return false;
        }
        String owner = r.owner();
        return table(s, "favourites").first(m -> owner.equals(m.get("owner")) && kind.equals(m.get("kind"))
                && Json.asLong(m.get("itemId"), -1) == itemId) != null;
    }

    static void setFavourite(LocalServer s, Request r, String kind, long itemId, boolean on) {
        String owner = r.owner();
        DataStore.Table t = table(s, "favourites");
        t.removeWhere(m -> owner.equals(m.get("owner")) && kind.equals(m.get("kind"))
                && Json.asLong(m.get("itemId"), -1) == itemId);
        if (on) {
            t.insert(Json.map("owner", owner, "kind", kind, "itemId", itemId, "time", CommonApi.now(),
                    "seq", System.nanoTime()));
        }
    }

    /** The caller's favourite item ids of a kind, newest first. */
    static List<Long> favouriteIds(LocalServer s, Request r, String kind) {
        String owner = r.owner();
        List<Map<String, Object>> rows = table(s, "favourites").where(m -> owner.equals(m.get("owner")) && kind.equals(m.get("kind")));
        rows.sort(DataStore.by("seq").reversed());
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            ids.add(Json.asLong(m.get("itemId"), -1));
        }
        return ids;
    }

    /** Records of a table for ids, in the order of the ids (unknown ids left out). */
    static List<Map<String, Object>> byIds(LocalServer s, String tableName, List<Long> ids) {
        DataStore.Table t = table(s, tableName);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long id : ids) {
            Map<String, Object> m = t.byId(id);
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ shapes shared by several endpoints

    /** LiteratureBean as the app reads it (no server-only fields). */
    static Map<String, Object> literatureBean(Map<String, Object> l) {
        return pick(l, "id", "title", "chineseTitle", "englishTitle", "titleTranslation", "chineseAbstract",
                "englishAbstract", "translations", "journalId", "journalTitle", "publishTime", "literatureSource",
                "originalLink", "pdfLink");
    }

    static List<Object> literatureBeans(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : rows) {
            out.add(literatureBean(l));
        }
        return out;
    }

    /** GuideItemBean as the app reads it. */
    static Map<String, Object> guideBean(Map<String, Object> g) {
        return pick(g, "id", "guideName", "year", "organization", "author", "journal", "volume", "issue", "summary",
                "downloadCount", "pdfLink", "epubLink");
    }

    static List<Object> guideBeans(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : rows) {
            out.add(guideBean(g));
        }
        return out;
    }

    /** MedclipEntity as the app reads it (id as a string). */
    static Map<String, Object> caseEntity(Map<String, Object> c) {
        Map<String, Object> m = pick(c, "medicalName", "authorUnit", "picUrl", "createDate");
        m.put("id", Json.str(c.get("id")));
        return m;
    }

    static List<Object> caseEntities(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            out.add(caseEntity(c));
        }
        return out;
    }

    /** True when the text contains the keyword (case-insensitive); an empty keyword matches all. */
    static boolean matches(String text, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        return text != null && text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    /** A record matches when any of the fields contains the keyword. */
    static boolean matchesAny(Map<String, Object> rec, String keyword, String... fields) {
        for (String f : fields) {
            Object v = rec.get(f);
            if (v != null && matches(Json.str(v), keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Category ids of a department tree node: the id itself and its children (from categories.json). */
    static List<Long> categoryWithChildren(LocalServer s, long id) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        Map<String, Object> doc = Json.asMap(s.store().doc("categories"));
        if (doc != null) {
            for (Object o : Json.asList(doc.get("categoryVoList"))) {
                Map<String, Object> top = Json.asMap(o);
                if (Json.asLong(top.get("id"), -1) == id) {
                    for (Object c : Json.asList(top.get("childCategoryVoList"))) {
                        ids.add(Json.asLong(Json.asMap(c).get("id"), -1));
                    }
                }
            }
        }
        return ids;
    }

    static boolean inCategories(Object categoryIds, List<Long> wanted) {
        for (Long id : wanted) {
            if (containsId(categoryIds, id)) {
                return true;
            }
        }
        return false;
    }
}
