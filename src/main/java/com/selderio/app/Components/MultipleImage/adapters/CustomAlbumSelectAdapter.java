/*
 * Builds grid cells for a list of Album items. Each cell shows the album's name and loads its
 * cover into a square image with Glide. Views are reused through a ViewHolder kept in the view's
 * tag. The inflater, the square size, the context and the list all come from the
 * CustomGenericAdapter superclass.
 */
package com.selderio.app.Components.MultipleImage.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Components.MultipleImage.models.Album;
import com.selderio.app.R;

import java.util.ArrayList;

public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album>
{

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> arrayList)
    {
        super(context, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;
        // A null view means there is no recycled cell, so a new one is inflated and its two child
        // views are looked up once and cached in the tag; a recycled view takes that holder back
        // instead.
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.grid_view_item_album_select, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view_album_image);
            viewHolder.textView = (TextView) view.findViewById(R.id.text_view_album_name);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both sides come from the same size value, so every cell is square, and they are set on
        // each bind, including for reused cells.
        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        viewHolder.textView.setText(arrayList.get(i).name);

        Glide.with(context)
                .load(arrayList.get(i).cover)
                .apply(RequestOptions.noTransformation())
                .into(viewHolder.imageView);

        return view;
    }

    private static class ViewHolder
    {
        public ImageView imageView;
        public TextView textView;
    }

}
