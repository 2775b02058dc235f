/*
 * Holds one inspection item record as a serializable bean with a plain getter and setter for each
 * private field. Every field except createDate carries Gson's @Expose, so a Gson instance built to
 * require that annotation reads and writes all fields but the creation date. A record is filled
 * either field by field through the setters or all at once through the positional constructor.
 * currentParam reads any field by name at run time: it finds the matching getter through
 * reflection and returns the value as a string.
 */
package com.Dordara.POJO;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 检验item表对象
 */
public class TestVO implements Serializable {
	/**
	 * Column key for the record identifier; since currentParam matches getter suffixes ignoring
	 * case, passing this value resolves to getID.
	 */
	public static final String Column_ID = "ID";

	/**
	 * Fixes the serialization stream identity; changing it makes instances serialized under the
	 * old value fail to deserialize with InvalidClassException.
	 */
	protected static final long serialVersionUID = -3668259246964299272L;

	@Expose
	private Integer ID;

	@Expose
	private String CName;

	@Expose
	private String pinyin;

	@Expose
	private String PinYinJianXie;

	@Expose
	private String EName;

	@Expose
	private String EShortName;
	
	@Expose
	private String testguidelinetype;

	@Expose
	private String MOP_item;

	@Expose
	private String sampletype;

	@Expose
	private String testName;

	@Expose
	private String testAlias;

	@Expose
	private String relationTest;

	@Expose
	private String relationQuestion;

	@Expose
	private String testWhys;

	@Expose
	private String testWhen;

	@Expose
	private String testreagent;

	@Expose
	private String suffererPrepare;

	@Expose
	private String swatchGather;

	@Expose
	private String testOperation;

	@Expose
	private String testPrinciple;

	@Expose
	private String normalValue;

	@Expose
	private String normalValueDescription;

	@Expose
	private Integer testitemunit;

	@Expose
	private String resultExplain;

	@Expose
	private String diseaseRelated;

	@Expose
	private String summary;

	@Expose
	private String testDescription;

	@Expose
	private String resultEffectReason;

	@Expose
	private String referenceDocumentTitle;

	@Expose
	private String referenceDocumentUrl;

	@Expose
	private Integer creator;

	private Date createDate;

	@Expose
	private Integer audit;

	@Expose
	private Date auditDate;

	@Expose
	private String auditDescription;

	@Expose
	private Integer auditStatus;

	@Expose
	private String tag;

	@Expose
	private Integer status;

	@Expose
	private String specimenCollection;

	/**
	 * Getter names double as lookup keys for currentParam: callers pass the text after get, so
	 * renaming a getter changes which param strings resolve.
	 */
	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public String getCName() {
		return CName;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare field name assigns the
	 * field without needing this.
	 */
	public void setCName(String cName) {
		CName = cName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinYinJianXie() {
		return PinYinJianXie;
	}

	public void setPinYinJianXie(String pinYinJianXie) {
		PinYinJianXie = pinYinJianXie;
	}

	public String getEName() {
		return EName;
	}

	public void setEName(String eName) {
		EName = eName;
	}

	public String getEShortName() {
		return EShortName;
	}

	public void setEShortName(String eShortName) {
		EShortName = eShortName;
	}

	public String getTestguidelinetype() {
		return testguidelinetype;
	}

	public void setTestguidelinetype(String testguidelinetype) {
		this.testguidelinetype = testguidelinetype;
	}

	public String getMOP_item() {
		return MOP_item;
	}

	public void setMOP_item(String mOP_item) {
		MOP_item = mOP_item;
	}

	public String getSampletype() {
		return sampletype;
	}

	public void setSampletype(String sampletype) {
		this.sampletype = sampletype;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestAlias() {
		return testAlias;
	}

	public void setTestAlias(String testAlias) {
		this.testAlias = testAlias;
	}

	public String getRelationTest() {
		return relationTest;
	}

	public void setRelationTest(String relationTest) {
		this.relationTest = relationTest;
	}

	public String getRelationQuestion() {
		return relationQuestion;
	}

	public void setRelationQuestion(String relationQuestion) {
		this.relationQuestion = relationQuestion;
	}

	public String getTestWhys() {
		return testWhys;
	}

	public void setTestWhys(String testWhys) {
		this.testWhys = testWhys;
	}

	public String getTestWhen() {
		return testWhen;
	}

	public void setTestWhen(String testWhen) {
		this.testWhen = testWhen;
	}

	public String getTestreagent() {
		return testreagent;
	}

	public void setTestreagent(String testreagent) {
		this.testreagent = testreagent;
	}

	public String getSuffererPrepare() {
		return suffererPrepare;
	}

	public void setSuffererPrepare(String suffererPrepare) {
		this.suffererPrepare = suffererPrepare;
	}

	public String getSwatchGather() {
		return swatchGather;
	}

	public void setSwatchGather(String swatchGather) {
		this.swatchGather = swatchGather;
	}

	public String getTestOperation() {
		return testOperation;
	}

	public void setTestOperation(String testOperation) {
		this.testOperation = testOperation;
	}

	public String getTestPrinciple() {
		return testPrinciple;
	}

	public void setTestPrinciple(String testPrinciple) {
		this.testPrinciple = testPrinciple;
	}

	public String getNormalValue() {
		return normalValue;
	}

	public void setNormalValue(String normalValue) {
		this.normalValue = normalValue;
	}

	public String getNormalValueDescription() {
		return normalValueDescription;
	}

	public void setNormalValueDescription(String normalValueDescription) {
		this.normalValueDescription = normalValueDescription;
	}

	public Integer getTestitemunit() {
		return testitemunit;
	}

	public void setTestitemunit(Integer testitemunit) {
		this.testitemunit = testitemunit;
	}

	public String getResultExplain() {
		return resultExplain;
	}

	public void setResultExplain(String resultExplain) {
		this.resultExplain = resultExplain;
	}

	public String getDiseaseRelated() {
		return diseaseRelated;
	}

	public void setDiseaseRelated(String diseaseRelated) {
		this.diseaseRelated = diseaseRelated;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTestDescription() {
		return testDescription;
	}

	public void setTestDescription(String testDescription) {
		this.testDescription = testDescription;
	}

	public String getResultEffectReason() {
		return resultEffectReason;
	}

	public void setResultEffectReason(String resultEffectReason) {
		this.resultEffectReason = resultEffectReason;
	}

	public String getReferenceDocumentTitle() {
		return referenceDocumentTitle;
	}

	public void setReferenceDocumentTitle(String referenceDocumentTitle) {
		this.referenceDocumentTitle = referenceDocumentTitle;
	}

	public String getReferenceDocumentUrl() {
		return referenceDocumentUrl;
	}

	public void setReferenceDocumentUrl(String referenceDocumentUrl) {
		this.referenceDocumentUrl = referenceDocumentUrl;
	}

	public Integer getCreator() {
		return creator;
	}

	public void setCreator(Integer creator) {
		this.creator = creator;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getAudit() {
		return audit;
	}

	public void setAudit(Integer audit) {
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

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSpecimenCollection() {
		return specimenCollection;
	}

	public void setSpecimenCollection(String specimenCollection) {
		this.specimenCollection = specimenCollection;
	}

	/**
	 * Leaves every field null; callers fill the record afterwards through the setters.
	 */
	public TestVO() {
	}

	/**
	 * Takes all 39 values positionally in field declaration order. Many neighbouring parameters
	 * share the String type, so swapped arguments compile without error and land in the wrong
	 * fields.
	 */
	public TestVO(Integer iD, String cName, String pinyin,
			String pinYinJianXie, String eName, String eShortName,
			String testguidelinetype, String mOP_item, String sampletype,
			String testName, String testAlias, String relationTest,
			String relationQuestion, String testWhys, String testWhen,
			String testreagent, String suffererPrepare, String swatchGather,
			String testOperation, String testPrinciple, String normalValue,
			String normalValueDescription, Integer testitemunit,
			String resultExplain, String diseaseRelated, String summary,
			String testDescription, String resultEffectReason,
			String referenceDocumentTitle, String referenceDocumentUrl,
			Integer creator, Date createDate, Integer audit, Date auditDate,
			String auditDescription, Integer auditStatus, String tag,
			Integer status, String specimenCollection) {
		super();
		ID = iD;
		CName = cName;
		this.pinyin = pinyin;
		PinYinJianXie = pinYinJianXie;
		EName = eName;
		EShortName = eShortName;
		this.testguidelinetype = testguidelinetype;
		MOP_item = mOP_item;
		this.sampletype = sampletype;
		this.testName = testName;
		this.testAlias = testAlias;
		this.relationTest = relationTest;
		this.relationQuestion = relationQuestion;
		this.testWhys = testWhys;
		this.testWhen = testWhen;
		this.testreagent = testreagent;
		this.suffererPrepare = suffererPrepare;
		this.swatchGather = swatchGather;
		this.testOperation = testOperation;
		this.testPrinciple = testPrinciple;
		this.normalValue = normalValue;
		this.normalValueDescription = normalValueDescription;
		this.testitemunit = testitemunit;
		this.resultExplain = resultExplain;
		this.diseaseRelated = diseaseRelated;
		this.summary = summary;
		this.testDescription = testDescription;
		this.resultEffectReason = resultEffectReason;
		this.referenceDocumentTitle = referenceDocumentTitle;
		this.referenceDocumentUrl = referenceDocumentUrl;
		this.creator = creator;
		this.createDate = createDate;
		this.audit = audit;
		this.auditDate = auditDate;
		this.auditDescription = auditDescription;
		this.auditStatus = auditStatus;
		this.tag = tag;
		this.status = status;
		this.specimenCollection = specimenCollection;
	}

	/**
	 * Returns a field of test, not of this, as text. It scans TestVO's own declared methods for
	 * one whose name starts with get and whose remainder equals param ignoring case, then invokes
	 * it on test. For example, param "cname" matches getCName, and a status of 2 comes back as
	 * "2"; a Date comes back in Date.toString form. The result is null when no getter matches,
	 * when the matched getter returns null, or when the reflective call throws, as it does for a
	 * null test.
	 */
	public String currentParam(String param, TestVO test) {
		try {
			// Equivalent to TestVO.class; getDeclaredMethods lists only methods declared here, so
			// inherited getters such as getClass are never matched.
			Class<?> clazz = Class.forName(TestVO.class.getName());
			Method[] methods = clazz.getDeclaredMethods();
			for (Method me : methods) {
				String methodName = me.getName();
				// The three-letter prefix check keeps the setters and currentParam itself out of
				// the match.
				if (methodName.substring(0, 3).equalsIgnoreCase("get")) {
					if (methodName.substring(3).equalsIgnoreCase(param)) {
						Object invoke = me.invoke(test);
						// A null result does not return at once; the loop carries on, and because
						// no other getter shares the name, the method ends with null.
						if (invoke != null)
							return String.valueOf(invoke);
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure is printed and swallowed, so callers see null instead of an
			// exception.
			e.printStackTrace();
		}
		return null;
	}

}
