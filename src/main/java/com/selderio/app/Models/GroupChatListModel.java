/*
 * Holds one row of a group chat list: group name, last message and its time, picture, a shared id,
 * unread count, message id and type, a formatted date, a loaded flag and the chat's Date. It has
 * no no-argument constructor, so every instance starts from the 11-argument constructor, which
 * sets every field; afterwards the setters change fields one at a time.
 */
package com.selderio.app.Models;

import java.util.Date;

public class GroupChatListModel {


    String grp_name;
    String last_Message;
    String lastMessageTime;
    String profile_pic;
    String common_id;
    /**
     * The unread count is kept as a String, so numeric checks need parsing.
     */
    String unReadCount;
    String msg_id;
    String message_type;


    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    /**
     * finalDate is a String and chatDate a Date; they are set separately and nothing keeps them in
     * step.
     */
    String finalDate;

    Date chatDate;

    public boolean isItemsLoaded() {
        return isItemsLoaded;
    }

    public void setItemsLoaded(boolean itemsLoaded) {
        isItemsLoaded = itemsLoaded;
    }

    /**
     * isItemsLoaded is only stored and returned here; the class never changes it on its own.
     */
    boolean isItemsLoaded;

    public String getGrp_name() {
        return grp_name;
    }

    public void setGrp_name(String grp_name) {
        this.grp_name = grp_name;
    }

    public GroupChatListModel(String grp_name, String last_Message, String lastMessageTime, String profile_pic, String common_id, String unReadCount, String msg_id, String message_type, String finalDate, boolean isItemsLoaded, Date chatDate) {
        this.grp_name = grp_name;
        this.last_Message = last_Message;
        this.lastMessageTime = lastMessageTime;
        this.profile_pic = profile_pic;
        this.common_id = common_id;
        this.unReadCount = unReadCount;
        this.msg_id = msg_id;
        this.message_type = message_type;
        this.finalDate = finalDate;
        this.isItemsLoaded = isItemsLoaded;
        this.chatDate = chatDate;
    }
    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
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

    public String getCommon_id() {
        return common_id;
    }

    public void setCommon_id(String common_id) {
        this.common_id = common_id;
    }

    /**
     * getUsername and setUsername read and write grp_name, the same field as getGrp_name and
     * setGrp_name, so a change through either pair shows in both.
     */
    public String getUsername() {
        return grp_name;
    }

    public void setUsername(String username) {
        this.grp_name = username;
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
    /**
     * Returns the stored Date reference itself, so changing it changes this model.
     */
    public Date getChatDate() {
        return chatDate;
    }

    public void setChatDate(Date chatDate) {
        this.chatDate = chatDate;
    }



}
