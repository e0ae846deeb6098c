/*
 * Groups gallery items under one albumDate label; the constructor and setPhotoList keep the given
 * ArrayList reference rather than a copy, so adding to or removing from that list elsewhere
 * changes this group's photoList too.
 */
package com.selderio.app.Models;

import java.util.ArrayList;

public class GroupGalleryPhotoModel {
    public String albumDate;
    public ArrayList<GalleryPhotoModel> photoList;

    public GroupGalleryPhotoModel(String albumDate, ArrayList<GalleryPhotoModel> photoList) {
        this.albumDate = albumDate;
        this.photoList = photoList;
    }

    public String getAlbumDate() {
        return albumDate;
    }

    public void setAlbumDate(String albumDate) {
        this.albumDate = albumDate;
    }

    public ArrayList<GalleryPhotoModel> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<GalleryPhotoModel> photoList) {
        this.photoList = photoList;
    }
}
