/*
 * Mutable holder for one event: text fields, counters, two post ids, three boolean flags, a
 * display date and an image width. A single 21-argument constructor sets all of them, and getters
 * and setters expose them. Dates, times, join count and image width are kept as strings exactly as
 * given, with no parsing, so callers must convert them before comparing or doing arithmetic. The
 * like, comment and image counts are ints instead. Flags and counts are stored independently, so
 * no setter changes any field besides its own.
 */
package com.selderio.app.Models;

public class EventModel {
    String eveId;
    String eveName;
    String eveDescription;
    String eveLocation;
    String eveStartDate;
    String eveEndDate;
    String eveStartTime;
    String eveEndTime;
    String eveStatus;
    /**
     * Join count is a string while the other counts are ints, so it has to be parsed before it can
     * be incremented or compared numerically.
     */
    String eveJoinCount;
    String eveImage;
    /**
     * Plain ints with no bounds check, so the setters accept any value, including negatives.
     */
    int likeCount;
    int commentCount;
    int imageCount;
    String fbPostId;
    String gPostId;
    boolean isLike;
    boolean isAdded;
    boolean isProcess;
    /**
     * Stored separately from eveStartDate and eveEndDate and never derived from them here.
     * Changing a start date leaves displayDate unchanged until it is set again.
     */
    String displayDate;
    /**
     * Kept as a string, not a number. A null or non-numeric value passes through unchanged, and
     * parsing it is left to whoever reads it.
     */
    String eventImageWidth;

    /**
     * Parameter order matters: the start/end date and start/end time pairs are all strings, and
     * the like, comment and image counts are all ints, so swapping neighbours compiles without
     * error.
     */
    public EventModel(String eveId, String eveName, String eveDescription, String eveLocation, String eveStartDate,
                      String eveEndDate, String eveStartTime, String eveEndTime, String eveStatus, String eveJoinCount,
                      String eveImage,int likeCount,int commentCount,int imageCount,
                      String fbPostId,String gPostId,boolean isLike,boolean isAdded,boolean isProcess,String displayDate, String eventImageWidth) {
        this.eveId = eveId;
        this.eveName = eveName;
        this.eveDescription = eveDescription;
        this.eveLocation = eveLocation;
        this.eveStartDate = eveStartDate;
        this.eveEndDate = eveEndDate;
        this.eveStartTime = eveStartTime;
        this.eveEndTime = eveEndTime;
        this.eveStatus = eveStatus;
        this.eveJoinCount = eveJoinCount;
        this.eveImage = eveImage;
        this.likeCount=likeCount;
        this.commentCount=commentCount;
        this.imageCount=imageCount;
        this.fbPostId=fbPostId;
        this.gPostId=gPostId;
        this.isLike=isLike;
        this.isAdded=isAdded;
        this.isProcess = isProcess;
        this.displayDate = displayDate;
        this.eventImageWidth = eventImageWidth;
    }

    public String getEveId() {
        return eveId;
    }

    public void setEveId(String eveId) {
        this.eveId = eveId;
    }

    public String getEveName() {
        return eveName;
    }

    public void setEveName(String eveName) {
        this.eveName = eveName;
    }

    public String getEveDescription() {
        return eveDescription;
    }

    public void setEveDescription(String eveDescription) {
        this.eveDescription = eveDescription;
    }

    public String getEveLocation() {
        return eveLocation;
    }

    public void setEveLocation(String eveLocation) {
        this.eveLocation = eveLocation;
    }

    public String getEveStartDate() {
        return eveStartDate;
    }

    public void setEveStartDate(String eveStartDate) {
        this.eveStartDate = eveStartDate;
    }

    public String getEveEndDate() {
        return eveEndDate;
    }

    public void setEveEndDate(String eveEndDate) {
        this.eveEndDate = eveEndDate;
    }

    public String getEveStartTime() {
        return eveStartTime;
    }

    public void setEveStartTime(String eveStartTime) {
        this.eveStartTime = eveStartTime;
    }

    public String getEveEndTime() {
        return eveEndTime;
    }

    public void setEveEndTime(String eveEndTime) {
        this.eveEndTime = eveEndTime;
    }

    public String getEveStatus() {
        return eveStatus;
    }

    public void setEveStatus(String eveStatus) {
        this.eveStatus = eveStatus;
    }

    public String getEveJoinCount() {
        return eveJoinCount;
    }

    public void setEveJoinCount(String eveJoinCount) {
        this.eveJoinCount = eveJoinCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getEveImage() {
        return eveImage;
    }

    public void setEveImage(String eveImage) {
        this.eveImage = eveImage;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getFbPostId() {
        return fbPostId;
    }

    public void setFbPostId(String fbPostId) {
        this.fbPostId = fbPostId;
    }

    public String getgPostId() {
        return gPostId;
    }

    public void setgPostId(String gPostId) {
        this.gPostId = gPostId;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Only changes the flag; likeCount is left for the caller to adjust.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isProcess() {
        return isProcess;
    }

    public void setProcess(boolean process) {
        isProcess = process;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getEventImageWidth() {
        return eventImageWidth;
    }

    public void setEventImageWidth(String eventImageWidth) {
        this.eventImageWidth = eventImageWidth;
    }
}
