/*
 * A Glide ImageViewTarget that, when the loaded drawable is an animated GIF, sets how many times
 * it loops before showing it; other drawables are shown as they are.
 */
package com.selderio.app.Components;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

import javax.annotation.Nullable;

public class GifDrawableImageViewTarget extends ImageViewTarget<Drawable> {
    /**
     * Both constructors overwrite this default with the given count.
     */
    private int mLoopCount = GifDrawable.LOOP_FOREVER;

    public GifDrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        this.mLoopCount = loopCount;
    }

    public GifDrawableImageViewTarget(ImageView view, int loopCount, boolean waitForLayout) {
        super(view, waitForLayout);
        this.mLoopCount = loopCount;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        // The loop count has to be set on the drawable before it is handed to the view.
        if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).setLoopCount(mLoopCount);
        }
        view.setImageDrawable(resource);
    }
}
