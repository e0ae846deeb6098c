/*
 * Lays out pinned games as a header row at position 0, one row per PinnedGameModel, then a footer
 * row, so there are gamerList.size() + 2 rows. The header hosts a horizontal
 * PopularGameListAdapter over popularGameList, and RefreshPopularGame rebinds just that row. Game
 * rows show decoded title, release date and cover, with a pin icon for type 1 or a star for type
 * 2. Clicks from both lists reach the single Callback, with game-row positions shifted back by one
 * to index gamerList.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.PinnedGameModel;
import com.selderio.app.Models.PopularGameModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;
import java.util.List;

public class PinnedGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    PopularGameListAdapter popularListAdapter;
    ArrayList<PopularGameModel> popularGameList = new ArrayList<>();
    private List<PinnedGameModel> gamerList;
    private Callback callback;

    Context ctx;

    int type;

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 2;


    public PinnedGameAdapter(Context ctx, List<PinnedGameModel> gamerList, int type, ArrayList<PopularGameModel> popularGameList) {
        this.ctx = ctx;
        this.gamerList = gamerList;
        this.type = type;
        this.popularGameList = popularGameList;
        // Stable ids come from getItemId, which returns the position, so an id is tied to a row
        // slot rather than to a game.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested first, so position 0 is always the header; with an empty list the two
        // rows are header at 0 and footer at 1.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    /**
     * True past the last game: with 3 games there are 5 rows, positions 1 to 3 are games and
     * position 4 is the footer because 4 > 3.
     */
    private boolean isPositionFooter(int position) {
        return position > gamerList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_pinned_game, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_fooder, parent, false);
            return new FooterViewHolder(view);
        }
        // Reached only for a view type other than the three constants.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding, such as a null cover URL meeting equals, is printed and
        // swallowed, leaving the row as far as it got.
        try {

            if (holder instanceof HeaderViewHolder) {

                // A new popular-games adapter and layout manager are built on every header bind;
                // the field keeps the latest one.
                popularListAdapter = new PopularGameListAdapter(popularGameList, ctx);
                LinearLayoutManager horizontalLayout = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                ((HeaderViewHolder) holder).rc_popular_game_list.setLayoutManager(horizontalLayout);
                ((HeaderViewHolder) holder).rc_popular_game_list.setItemAnimator(new DefaultItemAnimator());
                ((HeaderViewHolder) holder).rc_popular_game_list.setAdapter(popularListAdapter);
                popularListAdapter.setCallback(new PopularGameListAdapter.Callback() {
                    @Override
                    public void OnPopularItemClick(int position) {
                        // position is the index in popularGameList; callback must be set before
                        // the first popular tap.
                        callback.gamePopularClick(position);
                    }
                });

            } else if (holder instanceof ItemViewHolder) {

                // Position 0 is the header, so items are shifted by one
                final PinnedGameModel model = gamerList.get(position - 1);

                ((ItemViewHolder) holder).txt_game_title.setText(Function.TextEncodeDecode(model.getGameTitle(), 2));
                ((ItemViewHolder) holder).txt_release_date.setText(ctx.getString(R.string.txt_released) + " " + model.getGameRelease());

                // An empty cover URL loads the default event drawable; both branches use that
                // drawable as placeholder and error image.
                if (!model.getGameCoverPic().equals("")) {
                    Glide.with(ctx).
                            load(model.getGameCoverPic()).
                            apply(new RequestOptions().error(R.drawable.ic_img_event_default).placeholder(R.drawable.ic_img_event_default)).
                            into(((ItemViewHolder) holder).img_game_profile);
                } else {
                    Glide.with(ctx).
                            load(Integer.valueOf(R.drawable.ic_img_event_default)).
                            apply(new RequestOptions().error(R.drawable.ic_img_event_default).placeholder(R.drawable.ic_img_event_default)).
                            into(((ItemViewHolder) holder).img_game_profile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Header and footer rows in addition to the games
        return gamerList.size() + 2;
    }


    /**
     * One game row; its pin icon is chosen once from type when the holder is built, not on bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_game_title, txt_release_date;
        public LinearLayout layout_game_item;
        public ImageView img_game_profile, img_pin;
        public RelativeLayout layout_pin;
        public View view;


        public ItemViewHolder(View view) {
            super(view);

            this.view = view;

            try {
                txt_game_title = view.findViewById(R.id.txt_game_title);
                txt_release_date = view.findViewById(R.id.txt_release_date);
                img_game_profile = view.findViewById(R.id.img_game_profile);
                layout_pin = view.findViewById(R.id.layout_pin);
                img_pin = view.findViewById(R.id.img_pin);
                layout_game_item = view.findViewById(R.id.layout_game_item);
                layout_pin.setOnClickListener(this);
                img_game_profile.setOnClickListener(this);
                layout_game_item.setOnClickListener(this);

                // Types other than 1 or 2 keep the icon from the layout.
                if (type == 1) {
                    img_pin.setImageResource(R.drawable.ic_pin_pressed);
                } else if (type == 2) {
                    img_pin.setImageResource(R.drawable.ic_star_pressed);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

            // Adapter position minus one is the gamerList index; with no position (-1) the value
            // passed is -2. Exceptions from the callback, including an unset callback, are printed
            // and dropped.
            try {

                switch (v.getId()) {
                    // Tapping the row or the cover both report a profile click together with this
                    // adapter's type.
                    case R.id.layout_game_item:
                        callback.gameProfileClick(getAdapterPosition() - 1, type);
                        break;
                    case R.id.img_game_profile:
                        callback.gameProfileClick(getAdapterPosition() - 1, type);
                        break;
                    case R.id.layout_pin:
                        callback.gameUnPin(getAdapterPosition() - 1);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Header row; its nested list gets layout manager and adapter in onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View View;
        RecyclerView rc_popular_game_list;


        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            View = itemView;
            try {
                rc_popular_game_list = itemView.findViewById(R.id.rc_popular_game_list);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Footer row with a fixed layout; onBindViewHolder binds nothing into it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public View View;

        public FooterViewHolder(View view) {
            super(view);
            View = view;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        public void gamePopularClick(int position);

        public void gameProfileClick(int position, int type);

        void gameUnPin(int position);
    }

    /**
     * Rebinds only the header, which rebuilds the popular list from popularGameList; that field
     * holds the list passed to the constructor, so changes made to that list appear after this
     * call.
     */
    public void RefreshPopularGame() {
        notifyItemChanged(0);
    }

    private void ImageClickCallBack(PostImageAdapter photogalleryadapter) {

    }

    /**
     * Pairs with setHasStableIds(true): the id is simply the row position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
