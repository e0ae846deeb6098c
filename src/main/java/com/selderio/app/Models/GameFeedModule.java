/*
 * Carries the data for one feed entry: the poster's ids, name and picture, the like, share and
 * comment counters, the post's media and size, an optional event block (title, description, date,
 * location, status, join count) and tagging fields. It implements Serializable so a whole entry
 * can go through Java serialization; Date is serializable, so every field can be written.
 * Instances are built either empty and filled by setters, or all at once by the 36-argument
 * constructor; no method derives one field from another, so callers keep related values consistent
 * themselves.
 */
package com.selderio.app.Models;

import java.io.Serializable;
import java.util.Date;

public class GameFeedModule implements Serializable {

    /**
     * id and postId are separate fields with separate accessors; the constructor takes id first
     * and postId second.
     */
    public String id;
    public String postId;
    public String proId;
    public String proFireBaseId;
    public String user_img;
    /**
     * Counters are plain ints with no bounds check; the setters store negative values unchanged.
     */
    public int like_count;
    public int share_count;
    public int commend_count;
    public String user_name;
    public String img_url;
    public String game_type;
    /**
     * Held as a Date object; the constructor, getter and setter pass the same reference through,
     * so changing the returned Date changes this entry's time.
     */
    public Date feed_time;
    public String feed_commend;
    /**
     * isLike is a boolean, while isAdminPost and isLikeComment are ints; callers compare those two
     * against numbers rather than true or false.
     */
    public boolean isLike;

    public String genderId;
    /**
     * Width and height are kept as Strings, so any arithmetic on them needs parsing first.
     */
    public String postWidth;
    public String postHeight;
    public String postType;
    public String mediaType;

    public boolean dataAdd;
    public int isAdminPost;
    /**
     * sourceId and sourceType are stored as given; nothing here checks that they agree with each
     * other or with postType.
     */
    public String sourceId;
    public String sourceType;
    /**
     * imageCount is independent of img_url; nothing keeps it matching the number of images the
     * post holds.
     */
    public int imageCount;
    public int isLikeComment;

    public String eveTitle;
    public String eveDescription;
    /**
     * eveDate is a String, not a Date like feed_time, so it cannot be compared with feed_time
     * without parsing.
     */
    public String eveDate;
    public String eveLocation;
    public boolean isProcess;

    /**
     * tagFriends and tagGameId each hold a single String rather than a collection.
     */
    public String tagFriends;
    public String tagGameId;
    public String gameName;
    /**
     * joinCount is a String, unlike the int counters above.
     */
    public String joinCount;
    public String eventStatus;

    /**
     * Without an access modifier this field is visible only inside the package; other code reads
     * and writes it through getIsEventEnd and setIsEventEnd.
     */
    int isEventEnd;

    /**
     * Leaves every object field null, every int 0 and every boolean false until setters fill them.
     */
    public GameFeedModule() {
    }

    /**
     * Assigns every one of the 36 fields from the argument of the same name. The argument order
     * departs from the field order in places: postHeight comes before postWidth, and isEventEnd
     * sits between gameName and joinCount, so positional calls must follow this signature. For
     * example, a call passing "1080" then "720" in those two slots stores postHeight "1080" and
     * postWidth "720".
     */
    public GameFeedModule(String id, String postId, String proId, String proFireBaseId, String user_img, int like_count,
                          int share_count, int commend_count, String user_name, String img_url,
                          String game_type, Date feed_time, String feed_commend, boolean isLike,
                          String genderId, String postHeight, String postWidth, String postType, String mediaType,
                          boolean dataAdd, int isAdminPost, String sourceId, String sourceType,int imageCount,
                          String eveTitle, String eveDescription, String eveDate, String eveLocation,boolean isProcess,
                          String tagFriends,String tagGameId,String gameName,int isEventEnd,String joinCount,String eventStatus,int isLikeComment) {

        this.id = id;
        this.postId = postId;
        this.proId = proId;
        this.proFireBaseId = proFireBaseId;
        this.user_img = user_img;
        this.like_count = like_count;
        this.share_count = share_count;
        this.commend_count = commend_count;
        this.user_name = user_name;
        this.img_url = img_url;
        this.game_type = game_type;
        this.feed_time = feed_time;
        this.feed_commend = feed_commend;
        this.isLike = isLike;

        this.genderId = genderId;
        this.postWidth = postWidth;
        this.postHeight = postHeight;
        this.postType = postType;
        this.mediaType = mediaType;

        this.dataAdd = dataAdd;
        this.isAdminPost = isAdminPost;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.imageCount = imageCount;

        this.eveTitle = eveTitle;
        this.eveDescription = eveDescription;
        this.eveDate = eveDate;
        this.eveLocation = eveLocation;
        this.isProcess = isProcess;

        this.tagFriends = tagFriends;
        this.tagGameId = tagGameId;
        this.gameName = gameName;
        this.isEventEnd = isEventEnd;
        this.joinCount = joinCount;

        this.eventStatus = eventStatus;
        this.isLikeComment = isLikeComment;

    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getCommend_count() {
        return commend_count;
    }

    public void setCommend_count(int commend_count) {
        this.commend_count = commend_count;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public Date getFeed_time() {
        return feed_time;
    }

    public void setFeed_time(Date feed_time) {
        this.feed_time = feed_time;
    }

    public String getFeed_commend() {
        return feed_commend;
    }

    public void setFeed_commend(String feed_commend) {
        this.feed_commend = feed_commend;
    }

    /**
     * Boolean accessors use the is/set pattern, so isLike() pairs with setLike(); isProcess() and
     * setProcess() follow the same pattern.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProFireBaseId() {
        return proFireBaseId;
    }

    public void setProFireBaseId(String proFireBaseId) {
        this.proFireBaseId = proFireBaseId;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPostHeight() {
        return postHeight;
    }

    public void setPostHeight(String postHeight) {
        this.postHeight = postHeight;
    }

    public String getPostWidth() {
        return postWidth;
    }

    public void setPostWidth(String postWidth) {
        this.postWidth = postWidth;
    }

    public boolean isDataAdd() {
        return dataAdd;
    }

    public void setDataAdd(boolean dataAdd) {
        this.dataAdd = dataAdd;
    }

    /**
     * Returns the raw int flag; no mapping to true or false is done here.
     */
    public int getIsAdminPost() {
        return isAdminPost;
    }

    public void setIsAdminPost(int isAdminPost) {
        this.isAdminPost = isAdminPost;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getEveTitle() {
        return eveTitle;
    }

    public void setEveTitle(String eveTitle) {
        this.eveTitle = eveTitle;
    }

    public String getEveDescription() {
        return eveDescription;
    }

    public void setEveDescription(String eveDescription) {
        this.eveDescription = eveDescription;
    }

    public String getEveDate() {
        return eveDate;
    }

    public void setEveDate(String eveDate) {
        this.eveDate = eveDate;
    }

    public String getEveLocation() {
        return eveLocation;
    }

    public void setEveLocation(String eveLocation) {
        this.eveLocation = eveLocation;
    }

    public boolean isProcess() {
        return isProcess;
    }

    public void setProcess(boolean process) {
        isProcess = process;
    }

    public String getTagFriends() {
        return tagFriends;
    }

    public void setTagFriends(String tagFriends) {
        this.tagFriends = tagFriends;
    }

    public String getTagGameId() {
        return tagGameId;
    }

    public void setTagGameId(String tagGameId) {
        this.tagGameId = tagGameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getIsEventEnd() {
        return isEventEnd;
    }

    public void setIsEventEnd(int isEventEnd) {
        this.isEventEnd = isEventEnd;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public int getIsLikeComment() {
        return isLikeComment;
    }

    public void setIsLikeComment(int isLikeComment) {
        this.isLikeComment = isLikeComment;
    }
}
