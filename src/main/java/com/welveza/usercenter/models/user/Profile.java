/*
 * Holds the user's basic profile. It has numeric user and role ids, name, avatar and gender as
 * strings, an Audit object and a completeness flag.
 */
package com.welveza.usercenter.models.user;

/**
 * 用户基本资料
 */
public class Profile {

    private int userId;
    private String fullName;
    private String avatar;
    /**
     * Gender is kept as free text, not an enum, so any string is held as it is.
     */
    private String gender;
    /**
     * Being an int, an unset role stays 0.
     */
    private int roleId;
    private Audit audit;
    /**
     * Stays false unless it is set to true.
     */
    private boolean userInfoCompleted;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public Audit getAudit() {
        return audit;
    }

    public void setAudit(Audit audit) {
        this.audit = audit;
    }

    public boolean isUserInfoCompleted() {
        return userInfoCompleted;
    }

    public void setUserInfoCompleted(boolean userInfoCompleted) {
        this.userInfoCompleted = userInfoCompleted;
    }

}
