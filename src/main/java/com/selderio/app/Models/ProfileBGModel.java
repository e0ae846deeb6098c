/*
 * Describes one profile background on offer: four strings from the server, the server's added
 * flag, and a selection flag that only the app sets.
 */
package com.selderio.app.Models;

/**
 * One profile background on offer. isAdded comes from the server; isSelected is the screen's
 * own single selection and starts false.
 */
public class ProfileBGModel {
    String bgId;
    String bgTitle;
    String bgUrl;
    /**
     * The price is stored as text, as received, so it can be shown without conversion but must be
     * parsed for any arithmetic.
     */
    String bgPrice;
    boolean isAdded;
    /**
     * The constructor leaves this out, so it begins false; keeping a single selection is up to the
     * caller, who must clear the previous item, because nothing here does so.
     */
    boolean isSelected;

    public ProfileBGModel(String bgId, String bgTitle, String bgUrl, String bgPrice, boolean isAdded) {
        this.bgId = bgId;
        this.bgTitle = bgTitle;
        this.bgUrl = bgUrl;
        this.bgPrice = bgPrice;
        this.isAdded = isAdded;
    }

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public String getBgTitle() {
        return bgTitle;
    }

    public void setBgTitle(String bgTitle) {
        this.bgTitle = bgTitle;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBgPrice() {
        return bgPrice;
    }

    public void setBgPrice(String bgPrice) {
        this.bgPrice = bgPrice;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
