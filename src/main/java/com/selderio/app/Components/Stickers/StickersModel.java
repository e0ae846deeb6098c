/*
 * Holds one sticker: its parent id, its image URL and its own id, all strings set by the
 * constructor or the setters. CustomGridAdapter reads only the URL, both to load the image and to
 * report taps.
 */
package com.selderio.app.Components.Stickers;

public class StickersModel {
    private String ParentId;
    private String StickerUrl;
    private String id;

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getStickerUrl() {
        return StickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        StickerUrl = stickerUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StickersModel(String parentId, String stickerUrl, String id) {
        ParentId = parentId;
        StickerUrl = stickerUrl;
        this.id = id;
    }
}
