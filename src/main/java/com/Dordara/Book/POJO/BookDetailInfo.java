/*
 * Holds one book's detail record as a plain serializable bean whose fields are set and read
 * through matching accessors, with prices, dates and counts kept as raw strings. Two extra flags,
 * an update marker and a charge type, sit beside the record fields. The charge type uses the two
 * class constants, which setChargeTypeVip and setChargeTypeSingle apply through setChargeType.
 * Equality depends only on id and cnTitle, and the text form lists the record fields but not the
 * two flags.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 *
 * @Description 书籍详情
 */

public class BookDetailInfo implements Serializable {

	// 收费类型：非VIP
	public static final int CHARGE_TYPE_SINGLE = 0;
	// 收费类型：VIP
	public static final int CHARGE_TYPE_VIP = 1;

	/**
	 * The fields from here through writeType mirror one book record; no setter validates its
	 * input, so any int, empty string or null is stored as given and read back unchanged.
	 */
	private int auditStatus;
	private String author;
	/**
	 * Dates such as bookPrintDate, limitBeginDate, limitEndDate, modifyTime and recommendDateTime
	 * are kept as strings, so no parsing or date comparison happens in this class.
	 */
	private String bookPrintDate;
	private String cnTitle;
	private String coverImage;
	private int credits;
	/**
	 * cuPrice and orgPrice are strings as well, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String cuPrice;
	private int downloadItemID;
	private String editor;
	private String enTitle;
	private int id;
	private String introduce;
	private int isRecommend;
	private String isbn;
	private String language;
	private String limitBeginDate;
	private String limitEndDate;
	private String mediaReview;
	private String modifyTime;
	private String orgPrice;
	private int payType;
	private String press;
	private String recommendDateTime;
	private String size;
	private String subTitle;
	private String tag;
	private String translator;
	private String uid;
	/**
	 * ver is only stored and returned; nothing in this class changes it on its own.
	 */
	private int ver;
	private String wordCount;
	private String writeType;

	// 是否需要更新
	private boolean isNeedUpdate;
	// 收费类型：0：非VIP 1：VIP
	private int chargeType;

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookPrintDate() {
		return bookPrintDate;
	}

	public void setBookPrintDate(String bookPrintDate) {
		this.bookPrintDate = bookPrintDate;
	}

	public String getCnTitle() {
		return cnTitle;
	}

	public void setCnTitle(String cnTitle) {
		this.cnTitle = cnTitle;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public String getCuPrice() {
		return cuPrice;
	}

	public void setCuPrice(String cuPrice) {
		this.cuPrice = cuPrice;
	}

	public int getDownloadItemID() {
		return downloadItemID;
	}

	public void setDownloadItemID(int downloadItemID) {
		this.downloadItemID = downloadItemID;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getEnTitle() {
		return enTitle;
	}

	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLimitBeginDate() {
		return limitBeginDate;
	}

	public void setLimitBeginDate(String limitBeginDate) {
		this.limitBeginDate = limitBeginDate;
	}

	public String getLimitEndDate() {
		return limitEndDate;
	}

	public void setLimitEndDate(String limitEndDate) {
		this.limitEndDate = limitEndDate;
	}

	public String getMediaReview() {
		return mediaReview;
	}

	public void setMediaReview(String mediaReview) {
		this.mediaReview = mediaReview;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getOrgPrice() {
		return orgPrice;
	}

	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getRecommendDateTime() {
		return recommendDateTime;
	}

	public void setRecommendDateTime(String recommendDateTime) {
		this.recommendDateTime = recommendDateTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getWordCount() {
		return wordCount;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public String getWriteType() {
		return writeType;
	}

	public void setWriteType(String writeType) {
		this.writeType = writeType;
	}

	/**
	 * The boolean getter is named isNeedUpdate and pairs with setNeedUpdate, so bean tooling sees
	 * the property as needUpdate; it reads false until set.
	 */
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		isNeedUpdate = needUpdate;
	}

	public int getChargeType() {
		return chargeType;
	}

	/**
	 * Any int is accepted; only 0 (CHARGE_TYPE_SINGLE) and 1 (CHARGE_TYPE_VIP) have names, and the
	 * default 0 makes a new object read as the non-VIP type.
	 */
	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	/**
	 * Both shortcuts route through setChargeType, so a subclass that overrides setChargeType also
	 * sees these calls.
	 */
	public void setChargeTypeVip() {
		setChargeType(CHARGE_TYPE_VIP);
	}

	public void setChargeTypeSingle() {
		setChargeType(CHARGE_TYPE_SINGLE);
	}

	@Override
	public String toString() {
		// Builds a one-line dump of the record fields in declaration order. isNeedUpdate and
		// chargeType are left out, so two objects that differ only in those print the same text.
		// Most string fields are wrapped in single quotes, while the dates and prices are printed
		// bare.
		return "BookDetailInfo{" +
				", auditStatus=" + auditStatus +
				", author='" + author + '\'' +
				", bookPrintDate=" + bookPrintDate +
				", cnTitle='" + cnTitle + '\'' +
				", coverImage='" + coverImage + '\'' +
				", credits=" + credits +
				", cuPrice=" + cuPrice +
				", downloadItemID=" + downloadItemID +
				", editor='" + editor + '\'' +
				", enTitle='" + enTitle + '\'' +
				", id=" + id +
				", introduce='" + introduce + '\'' +
				", isRecommend=" + isRecommend +
				", isbn='" + isbn + '\'' +
				", language='" + language + '\'' +
				", limitBeginDate=" + limitBeginDate +
				", limitEndDate=" + limitEndDate +
				", mediaReview='" + mediaReview + '\'' +
				", modifyTime='" + modifyTime + '\'' +
				", orgPrice=" + orgPrice +
				", payType=" + payType +
				", press='" + press + '\'' +
				", recommendDateTime='" + recommendDateTime + '\'' +
				", size='" + size + '\'' +
				", subTitle='" + subTitle + '\'' +
				", tag='" + tag + '\'' +
				", translator='" + translator + '\'' +
				", uid='" + uid + '\'' +
				", ver=" + ver +
				", wordCount='" + wordCount + '\'' +
				", writeType='" + writeType + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object obj) {
		// The argument is cast before the null test, so it must be a BookDetailInfo or null, and
		// null yields false.
		BookDetailInfo newObj = (BookDetailInfo) obj;
		// Two records match when their ids are equal and this object's cnTitle is non-null and
		// equal to the other's. For example, id 7 with cnTitle "A" on both sides gives true. Id 7
		// with a null cnTitle on this side gives false, even against an identical copy.
		return (newObj != null) && (this.id == newObj.getId())
				&& (this.cnTitle != null && this.cnTitle.equals(newObj.getCnTitle()));
	}
}
