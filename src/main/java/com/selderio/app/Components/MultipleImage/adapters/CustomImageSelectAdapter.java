/*
 * Builds grid cells for a list of Image items, loading each image by its path with Glide and
 * marking the selected ones. Each cell's root is a FrameLayout holding the image and an overlay
 * view. For a selected item the overlay is dimmed to half alpha and a done icon is drawn as the
 * frame's foreground. Views are reused through a ViewHolder in the tag, and the inflater, square
 * size, context and list come from CustomGenericAdapter.
 */
package com.selderio.app.Components.MultipleImage.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Components.MultipleImage.models.Image;
import com.selderio.app.R;

import java.util.ArrayList;

public class CustomImageSelectAdapter extends CustomGenericAdapter<Image>
{

    public CustomImageSelectAdapter(Context context, ArrayList<Image> arrayList)
    {
        super(context, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view_image_select);
            viewHolder.view = view.findViewById(R.id.view_alpha);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        // The overlay gets the same size as the image, so the dimming covers the whole square.
        viewHolder.view.getLayoutParams().width = size;
        viewHolder.view.getLayoutParams().height = size;


        // Both branches set the alpha and the foreground, because a recycled cell may still show
        // the selection of the item it held before. The casts require the root of
        // grid_view_item_image_select to be a FrameLayout.
        if (arrayList.get(i).isSelected)
        {
            viewHolder.view.setAlpha(0.5f);
            ((FrameLayout) view).setForeground(context.getResources().getDrawable(R.drawable.ic_done_white));
        }
        else
        {
            // Alpha 0 makes the overlay fully transparent, and a null foreground removes the done
            // icon.
            viewHolder.view.setAlpha(0.0f);
            ((FrameLayout) view).setForeground(null);
        }

        Glide.with(context)
                .load(arrayList.get(i).path)
                .apply(RequestOptions.noTransformation())
                .into(viewHolder.imageView);

        return view;
    }

    private static class ViewHolder
    {
        public ImageView imageView;
        public View view;
    }

}
