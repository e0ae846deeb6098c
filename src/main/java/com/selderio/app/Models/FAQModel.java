/*
 * Holds one FAQ entry: category id, question id, question text and answer text, all strings set by
 * the constructor and replaceable through setters. Nothing here links qusId to catId, so grouping
 * by category depends on callers reading getCatId.
 */
package com.selderio.app.Models;

public class FAQModel {
    String catId;
    String qusId;
    String qusTitle;
    String ansTitle;

    public FAQModel(String catId, String qusId, String qusTitle, String ansTitle) {
        this.catId = catId;
        this.qusId = qusId;
        this.qusTitle = qusTitle;
        this.ansTitle = ansTitle;
    }

    public String getQusId() {
        return qusId;
    }

    public void setQusId(String qusId) {
        this.qusId = qusId;
    }

    public String getQusTitle() {
        return qusTitle;
    }

    public void setQusTitle(String qusTitle) {
        this.qusTitle = qusTitle;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getAnsTitle() {
        return ansTitle;
    }

    public void setAnsTitle(String ansTitle) {
        this.ansTitle = ansTitle;
    }
}
