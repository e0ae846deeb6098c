/*
 * Shows a profile's photo albums as tiles. Each tile has a name, up to four preview images loaded
 * with Glide, and an overflow count for photos beyond four. When the shown profile id equals the
 * value stored in Sessions under "GiocoId", the first tile is swapped for a new-album tile. The
 * constructor needs an Activity as its Context and loads the two fonts once, and every bind then
 * applies them. Taps on the edit and new-album labels, and long presses on the edit label, go to a
 * Callback set through setCallback.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Models.AlbumModel;
import com.selderio.app.Models.GalleryPhotoModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.List;

public class GalleryAlbumAdapter extends RecyclerView.Adapter<GalleryAlbumAdapter.MyViewHolder> {
    private List<AlbumModel> gamerList;
    Context ctx;
    Callback callback;
    private Typeface normaltext = null, boldtext = null;
    private Declaration _dl = null;
    /**
     * Profile id of the albums being shown. It is compared with the session id on every bind to
     * decide whether position 0 is the new-album tile.
     */
    String proId="";

    public GalleryAlbumAdapter(List<AlbumModel> gamerList, Context ctx,String pro) {
        this.gamerList = gamerList;
        this.ctx=ctx;
        this.proId=pro;
        // The cast means ctx must be an Activity, or construction throws ClassCastException.
        _dl = new Declaration((Activity) ctx);
        // Fonts are read from the assets once here rather than on each bind.
        normaltext = Typeface.createFromAsset(ctx.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(ctx.getAssets(), "proxima_nove_bold.otf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_gallery_album, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AlbumModel album = gamerList.get(position);

        // Position 0 is reserved for the new-album tile only on the matching profile. The model at
        // position 0 is still read for name, count and previews, so it must be a valid AlbumModel.
        if (proId.equals(Sessions.getSession("GiocoId",ctx))) {
            if (position == 0) {
                holder.layout_newAlbum.setVisibility(View.VISIBLE);
                holder.layout_album.setVisibility(View.GONE);
            }
            else {
                holder.layout_newAlbum.setVisibility(View.GONE);
                holder.layout_album.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.layout_newAlbum.setVisibility(View.GONE);
            holder.layout_album.setVisibility(View.VISIBLE);
        }


        holder.txt_album_name.setText(Function.TextEncodeDecode(album.getAlbumName(),2));
        // getPhotoCount must hold a decimal integer, or this throws NumberFormatException. Beyond
        // four photos the shadow overlay shows the rest; for example, 7 photos give "3 +".
        int count=Integer.valueOf(album.getPhotoCount());

        if(count> 4) {
            holder.img_shadow.setVisibility(View.VISIBLE);
            holder.photo_count.setText(String.valueOf(count - 4) + " +");
        } else {
            holder.photo_count.setText("");
            holder.img_shadow.setVisibility(View.GONE);
        }
        int lastPosition=gamerList.size();

        int profileStatus=Constant.ProfileStatus;

        // One set of options serves all four previews. The default album icon shows while loading
        // and on error, and no transform or animation is applied.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_album_def)
                .dontTransform()
                .dontAnimate()
                .error(R.drawable.ic_album_def);

        // With an empty grid list none of the four image views is set, so they keep whatever the
        // layout or an earlier bind left in them.
        if (album.getGridList().size() != 0) {
            if (album.getGridList().size() >= 1) {
                String image1 = album.getGridList().get(0).getPostImage();
                if (image1 != null && !image1.isEmpty()) {
                    Glide.with(ctx).load(image1).apply(options).into(holder.img_one);
                } else {
                    holder.img_one.setImageResource(R.drawable.ic_album_def);
                }
            } else {
                holder.img_one.setImageResource(R.drawable.ic_album_def);
            }

            // Each slot from the second to the fourth falls back to the default icon when the list
            // is too short or the URL is null or empty. For example, two grid photos fill slots
            // one and two and leave three and four on the icon.
            if (album.getGridList().size() >= 2) {
                String image2 = album.getGridList().get(1).getPostImage();

                if (image2 != null && !image2.isEmpty()) {
                    Glide.with(ctx).load(image2).apply(options).into(holder.img_two);
                } else {
                    holder.img_two.setImageResource(R.drawable.ic_album_def);
                }
            } else {
                holder.img_two.setImageResource(R.drawable.ic_album_def);
            }

            if (album.getGridList().size() >= 3) {
                String image3 = album.getGridList().get(2).getPostImage();

                if (image3 != null && !image3.isEmpty()) {
                    Glide.with(ctx).load(image3).apply(options).into(holder.img_three);
                } else {
                    holder.img_three.setImageResource(R.drawable.ic_album_def);
                }
            } else {
                holder.img_three.setImageResource(R.drawable.ic_album_def);
            }


            if (album.getGridList().size() >= 4) {
                String image4 = album.getGridList().get(3).getPostImage();

                if (image4 != null && !image4.isEmpty()) {
                    Glide.with(ctx).load(image4).apply(options).into(holder.img_four);
                } else {
                    holder.img_four.setImageResource(R.drawable.ic_album_def);
                }
            } else {
                holder.img_four.setImageResource(R.drawable.ic_album_def);
            }
        }
        // Fonts are applied again on each bind, including to the views inside whichever tile is
        // hidden.
        holder.photo_count.setTypeface(normaltext);
        holder.txt_album_name.setTypeface(normaltext);
        holder.txt_new_album.setTypeface(normaltext);
        holder.txt_plus.setTypeface(boldtext);

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    /**
     * Listeners are wired once per holder on the two tile layouts and two labels, and the handlers
     * then branch on the tapped view's id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView photo_count, txt_album_name;
        public TextView txt_new_album, txt_plus;
        public ImageView img_shadow;
        public ImageView img_one, img_two, img_three, img_four;
        public View vertical_view_one, horizontal_view, vertical_view_two;
        public TextView txt_album_edit,txt_album_new;
        public LinearLayout layout_newAlbum,layout_album;
        public MyViewHolder(View view) {
            super(view);

            layout_newAlbum=view.findViewById(R.id.layout_newAlbum);
            layout_album=view.findViewById(R.id.layout_album);
            img_one = view.findViewById(R.id.img_one);
            img_two = view.findViewById(R.id.img_two);
            img_three = view.findViewById(R.id.img_three);
            img_four = view.findViewById(R.id.img_four);
            photo_count = view.findViewById(R.id.photo_count);
            txt_album_name = view.findViewById(R.id.txt_album_name);
            txt_new_album = view.findViewById(R.id.txt_new_album);
            txt_plus = view.findViewById(R.id.txt_plus);
            img_shadow = view.findViewById(R.id.img_shadow);
            vertical_view_one = view.findViewById(R.id.vertical_view_one);
            horizontal_view = view.findViewById(R.id.horizontal_view);
            vertical_view_two = view.findViewById(R.id.vertical_view_two);
            txt_album_edit=view.findViewById(R.id.txt_album_edit);
            txt_album_new=view.findViewById(R.id.txt_album_new);
            layout_newAlbum.setOnClickListener(this);
            layout_album.setOnClickListener(this);
            layout_album.setOnLongClickListener(this);
            txt_album_edit.setOnLongClickListener(this);
            txt_album_edit.setOnClickListener(this);
            txt_album_new.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the edit and new-album labels reach the callback. Taps on the two tile layouts
            // match no case and go no further.
            switch (v.getId()) {
                case R.id.txt_album_edit:
                    callback.onEditAlbumClick(getAdapterPosition());
                    break;
                case R.id.txt_album_new:
                    callback.onAddAlbumClick(getAdapterPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.txt_album_edit:
                    // When Constant.ProfileStatus is 2, the long press is consumed without calling
                    // back.
                    if (Constant.ProfileStatus != 2) {
                        callback.onLongClickClick(getAdapterPosition());
                    }
                    break;
            }
            // Returning true consumes every long press on these views, so Android does not also
            // fire a normal click after it.
            return true;
        }


    }

    public interface Callback {
        void onEditAlbumClick(int position);
        void onAddAlbumClick(int position);
        void onLongClickClick(int position);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
