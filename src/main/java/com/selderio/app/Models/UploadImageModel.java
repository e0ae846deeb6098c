package com.selderio.app.Models;

import java.io.Serializable;

/**
 * One image picked for a post or event. It travels to the upload services inside an intent
 * extra, so it is Serializable. uri is the picked file's uri as a string and uriType how to
 * resolve it ("1": through the content resolver). An image that is not isChanged is already
 * hosted at imgURL and is not uploaded again.
 */
public class UploadImageModel implements Serializable {
    /**
     * Every field is a String or a boolean, so the default serialization covers the object. A
     * field of a non-serializable type would make putting it into an intent fail.
     */
    String uri;
    String uriType;
    String imgURL;
    boolean isChanged;

    public UploadImageModel(String uri, String uriType, String imgURL, boolean isChanged) {
        this.uri = uri;
        this.uriType = uriType;
        this.imgURL = imgURL;
        this.isChanged = isChanged;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUriType() {
        return uriType;
    }

    public void setUriType(String uriType) {
        this.uriType = uriType;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }
}
