/*
 * Pairs a report reason's id and name with a checked flag that the constructor sets and
 * setSelected toggles.
 */
package com.selderio.app.Models;

/**
 * One report reason shown as a checkbox; isSelected is its checked state.
 */
public class ReportAssetModel {
    String repId;
    String repName;
    /**
     * Each reason keeps its own flag, so several can be checked at once; collecting the ids of
     * every checked item means looping over the whole list.
     */
    boolean isSelected;

    public ReportAssetModel(String repId, String repName, boolean isSelected) {
        this.repId = repId;
        this.repName = repName;
        this.isSelected = isSelected;
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String repId) {
        this.repId = repId;
    }

    public String getRepName() {
        return repName;
    }

    public void setRepName(String repName) {
        this.repName = repName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
