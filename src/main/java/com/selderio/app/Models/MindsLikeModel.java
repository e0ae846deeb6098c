/*
 * Holds one user entry: profile id, name, code, picture and cover URLs, genre and game counts,
 * request status and sender, status id, platforms and a follow marker. Every field is a String,
 * including the counts and isFollow, so callers parse or compare text to use them. There is no
 * no-argument constructor; the 12-argument constructor sets every field and the setters then
 * change them one at a time.
 */
package com.selderio.app.Models;

public class MindsLikeModel {
    public String proId;
    public String userName;
    public String userCode;
    public String profileUrl;
    public String coverUrl;
    /**
     * genresCount and gameCount are text; comparing them as Strings orders "10" before "9", so
     * parse them before sorting or adding.
     */
    public String genresCount;
    public String gameCount;
    /**
     * reqStatus and reqSender are stored separately and nothing here checks that they agree.
     */
    public String reqStatus;
    public String reqSender;

    public String statusId;
    public String platforms;
    /**
     * isFollow is a String rather than a boolean, so its getter returns the text as set, or null
     * if null was passed.
     */
    public String isFollow;

    /**
     * Arguments follow the field order exactly, from proId to isFollow.
     */
    public MindsLikeModel(String proId, String userName, String userCode, String profileUrl, String coverUrl, String genresCount, String gameCount, String reqStatus, String reqSender, String statusId, String platforms, String isFollow) {
        this.proId = proId;
        this.userName = userName;
        this.userCode = userCode;
        this.profileUrl = profileUrl;
        this.coverUrl = coverUrl;
        this.genresCount = genresCount;
        this.gameCount = gameCount;
        this.reqStatus = reqStatus;
        this.reqSender = reqSender;

        this.statusId = statusId;
        this.platforms = platforms;
        this.isFollow = isFollow;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getGenresCount() {
        return genresCount;
    }

    public void setGenresCount(String genresCount) {
        this.genresCount = genresCount;
    }

    public String getGameCount() {
        return gameCount;
    }

    public void setGameCount(String gameCount) {
        this.gameCount = gameCount;
    }

    public String getReqStatus() {
        return reqStatus;
    }

    public void setReqStatus(String reqStatus) {
        this.reqStatus = reqStatus;
    }

    public String getReqSender() {
        return reqSender;
    }

    public void setReqSender(String reqSender) {
        this.reqSender = reqSender;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getPlatforms() {
        return platforms;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }
}
