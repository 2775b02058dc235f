/*
 * Models one prescription row with its name, source and id, and exposes MAPPER to build an
 * instance from a database cursor.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药方
 */

public class PrescriptionBean {

    /**
     * Reads the cursor's current row by the column names "name", "source" and "prescription_id".
     * It does not move the cursor itself, so the caller positions it on each row before calling.
     */
    public static final Func1<Cursor, PrescriptionBean> MAPPER = new Func1<Cursor, PrescriptionBean>() {
        @Override
        public PrescriptionBean call(Cursor cursor) {
            PrescriptionBean bean = new PrescriptionBean();
            bean.setName(Db.getString(cursor, "name"));
            bean.setSource(Db.getString(cursor, "source"));
            bean.setPrescriptionId(Db.getInt(cursor, "prescription_id"));
            return bean;
        }
    };

    private String name;
    private String source;
    private int prescriptionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(int prescriptionId) {
        this.prescriptionId = prescriptionId;
    }
}
