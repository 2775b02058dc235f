package com.TeldeRex.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（用户服务返回的 JSON，字段名同属性名）。usertype 为用户角色（医生/学生），status 为账户状态，
 * respon 非空表示登录时账户尚需激活，sessionKey 为加密的会话密钥。
 */
public class UserInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String username;
	private String truename;
	private int usertype;
	private int status;
	private String mobile;
	private String email;
	private boolean authenticatemobile;
	private boolean authenticateemail;
	private String hospital;
	private String mediacalspeciality;
	private String position;
	private String university;
	private String universityspeciality;
	private String degree;
	private String respon;
	private String sessionKey;
	private String userpassword;
	private List<SpecicalityVO> specialtylist;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isAuthenticatemobile() {
		return authenticatemobile;
	}

	public void setAuthenticatemobile(boolean authenticatemobile) {
		this.authenticatemobile = authenticatemobile;
	}

	public boolean isAuthenticateemail() {
		return authenticateemail;
	}

	public void setAuthenticateemail(boolean authenticateemail) {
		this.authenticateemail = authenticateemail;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getMediacalspeciality() {
		return mediacalspeciality;
	}

	public void setMediacalspeciality(String mediacalspeciality) {
		this.mediacalspeciality = mediacalspeciality;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getUniversityspeciality() {
		return universityspeciality;
	}

	public void setUniversityspeciality(String universityspeciality) {
		this.universityspeciality = universityspeciality;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getRespon() {
		return respon;
	}

	public void setRespon(String respon) {
		this.respon = respon;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getUserpassword() {
		return userpassword;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	public List<SpecicalityVO> getSpecialtylist() {
		return specialtylist;
	}

	public void setSpecialtylist(List<SpecicalityVO> specialtylist) {
		this.specialtylist = specialtylist;
	}
}
