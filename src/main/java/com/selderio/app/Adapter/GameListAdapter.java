/*
 * Binds each PinnedGameModel to a row: the title decoded through Function.TextEncodeDecode, a
 * release line and the cover through Glide. Taps go to the CallBack given to setCallBack. A tap on
 * the row or the cover reports gameProfileClick with the position and the mode, and a tap on the
 * pin area reports gameUnPin. The pin control is set up once per holder in its constructor,
 * because mode is only assigned in the adapter's constructor and so is the same for every row.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

/**
 * Plain list of games in the pinned-game row layout, without the header and footer of
 * PinnedGameAdapter. The mode decides the pin control: 1 shows a pin and 2 a star (the user's own
 * wish list), both of which report gameUnPin when tapped; any other mode (3 a suggested user's
 * games, 4 a read-only list such as the history or a friend's games) hides it. Positions are
 * indexes into the list.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.MyViewHolder> {

    private List<PinnedGameModel> gamerList;
    Context ctx;
    int mode;
    /**
     * Must be set through setCallBack before the first tap; onClick calls it without checking for
     * null.
     */
    CallBack callBack;

    public GameListAdapter(List<PinnedGameModel> gamerList, Context ctx, int mode) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.mode = mode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_pinned_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PinnedGameModel model = gamerList.get(position);

        // The stored title goes through Function.TextEncodeDecode with mode 2 before display, as
        // the chat list does for user names.
        holder.txt_game_title.setText(Function.TextEncodeDecode(model.getGameTitle(), 2));
        // The released label, a space, then the release value exactly as stored; no date
        // formatting is done here.
        holder.txt_release_date.setText(ctx.getString(R.string.txt_released) + " " + model.getGameRelease());

        // An empty cover loads the default art instead of a failing request.
        if (!model.getGameCoverPic().equals("")) {
            // The same default art is the placeholder while loading and the error image if the url
            // fails.
            Glide.with(ctx).
                    load(model.getGameCoverPic()).
                    apply(new RequestOptions().error(R.drawable.ic_img_event_default).placeholder(R.drawable.ic_img_event_default)).
                    into(holder.img_game_profile);
        } else {
            Glide.with(ctx).
                    load(Integer.valueOf(R.drawable.ic_img_event_default)).
                    apply(new RequestOptions().error(R.drawable.ic_img_event_default).placeholder(R.drawable.ic_img_event_default)).
                    into(holder.img_game_profile);
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_game_title, txt_release_date;
        public LinearLayout layout_game_item;
        public ImageView img_game_profile, img_pin;
        public RelativeLayout layout_pin;

        public MyViewHolder(View view) {
            super(view);
            txt_game_title = view.findViewById(R.id.txt_game_title);
            txt_release_date = view.findViewById(R.id.txt_release_date);
            img_game_profile = view.findViewById(R.id.img_game_profile);
            layout_pin = view.findViewById(R.id.layout_pin);
            img_pin = view.findViewById(R.id.img_pin);
            layout_game_item = view.findViewById(R.id.layout_game_item);

            layout_game_item.setOnClickListener(this);
            img_game_profile.setOnClickListener(this);

            // Only modes 1 and 2 give layout_pin a listener, so gameUnPin can come only from those
            // lists; any other mode removes the control from layout with GONE.
            if (mode == 1) {
                img_pin.setImageResource(R.drawable.ic_pin_pressed);
                layout_pin.setOnClickListener(this);
            } else if (mode == 2) {
                img_pin.setImageResource(R.drawable.ic_star_pressed);
                layout_pin.setOnClickListener(this);
            } else {
                layout_pin.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The row and the cover share one case, so both report the same profile click.
            switch (v.getId()) {
                case R.id.layout_game_item:
                case R.id.img_game_profile:
                    // The position is read at tap time; it is RecyclerView.NO_POSITION (-1) while
                    // the row is being removed, and that value is passed on unchanged.
                    callBack.gameProfileClick(getAdapterPosition(), mode);
                    break;
                case R.id.layout_pin:
                    callBack.gameUnPin(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Positions in both methods are indexes into gamerList.
     */
    public interface CallBack {
        void gameProfileClick(int position, int mode);

        void gameUnPin(int position);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
