/*
 * Binds a list of group chat messages into rows that all use one layout. Each row shows a date
 * header when its date string differs from the row before, then either a system line about group
 * membership or a message bubble. Bubbles go on the right for the signed-in user and on the left
 * for everyone else. The signed-in user's id, photo and gender are read from Sessions once, at
 * construction. The hosting Context must implement both GroupShowMoreInterface and
 * OnItemLongClick: binding row 1 asks it to load more history, and long presses select a message
 * and ask it to show a toolbar. Selection and avatar-grouping flags are stored on the
 * GroupChatModel items themselves, and taps redraw the list with notifyDataSetChanged.
 */
package com.selderio.app.Chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter that shows the messages of a group chat.
 */
public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.MyViewHolder> {

    /**
     * Used for resources, Glide loads and starting activities. The constructor also casts it to
     * both callback interfaces.
     */
    public Context mContext;
    /**
     * Held by reference, so the caller's list and this adapter see the same items.
     * onBindViewHolder writes isImageSame flags back into these items, and click handlers write
     * isSelcted flags.
     */
    private List<GroupChatModel> gamerList;
    /**
     * Signed-in user's id with Constant.PERSON_ID in front, so it can be compared with message
     * user ids, which carry the same prefix.
     */
    private String SenderId;
    private Typeface normaltext = null, boldtext = null;
    /**
     * Reassigned on every bind to the current author's id without the Constant.PERSON_ID prefix.
     * The avatar click listener computes its own local copy instead of reading this field.
     */
    private String ReceiverPassId = "";
    private String senderProfilepic;
    private String senderGenId;
    /**
     * Maps member ids, in the same prefixed form messages use, to display names. The constructor
     * replaces this default map with the caller's map, so entries added later show up after the
     * next rebind.
     */
    Map<String, String> members_map = new HashMap<>();
    private OnItemLongClick onItemLongClick;
    /**
     * Current search query, where empty means no highlighting. setHighlightText compares it
     * against a lowercased copy of each text message, so only a lowercase query can match.
     */
    String searchString = "";
    /**
     * Host callback used to request older messages when row 1 is bound.
     */
    GroupShowMoreInterface showMoreInterface;

    /**
     * Reads the session values, loads both typefaces from assets and binds both host callbacks.
     * Calling members_map.toString() means a null map fails here, at construction.
     */
    public GroupChatAdapter(Context mContext, List<GroupChatModel> gamerList, Map<String, String> members_map) {
        this.mContext = mContext;
        this.gamerList = gamerList;
        this.members_map = members_map;
        Log.e("GroupChatAdapter", members_map.toString());
        SenderId = Sessions.getSession("GiocoId", mContext);
        senderProfilepic = Sessions.getSession("UserProfileUrl", mContext);
        senderGenId = Sessions.getSession("UserGender", mContext);
        // Adds the prefix so the id can be compared directly with message.getUserId(). For
        // example, a session id of 42 becomes Constant.PERSON_ID followed by "42".
        SenderId = Constant.PERSON_ID + SenderId;
        normaltext = Typeface.createFromAsset(mContext.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(mContext.getAssets(), "proxima_nove_bold.otf");
        // Both casts run at construction, so a host that lacks either interface fails at once
        // rather than on the first bind or long press. The original cast exception is replaced
        // with a new one carrying a fixed message.
        try {
            showMoreInterface = (GroupShowMoreInterface) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
        try {
            onItemLongClick = (OnItemLongClick) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    //search listner  for update the item
    public void setFilter(String queryText) {
        Log.e("setFilter", queryText);
        searchString = queryText;
        notifyDataSetChanged();
    }

    /**
     * Host callbacks for message selection. onShowToolBar receives the message id, the position
     * captured at bind time, the model, and false from every call in this adapter. onRemoveToolBar
     * is called when a tap clears a selection.
     */
    public interface OnItemLongClick {
        void onShowToolBar(String msg_id, int position, GroupChatModel chatModel, Boolean status);

        void onRemoveToolBar();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout. Visibility toggles in onBindViewHolder decide
        // which parts of the row show.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sort_chat, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binding row 1 serves as the near-top trigger for loading older history. It fires again
        // whenever row 1 is rebound, including after notifyDataSetChanged, so the host's onReload
        // must tolerate repeated calls.
        if (position == 1) {
            Log.i("Scroll Top", "Top");
            showMoreInterface.onReload();
        }
        final GroupChatModel message = gamerList.get(position);
        // Shows a header at position 0 and wherever chatDate differs, ignoring case, from the
        // previous item. For example, three items with chat dates A, A, B get headers at positions
        // 0 and 2 only.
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

        // Strips the prefix from the author id. If the prefix is absent, the id is kept as it is.
        if (message.getUserId().contains(Constant.PERSON_ID)) {
            ReceiverPassId = message.getUserId().replace(Constant.PERSON_ID, "");
        } else {
            ReceiverPassId = message.getUserId();
        }
        // Types 4 and 5 are membership events and show no bubble. The lookup is skipped once
        // setValues has filled the text (isContentLoad) or while members_map is empty.
        if (message.getMsg_type().equalsIgnoreCase("4") || message.getMsg_type().equalsIgnoreCase("5")) {
            holder.from_Container.setVisibility(View.GONE);
            holder.to_Container.setVisibility(View.GONE);
            if (!message.isContentLoad && members_map.size() > 0) {
                // The message text must hold at least two comma-separated member ids, for example
                // "idA,idB", or indexing [1] throws. An id equal to SenderId becomes "you"; any
                // other id is looked up in members_map. An id missing from the map yields null,
                // and setValues then hides the line.
                String[] member_ids = message.getMessge().split(",");
                String mem1 = "";
                String mem2 = "";
                if (member_ids[0].equalsIgnoreCase(SenderId)) {
                    mem1 = "you";
                } else {
                    mem1 = members_map.get(member_ids[0]);
                }
                if (member_ids[1].equalsIgnoreCase(SenderId)) {
                    mem2 = "you";
                } else {
                    mem2 = members_map.get(member_ids[1]);
                }
                setValues(holder.grp_memberstxt, message, mem1, mem2);
            }

        } else if (message.getMsg_type().equalsIgnoreCase("6")) {
            holder.from_Container.setVisibility(View.GONE);
            holder.to_Container.setVisibility(View.GONE);
            holder.grp_memberstxt.setVisibility(View.VISIBLE);
            String mem1 = "";
            if (message.getMessge().equalsIgnoreCase(SenderId)) {
                mem1 = "you";
            } else {
                mem1 = members_map.get(message.getMessge());
            }
            holder.grp_memberstxt.setText(mem1 + " " + mContext.getString(R.string.grp_left));
        } else {

            // All other types are chat bubbles, so the membership line is hidden. This matters
            // because holders are recycled from membership rows.
            holder.grp_memberstxt.setVisibility(View.GONE);

            //moving right side if the message is from sender
            if (message.getUserId().equals(SenderId)) {
                holder.to_Container.setVisibility(View.GONE);
                holder.from_Container.setVisibility(View.VISIBLE);
                holder.from_user_time.setText(message.getChatTime());
                holder.from_user_name.setText("You");
                holder.right_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_right));
                // Type "0" is plain text. When a query is active, the text goes through
                // setHighlightText instead of a plain setText.
                if (message.getMsg_type().equalsIgnoreCase("0")) {
                    holder.from_usermessage.setVisibility(View.VISIBLE);
                    if (searchString.length() > 0) {
                        setHighlightText(holder.from_usermessage, message.getMessge(), searchString, holder.from_Container, holder.to_Container, position);
                    } else {
                        holder.from_usermessage.setText(message.getMessge());
                    }
                    holder.sent_img.setVisibility(View.GONE);
                    holder.progress_view.setVisibility(View.GONE);
                    holder.sticker_sent_img.setVisibility(View.GONE);
                } else if (message.getMsg_type().equalsIgnoreCase("3")) {
                    holder.sent_img.setVisibility(View.GONE);
                    holder.from_usermessage.setVisibility(View.GONE);
                    holder.progress_view.setVisibility(View.GONE);
                    holder.sticker_sent_img.setVisibility(View.VISIBLE);
                    holder.right_shapeContainer.setBackgroundResource(0);
                    Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sticker_sent_img);
                } else if (message.getMsg_type().equalsIgnoreCase("4")) {
                    holder.sent_img.setVisibility(View.GONE);
                    holder.from_usermessage.setVisibility(View.GONE);
                    holder.progress_view.setVisibility(View.GONE);
                    holder.sticker_sent_img.setVisibility(View.GONE);
                } else {
                    holder.from_usermessage.setVisibility(View.GONE);
                    holder.sent_img.setVisibility(View.VISIBLE);
                    holder.sticker_sent_img.setVisibility(View.GONE);

                    if (message.getImgUri() != null) {
                        if (message.getMessge().isEmpty()) {
                            holder.progress_view.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(message.getImgUri()).into(holder.sent_img);
                        } else {
                            holder.progress_view.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progress_view.setVisibility(View.GONE);
                        if (mContext != null && !message.getMessge().isEmpty()) {
                            Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sent_img);
                        }
                    }
                }
                // Tapping the own avatar opens ProfileActivity with the bare session id (no
                // prefix) and PageFrom "1".
                holder.fromImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, ProfileActivity.class);
                        String PARSE_ID = Sessions.getSession("GiocoId", mContext);
                        i.putExtra("PROID", PARSE_ID);
                        i.putExtra("PageFrom", "1");
                        mContext.startActivity(i);
                    }
                });
                // Decides avatar visibility. Position 0 is cleared and the last position is set.
                // Otherwise, if the next item has a different author, the next item is flagged; if
                // not, the current item is cleared. For example, authors A,B,B bound in order give
                // item0 false, item1 false (next is also B) and item2 true. Because flags persist
                // on the models, the result also depends on which rows have already been bound.
                if (position == 0) {
                    gamerList.get(0).setImageSame(false);
                } else {
                    Log.e("isImageLoading", message.getMessageId() + "\n" + gamerList.get(position - 1));

                    if (position == gamerList.size() - 1) {
                        gamerList.get(position).setImageSame(true);
                    } else {
                        if (!message.getUserId().equals(gamerList.get(position + 1).getUserId())) {
                            gamerList.get(position + 1).setImageSame(true);
                        } else {
                            gamerList.get(position).setImageSame(false);
                        }
                    }
                }
                // INVISIBLE rather than GONE keeps the avatar's space, so grouped bubbles stay
                // aligned under the one that shows the picture.
                if (!message.isImageSame) {
                    holder.layout_from_user.setVisibility(View.INVISIBLE);
                    holder.fromImg.setVisibility(View.INVISIBLE);
                } else {
                    holder.layout_from_user.setVisibility(View.VISIBLE);
                    holder.fromImg.setVisibility(View.VISIBLE);
                    Function.LoadProfileImage(mContext, holder.fromImg, senderProfilepic, senderGenId);
                }

            } //moving left side if the message is from receiver
            else {


                // Left-side bubble for messages from other members.
                holder.to_Container.setVisibility(View.VISIBLE);
                holder.from_Container.setVisibility(View.GONE);
                holder.touserTime.setText(message.getChatTime());
                // The time colour is reset on every bind because the sticker branch turns it white
                // and holders are recycled.
                holder.touserTime.setTextColor(mContext.getResources().getColor(R.color.post_pop_up_bg));
                // Sets the raw mapped name first. The block below replaces it with the decoded
                // form when possible.
                holder.to_username.setText(members_map.get(message.getUserId()));
                holder.left_shapeContainer.setBackground(mContext.getResources().getDrawable(R.drawable.comment_txt_shap_left));
                // When the author has no map entry, get returns null and the equals call throws.
                // The catch absorbs that, so the raw lookup set above stays. Empty names are shown
                // as they are; other names pass through Function.TextEncodeDecode with mode 2.
                if (members_map != null && members_map.size() > 0) {
                    try {
                        if (members_map.get(message.getUserId()).equals("") || members_map.get(message.getUserId()) == null) {
                            holder.to_username.setText(members_map.get(message.getUserId()));
                        } else {
                            holder.to_username.setText(Function.TextEncodeDecode(members_map.get(message.getUserId()), 2));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Same type handling as the right side: "0" text with optional highlight, "3"
                // sticker, and anything else treated as an image address.
                if (message.getMsg_type().equalsIgnoreCase("0")) {

                    holder.tousermessage.setVisibility(View.VISIBLE);
                    if (searchString.length() > 0) {
                        setHighlightText(holder.tousermessage, message.getMessge(), searchString, holder.from_Container, holder.to_Container, position);
                    } else {
                        holder.tousermessage.setText(message.getMessge());
                    }
                    holder.Receive_img.setVisibility(View.GONE);
                    holder.sticker_recived_image.setVisibility(View.GONE);
                } else if (message.getMsg_type().equalsIgnoreCase("3")) {
                    holder.Receive_img.setVisibility(View.GONE);
                    holder.tousermessage.setVisibility(View.GONE);
                    holder.sticker_recived_image.setVisibility(View.VISIBLE);
                    holder.touserTime.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.left_shapeContainer.setBackgroundResource(0);
                    Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.sticker_recived_image);
                } else if (message.getMsg_type().equalsIgnoreCase("4")) {
                    holder.Receive_img.setVisibility(View.GONE);
                    holder.tousermessage.setVisibility(View.GONE);
                    holder.sticker_recived_image.setVisibility(View.GONE);
                } else {
                    holder.tousermessage.setVisibility(View.GONE);
                    holder.Receive_img.setVisibility(View.VISIBLE);
                    holder.sticker_recived_image.setVisibility(View.GONE);

                    if (mContext != null && !message.getMessge().isEmpty()) {
                        Glide.with(mContext.getApplicationContext()).load(message.getMessge()).into(holder.Receive_img);
                    }
                }
                // Opens the full-screen viewer with the image address, message id and author id.
                // Unlike the sent-image tap, it does not check selection state first.
                holder.Receive_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, ChatImageViewActivity.class);
                        i.putExtra("img_url", message.getMessge());
                        i.putExtra("msg_id", message.getMessageId());
                        i.putExtra("u_id", message.getUserId());
                        mContext.startActivity(i);
                    }
                });
                // Same avatar-grouping rules as the right side, applied to the left avatar.
                if (position == 0) {
                    gamerList.get(0).setImageSame(false);

                } else {
                    Log.e("isImageLoading", message.getMessageId() + "\n" + gamerList.get(position - 1));

                    if (position == gamerList.size() - 1) {
                        gamerList.get(position).setImageSame(true);
                    } else {
                        if (!message.getUserId().equals(gamerList.get(position + 1).getUserId())) {
                            gamerList.get(position + 1).setImageSame(true);
                        } else {
                            gamerList.get(position).setImageSame(false);
                        }
                    }
                }
                if (!message.isImageSame) {
                    holder.layout_to_user.setVisibility(View.INVISIBLE);
                    holder.toImg.setVisibility(View.INVISIBLE);
                } else {
                    holder.layout_to_user.setVisibility(View.VISIBLE);
                    holder.toImg.setVisibility(View.VISIBLE);
                    // Loads the author's own picture, using gender to pick the fallback image.
                    Function.LoadProfileImage(mContext, holder.toImg, message.getProfile_pic(), message.getGender_id());
                }
                // Opens the author's profile with the prefix stripped, since ProfileActivity
                // receives bare ids here as well.
                holder.toImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ReceiverPassId;
                        if (message.getUserId().contains(Constant.PERSON_ID)) {
                            ReceiverPassId = message.getUserId().replace(Constant.PERSON_ID, "");
                        } else {
                            ReceiverPassId = message.getUserId();
                        }
                        Intent i = new Intent(mContext, ProfileActivity.class);
                        i.putExtra("PROID", ReceiverPassId);
                        i.putExtra("PageFrom", "1");
                        mContext.startActivity(i);
                    }
                });
            }

        }


        // A selected row is tinted using the appTheme session value: "2" uses the nebula colour,
        // while "1" and any other value use the eva colour. Both containers are coloured because
        // only one of them is visible.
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
            // Resetting to transparent is needed because a recycled holder keeps the tint from the
            // row it showed before.
            holder.from_Container.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            holder.to_Container.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }

        // A tap on a sent image opens the viewer unless the message is selected. In that case the
        // tap clears the selection, redraws, and tells the host to remove the toolbar.
        holder.sent_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!message.isSelcted) {
                    Intent i = new Intent(mContext, ChatImageViewActivity.class);
                    i.putExtra("img_url", message.getMessge());
                    i.putExtra("msg_id", message.getMessageId());
                    i.putExtra("u_id", message.getUserId());
                    mContext.startActivity(i);
                } else {
                    message.setSelcted(false);
                    notifyDataSetChanged();
                    onItemLongClick.onRemoveToolBar();
                }

            }
        });
        // In this method, long-press listeners are attached only to the right-side views
        // (container, sent image and sticker). A repeat long press on an already selected message
        // does nothing. Returning true consumes the event, so the click listener does not also
        // fire.
        holder.from_Container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyDataSetChanged();
                    Log.e("onLongClick", message.getMessageId());

                    // position is the value captured when the row was bound, passed together with
                    // the model itself.
                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, false);
                }
                return true;
            }
        });
        // A plain tap on the own bubble only clears an existing selection. It does nothing on an
        // unselected message.
        holder.from_Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.isSelcted) {
                    message.setSelcted(false);
                    notifyDataSetChanged();
                    onItemLongClick.onRemoveToolBar();
                }

            }
        });
        holder.sent_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!message.isSelcted()) {
                    message.setSelcted(true);
                    notifyDataSetChanged();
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
                    notifyDataSetChanged();
                    Log.e("onLongClick", message.getMessageId());

                    onItemLongClick.onShowToolBar(message.getMessageId(), position, message, false);
                }
                return true;
            }
        });


    }

    /**
     * Expects a date string of the form "MMM dd yyyy" with an English month abbreviation. Only its
     * month, day and year fields are used. Returns "Today" or "Yesterday" by comparing those
     * fields with the current clock; otherwise the input string is shown unchanged.
     */
    private void setDate(String date, TextView dateView) {
        Log.e("setDate", date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat("dd mm yyyy");

        // dateCheck holds three tokens: month name, day number and year. Fewer tokens, or
        // non-numeric day or year tokens, throw.
        String[] dateCheck = date.split(" ");
        Date date1 = null;
        try {
            // Parses only the month token, with the English locale so the device language does not
            // matter. Of the resulting Date, only its month is read.
            date1 = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(dateCheck[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int monthNumber = cal.get(Calendar.MONTH);
        // cal1 starts from now, and its day, month and year are then replaced. The time of day
        // does not matter because only those three fields are compared.
        Calendar cal1 = Calendar.getInstance();  // message date
        Calendar cal2 = Calendar.getInstance();   // current date
        Calendar cal3 = Calendar.getInstance();   // yesterday
        // Calendar.add rolls across month and year boundaries. For example, on the first day of a
        // month, cal3 becomes the last day of the previous month.
        cal3.add(Calendar.DAY_OF_MONTH, -1);
        cal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateCheck[1]));
        cal1.set(Calendar.MONTH, monthNumber);
        cal1.set(Calendar.YEAR, Integer.valueOf(dateCheck[2]));
        Log.e("DATE_CHECK", cal1.get(Calendar.DAY_OF_MONTH) + " - " + cal2.get(Calendar.DAY_OF_MONTH) + "\n" +
                cal1.get(Calendar.MONTH) + " - " + cal2.get(Calendar.MONTH) + "\n" +
                cal1.get(Calendar.YEAR) + " - " + cal2.get(Calendar.YEAR));

        if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            dateView.setText("Today");
        } else if (cal1.get(Calendar.DAY_OF_MONTH) == cal3.get(Calendar.DAY_OF_MONTH) &&
                cal1.get(Calendar.MONTH) == cal3.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal3.get(Calendar.YEAR)) {
            dateView.setText("Yesterday");
        } else {
            sdf.format(cal1.getTime());
            dateView.setText(date);
        }
    }

    /**
     * Fetches the display names for the two member ids of an add or remove event from the
     * Firestore profile collection. Each lookup that succeeds calls setValues with the names known
     * so far, and setValues keeps the line hidden until both names are non-empty. Any exception,
     * such as fewer than two ids, is caught and only printed.
     */
    @SuppressLint("SetTextI18n")
    private void getProfileDetails(GroupChatModel message, TextView grp_memberstxt) {
        try {
            // One-element arrays let the anonymous callbacks update the names, because captured
            // locals must be effectively final.
            final String[] username1 = {""};
            final String[] username2 = {""};
            String[] member_ids = message.getMessge().split(",");
            Log.e("getProfileDetails", member_ids[0] + " " + member_ids[1]);
            String id1 = member_ids[0];
            String id2 = member_ids[1];
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            if (id1 != null) {
                if (id1.equalsIgnoreCase(SenderId)) {
                    username1[0] = "you";
                    setValues(grp_memberstxt, message, username1[0], username2[0]);
                } else {
                    // Profile documents are keyed by the bare id, so the prefix is removed before
                    // the lookup.
                    String ReceiverPassId = id1;
                    if (id1.contains(Constant.PERSON_ID)) {
                        ReceiverPassId = id1.replace(Constant.PERSON_ID, "");
                    }
                    DocumentReference docRef = db.collection(Constant.fireProfile).document(ReceiverPassId);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A failed task or a missing document leaves that name empty, so the
                            // membership line stays hidden.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    Log.d("onComplete", "DocumentSnapshot data: " + document.getData());
                                    username1[0] = document.getString("name");
                                    setValues(grp_memberstxt, message, username1[0], username2[0]);
                                } else {
                                    Log.d("onComplete", "No such document");
                                }
                            } else {
                                Log.d("onComplete", "get failed with ", task.getException());
                            }
                        }
                    });

                }
            }
            // The second id follows the same rules. Its lookup runs independently, so the two
            // callbacks may complete in either order.
            if (id2 != null) {
                if (id2.equalsIgnoreCase(SenderId)) {
                    username2[0] = "you";
                    setValues(grp_memberstxt, message, username1[0], username2[0]);
                } else {
                    String ReceiverPassId = id2;
                    if (id2.contains(Constant.PERSON_ID)) {
                        ReceiverPassId = id2.replace(Constant.PERSON_ID, "");
                    }
                    DocumentReference docRef = db.collection(Constant.fireProfile).document(ReceiverPassId);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    username2[0] = document.getString("name");
                                    Log.d("username2", username2[0]);
                                    setValues(grp_memberstxt, message, username1[0], username2[0]);
                                } else {
                                    Log.d("onComplete", "No such document");
                                }
                            } else {
                                Log.d("onComplete", "get failed with ", task.getException());
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * Shows "name1 Removed name2" for type "5" and "name1 added name2" otherwise, with both names
     * decoded through Function.TextEncodeDecode mode 2. For example, "you" and a mapped name
     * produce "you added <name>". Marking the content as loaded makes onBindViewHolder skip the
     * lookup on later binds. A null or empty name hides the line.
     */
    public void setValues(TextView grp_memberstxt, GroupChatModel message, String username1, String username2) {
        Log.e("getProfileDetails", username1 + "  " + username2);
        if (username1 != null && username2 != null) {
            if (!username1.isEmpty() && !username2.isEmpty()) {
                if (message.getMsg_type().equals("5")) {
                    grp_memberstxt.setText(Function.TextEncodeDecode(username1, 2) + " Removed " + Function.TextEncodeDecode(username2, 2));
                } else {
                    grp_memberstxt.setText(Function.TextEncodeDecode(username1, 2) + " added " + Function.TextEncodeDecode(username2, 2));
                }
                message.setContentLoad(true);
                grp_memberstxt.setVisibility(View.VISIBLE);
            } else {
                grp_memberstxt.setVisibility(View.GONE);
            }
        } else {
            grp_memberstxt.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host to load older messages when row 1 is bound.
     */
    public interface GroupShowMoreInterface {
        void onReload();
    }

    /**
     * Caches the views of one inflated row so binding does not search the hierarchy each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout date_view_Type;
        public TextView date;
        public LinearLayout general_view_Type;
        protected TextView from_usermessage, from_user_time, tousermessage, touserTime;
        protected RelativeLayout to_Container;
        public ProgressBar progress_view, progress_from_user, progress_to_user;
        public RelativeLayout layout_to_user, layout_from_user;
        public TextView from_user_name, to_username;
        public View view_left, view_right;
        protected ImageView fromImg, toImg, msg_sent;
        protected LinearLayout from_Container;
        public LinearLayout right_shapeContainer, left_shapeContainer;
        protected ImageView sent_img, Receive_img, sticker_sent_img, sticker_recived_image;
        public TextView grp_memberstxt;

        public MyViewHolder(View view) {
            super(view);
            date_view_Type = (LinearLayout) view.findViewById(R.id.date_container);
            general_view_Type = (LinearLayout) view.findViewById(R.id.general_container);
            date = (TextView) view.findViewById(R.id.date_time);
            from_usermessage = (TextView) view.findViewById(R.id.from_user_message);
            from_user_time = (TextView) view.findViewById(R.id.from_user_time);
            tousermessage = (TextView) view.findViewById(R.id.to_user_comments);
            touserTime = (TextView) view.findViewById(R.id.to_user_time);
            progress_view = (ProgressBar) view.findViewById(R.id.progress_view);
            progress_from_user = (ProgressBar) view.findViewById(R.id.progress_from_user);
            progress_to_user = (ProgressBar) view.findViewById(R.id.progress_to_user);
            layout_to_user = (RelativeLayout) view.findViewById(R.id.layout_to_user);
            layout_from_user = (RelativeLayout) view.findViewById(R.id.layout_from_user);
            from_user_name = (TextView) view.findViewById(R.id.from_user_name);
            to_username = (TextView) view.findViewById(R.id.to_user_name);
            view_left = view.findViewById(R.id.view_left);
            view_right = view.findViewById(R.id.view_right);
            fromImg = (ImageView) view.findViewById(R.id.from_user_img);
            toImg = (ImageView) view.findViewById(R.id.to_user_img);
            msg_sent = (ImageView) view.findViewById(R.id.sent_msg);
            right_shapeContainer = view.findViewById(R.id.right_shapeContainer);
            left_shapeContainer = view.findViewById(R.id.left_shapeContainer);
            // The sent marker is hidden once, at creation, and binding never shows it.
            msg_sent.setVisibility(View.GONE);
            sent_img = view.findViewById(R.id.sender_Image);
            Receive_img = view.findViewById(R.id.received_Image);
            sticker_sent_img = view.findViewById(R.id.sticker_sent_image);
            sticker_recived_image = view.findViewById(R.id.sticker_recived_image);
            from_Container = view.findViewById(R.id.from_container);
            to_Container = view.findViewById(R.id.to_container);
            grp_memberstxt = view.findViewById(R.id.grp_add_members);
        }
    }

    /**
     * Highlights the first occurrence of the query, matched against the text lowercased in the
     * default locale, with a background colour and bold style over the query's length. For
     * example, text "Hello World" with query "world" gives start 6 and a span from 6 to 11. Later
     * occurrences stay plain, and with no match the plain text is set.
     */
    private void setHighlightText(TextView view, String fullText, String subTextToFind, LinearLayout from_Container, RelativeLayout to_Container, int position) {
        Spannable sb = Spannable.Factory.getInstance().newSpannable(fullText);
        int start = fullText.toLowerCase(Locale.getDefault()).indexOf(subTextToFind);
        if (start != -1) {

            sb.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.txt_orenge_col)), start, start + subTextToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            sb.setSpan(boldSpan, start, start + subTextToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(sb, TextView.BufferType.SPANNABLE);
        } else {
            view.setText(fullText, TextView.BufferType.NORMAL);
        }
    }
}
