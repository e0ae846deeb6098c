package com.selderio.app.Components.MultipleImage.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture in the multiple-image picker: its file path and whether it is picked. Parcelable,
 * so a list of picks travels back in the "images" extra.
 */
public class Image implements Parcelable {
    public String path;
    public boolean isSelected;

    public Image(String path, boolean isSelected) {
        this.path = path;
        this.isSelected = isSelected;
    }

    private Image(Parcel in) {
        // Must read in the order writeToParcel writes: path, then the flag byte.
        path = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The flag travels as one byte, 1 or 0, read back as not 0.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
