/*
 * Binds a list of SingleChatModel messages into a RecyclerView. Every row inflates one layout that
 * holds both an outgoing ("from") and an incoming ("to") bubble, and only one of them is shown.
 * onBindViewHolder compares each message's user id with the session id plus the Constant.PERSON_ID
 * prefix to choose the side, then uses msg_type to choose text, sticker or image content, and adds
 * a date header when the chat date differs from the previous row's. Selection state lives on each
 * model's isSelcted flag: a long-press sets it and reports to the host through OnItemLongClick,
 * and a tap clears it. Binding row 1 asks the host to load more through ShowMoreInterface.
 * setFilter stores a search string that setHighlightText uses to mark matches in text messages,
 * and the host Context must implement both interfaces.
 */
package com.selderio.app.Chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleChatAdapter extends RecyclerView.Adapter<SingleChatAdapter.MyViewHolder> {
    public Context mContext;
    public int cur_pos, prev_pos;
    private List<SingleChatModel> gamerList;
    /**
     * After the constructor runs, SenderId holds Constant.PERSON_ID followed by the session id, so
     * it can be compared directly with model user ids. r_name is the label shown above every
     * incoming bubble.
     */
    private String SenderId, r_name = "";
    private Typeface normaltext = null;
    private Typeface boldtext = null;
    int sdk = Build.VERSION.SDK_INT;
    private boolean backgroundColorTransparent = false;
    public boolean isImageLoading = false;
    /**
     * An empty string means no highlighting. Any non-empty value sends text messages through
     * setHighlightText.
     */
    String searchString = "";
    private OnItemLongClick onItemLongClick;
    /**
     * These are read from the session once, in the constructor, and are used only for the outgoing
     * avatar.
     */
    private String senderProfilepic, receiver_profile_pic, sender_name, senderGenId;
    private int receiver_gender_id;
    ShowMoreInterface showMoreInterface;

    /**
     * Stores the search text and rebinds every row so that text bubbles are redrawn with or
     * without the highlight. Passing an empty string brings back plain text on the next bind.
     */
    public void setFilter(String text) {
        Log.e("setFilter", text);
        searchString = text;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host Context. onReload is called each time the row at position 1 is
     * bound.
     */
    public interface ShowMoreInterface {
        public void onReload();
    }

    /**
     * Implemented by the host Context. onShowToolBar receives the message id, the bind-time
     * position, the model itself, and fromReceiver, which is true when the pressed view belongs to
     * an incoming row. onRemoveToolBar is called when a tap clears a selection.
     */
    public interface OnItemLongClick {

        public void onShowToolBar(String messageId, int position, SingleChatModel singleChatModel, Boolean fromReceiver);

        public void onRemoveToolBar();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type. Holders are pooled per
        // type, so a holder created for one position is not reused for another, even though
        // onCreateViewHolder ignores the type.
        return position;
    }

    /**
     * Reads the sender's id, picture, gender and name from Sessions. Casting the Context to both
     * callback interfaces here means a host that lacks either one fails at construction with a
     * ClassCastException, not later at the first callback.
     */
    public SingleChatAdapter(Context mContext, List<SingleChatModel> gamerList, String receiver_profile_pic, int receiver_gender_id, String r_name) {
        this.mContext = mContext;
        this.gamerList = gamerList;
        this.r_name = r_name;

        SenderId = Sessions.getSession("GiocoId", mContext);
        senderProfilepic = Sessions.getSession("UserProfileUrl", mContext);
        senderGenId = Sessions.getSession("UserGender", mContext);
        sender_name = Sessions.getSession("UserName", mContext);
        // The prefix is needed because model user ids carry it; the toImg click strips it again.
        // For example, a session id of 42 becomes Constant.PERSON_ID followed by 42.
        this.SenderId = Constant.PERSON_ID + SenderId;

        this.receiver_profile_pic = receiver_profile_pic;
        this.receiver_gender_id = receiver_gender_id;

        try {
            showMoreInterface = (ShowMoreInterface) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }

        try {
            onItemLongClick = (OnItemLongClick) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, and both bubbles live in it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sort_chat, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress_view, progress_from_user, progress_to_user;
        public TextView from_user_name, to_username;
        protected TextView from_usermessage, tousermessage, from_user_time, touserTime;
        public LinearLayout date_view_Type, general_view_Type;
        public TextView date;
        protected ImageView fromImg, toImg, msg_sent;
        public LinearLayout left_shapeContainer, right_shapeContainer;
        protected ImageView sent_img, sticker_sent_img, Receive_img, sticker_recived_image;
        FrameLayout images_container;
        public LinearLayout from_Container;
        protected RelativeLayout to_Container;
        public View view_left, view_right;

        /**
         * Looks up every child view once. The from-user name and both per-side progress bars are
         * hidden here, and onBindViewHolder never shows them again.
         */
        public MyViewHolder(View view) {
            super(view);
            date_view_Type = view.findViewById(R.id.date_container);
            general_view_Type = view.findViewById(R.id.general_container);
            date = view.findViewById(R.id.date_time);
            from_usermessage = view.findViewById(R.id.from_user_message);
            images_container = view.findViewById(R.id.images_container);
            from_user_time = view.findViewById(R.id.from_user_time);
            tousermessage = view.findViewById(R.id.to_user_comments);
            touserTime = view.findViewById(R.id.to_user_time);
            from_user_name = view.findViewById(R.id.from_user_name);
            to_username = view.findViewById(R.id.to_user_name);
            progress_view = view.findViewById(R.id.progress_view);
            view_left = view.findViewById(R.id.view_left);
            view_right = view.findViewById(R.id.view_right);
            progress_from_user = view.findViewById(R.id.progress_from_user);
            progress_to_user = view.findViewById(R.id.progress_to_user);
            fromImg = view.findViewById(R.id.from_user_img);
            toImg = view.findViewById(R.id.to_user_img);
            msg_sent = view.findViewById(R.id.sent_msg);
            right_shapeContainer = view.findViewById(R.id.right_shapeContainer);
            left_shapeContainer = view.findViewById(R.id.left_shapeContainer);
            sent_img = view.findViewById(R.id.sender_Image);
            sticker_sent_img = view.findViewById(R.id.sticker_sent_image);
            Receive_img = view.findViewById(R.id.received_Image);
            sticker_recived_image = view.findViewById(R.id.sticker_recived_image);
            from_Container = view.findViewById(R.id.from_container);
            to_Container = view.findViewById(R.id.to_container);

            from_user_name.setVisibility(View.GONE);
            progress_from_user.setVisibility(View.GONE);
            progress_to_user.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // This fires on every bind of row 1, including rebinds caused by notifyItemChanged(1) or
        // notifyDataSetChanged, so the host may receive repeated onReload calls.
        if (position == 1) {
            Log.i("Scroll Top", "Top");
            showMoreInterface.onReload();
        }

        final SingleChatModel message = gamerList.get(position);
        message.getMessge();

        // A header appears when this row's chat date string differs, ignoring case, from the
        // previous row's; row 0 always gets one. For example, rows with dates A, A, B show headers
        // at positions 0 and 2 only.
        if (position > 0) {
            if (gamerList.get(position).getChatDate().equalsIgnoreCase(gamerList.get(position - 1).getChatDate())) {
                holder.date_view_Type.setVisibility(View.GONE);
                holder.general_view_Type.setVisibility(View.VISIBLE);
            } else {
                holder.date_view_Type.setVisibility(View.VISIBLE);
                holder.general_view_Type.setVisibility(View.VISIBLE);
                setDate(message.getChatDate(), holder.date);
            }
        } else {
            holder.date_view_Type.setVisibility(View.VISIBLE);
            holder.general_view_Type.setVisibility(View.VISIBLE);
            setDate(message.getChatDate(), holder.date);
        }
        // Equality here is case-sensitive. Any user id that does not match SenderId is drawn as an
        // incoming message.
        if (message.getUserId().equals(SenderId)) {
            holder.to_Container.setVisibility(View.GONE);
            holder.from_Container.setVisibility(View.VISIBLE);
            holder.from_user_time.setText(message.getChatTime());
            // msg_type "0" is text and "2" is a sticker whose URL is in the message field. Any
            // other value is treated as an image whose URL is also in the message field.
            if (message.getMsg_type().equalsIgnoreCase("0")) {
                if (searchString.length() > 0) {
                    setHighlightText(holder.from_usermessage, message.getMessge(), searchString, holder.from_Container, holder.to_Container, position);
                } else {
                    holder.from_usermessage.setText(message.getMessge());
                }
                holder.from_usermessage.setVisibility(View.VISIBLE);
                holder.sent_img.setVisibility(View.GONE);
                holder.progress_view.setVisibility(View.GONE);
                holder.sticker_sent_img.setVisibility(View.GONE);
                // The bubble drawable is set again here because the sticker branch clears it, and
                // a rebind of the same holder with a different type would otherwise keep no
                // background.
                holder.right_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_right));
            } else if (message.getMsg_type().equalsIgnoreCase("2")) {
                holder.sent_img.setVisibility(View.GONE);
                holder.from_usermessage.setVisibility(View.GONE);
                holder.progress_view.setVisibility(View.GONE);
                // Stickers are drawn without the bubble shape.
                holder.right_shapeContainer.setBackgroundResource(0);
                holder.sticker_sent_img.setVisibility(View.VISIBLE);
                Log.e("right_shapeContainer", "called");
                Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sticker_sent_img);
            } else {
                holder.from_usermessage.setVisibility(View.GONE);
                holder.sent_img.setVisibility(View.VISIBLE);
                holder.sticker_sent_img.setVisibility(View.GONE);
                holder.right_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_right));
                // An empty message with a gif Uri is treated as a local image that has no URL yet.
                // The Uri is loaded and the progress bar stays visible until a later bind sees a
                // URL in the message.
                if (message.getMessge().isEmpty() && message.getGifUri() != null) {
                    holder.progress_view.setVisibility(View.VISIBLE);
                    Glide.with(mContext.getApplicationContext()).load(message.getGifUri()).into(holder.sent_img);
                } else {
                    holder.progress_view.setVisibility(View.GONE);
                    // When the message is empty and there is no gif Uri, nothing is loaded, and
                    // the ImageView keeps whatever it last showed.
                    if (mContext != null && !message.getMessge().isEmpty()) {
                        Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sent_img);
                    }
                }
            }

            // Status "0" hides the tick. For "1" and "2" the icon is swapped and the tick is
            // shown.
            if (message.getUserId().equalsIgnoreCase(SenderId)) {
                if (message.getMsg_status().equalsIgnoreCase("0")) {
                    holder.msg_sent.setVisibility(View.GONE);
                } else if (message.getMsg_status().equalsIgnoreCase("1")) {
                    holder.msg_sent.setVisibility(View.VISIBLE);
                    holder.msg_sent.setImageResource(R.drawable.ic_visibility_disabled);
                } else if (message.getMsg_status().equalsIgnoreCase("2")) {
                    holder.msg_sent.setVisibility(View.VISIBLE);
                    holder.msg_sent.setImageResource(R.drawable.ic_visibility_normal);
                }
            }

            // Sets avatar flags on the shared models. Row 0 is always cleared and the last row is
            // always set. Otherwise, if the next row has a different sender, the next row's flag
            // is set and this row is left alone; if the senders match, this row's flag is cleared.
            // For example, with two rows A then B, binding 0 clears row 0 and binding 1, which is
            // the last row, sets row 1. As a result only B's avatar appears.
            if (position != 0) {
                Log.e("isImageLoading", message.getMessageId() + "\n" + gamerList.get(position - 1));
                if (position != gamerList.size() - 1) {
                    if (!message.getUserId().equals(gamerList.get(position + 1).getUserId())) {
                        gamerList.get(position + 1).setImageSame(true);
                    } else {
                        gamerList.get(position).setImageSame(false);
                    }
                } else {
                    gamerList.get(position).setImageSame(true);
                }
            } else {
                gamerList.get(0).setImageSame(false);
            }


            // INVISIBLE rather than GONE keeps the avatar's space, so consecutive bubbles stay
            // aligned.
            if (!message.isImageSame) {
                holder.fromImg.setVisibility(View.INVISIBLE);
            } else {
                holder.fromImg.setVisibility(View.VISIBLE);
                Function.LoadProfileImage(mContext, holder.fromImg, senderProfilepic, senderGenId);
            }

            // The own avatar opens the profile with the raw session id, which has no PERSON_ID
            // prefix.
            holder.fromImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("PROID", Sessions.getSession("GiocoId", mContext));
                    intent.putExtra("PageFrom", "1");
                    mContext.startActivity(intent);
                }
            });
        } else {
            // This is the incoming side, used for every message whose user id is not SenderId.
            holder.to_Container.setVisibility(View.VISIBLE);
            holder.from_Container.setVisibility(View.GONE);
            holder.touserTime.setText(message.getChatTime());
            holder.left_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_left));
            holder.to_username.setText(r_name);
            // The time colour is reset on every bind because the sticker branch below turns it
            // white.
            holder.touserTime.setTextColor(mContext.getResources().getColor(R.color.post_pop_up_bg));
            // The msg_type values mean the same as on the outgoing side. There is no
            // pending-upload case here.
            if (message.getMsg_type().equalsIgnoreCase("0")) {
                holder.tousermessage.setVisibility(View.VISIBLE);
                if (searchString.length() > 0) {
                    setHighlightText(holder.tousermessage, message.getMessge(), searchString, holder.from_Container, holder.to_Container, position);
                } else {
                    holder.tousermessage.setText(message.getMessge());
                }
                holder.Receive_img.setVisibility(View.GONE);
                holder.sticker_recived_image.setVisibility(View.GONE);
                holder.left_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_left));
            } else if (message.getMsg_type().equalsIgnoreCase("2")) {
                holder.Receive_img.setVisibility(View.GONE);
                holder.tousermessage.setVisibility(View.GONE);
                holder.sticker_recived_image.setVisibility(View.VISIBLE);
                holder.left_shapeContainer.setBackgroundResource(0);
                holder.touserTime.setTextColor(mContext.getResources().getColor(R.color.white));
                Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sticker_recived_image);
            } else {
                holder.tousermessage.setVisibility(View.GONE);
                holder.Receive_img.setVisibility(View.VISIBLE);
                holder.sticker_recived_image.setVisibility(View.GONE);
                holder.left_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_left));
                if (mContext != null && !message.getMessge().isEmpty()) {
                    Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.Receive_img);
                }
            }

            // When the message is not selected, a tap opens the full-screen viewer with the image
            // URL, message id and user id. When it is selected, the tap only clears the selection
            // and removes the toolbar.
            holder.Receive_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!message.isSelcted) {
                        Intent FromGallery = new Intent(mContext, ChatImageViewActivity.class);
                        FromGallery.putExtra("img_url", message.getMessge());
                        FromGallery.putExtra("msg_id", message.getMessageId());
                        FromGallery.putExtra("u_id", message.getUserId());
                        mContext.startActivity(FromGallery);
                    } else {
                        message.setSelcted(false);
                        // The position used here was captured when this row was bound.
                        notifyItemChanged(position);
                        onItemLongClick.onRemoveToolBar();
                    }
                    Log.i("OnClick", "True");
                }
            });

            // Same avatar-flag logic as on the outgoing side, applied to the receiver's avatar.
            if (position != 0) {
                Log.e("isImageLoading", message.getMessageId() + "\n" + gamerList.get(position - 1));
                if (position != gamerList.size() - 1) {
                    if (!message.getUserId().equals(gamerList.get(position + 1).getUserId())) {
                        gamerList.get(position + 1).setImageSame(true);
                    } else {
                        gamerList.get(position).setImageSame(false);
                    }
                } else {
                    gamerList.get(position).setImageSame(true);
                }
            } else {
                gamerList.get(0).setImageSame(false);
            }

            if (!message.isImageSame) {
                holder.toImg.setVisibility(View.INVISIBLE);
            } else {
                holder.toImg.setVisibility(View.VISIBLE);
                // The receiver's gender id is passed as a string because LoadProfileImage takes
                // the gender that way for both sides.
                Function.LoadProfileImage(mContext, holder.toImg, receiver_profile_pic, String.valueOf(receiver_gender_id));
            }


            holder.toImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the PERSON_ID prefix to get the plain profile id that
                    // ProfileActivity receives as PROID.
                    String pro_id = message.getUserId().replace(Constant.PERSON_ID, "");
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("PROID", pro_id);
                    intent.putExtra("PageFrom", "1");
                    mContext.startActivity(intent);
                }
            });
        }

        // The selected colour comes from the appTheme session value: "2" gives the nebula colour,
        // while "1" and any other value give the eva colour. The value is read through the
        // Facebook SDK's application context.
        if (message.isSelcted) {
            if (Sessions.getSession("appTheme", FacebookSdk.getApplicationContext()).equals("1")) {
                holder.from_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_eva));
                holder.to_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_eva));
            } else if (Sessions.getSession("appTheme", FacebookSdk.getApplicationContext()).equals("2")) {
                holder.from_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_nebula));
                holder.to_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_nebula));
            } else {
                holder.from_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_eva));
                holder.to_Container.setBackgroundColor(mContext.getResources().getColor(R.color.chat_Selected_eva));
            }
        } else {
            // Both containers are reset on every bind whatever the side, so a previously selected
            // row loses its highlight once isSelcted is false.
            holder.from_Container.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            holder.to_Container.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        // This listener is attached on every row, including incoming ones where sent_img is
        // hidden. It behaves like the Receive_img listener above.
        holder.sent_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!message.isSelcted) {
                    Intent FromGallery = new Intent(mContext, ChatImageViewActivity.class);
                    FromGallery.putExtra("img_url", message.getMessge());
                    FromGallery.putExtra("msg_id", message.getMessageId());
                    FromGallery.putExtra("u_id", message.getUserId());
                    mContext.startActivity(FromGallery);
                } else {
                    message.setSelcted(false);
                    notifyItemChanged(position);
                    onItemLongClick.onRemoveToolBar();
                }
                Log.i("OnClick", "True");
            }
        });

        // Each long-press handler only acts when the message is not already selected. Returning
        // true consumes the event, so the matching click listener does not also run. Views on the
        // outgoing side pass fromReceiver as false.
        holder.from_Container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);
                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, false);
                }
                return true;
            }
        });

        holder.sent_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);
                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, false);
                }
                return true;
            }
        });

        holder.sticker_sent_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);
                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, false);
                }
                return true;
            }
        });

        // A tap on a bubble container can only deselect; selecting is done by long-press.
        holder.from_Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (message.isSelcted) {
                    message.setSelcted(false);
                    notifyItemChanged(position);
                    onItemLongClick.onRemoveToolBar();
                }
                Log.i("OnClick", "True");
            }
        });

        // Views on the incoming side pass fromReceiver as true, so the host can tell whose message
        // was chosen.
        holder.to_Container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);
                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, true);
                }
                return true;
            }
        });

        holder.to_Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.isSelcted) {
                    message.setSelcted(false);
                    notifyItemChanged(position);
                    onItemLongClick.onRemoveToolBar();
                }
                Log.i("OnClick", "True");
            }
        });

        holder.Receive_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);

                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, true);
                }
                return true;
            }
        });

        holder.sticker_recived_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyItemChanged(position);
                    Log.e("onLongClick", message.getMessageId());
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, true);
                }
                return true;
            }
        });
    }


    /**
     * Splits the date string on spaces into a month name, day and year, and turns the month name
     * into a month index. It writes those fields into a Calendar that starts at the current time,
     * then compares the result with today and yesterday. The input needs three parts with a
     * numeric day and year; fewer parts or non-numeric values throw.
     */
    private void setDate(String getChatDate, TextView viewById) {
        Log.e("setDate", getChatDate);
        // chat date is "month day year"
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd mm yyyy");

        String stt[] = getChatDate.split(" ");

        //get month index
        Log.e("setDate", stt.toString());
        Date date = null;
        try {
            // Only the month name is parsed, with the English locale, so names such as "Jan" match
            // whatever the device language. The resulting Date is used just for its MONTH field.
            date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(stt[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int monthNumber = cal.get(Calendar.MONTH);

        Calendar calToday = Calendar.getInstance();
        Calendar calDate = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so on the first day of a month
        // yesterday becomes the last day of the previous month.
        Calendar calYesterday = Calendar.getInstance();
        calYesterday.add(Calendar.DAY_OF_MONTH, -1);

        // The day is set before the month and year, but the Calendar recomputes its fields only
        // when they are read next, so the final date comes from all three values together.
        calDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(stt[1]));
        calDate.set(Calendar.MONTH, monthNumber);
        calDate.set(Calendar.YEAR, Integer.valueOf(stt[2]));

        Log.e("DATE_CHECK", calDate.get(Calendar.DAY_OF_MONTH) + " - " + calToday.get(Calendar.DAY_OF_MONTH) + "\n"
                + calDate.get(Calendar.MONTH) + " - " + calToday.get(Calendar.MONTH) + "\n"
                + calDate.get(Calendar.YEAR) + " - " + calToday.get(Calendar.YEAR)
        );

        // Only day, month and year are compared, so the time of day left in calDate does not
        // matter.
        if (calDate.get(Calendar.DAY_OF_MONTH) == calToday.get(Calendar.DAY_OF_MONTH)
                && calDate.get(Calendar.MONTH) == calToday.get(Calendar.MONTH)
                && calDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)
        ) {
            viewById.setText("Today");
        } else if (calDate.get(Calendar.DAY_OF_MONTH) == calYesterday.get(Calendar.DAY_OF_MONTH)
                && calDate.get(Calendar.MONTH) == calYesterday.get(Calendar.MONTH)
                && calDate.get(Calendar.YEAR) == calYesterday.get(Calendar.YEAR)
        ) {
            viewById.setText("Yesterday");
        } else {
            Date chatDate = calDate.getTime();
            String date_ = sdf2.format(chatDate);
            // Dates that are neither today nor yesterday show the original input string unchanged.
            viewById.setText(getChatDate);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the live size of the shared list, so the host must call a notify method
        // after changing that list.
        return gamerList.size();
    }

    /**
     * Only the first occurrence is highlighted. The text and subText are both lowercased with the
     * default locale, so a search matches letters in any case.
     * Example: "Hello World" with "Wor" gives start 6 and end 9, so "Wor" is highlighted.
     */
    private void setHighlightText(TextView tv, String fullText, String subText, LinearLayout from_Container, RelativeLayout to_Container, int position) {
        // A new Spannable is built from the plain text on every call, so spans from an earlier
        // search never carry over.
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(fullText);


        // Finds the first match only, using the device's default locale for lowercasing.
        int startPos = fullText.toLowerCase(Locale.getDefault()).indexOf(subText.toLowerCase(Locale.getDefault()));
        int endPos = startPos + subText.length();

        // endPos is used only when a match was found.
        if (startPos != -1) {
            spannableString.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.txt_orenge_col)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(spannableString, TextView.BufferType.SPANNABLE);
            from_Container.setBackgroundColor(mContext.getResources().getColor(R.color.white_trans_bg));
            to_Container.setBackgroundColor(mContext.getResources().getColor(R.color.white_trans_bg));

        } else {
            // With no match the text is set as a normal buffer, so a row that was highlighted
            // earlier goes back to plain text.
            tv.setText(fullText, TextView.BufferType.NORMAL);

        }
    }
}
