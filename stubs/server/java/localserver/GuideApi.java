package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clinical guides and calculators, from data/guides.json (categoryIds = departments of
 * data/categories.json, featureId = guide type, tagIds, drugIds, chapters), data/categories.json and
 * data/calculators.json.
 * <ul>
 * <li>url.service GET /guide/getGuideCategoryList: DepartmentCategoryListBean {categoryVoList, types};
 * POST /guide/getGuideListByCategoryId (GuideListParam {categoryId, pageIndex, pageSize, featureId}; a department
 * takes its sub-departments, featureId 0 = all types): GuideListObjBean {guideVoList: [GuideItemBean]};
 * GET /guide/hotGuides and /guide/latestGuides?categoryId&amp;pageIndex&amp;pageSize (0 = all departments), most
 * downloaded / newest first;</li>
 * <li>GET /guide/v2/{guideId}: GuideAllDetailBean {guide, isCollected, popularGuides: [{id, guideName,
 * organization, createTime}], recommend: [SearchResultBean of related drugs and literature], tags};
 * POST /guide/addGuideCollectRecord/{id}, /guide/deleteGuideCollectRecord/{id} (signed-in user);</li>
 * <li>GET /guide/{id}/guideFile (signed-in user, token in header sessionKey / X-User-Token): the guide package, a
 * zip holding {id}.json (GuideVO {ID, guideName, year, organization, resource, guideDirList: [GuideDirVO]}) and the
 * chapters 1.html, 2.html, ... AES-encrypted as WebPageDataUtil.decodeContent reads them (AES/ECB/PKCS5Padding,
 * key = the UTF-8 bytes of the lowercase hex MD5 of WebPageDataUtil.AES_KEY); contentUrl "/download/6/{id}/n.html"
 * (the app reads it as /wares/6/{id}/n.html appended to its download base path, where the zip unpacks:
 * GuideUtils saves the download as wares/6/{id}/{id}.zip, DownloaderTaskManager unpacks it there, and
 * GuideUtils.existLocalGuide / openGuide and GuideCatalogDrawerFragment read wares/6/{id}/{id}.json). A guide with
 * "fileType" "epub" or "pdf" also holds {id}.epub (EpubBuilder's format, chapters encrypted for the e-book reader) or
 * {id}.pdf, which GuideUtils.openGuide prefers (the e-book reader / the PDF viewer). Each download is
 * counted (downloadCount) and listed by GET /guide/getGuideDownloadListByUserId/{pageIndex}/{pageSize}:
 * GuideHistoryBean {guideVoList} (table guide_downloads);</li>
 * <li>url.static GET /UploadFiles/EpocketFile/CalculatorHtml/{id}.html: a calculator page (form + script),
 * encrypted the same way (ColumnDetailWebFragment decrypts it with the same key).</li>
 * </ul>
 */
final class GuideApi {

    private GuideApi() {
    }

    /** WebPageDataUtil.AES_KEY of the app (com/Dordara/Guide/WebPageDataUtil.java). */
    static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /** The readers call javascript:ChangeSize(n) (0..4) from their text-size bar: body text 16..20px. */
    static final String CHANGE_SIZE = "<script>function ChangeSize(s){document.body.style.fontSize=(16+s)+'px';}</script>";

    static void register(LocalServer s) {
        s.route("url.service", "GET", "/guide/getGuideCategoryList", r -> Reply.ok(s.store().doc("categories")));
        s.route("url.service", "POST", "/guide/getGuideListByCategoryId", r -> guideList(s, r));
        s.route("url.service", "GET", "/guide/hotGuides", r -> ranked(s, r, true));
        s.route("url.service", "GET", "/guide/latestGuides", r -> ranked(s, r, false));
        s.route("url.service", "GET", "/guide/v2/{guideId}", r -> detail(s, r));
        s.route("url.service", "POST", "/guide/addGuideCollectRecord/{guideId}", r -> collect(s, r, true));
        s.route("url.service", "POST", "/guide/deleteGuideCollectRecord/{guideId}", r -> collect(s, r, false));
        s.route("url.service", "GET", "/guide/getGuideDownloadListByUserId/{pageIndex}/{pageSize}", r -> history(s, r));
        s.route("url.service", "GET", "/guide/{guideId}/guideFile", r -> guideFile(s, r));
        s.route("url.static", "GET", "/UploadFiles/EpocketFile/CalculatorHtml/{file}", r -> calculatorPage(s, r));
    }

    // ------------------------------------------------------------------ lists

    private static List<Map<String, Object>> inCategory(LocalServer s, long categoryId) {
        if (categoryId <= 0) {
            return Content.table(s, "guides").all();
        }
        List<Long> ids = Content.categoryWithChildren(s, categoryId);
        return Content.table(s, "guides").where(g -> Content.inCategories(g.get("categoryIds"), ids));
    }

    private static Reply guideList(LocalServer s, Request r) {
        long featureId = r.intParam("featureId", 0);
        List<Map<String, Object>> rows = inCategory(s, r.intParam("categoryId", 0));
        if (featureId > 0) {
            rows.removeIf(g -> Json.asLong(g.get("featureId"), -1) != featureId);
        }
        rows.sort(DataStore.by("year").reversed().thenComparing(DataStore.by("createTime").reversed()));
        return Reply.ok(Json.map("guideVoList", Content.guideBeans(Content.page(r, rows).items)));
    }

    private static Reply ranked(LocalServer s, Request r, boolean hot) {
        List<Map<String, Object>> rows = inCategory(s, r.intParam("categoryId", 0));
        rows.sort(hot ? DataStore.by("downloadCount").reversed()
                : DataStore.by("year").reversed().thenComparing(DataStore.by("createTime").reversed()));
        return Reply.ok(Json.map("guideVoList", Content.guideBeans(Content.page(r, rows).items)));
    }

    // ------------------------------------------------------------------ detail

    private static Reply detail(LocalServer s, Request r) {
        long id = r.intParam("guideId", -1);
        Map<String, Object> g = Content.table(s, "guides").byId(id);
        if (g == null) {
            return Reply.fail("指南不存在");
        }
        List<Map<String, Object>> others = Content.table(s, "guides").where(o -> Json.asLong(o.get("id"), -1) != id
                && Content.inCategories(o.get("categoryIds"), toLongs(g.get("categoryIds"))));
        others.sort(DataStore.by("downloadCount").reversed());
        List<Object> popular = new ArrayList<>();
        for (Map<String, Object> o : others.subList(0, Math.min(3, others.size()))) {
            popular.add(Content.pick(o, "id", "guideName", "organization", "createTime"));
        }
        List<Object> recommend = new ArrayList<>();
        for (Object drugId : Json.asList(g.get("drugIds"))) {
            Map<String, Object> d = Content.table(s, "drugs").byId(drugId);
            if (d != null) {
                recommend.add(SearchApi.withoutSort(SearchApi.drugResult(d)));
            }
        }
        for (Map<String, Object> l : Content.table(s, "literature").all()) {
            if (recommend.size() < 6 && Content.inCategories(l.get("tagIds"), toLongs(g.get("tagIds")))) {
                recommend.add(SearchApi.withoutSort(SearchApi.literatureResult(l)));
            }
        }
        return Reply.ok(Json.map("guide", Content.guideBean(g), "isCollected", Content.isFavourite(s, r, "guide", id),
                "popularGuides", popular, "recommend", recommend, "tags", Content.tags(s, g.get("tagIds"))));
    }

    static List<Long> toLongs(Object list) {
        List<Long> out = new ArrayList<>();
        List<Object> l = Json.asList(list);
        if (l != null) {
            for (Object o : l) {
                out.add(Json.asLong(o, -1));
            }
        }
        return out;
    }

    private static Reply collect(LocalServer s, Request r, boolean on) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("guideId", -1);
        if (Content.table(s, "guides").byId(id) == null) {
            return Reply.fail("指南不存在");
        }
        Content.setFavourite(s, r, "guide", id, on);
        return Reply.ok();
    }

    private static Reply history(LocalServer s, Request r) {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        String owner = r.owner();
        List<Map<String, Object>> downloads = Content.table(s, "guide_downloads").where(m -> owner.equals(m.get("owner")));
        downloads.sort(DataStore.by("seq").reversed());
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : downloads) {
            ids.add(Json.asLong(m.get("guideId"), -1));
        }
        List<Map<String, Object>> rows = Content.byIds(s, "guides", ids);
        return Reply.ok(Json.map("guideVoList", Content.guideBeans(Content.page(r, rows).items)));
    }

    // ------------------------------------------------------------------ files

    private static Reply guideFile(LocalServer s, Request r) throws Exception {
        Reply refused = Content.loginRequired(r);
        if (refused != null) {
            return refused;
        }
        long id = r.intParam("guideId", -1);
        Map<String, Object> g = Content.table(s, "guides").byId(id);
        if (g == null) {
            return Reply.fail(404, "指南不存在");
        }
        List<Object> dirs = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            String fileType = Json.str(g.get("fileType"));
            if ("epub".equals(fileType) || "pdf".equals(fileType)) {
                // an EPUB guide (read in the e-book reader) or a PDF guide (the PDF viewer): {id}.epub / {id}.pdf
                put(z, id + "." + fileType, "epub".equals(fileType) ? epub(g) : pdf(g));
            }
            int n = 0;
            for (Object o : Json.asList(g.get("chapters"))) {
                Map<String, Object> ch = Json.asMap(o);
                n++;
                String html = "<html><head><meta charset=\"utf-8\"/>" + CHANGE_SIZE + "</head><body>" + Json.str(ch.get("html")) + "</body></html>";
                put(z, n + ".html", encrypt(html));
                dirs.add(Json.map("ID", id * 100 + n, "dirName", ch.get("title"), "contentUrl", "/download/6/" + id + "/" + n + ".html",
                        "dirOrder", n, "dirLevel", 1, "dirType", "html", "status", 1, "isLink", 1, "productId", 6,
                        "parentID", -1, "guideID", id));
            }
            Map<String, Object> vo = Json.map("ID", id, "guideName", g.get("guideName"), "year", g.get("year"),
                    "organization", g.get("organization"), "resource", "<p>" + Json.str(g.get("summary")) + "</p>", "guideDirList", dirs);
            put(z, id + ".json", Json.write(vo).getBytes(StandardCharsets.UTF_8));
        }
        String owner = r.owner();
        Content.table(s, "guide_downloads").removeWhere(m -> owner.equals(m.get("owner")) && Json.asLong(m.get("guideId"), -1) == id);
        Content.table(s, "guide_downloads").insert(Json.map("owner", owner, "guideId", id, "time", CommonApi.now(), "seq", System.nanoTime()));
        g.put("downloadCount", Json.asLong(g.get("downloadCount"), 0) + 1);
        return Reply.bytes("application/zip", out.toByteArray())
                .header("Content-Disposition", "attachment; filename=\"" + id + ".zip\"");
    }

    /** The guide as an EPUB of the book reader's format (EpubBuilder), its chapters as paragraphs. */
    private static byte[] epub(Map<String, Object> g) throws IOException {
        List<Object> chapters = new ArrayList<>();
        for (Object o : Json.asList(g.get("chapters"))) {
            Map<String, Object> ch = Json.asMap(o);
            List<Object> paragraphs = new ArrayList<>();
            for (String p : Json.str(ch.get("html")).split("</p>|</h2>")) {
                String text = p.replaceAll("<[^>]*>", "").trim();
                if (!text.isEmpty()) {
                    paragraphs.add(text);
                }
            }
            chapters.add(Json.map("title", ch.get("title"), "paragraphs", paragraphs));
        }
        return EpubBuilder.epub(Json.map("id", g.get("id"), "cnTitle", g.get("guideName"), "author", g.get("author"),
                "press", g.get("organization"), "ver", g.get("year"), "chapters", chapters),
                EpubBuilder.appStringResource("welveza_user_aeskey"));
    }

    /** A one-page PDF naming the guide and its chapters (LiteratureApi's writer). */
    private static byte[] pdf(Map<String, Object> g) {
        return LiteratureApi.pdfOf("Guide " + Json.str(g.get("id")), Json.asList(g.get("chapters")).size() + " chapters");
    }

    private static void put(ZipOutputStream z, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        z.putNextEntry(e);
        z.write(data);
        z.closeEntry();
    }

    /** AES/ECB/PKCS5Padding with the key WebPageDataUtil.decodeContent uses (md5 hex of AES_KEY, 32 bytes). */
    static byte[] encrypt(String text) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest(AES_KEY.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        return c.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply calculatorPage(LocalServer s, Request r) throws Exception {
        String file = r.pathParam("file");
        long id = -1;
        if (file.endsWith(".html")) {
            try {
                id = Long.parseLong(file.substring(0, file.length() - 5));
            } catch (NumberFormatException ignored) {
                // stays -1
            }
        }
        Map<String, Object> calc = null;
        Map<String, Object> doc = Json.asMap(s.store().doc("calculators"));
        for (Object o : Json.asList(doc.get("calculators"))) {
            if (Json.asLong(Json.asMap(o).get("id"), -2) == id) {
                calc = Json.asMap(o);
            }
        }
        if (calc == null) {
            return Reply.fail(404, "no such calculator: " + file);
        }
        StringBuilder form = new StringBuilder();
        StringBuilder vars = new StringBuilder();
        for (Object o : Json.asList(calc.get("inputs"))) {
            List<Object> in = Json.asList(o);
            String name = Json.str(in.get(0));
            form.append("<p><label>").append(in.get(1)).append("</label><br/><input type=\"number\" id=\"")
                    .append(name).append("\" oninput=\"calc()\"/></p>");
            vars.append("var ").append(name).append(" = parseFloat(document.getElementById('").append(name).append("').value);");
            vars.append("if (isNaN(").append(name).append(")) { r.innerHTML = '请填写全部数值'; return; }");
        }
        String html = "<html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + calc.get("title") + "</title>" + CHANGE_SIZE + "</head><body>"
                + "<h3>" + calc.get("title") + "</h3><p>" + calc.get("subTitle") + "</p>" + form
                + "<p>结果：<b id=\"result\">请填写全部数值</b> " + calc.get("unit") + "</p>"
                + "<script>function calc() { var r = document.getElementById('result');" + vars
                + "var v = " + calc.get("formula") + "; r.innerHTML = isFinite(v) ? v.toFixed(2) : '--'; }</script>"
                + "</body></html>";
        return Reply.bytes("text/html", encrypt(html));
    }
}
