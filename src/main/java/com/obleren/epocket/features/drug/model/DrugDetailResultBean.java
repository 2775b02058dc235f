/*
 * Holds one drug's detail record, a collect flag and a list of DrugSpecification entries, and its
 * MAPPER builds the record from one Cursor row. MAPPER creates the outer bean and a nested
 * DrugDetailBean, copies the current row's columns into the nested bean through Db, trims the fda
 * text, and attaches the nested bean with setDrugVo. MAPPER fills neither collectStatus nor
 * drugSpecificationVoList, so after mapping these stay false and null until a caller sets them.
 */
package com.obleren.epocket.features.drug.model;

import android.database.Cursor;

import com.obleren.epocket.storage.db.Db;

import java.util.List;

import rx.functions.Func1;

/**
 * 药品详情页接口返回值总bean
 *
 */
public class DrugDetailResultBean {

    /**
     * Reads only the row under the cursor and never moves it; each call returns a new result bean
     * wrapping a new DrugDetailBean, so no state carries over between rows.
     */
    public static final Func1<Cursor, DrugDetailResultBean> MAPPER =
            new Func1<Cursor, DrugDetailResultBean>() {
                @Override
                public DrugDetailResultBean call(Cursor cursor) {
                    DrugDetailResultBean resultBean = new DrugDetailResultBean();
                    DrugDetailBean detailBean = new DrugDetailBean();
                    // Each setter is fed from a snake_case column of the same meaning; where the
                    // names differ (is_basic to setBasic, medicine_taking_feeding to
                    // setTakeFeeding, fda handled below) the string literal is the only thing that
                    // ties the column to the field.
                    detailBean.setAliasName(Db.getString(cursor, "alias_name"));
                    detailBean.setCommonName(Db.getString(cursor, "common_name"));
                    detailBean.setDescription(Db.getString(cursor, "description"));
                    detailBean.setDosage(Db.getString(cursor, "dosage"));
                    detailBean.setGeriatricUse(Db.getString(cursor, "geriatric_use"));
                    detailBean.setId(Db.getInt(cursor, "id"));
                    detailBean.setIndication(Db.getString(cursor, "indication"));
                    detailBean.setMainIngredient(Db.getString(cursor, "main_ingredient"));
                    detailBean.setManufacturer(Db.getString(cursor, "manufacturer"));
                    // otc_type is read with Db.getInteger into the Integer field otcType, unlike
                    // columns such as id that go through Db.getInt into int fields; an Integer
                    // field can hold null, while an int field defaults to 0.
                    detailBean.setOtcType(Db.getInteger(cursor, "otc_type"));
                    detailBean.setOther(Db.getString(cursor, "other"));
                    detailBean.setOverdose(Db.getString(cursor, "overdose"));
                    detailBean.setPackages(Db.getString(cursor, "packages"));
                    detailBean.setPediatricUse(Db.getString(cursor, "pediatric_use"));
                    detailBean.setPeriod(Db.getString(cursor, "period"));
                    detailBean.setPharmacokinetics(Db.getString(cursor, "pharmacokinetics"));
                    detailBean.setPharmacologicalToxicology(Db.getString(cursor, "pharmacological_toxicology"));
                    detailBean.setPregnantLactatingUse(Db.getString(cursor, "pregnant_lactating_use"));
                    detailBean.setSideEffect(Db.getString(cursor, "side_effect"));
                    detailBean.setSpecification(Db.getString(cursor, "specification"));
                    detailBean.setStorage(Db.getString(cursor, "storage"));
                    detailBean.setTaboo(Db.getString(cursor, "taboo"));
                    detailBean.setTradeMark(Db.getString(cursor, "trade_mark"));
                    detailBean.setTradeName(Db.getString(cursor, "trade_name"));
                    // athletic_doping and is_basic are read as ints and kept as int, not converted
                    // to boolean; isBasic() below returns that same int.
                    detailBean.setAthleticDoping(Db.getInt(cursor, "athletic_doping"));
                    detailBean.setBasic(Db.getInt(cursor, "is_basic"));
                    detailBean.setUpdateTime(Db.getString(cursor, "update_time"));
                    detailBean.setInteraction(Db.getString(cursor, "interaction"));
                    // fda is read into a local first so it can be tested for null before trim(),
                    // which would throw NullPointerException on null. For example, a value of "
                    // abc " is stored as "abc", and a null value stays null.
                    String fda = Db.getString(cursor, "fda");
                    detailBean.setFda(fda != null ? fda.trim() : null);
                    detailBean.setLactationDrug(Db.getString(cursor, "lactation_drug"));
                    detailBean.setTakeFeeding(Db.getString(cursor, "medicine_taking_feeding"));
                    detailBean.setWarning(Db.getString(cursor, "warning"));
                    detailBean.setCautions(Db.getString(cursor, "cautions"));
                    detailBean.setClinicalTrials(Db.getString(cursor, "clinical_trials"));
                    detailBean.setExecutiveStandard(Db.getString(cursor, "executive_standard"));
                    detailBean.setApprovalDate(Db.getString(cursor, "approval_date"));
                    detailBean.setModifyDate(Db.getString(cursor, "modify_date"));
                    // insurance_type goes through Db.getInteger into an Integer field, the same
                    // way otc_type does.
                    detailBean.setInsuranceType(Db.getInteger(cursor, "insurance_type"));
                    // Without this step getDrugVo on the returned bean would give null and every
                    // copied column would be lost.
                    resultBean.setDrugVo(detailBean);
                    return resultBean;
                }
            };

    /**
     * Not read from the cursor; keeps the default false until a caller calls setCollectStatus.
     */
    private boolean collectStatus;
    private DrugDetailBean drugVo;
    /**
     * MAPPER never fills this list, so it is null until setDrugSpecificationVoList is called.
     */
    private List<DrugSpecification> drugSpecificationVoList;

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public DrugDetailBean getDrugVo() {
        return drugVo;
    }

    public void setDrugVo(DrugDetailBean drugVo) {
        this.drugVo = drugVo;
    }

    public List<DrugSpecification> getDrugSpecificationVoList() {
        return drugSpecificationVoList;
    }

    public void setDrugSpecificationVoList(List<DrugSpecification> drugSpecificationVoList) {
        this.drugSpecificationVoList = drugSpecificationVoList;
    }


    /**
     * Static nested so MAPPER can create it without an outer instance. englishCommonName and
     * englishTradeName have no column in MAPPER, so on a mapped bean they stay null.
     */
    public static class DrugDetailBean {
        private String aliasName;
        private String commonName;
        private String description;
        private String dosage;
        private String englishCommonName;
        private String englishTradeName;
        /**
         * Already trimmed when it comes from MAPPER; setFda itself does not trim, so other callers
         * get back exactly the text they pass in.
         */
        private String fda;
        private String geriatricUse;
        private int id;
        private String indication;
        private String interaction;
        private String mainIngredient;
        private String manufacturer;
        private String other;
        private String overdose;
        private String packages;
        private String pediatricUse;
        private String period;
        private String pharmacokinetics;
        private String pharmacologicalToxicology;
        private String pregnantLactatingUse;
        private String sideEffect;
        private String specification;
        private String storage;
        private String taboo;
        private String tradeMark;
        private String tradeName;
        private int athleticDoping;
        /**
         * Named isBasic but typed int; it is filled from the is_basic column through setBasic and
         * read back through isBasic(), which returns this int rather than a boolean.
         */
        private int isBasic;
        /**
         * Kept as the raw text of the update_time column; nothing in this class parses it as a
         * date, and the same holds for approvalDate and modifyDate.
         */
        private String updateTime;
        private String lactationDrug; //哺乳期用药
        private String takeFeeding; //服药与进食关系
        private String warning; //警告
        private String cautions;//注意事项
        private String clinicalTrials; //临床试验
        private String executiveStandard; //执行标准
        private String approvalDate; //批准日期
        private String modifyDate; //修改时间
        /**
         * Integer rather than int, so unlike the int fields it can be null; a caller that unboxes
         * it into an int must check for null first or get a NullPointerException.
         */
        private Integer otcType; //OTC类型
        private Integer insuranceType; //医保类型


        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }


        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        public String getDosage() {
            return dosage;
        }

        public void setDosage(String dosage) {
            this.dosage = dosage;
        }

        public String getEnglishCommonName() {
            return englishCommonName;
        }

        public void setEnglishCommonName(String englishCommonName) {
            this.englishCommonName = englishCommonName;
        }

        public String getEnglishTradeName() {
            return englishTradeName;
        }

        public void setEnglishTradeName(String englishTradeName) {
            this.englishTradeName = englishTradeName;
        }

        public String getFda() {
            return fda;
        }

        public void setFda(String fda) {
            this.fda = fda;
        }

        public String getGeriatricUse() {
            return geriatricUse;
        }

        public void setGeriatricUse(String geriatricUse) {
            this.geriatricUse = geriatricUse;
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

        public String getInteraction() {
            return interaction;
        }

        public void setInteraction(String interaction) {
            this.interaction = interaction;
        }

        public String getMainIngredient() {
            return mainIngredient;
        }

        public void setMainIngredient(String mainIngredient) {
            this.mainIngredient = mainIngredient;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getOverdose() {
            return overdose;
        }

        public void setOverdose(String overdose) {
            this.overdose = overdose;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }

        public String getPediatricUse() {
            return pediatricUse;
        }

        public void setPediatricUse(String pediatricUse) {
            this.pediatricUse = pediatricUse;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPharmacokinetics() {
            return pharmacokinetics;
        }

        public void setPharmacokinetics(String pharmacokinetics) {
            this.pharmacokinetics = pharmacokinetics;
        }

        public String getPharmacologicalToxicology() {
            return pharmacologicalToxicology;
        }

        public void setPharmacologicalToxicology(String pharmacologicalToxicology) {
            this.pharmacologicalToxicology = pharmacologicalToxicology;
        }

        public String getPregnantLactatingUse() {
            return pregnantLactatingUse;
        }

        public void setPregnantLactatingUse(String pregnantLactatingUse) {
            this.pregnantLactatingUse = pregnantLactatingUse;
        }

        public String getSideEffect() {
            return sideEffect;
        }

        public void setSideEffect(String sideEffect) {
            this.sideEffect = sideEffect;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getTaboo() {
            return taboo;
        }

        public void setTaboo(String taboo) {
            this.taboo = taboo;
        }


        public String getTradeMark() {
            return tradeMark;
        }

        public void setTradeMark(String tradeMark) {
            this.tradeMark = tradeMark;
        }

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        public int getAthleticDoping() {
            return athleticDoping;
        }

        public void setAthleticDoping(int athleticDoping) {
            this.athleticDoping = athleticDoping;
        }

        /**
         * Returns an int despite its boolean-style name, so a caller has to compare the result
         * with a number rather than use it directly as a condition.
         */
        public int isBasic() {
            return isBasic;
        }

        /**
         * Assigns the field without this because the parameter is named basic, so it does not
         * shadow the field isBasic.
         */
        public void setBasic(int basic) {
            isBasic = basic;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getLactationDrug() {
            return lactationDrug;
        }

        public void setLactationDrug(String lactationDrug) {
            this.lactationDrug = lactationDrug;
        }

        public String getTakeFeeding() {
            return takeFeeding;
        }

        public void setTakeFeeding(String takeFeeding) {
            this.takeFeeding = takeFeeding;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String getCautions() {
            return cautions;
        }

        public void setCautions(String cautions) {
            this.cautions = cautions;
        }

        public String getClinicalTrials() {
            return clinicalTrials;
        }

        public void setClinicalTrials(String clinicalTrials) {
            this.clinicalTrials = clinicalTrials;
        }

        public String getExecutiveStandard() {
            return executiveStandard;
        }

        public void setExecutiveStandard(String executiveStandard) {
            this.executiveStandard = executiveStandard;
        }

        public String getApprovalDate() {
            return approvalDate;
        }

        public void setApprovalDate(String approvalDate) {
            this.approvalDate = approvalDate;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        /**
         * May return null; unboxing it into an int without a check throws NullPointerException.
         */
        public Integer getOtcType() {
            return otcType;
        }

        public void setOtcType(Integer otcType) {
            this.otcType = otcType;
        }

        /**
         * Like getOtcType, this may return null and needs a null check before unboxing.
         */
        public Integer getInsuranceType() {
            return insuranceType;
        }

        public void setInsuranceType(Integer insuranceType) {
            this.insuranceType = insuranceType;
        }
    }

}
