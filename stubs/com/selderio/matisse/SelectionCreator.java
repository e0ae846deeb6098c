/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse;

import android.app.Activity;
import android.content.Intent;

import com.selderio.matisse.engine.impl.GlideEngine;
import com.selderio.matisse.internal.entity.CaptureStrategy;
import com.selderio.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * The picker's options, ending in forResult. The system's picker draws its own grid and offers its
 * own camera, so the options of the look and of capture (countable, capture, theme,
 * captureStrategy, gridExpectedSize, restrictOrientation, thumbnailScale, imageEngine) have
 * nothing to set here.
 */
public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean crop;
    private boolean cropSquare;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Opens the crop view after the pick, when MatisseActivity.CROPE_VIEW_TYPE is 1. */
    public SelectionCreator isCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    /** Crops to a square instead of keeping the picture's own shape. */
    public SelectionCreator isCropSquare(boolean cropSquare) {
        this.cropSquare = cropSquare;
        return this;
    }

    /** Starts the picker; its result comes back to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.mimeTypeName;
        }
        Intent intent = new Intent(activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_MIME_TYPES, types)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putExtra(MatisseActivity.EXTRA_CROP, crop)
                .putExtra(MatisseActivity.EXTRA_CROP_SQUARE, cropSquare);
        activity.startActivityForResult(intent, requestCode);
    }
}
