/*
 * Holds one album's fields as strings plus its photo list. The constructor sets all eight at once,
 * and each field has a plain getter and setter with no checks or conversion in between.
 */
package com.selderio.app.Models;

import java.util.ArrayList;

/**
 * One album on the album screen. The photo count arrives from the server as a string, and gridList
 * holds the album's photos, of which the first four make its preview. The "New Album" tile uses id
 * "0" with an empty grid.
 */
public class AlbumModel {
    /**
     * Fields are package-private, so other classes in the Models package can read or change them
     * directly without going through the setters.
     */
    String id;
    String albumName;
    String albumCover;
    String albumDate;
    String albumDescription;
    String createdBy;
    /**
     * Kept as text, so any sum or comparison needs it parsed to a number first; Integer.parseInt
     * throws NumberFormatException on a string that is not a number.
     */
    String photoCount;
    ArrayList<GalleryPhotoModel> gridList;

    public AlbumModel(String id, String albumName, String albumCover, String albumDate, String albumDescription,
                      String createdBy, String photoCount, ArrayList<GalleryPhotoModel> gridList) {
        this.id = id;
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.albumDate = albumDate;
        this.albumDescription = albumDescription;
        this.createdBy = createdBy;
        this.photoCount = photoCount;
        // The list is stored by reference, not copied, so photos later added to or removed from
        // the caller's list also change this album's grid; setGridList behaves the same way.
        this.gridList = gridList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public String getAlbumDate() {
        return albumDate;
    }

    public void setAlbumDate(String albumDate) {
        this.albumDate = albumDate;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public ArrayList<GalleryPhotoModel> getGridList() {
        return gridList;
    }

    public void setGridList(ArrayList<GalleryPhotoModel> gridList) {
        this.gridList = gridList;
    }
}
