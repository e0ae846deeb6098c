/*
 * Carries one user's id, name and picture url as strings, set by the constructor and changed one
 * at a time through the setters.
 */
package com.selderio.app.Models;

/**
 * A user as listed on an event: id, name and picture url.
 */
public class UserModel {
    String userId;
    String userName;
    /**
     * The url is kept as text and loaded as given; nothing here checks that it is present or well
     * formed.
     */
    String userUrl;

    public UserModel(String userId, String userName, String userUrl) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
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

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
