/*
 * Holds one row of a chat list: the other party, the last message with its time and status, an
 * unread count, display flags and a Date. Most values are strings. Of the three Boolean wrapper
 * fields, the constructor fills chat_type and isSearch but never isUserMute. A new instance
 * therefore reports a null mute state until setUserMute is called.
 */
package com.selderio.app.Models;

import java.util.Date;

public class SingleChatListModel {
    String u_id;
    String username;
    String last_Message;
    /**
     * Kept as a string beside chatDate; nothing in this class keeps the two in step.
     */
    String lastMessageTime;
    String profile_pic;
    String common_id;
    String msg_id;
    /**
     * A string, not a number; callers that need arithmetic must parse it themselves.
     */
    String unReadCount;
    String gender_id;
    String lastMsgStatus;
    String message_type;
    String finalDate;
    /**
     * Primitive, so it can never be null; the constructor always supplies it.
     */
    boolean isItemloaded;
    Date chatDate;
    /**
     * Set from the constructor's primitive boolean argument by autoboxing, so it is non-null right
     * after construction unless a setter later passes null.
     */
    Boolean chat_type;
    Boolean isSearch;
    /**
     * Never assigned by the constructor, so it starts as null.
     */
    Boolean isUserMute;

    public boolean isItemloaded() {
        return isItemloaded;
    }

    public void setItemloaded(boolean itemloaded) {
        isItemloaded = itemloaded;
    }

    /**
     * Returns null until setUserMute has run; unboxing that result straight into a boolean would
     * throw NullPointerException.
     */
    public Boolean getUserMute() {
        return isUserMute;
    }

    public void setUserMute(Boolean userMute) {
        isUserMute = userMute;
    }

    public Boolean getSearch() {
        return isSearch;
    }

    public void setSearch(Boolean search) {
        isSearch = search;
    }

    public Boolean getChat_type() {
        return chat_type;
    }

    public void setChat_type(Boolean chat_type) {
        this.chat_type = chat_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    /**
     * The parameter order differs from the field order: gender_id comes before unReadCount, and
     * msg_id comes after lastMsgStatus. Callers must follow this signature, since swapped strings
     * compile without error.
     */
    public SingleChatListModel(String u_id, String username, String last_Message, String lastMessageTime, String profile_pic, String common_id, String gender_id, String unReadCount, String lastMsgStatus, String msg_id, String message_type, boolean chat_type, boolean isSearch, String finalDate, boolean isItemloaded, Date chatDate) {
        this.u_id = u_id;
        this.username = username;
        this.last_Message = last_Message;
        this.lastMessageTime = lastMessageTime;
        this.profile_pic = profile_pic;
        this.common_id = common_id;
        this.unReadCount = unReadCount;
        this.gender_id = gender_id;
        this.lastMsgStatus = lastMsgStatus;
        this.msg_id = msg_id;
        this.message_type = message_type;
        this.chat_type = chat_type;
        this.isSearch = isSearch;
        this.finalDate = finalDate;
        this.isItemloaded = isItemloaded;
        this.chatDate = chatDate;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getLastMsgStatus() {
        return lastMsgStatus;
    }

    public void setLastMsgStatus(String lastMsgStatus) {
        this.lastMsgStatus = lastMsgStatus;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getGender_id() {
        return gender_id;
    }

    public void setGender_id(String gender_id) {
        this.gender_id = gender_id;
    }

    public String getCommon_id() {
        return common_id;
    }

    public void setCommon_id(String common_id) {
        this.common_id = common_id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLast_Message() {
        return last_Message;
    }

    public void setLast_Message(String last_Message) {
        this.last_Message = last_Message;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public Date getChatDate() {
        return chatDate;
    }

    public void setChatDate(Date chatDate) {
        this.chatDate = chatDate;
    }
}
