/*
 * Holds the full detail record of one Chinese medicine plus a collect flag, and MAPPER builds it
 * from one Cursor row. MAPPER creates an outer result bean and a nested ChineseMedicineDetailBean,
 * copies twenty columns from the current row into the nested bean through Db, and then attaches it
 * with setChineseMedicineVo. The collect flag is never read from the cursor, so a mapped bean has
 * collectStatus false until a caller sets it.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import rx.functions.Func1;

/**
 * 中草药接口Bean
 *
 */

public class ChineseMedicineDetailResultBean {

    /**
     * Reads only the row the cursor already points at and never moves the cursor, so mapping a
     * result set means positioning the cursor on each row and calling this once per row; each call
     * returns a fresh pair of objects and shares nothing between rows.
     */
    public static final Func1<Cursor, ChineseMedicineDetailResultBean> MAPPER =
            new Func1<Cursor, ChineseMedicineDetailResultBean>() {
                @Override
                public ChineseMedicineDetailResultBean call(Cursor cursor) {
                    // The outer bean is created first but only receives its detail at the end; its
                    // collectStatus is left at the default false.
                    ChineseMedicineDetailResultBean resultBean = new ChineseMedicineDetailResultBean();
                    ChineseMedicineDetailBean detailBean = new ChineseMedicineDetailBean();
                    // id is the only column read with Db.getInt; every other column goes through
                    // Db.getString into a String field.
                    detailBean.setId(Db.getInt(cursor, "id"));
                    detailBean.setCautions(Db.getString(cursor, "cautions"));
                    detailBean.setName(Db.getString(cursor, "name"));
                    detailBean.setAlias(Db.getString(cursor, "alias"));
                    detailBean.setChannelsTropism(Db.getString(cursor, "channels_tropism"));
                    detailBean.setChemicalCompositions(Db.getString(cursor, "chemical_compositions"));
                    detailBean.setClinicalReports(Db.getString(cursor, "clinical_reports"));
                    detailBean.setCommentary(Db.getString(cursor, "commentary"));
                    detailBean.setCommercialSpecification(Db.getString(cursor, "commercial_specification"));
                    detailBean.setDosage(Db.getString(cursor, "dosage"));
                    detailBean.setFunctions(Db.getString(cursor, "functions"));
                    detailBean.setPharmacodynamics(Db.getString(cursor, "pharmacodynamics"));
                    detailBean.setHarvestPreparation(Db.getString(cursor, "harvest_preparation"));
                    detailBean.setIndications(Db.getString(cursor, "indications"));
                    detailBean.setPharmacologicalEffects(Db.getString(cursor, "pharmacological_effects"));
                    detailBean.setPinyin(Db.getString(cursor, "pinyin"));
                    // Column names do not always match field names: "properties" fills
                    // propertiesFlavor here and "source" fills sourceOrigin below, so renaming a
                    // column means changing the string literal, not the setter.
                    detailBean.setPropertiesFlavor(Db.getString(cursor, "properties"));
                    detailBean.setReferences(Db.getString(cursor, "references"));
                    detailBean.setSourceOrigin(Db.getString(cursor, "source"));
                    detailBean.setToxicity(Db.getString(cursor, "toxicity"));
                    // Without this step getChineseMedicineVo on the returned bean would give null
                    // and the copied values would be lost.
                    resultBean.setChineseMedicineVo(detailBean);
                    return resultBean;
                }
            };

    /**
     * Not a database column: MAPPER never sets it, so it keeps Java's default false until a caller
     * calls setCollectStatus.
     */
    private boolean collectStatus;
    /**
     * Set by MAPPER to the bean it builds; on a result bean created any other way it stays null
     * until setChineseMedicineVo is called.
     */
    private ChineseMedicineDetailBean chineseMedicineVo;

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public ChineseMedicineDetailBean getChineseMedicineVo() {
        return chineseMedicineVo;
    }

    public void setChineseMedicineVo(ChineseMedicineDetailBean chineseMedicineVo) {
        this.chineseMedicineVo = chineseMedicineVo;
    }

    /**
     * Static nested so it can be created without an outer instance, as MAPPER does. Every field is
     * a String except the int id, so a text field that was never set stays null and an id that was
     * never set is 0.
     */
    public static class ChineseMedicineDetailBean {

        private String alias;
        private String cautions;
        private String channelsTropism;
        private String chemicalCompositions;
        private String clinicalReports;
        private String commentary;
        private String commercialSpecification;
        private String dosage;
        private String functions;
        private String harvestPreparation;
        private int id;
        private String indications;
        private String name;
        private String pharmacodynamics;
        private String pharmacologicalEffects;
        private String pinyin;
        private String propertiesFlavor;
        private String references;
        private String sourceOrigin;
        private String toxicity;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getChannelsTropism() {
            return channelsTropism;
        }

        public void setChannelsTropism(String channelsTropism) {
            this.channelsTropism = channelsTropism;
        }

        public String getChemicalCompositions() {
            return chemicalCompositions;
        }

        public void setChemicalCompositions(String chemicalCompositions) {
            this.chemicalCompositions = chemicalCompositions;
        }

        public String getClinicalReports() {
            return clinicalReports;
        }

        public void setClinicalReports(String clinicalReports) {
            this.clinicalReports = clinicalReports;
        }

        public String getCommentary() {
            return commentary;
        }

        public void setCommentary(String commentary) {
            this.commentary = commentary;
        }

        public String getCommercialSpecification() {
            return commercialSpecification;
        }

        public void setCommercialSpecification(String commercialSpecification) {
            this.commercialSpecification = commercialSpecification;
        }

        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public String getFunctions() {
            return functions;
        }

        public void setFunctions(String functions) {
            this.functions = functions;
        }

        public String getHarvestPreparation() {
            return harvestPreparation;
        }

        public void setHarvestPreparation(String harvestPreparation) {
            this.harvestPreparation = harvestPreparation;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndications() {
            return indications;
        }

        public void setIndications(String indications) {
            this.indications = indications;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPharmacodynamics() {
            return pharmacodynamics;
        }

        public void setPharmacodynamics(String pharmacodynamics) {
            this.pharmacodynamics = pharmacodynamics;
        }

        public String getPharmacologicalEffects() {
            return pharmacologicalEffects;
        }

        public void setPharmacologicalEffects(String pharmacologicalEffects) {
            this.pharmacologicalEffects = pharmacologicalEffects;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getPropertiesFlavor() {
            return propertiesFlavor;
        }

        public void setPropertiesFlavor(String propertiesFlavor) {
            this.propertiesFlavor = propertiesFlavor;
        }

        public String getReferences() {
            return references;
        }

        public void setReferences(String references) {
            this.references = references;
        }

        public String getSourceOrigin() {
            return sourceOrigin;
        }

        public void setSourceOrigin(String sourceOrigin) {
            this.sourceOrigin = sourceOrigin;
        }

        public String getToxicity() {
            return toxicity;
        }

        public void setToxicity(String toxicity) {
            this.toxicity = toxicity;
        }
    }
}
