/*
 * Plain data holder for one blocked-list row: five strings set together by the constructor, then
 * read or replaced one at a time through getters and setters. No field is checked or defaulted, so
 * a null passed to the constructor comes back as null from the matching getter.
 */
package com.selderio.app.Models;

public class BlockedListModel {
    String muteId;
    String userId;
    String userName;
    String proUrl;
    String genderId;

    public BlockedListModel(String muteId, String userId, String userName, String proUrl, String genderId) {
        this.muteId = muteId;
        this.userId = userId;
        this.userName = userName;
        this.proUrl = proUrl;
        this.genderId = genderId;
    }

    public String getMuteId() {
        return muteId;
    }

    public void setMuteId(String muteId) {
        this.muteId = muteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProUrl() {
        return proUrl;
    }

    public void setProUrl(String proUrl) {
        this.proUrl = proUrl;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }
}
