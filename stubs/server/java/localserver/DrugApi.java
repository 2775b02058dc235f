/*
 * Serves a local drug reference through the routes that register binds on the url.service host;
 * each handler reads JSON-backed tables through Content and returns a Reply. The list handlers
 * widen a category id to its whole subtree with categoryAndBelow, filter rows by their
 * categoryIds, and then page the result, while the detail handlers pick fixed fields and ask
 * FavouriteApi for the caller's collect status. The offline-DB handlers read drug.db from the
 * server's store on every call and zip it in memory, so the reported packLength matches the served
 * zip. Sync and sync-check share changedDrugs, which orders changes by update time and then id,
 * and sync turns those drugs and newer categories into rows keyed by the offline database's column
 * names. Reservations are stored only after the phone pattern and the drug id both check out.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Drug reference on url.service (EPocketCommonApi), data/drugs.json (western "1" and
 * Chinese-western "2" drugs with their specifications), data/drug_categories.json (categories of
 * the four types; roots have parentId = type 1..4), data/prescriptions.json ("3"),
 * data/chinese_medicines.json ("4"):
 * <ul>
 * <li>GET /drug/getDrugCategoryList/{type}: DrugCategoryListBean {drugCategoryVoList: [{id, name, parentId,
 * childCategoryVoList}]};</li>
 * <li>GET /drug/getDrugListByCategoryId?categoryId&amp;pageIndex&amp;pageSize&amp;type: DrugListBean {drugVoList:
 * [{drugId, tradeName, commonName, manufacturer}]} (a root category lists its children's drugs);</li>
 * <li>GET /drug/getDrugDetail/{drugId}/{type}: DrugDetailResultBean {collectStatus, drugVo, drugSpecificationVoList};</li>
 * <li>GET /prescription/getPrescriptionListByCategoryId, /prescription/getPrescriptionDetail/{id}/{type},
 * GET /chineseMedicine/getChineseMedicineListByCategoryId, /chineseMedicine/getChineseMedicineDetail/{id}/{type};</li>
 * <li>GET /drug/warning/{drugId}: DrugWarningResultBean {isWarning} (literature of data/literature.json names the
 * drug in drugIds; see LiteratureApi /literature/getLiteratureByDrugWarning);</li>
 * <li>offline drug DB: GET /drug/offlineVer?dataVersion: DrugDBVersionInfo {newVersion, packLength, unPackLength};
 * the file itself at GET /drug/offlineDB/drug.zip (zip holding drug.db, packLength bytes) or /drug/offlineDB/drug.db
 * (built by stubs/server/build_dbs.py); GET /drug/synchronizeCheck?maxDrugTime&amp;maxDrugId: UpdateDrugBean
 * {isUpdate}; GET /drug/v2/synchronize?maxDrugTime&amp;maxDrugId&amp;maxDrugCategoryTime: obj = a JSON object
 * {table: [rows by column name], ..., "isUpdate"} with the drugs / categories changed after the given times
 * (rows of t_drug, t_drug_specification, t_drug_category, t_search), {"isUpdate": false} when nothing is newer;</li>
 * <li>POST /drug/reserveDrugs (form phone, drugId, type): kept in table drug_reservations.</li>
 * </ul>
 * Drug favourites (collectStatus) come from FavouriteApi's drug folders.
 */
final class DrugApi {

    private DrugApi() {
    }

    /** Version of the offline drug DB served (DrugDB's bundled version is 670). */
    static final int DRUG_DB_VERSION = 671;

    static void register(LocalServer s) {
        s.route("url.service", "GET", "/drug/getDrugCategoryList/{type}", r -> categoryList(s, r));
        s.route("url.service", "GET", "/drug/getDrugListByCategoryId", r -> drugList(s, r));
        s.route("url.service", "GET", "/drug/getDrugDetail/{drugId}/{type}", r -> drugDetail(s, r));
        s.route("url.service", "GET", "/prescription/getPrescriptionListByCategoryId", r -> prescriptionList(s, r));
        s.route("url.service", "GET", "/prescription/getPrescriptionDetail/{prescriptionId}/{type}", r -> prescriptionDetail(s, r));
        s.route("url.service", "GET", "/chineseMedicine/getChineseMedicineListByCategoryId", r -> herbList(s, r));
        s.route("url.service", "GET", "/chineseMedicine/getChineseMedicineDetail/{chineseMedicineId}/{type}", r -> herbDetail(s, r));
        s.route("url.service", "GET", "/drug/warning/{drugId}", r -> warning(s, r));
        s.route("url.service", "GET", "/drug/offlineVer", r -> offlineVersion(s, r));
        s.route("url.service", "GET", "/drug/offlineDB/{file}", r -> offlineFile(s, r));
        s.route("url.service", "GET", "/drug/synchronizeCheck", r -> syncCheck(s, r));
        s.route("url.service", "GET", "/drug/v2/synchronize", r -> sync(s, r));
        s.route("url.service", "POST", "/drug/reserveDrugs", r -> reserve(s, r));
    }

    // ------------------------------------------------------------------ categories and lists

    private static Reply categoryList(LocalServer s, Request r) {
        String type = r.pathParam("type");
        long root;
        try {
            root = Long.parseLong(type);
        } catch (NumberFormatException e) {
            return Reply.fail("药品类型错误");
        }
        return Reply.ok(Json.map("drugCategoryVoList", categoryTree(s, root)));
    }

    private static List<Object> categoryTree(LocalServer s, long parentId) {
        List<Map<String, Object>> rows = Content.table(s, "drug_categories").where(m -> Json.asLong(m.get("parentId"), -1) == parentId);
        rows.sort(DataStore.by("orderNo"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            long id = Json.asLong(c.get("id"), -1);
            out.add(Json.map("id", id, "name", c.get("name"), "parentId", parentId,
                    "childCategoryVoList", categoryTree(s, id)));
        }
        return out;
    }

    /** The category and all categories below it. */
    static List<Long> categoryAndBelow(LocalServer s, long id) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        for (int i = 0; i < ids.size(); i++) {
            long p = ids.get(i);
            for (Map<String, Object> c : Content.table(s, "drug_categories").where(m -> Json.asLong(m.get("parentId"), -1) == p)) {
                ids.add(Json.asLong(c.get("id"), -1));
            }
        }
        return ids;
    }

    private static List<Map<String, Object>> inCategory(LocalServer s, String tableName, Request r) {
        long categoryId = r.intParam("categoryId", 0);
        List<Long> ids = categoryAndBelow(s, categoryId);
        return Content.table(s, tableName).where(m -> Content.inCategories(m.get("categoryIds"), ids));
    }

    private static Reply drugList(LocalServer s, Request r) {
        String type = r.query("type");
        List<Map<String, Object>> rows = inCategory(s, "drugs", r);
        if (type != null && !type.isEmpty()) {
            rows.removeIf(m -> !type.equals(Json.str(m.get("type"))));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : Content.page(r, rows).items) {
            list.add(Json.map("drugId", d.get("id"), "tradeName", d.get("tradeName"), "commonName", d.get("commonName"),
                    "manufacturer", d.get("manufacturer")));
        }
        return Reply.ok(Json.map("drugVoList", list));
    }

    private static Reply prescriptionList(LocalServer s, Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : Content.page(r, inCategory(s, "prescriptions", r)).items) {
            list.add(Json.map("prescriptionId", p.get("id"), "name", p.get("name"), "source", p.get("source")));
        }
        return Reply.ok(Json.map("prescriptionVoList", list));
    }

    private static Reply herbList(LocalServer s, Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> h : Content.page(r, inCategory(s, "chinese_medicines", r)).items) {
            list.add(Json.map("chineseMedicineId", h.get("id"), "chineseMedicineName", h.get("name"),
                    "chineseMedicinePinyin", h.get("pinyin")));
        }
        return Reply.ok(Json.map("chineseMedicineVoList", list));
    }

    // ------------------------------------------------------------------ details

    static final String[] DRUG_DETAIL_FIELDS = {"aliasName", "commonName", "description", "dosage", "englishCommonName",
            "englishTradeName", "fda", "geriatricUse", "id", "indication", "interaction", "mainIngredient", "manufacturer",
            "other", "overdose", "packages", "pediatricUse", "period", "pharmacokinetics", "pharmacologicalToxicology",
            "pregnantLactatingUse", "sideEffect", "specification", "storage", "taboo", "tradeMark", "tradeName",
            "athleticDoping", "isBasic", "updateTime", "lactationDrug", "takeFeeding", "warning", "cautions",
            "clinicalTrials", "executiveStandard", "approvalDate", "modifyDate", "otcType", "insuranceType"};

    private static Reply drugDetail(LocalServer s, Request r) {
        long id = r.intParam("drugId", -1);
        Map<String, Object> d = Content.table(s, "drugs").byId(id);
        if (d == null) {
            return Reply.fail("药品不存在");
        }
        String type = Json.str(d.get("type"));
        return Reply.ok(Json.map("collectStatus", FavouriteApi.isDrugCollected(s, r, id, type),
                "drugVo", Content.pick(d, DRUG_DETAIL_FIELDS),
                "drugSpecificationVoList", Json.copy(d.get("specifications"))));
    }

    private static Reply prescriptionDetail(LocalServer s, Request r) {
        long id = r.intParam("prescriptionId", -1);
        Map<String, Object> p = Content.table(s, "prescriptions").byId(id);
        if (p == null) {
            return Reply.fail("方剂不存在");
        }
        return Reply.ok(Json.map("collectStatus", FavouriteApi.isDrugCollected(s, r, id, "3"),
                "prescriptionVo", Content.pick(p, "aliasName", "cautions", "elucldation", "function", "id", "indication",
                        "ingredient", "keySymptom", "modernApplication", "modernResearch", "modification", "name",
                        "originalRecord", "selectedRecord", "source", "usage", "verse")));
    }

    private static Reply herbDetail(LocalServer s, Request r) {
        long id = r.intParam("chineseMedicineId", -1);
        Map<String, Object> h = Content.table(s, "chinese_medicines").byId(id);
        if (h == null) {
            return Reply.fail("中药不存在");
        }
        return Reply.ok(Json.map("collectStatus", FavouriteApi.isDrugCollected(s, r, id, "4"),
                "chineseMedicineVo", Content.pick(h, "alias", "cautions", "channelsTropism", "chemicalCompositions",
                        "clinicalReports", "commentary", "commercialSpecification", "dosage", "functions",
                        "harvestPreparation", "id", "indications", "name", "pharmacodynamics", "pharmacologicalEffects",
                        "pinyin", "propertiesFlavor", "references", "sourceOrigin", "toxicity")));
    }

    private static Reply warning(LocalServer s, Request r) {
        long id = r.intParam("drugId", -1);
        boolean hasLiterature = !Content.table(s, "literature").where(m -> Content.containsId(m.get("drugIds"), id)).isEmpty();
        Map<String, Object> d = Content.table(s, "drugs").byId(id);
        boolean warn = hasLiterature && d != null && Json.asBool(d.get("hasWarning"), false);
        return Reply.ok(Json.map("isWarning", warn));
    }

    // ------------------------------------------------------------------ offline DB

    private static Reply offlineVersion(LocalServer s, Request r) {
        byte[] db = s.store().readBytes("drug.db");
        if (db == null) {
            return Reply.fail("离线药典暂不可用");
        }
        return Reply.ok(Json.map("newVersion", DRUG_DB_VERSION, "packLength", zip(db).length, "unPackLength", db.length));
    }

    private static Reply offlineFile(LocalServer s, Request r) throws IOException {
        String file = r.pathParam("file");
        byte[] db = s.store().readBytes("drug.db");
        if (db == null) {
            return Reply.fail(404, "drug.db missing: run stubs/server/build_dbs.py");
        }
        if ("drug.db".equals(file)) {
            return Reply.bytes("application/octet-stream", db);
        }
        if ("drug.zip".equals(file)) {
            return Reply.bytes("application/zip", zip(db));
        }
        return Reply.fail(404, "no such file: " + file);
    }

    private static byte[] zip(byte[] db) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("drug.db");
                e.setTime(0);
                z.putNextEntry(e);
                z.write(db);
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drugs changed after (maxTime, maxId): a later update time, or the same time and a higher id. */
    private static List<Map<String, Object>> changedDrugs(LocalServer s, String maxTime, long maxId) {
        String t = maxTime == null ? "" : maxTime;
        List<Map<String, Object>> rows = Content.table(s, "drugs").where(d -> {
            int c = Json.str(d.get("updateTime")).compareTo(t);
            return c > 0 || (c == 0 && Json.asLong(d.get("id"), 0) > maxId);
        });
        rows.sort(DataStore.by("updateTime").thenComparing(DataStore.by("id")));
        return rows;
    }

    private static Reply syncCheck(LocalServer s, Request r) {
        boolean update = !changedDrugs(s, r.query("maxDrugTime"), r.longParam("maxDrugId", 0)).isEmpty();
        return Reply.ok(Json.map("isUpdate", update));
    }

    /** Column name of t_drug -> field of drugs.json (as stubs/server/build_dbs.py writes t_drug). */
    private static final String[][] T_DRUG = {{"id", "id"}, {"type", "type"}, {"trade_name", "tradeName"},
            {"common_name", "commonName"}, {"alias_name", "aliasName"}, {"description", "description"}, {"dosage", "dosage"},
            {"geriatric_use", "geriatricUse"}, {"indication", "indication"}, {"main_ingredient", "mainIngredient"},
            {"manufacturer", "manufacturer"}, {"otc_type", "otcType"}, {"other", "other"}, {"overdose", "overdose"},
            {"packages", "packages"}, {"pediatric_use", "pediatricUse"}, {"period", "period"},
            {"pharmacokinetics", "pharmacokinetics"}, {"pharmacological_toxicology", "pharmacologicalToxicology"},
            {"pregnant_lactating_use", "pregnantLactatingUse"}, {"side_effect", "sideEffect"},
            {"specification", "specification"}, {"storage", "storage"}, {"taboo", "taboo"}, {"trade_mark", "tradeMark"},
            {"athletic_doping", "athleticDoping"}, {"is_basic", "isBasic"}, {"update_time", "updateTime"},
            {"interaction", "interaction"}, {"fda", "fda"}, {"lactation_drug", "lactationDrug"},
            {"medicine_taking_feeding", "takeFeeding"}, {"warning", "warning"}, {"cautions", "cautions"},
            {"clinical_trials", "clinicalTrials"}, {"executive_standard", "executiveStandard"},
            {"approval_date", "approvalDate"}, {"modify_date", "modifyDate"}, {"insurance_type", "insuranceType"}};

    /** Batch of the offline DB sync (DrugDB.parseDrugDataToSql): tables in the order they are applied. */
    private static Reply sync(LocalServer s, Request r) {
        List<Map<String, Object>> drugs = changedDrugs(s, r.query("maxDrugTime"), r.longParam("maxDrugId", 0));
        String catTime = r.query("maxDrugCategoryTime") == null ? "" : r.query("maxDrugCategoryTime");
        List<Map<String, Object>> cats = Content.table(s, "drug_categories").where(c -> Json.str(c.get("updateTime")).compareTo(catTime) > 0);
        Map<String, Object> obj = new LinkedHashMap<>();
        if (!drugs.isEmpty()) {
            List<Object> tDrug = new ArrayList<>();
            List<Object> tSpec = new ArrayList<>();
            List<Object> tSearch = new ArrayList<>();
            for (Map<String, Object> d : drugs) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String[] c : T_DRUG) {
                    row.put(c[0], d.get(c[1]));
                }
                tDrug.add(row);
                for (Object o : Json.asList(d.get("specifications"))) {
                    Map<String, Object> sp = Json.asMap(o);
                    tSpec.add(Json.map("id", sp.get("id"), "drug_id", sp.get("drugId"), "approval_code", sp.get("approvalCode"),
                            "import_code", sp.get("importCode"), "packages", sp.get("packages"), "specification", sp.get("specification")));
                }
                tSearch.add(searchRow(d));
            }
            obj.put("t_drug", tDrug);
            obj.put("t_drug_specification", tSpec);
            obj.put("t_search", tSearch);
        }
        if (!cats.isEmpty()) {
            List<Object> tCat = new ArrayList<>();
            for (Map<String, Object> c : cats) {
                tCat.add(Json.map("id", c.get("id"), "name", c.get("name"), "parent_id", c.get("parentId"),
                        "order_no", c.get("orderNo"), "type", c.get("type"), "update_time", c.get("updateTime")));
            }
            obj.put("t_drug_category", tCat);
        }
        obj.put("isUpdate", !obj.isEmpty());
        return Reply.ok(obj);
    }

    /** A t_search row of a drug, as stubs/server/build_dbs.py writes it. */
    private static Map<String, Object> searchRow(Map<String, Object> d) {
        String trade = Json.str(d.get("tradeName"));
        String common = Json.str(d.get("commonName"));
        String type = Json.str(d.get("type"));
        StringBuilder c2 = new StringBuilder();
        String[] py = Json.str(d.get("pinyin")).split(" ");
        for (String p : py) {
            c2.append(p).append(' ');
        }
        for (String p : py) {
            StringBuilder ini = new StringBuilder();
            for (String syl : p.split("'")) {
                if (!syl.isEmpty()) {
                    ini.append(ini.length() > 0 ? "'" : "").append(syl.charAt(0));
                }
            }
            c2.append(ini).append(' ');
        }
        c2.append(Json.str(d.get("englishCommonName")).toLowerCase());
        return Json.map("drug_id", d.get("id"), "title", trade.isEmpty() ? common : trade,
                "subtitle", trade.isEmpty() ? d.get("manufacturer") : common, "drug_type", type,
                "read_num", d.get("readNum"), "original", "1".equals(type) && !trade.isEmpty() ? 1 : 0,
                "content1", spaced(trade + " " + common), "content2", c2.toString().trim(),
                "content3", spaced(Json.str(d.get("indication"))));
    }

    private static String spaced(String text) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) {
            b.append(ch);
            if (ch >= 0x4E00 && ch <= 0x9FBB) {
                b.append(' ');
            }
        }
        return b.toString().trim();
    }

    // ------------------------------------------------------------------ reservation

    private static Reply reserve(LocalServer s, Request r) {
        String phone = r.param("phone");
        long drugId = r.intParam("drugId", -1);
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        if (Content.table(s, "drugs").byId(drugId) == null) {
            return Reply.fail("药品不存在");
        }
        Content.table(s, "drug_reservations").insert(Json.map("owner", r.owner(), "phone", phone, "drugId", drugId,
                "type", r.intParam("type", 0), "time", CommonApi.now()));
        return Reply.ok();
    }
}
