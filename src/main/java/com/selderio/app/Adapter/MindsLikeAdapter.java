/*
 * Binds a row of suggested-user cards, each showing the user's name, code, two counts,
 * friend-request and follow state, a profile image, a cover image and a nested horizontal list of
 * platform names. The holder attaches its click listeners once in its constructor and forwards
 * taps, tagged with the adapter position, to a Callback that the owner sets through setCallback. A
 * tap or a load-more trigger that arrives before setCallback leaves the event unhandled: the null
 * callback throws inside a catch block. Binding also asks the owner for more data through onReload
 * when the last row of a list longer than 20 items is shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Components.MindsLikeList.BannerAdapterHelper;
import com.selderio.app.Models.MindsLikeModel;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;

/**
 * Keeps the caller's list reference, so the owner changes dataModels itself and then notifies this
 * adapter, and every lookup by position reads that shared list.
 */
public class MindsLikeAdapter extends RecyclerView.Adapter<MindsLikeAdapter.MyViewHolder> {

    Context ctx;
    ArrayList<MindsLikeModel> dataModels;
    /**
     * Reassigned on every bind whose row has platforms, so it holds only the adapter of the most
     * recently bound row.
     */
    ProfilePlatformAdapter profilePlatformAdapter;
    private Typeface normaltext = null, boldtext = null;
    private Declaration _dl = null;
    private BannerAdapterHelper mBannerAdapterHelper;

    public MindsLikeAdapter(Context mctx, ArrayList<MindsLikeModel> mdataModels) {
        mBannerAdapterHelper = new BannerAdapterHelper();
        dataModels = mdataModels;
        ctx = mctx;
        // ctx must be an Activity, because the cast for Declaration throws ClassCastException for
        // any other context, such as the application context.
        _dl = new Declaration((Activity) ctx);
        normaltext = Typeface.createFromAsset(ctx.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(ctx.getAssets(), "proxima_nove_bold.otf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_minds_like, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            // Only position 0 shows the leading spacer; every other card sets it to GONE so it
            // takes no space at all.
            if (position == 0) {
                holder.view_left_margin.setVisibility(View.VISIBLE);
            } else {
                holder.view_left_margin.setVisibility(View.GONE);
            }
            MindsLikeModel dataModel = dataModels.get(position);
            holder.txt_user_name.setText(Function.TextEncodeDecode(dataModel.getUserName(), 2));
            holder.txt_user_code.setText(dataModel.getUserCode());
            holder.txt_pinned_count.setText(dataModel.getGameCount());
            holder.txt_wish_list_count.setText(dataModel.getGenresCount());
            // Any reqStatus other than exactly "0" shows the requested label and background.
            if (dataModel.getReqStatus().equals("0")) {
                holder.txt_add_friend.setText(ctx.getString(R.string.txt_add_friend));
                holder.txt_add_friend.setBackground(ctx.getResources().getDrawable(R.drawable.login_edit_txt_bg));
            } else {
                holder.txt_add_friend.setText(ctx.getString(R.string.txt_requested));
                holder.txt_add_friend.setBackground(ctx.getResources().getDrawable(R.drawable.friend_accepte_mind_bg));
            }

            // Only the exact string "true" counts as following; values such as "1" or "TRUE" show
            // the follow state.
            if (dataModel.getIsFollow().equals("true")) {
                holder.txt_follow.setText(ctx.getString(R.string.txt_following));
                holder.txt_follow.setBackground(ctx.getResources().getDrawable(R.drawable.friend_accepte_mind_bg));
            } else {
                holder.txt_follow.setText(ctx.getString(R.string.txt_follow));
                holder.txt_follow.setBackground(ctx.getResources().getDrawable(R.drawable.login_edit_txt_bg));
            }

            // Built fresh on each bind so that platform entries from one user never carry over
            // into another row.
            ArrayList<SetupPlatformModel> platformModels = new ArrayList<>();

            Function.LoadProfileImage(ctx, holder.img_user_profile, dataModel.getProfileUrl(), dataModel.getProId());

            // An empty platforms string sets no adapter, so rc_platform keeps whatever adapter it
            // had before. For "A~B~C", the split gives three models with ids "0", "1" and "2". A
            // single value with no "~" gets id "1".
            if (!dataModel.getPlatforms().equals("")) {
                if (dataModel.getPlatforms().contains("~")) {
                    String platforms[] = dataModel.getPlatforms().split("~");
                    for (int i = 0; i < platforms.length; i++) {
                        platformModels.add(new SetupPlatformModel(String.valueOf(i), platforms[i], "", false));
                    }
                } else {
                    platformModels.add(new SetupPlatformModel("1", dataModel.getPlatforms(), "", false));
                }
                profilePlatformAdapter = new ProfilePlatformAdapter(platformModels, ctx, 2);
                holder.rc_platform.setAdapter(profilePlatformAdapter);
            }

            // Even and odd positions alternate the two backgrounds, so position 3 gets bg_two. The
            // same drawable is shown while the cover loads and when its URL fails.
            int placeHolder = R.drawable.ic_minds_like_bg_one;
            if (position % 2 == 0) {
                placeHolder = R.drawable.ic_minds_like_bg_one;
            } else if (position % 2 == 1) {
                placeHolder = R.drawable.ic_minds_like_bg_two;
            }
            ((RequestBuilder) ((RequestBuilder) Glide.with(ctx).load(dataModel.getCoverUrl()).error(placeHolder)).placeholder(placeHolder)).into(holder.img_user_cover_pic_overlay);

            // This listener replaces the one the holder set in its constructor, so profile clicks
            // read the holder's current adapter position at tap time.
            holder.img_user_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row was removed or its layout is pending, so the tap
                    // is dropped instead of reading the list at -1.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    callback.onProfileClick(dataModels.get(pos).getProId(), pos);
                }
            });

            // The load-more trigger fires only for lists longer than 20. With 25 items, binding
            // position 24 calls onReload(24); with 20 items it never fires.
            if (dataModels.size() > 20) {
                if (position == dataModels.size() - 1) {
                    callback.onReload(position);
                }
            }
        } catch (Exception e) {
            // A failure at any step only prints the stack trace, so the remaining steps are
            // skipped and the row can keep values from an earlier bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataModels.size();
    }

    /**
     * Giving each position its own view type means the RecyclerView pool reuses a holder only for
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The int arguments are adapter positions read at tap time, and onProfileClick alone also
     * receives the user's id.
     */
    public interface Callback {
        void onCloseClick(int pos, View v);

        void onViewDetails(int pos);

        void onProfileClick(String pro_id, int position);

        void onFollowClick(int position);

        void onFriendRequest(int position);

        void onReload(int position);
    }

    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_user_name, txt_user_code, txt_pinned_count, txt_wish_list_count, txt_add_friend, txt_follow;
        ImageView img_user_cover_pic_overlay;
        LinearLayout txt_view_details;
        RelativeLayout layout_close;
        RecyclerView rc_platform;
        ImageView img_user_profile;
        View view_left_margin;

        /**
         * The horizontal layout manager is set once here, before any bind gives rc_platform an
         * adapter.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            layout_close = (RelativeLayout) itemView.findViewById(R.id.layout_close);
            img_user_profile = (ImageView) itemView.findViewById(R.id.img_user_profile);
            txt_user_name = (TextView) itemView.findViewById(R.id.txt_user_name);
            img_user_cover_pic_overlay = (ImageView) itemView.findViewById(R.id.img_user_cover_pic_overlay);
            txt_user_code = (TextView) itemView.findViewById(R.id.txt_user_code);
            rc_platform = (RecyclerView) itemView.findViewById(R.id.rc_platform);
            txt_add_friend = (TextView) itemView.findViewById(R.id.txt_add_friend);
            txt_follow = (TextView) itemView.findViewById(R.id.txt_follow);
            txt_pinned_count = (TextView) itemView.findViewById(R.id.txt_pinned_count);
            txt_wish_list_count = (TextView) itemView.findViewById(R.id.txt_wish_list_count);
            txt_view_details = (LinearLayout) itemView.findViewById(R.id.txt_view_details);
            view_left_margin = itemView.findViewById(R.id.view_left_margin);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            rc_platform.setLayoutManager(mLayoutManager);
            rc_platform.setItemAnimator(new DefaultItemAnimator());
            layout_close.setOnClickListener(this);
            img_user_profile.setOnClickListener(this);
            txt_add_friend.setOnClickListener(this);
            txt_view_details.setOnClickListener(this);
            txt_follow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition can be NO_POSITION (-1) and is passed on unchanged. In the
                // profile case, dataModels.get(-1) throws and the catch swallows it. That case
                // runs only while the constructor's listener is still attached to the profile
                // image.
                switch (v.getId()) {
                    case R.id.layout_close:
                        callback.onCloseClick(getAdapterPosition(), v);
                        break;
                    case R.id.txt_view_details:
                        callback.onViewDetails(getAdapterPosition());
                        break;
                    case R.id.txt_add_friend:
                        callback.onFriendRequest(getAdapterPosition());
                        break;
                    case R.id.img_user_profile:
                        callback.onProfileClick(dataModels.get(getAdapterPosition()).getProId(), getAdapterPosition());
                        break;
                    case R.id.txt_follow:
                        callback.onFollowClick(getAdapterPosition());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
