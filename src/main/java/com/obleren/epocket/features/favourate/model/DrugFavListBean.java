/*
 * Holds the drugs of one favourite folder in drugVoList, each a nested DrugFavBean. Both classes
 * are Serializable, so the list can be put into a Bundle or an Intent whole.
 */
package com.obleren.epocket.features.favourate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏目录下的药品列表
 */
public class DrugFavListBean implements Serializable {

    /**
     * Null until it is set, as with any unset field.
     */
    private List<DrugFavBean> drugVoList;

    public List<DrugFavBean> getDrugVoList() {
        return drugVoList;
    }

    public void setDrugVoList(List<DrugFavBean> drugVoList) {
        this.drugVoList = drugVoList;
    }

    /**
     * 收藏的一个药品. type is the drug kind the detail screen asks the server for.
     */
    public static class DrugFavBean implements Serializable {

        private int id;
        /**
         * The brand name, the common name and the producer are each plain text, with no checks or
         * formatting here.
         */
        private String drugName;//商品名
        private String commonName;//通用名
        private String property;//生产企业
        /**
         * Kept as free text rather than an enum; its values are not checked here.
         */
        private String type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
