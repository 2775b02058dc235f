package com.welveza.usercenter.models;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * User record of the old user system, kept as JSON under the "user" key of the "userInfo"
 * preferences. Only read now, to carry an old login over to the new user center. The old user
 * system's full record (com.TeldeRex.VO.UserInfoVO) extends it.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String username;
    private String truename;
    private int usertype;
    private int status;
    private String mobile;
    private String email;
    private String hospital;
    private String mediacalspeciality;
    private String position;
    /**
     * AES-encrypted, Base64-encoded session key.
     */
    private String sessionKey;

    /**
     * Parses the stored JSON; throws JsonSyntaxException on malformed text.
     */
    public static UserInfo createFromJson(String json) {
        return new Gson().fromJson(json, UserInfo.class);
    }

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

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
