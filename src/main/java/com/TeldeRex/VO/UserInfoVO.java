/*
 * Holds the user record parsed from the user service's JSON. It adds to the inherited shared
 * fields the verification flags, university details, degree, activation notice, password and
 * speciality list, with plain accessors only. Because Gson matches fields by name, renaming a
 * field leaves it at its default without any error.
 */
package com.TeldeRex.VO;

import com.welveza.usercenter.models.UserInfo;

import java.util.List;

/**
 * 用户信息（用户服务返回的 JSON，字段名同属性名）。usertype 为用户角色（医生/学生），status 为账户状态，
 * respon 非空表示登录时账户尚需激活，sessionKey 为加密的会话密钥。共有的字段（id、账号、姓名、角色、状态、
 * 手机、邮箱、医院、专科、职称、sessionKey）在新用户中心读旧登录用的 UserInfo 里。
 */
public class UserInfoVO extends UserInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive flags stay false when the JSON omits them, so false can mean either "unverified"
	 * or "not sent".
	 */
	private boolean authenticatemobile;
	private boolean authenticateemail;
	private String university;
	private String universityspeciality;
	private String degree;
	private String respon;
	private String userpassword;
	/**
	 * Declared with this package's SpecicalityVO so that parsed list elements are created as that
	 * class; null when the JSON has no list.
	 */
	private List<SpecicalityVO> specialtylist;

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
