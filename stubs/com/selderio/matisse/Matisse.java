/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selderio.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

/**
 * Starts the picker from an activity and reads its result: the picked Uris and, for each, the
 * path of a file holding the image.
 */
public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** mediaTypeExclusive has no effect: the stand-in offers images only. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }
}
