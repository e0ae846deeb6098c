/*
 * Carries one location row as six strings, set together by the constructor and read or replaced
 * one at a time through getters and setters.
 */
package com.selderio.app.Models;

/**
 * One location row for the location suggestions. The suggestion list shows and matches
 * countryName; countryId is the id the profile stores for the picked place.
 */
public class CityModel {
    /**
     * All six values, numbers included, are strings, so ids must be compared with equals rather
     * than ==, and sorting by slNo or level is alphabetical unless the values are parsed first.
     */
    String slNo;
    String countryId;
    String countryName;
    String parentId;
    String parentName;
    String level;

    /**
     * No argument is checked, so null values are kept as given and only fail when a caller uses
     * them, for instance in a text match on countryName.
     */
    public CityModel(String slNo, String countryId, String countryName, String parentId, String parentName, String level) {
        this.slNo = slNo;
        this.countryId = countryId;
        this.countryName = countryName;
        this.parentId = parentId;
        this.parentName = parentName;
        this.level = level;
    }

    public String getSlNo() {
        return slNo;
    }

    public void setSlNo(String slNo) {
        this.slNo = slNo;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
