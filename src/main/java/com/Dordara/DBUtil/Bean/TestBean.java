/*
 * Holds one laboratory test row and offers lookup of its values by field name. initData copies
 * each named column of a Cursor row into the fields through the setters, decoding PubDate from a
 * blob. currentParam then finds a getter whose name matches a given field name, ignoring case, and
 * returns its value as text. String fields start as null and ID as 0 until initData runs, so a
 * lookup before that yields null for text fields and "0" for ID.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 常规检测/实验室检测
 */
public class TestBean implements Serializable{
	
	/**
	 * Read from the ID column; through currentParam it comes back as its decimal text, so 7 gives
	 * "7".
	 */
	private int ID; //唯一id
	private String SampleType; //样本类型
	private String TestName; //检测名称
	private String RelationTest; //相关检测	
	private String RelationQuestion; //相关问题	
	private String TestWhys;//为什么要接受检查	
	private String TestWhen;//什么时候要接受检查	
	private String SuffererPrepare;//患者如何准备进行		
	private String SwatchGather;//样本采集	
	private String TestPrinciple; //检测原理 	
	private String NormalValueDescription;//正常值	
	private String DiseaseRelated; //与疾病的关系	
	private String Summary; // 摘要	
	private String TestDescription;//检测描述	
	private String ResultEffectReason;//结果影响原因	
	private String ReferenceDocumentTitle;//参考文献标题	 
	private String SpecimenCollection;//标本采集	
	private String PubDate; // 更新日期
	
	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getSampleType() {
		return SampleType;
	}
	public void setSampleType(String sampleType) {
		SampleType = sampleType;
	}
	public String getTestName() {
		return TestName;
	}
	public void setTestName(String testName) {
		TestName = testName;
	}
	public String getRelationTest() {
		return RelationTest;
	}
	public void setRelationTest(String relationTest) {
		RelationTest = relationTest;
	}
	public String getRelationQuestion() {
		return RelationQuestion;
	}
	public void setRelationQuestion(String relationQuestion) {
		RelationQuestion = relationQuestion;
	}
	public String getTestWhys() {
		return TestWhys;
	}
	public void setTestWhys(String testWhys) {
		this.TestWhys = testWhys;
	}
	public String getTestWhen() {
		return TestWhen;
	}
	public void setTestWhen(String testWhen) {
		TestWhen = testWhen;
	}
	public String getSuffererPrepare() {
		return SuffererPrepare;
	}
	public void setSuffererPrepare(String suffererPrepare) {
		SuffererPrepare = suffererPrepare;
	}
	public String getSwatchGather() {
		return SwatchGather;
	}
	public void setSwatchGather(String swatchGather) {
		SwatchGather = swatchGather;
	}
	public String getTestPrinciple() {
		return TestPrinciple;
	}
	public void setTestPrinciple(String testPrinciple) {
		TestPrinciple = testPrinciple;
	}
	public String getNormalValueDescription() {
		return NormalValueDescription;
	}
	public void setNormalValueDescription(String normalValueDescription) {
		NormalValueDescription = normalValueDescription;
	}
	public String getDiseaseRelated() {
		return DiseaseRelated;
	}
	public void setDiseaseRelated(String diseaseRelated) {
		DiseaseRelated = diseaseRelated;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getTestDescription() {
		return TestDescription;
	}
	public void setTestDescription(String testDescription) {
		TestDescription = testDescription;
	}
	public String getResultEffectReason() {
		return ResultEffectReason;
	}
	public void setResultEffectReason(String resultEffectReason) {
		ResultEffectReason = resultEffectReason;
	}
	public String getReferenceDocumentTitle() {
		return ReferenceDocumentTitle;
	}
	public void setReferenceDocumentTitle(String referenceDocumentTitle) {
		ReferenceDocumentTitle = referenceDocumentTitle;
	}
	public String getSpecimenCollection() {
		return SpecimenCollection;
	}
	public void setSpecimenCollection(String specimenCollection) {
		SpecimenCollection = specimenCollection;
	}
	public String getPubDate() {
		return PubDate;
	}
	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
	
	@Override
	public String toString() {
		return "TestBean{ID=" + ID + ", SampleType='" + SampleType
				+ "', TestName='" + TestName + "', RelationTest='" + RelationTest
				+ "', RelationQuestion='" + RelationQuestion + "', TestWhys='"
				+ TestWhys + "', TestWhen='" + TestWhen + "', SuffererPrepare='"
				+ SuffererPrepare + "', SwatchGather='" + SwatchGather
				+ "', TestPrinciple='" + TestPrinciple
				+ "', NormalValueDescription='" + NormalValueDescription
				+ "', DiseaseRelated='" + DiseaseRelated + "', Summary='" + Summary
				+ "', TestDescription='" + TestDescription
				+ "', ResultEffectReason='" + ResultEffectReason
				+ "', ReferenceDocumentTitle='" + ReferenceDocumentTitle
				+ "', SpecimenCollection='" + SpecimenCollection + "', PubDate='"
				+ PubDate + "'}";
	}
	/**
	 * The cursor must already sit on a row holding every named column, since getColumnIndex gives
	 * -1 for a missing name; all eighteen fields are overwritten on each call.
	 */
	public void initData(Cursor cursor) {
		setID(cursor.getInt(cursor.getColumnIndex("ID")));
		setSampleType(cursor.getString(cursor.getColumnIndex("SampleType")));
		setTestName(cursor.getString(cursor.getColumnIndex("TestName")));
		setRelationTest(cursor.getString(cursor.getColumnIndex("RelationTest")));
		setRelationQuestion(cursor.getString(cursor.getColumnIndex("RelationQuestion")));
		setTestWhys(cursor.getString(cursor.getColumnIndex("TestWhys")));
		setTestWhen(cursor.getString(cursor.getColumnIndex("TestWhen")));
		setSuffererPrepare(cursor.getString(cursor.getColumnIndex("SuffererPrepare")));
		setSwatchGather(cursor.getString(cursor.getColumnIndex("SwatchGather")));
		setTestPrinciple(cursor.getString(cursor.getColumnIndex("TestPrinciple")));
		setNormalValueDescription(cursor.getString(cursor.getColumnIndex("NormalValueDescription")));
		
		setDiseaseRelated(cursor.getString(cursor.getColumnIndex("DiseaseRelated")));
		setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
		setTestDescription(cursor.getString(cursor.getColumnIndex("TestDescription")));
		setResultEffectReason(cursor.getString(cursor.getColumnIndex("ResultEffectReason")));
		setReferenceDocumentTitle(cursor.getString(cursor.getColumnIndex("ReferenceDocumentTitle")));
		setSpecimenCollection(cursor.getString(cursor.getColumnIndex("SpecimenCollection")));
		// PubDate is stored as bytes and decoded with the platform default charset, so the column
		// must hold a value for the decode to succeed.
		setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate")))); // 日期存储

	}
	
	
	
	/**
	 * 通过反射取出testVO中与字段名对应的值
	 * @param name 字段名，不区分大小写
	 * @param testVO
	 * @return 对应的值，没有则返回null
	 */
	  public String currentParam(String name, TestBean testVO) {   
	       // Reads the testVO argument, not this instance, so any TestBean can be queried through
	       // any other.
	       try {    
	           
	           // Resolves TestBean's own Class by its name; a lookup failure lands in the catch
	           // below and yields null.
	           Class<TestBean> clazz = (Class<TestBean>) Class.forName(TestBean.class.getName());
	 
	           // getDeclaredMethods lists only methods declared in TestBean, in no fixed order, so
	           // inherited getters such as getClass are never matched.
	           Method[] m = clazz.getDeclaredMethods();  
	           for (Method me : m) {  
	               String methodName = me.getName();
	               // The prefix test ignores case and also runs on setters, toString and the other
	               // methods, which fail it and are skipped. A declared method named with fewer
	               // than three characters would throw here and end the search with null.
	               if (methodName.substring(0, 3).equalsIgnoreCase("get")) {  
	                   // Strips the three-letter prefix, so getTestName gives TestName, which
	                   // matches a name of testname, TESTNAME or TestName.
	                   String fieldname = methodName.substring(3);  
	                   if (fieldname.equalsIgnoreCase(name)) {  
	                     // Calls the getter with no arguments on testVO. An int result such as
	                     // that of getID is boxed, and a null testVO throws, which the catch turns
	                     // into null.
	                     Object invoke = me.invoke(testVO);
	                       // A null field is not returned; the loop goes on, and since no other
	                       // getter shares the name, the method ends with null.
	                       if(invoke != null){  
	                           return String.valueOf(invoke); 
	                       }  
	                   }  
	               }  
	           }  
	       } catch (Exception e) {  
	           // Any reflection error is only printed, so callers cannot tell a failure from a
	           // null field.
	           e.printStackTrace();   
	       }  
	         
	       return null;                     
	}

	
	
}
