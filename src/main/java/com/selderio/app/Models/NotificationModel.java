/*
 * Carries one notification: its id and type, the related event and detail ids, names and pictures,
 * when it happened as both a Date and a time String, event status, content, invite and sender ids,
 * and a header flag. It is Serializable so a whole notification can go through Java serialization;
 * each field is a String, an int, a boolean or a Date, all of which serialize. It can be built
 * empty and filled by setters, or filled at once by the 21-argument constructor, which sets every
 * field.
 */
package com.selderio.app.Models;

import java.io.Serializable;
import java.util.Date;

public class NotificationModel  implements Serializable {

    /**
     * notificationId and notificationType are plain Strings; this class does not check their
     * format.
     */
    public String notificationId;
    public String notificationType;
    public String eventId;
    public String detailedId;
    public String eventName;
    public String proPicture;
    public String proCover;
    /**
     * notificationDate and notificationTime are set independently; nothing here derives one from
     * the other or keeps them in step.
     */
    public Date notificationDate;
    public String notificationTime;
    public String eventStatus;
    /**
     * isAdmin and isView are ints, not booleans, so callers test them against numbers; the
     * accessors pass the value through unchanged.
     */
    public int isAdmin;
    public String notificationContent;
    public int isView;
    public String inviteBy;
    public String genderId;
    public String eventCreated;
    /**
     * isHeader is a boolean; with the is/set naming its accessors are isHeader() and setHeader().
     */
    public boolean isHeader;
    public String userProfile;
    public String currentStatus;
    public String userName;
    public String senderId;

    /**
     * Leaves every String and the Date null, both ints 0 and isHeader false.
     */
    public NotificationModel() {
    }

    /**
     * Arguments follow the field order from notificationId through senderId, so each positional
     * argument lands in the field declared at the same place.
     */
    public NotificationModel(String notificationId, String notificationType, String eventId, String detailedId, String eventName, String proPicture, String proCover,
                             Date notificationDate, String notificationTime, String eventStatus, int isAdmin,
                             String notificationContent, int isView, String inviteBy, String genderId,
                             String eventCreated,boolean isHeader,String userProfile,String currentStatus,String userName,String senderId) {

        this.notificationId = notificationId;
        this.notificationType = notificationType;
        this.eventId = eventId;
        this.detailedId = detailedId;
        this.eventName = eventName;
        this.proPicture = proPicture;
        this.proCover = proCover;
        this.notificationDate = notificationDate;
        this.notificationTime = notificationTime;
        this.eventStatus = eventStatus;
        this.isAdmin = isAdmin;
        this.notificationContent = notificationContent;
        this.isView = isView;
        this.inviteBy = inviteBy;
        this.genderId = genderId;
        this.eventCreated = eventCreated;

        this.isHeader = isHeader;
        this.userProfile = userProfile;
        this.currentStatus = currentStatus;

        this.userName = userName;
        this.senderId = senderId;
    }


    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDetailedId() {
        return detailedId;
    }

    public void setDetailedId(String detailedId) {
        this.detailedId = detailedId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getProPicture() {
        return proPicture;
    }

    public void setProPicture(String proPicture) {
        this.proPicture = proPicture;
    }

    public String getProCover() {
        return proCover;
    }

    public void setProCover(String proCover) {
        this.proCover = proCover;
    }

    /**
     * Returns the stored Date itself, so changing the returned object changes this notification's
     * date.
     */
    public Date getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public int getIsView() {
        return isView;
    }

    /**
     * Stores any int as given; no range is enforced on this flag.
     */
    public void setIsView(int isView) {
        this.isView = isView;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getInviteBy() {
        return inviteBy;
    }

    /**
     * inviteBy and senderId are separate fields with their own accessors; setting one never
     * touches the other.
     */
    public void setInviteBy(String inviteBy) {
        this.inviteBy = inviteBy;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getEventCreated() {
        return eventCreated;
    }

    public void setEventCreated(String eventCreated) {
        this.eventCreated = eventCreated;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    /**
     * currentStatus and eventStatus are separate Strings; updating one leaves the other as it was.
     */
    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
