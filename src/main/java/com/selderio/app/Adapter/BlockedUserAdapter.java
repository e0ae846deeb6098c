/*
 * Shows a list of users as rows with a name, a round profile picture and one action label, and
 * reports taps on the label or the picture to a Callback by adapter position. The int type given
 * to the constructor picks the label once per holder: 1 shows an unblock label, 3 a pending label,
 * 2 hides it, and any other value keeps the layout's own text. Type 1 also loads the picture
 * through Glide here, while other types hand it to Function.LoadProfileImage. setCallback must be
 * called before the first tap, since clicks call the callback directly.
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
import com.selderio.app.Models.BlockedListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.MyViewHolder> {

    private List<BlockedListModel> gamerList;
    Context ctx;
    Callback callback;
    /**
     * Defaults to 1 but is always replaced by the constructor argument; holders read it when they
     * are created.
     */
    int type = 1;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_user_name, txt_see_profile;
        public ImageView img_user_profile;

        public MyViewHolder(View view) {
            super(view);
            img_user_profile = view.findViewById(R.id.img_user_profile);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            txt_see_profile = view.findViewById(R.id.txt_see_profile);
            txt_see_profile.setTextColor(ctx.getResources().getColor(R.color.white));
            // The label is styled here, once per holder, rather than in onBindViewHolder; that is
            // enough because type never changes after construction.
            if (type == 2) {
                txt_see_profile.setVisibility(View.GONE);
            }

            if (type == 1) {
                txt_see_profile.setText(ctx.getString(R.string.txt_un_block));
                txt_see_profile.setBackground(ctx.getResources().getDrawable(R.drawable.block_bg));
            } else if (type == 3) {
                txt_see_profile.setText(ctx.getString(R.string.txt_pending));
                txt_see_profile.setBackground(ctx.getResources().getDrawable(R.drawable.pending_bg));
            }

            img_user_profile.setOnClickListener(this);
            txt_see_profile.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.txt_see_profile:
                    callback.itemClick(getAdapterPosition());
                    break;

                case R.id.img_user_profile:
                    callback.profileClick(getAdapterPosition());
                    break;
            }

        }
    }

    public BlockedUserAdapter(List<BlockedListModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_blocked_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BlockedListModel authorModel = gamerList.get(position);

        // The stored name passes through Function.TextEncodeDecode with mode 2 before it is shown.
        holder.txt_user_name.setText(
                Function.TextEncodeDecode(
                        authorModel.getUserName(),
                        2
                ));

        // Only type 1 builds its own Glide request. An empty URL loads the default white profile
        // drawable directly, and a failing or slow URL shows that same drawable as error and
        // placeholder, both circle-cropped.
        if (type != 1) {
            Function.LoadProfileImage(ctx, holder.img_user_profile, authorModel.getProUrl(), authorModel.getUserId());
        } else {
            if (!authorModel.getProUrl().equals("")) {
                Glide.with(ctx).load(authorModel.getProUrl()).apply(new RequestOptions().circleCrop()
                        .error(R.drawable.asset_profile_pic_white)
                        .placeholder(R.drawable.asset_profile_pic_white))
                        .into(holder.img_user_profile);
            } else {
                Glide.with(ctx).load(R.drawable.asset_profile_pic_white).apply(new RequestOptions().circleCrop()
                        .error(R.drawable.asset_profile_pic_white)
                        .placeholder(R.drawable.asset_profile_pic_white))
                        .into(holder.img_user_profile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void itemClick(int position);

        void profileClick(int position);

    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the row it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
