/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of file the picker may offer.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
