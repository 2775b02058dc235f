/*
 * Holds one drug list entry (id, trade name, common name, manufacturer) and provides MAPPER to
 * build one from the current row of a Cursor. MAPPER reads four columns by name through Db and
 * does not move the cursor, so the caller steps through the rows and calls it once per row.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药品分类下 自定义名称列表 接口Bean
 */
public class DrugBean {

    /**
     * A single shared instance without state; the drug_id, trade_name, common_name and
     * manufacturer names are looked up in the cursor, so they have to match the result columns of
     * the query that produced it.
     */
    public static final Func1<Cursor, DrugBean> MAPPER =
            new Func1<Cursor, DrugBean>() {
                @Override
                public DrugBean call(Cursor cursor) {
                    DrugBean bean = new DrugBean();
                    bean.setDrugId(Db.getInt(cursor, "drug_id"));
                    bean.setTradeName(Db.getString(cursor, "trade_name"));
                    bean.setCommonName(Db.getString(cursor, "common_name"));
                    bean.setManufacturer(Db.getString(cursor, "manufacturer"));
                    return bean;
                }
            };

    private String commonName;
    private int drugId;
    private String manufacturer;
    private String tradeName;

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
