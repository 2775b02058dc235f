/*
 * Holds a list of drug search results, and each result can be built from a setter chain or from
 * one database row through MAPPER. MAPPER reads a Cursor by column name through the Db helpers. It
 * never sets highLight or commonName, so those stay null on beans built from the database.
 */
package com.obleren.epocket.features.search.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.util.List;

import rx.functions.Func1;

public class DrugSearchListBean {
    private List<DrugSearchBean> drugVoList;

    public List<DrugSearchBean> getDrugVoList() {
        return drugVoList;
    }

    public void setDrugVoList(List<DrugSearchBean> drugVoList) {
        this.drugVoList = drugVoList;
    }

    public static class DrugSearchBean {

        private String type;

        private String drugName;

        private int id;

        private String highLight;

        private String property;//商品名

        private String commonName;//通用名
        
        /**
         * Kept as the raw int read from the "original" column, not turned into a boolean.
         */
        private int originalDrug;

        /**
         * RxJava 1 function that builds one bean from the current Cursor row without moving the
         * cursor. It maps title to drugName, drug_id to id, subtitle to property, drug_type to
         * type and original to originalDrug. A caller that maps a whole result set must position
         * the cursor on each row before calling it.
         */
        public static final Func1<Cursor, DrugSearchBean> MAPPER = new Func1<Cursor, DrugSearchBean>() {
            @Override
            public DrugSearchBean call(Cursor cursor) {
                DrugSearchBean bean = new DrugSearchBean();
                bean.setDrugName(Db.getString(cursor, "title"));
                bean.setId(Db.getInt(cursor, "drug_id"));
                bean.setProperty(Db.getString(cursor, "subtitle"));
                bean.setType(Db.getString(cursor, "drug_type"));
                bean.setOriginalDrug(Db.getInt(cursor, "original"));
                return bean;
            }
        };
        public int getOriginalDrug() {
			return originalDrug;
		}

		public void setOriginalDrug(int originalDrug) {
			this.originalDrug = originalDrug;
		}

		public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }


        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getHighLight(){
            return highLight;
        }

        public void setHighLight(String highLight){
            this.highLight= highLight;
        }
    }
}
