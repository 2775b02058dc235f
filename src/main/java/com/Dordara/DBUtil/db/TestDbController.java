/*
 * Stores and queries three SQLite tables through one lazily created instance: Test holds full test
 * records, Test_Local_Items holds tagged list entries, and TestCategory holds a tree linked by
 * ParentID. Each database method holds EpocketDB.lockObj for its whole body, gets a database from
 * EpocketDB, runs its statement, maps rows with the beans' initData and passes the database to
 * DBTools.closeDatabaseQuietly in finally. Any Throwable is caught, so callers get a default value
 * instead: null, an empty list, false, "" or -1. findTestBySearchKey chains the existence checks
 * and searches into one rx Observable.
 */
package com.Dordara.DBUtil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dordara.DBUtil.Bean.TestBean;
import com.Dordara.DBUtil.Bean.TestCategoryBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 检验数据库操作类
 */

public class TestDbController {
    /**
     * Created on the first getInstance call; nothing in this class clears it afterwards.
     */
    private static TestDbController instance;
    /**
     * Source of SQLiteDatabase handles; each method asks it for one per call rather than keeping a
     * handle in a field.
     */
    private EpocketDB epocketDB;

    /**
     * Column names of the Test table, used both in SQL text and as ContentValues keys. The ID and
     * PubDate strings are the same text in all three tables, so the per-table constants for them
     * are interchangeable.
     */
    public static final String Test_ID = "ID";
    public static final String Test_SampleType = "SampleType";
    public static final String Test_TestName = "TestName";
    public static final String Test_RelationQuestion = "RelationQuestion";
    public static final String Test_TestWhys = "TestWhys";
    public static final String Test_TestWhen = "TestWhen";
    public static final String Test_SuffererPrepare = "SuffererPrepare";
    public static final String Test_SwatchGather = "SwatchGather";
    public static final String Test_TestPrinciple = "TestPrinciple";
    public static final String Test_NormalValueDescription = "NormalValueDescription";
    public static final String Test_DiseaseRelated = "DiseaseRelated";
    public static final String Test_Summary = "Summary";
    public static final String Test_TestDescription = "TestDescription";
    public static final String Test_ResultEffectReason = "ResultEffectReason";
    public static final String Test_ReferenceDocumentTitle = "ReferenceDocumentTitle";
    public static final String Test_SpecimenCollection = "SpecimenCollection";


    /**
     * findTestMaxTime uses this both as the aggregated column and as its alias, so getColumnIndex
     * finds the maximum under the same name.
     */
    public static final String Test_PubDate = "PubDate";

    /**
     * Column names of Test_Local_Items. Tag is the column every LIKE search below matches. CharTag
     * is the sort key in getTestLocalsByCategoryID. ItemID is the lookup key of
     * getTestLocalByItemId, while the update matches rows on ID.
     */
    public static final String TESTLOCAL_ID = "ID";
    public static final String TESTLOCAL_ItemID = "ItemID";
    public static final String TESTLOCAL_SubTitle = "SubTitle";
    public static final String TESTLOCAL_Title = "Title";
    public static final String TESTLOCAL_Tag = "Tag";
    public static final String TESTLOCAL_CharTag = "CharTag";
    public static final String TESTLOCAL_CategoryID = "CategoryID";
    public static final String TESTLOCAL_PubDate = "PubDate";

    /**
     * Column names of TestCategory. ParentID links a category to its parent, and -1 marks a root
     * in getRootTestCategorys. OrderNo sorts the children in getTestCategorysByPID.
     */
    public static final String TESTCATEGORY_ID = "ID";
    public static final String TESTCATEGORY_Name = "Name";
    public static final String TESTCATEGORY_OrderNo = "OrderNo";
    public static final String TESTCATEGORY_ParentID = "ParentID";
    public static final String TESTCATEGORY_PubDate = "PubDate";


    /**
     * Builds the single instance on first call, passing the application delegate as the context.
     */
    public static TestDbController getInstance() {
        if (instance == null) {
            instance = new TestDbController(EPocketApplicationDelegate.getInstance());
        }
        return instance;
    }

    /**
     * The context argument is not stored; the instance only keeps the EpocketDB singleton.
     */
    private TestDbController(Context context) {
        epocketDB = EpocketDB.getInstance();
    }

    /**
     * 根据检验 id 获取一条检验信息
     *
     * @param id 检验 id
     * @return TestBean 检验信息实体对象
     */
    public TestBean getTestByID(int id) {
        // Every method here synchronizes on this same EpocketDB.lockObj, so their statements never
        // interleave with one another. Java monitors are reentrant, which lets the category list
        // methods call isExistNextLevelTestCategory while already holding the lock.
        synchronized (EpocketDB.lockObj) {
            TestBean testBean = null;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // The id is bound as a selection argument and the projection is null, so the whole
                // row reaches TestBean.initData.
                Cursor cursor = db.query("Test", null,
                        TestDbController.Test_ID + " = ? ",
                        new String[]{String.valueOf(id)}, null, null, null);
                if (cursor != null) {
                    // Only the first matching row is mapped. With no match, testBean stays null,
                    // which is also the result after any caught exception.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        testBean = new TestBean();
                        testBean.initData(cursor);
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                // The finally block runs on success and after a caught Throwable alike, so the
                // database handle is handed back on every path.
                DBTools.closeDatabaseQuietly(db);
            }
            return testBean;
        }
    }

    /**
     * 根据获取检验的最大时间
     *
     * @return
     */
    public String findTestMaxTime() {
        synchronized (EpocketDB.lockObj) {
            String pubDate = "";
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();

                // Aliases max(PubDate) back to PubDate so the column lookup below can use the
                // plain name. On an empty table the aggregate is NULL, the null check skips it,
                // and the method returns "".
                String sql = "select max(" + TestDbController.Test_PubDate
                        + ") as " + TestDbController.Test_PubDate +
                        " from " + "Test";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // Reads the value as raw bytes and decodes them with the platform default
                        // charset through new String(byte[]).
                        byte[] dates = cursor.getBlob(cursor.getColumnIndex(TestDbController.Test_PubDate));
                        if (dates != null) {
                            pubDate = new String(dates);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return pubDate;
        }
    }

    /**
     * 根据id 判断检验是否存在
     *
     * @param id 检验 id
     * @return boolean  存在为 true 否则  为 false
     */
    public boolean isExistTestById(int id) {
        synchronized (EpocketDB.lockObj) {
            boolean reslut = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // id is an int, so concatenating it into the SQL can add only digits and a minus
                // sign.
                String sql = "select count(1) from " + "Test" + " where " +
                        TestDbController.Test_ID + " = " + id;
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // The column is found by its expression text "count(1)" because the query
                        // gives it no alias. Any count above zero means a Test row with this ID
                        // exists.
                        int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return reslut;
        }
    }

    /**
     * 添加检验信息
     *
     * @param testBean 检验信息实体对象
     * @return 插入失败返回 -1
     */
    public long insertTest(TestBean testBean) {
        synchronized (EpocketDB.lockObj) {
            // Stays -1 if anything throws; otherwise it holds what SQLiteDatabase.insert returns,
            // the new row id or -1.
            long result = -1;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // ID is written from the bean instead of being left to SQLite, so the stored row
                // keeps the bean's id.
                values.put(TestDbController.Test_ID, testBean.getID());
                values.put(TestDbController.Test_SampleType, testBean.getSampleType());
                values.put(TestDbController.Test_TestName, testBean.getTestName());
                values.put(TestDbController.Test_RelationQuestion, testBean.getRelationQuestion());
                values.put(TestDbController.Test_TestWhys, testBean.getTestWhys());
                values.put(TestDbController.Test_TestWhen, testBean.getTestWhen());
                values.put(TestDbController.Test_SuffererPrepare, testBean.getSuffererPrepare());
                values.put(TestDbController.Test_SwatchGather, testBean.getSwatchGather());
                values.put(TestDbController.Test_TestPrinciple, testBean.getTestPrinciple());
                values.put(TestDbController.Test_NormalValueDescription, testBean.getNormalValueDescription());
                values.put(TestDbController.Test_DiseaseRelated, testBean.getDiseaseRelated());
                values.put(TestDbController.Test_Summary, testBean.getSummary());
                values.put(TestDbController.Test_TestDescription, testBean.getTestDescription());
                values.put(TestDbController.Test_ResultEffectReason, testBean.getResultEffectReason());
                values.put(TestDbController.Test_ReferenceDocumentTitle, testBean.getReferenceDocumentTitle());
                values.put(TestDbController.Test_SpecimenCollection, testBean.getSpecimenCollection());
                values.put(TestDbController.Test_PubDate, testBean.getPubDate());
                // Failures here are only printed, not passed to ExceptionUtil.reportException as
                // most other methods do.
                result = db.insert("Test", null, values);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 更新检验信息
     *
     * @param testBean 检验信息实体对象
     * @return
     */
    public long updateTest(TestBean testBean) {
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();

                // The same columns as insertTest except ID. ID appears only in the WHERE clause,
                // so an update never changes a row's id.
                values.put(TestDbController.Test_SampleType, testBean.getSampleType());
                values.put(TestDbController.Test_TestName, testBean.getTestName());
                values.put(TestDbController.Test_RelationQuestion, testBean.getRelationQuestion());
                values.put(TestDbController.Test_TestWhys, testBean.getTestWhys());
                values.put(TestDbController.Test_TestWhen, testBean.getTestWhen());
                values.put(TestDbController.Test_SuffererPrepare, testBean.getSuffererPrepare());
                values.put(TestDbController.Test_SwatchGather, testBean.getSwatchGather());
                values.put(TestDbController.Test_TestPrinciple, testBean.getTestPrinciple());
                values.put(TestDbController.Test_NormalValueDescription, testBean.getNormalValueDescription());
                values.put(TestDbController.Test_DiseaseRelated, testBean.getDiseaseRelated());
                values.put(TestDbController.Test_Summary, testBean.getSummary());
                values.put(TestDbController.Test_TestDescription, testBean.getTestDescription());
                values.put(TestDbController.Test_ResultEffectReason, testBean.getResultEffectReason());
                values.put(TestDbController.Test_ReferenceDocumentTitle, testBean.getReferenceDocumentTitle());
                values.put(TestDbController.Test_SpecimenCollection, testBean.getSpecimenCollection());
                values.put(TestDbController.Test_PubDate, testBean.getPubDate());
                // update returns the number of rows changed. That is 0 when no Test row has this
                // ID, which keeps "not found" (0) apart from "threw" (-1).
                result = db.update("Test", values, TestDbController.Test_ID + " = ? ",
                        new String[]{String.valueOf(testBean.getID())});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 添加检验数据
     *
     * @param testLocalBean 检验数据实体对象
     * @return 返回 -1 表示插入失败
     */
    public long insertTestLocal(TestLocalBean testLocalBean) {
        synchronized (EpocketDB.lockObj) {
            long result = -1;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // All eight columns, ID included, go into one new Test_Local_Items row. The result
                // is the new row id, or -1 on failure.
                values.put(TESTLOCAL_ID, testLocalBean.getID());
                values.put(TESTLOCAL_ItemID, testLocalBean.getItemID());
                values.put(TESTLOCAL_SubTitle, testLocalBean.getSubTitle());
                values.put(TESTLOCAL_Title, testLocalBean.getTitle());
                values.put(TESTLOCAL_Tag, testLocalBean.getTag());
                values.put(TESTLOCAL_CharTag, testLocalBean.getCharTag());
                values.put(TESTLOCAL_CategoryID, testLocalBean.getCategoryID());
                values.put(TESTLOCAL_PubDate, testLocalBean.getPubDate());
                result = db.insert("Test_Local_Items", null, values);
            } catch (Throwable e) {
                // As with insertTest, failures are printed but not reported through ExceptionUtil.
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 更新检验数据
     *
     * @param testLocalBean 检验数据实体对象
     * @return 返回 -1 表示更新失败
     */

    public long updateTestLocal(TestLocalBean testLocalBean) {
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // ID is left out of the values and used only to pick the row. ItemID is rewritten,
                // so the key that getTestLocalByItemId searches on can change through this call.
                values.put(TESTLOCAL_ItemID, testLocalBean.getItemID());
                values.put(TESTLOCAL_SubTitle, testLocalBean.getSubTitle());
                values.put(TESTLOCAL_Title, testLocalBean.getTitle());
                values.put(TESTLOCAL_Tag, testLocalBean.getTag());
                values.put(TESTLOCAL_CharTag, testLocalBean.getCharTag());
                values.put(TESTLOCAL_CategoryID, testLocalBean.getCategoryID());
                values.put(TESTLOCAL_PubDate, testLocalBean.getPubDate());

                // Returns the number of rows whose ID matches, 0 if none, or -1 if an exception
                // was caught and reported.
                result = db.update("Test_Local_Items", values,
                        TESTLOCAL_ID + " = ?", new String[]{String.valueOf(testLocalBean.getID())});
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 根据检验数据ItemID 查询检验数据
     *
     * @param itemId 检验数据 ItemID
     * @return 返回实体对象 TestLocalBean
     */
    public TestLocalBean getTestLocalByItemId(int itemId) {
        synchronized (EpocketDB.lockObj) {
            TestLocalBean testLocalBean = null;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Matches on ItemID, not ID. If several rows share an ItemID, only the first
                // returned is mapped, and no order is requested.
                Cursor cursor = db.query("Test_Local_Items", null,
                        TestDbController.TESTLOCAL_ItemID + " = ?",
                        new String[]{String.valueOf(itemId)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        testLocalBean = new TestLocalBean();
                        testLocalBean.initData(cursor);
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testLocalBean;
        }
    }

    /**
     * 通过分类 id 获取检验列表
     *
     * @param typeId 分类 id
     * @return　List<TestLocalBean> 检验列表的实体对象列表
     */
    public List<TestLocalBean> getTestLocalsByCategoryID(int typeId) {
        synchronized (EpocketDB.lockObj) {
            List<TestLocalBean> testLocalList = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Rows of one category come back sorted by CharTag. The list is empty rather than
                // null when nothing matches or a Throwable is caught.
                Cursor cursor = db.query("Test_Local_Items", null,
                        TestDbController.TESTLOCAL_CategoryID + " = ?",
                        new String[]{String.valueOf(typeId)},
                        null, null, TestDbController.TESTLOCAL_CharTag);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // moveToFirst followed by do/while visits each row once, the first row
                        // included, and adds one bean per row.
                        do {
                            TestLocalBean testLocalBean = new TestLocalBean();
                            testLocalBean.initData(cursor);
                            testLocalList.add(testLocalBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testLocalList;
        }
    }

    /**
     * 根据 searchKey 判断是否存在的检验
     *
     * @param orginSearchKey 关键字
     * @return
     */
    public boolean isExistTestLocalBySearchKey(String orginSearchKey) {
        synchronized (EpocketDB.lockObj) {
            boolean reslut = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // The key goes through DBTools.sqliteEscape and is then wrapped in % wildcards.
                // The pattern is bound as a parameter, not concatenated into the SQL.
                String searchKey = DBTools.sqliteEscape(orginSearchKey);
                String columns = "dataCount";
                // Grouping by ID gives one row per matching ID, and each row's distinct count is
                // 1. Reading only the first row therefore yields 1 when some Tag contains the key;
                // no matching rows leave the result false.
                String sql = "select count(DISTINCT(" + TestDbController.TESTLOCAL_ID + ")) as "
                        + columns + " from Test_Local_Items where "
                        + TestDbController.TESTLOCAL_Tag + " like ? " + " group by ID";

                Cursor cursor = db.rawQuery(sql, new String[]{"%" + searchKey + "%"});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex(columns));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return reslut;
        }
    }

    /**
     * 根据搜索关键词搜索检验
     *
     * @param searchKey 搜索关键词
     * @param pageIndex 分页标记
     * @param pageSize  分页数量
     * @return
     */
    public Observable<List<TestLocalBean>> findTestBySearchKey(final String searchKey, final int pageIndex, final int pageSize) {
        // Observable.create defers the work until subscription and runs it on the subscribing
        // thread unless the caller adds schedulers. Each query method called inside takes the lock
        // on its own, so no lock is held between the calls.
        return Observable.create(new Observable.OnSubscribe<List<TestLocalBean>>() {
            @Override
            public void call(Subscriber<? super List<TestLocalBean>> subscriber) {
                List<TestLocalBean> testLocalsVO;
                if (!TestDbController.getInstance().isExistTestLocalBySearchKey(searchKey)) {//根据关键字搜索是否存在，如果存在则 直接到 else-->getTestLocalsBySearchKey
                    // Reached only when no Tag contains the key literally. A single Chinese
                    // character anywhere in the key switches the search to the pinyin route.
                    char[] chars = searchKey.toCharArray();
                    boolean isChinese = false;
                    for (int i = 0; i < chars.length; i++) {
                        if (PinYinUtil.isChinese(chars[i])) {
                            isChinese = true;
                            break;
                        }
                    }
                    if (isChinese) {
                        // Both pinyin calls use the same filter and the same paging, and each
                        // takes the lock separately.
                        boolean isExist = TestDbController.getInstance().isExistTestLocalsBySearchKeyPinYin(searchKey, pageIndex, pageSize);
                        testLocalsVO = TestDbController.getInstance().getTestLocalsByPinYin(searchKey, pageIndex, pageSize);
                        // The plain Tag search is tried only when the pinyin count reports nothing
                        // and the pinyin page is null or empty. Otherwise the pinyin page is
                        // returned even if the count check said false.
                        if (!isExist && (testLocalsVO == null || testLocalsVO.size() == 0 || testLocalsVO.isEmpty())) {
                            testLocalsVO = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageSize);
                        }
                    } else {
                        // A key with no Chinese characters, such as "abc", is searched with the
                        // plain Tag LIKE only.
                        testLocalsVO = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageSize);
                    }

                } else {
                    testLocalsVO = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, pageSize);
                }

                // One list is emitted, possibly empty, and then completion is signalled. The query
                // methods catch their own exceptions, so failures arrive here as an empty list or
                // null-free default rather than as onError.
                subscriber.onNext(testLocalsVO);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 通过关键字去判断检验是否存在
     *
     * @param orginSearchKey 关键字
     * @param pageIndex      分页标记
     * @param pageSize       分页数量
     * @return
     */
    public boolean isExistTestLocalsBySearchKeyPinYin(String orginSearchKey, int pageIndex, int pageSize) {
        synchronized (EpocketDB.lockObj) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                String searchKey = DBTools.sqliteEscape(orginSearchKey);
                String columns = "dataCount";
                // The inner query keeps rows whose Tag contains the key's pinyin. The outer WHERE,
                // built below, narrows them to rows whose Tag also contains at least one of the
                // key's first five characters.
                String sql = "select count(DISTINCT(" + TestDbController.TESTLOCAL_ItemID + ")) as "
                        + columns + " from (select "
                        + TestDbController.TESTLOCAL_ItemID + "," + TestDbController.TESTLOCAL_Tag + " from "
                        + "Test_Local_Items" +
                        " WHERE " +
                        TestDbController.TESTLOCAL_Tag + " like ?)  p where  ";
                List<String> args = new ArrayList<>();
                // The first bound argument fills the inner LIKE. The later arguments follow in the
                // same order as the ? marks appended below, and the offset comes last.
                args.add("%" + DBTools.getPinYin(searchKey) + "%");
                StringBuffer sb = new StringBuffer();
                char[] keyChars = searchKey.toCharArray();
                // Limits the per-character clauses to five: a 3-character key gives 3 clauses, and
                // an 8-character key gives 5.
                int forCount = 5;
                if (keyChars.length < forCount) {
                    forCount = keyChars.length;
                }
                // " or " is appended after a clause unless i is the key's last index. For a
                // 3-character key the third clause is the last character, so nothing trails. For
                // an 8-character key the fifth clause is not the last character, so a trailing "
                // or " remains for the next step to cut.
                for (int i = 0; i < forCount; i++) {
                    if (i < forCount) {
                        sb.append("p." + TestDbController.TESTLOCAL_Tag + " like ? ");
                        args.add("%" + keyChars[i] + "%");
                    }
                    if (i != keyChars.length - 1 && i < forCount) {
                        sb.append(" or ");
                    }
                }
                // Removes the trailing " or " left when the key is longer than five characters. An
                // empty key leaves sb empty, so substring(-4, 0) throws, and the catch turns that
                // into false.
                String tail = sb.toString().substring(sb.toString().length() - 4, sb.toString().length());
                if (" or ".equals(tail)) {
                    sql = sql + sb.toString().subSequence(0, sb.toString().length() - 4);
                } else {
                    sql = sql + sb.toString();
                }
                // pageSize is concatenated as an int while the offset is bound; page 2 with size
                // 20 skips the first 40 groups. Grouping by ItemID makes each row's count 1, and a
                // page beyond the last group returns no rows, so the result is false.
                sql = sql + "group by " + TestDbController.TESTLOCAL_ItemID + " limit " + pageSize + " offset ?";
                args.add(String.valueOf(pageIndex * pageSize));
                Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex(columns));
                        if (count > 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 根据 id 判断检验是否存在
     *
     * @param id 检验 id
     * @return
     */
    public boolean isExistTestLocalByID(int id) {
        synchronized (EpocketDB.lockObj) {
            boolean reslut = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // This is the Test_Local_Items counterpart of isExistTestById. The int id is
                // concatenated into the SQL and the count is read back under its expression name.
                String sql = "select count(1) from Test_Local_Items where " +
                        TestDbController.TESTLOCAL_ID + " = " + id;
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return reslut;
        }
    }

    /**
     * 根据关键字搜索检验
     *
     * @param orginSearchKey 搜索关键字拼音
     * @param pageIndex      分页标记
     * @param pageSize       分页数量
     * @return
     */
    public List<TestLocalBean> getTestLocalsByPinYin(String orginSearchKey, int pageIndex, int pageSize) {
        synchronized (EpocketDB.lockObj) {
            List<TestLocalBean> testLocalList = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                String searchKey = DBTools.sqliteEscape(orginSearchKey);
                // Selects the eight item columns plus an unaliased count(distinct Title) from the
                // pinyin-filtered subquery p. The outer WHERE added below applies the same
                // per-character OR filter as isExistTestLocalsBySearchKeyPinYin.
                String sql = "select DISTINCT " +
                        TestDbController.TESTLOCAL_CharTag
                        + "," + TestDbController.TESTLOCAL_ID + "," + TestDbController.TESTLOCAL_Title
                        + "," + TestDbController.TESTLOCAL_PubDate
                        + "," + TestDbController.TESTLOCAL_Tag + "," + TestDbController.TESTLOCAL_ItemID
                        + "," + TestDbController.TESTLOCAL_SubTitle
                        + "," + TestDbController.TESTLOCAL_CategoryID
                        + ",count(distinct " + TestDbController.TESTLOCAL_Title +
                        ") "
                        + " from (select DISTINCT " +
                        TestDbController.TESTLOCAL_CharTag + ","
                        + TestDbController.TESTLOCAL_ID + ","
                        + TestDbController.TESTLOCAL_Title
                        + "," + TestDbController.TESTLOCAL_PubDate
                        + "," + TestDbController.TESTLOCAL_Tag
                        + "," + TestDbController.TESTLOCAL_ItemID
                        + "," + TestDbController.TESTLOCAL_SubTitle
                        + "," + TestDbController.TESTLOCAL_CategoryID
                        + " from " +
                        "Test_Local_Items" +
                        " WHERE " +
                        TestDbController.TESTLOCAL_Tag + " like ?)  p where ";
                List<String> args = new ArrayList<>();
                // Arguments are bound in order: the pinyin pattern for the inner LIKE, then one
                // "%c%" per leading character, then the offset.
                args.add("%" + DBTools.getPinYin(searchKey) + "%");
                StringBuffer sb = new StringBuffer();
                char[] keyChars = searchKey.toCharArray();
                // Builds the same clauses as isExistTestLocalsBySearchKeyPinYin: at most five
                // "p.Tag like ?" clauses, one per leading character, joined with " or ".
                int forCount = 5;
                if (keyChars.length < forCount) {
                    forCount = keyChars.length;
                }
                for (int i = 0; i < forCount; i++) {
                    if (i < forCount) {
                        sb.append("p." + TestDbController.TESTLOCAL_Tag + " like ? ");
                        args.add("%" + keyChars[i] + "%");
                    }
                    if (i != keyChars.length - 1 && i < forCount) {
                        sb.append(" or ");
                    }
                }
                // Removes a trailing " or ". As in the count query, an empty key makes substring
                // throw, and the result is an empty list.
                String tail = sb.toString().substring(sb.toString().length() - 4, sb.toString().length());
                if (" or ".equals(tail)) {
                    sql = sql + sb.toString().subSequence(0, sb.toString().length() - 4);
                } else {
                    sql = sql + sb.toString();
                }
                // Groups by Title, so each title appears once per page; for the other columns
                // SQLite takes values from one row of the group. The offset is pageIndex *
                // pageSize, so pageIndex 1 with pageSize 15 starts at the 16th group.
                sql = sql + "group by " + TestDbController.TESTLOCAL_Title + " limit " + pageSize + " offset ?";
                args.add(String.valueOf(pageIndex * pageSize));
                Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestLocalBean testLocalBean = new TestLocalBean();
                            // Each grouped row becomes one bean through initData, in the order
                            // SQLite returns the groups.
                            testLocalBean.initData(cursor);
                            testLocalList.add(testLocalBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testLocalList;
        }
    }

    /**
     * 根据关键字搜索检验
     *
     * @param orginSearchKey 搜索关键字
     * @param pageIndex      分页标记
     * @param pageSize       分页数量
     * @return
     */
    public List<TestLocalBean> getTestLocalsBySearchKey(String orginSearchKey, int pageIndex, int pageSize) {
        synchronized (EpocketDB.lockObj) {
            List<TestLocalBean> testLocalList = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                String searchKey = DBTools.sqliteEscape(orginSearchKey);
                // Plain search: rows whose Tag contains the escaped key, one row per Title. Unlike
                // the pinyin query, both limit and offset are bound parameters.
                String sql = "select CharTag,ID,Title,PubDate" +
                        ",Tag,ItemID,SubTitle,CategoryID"
                        + ",count(distinct " + TestDbController.TESTLOCAL_Title +
                        ") "
                        + " from "
                        + "Test_Local_Items" +
                        " where " +
                        TestDbController.TESTLOCAL_Tag + " like " + "?" + " group by "
                        + TestDbController.TESTLOCAL_Title +
                        " limit ? offset ?";
                // The arguments follow the order of the ? marks. pageIndex 0 with pageSize 10
                // binds limit "10" and offset "0", which gives the first ten titles.
                Cursor cursor = db.rawQuery(sql, new String[]{"%" + searchKey + "%", String.valueOf(pageSize), String
                        .valueOf(pageIndex * pageSize)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestLocalBean testLocalBean = new TestLocalBean();
                            testLocalBean.initData(cursor);
                            testLocalList.add(testLocalBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testLocalList;
        }
    }


    /**
     * 获取检验的最大时间
     *
     * @return
     */
    public String findTestLocalMaxTime() {
        synchronized (EpocketDB.lockObj) {
            String pubDate = "";
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Same approach as findTestMaxTime, applied to Test_Local_Items. The result is ""
                // when the table is empty or a Throwable is caught.
                String sql = "select max(" + TestDbController.TESTLOCAL_PubDate
                        + ") as " + TestDbController.TESTLOCAL_PubDate +
                        " from " + "Test_Local_Items";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        byte[] dates = cursor.getBlob(cursor.getColumnIndex(TestDbController.TESTLOCAL_PubDate));
                        if (dates != null) {
                            pubDate = new String(dates);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return pubDate;
        }
    }


    /**
     * 添加检验分类
     *
     * @param testCategoryBean 检验分类实体对象
     * @return 失败返回 -1 否则 返回添加成功之后的 id
     */
    public long insertTestCategory(TestCategoryBean testCategoryBean) {
        synchronized (EpocketDB.lockObj) {
            long result = -1;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // The category's own ID is written explicitly. The result is the new row id or -1,
                // and failures are printed without being reported.
                values.put(TestDbController.TESTCATEGORY_ID, testCategoryBean.getID());
                values.put(TestDbController.TESTCATEGORY_Name, testCategoryBean.getName());
                values.put(TestDbController.TESTCATEGORY_OrderNo, testCategoryBean.getOrderNo());
                values.put(TestDbController.TESTCATEGORY_ParentID, testCategoryBean.getParentID());
                values.put(TestDbController.TESTCATEGORY_PubDate, testCategoryBean.getPubDate());
                result = db.insert("TestCategory", null, values);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 更新检验分类
     *
     * @param testCategoryBean 检验分类实体对象
     * @return
     */
    public long updateTestCategory(TestCategoryBean testCategoryBean) {
        synchronized (EpocketDB.lockObj) {
            SQLiteDatabase db = null;
            long result = -1;
            try {
                db = epocketDB.getSQLiteDatabase();
                ContentValues values = new ContentValues();
                // ID is used only to select the row. The result is the number of rows changed, 0
                // when the ID is absent, or -1 if an exception occurred.
                values.put(TestDbController.TESTCATEGORY_Name, testCategoryBean.getName());
                values.put(TestDbController.TESTCATEGORY_OrderNo, testCategoryBean.getOrderNo());
                values.put(TestDbController.TESTCATEGORY_ParentID, testCategoryBean.getParentID());
                values.put(TestDbController.TESTCATEGORY_PubDate, testCategoryBean.getPubDate());
                result = db.update("TestCategory", values,
                        TESTCATEGORY_ID + " = ?", new String[]{String.valueOf(testCategoryBean.getID())});
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 获取检验的根节点 所有分类列表
     *
     * @return
     */
    public List<TestCategoryBean> getRootTestCategorys() {
        synchronized (EpocketDB.lockObj) {
            List<TestCategoryBean> testCategoryList = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Roots are rows whose ParentID is -1, with the value written into the selection
                // as a literal. No order is requested, unlike getTestCategorysByPID, which sorts
                // by OrderNo.
                Cursor cursor = db.query("TestCategory", null,
                        TestDbController.TESTCATEGORY_ParentID + " = " + "-1",
                        null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestCategoryBean testCategoryBean = new TestCategoryBean();
                            // Each root's ID feeds a child-count query, so n roots cost n+1
                            // queries. The nested call re-enters lockObj, which the current thread
                            // already holds, and its result goes into initData as the has-children
                            // flag.
                            int pID = cursor.getInt(cursor.getColumnIndex(TestDbController.TESTCATEGORY_ID));
                            boolean isExist = isExistNextLevelTestCategory(pID);
                            testCategoryBean.initData(cursor, isExist);
                            testCategoryList.add(testCategoryBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testCategoryList;
        }
    }

    /**
     * 通过父类的分类获取子分类列表
     *
     * @param pid 父类分类 id
     * @return
     */
    public List<TestCategoryBean> getTestCategorysByPID(int pid) {
        synchronized (EpocketDB.lockObj) {
            List<TestCategoryBean> testCategoryList = new ArrayList<>();
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // The parent id is bound as an argument, and the children come back sorted by
                // OrderNo.
                Cursor cursor = db.query("TestCategory", null,
                        TestDbController.TESTCATEGORY_ParentID + " = ?",
                        new String[]{String.valueOf(pid)}, null, null, TestDbController.TESTCATEGORY_OrderNo);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            TestCategoryBean testCategoryBean = new TestCategoryBean();
                            // Same per-row child check as for roots, so callers can tell which
                            // children can be expanded further.
                            int pID = cursor.getInt(cursor.getColumnIndex(TestDbController.TESTCATEGORY_ID));
                            boolean isExist = isExistNextLevelTestCategory(pID);
                            testCategoryBean.initData(cursor, isExist);
                            testCategoryList.add(testCategoryBean);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return testCategoryList;
        }
    }

    /**
     * 判断是否存在下一级分类
     *
     * @param parentID 父类分类 id
     * @return
     */
    public boolean isExistNextLevelTestCategory(int parentID) {
        synchronized (EpocketDB.lockObj) {
            boolean result = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                String columns = "childCount";
                // Counts rows whose ParentID equals parentID, with the value bound as an argument.
                // Any positive count means at least one child exists; an exception leaves the
                // result false.
                String sql = "select count(" + TestDbController.TESTCATEGORY_ID + ") as " + columns
                        + " from "
                        + "TestCategory" +
                        " where " +
                        TestDbController.TESTCATEGORY_ParentID + " = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(parentID)});
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex(columns));
                        if (count > 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return result;
        }
    }

    /**
     * 获取检验分类的最大时间
     *
     * @return
     */
    public String findTestCategoryMaxTime() {
        synchronized (EpocketDB.lockObj) {
            String pubDate = "";
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // Largest PubDate in TestCategory, decoded from bytes as in the other max-time
                // methods. The result is "" when the table is empty.
                String sql = "select max(" + TestDbController.TESTCATEGORY_PubDate
                        + ") as " + TestDbController.TESTCATEGORY_PubDate +
                        " from " + "TestCategory";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        byte[] dates = cursor.getBlob(cursor.getColumnIndex(TestDbController.TESTCATEGORY_PubDate));
                        if (dates != null) {
                            pubDate = new String(dates);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return pubDate;
        }
    }

    /**
     * 根据id 判断检验分类是否存在
     *
     * @param id 检验分类 id
     * @return
     */
    public boolean isExistTestCategoryByID(int id) {
        synchronized (EpocketDB.lockObj) {
            boolean reslut = false;
            SQLiteDatabase db = null;
            try {
                db = epocketDB.getSQLiteDatabase();
                // The int id is concatenated into the SQL, and the result is true when at least
                // one TestCategory row has this ID.
                String sql = "select count(1) from TestCategory where " +
                        TestDbController.TESTCATEGORY_ID + " = " + id;
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count(1)"));
                        if (count > 0) {
                            reslut = true;
                        } else {
                            reslut = false;
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                ExceptionUtil.reportException(e);
                e.printStackTrace();
            } finally {
                DBTools.closeDatabaseQuietly(db);
            }
            return reslut;
        }
    }
}
