/*
 * Holds one Chinese medicine list entry (id, name, pinyin) and provides MAPPER, which turns the
 * current row of a database Cursor into a new bean. MAPPER only reads the row the cursor already
 * points at, so the caller moves the cursor; the setters below are what MAPPER uses to fill the
 * bean.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 中草药接口Bean
 *
 */

public class ChineseMedicineBean {

    /**
     * A single static instance serves every row because the anonymous class keeps no state; it
     * looks up the chinese_medicine_id, chinese_medicine_name and chinese_medicine_pinyin columns
     * by name through Db.
     */
    public static final Func1<Cursor, ChineseMedicineBean> MAPPER =
            new Func1<Cursor, ChineseMedicineBean>() {
                @Override
                public ChineseMedicineBean call(Cursor cursor) {
                    ChineseMedicineBean bean = new ChineseMedicineBean();
                    bean.setChineseMedicineId(Db.getInt(cursor, "chinese_medicine_id"));
                    bean.setChineseMedicineName(Db.getString(cursor, "chinese_medicine_name"));
                    bean.setChineseMedicinePinyin(Db.getString(cursor, "chinese_medicine_pinyin"));
                    return bean;
                }
            };

    private int chineseMedicineId;
    private String chineseMedicineName;
    private String chineseMedicinePinyin;

    public int getChineseMedicineId() {
        return chineseMedicineId;
    }

    public void setChineseMedicineId(int chineseMedicineId) {
        this.chineseMedicineId = chineseMedicineId;
    }

    public String getChineseMedicineName() {
        return chineseMedicineName;
    }

    public void setChineseMedicineName(String chineseMedicineName) {
        this.chineseMedicineName = chineseMedicineName;
    }

    public String getChineseMedicinePinyin() {
        return chineseMedicinePinyin;
    }

    public void setChineseMedicinePinyin(String chineseMedicinePinyin) {
        this.chineseMedicinePinyin = chineseMedicinePinyin;
    }

}
