/*
 * Serializable holder for one friend entry, shaped like ChatFriendsListModel but with selection,
 * position, online and added state in place of shouldSticky. Four constructors fill different
 * subsets. The no-arg one leaves strings null, booleans false and selectedPos 0. The other three
 * set the profile strings and then, in turn, nothing more, createdUserId, or the four state
 * fields. statusId is set by no constructor, so it is reachable only through its setter or the
 * public field.
 */
package com.selderio.app.Models;

import java.io.Serializable;

public class FriendsListModel implements Serializable {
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
    public String statusId;
    /**
     * These four state fields are package-private, unlike the public strings above, so code
     * outside this package must use the accessors.
     */
    boolean isSelect;
    /**
     * No range is enforced, and 0 is both the default and a valid-looking index, so an unset
     * position can't be told apart from position 0.
     */
    int selectedPos;
    boolean isOnlineStatus;
    boolean isAdded;

    public FriendsListModel(){
    }

    public boolean isOnlineStatus() {
        return isOnlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        isOnlineStatus = onlineStatus;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    /**
     * common_id is the last parameter here but the sixth in the other two argument constructors.
     * Copying a call between them shifts it into friendStatus or senderId without a compile error.
     */
    public FriendsListModel(String userId, String userName, String userUrl, String userAddress, String genderId,
                            String friendStatus, String senderId, String common_id) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId=genderId;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id= common_id;
    }

    /**
     * The only constructor that sets createdUserId; the other three leave it null.
     */
    public FriendsListModel(String userId, String userName, String userUrl, String userAddress, String genderId,
                            String common_id, String friendStatus, String senderId, String createdUserId) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId=genderId;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id= common_id;
        this.createdUserId =  createdUserId;
    }

    /**
     * Stores the four state fields as given with no checks between them. For example, isSelect
     * false with selectedPos 3 is kept exactly like that.
     */
    public FriendsListModel(String userId, String userName, String userUrl, String userAddress, String genderId, String common_id,
                            String friendStatus, String senderId, boolean isSelect, int selectedPos, boolean isOnlineStatus,boolean isAdded) {
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
        this.userAddress = userAddress;
        this.genderId=genderId;
        this.friendStatus = friendStatus;
        this.senderId = senderId;
        this.common_id= common_id;
        this.isSelect = isSelect;
        this.selectedPos = selectedPos;
        this.isOnlineStatus = isOnlineStatus;
        this.isAdded = isAdded;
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
