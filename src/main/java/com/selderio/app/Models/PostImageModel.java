/*
 * Carries one image of a post (its position, URL, owning post id and a GIF flag) and can be passed
 * between Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them: int, string, string, byte.
 */
package com.selderio.app.Models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.palette.graphics.Palette;

public class PostImageModel implements Parcelable {

    int imgPosition;
    String imgUrl;
    String postId;
    boolean isGif;
    /**
     * Held only in memory: writeToParcel skips it, so an instance rebuilt from a parcel has a null
     * palette until it is set again.
     */
    public Palette posterPalette;

    public PostImageModel(int imgPosition, String imgUrl, String postId, boolean isGif) {
        this.imgPosition = imgPosition;
        this.imgUrl = imgUrl;
        this.postId = postId;
        this.isGif = isGif;
    }

    /**
     * Must read the same types in the same order as writeToParcel; reordering either side would
     * shift every later field.
     */
    protected PostImageModel(Parcel in) {
        imgPosition = in.readInt();
        imgUrl = in.readString();
        postId = in.readString();
        // The flag travels as a byte written as 1 or 0; any nonzero byte reads back as true.
        isGif = in.readByte() != 0;
    }

    public int getImgPosition() {
        return imgPosition;
    }

    public void setImgPosition(int imgPosition) {
        this.imgPosition = imgPosition;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public Palette getPosterPalette() {
        return posterPalette;
    }

    public void setPosterPalette(Palette posterPalette) {
        this.posterPalette = posterPalette;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel, and to size arrays of
     * them.
     */
    public static final Creator<PostImageModel> CREATOR = new Creator<PostImageModel>() {
        @Override
        public PostImageModel createFromParcel(Parcel in) {
            return new PostImageModel(in);
        }

        @Override
        public PostImageModel[] newArray(int size) {
            return new PostImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgPosition);
        dest.writeString(imgUrl);
        dest.writeString(postId);
        dest.writeByte((byte) (isGif ? 1 : 0));
    }

}
