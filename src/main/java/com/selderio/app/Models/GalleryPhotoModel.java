/*
 * Holds one gallery media item (its id, image and thumbnail strings, media type, month-year label,
 * a selection flag and a position) and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor form a matched pair: CREATOR hands an incoming Parcel
 * to that constructor, which reads back the same five strings in the order writeToParcel wrote
 * them.
 */
package com.selderio.app.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPhotoModel implements Parcelable {
    public String id;
    public String postImage;
    public String postThumbnail;
    public String mediaType;
    public String monthYear;
    /**
     * isSelect and imgPosition are not written to the parcel, so an instance rebuilt through
     * CREATOR has isSelect false and imgPosition 0, whatever the sending instance held.
     */
    public boolean isSelect;
    public int imgPosition;

    public GalleryPhotoModel(String id, String postImage, String postThumbnail, String mediaType, String monthYear, boolean isSelect, int imgPosition) {
        this.id = id;
        this.postImage = postImage;
        this.postThumbnail = postThumbnail;
        this.mediaType = mediaType;
        this.monthYear = monthYear;
        this.isSelect = isSelect;
        this.imgPosition = imgPosition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostThumbnail() {
        return postThumbnail;
    }

    public void setPostThumbnail(String postThumbnail) {
        this.postThumbnail = postThumbnail;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getImgPosition() {
        return imgPosition;
    }

    public void setImgPosition(int imgPosition) {
        this.imgPosition = imgPosition;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * without the other puts each string into the wrong field.
     */
    public GalleryPhotoModel(Parcel in) {
        id = in.readString();
        postImage = in.readString();
        postThumbnail = in.readString();
        mediaType = in.readString();
        monthYear = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(postImage);
        dest.writeString(postThumbnail);
        dest.writeString(mediaType);
        dest.writeString(monthYear);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<GalleryPhotoModel> CREATOR = new Creator<GalleryPhotoModel>() {
        @Override
        public GalleryPhotoModel createFromParcel(Parcel in) {
            return new GalleryPhotoModel(in);
        }

        @Override
        public GalleryPhotoModel[] newArray(int size) {
            return new GalleryPhotoModel[size];
        }
    };
}
