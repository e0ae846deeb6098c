package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Components.PatternEditableBuilder;
import com.selderio.app.Models.GameFeedModule;
import com.selderio.app.Models.PostImageModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.FormatterUtil;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Feed adapter for the general feed and a profile's posts. It is the sibling of
 * PostGeneralAdapter and shares its row layouts: adapter row 0 is a header with no pinned games,
 * rows 1 to gamerList.size() are the posts, and the last row is the loader. Positions handed to
 * the callback are gamerList indexes, one less than the adapter row.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    PostImageAdapter postImageAdapter;
    int type;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Callback callback;
    private ArrayList<GameFeedModule> gamerList;
    boolean loader = false;

    /**
     * The context must be an Activity: the image rows read the display size through it.
     */
    public PostAdapter(Context context, ArrayList<GameFeedModule> gamerList, int type) {
        this.ctx = context;
        this.gamerList = gamerList;
        this.type = type;
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (isPositionFooter(position)) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The loader row comes after the last post: with 3 posts the header is 0, the posts are 1
        // to 3 and the loader is 4.
        return position > gamerList.size();
    }

    public void insert(int position, GameFeedModule data) {
        gamerList.add(position, data);
        // The header row shifts every post down by one adapter row.
        notifyItemInserted(position + 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gamer_feed, parent, false);
            return new PostAdapter.ItemViewHolder(contactView);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_post_header, parent, false);
            return new PostAdapter.HeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_footer_layout, parent, false);
            return new FooterViewHolder(v);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Adapter row 1 is gamerList index 0.
        final int pos = position - 1;

        // As in PostGeneralAdapter, an exception while binding is only printed.
        try {
            if (holder instanceof HeaderViewHolder) {
                // This feed has no pinned games, so the header's list and its divider stay hidden.
                ((HeaderViewHolder) holder).rc_pinned_game_list.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).view_bottom_line.setVisibility(View.GONE);
            } else if (holder instanceof ItemViewHolder) {
                final GameFeedModule obj = gamerList.get(pos);
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;

                itemHolder.txt_user_name.setText(Function.TextEncodeDecode(obj.getUser_name(), 2));

                CharSequence ago = FormatterUtil.getRelativeTimeSpanStringShort(ctx, obj.getFeed_time().getTime());
                itemHolder.txt_feed_time.setText(ago);
                itemHolder.txt_like_count.setText(String.valueOf(obj.getLike_count()));
                itemHolder.txt_comments_count.setText(String.valueOf(obj.getCommend_count()));
                itemHolder.txt_share_count.setText("");
                itemHolder.txt_game_type.setText(Function.TextEncodeDecode(obj.getGameName(), 2));
                itemHolder.txt_user_feed.setText(Function.TextEncodeDecode(obj.getFeed_commend(), 2));
                itemHolder.img_user_profile.setImageResource(R.drawable.ic_profile_three);

                // Post type 1 is text only, 2 image only and 3 text plus image.
                if (obj.getPostType().equals("1")) {
                    itemHolder.layout_image_containaor.setVisibility(View.GONE);
                    itemHolder.txt_user_feed.setVisibility(View.VISIBLE);
                    itemHolder.bottomLine.setVisibility(View.VISIBLE);
                } else if (obj.getPostType().equals("2")) {
                    itemHolder.txt_user_feed.setVisibility(View.GONE);
                    itemHolder.layout_image_containaor.setVisibility(View.VISIBLE);
                    itemHolder.bottomLine.setVisibility(View.GONE);
                } else if (obj.getPostType().equals("3")) {
                    itemHolder.txt_user_feed.setVisibility(View.VISIBLE);
                    itemHolder.layout_image_containaor.setVisibility(View.VISIBLE);
                    itemHolder.bottomLine.setVisibility(View.GONE);
                }

                Function.LoadProfileImage(ctx, itemHolder.img_user_profile, obj.getUser_img(), obj.getProId());

                if (obj.getImg_url() != null && !obj.getImg_url().isEmpty()) {
                    String string_url = obj.getImg_url();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity) ctx).getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(displayMetrics);
                    // The pager height follows the post's width class: "1.0" 70% of the screen
                    // width, "2.0" a square inset by 40dp, "3.0" 125%, anything else 70%.
                    int wid = (int) (displayMetrics.widthPixels * 0.7);
                    int two = (int) (displayMetrics.widthPixels * 1.25);
                    Resources r = ctx.getResources();
                    int paddingPX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics()));

                    LinearLayout.LayoutParams layoutParams;
                    if (obj.getPostWidth().equals("2.0")) {
                        layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels - paddingPX, displayMetrics.widthPixels);
                    } else if (obj.getPostWidth().equals("3.0")) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, two);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wid);
                    }
                    itemHolder.vp_post_Image.setLayoutParams(layoutParams);

                    itemHolder.vp_post_Image.setVisibility(View.VISIBLE);
                    ArrayList<PostImageModel> images = new ArrayList<>();
                    // Several image URLs come joined by commas, one pager page each, with a
                    // "1/n" counter; a single URL gets one page and no counter.
                    if (string_url.contains(",")) {
                        String[] urls = string_url.split(",");
                        for (int i = 0; i < urls.length; i++) {
                            images.add(new PostImageModel(i, urls[i], String.valueOf(pos), false));
                        }
                        itemHolder.txt_image_Count.setVisibility(View.VISIBLE);
                        itemHolder.txt_image_Count.setText("1/" + String.valueOf(urls.length));
                        // The page listener below reads the count from the model.
                        obj.setImageCount(urls.length);
                    } else {
                        images.add(new PostImageModel(0, string_url, String.valueOf(pos), false));
                        itemHolder.txt_image_Count.setVisibility(View.GONE);
                    }
                    postImageAdapter = new PostImageAdapter(ctx, images, 1);
                    itemHolder.vp_post_Image.setAdapter(postImageAdapter);
                    ImageClickCallBack(postImageAdapter, pos);
                } else {
                    itemHolder.vp_post_Image.setVisibility(View.GONE);
                    itemHolder.txt_image_Count.setVisibility(View.GONE);
                }

                // The time and counts come from the post's Firestore document until one read has
                // succeeded.
                if (!obj.dataAdd) {
                    getPostDetails(obj.getId(), itemHolder.txt_feed_time, itemHolder.txt_like_count,
                            itemHolder.txt_comments_count, itemHolder.txt_share_count, pos);
                }

                // Source type 2 (an event) shows its time, and with an image also its location.
                if (!obj.getPostType().equals("1")) {
                    if (obj.getSourceType().equalsIgnoreCase("1")) {
                        itemHolder.txt_activity_time.setVisibility(View.GONE);
                        itemHolder.layout_location.setVisibility(View.GONE);
                    } else if (obj.getSourceType().equalsIgnoreCase("2")) {
                        itemHolder.txt_activity_time.setVisibility(View.VISIBLE);
                        itemHolder.layout_location.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.txt_activity_time.setVisibility(View.GONE);
                    }
                } else {
                    if (obj.getSourceType().equalsIgnoreCase("2")) {
                        itemHolder.txt_activity_time.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.txt_activity_time.setVisibility(View.GONE);
                    }
                }

                if (obj.isLike()) {
                    itemHolder.img_feed_like.setImageResource(R.drawable.ic_like);
                } else {
                    Function.ImageSelectTheme(itemHolder.img_feed_like, ctx,
                            R.drawable.ic_unlike, R.drawable.ic_like);
                }

                // Tagged friends come as "id|name" entries joined by "~~~~~". They are appended to
                // the feed text as "@name" links that open the friend's profile.
                if (!obj.getTagFriends().equals("")) {
                    itemHolder.txt_tag_friends_name.setVisibility(View.GONE);

                    final String friendNames[] = obj.getTagFriends().split("~~~~~");
                    final HashMap<String, Integer> nameAndId = new HashMap<>();
                    String postFriend = "";
                    for (int i = 0; i < friendNames.length; i++) {
                        String name[] = friendNames[i].split("\\|");
                        String tag = "@" + Function.TextEncodeDecode(name[1], 2).replaceAll(" ", "_");
                        nameAndId.put(tag, Integer.parseInt(name[0]));
                        if (postFriend.equals("")) {
                            postFriend = tag;
                        } else {
                            postFriend = postFriend + ", " + tag;
                        }
                    }

                    itemHolder.txt_tag_friends_name.setText(Function.TextEncodeDecode(postFriend, 2));

                    itemHolder.txt_user_feed.setVisibility(View.VISIBLE);
                    String code = "<font color=#FFFFFF>" + TextUtils.htmlEncode(Function.TextEncodeDecode(obj.getFeed_commend(), 2)) + "</font>" + " <font color=#D0DC26>" + TextUtils.htmlEncode(Function.TextEncodeDecode(postFriend, 2)) + "</font>";
                    itemHolder.txt_user_feed.setText(Html.fromHtml(code.replace("\n", "<br>")));
                    itemHolder.txt_user_feed.setMovementMethod(LinkMovementMethod.getInstance());
                    itemHolder.txt_user_feed.setFocusable(false);

                    new PatternEditableBuilder().
                            addPattern(Pattern.compile("\\@(\\w+)"), ctx.getResources().getColor(R.color.txt_green_col),
                                    new PatternEditableBuilder.SpannableClickedListener() {
                                        @Override
                                        public void onSpanClicked(String text) {
                                            // Only a tagged friend's token opens a profile.
                                            if (nameAndId.get(text) != null) {
                                                int profileId = nameAndId.get(text);
                                                Intent intent = new Intent(ctx, ProfileActivity.class);
                                                intent.putExtra("PROID", String.valueOf(profileId));
                                                intent.putExtra("PageFrom", "1");
                                                ctx.startActivity(intent);
                                            }
                                        }
                                    }).into(itemHolder.txt_user_feed);
                } else {
                    itemHolder.txt_tag_friends_name.setVisibility(View.GONE);
                }

                // Source types 1 and 2 are events: the event block replaces the plain feed text.
                if (obj.getSourceType().equalsIgnoreCase("1")) {
                    itemHolder.txt_user_feed.setVisibility(View.GONE);
                    itemHolder.layout_event_content.setVisibility(View.VISIBLE);
                    itemHolder.txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    itemHolder.layout_event_join_status.setVisibility(View.VISIBLE);
                    itemHolder.bottomLine.setVisibility(View.VISIBLE);
                } else if (obj.getSourceType().equalsIgnoreCase("2")) {
                    itemHolder.txt_user_feed.setVisibility(View.GONE);
                    itemHolder.layout_event_content.setVisibility(View.VISIBLE);
                    itemHolder.txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    itemHolder.txt_event_location.setText(Function.TextEncodeDecode(obj.getEveLocation(), 2));
                    itemHolder.layout_event_join_status.setVisibility(View.VISIBLE);
                    itemHolder.bottomLine.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.layout_event_content.setVisibility(View.GONE);
                    itemHolder.txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    itemHolder.layout_event_join_status.setVisibility(View.GONE);
                }

                itemHolder.txt_activity_content.setText(Function.TextEncodeDecode(obj.getEveDescription(), 2));
                itemHolder.txt_activity_time.setText(obj.getEveDate());

                // The join controls apply only to source type 2.
                if (obj.getSourceType().equalsIgnoreCase("2")) {
                    if (obj.getEventStatus().equals("1")) {
                        itemHolder.layout_joining.setBackground(ctx.getResources().getDrawable(R.drawable.invite_bg));
                        itemHolder.img_tick.setVisibility(View.VISIBLE);
                        itemHolder.txt_joining.setText(ctx.getString(R.string.txt_joining));
                        itemHolder.txt_joining.setTextColor(ctx.getResources().getColor(R.color.post_item_bg));
                        itemHolder.txt_joining_count.setText(obj.getJoinCount());

                        // A count of 1 reads "you", a count of 3 "you & 2".
                        int count = Integer.valueOf(obj.getJoinCount());
                        if (count == 1) {
                            itemHolder.txt_joining_count.setText(ctx.getString(R.string.txt_you));
                        } else if (count > 1) {
                            itemHolder.txt_joining_count.setText(ctx.getString(R.string.txt_you) + " & " + String.valueOf(count - 1));
                        }
                    } else {
                        itemHolder.layout_joining.setBackground(ctx.getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                        itemHolder.img_tick.setVisibility(View.GONE);
                        itemHolder.txt_joining.setText(ctx.getString(R.string.txt_join));
                        itemHolder.txt_joining.setTextColor(ctx.getResources().getColor(R.color.white));
                        itemHolder.txt_joining_count.setText(obj.getJoinCount());
                    }

                    // Ended events and the user's own events hide the join bar.
                    if (obj.getIsEventEnd() == 1
                            || Sessions.getSession("GiocoId", ctx).equals(obj.getProId())) {
                        itemHolder.layout_event_join_status.setVisibility(View.GONE);
                        itemHolder.bottomLine.setVisibility(View.GONE);
                        if (obj.getPostType().equals("1")) {
                            itemHolder.bottomLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        itemHolder.layout_event_join_status.setVisibility(View.VISIBLE);
                        itemHolder.bottomLine.setVisibility(View.VISIBLE);
                    }
                }

                itemHolder.vp_post_Image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        itemHolder.txt_image_Count.setText(String.valueOf(i + 1) + "/" + String.valueOf(obj.getImageCount()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                itemHolder.vp_post_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gamerList.get(pos).getIsAdminPost() != 1) {
                            callback.onPostClick(pos);
                        }
                    }
                });

                // Admin posts have no menu; they keep like and comment only when the server allows
                // it.
                if (obj.getIsAdminPost() == 1) {
                    if (obj.getIsLikeComment() == 1) {
                        itemHolder.layout_like_comment.setVisibility(View.VISIBLE);
                        itemHolder.layout_delete.setVisibility(View.INVISIBLE);
                    } else {
                        itemHolder.layout_like_comment.setVisibility(View.GONE);
                        itemHolder.layout_delete.setVisibility(View.GONE);
                        itemHolder.bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.layout_like_comment.setVisibility(View.VISIBLE);
                    itemHolder.layout_delete.setVisibility(View.VISIBLE);
                }

                // Binding the last post asks the host for the next page.
                if (pos == gamerList.size() - 1) {
                    callback.onReload(pos);
                }
            } else if (holder instanceof FooterViewHolder) {
                // The spinner shows until LoaderHide(true) is called.
                if (!loader) {
                    ((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).progress.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The posts plus the header and the loader row.
        return gamerList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View View;
        public ImageView img_user_profile, img_feed_menu, img_feed_like, img_feed_comments, img_feed_share, img_location, img_tick;
        public TextView txt_user_name, txt_feed_time, txt_game_type, txt_user_feed, txt_like_count, txt_comments_count, txt_share_count,
                txt_image_Count, txt_event_location, txt_tag_friends_name, txt_activity_time, txt_activity_content, txt_activity_title, txt_joining_count, txt_joining;
        public LinearLayout layout_like, layout_comments, layout_share, layout_event_content, layout_event_join_status, layout_joining, layout_location;
        public LinearLayout layout_post_view;
        public RelativeLayout layout_post_top, layout_image_containaor;
        public LinearLayout layout_delete;
        public LinearLayout layout_like_comment;
        public ViewPager vp_post_Image;
        public FrameLayout layout_img_frame;
        public CardView layout_post_card;
        public ProgressBar progress_profile;
        public View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.View = itemView;

            try {
                img_user_profile = itemView.findViewById(R.id.img_user_profile);
                img_feed_menu = itemView.findViewById(R.id.img_feed_menu);
                img_feed_like = itemView.findViewById(R.id.img_feed_like);
                img_feed_comments = itemView.findViewById(R.id.img_feed_comments);
                img_feed_share = itemView.findViewById(R.id.img_feed_share);

                txt_user_name = itemView.findViewById(R.id.txt_user_name);
                txt_feed_time = itemView.findViewById(R.id.txt_feed_time);
                txt_game_type = itemView.findViewById(R.id.txt_game_type);
                txt_user_feed = itemView.findViewById(R.id.txt_user_feed);
                txt_like_count = itemView.findViewById(R.id.txt_like_count);
                txt_comments_count = itemView.findViewById(R.id.txt_comments_count);
                txt_share_count = itemView.findViewById(R.id.txt_share_count);

                layout_comments = itemView.findViewById(R.id.layout_comments);
                layout_like = itemView.findViewById(R.id.layout_like);
                layout_share = itemView.findViewById(R.id.layout_share);
                layout_post_view = itemView.findViewById(R.id.layout_post_view);
                layout_post_top = itemView.findViewById(R.id.layout_post_top);
                layout_delete = itemView.findViewById(R.id.layout_delete);
                layout_like_comment = itemView.findViewById(R.id.layout_like_comment);

                vp_post_Image = itemView.findViewById(R.id.vp_post_Image);
                txt_image_Count = itemView.findViewById(R.id.txt_image_Count);
                layout_img_frame = itemView.findViewById(R.id.layout_img_frame);
                layout_post_card = itemView.findViewById(R.id.layout_post_card);
                bottomLine = itemView.findViewById(R.id.bottomLine);

                txt_activity_title = itemView.findViewById(R.id.txt_activity_title);
                txt_activity_content = itemView.findViewById(R.id.txt_activity_content);
                txt_activity_time = itemView.findViewById(R.id.txt_activity_time);
                layout_event_content = itemView.findViewById(R.id.layout_event_content);
                layout_image_containaor = itemView.findViewById(R.id.layout_image_containaor);

                layout_location = itemView.findViewById(R.id.layout_location);
                img_location = itemView.findViewById(R.id.img_location);
                txt_event_location = itemView.findViewById(R.id.txt_event_location);

                txt_tag_friends_name = itemView.findViewById(R.id.txt_tag_friends_name);

                layout_event_join_status = itemView.findViewById(R.id.layout_event_join_status);
                txt_joining_count = itemView.findViewById(R.id.txt_joining_count);
                layout_joining = itemView.findViewById(R.id.layout_joining);
                img_tick = itemView.findViewById(R.id.img_tick);
                txt_joining = itemView.findViewById(R.id.txt_joining);

                txt_game_type.setVisibility(View.VISIBLE);

                layout_like.setOnClickListener(this);
                layout_comments.setOnClickListener(this);
                layout_share.setOnClickListener(this);
                img_user_profile.setOnClickListener(this);
                layout_delete.setOnClickListener(this);
                txt_like_count.setOnClickListener(this);
                img_feed_like.setOnClickListener(this);
                txt_user_feed.setOnClickListener(this);

                txt_user_name.setOnClickListener(this);
                layout_post_card.setOnClickListener(this);
                layout_img_frame.setOnClickListener(this);
                txt_game_type.setOnClickListener(this);
                img_feed_share.setOnClickListener(this);
                layout_event_content.setOnClickListener(this);
                layout_joining.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition()-1 turns the adapter row into a gamerList index. Admin posts
                // open no profile, post, share or menu.
                int position = getAdapterPosition() - 1;
                switch (view.getId()) {
                    case R.id.img_user_profile:
                    case R.id.txt_user_name:
                        if (gamerList.get(position).getIsAdminPost() != 1) {
                            callback.onProfileClick(position);
                        }
                        break;

                    case R.id.txt_game_type:
                        Intent intent = new Intent(ctx, GameProfileActivity.class);
                        intent.putExtra("GameId", gamerList.get(position).getTagGameId());
                        intent.putExtra("PageFrom", "1");
                        ctx.startActivity(intent);
                        break;

                    case R.id.img_feed_like:
                        callback.onLikeClick(position, txt_like_count, img_feed_like);
                        break;

                    case R.id.img_feed_share:
                    case R.id.layout_share:
                        if (gamerList.get(position).getIsAdminPost() != 1) {
                            callback.onShareClick(position, txt_user_feed, img_feed_share);
                        }
                        break;

                    case R.id.layout_comments:
                        callback.onCommentsClick(position, txt_comments_count);
                        break;

                    case R.id.layout_post_card:
                        if (gamerList.get(position).getIsAdminPost() != 1) {
                            callback.onPostClick(position);
                        }
                        break;

                    case R.id.txt_user_feed:
                        // Text with "@" mentions leaves the tap to the mention links.
                        if (!txt_user_feed.getText().toString().contains("@")) {
                            callback.onPostClick(position);
                        }
                        break;

                    case R.id.txt_like_count:
                        callback.onPostLikedBy(position);
                        break;

                    case R.id.layout_delete:
                        if (gamerList.get(position).getIsAdminPost() != 1) {
                            callback.postMenuClick(position);
                        }
                        break;

                    case R.id.layout_event_content:
                    case R.id.layout_joining:
                        callback.onPostClick(position);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View view_bottom_line;
        public RecyclerView rc_pinned_game_list;

        public HeaderViewHolder(View headerview) {
            super(headerview);
            rc_pinned_game_list = headerview.findViewById(R.id.rc_pinned_game_list);
            view_bottom_line = headerview.findViewById(R.id.view_bottom_line);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    /**
     * Reads the post's Firestore document and writes its time and counts into the row's views and
     * into gamerList at pos; dataAdd marks the row as loaded.
     */
    private void getPostDetails(String documentId, final TextView txt_feed_time, final TextView txt_like_count,
                                final TextView txt_comments_count, final TextView txt_share_count, final int pos) {
        try {
            FirebaseFirestore.getInstance().collection(Constant.firePost).document(documentId).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                try {
                                    CharSequence ago = FormatterUtil.getRelativeTimeSpanStringShort(ctx, documentSnapshot.getDate("createdOn").getTime());
                                    gamerList.get(pos).setFeed_time(documentSnapshot.getDate("createdOn"));
                                    txt_feed_time.setText(ago);
                                    txt_like_count.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                                    gamerList.get(pos).setLike_count(documentSnapshot.get("likes").hashCode());
                                    txt_share_count.setText("");
                                    gamerList.get(pos).setShare_count(documentSnapshot.get("shares").hashCode());
                                    txt_comments_count.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                                    gamerList.get(pos).setCommend_count(documentSnapshot.get("comments").hashCode());
                                    gamerList.get(pos).setDataAdd(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("Post", "Post not exist");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i("Exception", e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on an image reports the post index and the page index.
     */
    private void ImageClickCallBack(PostImageAdapter postImageAdpter, final int _pos) {
        postImageAdpter.setCallback(new PostImageAdapter.Callback() {
            @Override
            public void onItemClick(int position) {
                callback.onPostImageClick(_pos, position);
            }
        });
    }

    /**
     * true hides the loader row's spinner (no more pages), false shows it again.
     */
    public void LoaderHide(boolean loaderHide) {
        loader = loaderHide;
        notifyItemChanged(gamerList.size() + 1);
    }

    public interface Callback {
        void onLikeClick(int position, TextView txt_likeCount, ImageView img_feed_like);

        void onCommentsClick(int position, TextView txtCommentCount);

        void onPostClick(int position);

        void onShareClick(int position, TextView txtPostContent, ImageView img_feed_share);

        void onProfileClick(int position);

        void onPostImageClick(int position, int imagePosition);

        void onReload(int position);

        void onPostLikedBy(int position);

        void postMenuClick(int position);

        void ReportPost(int position);

        void HidePostFromX(int position);
    }
}
