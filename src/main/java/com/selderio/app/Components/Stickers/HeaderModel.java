/*
 * Holds one sticker header: its reference id, its image URL and whether it is the selected header.
 * StickersHeaderAdapter unboxes the select flag on every bind, so the flag must not be null.
 */
package com.selderio.app.Components.Stickers;

public class HeaderModel {
    private String Refid;
    private String HeaderUrl;
    private Boolean isSelect;

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getRefid() {
        return Refid;
    }

    public void setRefid(String refid) {
        Refid = refid;
    }

    public String getHeaderUrl() {
        return HeaderUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        HeaderUrl = headerUrl;
    }

    public HeaderModel(String refid, String headerUrl, Boolean isSelect) {
        Refid = refid;
        HeaderUrl = headerUrl;
        this.isSelect = isSelect;
    }
}
