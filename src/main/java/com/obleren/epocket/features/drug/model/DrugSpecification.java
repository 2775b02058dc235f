/*
 * Holds one specification entry for a drug: approval code, import code, packages and specification
 * text, plus drugId and id. MAPPER builds one from the current Cursor row but reads only the four
 * text columns, so drugId and id stay 0 on a mapped bean. The class implements Serializable, and
 * every field is a String or an int.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.io.Serializable;

import rx.functions.Func1;

/**
 * 药品规格数组Bean
 *
 */
public class DrugSpecification implements Serializable {
    /**
     * A shared mapper that keeps no state; it does not move the cursor, so the caller positions it
     * on each row before calling and gets a new bean every time.
     */
    public static final Func1<Cursor, DrugSpecification> MAPPER =
            new Func1<Cursor, DrugSpecification>() {
                @Override
                public DrugSpecification call(Cursor cursor) {
                    DrugSpecification bean = new DrugSpecification();
                    bean.setApprovalCode(Db.getString(cursor, "approval_code"));
                    bean.setImportCode(Db.getString(cursor, "import_code"));
                    bean.setPackages(Db.getString(cursor, "packages"));
                    bean.setSpecification(Db.getString(cursor, "specification"));
                    return bean;
                }
            };

    /**
     * All four String fields come straight from Db.getString in MAPPER; any field that is never
     * set stays null.
     */
    private String approvalCode;

    /**
     * MAPPER never sets this, so it stays 0 unless setDrugId is called, and the same holds for id
     * below.
     */
    private int drugId;
    private int id;
    private String importCode;
    private String packages;
    private String specification;

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImportCode() {
        return importCode;
    }

    public void setImportCode(String importCode) {
        this.importCode = importCode;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
