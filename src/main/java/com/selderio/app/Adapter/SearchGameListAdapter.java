/*
 * Shows game search results, one row per model with the title and release date, and sends row taps
 * to a CallBack by adapter position. The type given to the constructor is read once per holder as
 * it is built. Type 2 hides the release date and shows the event icon. Any other value shows the
 * date and the games icon. setCallBack has to be called before the first tap, because the row
 * click handler calls the callback directly.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.SearchGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class SearchGameListAdapter extends RecyclerView.Adapter<SearchGameListAdapter.MyViewHolder> {
    private List<SearchGameModel> gamerList;
    Context ctx;
    CallBack callBack;
    /**
     * Picks the row style, and is compared only against 2. It is read in the holder constructor,
     * so changing it later affects only holders created afterwards.
     */
    int type;

    public SearchGameListAdapter(List<SearchGameModel> gamerList, Context ctx, int ty) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = ty;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_search_game, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final SearchGameModel game = gamerList.get(position);
        // The title goes through Function.TextEncodeDecode in mode 2 before display. The release
        // date is shown exactly as stored.
        holder.txt_game_title.setText(Function.TextEncodeDecode(game.getGameName(), 2));
        holder.txt_release_date.setText(game.getGameRelease());
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_game_title, txt_release_date;
        public ImageView img_platform, img_user_profile;

        public MyViewHolder(View view) {
            super(view);
            txt_game_title = view.findViewById(R.id.txt_game_title);
            txt_release_date = view.findViewById(R.id.txt_release_date);
            img_platform = view.findViewById(R.id.img_platform);
            // The style is set here and not in onBindViewHolder, so it follows the adapter's type
            // and never the row's own data.
            if (type == 2) {
                txt_release_date.setVisibility(View.GONE);
                img_platform.setImageResource(R.drawable.ic_my_event);
            } else {
                txt_release_date.setVisibility(View.VISIBLE);
                img_platform.setImageResource(R.drawable.ic_my_games_normal);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the reported index matches the
                    // row's current place in the list.
                    callBack.onItemClick(getAdapterPosition());

                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }

    public interface CallBack {
        void onItemClick(int position);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView therefore never
     * reuses a holder made for one position at a different position, and each position inflates
     * its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
