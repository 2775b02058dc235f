/*
 * Carries a prescription's full detail record plus a collected flag. MAPPER turns the current
 * cursor row into a result whose nested PrescriptionDetailBean gets its id and sixteen text
 * fields, each read by its snake_case column name. MAPPER does not touch collectStatus, so it
 * stays false. The nested bean is a plain holder of those fields with matching accessors, reached
 * through getPrescriptionVo.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 药方详情
 */
public class PrescriptionDetailResultBean {
    /**
     * Builds a fresh result and a fresh detail bean on each call, so each row gives independent
     * objects. Column names follow the field names in snake_case; for example, keySymptom reads
     * "key_symptom" and modernApplication reads "modern_application".
     */
    public static final Func1<Cursor, PrescriptionDetailResultBean> MAPPER = new Func1<Cursor, PrescriptionDetailResultBean>() {
        @Override
        public PrescriptionDetailResultBean call(Cursor cursor) {
            PrescriptionDetailResultBean resultBean = new PrescriptionDetailResultBean();
            PrescriptionDetailBean detailBean = new PrescriptionDetailBean();
            detailBean.setAliasName(Db.getString(cursor, "alias_name"));
            // id is the only numeric column and is read with Db.getInt; every other column is read
            // as a string.
            detailBean.setId(Db.getInt(cursor, "id"));
            detailBean.setIndication(Db.getString(cursor, "indication"));
            detailBean.setCautions(Db.getString(cursor, "cautions"));
            // The column key must match the schema spelling exactly, "elucldation", as the field
            // name does.
            detailBean.setElucldation(Db.getString(cursor, "elucldation"));
            detailBean.setFunction(Db.getString(cursor, "function"));
            detailBean.setIngredient(Db.getString(cursor, "ingredient"));
            detailBean.setKeySymptom(Db.getString(cursor, "key_symptom"));
            detailBean.setModernApplication(Db.getString(cursor, "modern_application"));
            detailBean.setModernResearch(Db.getString(cursor, "modern_research"));
            detailBean.setModification(Db.getString(cursor, "modification"));
            detailBean.setName(Db.getString(cursor, "name"));
            detailBean.setOriginalRecord(Db.getString(cursor, "original_record"));
            detailBean.setSelectedRecord(Db.getString(cursor, "selected_record"));
            detailBean.setSource(Db.getString(cursor, "source"));
            detailBean.setUsage(Db.getString(cursor, "usage"));
            detailBean.setVerse(Db.getString(cursor, "verse"));
            // Only the detail is attached here. collectStatus keeps its default false, so a caller
            // that knows the collected state must set it after mapping.
            resultBean.setPrescriptionVo(detailBean);
            return resultBean;
        }
    };

    /**
     * Collected state of the prescription. MAPPER never sets it, so it is false unless set
     * separately.
     */
    private boolean collectStatus;
    /**
     * Detail record built by MAPPER. On a bean created any other way it is null until
     * setPrescriptionVo is called.
     */
    private PrescriptionDetailBean prescriptionVo;

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public PrescriptionDetailBean getPrescriptionVo() {
        return prescriptionVo;
    }

    public void setPrescriptionVo(PrescriptionDetailBean prescriptionVo) {
        this.prescriptionVo = prescriptionVo;
    }

    /**
     * Static nested holder, so it can be created without an outer result, as MAPPER does before
     * attaching it with setPrescriptionVo.
     */
    public static class PrescriptionDetailBean {
        /**
         * aliasName :
         * cautions :   //注意事项
         * elucldation :    //方解
         * function :   //功效
         * id :
         * indication :    //主治
         * ingredient :    //处方
         * keySymptom :     //主要症状
         * modernApplication :   //现代应用
         * modernResearch :   //现代研究
         * modification :   //加减变化
         * name :     //名称
         * originalRecord :   //原方节录
         * selectedRecord :
         * source :   //出处
         * usage :   //用法
         * verse :  //歌括
         */

        private String aliasName;
        private String cautions;
        private String elucldation;
        private String function;
        /**
         * Numeric key of the record and the only int field; it defaults to 0 if never set.
         */
        private int id;
        private String indication;
        private String ingredient;
        private String keySymptom;
        private String modernApplication;
        private String modernResearch;
        private String modification;
        private String name;
        private String originalRecord;
        private String selectedRecord;
        private String source;
        private String usage;
        private String verse;

        /**
         * The accessors below are plain pass-throughs with no validation, so values are exactly
         * what MAPPER or a caller stored.
         */
        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getElucldation() {
            return elucldation;
        }

        public void setElucldation(String elucldation) {
            this.elucldation = elucldation;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndication() {
            return indication;
        }

        public void setIndication(String indication) {
            this.indication = indication;
        }

        public String getIngredient() {
            return ingredient;
        }

        public void setIngredient(String ingredient) {
            this.ingredient = ingredient;
        }

        public String getKeySymptom() {
            return keySymptom;
        }

        public void setKeySymptom(String keySymptom) {
            this.keySymptom = keySymptom;
        }

        public String getModernApplication() {
            return modernApplication;
        }

        public void setModernApplication(String modernApplication) {
            this.modernApplication = modernApplication;
        }

        public String getModernResearch() {
            return modernResearch;
        }

        public void setModernResearch(String modernResearch) {
            this.modernResearch = modernResearch;
        }

        public String getModification() {
            return modification;
        }

        public void setModification(String modification) {
            this.modification = modification;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOriginalRecord() {
            return originalRecord;
        }

        public void setOriginalRecord(String originalRecord) {
            this.originalRecord = originalRecord;
        }

        public String getSelectedRecord() {
            return selectedRecord;
        }

        public void setSelectedRecord(String selectedRecord) {
            this.selectedRecord = selectedRecord;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getVerse() {
            return verse;
        }

        /**
         * Like the other setters, it stores the reference as given with no check, so null or empty
         * text passes straight through to readers.
         */
        public void setVerse(String verse) {
            this.verse = verse;
        }
    }
}
