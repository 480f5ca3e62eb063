/*
 * A single ObjectBox row holds the logged-in driver's profile and token, with a getter and setter
 * for every field except id. The fields are also public, so reading a field directly and reading
 * it through its accessor give the same value. There is no explicit constructor, so the implicit
 * no-argument one serves both the store and code that builds a new row.
 */
package com.priberix.dms.model.dto;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The logged-in driver, kept in ObjectBox (see LoginInfo_ and LoginInfoCursor).
 */
@Entity
public class LoginInfo {

    /**
     * ObjectBox primary key: 0 on a new object makes put insert a row and assign the id, and a
     * nonzero id makes put overwrite that row.
     */
    @Id
    public long id;
    /**
     * Text fields stay null and numeric fields stay 0 until a setter, direct assignment or the
     * store fills them.
     */
    public String phoneNo;
    public String token;
    public String iconImage;
    public String nickName;
    public String realName;
    public String badgeNo;
    /**
     * verifyStatus, userType and userStatus are plain ints with no range checked here; any value
     * is stored as given.
     */
    public int verifyStatus;
    public String verifyRemark;
    /**
     * userId is a field of its own and is separate from the ObjectBox key id above.
     */
    public long userId;
    public String userName;
    public int userType;
    public int userStatus;
    public String email;
    public int scores;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBadgeNo() {
        return badgeNo;
    }

    public void setBadgeNo(String badgeNo) {
        this.badgeNo = badgeNo;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyRemark() {
        return verifyRemark;
    }

    public void setVerifyRemark(String verifyRemark) {
        this.verifyRemark = verifyRemark;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }
}
