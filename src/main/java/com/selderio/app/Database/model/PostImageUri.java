/*
 * Defines two SQLite tables with the same layout, "postimage" and "eventimage", each with an
 * AUTOINCREMENT id and a TEXT column of image URIs, plus an object holding one such row. Both
 * tables share COLUMN_ID and COLUMN_IMAGE_URI, so one instance can stand for a row of either, and
 * the table name the caller picks decides which.
 */
package com.selderio.app.Database.model;

public class PostImageUri {

    public static final String TABLE_NAME_IMAGE = "postimage";
    public static final String TABLE_NAME_EVENT_IMAGE = "eventimage";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE_URI = "postimageuri";

    private int id;
    private String postImageUri;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME_IMAGE + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_IMAGE_URI + " TEXT"
                + ")";

    /**
     * Same columns as CREATE_TABLE; only the table name differs.
     */
    public static final String CREATE_TABLE_EVENT =
            "CREATE TABLE " + TABLE_NAME_EVENT_IMAGE + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_IMAGE_URI + " TEXT"
                + ")";

    public PostImageUri() {
    }


    public PostImageUri(int id, String postImageUri) {
        this.id = id;
        this.postImageUri = postImageUri;
    }




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPostImageUri() {
        return postImageUri;
    }

    public void setPostImageUri(String postImageUri) {
        this.postImageUri = postImageUri;
    }
}
