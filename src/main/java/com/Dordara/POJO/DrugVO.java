/*
 * Holds one drug record as Serializable text fields plus a few int and Date fields, with getters
 * and setters and no validation anywhere. currentParam adds lookup by field name. It scans the
 * getters declared on this class through reflection and returns the matching value as text, so a
 * caller can choose a column with a runtime string such as Column_ID.
 */
package com.Dordara.POJO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

public class DrugVO implements Serializable {
	/**
	 * While this number stays the same, serialized instances stay readable across changes to the
	 * field list. Changing it breaks reading older streams.
	 */
	protected final static long serialVersionUID = -8392407006815015177L;
	
	/**
	 * This matches the getter getID ignoring case, so currentParam(Column_ID, drug) returns the
	 * drug's ID as text, for example "42" for ID 42.
	 */
	public final static String Column_ID = "ID";
	/**
	 * ID is a primitive, so an unset ID reads as 0 rather than null, and currentParam returns "0"
	 * for it instead of null.
	 */
	private int ID;
	private String tradeName;
	private String commonName;
	private String formerName;
	private String englishTradeName;
	private String pinYinForTradeName;
	private String englishCommonName;
	private String pinYinForEnglishName;
	private String pinYinHeadWord;
	/**
	 * The lowercase "for" in this name and the next carries into their getters. currentParam still
	 * finds them because it compares names ignoring case.
	 */
	private String pinYinHeadWordforTradeName;
	private String pinYinHeadWordforManufacturerName;
	/**
	 * This flag, isChinesePatentDrug and isBasic are kept as String, not boolean, so any text,
	 * null included, can be stored and checks must compare strings.
	 */
	private String isSportsManForbidden;		
	private String isChinesePatentDrug;			//0:非中草药  Other:中草药
	private String isBasic;
	private String insuranceType;				//0:非医保  Other:医保
	private String OTCType;						//0:非OTC  1:甲类OTC  2:乙类OTC
	private String classTags;
	private String drugAdministrationInformation;
	private String summary;
	private String mainIngredients;
	private String molecularFormula;
	/**
	 * Molecular weight is a String, so no numeric parsing or range check happens on set or get.
	 */
	private String molecularWeight;
	private String ingredients;
	private String actionType;
	private String description;					//药物作用机理
	private String pharmacologicalEffects;		//药理作用分类
	private String pharmacodynamics;			//药代动力学
	/**
	 * The text fields from here to treatmentForOverDosage are plain Strings with no length or
	 * format rule, and they stay null until set.
	 */
	private String indication;
	private String dosage;
	private String sideEffects;
	private String contraIndication;
	private String others;
	private String drugSafetyForPregnancyAndLacta;
	private String drugSafetyForPediatricUse;
	private String drugSafetyForGeriatricUse;
	private String interaction;
	private String treatmentForOverDosage;
	private String specification;
	private String storage;
	private String packages;
	private String meriod;
	private String manufacturer;
	private String manufacturerName;
	private String englishManufacturerName;
	/**
	 * creator, auditStatus, status and commonId are primitive ints that start at 0. currentParam
	 * renders them with String.valueOf, so 3 becomes "3".
	 */
	private int creator;
	/**
	 * Date fields are stored and returned by reference, and currentParam renders a non-null one
	 * through Date.toString.
	 */
	private Date createDate;
	/**
	 * audit holds text while auditStatus is an int. They are set separately, and nothing here
	 * keeps the two consistent.
	 */
	private String audit;
	private Date auditDate;
	private String auditDescription;
	private int auditStatus;
	private String tag;
	private int status;
	private int commonId;
	private String FDA;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		// The field is assigned without this because the parameter differs from the field only in
		// case, and setOTCType and setFDA do the same.
		ID = iD;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getFormerName() {
		return formerName;
	}

	public void setFormerName(String formerName) {
		this.formerName = formerName;
	}

	public String getEnglishTradeName() {
		return englishTradeName;
	}

	public void setEnglishTradeName(String englishTradeName) {
		this.englishTradeName = englishTradeName;
	}

	public String getPinYinForTradeName() {
		return pinYinForTradeName;
	}

	public void setPinYinForTradeName(String pinYinForTradeName) {
		this.pinYinForTradeName = pinYinForTradeName;
	}

	public String getEnglishCommonName() {
		return englishCommonName;
	}

	public void setEnglishCommonName(String englishCommonName) {
		this.englishCommonName = englishCommonName;
	}

	public String getPinYinForEnglishName() {
		return pinYinForEnglishName;
	}

	public void setPinYinForEnglishName(String pinYinForEnglishName) {
		this.pinYinForEnglishName = pinYinForEnglishName;
	}

	public String getPinYinHeadWord() {
		return pinYinHeadWord;
	}

	public void setPinYinHeadWord(String pinYinHeadWord) {
		this.pinYinHeadWord = pinYinHeadWord;
	}

	public String getIsSportsManForbidden() {
		return isSportsManForbidden;
	}

	public void setIsSportsManForbidden(String isSportsManForbidden) {
		this.isSportsManForbidden = isSportsManForbidden;
	}

	public String getIsChinesePatentDrug() {
		return isChinesePatentDrug;
	}

	public void setIsChinesePatentDrug(String isChinesePatentDrug) {
		this.isChinesePatentDrug = isChinesePatentDrug;
	}

	public String getIsBasic() {
		return isBasic;
	}

	public void setIsBasic(String isBasic) {
		this.isBasic = isBasic;
	}

	public String getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}

	public String getOTCType() {
		return OTCType;
	}

	public void setOTCType(String oTCType) {
		OTCType = oTCType;
	}

	public String getClassTags() {
		return classTags;
	}

	public void setClassTags(String classTags) {
		this.classTags = classTags;
	}

	public String getDrugAdministrationInformation() {
		return drugAdministrationInformation;
	}

	public void setDrugAdministrationInformation(
			String drugAdministrationInformation) {
		this.drugAdministrationInformation = drugAdministrationInformation;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMainIngredients() {
		return mainIngredients;
	}

	public void setMainIngredients(String mainIngredients) {
		this.mainIngredients = mainIngredients;
	}

	public String getMolecularFormula() {
		return molecularFormula;
	}

	public void setMolecularFormula(String molecularFormula) {
		this.molecularFormula = molecularFormula;
	}

	public String getMolecularWeight() {
		return molecularWeight;
	}

	public void setMolecularWeight(String molecularWeight) {
		this.molecularWeight = molecularWeight;
	}

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPharmacologicalEffects() {
		return pharmacologicalEffects;
	}

	public void setPharmacologicalEffects(String pharmacologicalEffects) {
		this.pharmacologicalEffects = pharmacologicalEffects;
	}

	public String getPharmacodynamics() {
		return pharmacodynamics;
	}

	public void setPharmacodynamics(String pharmacodynamics) {
		this.pharmacodynamics = pharmacodynamics;
	}

	public String getIndication() {
		return indication;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

	public String getDosage() {
		return dosage;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public String getSideEffects() {
		return sideEffects;
	}

	public void setSideEffects(String sideEffects) {
		this.sideEffects = sideEffects;
	}

	public String getContraIndication() {
		return contraIndication;
	}

	public void setContraIndication(String contraIndication) {
		this.contraIndication = contraIndication;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public String getDrugSafetyForPregnancyAndLacta() {
		return drugSafetyForPregnancyAndLacta;
	}

	public void setDrugSafetyForPregnancyAndLacta(
			String drugSafetyForPregnancyAndLacta) {
		this.drugSafetyForPregnancyAndLacta = drugSafetyForPregnancyAndLacta;
	}

	public String getDrugSafetyForPediatricUse() {
		return drugSafetyForPediatricUse;
	}

	public void setDrugSafetyForPediatricUse(
			String drugSafetyForPediatricUse) {
		this.drugSafetyForPediatricUse = drugSafetyForPediatricUse;
	}

	public String getDrugSafetyForGeriatricUse() {
		return drugSafetyForGeriatricUse;
	}

	public void setDrugSafetyForGeriatricUse(
			String drugSafetyForGeriatricUse) {
		this.drugSafetyForGeriatricUse = drugSafetyForGeriatricUse;
	}

	public String getInteraction() {
		return interaction;
	}

	public void setInteraction(String interaction) {
		this.interaction = interaction;
	}

	public String getTreatmentForOverDosage() {
		return treatmentForOverDosage;
	}

	public void setTreatmentForOverDosage(String treatmentForOverDosage) {
		this.treatmentForOverDosage = treatmentForOverDosage;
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

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getMeriod() {
		return meriod;
	}

	public void setMeriod(String meriod) {
		this.meriod = meriod;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public String getAuditDescription() {
		return auditDescription;
	}

	public void setAuditDescription(String auditDescription) {
		this.auditDescription = auditDescription;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCommonId() {
		return commonId;
	}

	public void setCommonId(int commonId) {
		this.commonId = commonId;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getFDA() {
		return FDA;
	}

	public void setFDA(String fDA) {
		FDA = fDA;
	}
	public String getPinYinHeadWordforTradeName() {
		return pinYinHeadWordforTradeName;
	}

	public void setPinYinHeadWordforTradeName(String pinYinHeadWordforTradeName) {
		this.pinYinHeadWordforTradeName = pinYinHeadWordforTradeName;
	}

	public String getPinYinHeadWordforManufacturerName() {
		return pinYinHeadWordforManufacturerName;
	}

	public void setPinYinHeadWordforManufacturerName(
			String pinYinHeadWordforManufacturerName) {
		this.pinYinHeadWordforManufacturerName = pinYinHeadWordforManufacturerName;
	}

	public String getEnglishManufacturerName() {
		return englishManufacturerName;
	}

	public void setEnglishManufacturerName(String englishManufacturerName) {
		this.englishManufacturerName = englishManufacturerName;
	}
	/**
	 * Returns, as text from String.valueOf, the value of the getter whose name after "get" equals
	 * param ignoring case. It returns null when no getter matches, when the value is null or when
	 * reflection fails.
	 */
	public String currentParam(String param,DrugVO drug){
		try {
			// The class is loaded by name on every call. getDeclaredMethods returns only methods
			// declared in DrugVO itself, in no guaranteed order, and setters never pass the prefix
			// check.
			Class<DrugVO> clazz = (Class<DrugVO>) Class.forName("com.Dordara.POJO.DrugVO");
			Method[] methods = clazz.getDeclaredMethods();
			for (Method me : methods) {
				String methodName = me.getName();
				// Both the "get" prefix and the rest of the name compare ignoring case, so param
				// "otctype" finds getOTCType and "ID" finds getID, while a null param never
				// matches.
				if (methodName.substring(0, 3).equalsIgnoreCase("get") && methodName.substring(3).equalsIgnoreCase(param)) {
					// The getter runs on the drug argument, not on this instance. A null drug
					// makes invoke throw, and the catch below turns that into a null result.
					Object invoke = me.invoke(drug);
					// When a getter returns null, the method does not return; the loop goes on
					// checking the remaining methods.
					if (invoke != null) {
						return String.valueOf(invoke);
					}
				}
			}
		}catch (Exception e) {
			// A reflection failure is only printed. Callers get null, the same result as an
			// unknown name or a null value, so they cannot tell these cases apart.
			e.printStackTrace();
		}
		return null;
	}
}
