/*
 * Holds one group chat message for display: sender, text, ids, date and time strings, profile
 * picture and message type. It also carries an optional Bitmap and Uri and flags for title rows,
 * selection, repeated images and load state. Getters and setters expose each field, and compareTo
 * orders messages by the f_date string. timeStamb is not set by the constructor and stays null
 * until setTimeStamb is called.
 */
package com.selderio.app.Chat;

import android.graphics.Bitmap;
import android.net.Uri;

public class GroupChatModel implements Comparable<GroupChatModel> {
    String UserName, UserId, messge, messageId, timeStamb, chatDate, chatTime, profile_pic,gender_id,msg_type;
    Bitmap bt_map;
    boolean isTitle;
    Uri imgUri;
    String f_date;

    /**
     * The false default matters only if a constructor does not set it; the constructor shown
     * always overwrites it.
     */
    boolean isSelcted =false;
    boolean isImageSame=false,isContentLoad=false;


    /**
     * The argument order differs from the field order: userId comes first and userName is fourth.
     * Since most arguments are Strings, passing them in a different order compiles but silently
     * swaps values.
     */
    public GroupChatModel(String userId, String messge, String messageId, String userName, String chatDate, String chatTime,String f_date, String profile_pic, String gender_id, String msg_type, Bitmap bt_map, boolean isTitle, boolean isSelcted, Uri imgUri, boolean isImageSame, boolean isContentLoad) {
        this.UserId = userId;
        this.messge = messge;
        this.messageId = messageId;
        this.chatDate = chatDate;
        this.chatTime = chatTime;
        this.UserName = userName;
        this.profile_pic = profile_pic;
        this.gender_id = gender_id;
        this.msg_type = msg_type;
        this.bt_map = bt_map;
        this.isTitle = isTitle;
        this.f_date=f_date;
        this.isSelcted=isSelcted;
        this.imgUri = imgUri;
        this.isImageSame = isImageSame;
        this.isContentLoad = isContentLoad;
    }

    public boolean isContentLoad() {
        return isContentLoad;
    }

    public void setContentLoad(boolean contentLoad) {
        isContentLoad = contentLoad;
    }

    public boolean isImageSame() {
        return isImageSame;
    }

    public void setImageSame(boolean imageSame) {
        isImageSame = imageSame;
    }

    public boolean isSelcted() {
        return isSelcted;
    }

    public void setSelcted(boolean selcted) {
        isSelcted = selcted;
    }

    public String getF_date() {
        return f_date;
    }

    public void setF_date(String f_date) {
        this.f_date = f_date;
    }

    public Bitmap getBt_map() {
        return bt_map;
    }

    public void setBt_map(Bitmap bt_map) {
        this.bt_map = bt_map;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getGender_id() {
        return gender_id;
    }

    public void setGender_id(String gender_id) {
        this.gender_id = gender_id;
    }

    public String getChatDate() {
        return chatDate;
    }

    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getMessge() {
        return messge;
    }

    public void setMessge(String messge) {
        this.messge = messge;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTimeStamb() {
        return timeStamb;
    }

    public void setTimeStamb(String timeStamb) {
        this.timeStamb = timeStamb;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    /**
     * Compares f_date as text, so the result is chronological only when f_date sorts as text; for
     * example, "10:05" comes before "9:30" because '1' is less than '9'. If either date is null,
     * the result is 0, so that item ties with every other item.
     */
    @Override
    public int compareTo(GroupChatModel o) {
        if (getF_date() != null && o.getF_date() != null) {
            return getF_date().compareTo(o.getF_date());
        }
        return 0;
    }
}
