/*
 * Holds one search result of any kind as six strings. searchType decides how the fields are read,
 * and the fields that kind does not use are just carried along.
 */
package com.selderio.app.Models;

/**
 * One search result. searchType tells its kind: "1" a profile, "2" an event, "3" a game.
 * userCode applies to profiles and releaseDate to games.
 */
public class SearchModel {
    String searchId;
    String searchTitle;
    /**
     * A string, so checks compare with equals; for example, "3".equals(getSearchType()) picks
     * games, and a null type matches none of the three kinds.
     */
    String searchType;
    /**
     * Only game rows use this field and only profile rows use userCode, so for other kinds these
     * may hold whatever the caller passed, including null.
     */
    String releaseDate;
    String userCode;
    String proPicture;

    public SearchModel(String searchId, String searchTitle, String searchType, String releaseDate,
                       String userCode, String proPicture) {
        this.searchId = searchId;
        this.searchTitle = searchTitle;
        this.searchType = searchType;
        this.releaseDate = releaseDate;
        this.userCode = userCode;
        this.proPicture = proPicture;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getProPicture() {
        return proPicture;
    }

    public void setProPicture(String proPicture) {
        this.proPicture = proPicture;
    }
}
