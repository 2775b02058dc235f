/*
 * Runs lookups against the offline drug database: keyword searches over a search table,
 * single-record detail queries, paged category listings, and a few name and keyword helpers. Every
 * search method chooses its table, its SQL and the format of its bound keywords from the same
 * API-level check. Below Lollipop it uses LIKE with % wildcards; otherwise it uses MATCH with a
 * quoted phrase ending in a * prefix. These three must change together. Queries are built with
 * DBHelper.getDrugDatabase().createQuery and the resulting sqlbrite QueryObservables are mapped to
 * beans, most of them subscribed on the io scheduler. The search SQL fixes a page size of 20,
 * which getFromIndex's offsets assume.
 */
package com.obleren.epocket.features.drug;

import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.squareup.sqlbrite.QueryObservable;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.drug.model.ChineseMedicineBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugBean;
import com.obleren.epocket.features.drug.model.DrugCategoryBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.features.drug.model.PrescriptionBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.Db;
import com.obleren.epocket.utils.PinYinUtil;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DrugUtil {

    /**
     * The first table is searched with LIKE below Lollipop and the second with MATCH otherwise;
     * getDrugSearchTable picks between them.
     */
    private static final String DRUG_SEARCH_OLD_TABLE = "t_search_old";
    private static final String DRUG_SEARCH_TABLE = "t_search";


    /**
     * Every search SQL string and every createQuery call in this class uses this method, so the
     * table name always agrees with the LIKE or MATCH syntax chosen by the same API-level test.
     */
    public static String getDrugSearchTable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? DRUG_SEARCH_OLD_TABLE : DRUG_SEARCH_TABLE;
    }


    public static void deleteOldOfflineDrugDB() {
        FileUtils.deleteFile(FileConstants.DRUG_CACHE_PATH);
    }

    /**
     * Converts the text to pinyin with "'" between syllables, then holds the result until at least
     * minEmitTime ms have passed since this method was called, not since subscription. For
     * example, if it is called at t=1000 with minEmitTime 300 and the conversion finishes at
     * t=1100, it sleeps 200 ms. If subscription happens later, the wait shrinks or is skipped. No
     * scheduler is set, so the sleep blocks whichever thread runs the map.
     */
    public static Observable<String> getPinyin(String chinese, final long minEmitTime) {
        final long startTime = System.currentTimeMillis();
        return Observable.just(chinese).map(new Func1<String, String>() {
            @Override
            public String call(String chinese) {
                String result = PinYinUtil.covertCnTextToPinyin(chinese, "'");

                long needSleepTime = startTime + minEmitTime - System.currentTimeMillis();
                if (needSleepTime > 0) {
                    try {
                        Thread.sleep(needSleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Keeps only UTF-16 chars in the CJK range 0x4E00 to 0x9FBB and drops everything else, so
     * "abc阿司1" gives "阿司". It returns an empty string when no such chars exist. A null keyword
     * throws on length().
     */
    public static String getChineseKeyWord(String keyword) {
        char current;
        String onlyChinese = "";
        for (int i = 0; i < keyword.length(); i++) {
            current = keyword.charAt(i);
            if (current >= 0x4E00 && current <= 0x9FBB) {
                onlyChinese += current;
            }
        }
        return onlyChinese;
    }

    /**
     * Sleeps minEmitTime ms on the subscribing thread; zero or a negative value skips the wait. It
     * then emits the keyword once and completes. If the subscriber unsubscribed during the wait,
     * it emits nothing at all, including no onCompleted. An interrupt ends the wait early but
     * still emits.
     */
    public static Observable<String> getKeywordObservable(final String keyword, final long minEmitTime) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    if (minEmitTime > 0) {
                        Thread.sleep(minEmitTime);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(keyword);
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * Binds three values: the Chinese keyword, the pinyin keyword and the row offset. When
     * pinyinKeyword is empty, it is derived from cnKeyword with the same "'" separator that
     * getPinyin uses. For cnKeyword "阿司", the Chinese value is "%阿 司%" below Lollipop and "\"阿
     * 司*\"" otherwise. The second form is an FTS phrase whose last token is prefix-matched.
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByChinese(final String cnKeyword,
                                                                                      final int pageIndex, String pinyinKeyword) {
        int fromIndex = getFromIndex(pageIndex);
        if (TextUtils.isEmpty(pinyinKeyword)) {
            pinyinKeyword = PinYinUtil.covertCnTextToPinyin(cnKeyword, "'");
        }
        final String keywords;
        String keywordspinyin;
        // The keyword format must match the SQL from getSqlForSearchByChinese: LIKE needs the %
        // wildcards and MATCH needs the quoted phrase syntax.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            keywords = "%" + getSearchKeyWord(cnKeyword) + "%";
            keywordspinyin = "%" + pinyinKeyword + "%";
        } else {
            keywords = "\"" + getSearchKeyWord(cnKeyword) + "*\"";
            keywordspinyin = "\"" + pinyinKeyword + "*\"";
        }
        final String sql = getSqlForSearchByChinese();
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(getDrugSearchTable(), sql, keywords, keywordspinyin, String.valueOf(fromIndex));
        return queryObservable.mapToList(DrugSearchListBean.DrugSearchBean.MAPPER).subscribeOn(Schedulers.io());
    }

    // Separates Chinese characters with spaces so each one is matched as its own token
    public static String getSearchKeyWord(String cnKeyword) {
        if (TextUtils.isEmpty(cnKeyword)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char current;
        for (int i = 0; i < cnKeyword.length(); i++) {
            current = cnKeyword.charAt(i);
            sb.append(current);
            // A space is added only after a char in the CJK range and never after the last char,
            // so runs of other chars stay joined. For example, "阿司a匹" becomes "阿 司 a匹".
            if (i != cnKeyword.length() - 1 && (current >= 0x4E00 && current <= 0x9FBB)) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Below Lollipop a single query tests content1 or content2 with LIKE. Otherwise it is a UNION
     * of two MATCH queries, which also drops rows that match both columns twice. The bound order
     * is content1 keyword, then content2 keyword, then offset, so callers must pass the values in
     * that order.
     */
    private static String getSqlForSearchByChinese() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM "
                + getDrugSearchTable()
                + " WHERE content1 LIKE ? OR content2 LIKE ? ORDER BY read_num DESC LIMIT"
                + " 20 OFFSET ?"
                : "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM "
                        + getDrugSearchTable()
                        + " WHERE content1 match ? "
                        + " UNION SELECT drug_id,title,subtitle,drug_type,read_num,original FROM "
                        + getDrugSearchTable()
                        + " WHERE content2 match ? "
                        + "ORDER BY read_num DESC LIMIT"
                        + " 20 OFFSET ?";
    }


    /**
     * Searches content3 alone, with one keyword formatted the same way as searchByChinese's
     * Chinese value and with no pinyin variant. It binds two values: the keyword, then the offset.
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByFunction(String chineseKeyword,
                                                                                       int pageIndex) {
        int fromIndex = getFromIndex(pageIndex);
        final String cKeyword;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cKeyword = "%" + getSearchKeyWord(chineseKeyword) + "%";
        } else {
            cKeyword = "\"" + getSearchKeyWord(chineseKeyword) + "*\"";
        }
        String sql = getSqlForSearchByFunction();
        return DBHelper.getDrugDatabase().createQuery(getDrugSearchTable(), sql, cKeyword, String.valueOf(fromIndex))
                .mapToList(DrugSearchListBean.DrugSearchBean.MAPPER).subscribeOn(Schedulers.io());
    }

    /**
     * Both branches take exactly two bound values, the content3 keyword and the offset, which
     * matches the createQuery call in searchByFunction.
     */
    private static String getSqlForSearchByFunction() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content3 LIKE ?" + "ORDER BY read_num DESC limit 20 OFFSET ?"
                : "SELECT drug_id,title,subtitle,drug_type,read_num,original FROM " + getDrugSearchTable() + " WHERE content3 MATCH ?" + " ORDER BY read_num DESC limit 20 OFFSET ?";
    }


    /**
     * Builds a second form of the keyword with "'" before each char, so "abc" becomes "'a'b'c".
     * Below Lollipop it binds "%abc%", "%'a'b'c%" and the offset. Otherwise it binds the single
     * expression "\"abc*\" OR \"'a'b'c*\"" and the offset. Because the number of bound values
     * differs by branch, each branch must stay in step with getSqlForSearchByEnglish. A null
     * keyword throws on length().
     */
    public static Observable<List<DrugSearchListBean.DrugSearchBean>> searchByEnglish(String englishKeyword,
                                                                                       int pageIndex) {
        int fromIndex = getFromIndex(pageIndex);
        QueryObservable queryObservable;
        String sql = getSqlForSearchByEnglish();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < englishKeyword.length(); i++) {
            sb.append("'");
            sb.append((englishKeyword.charAt(i)));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String english = "%" + englishKeyword + "%";
            String formatKeyword = "%" + sb.toString() + "%";
            queryObservable = DBHelper.getDrugDatabase()
                    .createQuery(getDrugSearchTable(), sql, english, formatKeyword, String.valueOf(fromIndex));
        } else {
            String english = "\"" + englishKeyword + "*\" OR \"" + sb.toString() + "*\"";
            queryObservable = DBHelper.getDrugDatabase()
                    .createQuery(getDrugSearchTable(), sql, english, String.valueOf(fromIndex));
        }
        return queryObservable.mapToList(DrugSearchListBean.DrugSearchBean.MAPPER).subscribeOn(Schedulers.io());
    }

    /**
     * DISTINCT covers the whole selected row despite the parentheses, so a row is removed as a
     * duplicate only when all six columns are equal.
     */
    @NonNull
    private static String getSqlForSearchByEnglish() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "SELECT DISTINCT(drug_id),title,subtitle,drug_type,read_num,original FROM "
                + getDrugSearchTable() + " WHERE content2 like ? OR content2 like ?"
                + " ORDER BY read_num DESC limit 20 OFFSET ?" :
                "SELECT DISTINCT(drug_id),title,subtitle,drug_type,read_num,original FROM "
                        + getDrugSearchTable() + " WHERE  content2 MATCH ?"
                        + " ORDER BY read_num DESC limit 20 OFFSET ?";
    }


    /**
     * Converts a page number to a row offset at 20 rows per page: pages 0 and 1 give 0 and page 3
     * gives 40. A negative page gives a negative offset, for example -2 gives -60.
     */
    private static int getFromIndex(int pageIndex) {
        int fromIndex;
        if (pageIndex == 1 || pageIndex == 0) {
            fromIndex = 0;
        } else {
            fromIndex = (pageIndex - 1) * 20;
        }
        return fromIndex;
    }

    /**
     * Runs the drug row query, matched by both id and type, alongside the specification query
     * matched by drug_id only. combineLatest emits once both have produced a value and again
     * whenever either query re-emits. Each emission attaches the latest specification list to the
     * detail bean in place. The bean is null-checked before the specifications are set on it.
     */
    public static Observable<DrugDetailResultBean> queryDetailsByDrug(int drugId, String drugType) {
        final String sql = "SELECT * FROM t_drug WHERE id= ? and type= ?";
        QueryObservable queryDetailObservable = DBHelper.getDrugDatabase().createQuery("t_drug", sql, String.valueOf(drugId), drugType);
        final String specificationSql = "SELECT * FROM t_drug_specification WHERE drug_id= ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery("t_drug_specification", specificationSql, String.valueOf(drugId));

        return Observable.combineLatest(
                queryDetailObservable.mapToOne(DrugDetailResultBean.MAPPER),
                queryObservable.mapToList(DrugSpecification.MAPPER),
                new Func2<DrugDetailResultBean, List<DrugSpecification>, DrugDetailResultBean>() {
                    @Override
                    public DrugDetailResultBean call(DrugDetailResultBean bean, List<DrugSpecification> drugSpecifications) {
                        if (bean != null) {
                            bean.setDrugSpecificationVoList(drugSpecifications);
                        }
                        return bean;
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Maps the single prescription row with the given id to a detail bean on the io scheduler.
     * Unlike the category listings, it has no first(), so the query stays subscribed.
     */
    public static Observable<PrescriptionDetailResultBean> queryDetailsByPrescription(int prescriptionId) {
        final String sql = "SELECT * FROM t_prescription WHERE id= ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery("t_prescription", sql, String.valueOf(prescriptionId));
        return queryObservable.mapToOne(PrescriptionDetailResultBean.MAPPER).subscribeOn(Schedulers.io());
    }

    /**
     * Maps the single row from the Chinese-medicine table with the given id to a detail bean,
     * subscribed on the io scheduler.
     */
    public static Observable<ChineseMedicineDetailResultBean> queryDetailsByChineseMedicine(int chineseMedicineId) {
        final String sql = "SELECT * FROM t_chinese_medicine WHERE id= ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery("t_chinese_medicine", sql, String.valueOf(chineseMedicineId));
        return queryObservable.mapToOne(ChineseMedicineDetailResultBean.MAPPER).subscribeOn(Schedulers.io());
    }

    /**
     * Child categories come back sorted by order_no. first() takes the initial result list and
     * then completes.
     */
    public static Observable<List<DrugCategoryBean>> queryDrugCategoryListByParentId(String parentId) {
        final String sql = "SELECT * FROM t_drug_category WHERE parent_id= ? ORDER BY order_no";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery("t_chinese_medicine", sql, parentId);
        return queryObservable.mapToList(DrugCategoryBean.MAPPER).first().subscribeOn(Schedulers.io());
    }

    /**
     * Binds pageSize as LIMIT, while the OFFSET comes from getFromIndex, which steps by 20 per
     * page whatever pageSize is. first() makes this a single emission, which is then wrapped in a
     * new DrugListBean.
     */
    public static Observable<DrugListBean> queryDrugListByCategoryId(int categoryId, int pageIndex, int pageSize) {
        final String tableName = "t_drug_category_relation";
        String sql = "SELECT * FROM " + tableName + " WHERE category_id = ? limit ? OFFSET ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(tableName, sql, String.valueOf(categoryId), String.valueOf(pageSize), String.valueOf(getFromIndex(pageIndex)));
        Observable<List<DrugBean>> drugListObservable = queryObservable.mapToList(DrugBean.MAPPER).first().subscribeOn(Schedulers.io());
        return drugListObservable
                .map(new Func1<List<DrugBean>, DrugListBean>() {
                    @Override
                    public DrugListBean call(List<DrugBean> drugBeans) {
                        DrugListBean drugListBean = new DrugListBean();
                        drugListBean.setDrugVoList(drugBeans);
                        return drugListBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same LIMIT, OFFSET and first() pattern as the drug listing, over the
     * Chinese-medicine relation table, and wraps the list in a ChineseMedicineListBean.
     */
    public static Observable<ChineseMedicineListBean> queryChineseMedicineListByCategoryId(int categoryId, int pageIndex, int pageSize) {
        final String tableName = "t_chinese_medicine_category_relation";
        String sql = "SELECT * FROM " + tableName + " WHERE category_id = ? limit ? OFFSET ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(tableName, sql, String.valueOf(categoryId), String.valueOf(pageSize), String.valueOf(getFromIndex(pageIndex)));
        Observable<List<ChineseMedicineBean>> chineseMedicineListObservable = queryObservable.mapToList(ChineseMedicineBean.MAPPER).first().subscribeOn(Schedulers.io());
        return chineseMedicineListObservable
                .map(new Func1<List<ChineseMedicineBean>, ChineseMedicineListBean>() {
                    @Override
                    public ChineseMedicineListBean call(List<ChineseMedicineBean> chineseMedicineBeans) {
                        ChineseMedicineListBean chineseMedicineListBean = new ChineseMedicineListBean();
                        chineseMedicineListBean.setChineseMedicineVoList(chineseMedicineBeans);
                        return chineseMedicineListBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same paging and single-emission pattern over the prescription relation table, and
     * wraps the list in a PrescriptionListBean.
     */
    public static Observable<PrescriptionListBean> queryPrescriptionListByCategoryId(int categoryId, int pageIndex, int pageSize) {
        final String tableName = "t_prescription_category_relation";
        String sql = "SELECT * FROM " + tableName + " WHERE category_id = ? limit ? OFFSET ?";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(tableName, sql, String.valueOf(categoryId), String.valueOf(pageSize), String.valueOf(getFromIndex(pageIndex)));
        Observable<List<PrescriptionBean>> prescriptionListObservable = queryObservable.mapToList(PrescriptionBean.MAPPER).first().subscribeOn(Schedulers.io());
        return prescriptionListObservable
                .map(new Func1<List<PrescriptionBean>, PrescriptionListBean>() {
                    @Override
                    public PrescriptionListBean call(List<PrescriptionBean> prescriptionBeans) {
                        PrescriptionListBean prescriptionListBean = new PrescriptionListBean();
                        prescriptionListBean.setPrescriptionVoList(prescriptionBeans);
                        return prescriptionListBean;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Caches the text of the "drug.content" asset after the first successful read. It stays empty,
     * so the next call reads the asset again, if the read fails or the asset is empty.
     */
    private static String DRUG_DEFAULT_STYLE;

    /**
     * Returns the cached text when it is non-empty. Otherwise it reads the asset through the
     * application's AssetManager, stores it and returns it. On an IOException it prints the stack
     * trace and returns null.
     */
    public static String getDrugStyleContent() {
        if (!TextUtils.isEmpty(DRUG_DEFAULT_STYLE)) {
            return DRUG_DEFAULT_STYLE;
        } else {
            try {
                DRUG_DEFAULT_STYLE = IOUtils.toString(EPocketApplicationDelegate.getInstance().getAssets().open("drug.content"));
                return DRUG_DEFAULT_STYLE;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * MAX over an empty table is NULL, so this emits null when there are no categories. first()
     * delivers one value and completes. No scheduler is applied here, so the caller decides where
     * the query runs.
     */
    public static Observable<String> getDrugCategoryLastUpdateTime() {
        String tableName = "t_drug_category";
        String sql = "SELECT MAX(update_time) FROM " + tableName;
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(tableName, sql);

        return queryObservable.mapToOne(new Func1<Cursor, String>() {
            @Override
            public String call(Cursor cursor) {
                return cursor.getString(0);
            }
        }).first();
    }

    /**
     * Takes the newest row by update_time, breaking ties with the higher id. Only updateTime and
     * id are copied into a new bean; all other fields stay at their defaults.
     */
    public static Observable<DrugDetailResultBean.DrugDetailBean> getLastUpdateDrug() {
        final String tableName = "t_drug";
        String sql = "SELECT * FROM " + tableName + " ORDER BY update_time DESC, id DESC limit 1";
        QueryObservable queryObservable = DBHelper.getDrugDatabase().createQuery(tableName, sql);

        return queryObservable.mapToOne(new Func1<Cursor, DrugDetailResultBean.DrugDetailBean>() {
            @Override
            public DrugDetailResultBean.DrugDetailBean call(Cursor cursor) {
                DrugDetailResultBean.DrugDetailBean bean = new DrugDetailResultBean.DrugDetailBean();
                bean.setUpdateTime(Db.getString(cursor, "update_time"));
                bean.setId(Db.getInt(cursor, "id"));
                return bean;
            }
        }).first();
    }

    /**
     * The pattern is compiled on every call. It returns true only for a non-empty string made
     * entirely of ASCII letters and digits, so an empty string gives false and a null string
     * throws.
     */
    public static boolean isEnglishOrNumber(String str) {
        Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
        return p.matcher(str).matches();
    }

    public static String getShowName(DrugDetailResultBean.DrugDetailBean detailBean) {
        return detailBean == null ? null : getShowName(detailBean.getTradeName(), detailBean.getCommonName());
    }

    /**
     * If commonName is empty, tradeName is returned unchanged, even if it is null or contains line
     * breaks. If tradeName is empty, commonName is returned as is. Otherwise both names have \n
     * and \r removed: equal names give tradeName alone, while different names are joined. For
     * example, "Aspirin\n" and "ASA" give "Aspirin - ASA".
     */
    public static String getShowName(String tradeName, String commonName) {
        String result = tradeName;
        if (!TextUtils.isEmpty(commonName)) {
            if (TextUtils.isEmpty(tradeName)) {
                result = commonName;
            } else {
                tradeName = tradeName.replace("\n", "");
                tradeName = tradeName.replace("\r", "");
                String commonNameOneLine = commonName.replace("\n", "");
                commonNameOneLine = commonNameOneLine.replace("\r", "");
                if (!tradeName.equals(commonNameOneLine)) {
                    result = tradeName + " - " + commonNameOneLine;
                } else
                    result = tradeName;
            }
        }
        return result;
    }
}
