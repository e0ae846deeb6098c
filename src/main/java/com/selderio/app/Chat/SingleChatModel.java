package com.selderio.app.Chat;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One message row of a one-to-one chat. Read status "5" with type "1" marks a picture still being
 * uploaded from this device; its local file is in gifUri until the message holds the uploaded
 * url. Rows are ordered by f_date.
 */
public class SingleChatModel {
    String UserId, messge, messageId, UserName, chatDate, chatTime, profile_pic, gender_id, msg_status, msg_type;
    /**
     * f_date is the send time used for ordering; org_date the time written to the chat list
     * preview when this message becomes the last one again.
     */
    String f_date, org_date;
    Bitmap bt_map;
    boolean isTitle;
    boolean isSelcted;
    /**
     * The message document's per-user flags, keyed by the sender's and the receiver's id; null
     * when the document has no such field.
     */
    Boolean isSenderDelete, isReceiverDelete;
    Uri gifUri;
    boolean isGif;
    boolean isImageSame;

    public SingleChatModel(String userId, String messge, String messageId, String userName, String chatDate, String chatTime,
                           String f_date, String org_date, String profile_pic, String gender_id, String msg_status, String msg_type,
                           Bitmap bt_map, boolean isTitle, boolean isSelcted, Boolean isSenderDelete, Boolean isReceiverDelete,
                           Uri gifUri, boolean isGif, boolean isImageSame) {
        this.UserId = userId;
        this.messge = messge;
        this.messageId = messageId;
        this.UserName = userName;
        this.chatDate = chatDate;
        this.chatTime = chatTime;
        this.f_date = f_date;
        this.org_date = org_date;
        this.profile_pic = profile_pic;
        this.gender_id = gender_id;
        this.msg_status = msg_status;
        this.msg_type = msg_type;
        this.bt_map = bt_map;
        this.isTitle = isTitle;
        this.isSelcted = isSelcted;
        this.isSenderDelete = isSenderDelete;
        this.isReceiverDelete = isReceiverDelete;
        this.gifUri = gifUri;
        this.isGif = isGif;
        this.isImageSame = isImageSame;
    }

    public String getUserId() {
        return UserId;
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

    public String getChatDate() {
        return chatDate;
    }

    public String getChatTime() {
        return chatTime;
    }

    public String getF_date() {
        return f_date;
    }

    public String getOrg_date() {
        return org_date;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public Uri getGifUri() {
        return gifUri;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isSelcted() {
        return isSelcted;
    }

    public void setSelcted(boolean selcted) {
        isSelcted = selcted;
    }

    public void setImageSame(boolean imageSame) {
        isImageSame = imageSame;
    }
}
