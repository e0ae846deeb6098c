/*
 * RecyclerView adapter for pinned games. Each row shows the game title passed through
 * Function.TextEncodeDecode with mode 2, plus a profile image loaded by Glide with a default
 * drawable as placeholder and error image. Only the first row shows the add button and the
 * right-hand divider. Taps on the pin, profile image and add button reach one ViewHolder onClick,
 * which dispatches by view id to Callback. Binding the last row also calls OnReload, so
 * setCallback must be called before the list is first laid out, not just before the first tap.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class PostPinnedGameListAdapter extends RecyclerView.Adapter<PostPinnedGameListAdapter.MyViewHolder> {

    Context ctx;
    Callback callback;

    public PostPinnedGameListAdapter(List<PinnedGameModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    /**
     * Held by reference, so the caller's list and this adapter's count and contents are the same
     * data.
     */
    private List<PinnedGameModel> gamerList;

    /**
     * Kept as an inner class so onClick can reach the adapter's callback field directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_game_title;

        public TextView txt_add_image;
        public ImageView img_game_profile, img_pin;
        public View view_right;

        public MyViewHolder(View view) {
            super(view);

            txt_game_title = view.findViewById(R.id.txt_game_title);
            img_game_profile = view.findViewById(R.id.img_game_profile);
            img_pin = view.findViewById(R.id.img_pin);
            view_right = view.findViewById(R.id.view_right);
            txt_add_image = view.findViewById(R.id.txt_add_image);
            img_game_profile.setOnClickListener(this);
            img_pin.setOnClickListener(this);
            txt_add_image.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The holder registers itself for three views and tells them apart by id. A view id
            // outside the three cases is ignored.
            int id = v.getId();
            switch (id) {


                case R.id.img_pin:
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder
                    // is being removed, and that value is passed through as is.
                    callback.OnUnPinClick(getAdapterPosition());
                    break;

                case R.id.img_game_profile:
                    callback.OnPopularItemClick(getAdapterPosition());
                    break;
                case R.id.txt_add_image:
                    callback.OnAddClick(getAdapterPosition());
                    break;


            }

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_post_game, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Visibility is set in both branches because holders can be rebound at a different
        // position.
        if (position == 0) {
            holder.view_right.setVisibility(View.VISIBLE);
            holder.txt_add_image.setVisibility(View.VISIBLE);
        } else {
            holder.view_right.setVisibility(View.GONE);
            holder.txt_add_image.setVisibility(View.GONE);
        }
        PinnedGameModel popularmember = gamerList.get(position);

        holder.txt_game_title.setText(Function.TextEncodeDecode(popularmember.getGameTitle(), 2));
        // An empty URL loads the bundled default drawable through Glide instead of a remote image.
        // This keeps the same placeholder and error handling for both paths.
        if (!popularmember.getGameProPic().equals("")) {
            Glide.with(ctx).load(popularmember.getGameProPic()).apply(new RequestOptions().placeholder(R.drawable.ic_img_event_default)
                    .error(R.drawable.ic_img_event_default)).into(holder.img_game_profile);

        } else {
            Glide.with(ctx).load(R.drawable.ic_img_event_default).apply(new RequestOptions().placeholder(R.drawable.ic_img_event_default)
                    .error(R.drawable.ic_img_event_default)).into(holder.img_game_profile);
        }

        // Fires every time the last row is bound, including rebinds while scrolling. With 10
        // games, each bind of position 9 calls OnReload once.
        if (position == gamerList.size() - 1) {
            callback.OnReload();
        }

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public interface Callback {
        void OnUnPinClick(int pos);

        void OnAddClick(int pos);

        void OnPopularItemClick(int pos);

        void OnReload();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returning the position makes every row its own view type. A holder is only ever reused for
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
