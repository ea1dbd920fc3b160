/*
 * Serializable user record filled from JSON by field name, for example by BaseAsyncTask with cls
 * set to this class. Absent keys leave 0, false or null, and nested objects map into AppSetupModel
 * and SiLingModel. Fields with only a getter change only through deserialization. userId, orgName,
 * position, name, userName, linkman, avatar, picUrl, letter, pinyin and select also have setters,
 * so app code can change them after loading.
 */
package com.threeti.teamlibrary.net;

import java.io.Serializable;

/**
 * A user in one company (login, user info, contacts). Field names are the JSON keys.
 */
public class UserModel implements Serializable {

    /**
     * Has no setter, so it holds whatever the deserialized JSON supplied, or null.
     */
    private String token;
    /**
     * An absent key leaves 0 here and in the other int ids, so 0 cannot be told apart from a
     * missing value.
     */
    private int userId;
    private int companyId;
    private String companyName;
    private int orgId;
    private String orgName;
    private String orgPath;
    private String postName;
    private String position;
    private String name;
    private String userName;
    private String nickname;
    private String sex;
    private String no;
    private String mobile;
    private String email;
    private String qq;
    private String horoscope;
    private String birthdayStr;
    private int birthType;
    private long entrantDate;
    private boolean onVacation;
    private boolean linkman;
    private String avatar;
    private String picUrl;
    private String visitingCardUrl;
    private int managerId;
    private String manager;
    private String managerAvatar;
    /**
     * Null when the reply has no appSetup object. Check it before reading any switch.
     */
    private AppSetupModel appSetup;
    /**
     * Null when the reply has no siling object.
     */
    private SiLingModel siling;
    /**
     * letter, pinyin and select default to null, null and false when the JSON lacks them. Their
     * setters let code fill them in after loading.
     */
    private String letter;
    private String pinyin;
    /**
     * Being a plain field of a Serializable class, the selection state travels with the object
     * whenever it is serialized.
     */
    private boolean select;

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public String getPostName() {
        return postName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getNo() {
        return no;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public int getBirthType() {
        return birthType;
    }

    public long getEntrantDate() {
        return entrantDate;
    }

    public boolean isOnVacation() {
        return onVacation;
    }

    public boolean isLinkman() {
        return linkman;
    }

    public void setLinkman(boolean linkman) {
        this.linkman = linkman;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVisitingCardUrl() {
        return visitingCardUrl;
    }

    public int getManagerId() {
        return managerId;
    }

    public String getManager() {
        return manager;
    }

    public String getManagerAvatar() {
        return managerAvatar;
    }

    public AppSetupModel getAppSetup() {
        return appSetup;
    }

    public SiLingModel getSiling() {
        return siling;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
