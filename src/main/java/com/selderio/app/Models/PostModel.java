package com.selderio.app.Models;

import java.util.Date;

/**
 * A post document as written to Firestore when a post is created. The document's fields are
 * named after these properties: likes, comments and shares are the counters others increment,
 * and createdOn is the time the feed shows.
 */
public class PostModel {
    /**
     * Firestore maps this class through its getters and setters. Renaming a property renames the
     * stored document field.
     */
    String id;
    /**
     * Likes, comments and shares are raised by other users. The value here is only what was read
     * or written last.
     */
    int likes;
    String content;
    /**
     * Firestore stores a Date as a Timestamp.
     */
    Date createdOn;
    int comments;
    String imageUrl;
    String profileId;
    int shares;

    /**
     * The numeric arguments are not adjacent, which makes likes, comments and shares easy to mix
     * up when calling.
     */
    public PostModel(String id, int likes, String content, Date createdOn, int comments, String imageUrl,
                     String profileId, int shares) {
        this.id = id;
        this.likes = likes;
        this.content = content;
        this.createdOn = createdOn;
        this.comments = comments;
        this.imageUrl = imageUrl;
        this.profileId = profileId;
        this.shares = shares;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }
}
