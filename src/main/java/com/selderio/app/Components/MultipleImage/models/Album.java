package com.selderio.app.Components.MultipleImage.models;

/**
 * One album (folder) in the multiple-image picker: its name and the path of its cover picture.
 */
public class Album {
    public String name;
    public String cover;

    /**
     * Both values are stored as given, with no null check.
     */
    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
