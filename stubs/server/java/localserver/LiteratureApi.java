package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Literature, journals, keywords and medical cases on url.service (EPocketCommonApi), from
 * data/literature.json (ids 20001-20029 of the home feed; tagIds, drugIds, literatureAuthor are
 * server-side), data/journals.json (kind general / specific), data/keywords.json, data/medical_cases.json,
 * data/categories.json (departments), data/dictionary.json (words for /translate).
 * <ul>
 * <li>journals: GET /journals/general|specific?pageIndex&amp;pageSize, GET /journals/subscribed: JournalsBean
 * {journals: [{id, title, cover, sciif, literatureCount, subscribeNum, subscribed, unreadNum}]};
 * GET /journals/unreadNum: {unreadNum}; POST /journals/{id}/subscribe, DELETE /journals/{id}/unsubscribe,
 * PUT /journals/{id}/reset (unread = articles of the journal not seen since subscribing or the last reset;
 * table journal_subs {owner, journalId, seen}). Subscriptions need a signed-in user; the public lists
 * show subscribed false to guests;</li>
 * <li>POST /literature/getLiteratureListByJournalId (body {journalId, pageIndex, pageSize}): LiteratureResultBean
 * {journalVo, literatureVoList}, newest first; GET /literature/getLiteratureByDrugWarning?drugId&amp;pageIndex&amp;pageSize;</li>
 * <li>GET /literature/{id}: LiteratureDetailBean {literatureAuthor, isCollected, literature, tags,
 * popularLiteratureList}; POST /literature/addLiteratureCollectRecord/{id} and
 * /literature/deleteLiteratureCollectRecord/{id} (signed-in user);</li>
 * <li>GET /translate?content=: TranslateBean {translateVo: {content, translated, usPhonetic, ukPhonetic, explains,
 * translation}} (translated false for unknown text);</li>
 * <li>keywords: GET /subscription/tag/{id}: AttentionBean {isSubscribed}; POST / DELETE /subscription/tag/{id};
 * GET /subscription/tags?pageIndex&amp;pageSize: {tags: [{id, tag}]}; GET /subscription/list: SubscriptionContentListBean
 * {subscriptionContent: [{id, product (6 guide, 4 literature), guideName, organization, publishYear, chineseTitle,
 * journalTitle, publishTime}]} of the followed keywords (table keyword_subs {owner, tagId, time});</li>
 * <li>medical cases: GET /medicalCase/getMedicalCaseCategoryList: {categoryVoList}; POST
 * /medicalCase/getMedicalCaseListByCategoryId (body {categoryId, pageIndex, pageSize}; a department lists its
 * sub-departments' cases, 0 all): MedicalCaseListBean {medicalCaseVoList: [MedclipEntity]}; GET /medicalCase/{id}:
 * {medicalCase: {id, medicalName, abstractAbbr, comment}, authors, isCollected, tags}; POST / DELETE
 * /medicalCase/{id}/collection (signed-in user);</li>
 * <li>url.static GET /files/literature/{id}.pdf: the full text (pdfLink), a one-page PDF.</li>
 * </ul>
 */
final class LiteratureApi {

    private LiteratureApi() {
    }

    static void register(LocalServer s) {
        s.route("url.service", "GET", "/journals/general", r -> journals(s, r, "general"));
        s.route("url.service", "GET", "/journals/specific", r -> journals(s, r, "specific"));
        s.route("url.service", "GET", "/journals/subscribed", r -> subscribedJournals(s, r));
        s.route("url.service", "GET", "/journals/unreadNum", r -> unreadSum(s, r));
        s.route("url.service", "POST", "/journals/{journalId}/subscribe", r -> subscribe(s, r, true));
        s.route("url.service", "DELETE", "/journals/{journalId}/unsubscribe", r -> subscribe(s, r, false));
        s.route("url.service", "PUT", "/journals/{journalId}/reset", r -> reset(s, r));
        s.route("url.service", "POST", "/literature/getLiteratureListByJournalId", r -> journalLiterature(s, r));
        s.route("url.service", "GET", "/literature/getLiteratureByDrugWarning", r -> drugLiterature(s, r));
        s.route("url.service", "GET", "/literature/{literatureId}", r -> detail(s, r));
        s.route("url.service", "POST", "/literature/addLiteratureCollectRecord/{id}", r -> collect(s, r, true));
        s.route("url.service", "POST", "/literature/deleteLiteratureCollectRecord/{id}", r -> collect(s, r, false));
        s.route("url.service", "GET", "/translate", r -> translate(s, r));
        s.route("url.service", "GET", "/subscription/tag/{id}", r -> attention(s, r));
        s.route("url.service", "POST", "/subscription/tag/{id}", r -> follow(s, r, true));
        s.route("url.service", "DELETE", "/subscription/tag/{id}", r -> follow(s, r, false));
        s.route("url.service", "GET", "/subscription/tags", r -> followedTags(s, r));
        s.route("url.service", "GET", "/subscription/list", r -> followedContent(s, r));
        s.route("url.service", "GET", "/medicalCase/getMedicalCaseCategoryList", r -> caseCategories(s));
        s.route("url.service", "POST", "/medicalCase/getMedicalCaseListByCategoryId", r -> caseList(s, r));
        s.route("url.service", "GET", "/medicalCase/{medicalCaseId}", r -> caseDetail(s, r));
        s.route("url.service", "POST", "/medicalCase/{medicalCaseId}/collection", r -> caseCollect(s, r, true));
        s.route("url.service", "DELETE", "/medicalCase/{medicalCaseId}/collection", r -> caseCollect(s, r, false));
        s.route("url.static", "GET", "/files/literature/{file}", r -> pdf(s, r));
    }

    // ------------------------------------------------------------------ journals

    private static List<Map<String, Object>> journalArticles(LocalServer s, long journalId) {
        List<Map<String, Object>> rows = Content.table(s, "literature").where(m -> Json.asLong(m.get("journalId"), -1) == journalId);
        rows.sort(DataStore.by("publishMillis").reversed());
        return rows;
    }

    private static Map<String, Object> subscription(LocalServer s, Request r, long journalId) {
        if (r.userId() < 0) {
            return null;
        }
        String owner = r.owner();
        return Content.table(s, "journal_subs").first(m -> owner.equals(m.get("owner")) && Json.asLong(m.get("journalId"), -1) == journalId);
    }

    private static Map<String, Object> journalBean(LocalServer s, Request r, Map<String, Object> j) {
        long id = Json.asLong(j.get("id"), -1);
        int count = journalArticles(s, id).size();
        Map<String, Object> sub = subscription(s, r, id);
        int subscribers = Json.asInt(j.get("subscribeNum"), 0)
                + Content.table(s, "journal_subs").where(m -> Json.asLong(m.get("journalId"), -1) == id).size();
        return Json.map("id", id, "title", j.get("title"), "cover", j.get("cover"), "sciif", j.get("sciif"),
                "literatureCount", String.valueOf(count), "subscribeNum", subscribers, "subscribed", sub != null,
                "unreadNum", sub == null ? 0 : Math.max(0, count - Json.asInt(sub.get("seen"), 0)));
    }

    private static Reply journals(LocalServer s, Request r, String kind) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> j : Content.page(r, Content.table(s, "journals").where("kind", kind)).items) {
            list.add(journalBean(s, r, j));
        }
        return Reply.ok(Json.map("journals", list));
    }

    private static List<Map<String, Object>> subscribedRows(LocalServer s, Request r) {
        String owner = r.owner();
        List<Map<String, Object>> subs = Content.table(s, "journal_subs").where(m -> owner.equals(m.get("owner")));
        subs.sort(DataStore.by("seq").reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> sub : subs) {
            Map<String, Object> j = Content.table(s, "journals").byId(sub.get("journalId"));
            if (j != null) {
                rows.add(j);
            }
        }
        return rows;
    }

    private static Reply subscribedJournals(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> j : Content.page(r, subscribedRows(s, r)).items) {
            list.add(journalBean(s, r, j));
        }
        return Reply.ok(Json.map("journals", list));
    }

    private static Reply unreadSum(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        int sum = 0;
        for (Map<String, Object> j : subscribedRows(s, r)) {
            sum += Json.asInt(journalBean(s, r, j).get("unreadNum"), 0);
        }
        return Reply.ok(Json.map("unreadNum", sum));
    }

    private static Reply subscribe(LocalServer s, Request r, boolean on) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("journalId", -1);
        if (Content.table(s, "journals").byId(id) == null) {
            return Reply.fail("期刊不存在");
        }
        String owner = r.owner();
        boolean had = subscription(s, r, id) != null;
        if (on && !had) {
            Content.table(s, "journal_subs").insert(Json.map("owner", owner, "journalId", id, "seen", 0,
                    "time", CommonApi.now(), "seq", System.nanoTime()));
        } else if (!on) {
            Content.table(s, "journal_subs").removeWhere(m -> owner.equals(m.get("owner")) && Json.asLong(m.get("journalId"), -1) == id);
        }
        return Reply.ok();
    }

    private static Reply reset(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("journalId", -1);
        Map<String, Object> sub = subscription(s, r, id);
        if (sub != null) {
            sub.put("seen", journalArticles(s, id).size());
        }
        return Reply.ok();
    }

    // ------------------------------------------------------------------ literature

    private static Reply journalLiterature(LocalServer s, Request r) {
        long id = r.intParam("journalId", -1);
        Map<String, Object> j = Content.table(s, "journals").byId(id);
        if (j == null) {
            return Reply.fail("期刊不存在");
        }
        return Reply.ok(Json.map("journalVo", journalBean(s, r, j),
                "literatureVoList", Content.literatureBeans(Content.page(r, journalArticles(s, id)).items)));
    }

    private static Reply drugLiterature(LocalServer s, Request r) {
        long drugId = r.intParam("drugId", -1);
        List<Map<String, Object>> rows = Content.table(s, "literature").where(m -> Content.containsId(m.get("drugIds"), drugId));
        rows.sort(DataStore.by("publishMillis").reversed());
        return Reply.ok(Json.map("journalVo", null, "literatureVoList", Content.literatureBeans(Content.page(r, rows).items)));
    }

    private static Reply detail(LocalServer s, Request r) {
        long id = r.intParam("literatureId", -1);
        Map<String, Object> l = Content.table(s, "literature").byId(id);
        if (l == null) {
            return Reply.fail("文献不存在");
        }
        // popular: other articles sharing a keyword, then of the same journal, most read first (at most 3)
        List<Map<String, Object>> others = Content.table(s, "literature").where(m -> Json.asLong(m.get("id"), -1) != id);
        others.sort(DataStore.by("readNum").reversed());
        Set<Map<String, Object>> popular = new LinkedHashSet<>();
        for (Map<String, Object> m : others) {
            for (Object t : Json.asList(l.get("tagIds"))) {
                if (Content.containsId(m.get("tagIds"), Json.asLong(t, -1))) {
                    popular.add(m);
                }
            }
        }
        for (Map<String, Object> m : others) {
            if (Json.same(m.get("journalId"), l.get("journalId"))) {
                popular.add(m);
            }
        }
        List<Map<String, Object>> top = new ArrayList<>(popular);
        return Reply.ok(Json.map("literatureAuthor", l.get("literatureAuthor"),
                "isCollected", Content.isFavourite(s, r, "literature", id),
                "literature", Content.literatureBean(l),
                "tags", Content.tags(s, l.get("tagIds")),
                "popularLiteratureList", Content.literatureBeans(top.subList(0, Math.min(3, top.size())))));
    }

    private static Reply collect(LocalServer s, Request r, boolean on) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("id", -1);
        if (Content.table(s, "literature").byId(id) == null) {
            return Reply.fail("文献不存在");
        }
        Content.setFavourite(s, r, "literature", id, on);
        return Reply.ok();
    }

    private static Reply translate(LocalServer s, Request r) {
        String content = r.query("content") == null ? "" : r.query("content").trim();
        if (content.isEmpty()) {
            return Reply.fail("翻译内容为空");
        }
        String key = content.toLowerCase().replaceAll("[\\p{Punct}&&[^-]]+$", "").replaceAll("^[\\p{Punct}]+", "");
        Map<String, Object> w = Content.table(s, "dictionary").first(m -> key.equals(Json.str(m.get("content")).toLowerCase()));
        if (w == null && key.endsWith("s")) {
            String single = key.substring(0, key.length() - 1);
            w = Content.table(s, "dictionary").first(m -> single.equals(Json.str(m.get("content")).toLowerCase()));
        }
        if (w == null) {
            // whole sentences: the literature's own translations
            for (Map<String, Object> l : Content.table(s, "literature").all()) {
                for (Object o : Json.asList(l.get("translations"))) {
                    Map<String, Object> t = Json.asMap(o);
                    if (content.equalsIgnoreCase(Json.str(t.get("source")))) {
                        return Reply.ok(Json.map("translateVo", Json.map("content", content, "translated", true,
                                "usPhonetic", "", "ukPhonetic", "", "explains", Json.list(), "translation",
                                Json.list(t.get("translation")))));
                    }
                }
            }
            return Reply.ok(Json.map("translateVo", Json.map("content", content, "translated", false, "usPhonetic", "",
                    "ukPhonetic", "", "explains", Json.list(), "translation", Json.list())));
        }
        return Reply.ok(Json.map("translateVo", Json.map("content", content, "translated", true,
                "usPhonetic", w.get("usPhonetic"), "ukPhonetic", w.get("ukPhonetic"),
                "explains", Json.copy(w.get("explains")), "translation", Json.copy(w.get("translation")))));
    }

    // ------------------------------------------------------------------ keywords

    private static List<Long> followed(LocalServer s, Request r) {
        String owner = r.owner();
        List<Map<String, Object>> rows = Content.table(s, "keyword_subs").where(m -> owner.equals(m.get("owner")));
        rows.sort(DataStore.by("seq").reversed());
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            ids.add(Json.asLong(m.get("tagId"), -1));
        }
        return ids;
    }

    private static Reply attention(LocalServer s, Request r) {
        long id = r.intParam("id", -1);
        return Reply.ok(Json.map("isSubscribed", r.userId() >= 0 && followed(s, r).contains(id)));
    }

    private static Reply follow(LocalServer s, Request r, boolean on) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("id", -1);
        if (Content.table(s, "keywords").byId(id) == null) {
            return Reply.fail("关键词不存在");
        }
        String owner = r.owner();
        DataStore.Table t = Content.table(s, "keyword_subs");
        t.removeWhere(m -> owner.equals(m.get("owner")) && Json.asLong(m.get("tagId"), -1) == id);
        if (on) {
            t.insert(Json.map("owner", owner, "tagId", id, "time", CommonApi.now(), "seq", System.nanoTime()));
        }
        return Reply.ok();
    }

    private static Reply followedTags(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        List<Map<String, Object>> rows = Content.byIds(s, "keywords", followed(s, r));
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> k : Content.page(r, rows).items) {
            tags.add(Json.map("id", k.get("id"), "tag", k.get("tag")));
        }
        return Reply.ok(Json.map("tags", tags));
    }

    private static Reply followedContent(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        List<Long> tagIds = followed(s, r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> g : Content.table(s, "guides").all()) {
            if (Content.inCategories(g.get("tagIds"), tagIds)) {
                items.add(Json.map("id", g.get("id"), "product", 6, "guideName", g.get("guideName"),
                        "organization", g.get("organization"), "publishYear", g.get("year"), "sort", g.get("createTime")));
            }
        }
        for (Map<String, Object> l : Content.table(s, "literature").all()) {
            if (Content.inCategories(l.get("tagIds"), tagIds)) {
                items.add(Json.map("id", l.get("id"), "product", 4, "chineseTitle", l.get("chineseTitle"),
                        "journalTitle", l.get("journalTitle"), "publishTime", l.get("publishTime"), "sort", l.get("publishTime")));
            }
        }
        items.sort(DataStore.by("sort").reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Content.page(r, items).items) {
            Map<String, Object> c = Json.asMap(Json.copy(m));
            c.remove("sort");
            out.add(c);
        }
        return Reply.ok(Json.map("subscriptionContent", out));
    }

    // ------------------------------------------------------------------ medical cases

    private static Reply caseCategories(LocalServer s) {
        Map<String, Object> doc = Json.asMap(s.store().doc("categories"));
        return Reply.ok(Json.map("categoryVoList", doc == null ? Json.list() : doc.get("categoryVoList")));
    }

    private static Reply caseList(LocalServer s, Request r) {
        long categoryId = r.intParam("categoryId", 0);
        List<Map<String, Object>> rows;
        if (categoryId <= 0) {
            rows = Content.table(s, "medical_cases").all();
        } else {
            List<Long> ids = Content.categoryWithChildren(s, categoryId);
            rows = Content.table(s, "medical_cases").where(m -> ids.contains(Json.asLong(m.get("categoryId"), -1)));
        }
        rows.sort(DataStore.by("createDate").reversed());
        return Reply.ok(Json.map("medicalCaseVoList", Content.caseEntities(Content.page(r, rows).items)));
    }

    private static Reply caseDetail(LocalServer s, Request r) {
        long id = r.intParam("medicalCaseId", -1);
        Map<String, Object> c = Content.table(s, "medical_cases").byId(id);
        if (c == null) {
            return Reply.fail("病例不存在");
        }
        return Reply.ok(Json.map("medicalCase", Content.pick(c, "id", "medicalName", "abstractAbbr", "comment"),
                "authors", Json.copy(c.get("authors")), "isCollected", Content.isFavourite(s, r, "case", id),
                "tags", Content.tags(s, c.get("tagIds"))));
    }

    private static Reply caseCollect(LocalServer s, Request r, boolean on) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("medicalCaseId", -1);
        if (Content.table(s, "medical_cases").byId(id) == null) {
            return Reply.fail("病例不存在");
        }
        Content.setFavourite(s, r, "case", id, on);
        return Reply.ok();
    }

    // ------------------------------------------------------------------ full text

    private static Reply pdf(LocalServer s, Request r) {
        String file = r.pathParam("file");
        if (!file.endsWith(".pdf")) {
            return Reply.fail(404, "no such file: " + file);
        }
        Map<String, Object> l = Content.table(s, "literature").byId(file.substring(0, file.length() - 4));
        if (l == null) {
            return Reply.fail(404, "no such literature: " + file);
        }
        return Reply.bytes("application/pdf", pdfOf(Json.str(l.get("englishTitle")), Json.str(l.get("literatureSource"))))
                .header("Content-Disposition", "attachment; filename=\"" + file + "\"");
    }

    /** A one-page PDF showing two lines of ASCII text (Helvetica). */
    static byte[] pdfOf(String title, String source) {
        String t = ascii(title);
        String src = ascii(source);
        String stream = "BT /F1 14 Tf 50 780 Td (" + t + ") Tj 0 -24 Td /F1 10 Tf (" + src + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            b.append(String.format("%010d 00000 n \n", o));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c >= 32 && c < 127) {
                if (c == '(' || c == ')' || c == '\\') {
                    b.append('\\');
                }
                b.append(c);
            }
        }
        return b.toString();
    }
}
