/*
 * Keeps a local SQLite store named post_db that holds a post draft, an event draft, post image
 * URIs, event image URIs and tagged friends. insertNote and insertEvent first delete every row of
 * their table, so each of those tables keeps only the latest saved row. The image and friend
 * inserts append rows, and the clear methods empty those tables. Each method opens the writable
 * database, does its work and closes it again, so no handle is kept between calls. Each get method
 * reads every row of one table into new model objects.
 */
package com.selderio.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selderio.app.Database.model.Event;
import com.selderio.app.Database.model.Post;
import com.selderio.app.Database.model.PostFriends;
import com.selderio.app.Database.model.PostImageUri;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops every table and
     * loses all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "post_db";

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from id, and isSelect and selectedPos in postfriends, every column is TEXT, so
        // counts such as imagecount are stored and read back as strings. AUTOINCREMENT means row
        // ids are not reused after rows are deleted.
        db.execSQL("CREATE TABLE post(id INTEGER PRIMARY KEY AUTOINCREMENT,postcontent TEXT,gameid TEXT,gamename TEXT," +
                "posttype TEXT,imagecount TEXT,friendscount TEXT)");
        db.execSQL("CREATE TABLE postimage(id INTEGER PRIMARY KEY AUTOINCREMENT,postimageuri TEXT)");
        db.execSQL("CREATE TABLE eventimage(id INTEGER PRIMARY KEY AUTOINCREMENT,postimageuri TEXT)");
        // isSelect holds 1 for true and 0 for false, and it is 0 when a row is inserted without
        // it.
        db.execSQL("CREATE TABLE postfriends(id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,userName TEXT,userUrl TEXT," +
                "userAddress TEXT,genderId TEXT,friendStatus TEXT,senderId TEXT,commonId TEXT," +
                "isSelect INTEGER DEFAULT 0,selectedPos INTEGER)");
        db.execSQL("CREATE TABLE event(id INTEGER PRIMARY KEY AUTOINCREMENT,eventtitle TEXT,eventcontent TEXT,gameid TEXT,gamename TEXT," +
                "eventtype TEXT,imagecount TEXT,eventlocation TEXT,eventcountry TEXT,eventattendees TEXT,isnotification TEXT," +
                "startdate TEXT,starttime TEXT,enddate TEXT,endtime TEXT,iscurrenttime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All five tables are dropped whatever oldVersion and newVersion are, then rebuilt through
        // onCreate, so an upgrade discards every saved draft, image and friend.
        db.execSQL("DROP TABLE IF EXISTS post");
        db.execSQL("DROP TABLE IF EXISTS postimage");
        db.execSQL("DROP TABLE IF EXISTS eventimage");
        db.execSQL("DROP TABLE IF EXISTS postfriends");
        db.execSQL("DROP TABLE IF EXISTS event");
        onCreate(db);
    }





    //post images clear
    public void clearImage() {
        // Deletes every row but keeps the table. Because of AUTOINCREMENT, later ids keep counting
        // up from the highest id used before.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "postimage");
        db.close();
    }
    //event images clear
    public void clearEventImage() {
        // Empties eventimage in the same way that clearImage empties postimage.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "eventimage");
        db.close();
    }


    //post friends clear
    public void clearFriends()
    {
        // Empties the friend list. getAllFriends returns an empty list until insertFriends adds
        // rows again.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "postfriends");
        db.close();
    }


    /**
     * Replaces the stored post with this one. The delete runs before the insert, so afterwards the
     * table holds only this post. If the insert fails, insert returns -1 and the table is left
     * empty, because the delete has already run.
     */
    public long insertNote(Post post) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "post");

        ContentValues values = new ContentValues();
        values.put("postcontent", post.getPostContent());
        values.put("gameid", post.getGameId());
        values.put("gamename", post.getGameName());
        values.put("posttype", post.getPostType());
        values.put("imagecount", post.getImageCount());
        values.put("friendscount", post.getFriendsCount());

        // Returns the new row id. Since ids are never reused, saving a post twice gives ids 1 and
        // then 2, not 1 again.
        long id = db.insert("post", null, values);
        db.close();

        return id;
    }

    /**
     * Replaces the stored event in the same way: every old event is deleted first, then this one
     * is inserted. The method returns the new row id, or -1 if the insert fails, in which case the
     * table is left empty.
     */
    public long insertEvent(Event event)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "event");

        ContentValues values = new ContentValues();
        values.put("eventtitle", event.getEventTitle());
        values.put("eventcontent", event.getEventContent());
        values.put("gameid", event.getGameId());
        values.put("gamename", event.getGameName());
        values.put("eventtype", event.getEventType());
        values.put("imagecount", event.getImageCount());
        values.put("eventlocation", event.getEventLocation());
        values.put("eventcountry", event.getEventCountry());
        values.put("eventattendees", event.getEventAttendees());
        values.put("isnotification", event.getIsNotification());
        values.put("startdate", event.getStartDate());
        values.put("starttime", event.getStartTime());
        values.put("enddate", event.getEndDate());
        values.put("endtime", event.getEndTime());
        values.put("iscurrenttime", event.getIsCurrentTime());

        long id = db.insert("event", null, values);
        db.close();

        return id;
    }

    /**
     * Appends one URI row without clearing the table. To replace the set, clearImage must run
     * first; otherwise getAllImages returns both the old and the new URIs.
     */
    public long insertImage(PostImageUri postImageUri) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("postimageuri", postImageUri.getPostImageUri());

        long id = db.insert("postimage", null, values);
        db.close();

        return id;
    }

    /**
     * Works like insertImage but writes to eventimage, which clearEventImage empties and
     * getAllEventImages reads. It takes a PostImageUri because both tables have the same single
     * URI column.
     */
    public long insertEventImage(PostImageUri postImageUri)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("postimageuri", postImageUri.getPostImageUri());

        long id = db.insert("eventimage", null, values);
        db.close();

        return id;
    }

    /**
     * Appends one friend row without checking for duplicates, so inserting the same userId twice
     * gives two rows. Returns the new row id, or -1 on failure.
     */
    public long insertFriends(PostFriends postFriends) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("userId", postFriends.getUserId());
        values.put("userName", postFriends.getUserName());
        values.put("userUrl", postFriends.getUserUrl());
        values.put("userAddress", postFriends.getUserAddress());
        values.put("genderId", postFriends.getGenderId());
        values.put("friendStatus", postFriends.getFriendStatus());
        values.put("senderId", postFriends.getSenderId());
        values.put("commonId", postFriends.getCommon_id());
        // The boolean is stored as 1 or 0, and getAllFriends compares against those values.
        values.put("isSelect", postFriends.isSelect());
        values.put("selectedPos", postFriends.getSelectedPos());

        long id = db.insert("postfriends", null, values);
        db.close();

        return id;
    }



    /**
     * Returns every post row in cursor order. An empty table gives an empty list, because
     * moveToFirst returns false and the loop never runs. After insertNote the list holds at most
     * one post.
     */
    public List<Post> getAllNotes() {
        List<Post> posts = new ArrayList<>();
        String selectQuery = "SELECT  * FROM post";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Post post = new Post();
                // Columns are looked up by name, so these strings must match the names in
                // onCreate. A missing name gives index -1, and the getter then throws.
                post.setId(cursor.getInt(cursor.getColumnIndex("id")));
                post.setPostContent(cursor.getString(cursor.getColumnIndex("postcontent")));
                post.setGameId(cursor.getString(cursor.getColumnIndex("gameid")));
                post.setGameName(cursor.getString(cursor.getColumnIndex("gamename")));
                post.setPostType(cursor.getString(cursor.getColumnIndex("posttype")));
                post.setImageCount(cursor.getString(cursor.getColumnIndex("imagecount")));
                post.setFriendsCount(cursor.getString(cursor.getColumnIndex("friendscount")));

                posts.add(post);
            } while (cursor.moveToNext());
        }
        db.close();
        return posts;
    }

    /**
     * Reads every event row in the same way as getAllNotes. insertEvent keeps the list to at most
     * one event.
     */
    public List<Event> getAllEvent()
    {
        List<Event> events = new ArrayList<>();
        String selectQuery = "SELECT  * FROM event";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex("id")));
                event.setEventTitle(cursor.getString(cursor.getColumnIndex("eventtitle")));
                event.setEventContent(cursor.getString(cursor.getColumnIndex("eventcontent")));
                event.setGameId(cursor.getString(cursor.getColumnIndex("gameid")));
                event.setGameName(cursor.getString(cursor.getColumnIndex("gamename")));
                event.setEventType(cursor.getString(cursor.getColumnIndex("eventtype")));
                event.setImageCount(cursor.getString(cursor.getColumnIndex("imagecount")));
                event.setEventLocation(cursor.getString(cursor.getColumnIndex("eventlocation")));
                event.setEventCountry(cursor.getString(cursor.getColumnIndex("eventcountry")));
                event.setEventAttendees(cursor.getString(cursor.getColumnIndex("eventattendees")));
                event.setIsNotification(cursor.getString(cursor.getColumnIndex("isnotification")));
                event.setStartDate(cursor.getString(cursor.getColumnIndex("startdate")));
                event.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
                event.setEndDate(cursor.getString(cursor.getColumnIndex("enddate")));
                event.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
                event.setIsCurrentTime(cursor.getString(cursor.getColumnIndex("iscurrenttime")));

                events.add(event);
            } while (cursor.moveToNext());
        }
        db.close();
        return events;
    }

    /**
     * Returns the post image URIs in cursor order, each with its row id. The list is empty when
     * clearImage has run and nothing has been inserted since.
     */
    public List<PostImageUri> getAllImages() {
        List<PostImageUri> uris = new ArrayList<>();
        String selectQuery = "SELECT  * FROM postimage";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PostImageUri image = new PostImageUri();
                image.setId(cursor.getInt(cursor.getColumnIndex("id")));
                image.setPostImageUri(cursor.getString(cursor.getColumnIndex("postimageuri")));

                uris.add(image);
            } while (cursor.moveToNext());
        }
        db.close();
        return uris;
    }

    /**
     * Reads eventimage in the same way that getAllImages reads postimage.
     */
    public List<PostImageUri> getAllEventImages()
    {
        List<PostImageUri> uris = new ArrayList<>();
        String selectQuery = "SELECT  * FROM eventimage";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PostImageUri image = new PostImageUri();
                image.setId(cursor.getInt(cursor.getColumnIndex("id")));
                image.setPostImageUri(cursor.getString(cursor.getColumnIndex("postimageuri")));

                uris.add(image);
            } while (cursor.moveToNext());
        }
        db.close();
        return uris;
    }

    /**
     * Returns every stored friend in cursor order. Unlike the other readers, it does not copy the
     * row id into the model.
     */
    public List<PostFriends> getAllFriends()
    {
        List<PostFriends> postFriendslist = new ArrayList<>();
        String selectQuery = "SELECT  * FROM postfriends";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PostFriends postFriends = new PostFriends();
                postFriends.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                postFriends.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                postFriends.setUserUrl(cursor.getString(cursor.getColumnIndex("userUrl")));
                postFriends.setUserAddress(cursor.getString(cursor.getColumnIndex("userAddress")));
                postFriends.setGenderId(cursor.getString(cursor.getColumnIndex("genderId")));
                postFriends.setFriendStatus(cursor.getString(cursor.getColumnIndex("friendStatus")));
                postFriends.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                postFriends.setCommon_id(cursor.getString(cursor.getColumnIndex("commonId")));
                // Stored as 1 for true and 0 for false (see insertFriends).
                boolean convertBool =cursor.getInt(cursor.getColumnIndex("isSelect"))==1;
                postFriends.setSelect(convertBool);
                // selectedPos is read back as an int, the type of its INTEGER column.
                postFriends.setSelectedPos(cursor.getInt(cursor.getColumnIndex("selectedPos")));

                postFriendslist.add(postFriends);
            } while (cursor.moveToNext());
        }
        db.close();
        return postFriendslist;
    }
}
