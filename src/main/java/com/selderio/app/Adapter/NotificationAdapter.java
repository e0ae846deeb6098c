/*
 * Binds a list of NotificationModel entries into RecyclerView rows, showing content, relative
 * time, user name and profile picture, and dimming the text of rows whose isView is not 0. Rows of
 * notification type "2" also get an accept/decline strip. Its label, background and visibility
 * come from the entry's current status and from whether the session id stored under "GiocoId"
 * matches the entry's sender id. Taps on the row, the accept and decline texts and the profile
 * picture go to the CallBack with the row's adapter position, so setCallBack must be called before
 * the first tap.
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

import com.selderio.app.Models.NotificationModel;
import com.selderio.app.R;
import com.selderio.app.Utils.FormatterUtil;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    /**
     * The list reference passed in is kept and there is no header row, so positions handed to
     * CallBack index straight into the caller's list.
     */
    private List<NotificationModel> gamerList;
    Context ctx;
    CallBack callBack;
    /**
     * Overwritten from the session on every bind of a type "2" row, so it holds only the id read
     * by the latest such bind.
     */
    String UserID = "";

    public NotificationAdapter(List<NotificationModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notification_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final NotificationModel postlist = gamerList.get(position);

        // isView 0 gives full white on all three labels; any other value gives white_fifty. Both
        // branches set all three colors, so a reused holder never keeps an earlier row's color.
        if (postlist.getIsView() == 0) {
            holder.txt_notification_content.setTextColor(ctx.getResources().getColor(R.color.white));
            holder.txt_notification_time.setTextColor(ctx.getResources().getColor(R.color.white));
            holder.txt_user_name.setTextColor(ctx.getResources().getColor(R.color.white));

        } else {
            holder.txt_notification_content.setTextColor(ctx.getResources().getColor(R.color.white_fifty));
            holder.txt_notification_time.setTextColor(ctx.getResources().getColor(R.color.white_fifty));
            holder.txt_user_name.setTextColor(ctx.getResources().getColor(R.color.white_fifty));
        }

        holder.txt_notification_content.setText(postlist.getNotificationContent());
        // getNotificationDate() must not be null; its epoch milliseconds go to FormatterUtil for a
        // short relative time text.
        CharSequence time = FormatterUtil.getRelativeTimeSpanStringShort(ctx, postlist.getNotificationDate().getTime());
        holder.txt_notification_time.setText(time);
        holder.txt_user_name.setText(postlist.getUserName());
        Function.LoadProfileImage(ctx, holder.img_profile_pic, postlist.getUserProfile(), postlist.getInviteBy());

        // equals is called on the type and status strings, so neither may be null. Every type
        // other than "2" hides the strip.
        if (postlist.getNotificationType().equals("2")) {

            holder.layout_friends_btn.setVisibility(View.VISIBLE);

            UserID = Sessions.getSession("GiocoId", ctx);

            // Status "1" shows txt_accept on the request background. The receiver sees accept and
            // decline, while the sender sees no strip; for example UserID "15" with sender "15"
            // hides it, and sender "9" shows both buttons.
            if (postlist.getCurrentStatus().equals("1")) {

                holder.txt_accept.setText(ctx.getString(R.string.txt_accept));
                holder.txt_accept.setBackground(ctx.getResources().getDrawable(R.drawable.friend_req_btn_bg));
                if (!UserID.equals(postlist.getSenderId())) {
                    holder.layout_friends_btn.setVisibility(View.VISIBLE);
                    holder.txt_decline.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_friends_btn.setVisibility(View.GONE);
                }

            } else if (postlist.getCurrentStatus().equals("2")) {

                // Status "2" shows txt_accepted on the accepted background and hides decline, so
                // the receiver sees only the accepted label.
                holder.txt_accept.setText(ctx.getString(R.string.txt_accepted));
                holder.txt_accept.setBackground(ctx.getResources().getDrawable(R.drawable.profile_accept_bg));
                if (!UserID.equals(postlist.getSenderId())) {
                    holder.layout_friends_btn.setVisibility(View.VISIBLE);
                    holder.txt_decline.setVisibility(View.GONE);
                } else {
                    holder.layout_friends_btn.setVisibility(View.GONE);
                }

            } else if (postlist.getCurrentStatus().equals("3")) {

                // Status "3" only switches the strip's visibility; label, background and decline
                // keep whatever the layout or an earlier bind of this holder set.
                if (!UserID.equals(postlist.getSenderId())) {
                    holder.layout_friends_btn.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_friends_btn.setVisibility(View.GONE);
                }
            } else if (postlist.getCurrentStatus().equals("0")) {
                // Status "0" hides the strip; a status outside "0" to "3" leaves it visible as set
                // before the status checks.
                holder.layout_friends_btn.setVisibility(View.GONE);
            }
        } else {
            holder.layout_friends_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * Looks up the row's views once and registers itself as click listener of the row container,
     * accept, decline and profile picture.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView img_profile_pic;
        public LinearLayout layout_friends_btn, layout_notification;
        public TextView txt_user_name, txt_notification_content, txt_notification_time, txt_accept, txt_decline;

        public MyViewHolder(View view) {
            super(view);

            img_profile_pic = (ImageView) view.findViewById(R.id.img_profile_pic);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_notification_content = (TextView) view.findViewById(R.id.txt_notification_content);
            txt_notification_time = (TextView) view.findViewById(R.id.txt_notification_time);
            layout_friends_btn = (LinearLayout) view.findViewById(R.id.layout_friends_btn);
            txt_decline = (TextView) view.findViewById(R.id.txt_decline);
            txt_accept = (TextView) view.findViewById(R.id.txt_accept);
            layout_notification = (LinearLayout) view.findViewById(R.id.layout_notification);
            layout_notification.setOnClickListener(this);
            txt_decline.setOnClickListener(this);
            txt_accept.setOnClickListener(this);
            img_profile_pic.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the item is removed
            // or not yet laid out, and that value is passed on unchanged.
            switch (v.getId()) {
                case R.id.layout_notification:
                    callBack.OnNotificationClick(getAdapterPosition());
                    break;
                case R.id.txt_decline:
                    callBack.setDecyline(getAdapterPosition());
                    break;
                case R.id.txt_accept:
                    callBack.setAccepet(getAdapterPosition());
                    break;
                case R.id.img_profile_pic:
                    callBack.OnProfileClick(getAdapterPosition());
                    break;

            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        public void OnNotificationClick(int position);

        public void setAccepet(int position);

        public void setDecyline(int position);

        public void OnProfileClick(int position);

    }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
