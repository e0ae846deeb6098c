/*
 * Supplies view pager pages, one TestFragment per PostImageModel in the list given to the
 * constructor. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged discards all
 * pages and creates them again. The class also has helpers that find the most populous Palette
 * swatch and fade a layout's background to that colour.
 */
package com.selderio.app.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.palette.graphics.Palette;

import com.selderio.app.Fragment.TestFragment;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.R;

import java.util.ArrayList;

public class TestPostImageAdapter extends FragmentStatePagerAdapter {
    ArrayList<PostImageModel> dataModels = new ArrayList<>();
    int type = 1;
    String postWidth = "";
    String imageUrl = "";
    Context ctx;

    @SuppressLint("WrongConstant")
    TestPostImageAdapter(FragmentManager fm, Context ctx, ArrayList<PostImageModel> list, int type) {
        // The second argument is the pager behaviour flag. The SuppressLint annotation silences
        // the lint check on passing it as a literal.
        super(fm, 1);

        // The list is kept by reference. getCount and getItem therefore read the caller's current
        // contents.
        this.dataModels = list;
        this.ctx = ctx;
        this.type = type;
        Log.e("PostImageAdapter", list.size() + "");
    }

    @Override
    public int getCount() {
        return dataModels.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Log.e("getItem", "Called");

        return TestFragment.newInstance(dataModels.get(position));
    }

    public interface Callback {
        void onItemClick(int position);
    }

    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the swatch with the largest pixel population. It returns null when the palette is
     * null or has no swatches. The comparison is strict, so on a tie the earlier swatch wins.
     */
    Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch mostPopulous = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (mostPopulous == null || swatch.getPopulation() > mostPopulous.getPopulation()) {
                    mostPopulous = swatch;
                }
            }
        }
        return mostPopulous;
    }

    /**
     * Leaves the background untouched when no swatch is found.
     */
    private void setUpInfoBackgroundColor(LinearLayout layout, Palette palette){
        Palette.Swatch populousSwatch = getMostPopulousSwatch(palette);

        if (populousSwatch != null) {
            int transparent = ContextCompat.getColor(layout.getContext(), R.color.post_item_bg);
            int opaque = populousSwatch.getRgb();
            // The transition runs from the item background colour to the swatch colour.
            ColorDrawable[] drawables = new ColorDrawable[]{new ColorDrawable(transparent), new ColorDrawable(opaque)};
            TransitionDrawable trans = new TransitionDrawable(drawables);
            layout.setBackgroundDrawable(trans);
            // With a duration of 0, the transition jumps straight to the swatch colour.
            trans.startTransition(0);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
