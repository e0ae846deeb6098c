/*
 * Holds the fifteen fields of one comment or reply, all set at once by the constructor and read or
 * changed through getters and setters. CommentsModel extends this class, so every field and
 * accessor here applies to top-level comments too.
 */
package com.selderio.app.Models;

import java.util.Date;

/**
 * One reply under a comment, built from a comment document with is_reply set. The fields mean
 * the same as in CommentsModel, which adds the replies; a reply has no replies of its own.
 */
public class ReplyModel {
    /**
     * Package-private, so CommentsModel and the other Models classes can reach these fields
     * directly as well as through the accessors.
     */
    String id;
    String content;
    String profileId;
    /**
     * createdOn and createdDate are set separately, so a caller that changes one through its
     * setter has to update the other itself to keep the two in step.
     */
    Date createdOn;
    /**
     * likeCount and isLiked are also independent, so toggling a like means calling setLiked and
     * setLikeCount together, or the count and the flag disagree.
     */
    int likeCount;
    /**
     * A plain number kept apart from any list, so it can differ from the number of replies
     * actually loaded.
     */
    int replyCount;
    boolean isLiked;
    boolean isImage;
    String userName;
    String proPicture;
    String createdDate;
    String mediaUrl;
    String commentType;
    boolean isSticker;
    boolean isDeleteView;

    /**
     * Arguments are stored exactly as passed, with no null checks, so a reply built before its
     * author is fetched can carry null or empty userName and proPicture until the setters fill
     * them.
     */
    public ReplyModel(String id, String content, String profileId, Date createdOn, int likeCount,
                      int replyCount, boolean isLiked, boolean isImage, String userName, String proPicture,
                      String createdDate, String mediaUrl, String commentType, boolean isSticker,
                      boolean isDeleteView) {
        this.id = id;
        this.content = content;
        this.profileId = profileId;
        this.createdOn = createdOn;
        this.likeCount = likeCount;
        this.replyCount = replyCount;
        this.isLiked = isLiked;
        this.isImage = isImage;
        this.userName = userName;
        this.proPicture = proPicture;
        this.createdDate = createdDate;
        this.mediaUrl = mediaUrl;
        this.commentType = commentType;
        this.isSticker = isSticker;
        this.isDeleteView = isDeleteView;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Boolean fields use the is/set naming, as in isLiked with setLiked, which is the JavaBeans
     * form for boolean properties.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProPicture() {
        return proPicture;
    }

    public void setProPicture(String proPicture) {
        this.proPicture = proPicture;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public void setSticker(boolean sticker) {
        isSticker = sticker;
    }

    public boolean isDeleteView() {
        return isDeleteView;
    }

    public void setDeleteView(boolean deleteView) {
        isDeleteView = deleteView;
    }
}
