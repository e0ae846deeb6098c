/*
 * Holds one platform entry (id, URL, name and an answer flag) as mutable fields set in the
 * constructor and exposed through getters and setters.
 */
package com.selderio.app.Models;

public class SetupPlatformModel {
    String platId;
    String platUrl;
    String platName;
    /**
     * The capitalised name differs from the constructor parameter, so the constructor assigns it
     * without needing this.
     */
    boolean IsAnswer;

    public SetupPlatformModel(String platId, String platUrl, String platName, boolean isAnswer) {
        this.platId = platId;
        this.platUrl = platUrl;
        this.platName = platName;
        IsAnswer = isAnswer;
    }

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public String getPlatUrl() {
        return platUrl;
    }

    public void setPlatUrl(String platUrl) {
        this.platUrl = platUrl;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public boolean isAnswer() {
        return IsAnswer;
    }

    public void setAnswer(boolean answer) {
        IsAnswer = answer;
    }
}
