/*
 * Binds PopularGameModel entries into rows showing decoded title, pin count and cover image;
 * PinnedGameAdapter hosts it in its header with a horizontal layout. Only the first row shows
 * view_right. Taps on a row's container are reported as OnPopularItemClick with the adapter
 * position, which indexes gamerList.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.PopularGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class PopularGameListAdapter extends RecyclerView.Adapter<PopularGameListAdapter.MyViewHolder> {

    private List<PopularGameModel> gamerList;
    Context ctx;
    Callback callback;

    public PopularGameListAdapter(List<PopularGameModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_popular_game, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Position 0 shows view_right and every other position hides it; with three games only the
        // first row has it.
        if (position == 0) {
            holder.view_right.setVisibility(View.VISIBLE);
        } else {
            holder.view_right.setVisibility(View.GONE);
        }

        PopularGameModel model = gamerList.get(position);

        holder.txt_game_title.setText(Function.TextEncodeDecode(model.getGameTitle(), 2));
        // The count and the localized pins word are joined by a space, so a pin count of 12 reads
        // "12 " followed by txt_pins.
        holder.txt_pinned_count.setText(model.getPinCount() + " " + ctx.getString(R.string.txt_pins));

        // getGameProPic() must not be null, since equals is called on it and nothing here catches
        // the exception; an empty string loads the default drawable directly.
        if (!model.getGameProPic().equals("")) {
            Glide.with(ctx).
                    load(model.getGameProPic()).
                    apply(new RequestOptions() .placeholder(R.drawable.ic_img_event_default).
                            error(R.drawable.ic_img_event_default)).
                    into(holder.img_game_profile);
        } else {
            Glide.with(ctx).
                    load(Integer.valueOf(R.drawable.ic_img_event_default)).
                    apply(new RequestOptions().placeholder(R.drawable.ic_img_event_default).
                            error(R.drawable.ic_img_event_default)).
                    into(holder.img_game_profile);
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_game_title, txt_pinned_count;
        public ImageView img_game_profile;
        public LinearLayout layout_game_item;
        public View view_right;

        public MyViewHolder(View view) {
            super(view);
            txt_game_title = view.findViewById(R.id.txt_game_title);
            txt_pinned_count = view.findViewById(R.id.txt_pinned_count);
            img_game_profile = view.findViewById(R.id.img_game_profile);
            view_right = view.findViewById(R.id.view_right);
            layout_game_item = view.findViewById(R.id.layout_game_item);
            layout_game_item.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Only layout_game_item has this listener; callback must be set before the first tap.
            switch (v.getId()) {
                case R.id.layout_game_item:
                    callback.OnPopularItemClick(getAdapterPosition());
                    break;

            }

        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        public void OnPopularItemClick(int position);
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
