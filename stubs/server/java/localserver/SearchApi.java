package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search (EPocketHttpService.getSearchApi = url.search; the routes are also answered on
 * url.service, where the app sends the suggestions and where the uncalled ones may go) over the
 * content data: literature, guides, drugs (+ prescriptions, herbs), medical cases, books, calculators.
 * <ul>
 * <li>GET /search/v2/all?keyword&amp;pageIndex&amp;pageSize&amp;label&amp;time and GET /search/single?product=...:
 * CommonBeanArrayWrapper {version, results: [SearchResultBean {id (string), title, introduce, time, publisher,
 * imageUrl, author, style, action, sdType, drugType, tag, ...}]}; action = product = literature, guide, drug,
 * case, book, calculator; label (a suggestion label) limits literature to 标题 / 摘要 / 作者 / 期刊; the filter
 * keys of GET /config (year, articleType, impactFactor, guideType, region, price) and order (1 = newest first)
 * are applied when sent;</li>
 * <li>GET /search/drug?keyword&amp;pageIndex&amp;pageSize: DrugSearchListBean {drugVoList: [{id, type, drugName,
 * commonName, property, highLight, originalDrug}]} (names, pinyin, initials, English names);</li>
 * <li>GET /search/tag/guide|literature|case?keyword&amp;pageIndex&amp;pageSize: items with that keyword (tag):
 * {guideVoList} / {literatureVoList} / {medicalCaseVoList};</li>
 * <li>GET /search/v2/guide?keyword&amp;pageIndex&amp;pageSize: GuideListBean {guideList: [{id, guideName}],
 * topicTags: [{id, name}]}; GET /search/all/switch: {open: true}; POST /search/searchClickRecord (form keyword,
 * type, number): kept in table search_clicks;</li>
 * <li>GET /search/suggest/literature?keyword: SuggestsInfo {suggests: [{keyword, labels}]} from keywords, titles,
 * journals and authors.</li>
 * </ul>
 */
final class SearchApi {

    private SearchApi() {
    }

    static final String VERSION = "1";

    static void register(LocalServer s) {
        for (String key : new String[]{"url.search", "url.service"}) {
            s.route(key, "GET", "/search/v2/all", r -> results(s, r, null));
            s.route(key, "GET", "/search/single", r -> results(s, r, r.query("product")));
            s.route(key, "GET", "/search/drug", r -> drugSearch(s, r));
            s.route(key, "GET", "/search/tag/guide", r -> byTag(s, r, "guides"));
            s.route(key, "GET", "/search/tag/literature", r -> byTag(s, r, "literature"));
            s.route(key, "GET", "/search/tag/case", r -> byTag(s, r, "medical_cases"));
            s.route(key, "GET", "/search/v2/guide", r -> guideSearch(s, r));
            s.route(key, "GET", "/search/all/switch", r -> Reply.ok(Json.map("open", true)));
            s.route(key, "POST", "/search/searchClickRecord", r -> click(s, r));
            s.route(key, "GET", "/search/suggest/literature", r -> suggest(s, r));
        }
    }

    // ------------------------------------------------------------------ result beans

    /** A result without its server-side sort key. */
    static Map<String, Object> withoutSort(Map<String, Object> m) {
        m.remove("sort");
        return m;
    }

    static Map<String, Object> literatureResult(Map<String, Object> l) {
        return Json.map("id", Json.str(l.get("id")), "title", l.get("title"), "introduce", l.get("englishTitle"),
                "time", l.get("publishTime"), "publisher", l.get("journalTitle"), "author", l.get("literatureAuthor"),
                "style", 0, "action", "literature", "sdType", "literature", "sdContentType", "literature", "sort", l.get("publishTime"));
    }

    static Map<String, Object> guideResult(Map<String, Object> g) {
        return Json.map("id", Json.str(g.get("id")), "title", g.get("guideName"), "introduce", g.get("summary"),
                "time", g.get("year"), "publisher", g.get("organization"), "author", g.get("author"), "style", 0,
                "action", "guide", "sdType", "guide", "sdContentType", "guide", "sort", g.get("year") + " " + g.get("createTime"));
    }

    static Map<String, Object> drugResult(Map<String, Object> d) {
        String trade = Json.str(d.get("tradeName"));
        return Json.map("id", Json.str(d.get("id")), "title", trade.isEmpty() ? d.get("commonName") : trade,
                "introduce", d.get("indication"), "publisher", d.get("manufacturer"), "style", 0, "action", "drug",
                "sdType", "drug", "sdContentType", "drug", "drugType", d.get("type"), "sort", d.get("updateTime"));
    }

    static Map<String, Object> caseResult(Map<String, Object> c) {
        return Json.map("id", Json.str(c.get("id")), "title", c.get("medicalName"), "introduce", c.get("authorUnit"),
                "time", Json.str(c.get("createDate")).length() >= 10 ? Json.str(c.get("createDate")).substring(0, 10) : c.get("createDate"),
                "imageUrl", c.get("picUrl"), "style", 1, "action", "case", "sdType", "case", "sdContentType", "case",
                "sort", c.get("createDate"));
    }

    static Map<String, Object> bookResult(Map<String, Object> b) {
        return Json.map("id", Json.str(b.get("id")), "title", b.get("cnTitle"), "introduce", b.get("introduce"),
                "publisher", b.get("press"), "author", b.get("author"), "imageUrl", b.get("coverImage"), "style", 3,
                "action", "book", "sdType", "book", "sdContentType", "book", "sort", b.get("bookPrintDate"));
    }

    static Map<String, Object> calculatorResult(Map<String, Object> c) {
        return Json.map("id", Json.str(c.get("id")), "title", c.get("title"), "introduce", c.get("subTitle"), "style", 0,
                "action", "calculator", "sdType", "calculator", "sdContentType", "calculator", "sort", "");
    }

    // ------------------------------------------------------------------ search all / single

    private static String feedTag(LocalServer s, Object id) {
        Map<String, Object> f = Content.table(s, "feed").byId(Json.str(id));
        String tag = f == null ? "" : Json.str(f.get("tag"));
        switch (tag) {
            case "综述":
                return "review";
            case "临床试验":
                return "clinical_trial";
            case "荟萃分析":
                return "meta_analysis";
            default:
                return "";
        }
    }

    private static int maxYear(List<Map<String, Object>> rows, String field) {
        int max = 0;
        for (Map<String, Object> m : rows) {
            String v = Json.str(m.get(field));
            if (v.length() >= 4) {
                try {
                    max = Math.max(max, Integer.parseInt(v.substring(0, 4)));
                } catch (NumberFormatException ignored) {
                    // not a year
                }
            }
        }
        return max;
    }

    private static boolean withinYears(Object date, String years, int newest) {
        if (years == null || years.isEmpty()) {
            return true;
        }
        String v = Json.str(date);
        try {
            return v.length() >= 4 && newest - Integer.parseInt(v.substring(0, 4)) < Integer.parseInt(years);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static boolean literatureMatches(LocalServer s, Map<String, Object> l, String keyword, String label, Request r, int newest) {
        boolean hit;
        if ("摘要".equals(label)) {
            hit = Content.matchesAny(l, keyword, "chineseAbstract", "englishAbstract");
        } else if ("作者".equals(label)) {
            hit = Content.matchesAny(l, keyword, "literatureAuthor");
        } else if ("期刊".equals(label)) {
            hit = Content.matchesAny(l, keyword, "journalTitle");
        } else if ("标题".equals(label)) {
            hit = Content.matchesAny(l, keyword, "title", "chineseTitle", "englishTitle");
        } else {
            hit = Content.matchesAny(l, keyword, "title", "chineseTitle", "englishTitle", "journalTitle", "literatureAuthor",
                    "chineseAbstract") || tagHit(s, l.get("tagIds"), keyword);
        }
        if (!hit || !withinYears(l.get("publishTime"), r.query("year"), newest)) {
            return false;
        }
        String type = r.query("articleType");
        if (type != null && !type.isEmpty() && !type.equals(feedTag(s, l.get("id")))) {
            return false;
        }
        String factor = r.query("impactFactor");
        if (factor != null && factor.contains("-")) {
            Map<String, Object> j = Content.table(s, "journals").byId(l.get("journalId"));
            double f = j == null ? 0 : Double.parseDouble(Json.str(j.get("sciif")));
            String[] range = factor.split("-", -1);
            double lo = range[0].isEmpty() ? 0 : Double.parseDouble(range[0]);
            double hi = range[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(range[1]);
            return f >= lo && f < hi;
        }
        return true;
    }

    private static boolean tagHit(LocalServer s, Object tagIds, String keyword) {
        for (Object t : Content.tags(s, tagIds)) {
            if (Content.matches(Json.str(Json.asMap(t).get("tag")), keyword)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] GUIDE_TYPES = {"", "guide", "consensus", "interpretation"};

    private static Reply results(LocalServer s, Request r, String product) {
        String keyword = r.query("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return Reply.fail("请输入搜索关键词");
        }
        String label = r.query("label");
        List<Map<String, Object>> hits = new ArrayList<>();
        boolean all = product == null || product.isEmpty() || "all".equals(product);
        if (all || "literature".equals(product)) {
            List<Map<String, Object>> lit = Content.table(s, "literature").all();
            int newest = maxYear(lit, "publishTime");
            for (Map<String, Object> l : lit) {
                if (literatureMatches(s, l, keyword, label, r, newest)) {
                    hits.add(literatureResult(l));
                }
            }
        }
        boolean plain = label == null || label.isEmpty() || "标题".equals(label);
        if ((all || "guide".equals(product)) && plain) {
            List<Map<String, Object>> guides = Content.table(s, "guides").all();
            int newest = maxYear(guides, "year");
            String type = r.query("guideType");
            String region = r.query("region");
            for (Map<String, Object> g : guides) {
                if ((Content.matchesAny(g, keyword, "guideName", "organization", "summary") || tagHit(s, g.get("tagIds"), keyword))
                        && withinYears(g.get("year"), r.query("year"), newest)
                        && (type == null || type.isEmpty() || type.equals(GUIDE_TYPES[Json.asInt(g.get("featureId"), 0) % 4]))
                        && (region == null || region.isEmpty() || "china".equals(region))) {
                    hits.add(guideResult(g));
                }
            }
        }
        if ((all || "drug".equals(product)) && plain) {
            for (Map<String, Object> d : Content.table(s, "drugs").all()) {
                if (Content.matchesAny(d, keyword, "tradeName", "commonName", "englishCommonName", "indication")) {
                    hits.add(drugResult(d));
                }
            }
        }
        if ((all || "case".equals(product)) && plain) {
            for (Map<String, Object> c : Content.table(s, "medical_cases").all()) {
                if (Content.matchesAny(c, keyword, "medicalName", "authorUnit") || tagHit(s, c.get("tagIds"), keyword)) {
                    hits.add(caseResult(c));
                }
            }
        }
        if ((all || "book".equals(product)) && plain) {
            String price = r.query("price");
            for (Map<String, Object> b : Content.table(s, "books").all()) {
                boolean free = Json.str(b.get("cuPrice")).matches("0*(\\.0*)?");
                if (Content.matchesAny(b, keyword, "cnTitle", "enTitle", "author", "tag")
                        && (price == null || price.isEmpty() || ("free".equals(price) == free))) {
                    hits.add(bookResult(b));
                }
            }
        }
        if ((all || "calculator".equals(product)) && plain) {
            Map<String, Object> doc = Json.asMap(s.store().doc("calculators"));
            for (Object o : Json.asList(doc.get("calculators"))) {
                Map<String, Object> c = Json.asMap(o);
                if (Content.matchesAny(c, keyword, "title", "subTitle", "tag")) {
                    hits.add(calculatorResult(c));
                }
            }
        }
        if ("1".equals(r.query("order"))) {
            hits.sort(DataStore.by("sort").reversed());
        } else {
            // titles that contain the keyword first, the rest after (stable)
            hits.sort((a, b) -> Boolean.compare(!Content.matches(Json.str(a.get("title")), keyword),
                    !Content.matches(Json.str(b.get("title")), keyword)));
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> m : Content.page(r, hits).items) {
            m.remove("sort");
            page.add(m);
        }
        return Reply.ok(Json.map("version", VERSION, "results", page));
    }

    // ------------------------------------------------------------------ drugs

    private static String compact(Object pinyin) {
        return Json.str(pinyin).replace("'", "").replace(" ", "");
    }

    private static String initials(Object pinyin) {
        StringBuilder b = new StringBuilder();
        for (String word : Json.str(pinyin).split(" ")) {
            for (String syl : word.split("'")) {
                if (!syl.isEmpty()) {
                    b.append(syl.charAt(0));
                }
            }
            b.append(' ');
        }
        return b.toString();
    }

    private static boolean drugHit(Map<String, Object> rec, String k, String... fields) {
        String pinyin = Json.str(rec.get("pinyin"));
        return Content.matchesAny(rec, k, fields) || Content.matches(compact(pinyin), k.replace("'", ""))
                || Content.matches(initials(pinyin), k);
    }

    private static Reply drugSearch(LocalServer s, Request r) {
        String k = r.query("keyword") == null ? "" : r.query("keyword").trim();
        if (k.isEmpty()) {
            return Reply.fail("请输入搜索关键词");
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> d : Content.table(s, "drugs").all()) {
            if (drugHit(d, k, "tradeName", "commonName", "englishCommonName", "indication")) {
                String trade = Json.str(d.get("tradeName"));
                hits.add(Json.map("id", d.get("id"), "type", d.get("type"), "drugName", trade.isEmpty() ? d.get("commonName") : trade,
                        "commonName", d.get("commonName"), "property", d.get("manufacturer"), "highLight", k,
                        "originalDrug", "1".equals(d.get("type")) && !trade.isEmpty() ? 1 : 0, "readNum", d.get("readNum")));
            }
        }
        for (Map<String, Object> p : Content.table(s, "prescriptions").all()) {
            if (drugHit(p, k, "name", "function", "indication")) {
                hits.add(Json.map("id", p.get("id"), "type", "3", "drugName", p.get("name"), "commonName", "",
                        "property", p.get("source"), "highLight", k, "originalDrug", 0, "readNum", p.get("readNum")));
            }
        }
        for (Map<String, Object> h : Content.table(s, "chinese_medicines").all()) {
            if (drugHit(h, k, "name", "functions", "indications")) {
                hits.add(Json.map("id", h.get("id"), "type", "4", "drugName", h.get("name"), "commonName", "",
                        "property", h.get("propertiesFlavor"), "highLight", k, "originalDrug", 0, "readNum", h.get("readNum")));
            }
        }
        hits.sort(DataStore.by("readNum").reversed());
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> m : Content.page(r, hits).items) {
            m.remove("readNum");
            page.add(m);
        }
        return Reply.ok(Json.map("drugVoList", page));
    }

    // ------------------------------------------------------------------ by keyword (tag)

    private static Reply byTag(LocalServer s, Request r, String table) {
        String k = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<Long> tagIds = new ArrayList<>();
        for (Map<String, Object> t : Content.table(s, "keywords").all()) {
            if (!k.isEmpty() && Json.str(t.get("tag")).equalsIgnoreCase(k)) {
                tagIds.add(Json.asLong(t.get("id"), -1));
            }
        }
        List<Map<String, Object>> rows = Content.table(s, table).where(m -> Content.inCategories(m.get("tagIds"), tagIds));
        switch (table) {
            case "guides":
                rows.sort(DataStore.by("year").reversed());
                return Reply.ok(Json.map("guideVoList", Content.guideBeans(Content.page(r, rows).items)));
            case "literature":
                rows.sort(DataStore.by("publishMillis").reversed());
                return Reply.ok(Json.map("literatureVoList", Content.literatureBeans(Content.page(r, rows).items)));
            default:
                rows.sort(DataStore.by("createDate").reversed());
                return Reply.ok(Json.map("medicalCaseVoList", Content.caseEntities(Content.page(r, rows).items)));
        }
    }

    private static Reply guideSearch(LocalServer s, Request r) {
        String k = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<Map<String, Object>> rows = Content.table(s, "guides").where(g ->
                Content.matchesAny(g, k, "guideName", "organization") || tagHit(s, g.get("tagIds"), k));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : Content.page(r, rows).items) {
            list.add(Json.map("id", g.get("id"), "guideName", g.get("guideName")));
        }
        List<Object> topics = new ArrayList<>();
        for (Map<String, Object> t : Content.table(s, "keywords").all()) {
            if (!k.isEmpty() && (Content.matches(Json.str(t.get("tag")), k) || Content.matches(k, Json.str(t.get("tag"))))) {
                topics.add(Json.map("id", t.get("id"), "name", t.get("tag")));
            }
        }
        return Reply.ok(Json.map("guideList", list, "topicTags", topics));
    }

    private static Reply click(LocalServer s, Request r) {
        Content.table(s, "search_clicks").insert(Json.map("owner", r.owner(), "keyword", r.param("keyword"),
                "type", r.intParam("type", 0), "number", r.intParam("number", 0), "time", CommonApi.now()));
        return Reply.ok();
    }

    // ------------------------------------------------------------------ suggestions

    private static Reply suggest(LocalServer s, Request r) {
        String k = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<Object> out = new ArrayList<>();
        if (!k.isEmpty()) {
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> t : Content.table(s, "keywords").all()) {
                add(out, seen, Json.str(t.get("tag")), k, "标题", "摘要");
            }
            for (Map<String, Object> j : Content.table(s, "journals").all()) {
                add(out, seen, Json.str(j.get("title")), k, "期刊");
            }
            for (Map<String, Object> l : Content.table(s, "literature").all()) {
                add(out, seen, Json.str(l.get("title")), k, "标题");
                for (String a : Json.str(l.get("literatureAuthor")).split(",\\s*")) {
                    add(out, seen, a, k, "作者");
                }
            }
        }
        return Reply.ok(Json.map("suggests", out.subList(0, Math.min(10, out.size()))));
    }

    private static void add(List<Object> out, List<String> seen, String text, String k, String... labels) {
        if (!text.isEmpty() && Content.matches(text, k) && !seen.contains(text)) {
            seen.add(text);
            out.add(Json.map("keyword", text, "labels", Json.list((Object[]) labels)));
        }
    }
}
