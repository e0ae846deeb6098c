/*
 * Serializable holder for one chat friend entry: public string fields plus a shouldSticky flag.
 * One of three constructors fills them, and they can be read through getters or directly, since
 * the fields are public. The two argument constructors differ only in createdUserId, which the
 * shorter one leaves null.
 */
package com.selderio.app.Models;

import java.io.Serializable;

public class ChatFriendsListModel implements Serializable {
    /**
     * No constructor sets statusId and it has no accessor, so it can only be read or written
     * through the public field.
     */
    public String statusId;
    public String userId;
    public String userName;
    public String userUrl;
    public String userAddress;
    public String genderId;
    public String friendStatus;
    public String senderId;
    public String common_id;

    public String getCommon_id() {
        return common_id;
    }

    public void setCommon_id(String common_id) {
        this.common_id = common_id;
    }

    public String createdUserId;

    /**
     * Stored and returned as a plain value; nothing in this class acts on it.
     */
    public boolean shouldSticky;

    /**
     * Leaves every string null and shouldSticky false, so the caller has to fill fields through
     * the setters or the public fields.
     */
    public ChatFriendsListModel(){
    }
    /**
     * Mind the argument order: common_id comes right after genderId, while friendStatus and
     * senderId come after the boolean. Swapping any of these same-typed strings compiles without
     * complaint.
     */
    public ChatFriendsListModel(String userId,String userName,String userUrl,String userAddress,String genderId,
                                String common_id,boolean shouldSticky,String friendStatus,String senderId) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId=genderId;
        this.shouldSticky = shouldSticky;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id= common_id;
    }

    /**
     * Same order as the nine-argument constructor with createdUserId appended. It is the only
     * constructor that sets that field.
     */
    public ChatFriendsListModel(String userId,String userName,String userUrl,String userAddress,String genderId,
                                String common_id,boolean shouldSticky,String friendStatus,String senderId,String createdUserId) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId=genderId;
        this.shouldSticky = shouldSticky;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id= common_id;
        this.createdUserId =  createdUserId;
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

    public boolean isShouldSticky() {
        return shouldSticky;
    }

    public void setShouldSticky(boolean shouldSticky) {
        this.shouldSticky = shouldSticky;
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
}
