/*
 * Pairs the SQLite "postfriends" table definition with an object for one friend entry, which
 * implements Serializable so it can be put into an Intent or Bundle. The object matches the eleven
 * columns only in part: it has no field for id, it adds createdUserId and statusId with no column,
 * and the commonId column is held in common_id. Most fields are public and also have getters and
 * setters, so they can be read either way.
 */
package com.selderio.app.Database.model;

import java.io.Serializable;

public class PostFriends implements Serializable {
    public static final String TABLE_NAME = "postfriends";

    public static final String COLUMN_ID = "id";
    /**
     * Unlike the other tables, these column names are camelCase, for example "userId" and
     * "friendStatus"; SQLite matches column names without regard to case, so "userid" in a query
     * finds the same column.
     */
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_USER_NAME = "userName";
    public static final String COLUMN_USER_URL = "userUrl";
    public static final String COLUMN_USER_ADDRESS = "userAddress";
    public static final String COLUMN_GENDER_ID = "genderId";
    public static final String COLUMN_FRIENDS_STATUS = "friendStatus";
    public static final String COLUMN_SENDER_ID = "senderId";
    public static final String COLUMN_COMMON_ID = "commonId";
    /**
     * isSelect is an INTEGER defaulting to 0 while the field is a boolean, so reads and writes
     * must convert between them, for example true stored as 1; a row inserted without this column
     * reads back as 0.
     */
    public static final String COLUMN_IS_SELECT = "isSelect";
    public static final String COLUMN_SELECTED_POS = "selectedPos";



    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " TEXT,"
                + COLUMN_USER_NAME + " TEXT,"
                + COLUMN_USER_URL + " TEXT,"
                + COLUMN_USER_ADDRESS + " TEXT,"
                + COLUMN_GENDER_ID + " TEXT,"
                + COLUMN_FRIENDS_STATUS + " TEXT,"
                + COLUMN_SENDER_ID + " TEXT,"
                + COLUMN_COMMON_ID + " TEXT,"
                + COLUMN_IS_SELECT + " INTEGER DEFAULT 0,"
                + COLUMN_SELECTED_POS + " INTEGER"
                + ")";

    public String userId;
    public String userName;
    public String userUrl;
    public String userAddress;
    public String genderId;
    public String friendStatus;
    public String senderId;
    /**
     * createdUserId and statusId have no column and the ten-argument constructor does not set
     * them, so they stay null unless their setters are called.
     */
    public String createdUserId;
    public String statusId;
    public String common_id;
    /**
     * Package-private, unlike the fields above, so outside this package they are reachable only
     * through isSelect/setSelect and getSelectedPos/setSelectedPos.
     */
    boolean isSelect;
    int selectedPos;


    public PostFriends() {
    }

    /**
     * The argument order puts common_id before friendStatus and senderId, which differs from the
     * column order; all three are Strings, so a swap compiles without complaint.
     */
    public PostFriends(String userId, String userName, String userUrl, String userAddress, String genderId, String common_id, String friendStatus, String senderId,boolean isSelect,int selectedPos) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId = genderId;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id = common_id;
        this.isSelect = isSelect;
        this.selectedPos = selectedPos;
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

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getCommon_id() {
        return common_id;
    }

    public void setCommon_id(String common_id) {
        this.common_id = common_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
