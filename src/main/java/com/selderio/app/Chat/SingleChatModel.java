package com.selderio.app.Chat;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One message row of a one-to-one chat. Read status "5" with type "1" marks a picture still being
 * uploaded from this device; its local file is in gifUri until the message holds the uploaded
 * url. Rows are ordered by f_date.
 */
public class SingleChatModel {
    /**
     * Fields are stored exactly as passed; none is checked for null or format.
     */
    String UserId, messge, messageId, chatDate, chatTime, msg_status, msg_type;
    /**
     * f_date is the send time used for ordering; org_date the time written to the chat list
     * preview when this message becomes the last one again.
     */
    String f_date, org_date;
    /**
     * Selection state of the row, set at construction and changed through setSelcted.
     */
    boolean isSelcted;
    /**
     * The message document's flag keyed by the sender's id; null when the document has no such
     * field.
     */
    Boolean isSenderDelete;
    /**
     * Local file of a picture still uploading; the class comment gives the status and type that
     * mark it.
     */
    Uri gifUri;
    boolean isImageSame;

    /**
     * userName, profile_pic, gender_id, bt_map, isTitle, isReceiverDelete and isGif are taken but
     * not kept: no screen reads them.
     */
    public SingleChatModel(String userId, String messge, String messageId, String userName, String chatDate, String chatTime,
                           String f_date, String org_date, String profile_pic, String gender_id, String msg_status, String msg_type,
                           Bitmap bt_map, boolean isTitle, boolean isSelcted, Boolean isSenderDelete, Boolean isReceiverDelete,
                           Uri gifUri, boolean isGif, boolean isImageSame) {
        this.UserId = userId;
        this.messge = messge;
        this.messageId = messageId;
        this.chatDate = chatDate;
        this.chatTime = chatTime;
        this.f_date = f_date;
        this.org_date = org_date;
        this.msg_status = msg_status;
        this.msg_type = msg_type;
        this.isSelcted = isSelcted;
        // Kept as a Boolean so a missing field (null) stays distinct from false.
        this.isSenderDelete = isSenderDelete;
        this.gifUri = gifUri;
        this.isImageSame = isImageSame;
    }

    public String getUserId() {
        return UserId;
    }

    public String getMessge() {
        return messge;
    }

    /**
     * For an uploading picture the text becomes the uploaded url, after which gifUri no longer
     * applies.
     */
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

    /**
     * Has no effect: no field holds the title flag.
     */
    public void setTitle(boolean title) {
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
