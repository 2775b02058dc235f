/*
 * Holds one clinical guide row and builds its download link. initData copies each named column of
 * a Cursor row into the fields through the setters, reading PubDate as a blob turned into text.
 * getDonwloadUrl joins a fixed prefix, the guide ID and the session key held by the UserRepository
 * singleton. String fields start as empty strings and numbers as 0 until initData runs. isUpdate
 * is never read from the cursor, so callers set it through setIsUpdate.
 */
package com.Dordara.DBUtil.Bean;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.ConstantData;
import com.obleren.epocket.repository.UserRepository;

import java.io.Serializable;

/**
 * 诊疗指南
 */
public class GuideBean implements Serializable{
	
	/**
	 * Numeric row key read from the ID column; it is also the epGuideId value sent in the download
	 * link.
	 */
	private int ID;  // 唯一id	
	private String UID = ""; //诊疗指南uid	
	private String GuideName = "";//诊疗指南标题	
	private String PublishYear = ""; //发布年月 	
	private String Summary = ""; //摘要内容		
	private String Organization = ""; //出版单位	
	private String Journal = "";//作者: 期刊年 卷（期） 	
	private String Author = "";	//期刊作者	
	private String Year = "";//期刊年份 	
	private String Volume = ""; //期刊卷号	
	private String Issue = "";//期刊期号 	
	private String GuideType= ""; //指南分类	
	private int Creator;//创建人ID	
	private int Audit;
	private int CategoryID;//指南种类
	private String PubDate = ""; //更新时间	
	/**
	 * Not a column: initData leaves it untouched, so it stays false unless setIsUpdate is called.
	 */
	private boolean isUpdate = false;//是否有更新
	private String EntryWord = ""; //词条名	
	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getGuideName() {
		return GuideName;
	}
	public void setGuideName(String guideName) {
		GuideName = guideName;
	}
	public String getPublishYear() {
		return PublishYear;
	}
	public void setPublishYear(String publishYear) {
		PublishYear = publishYear;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getOrganization() {
		return Organization;
	}
	public void setOrganization(String organization) {
		Organization = organization;
	}
	public String getJournal() {
		return Journal;
	}
	public void setJournal(String journal) {
		Journal = journal;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
	}
	public String getVolume() {
		return Volume;
	}
	public void setVolume(String volume) {
		Volume = volume;
	}
	public String getIssue() {
		return Issue;
	}
	public void setIssue(String issue) {
		Issue = issue;
	}
	public String getGuideType() {
		return GuideType;
	}
	public void setGuideType(String guideType) {
		GuideType = guideType;
	}
	public int getCreator() {
		return Creator;
	}
	public void setCreator(int creator) {
		Creator = creator;
	}
	public int getAudit() {
		return Audit;
	}
	public void setAudit(int audit) {
		Audit = audit;
	}
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public String getPubDate() {
		return PubDate;
	}
	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
	
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	
	public String getEntryWord() {
		return EntryWord;
	}
	public void setEntryWord(String entryWord) {
		EntryWord = entryWord;
	}
	
	/**
	 * 获取下载地址
	 */
	public String getDonwloadUrl(Context ctx) {
		// The parameters are appended right after the prefix with no separator added here. The
		// session key is read at call time, so the link carries whatever session is current; for
		// ID 42 the tail reads epGuideId=42&sessionKey= followed by that key.
		return ConstantData.CLINICAL_GUIDE_DOWNLOAD + "m=DownloadItemEPubGuidePacket&epGuideId=" + getID() + "&sessionKey=" + UserRepository.getInstance().getSessionKey();
	}
	
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and numbers and flags are not, so a fresh
		// bean prints ID=0, UID='' and isUpdate=false.
		return "GuideBean{ID=" + ID + ", UID='" + UID + "', guideName='"
				+ GuideName + "', publishYear='" + PublishYear + "', summary='"
				+ Summary + "', organization='" + Organization + "', journal='"
				+ Journal + "', author='" + Author + "', year='" + Year
				+ "', volume='" + Volume + "', issue='" + Issue + "', guideType='"
				+ GuideType + "', creator=" + Creator + ", audit=" + Audit
				+ ", categoryID=" + CategoryID + ", pubDate='" + PubDate
				+ "', isUpdate=" + isUpdate + ", entryWord='" + EntryWord + "'}";
	}
	/**
	 * The cursor must already sit on a row holding every named column, since getColumnIndex gives
	 * -1 for a missing name. Values overwrite the empty-string defaults, and isUpdate is not
	 * touched.
	 */
	public void initData(Cursor cursor) {
		setID(cursor.getInt(cursor.getColumnIndex("ID")));
		setUID(cursor.getString(cursor.getColumnIndex("UID")));
		setGuideName(cursor.getString(cursor.getColumnIndex("GuideName")));
		setPublishYear(cursor.getString(cursor.getColumnIndex("PublishYear")));
		setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
		setOrganization(cursor.getString(cursor.getColumnIndex("Organization")));
		setJournal(cursor.getString(cursor.getColumnIndex("Journal")));
		setAuthor(cursor.getString(cursor.getColumnIndex("Author")));
		setYear(cursor.getString(cursor.getColumnIndex("Year")));
		setVolume(cursor.getString(cursor.getColumnIndex("Volume")));
		setIssue(cursor.getString(cursor.getColumnIndex("Issue")));
		setGuideType(cursor.getString(cursor.getColumnIndex("GuideType")));
		setCreator(cursor.getInt(cursor.getColumnIndex("Creator")));
		setAudit(cursor.getInt(cursor.getColumnIndex("Audit")));
		setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
		// PubDate is read as raw bytes and decoded with the platform default charset, so the
		// column must hold a value for this line to succeed.
		setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate")))); // 日期存储
		setEntryWord(cursor.getString(cursor.getColumnIndex("EntryWord")));
		
	}
	
}
