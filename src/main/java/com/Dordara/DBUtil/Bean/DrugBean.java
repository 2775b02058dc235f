/*
 * Carries one drug record read from a cursor, with a getter and setter per column and a reflective
 * lookup that returns any getter's value as text by name. initData copies a column into every
 * field except type, which only setType changes. currentParam scans this class's declared methods
 * for one whose name after the get prefix matches the requested name, ignoring case. It then calls
 * that method on the bean passed in and returns the value as a String.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Method;

public class DrugBean implements Serializable {
	
	/**
	 * type is not a cursor column; initData leaves it as it was, which is 0 for a new bean.
	 */
	private int type;
	private int ID;
	/**
	 * The text fields start as empty strings, so a bean that was never filled prints and returns
	 * "" rather than null. initData replaces each of them with the cursor's value.
	 */
	private String tradeName = "";
	private String commonName = "";
	private int isBasic;
	private String isSportsManForbidden = "";
	private int insuranceType;
	private int OTCType;
	private String classTags = "";
	private String mainIngredients = "";
	private String description = "";
	private String pharmacologicalEffects = "";
	private String indication = "";
	private String dosage = "";
	private String sideEffects = "";
	private String contraIndication = "";
	private String drugSafetyForPregnancyAndLactation = "";
	private String drugSafetyForPediatricUse = "";
	private String drugSafetyForGeriatricUse = "";
	private String interaction = "";
	private String treatmentForOverDosage = "";
	private String FDA = "";
	private String specification = "";
	private String storage = "";
	private String packages = "";
	private String manufacturerName = "";
	private String pubDate = "";
	private String others = "";
	

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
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

	public int getIsBasic() {
		return isBasic;
	}

	public void setIsBasic(int isBasic) {
		this.isBasic = isBasic;
	}

	public String getIsSportsManForbidden() {
		return isSportsManForbidden;
	}

	public void setIsSportsManForbidden(String isSportsManForbidden) {
		this.isSportsManForbidden = isSportsManForbidden;
	}

	public int getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(int insuranceType) {
		this.insuranceType = insuranceType;
	}

	public int getOTCType() {
		return OTCType;
	}

	public void setOTCType(int oTCType) {
		this.OTCType = oTCType;
	}

	public String getClassTags() {
		return classTags;
	}

	public void setClassTags(String classTags) {
		this.classTags = classTags;
	}

	public String getMainIngredients() {
		return mainIngredients;
	}

	public void setMainIngredients(String mainIngredients) {
		this.mainIngredients = mainIngredients;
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

	public String getDrugSafetyForPregnancyAndLactation() {
		return drugSafetyForPregnancyAndLactation;
	}

	public void setDrugSafetyForPregnancyAndLactation(
			String drugSafetyForPregnancyAndLactation) {
		this.drugSafetyForPregnancyAndLactation = drugSafetyForPregnancyAndLactation;
	}

	public String getDrugSafetyForPediatricUse() {
		return drugSafetyForPediatricUse;
	}

	public void setDrugSafetyForPediatricUse(String drugSafetyForPediatricUse) {
		this.drugSafetyForPediatricUse = drugSafetyForPediatricUse;
	}

	public String getDrugSafetyForGeriatricUse() {
		return drugSafetyForGeriatricUse;
	}

	public void setDrugSafetyForGeriatricUse(String drugSafetyForGeriatricUse) {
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

	public String getFDA() {
		return FDA;
	}

	public void setFDA(String fDA) {
		this.FDA = fDA;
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

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Lists every field in declaration order, including type, and quotes the text fields.
	 */
	@Override
	public String toString() {
		return "DrugBean{" +
				"type=" + type +
				", ID=" + ID +
				", tradeName='" + tradeName + '\'' +
				", commonName='" + commonName + '\'' +
				", isBasic=" + isBasic +
				", isSportsManForbidden='" + isSportsManForbidden + '\'' +
				", insuranceType=" + insuranceType +
				", OTCType=" + OTCType +
				", classTags='" + classTags + '\'' +
				", mainIngredients='" + mainIngredients + '\'' +
				", description='" + description + '\'' +
				", pharmacologicalEffects='" + pharmacologicalEffects + '\'' +
				", indication='" + indication + '\'' +
				", dosage='" + dosage + '\'' +
				", sideEffects='" + sideEffects + '\'' +
				", contraIndication='" + contraIndication + '\'' +
				", drugSafetyForPregnancyAndLactation='" + drugSafetyForPregnancyAndLactation + '\'' +
				", drugSafetyForPediatricUse='" + drugSafetyForPediatricUse + '\'' +
				", drugSafetyForGeriatricUse='" + drugSafetyForGeriatricUse + '\'' +
				", interaction='" + interaction + '\'' +
				", treatmentForOverDosage='" + treatmentForOverDosage + '\'' +
				", FDA='" + FDA + '\'' +
				", specification='" + specification + '\'' +
				", storage='" + storage + '\'' +
				", packages='" + packages + '\'' +
				", manufacturerName='" + manufacturerName + '\'' +
				", pubDate='" + pubDate + '\'' +
				", others='" + others + '\'' +
				'}';
	}

	/**
	 * 以游标为参数初始化数据
	 * 
	 * @param cursor
	 */
	public void initData(Cursor cursor) {
		// 存入成员变量
		this.setID(cursor.getInt(cursor.getColumnIndex("ID")));
		this.setTradeName(cursor.getString(cursor.getColumnIndex("TradeName")));
		this.setCommonName(cursor.getString(cursor.getColumnIndex("CommonName")));
		this.setIsBasic(cursor.getInt(cursor.getColumnIndex("IsBasic")));
		// IsSportsManForbidden is read as text, while IsBasic, InsuranceType and OTCType are read
		// with getInt.
		this.setIsSportsManForbidden(cursor.getString(cursor
				.getColumnIndex("IsSportsManForbidden")));
		this.setInsuranceType(cursor.getInt(cursor
				.getColumnIndex("InsuranceType")));
		this.setOTCType(cursor.getInt(cursor.getColumnIndex("OTCType")));
		this.setClassTags(cursor.getString(cursor.getColumnIndex("ClassTags")));
		this.setMainIngredients(cursor.getString(cursor
				.getColumnIndex("MainIngredients")));
		this.setDescription(cursor.getString(cursor
				.getColumnIndex("Description")));
		this.setPharmacologicalEffects(cursor.getString(cursor
				.getColumnIndex("PharmacologicalEffects")));
		this.setIndication(cursor.getString(cursor.getColumnIndex("Indication")));
		this.setDosage(cursor.getString(cursor.getColumnIndex("Dosage")));
		this.setSideEffects(cursor.getString(cursor.getColumnIndex("SideEffects")));
		this.setContraIndication(cursor.getString(cursor
				.getColumnIndex("ContraIndication")));
		this.setDrugSafetyForPregnancyAndLactation(cursor.getString(cursor
				.getColumnIndex("DrugSafetyForPregnancyAndLactation")));
		this.setDrugSafetyForPediatricUse(cursor.getString(cursor
				.getColumnIndex("DrugSafetyForPediatricUse")));
		this.setDrugSafetyForGeriatricUse(cursor.getString(cursor
				.getColumnIndex("DrugSafetyForGeriatricUse")));
		this.setInteraction(cursor.getString(cursor.getColumnIndex("Interaction")));
		this.setTreatmentForOverDosage(cursor.getString(cursor
				.getColumnIndex("TreatmentForOverDosage")));
		this.setFDA(cursor.getString(cursor.getColumnIndex("FDA")));
		this.setSpecification(cursor.getString(cursor
				.getColumnIndex("Specification")));
		this.setStorage(cursor.getString(cursor.getColumnIndex("Storage")));
		this.setPackages(cursor.getString(cursor.getColumnIndex("Packages")));
		this.setManufacturerName(cursor.getString(cursor
				.getColumnIndex("ManufacturerName")));
		this.setOthers(cursor.getString(cursor.getColumnIndex("Others")));
		// PubDate is read last and is stored as a blob, converted with the platform default
		// charset. If getBlob yields null, the String constructor throws NullPointerException, but
		// every other field is already set by then.
		this.setPubDate(new String(cursor.getBlob(cursor
				.getColumnIndex("PubDate"))));
	}
	
	// 通过反射调用与param同名(忽略大小写)的getter,返回其值
	public String currentParam(String param, DrugBean drug){
		try
		   {
	            // Class.forName with this class's own name resolves to the DrugBean class itself.
	            // Any exception here or below is caught by the catch block, and the method then
	            // returns null.
	            Class<DrugBean> clazz = (Class<DrugBean>) Class.forName(DrugBean.class.getName());
	            // getDeclaredMethods returns all methods declared here in no fixed order,
	            // including the setters, initData, toString and this method, so the prefix test
	            // below narrows them to getters.
	            Method[] methods = clazz.getDeclaredMethods();
	   	   
	          for(Method me:methods){
	        	 String methodName = me.getName();
	        	 // Comparing the first three characters without regard to case keeps getters such
	        	 // as getTradeName and drops setTradeName, initData and toString.
	        	 if (methodName.substring(0, 3).equalsIgnoreCase("get")) {
	        		 String str = methodName.substring(3);
	        		 // The suffix after get is compared to param ignoring case. For example,
	        		 // "otctype" matches getOTCType, "id" matches getID and "isbasic" matches
	        		 // getIsBasic. A name with no getter, such as "foo", matches nothing, and the
	        		 // method returns null.
	        		 if(str.equalsIgnoreCase(param)){
	        			 // The getter runs on the drug argument, not on this, so any instance can
	        			 // be read this way. A null drug makes invoke throw NullPointerException,
	        			 // which the catch turns into a null result.
	        			 Object invoke = me.invoke(drug);
	        			 if(invoke != null){
	        				 // String.valueOf turns boxed ints into decimal text, so an OTCType of
	        				 // 2 comes back as "2". A getter that returns null does not end the
	        				 // loop, and no other suffix can match, so the method falls through to
	        				 // return null.
	        				 return String.valueOf(invoke);
	        			 }
	        		 }
	        	 }
	          }
		   }
		   catch (Exception e)
		   {
		    // Errors are only printed, so callers cannot tell a failed call from an unknown name
		    // or a null value, since all three return null.
		    e.printStackTrace();
		   }
		return null;
		
	}

}
