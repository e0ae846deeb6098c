/*
 * Describes one row of the SQLite "post" table: the constants give its name, seven column names
 * and the CREATE TABLE statement, and each instance carries one row through plain getters and
 * setters. Only id is an INTEGER AUTOINCREMENT key; content, game, type and the two counts are
 * TEXT and held as Strings.
 */
package com.selderio.app.Database.model;

public class Post {
    /**
     * Feeds CREATE_TABLE, so the statement and any queries using this constant name the same
     * table.
     */
    public static final String TABLE_NAME = "post";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CONTENT = "postcontent";
    /**
     * The gameid, gamename and imagecount names repeat those in Event, but they belong to a
     * separate table and no key or link between the two is declared here.
     */
    public static final String COLUMN_GAME_ID = "gameid";
    public static final String COLUMN_GAME_NAME = "gamename";
    public static final String COLUMN_POST_TYPE = "posttype";
    public static final String COLUMN_IMAGE_COUNT = "imagecount";
    public static final String COLUMN_FRIENDS_COUNT = "friendscount";

    private int id;
    private String postContent;
    private String gameId;
    private String gameName;
    private String postType;
    private String imageCount;
    private String friendsCount;


    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_CONTENT + " TEXT,"
                + COLUMN_GAME_ID + " TEXT,"
                + COLUMN_GAME_NAME + " TEXT,"
                + COLUMN_POST_TYPE + " TEXT,"
                + COLUMN_IMAGE_COUNT + " TEXT,"
                + COLUMN_FRIENDS_COUNT + " TEXT"
                + ")";


    public Post() {
    }

    /**
     * Arguments follow the column order; imageCount and friendsCount are Strings, so a value like
     * "3" must be parsed by the caller before arithmetic.
     */
    public Post(int id, String postContent, String gameId, String gameName, String postType, String imageCount,String friendsCount) {
        this.id = id;
        this.postContent = postContent;
        this.gameId = gameId;
        this.gameName = gameName;
        this.postType = postType;
        this.imageCount = imageCount;
        this.friendsCount=friendsCount;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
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

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(String friendsCount) {
        this.friendsCount = friendsCount;
    }
}
