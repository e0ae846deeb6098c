/*
 * Describes one row of the SQLite "event" table. The static constants give the table name, the
 * column names and a CREATE TABLE statement built from them. Each instance holds one row's values
 * behind plain getters and setters. Every column except the auto-incrementing integer id is
 * declared TEXT, so counts, flags, dates and times are all kept as strings, and any parsing or
 * formatting is left to the code that reads or writes them. There are sixteen column constants and
 * sixteen fields, matched one to one, so a cursor row can be mapped by pairing each COLUMN_
 * constant with the setter of the same meaning.
 */
package com.selderio.app.Database.model;

public class Event {
    /**
     * Used inside CREATE_TABLE, so the statement and any query built from this constant always
     * name the same table.
     */
    public static final String TABLE_NAME = "event";

    /**
     * Column names are the lowercase strings here, not the field names; for example the eventTitle
     * field is stored under "eventtitle" and eventAttendees under "eventattendees".
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "eventtitle";
    public static final String COLUMN_CONTENT = "eventcontent";
    public static final String COLUMN_GAME_ID = "gameid";
    public static final String COLUMN_GAME_NAME = "gamename";
    public static final String COLUMN_EVENT_TYPE = "eventtype";
    public static final String COLUMN_IMAGE_COUNT = "imagecount";
    public static final String COLUMN_EVENT_LOCATION = "eventlocation";
    public static final String COLUMN_EVENT_COUNTRY = "eventcountry";
    public static final String COLUMN_NO_OF_ATTENDEES = "eventattendees";
    /**
     * Stored as TEXT, so this flag and iscurrenttime hold whatever string the writer puts in, not
     * an integer 0 or 1.
     */
    public static final String COLUMN_IS_NOTIFICATION = "isnotification";
    /**
     * Dates and times are split into four separate TEXT columns with no format imposed here, so
     * sorting or comparing them in SQL depends on the strings the writers use.
     */
    public static final String COLUMN_START_DATE = "startdate";
    public static final String COLUMN_START_TIME = "starttime";
    public static final String COLUMN_END_DATE = "enddate";
    public static final String COLUMN_END_TIME = "endtime";
    public static final String COLUMN_IS_CURRENT_TIME = "iscurrenttime";



    /**
     * Holds the AUTOINCREMENT key; it stays 0 when the object is built with the no-argument
     * constructor and never set.
     */
    private int id;
    private String eventTitle;
    private String eventContent;
    private String gameId;
    private String gameName;
    private String eventType;
    /**
     * Kept as a String like its TEXT column, so a value such as "3" must be parsed before it can
     * be used as a number.
     */
    private String imageCount;
    private String eventLocation;
    private String eventCountry;
    private String eventAttendees;
    private String isNotification;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String isCurrentTime;



    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_TITLE + " TEXT,"
                + COLUMN_CONTENT + " TEXT,"
                + COLUMN_GAME_ID + " TEXT,"
                + COLUMN_GAME_NAME + " TEXT,"
                + COLUMN_EVENT_TYPE + " TEXT,"
                + COLUMN_IMAGE_COUNT + " TEXT,"
                + COLUMN_EVENT_LOCATION + " TEXT,"
                + COLUMN_EVENT_COUNTRY + " TEXT,"
                + COLUMN_NO_OF_ATTENDEES + " TEXT,"
                + COLUMN_IS_NOTIFICATION + " TEXT,"
                + COLUMN_START_DATE + " TEXT,"
                + COLUMN_START_TIME + " TEXT,"
                + COLUMN_END_DATE + " TEXT,"
                + COLUMN_END_TIME + " TEXT,"
                + COLUMN_IS_CURRENT_TIME + " TEXT"
                + ")";


    /**
     * Leaves every field at its Java default (id 0, strings null) for callers that fill the object
     * through setters.
     */
    public Event() {
    }

    /**
     * Takes the sixteen values in the same order as the columns in CREATE_TABLE; every argument
     * after id is a String, so two swapped arguments still compile.
     */
    public Event(int id, String eventTitle, String eventContent, String gameId, String gameName, String eventType, String imageCount, String eventLocation, String eventCountry,String eventAttendees,String isNotification,String startDate,String startTime,String endDate,String endTime,String isCurrentTime) {
        this.id = id;
        this.eventTitle = eventTitle;
        this.eventContent = eventContent;
        this.gameId = gameId;
        this.gameName = gameName;
        this.eventType = eventType;
        this.imageCount = imageCount;
        this.eventLocation=eventLocation;
        this.eventCountry=eventCountry;
        this.eventAttendees=eventAttendees;
        this.isNotification=isNotification;
        this.startDate=startDate;
        this.startTime=startTime;
        this.endDate=endDate;
        this.endTime=endTime;
        this.isCurrentTime=isCurrentTime;

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventAttendees() {
        return eventAttendees;
    }

    public void setEventAttendees(String eventAttendees) {
        this.eventAttendees = eventAttendees;
    }

    public String getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getIsCurrentTime() {
        return isCurrentTime;
    }

    public void setIsCurrentTime(String isCurrentTime) {
        this.isCurrentTime = isCurrentTime;
    }

    public String getEventCountry() {
        return eventCountry;
    }

    public void setEventCountry(String eventCountry) {
        this.eventCountry = eventCountry;
    }
}
