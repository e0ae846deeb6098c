/*
 * Drives a RecyclerView feed whose first row is a horizontal strip of pinned games, whose middle
 * rows are posts from gamerList, and whose last row is a loading footer. A post's index in
 * gamerList is its adapter position minus one, and post clicks and image taps reach the Callback
 * set through setCallback with that index. Binding a post fills its text, image pager,
 * tagged-friend links and event join state. The first time a post is shown, getPostDetails reads
 * its Firestore document to refresh its time and counts. The host shows or hides the footer
 * spinner with LoaderHide and rebuilds the header with RefreshGamerOnBoard.
 */
package com.selderio.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Activity.GameProfileActivity;
import com.selderio.app.Activity.ProfileActivity;
import com.selderio.app.Components.Declaration;
import com.selderio.app.Components.PatternEditableBuilder;
import com.selderio.app.Models.GameFeedModule;
import com.selderio.app.Models.PinnedGameModel;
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
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rows run header at 0, posts at 1..n and footer at n+1. With three posts getItemCount is 5 and
 * position 4 is the footer.
 */
public class PostGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LinearLayout layout_share;
    Context ctx;
    PostImageAdapter postImageAdapter;
    PostPinnedGameListAdapter postPinnedGameListAdapter;
    int type;
    /**
     * Backs the header's horizontal pinned-game list; when it is empty the header's bottom line is
     * hidden.
     */
    ArrayList<PinnedGameModel> pinnedGameModels;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Callback callback;
    /**
     * The caller's list, held by reference, so insert changes the caller's list too; its index i
     * is shown at adapter position i + 1.
     */
    private List<GameFeedModule> gamerList;
    private Typeface normaltext = null;
    private Typeface boldtext = null;
    private Declaration _dl = null;
    LinearLayoutManager pinLinearLayoutManager;
    private int pinTotalItemCount;
    private int pinVisibleThreshold = 5;

    private int pinLastVisibleItem;
    /**
     * Footer spinner flag read in onBindViewHolder: false shows the progress bar and true hides
     * it.
     */
    boolean loader = false;
    boolean isClearText = false;

    /**
     * context must be an Activity. It is cast here for Declaration and again when an image post
     * measures the screen, so any other Context type throws ClassCastException.
     */
    public PostGeneralAdapter(Context context, List<GameFeedModule> gamerList, int type, ArrayList<PinnedGameModel> pinnedGameModels) {
        this.ctx = context;
        this.gamerList = gamerList;
        this.type = type;
        this.pinnedGameModels = pinnedGameModels;

        _dl = new Declaration((Activity) ctx);

        normaltext = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(context.getAssets(), "proxima_nove_bold.otf");
        // Item ids come from getItemId, which returns the position itself, so an id belongs to a
        // row slot rather than to a particular post.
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
        // Only the slot one past the last post counts as the footer: with 3 posts, position 4 is
        // the footer and 1 to 3 are items.
        return position > gamerList.size();
    }

    /**
     * position is a list index; the notified adapter position is one higher because the header
     * takes slot 0. Inserting at index 0 shows the new post at adapter position 1.
     */
    public void insert(int position, GameFeedModule data) {
        gamerList.add(position, data);
        notifyItemInserted(position + 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gamer_feed, parent, false);
            return new PostGeneralAdapter.ItemViewHolder(contactView);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_post_header, parent, false);
            return new PostGeneralAdapter.HeaderViewHolder(v);
        }else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_footer_layout, parent, false);
            return new FooterViewHolder(v);
        }
        // Reached only when viewType matches none of the three type constants.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position to a list index. It is -1 for the header and equal to the
        // list size for the footer, so only the item branch uses it.
        final int pos = position - 1;

        // All branches run inside one try, so an exception in any binding step logs its stack
        // trace and leaves the rest of that row as the recycled view last showed it.
        try {
            if (holder instanceof HeaderViewHolder) {
                // A new pinned-game adapter is built on every header bind, so rebinding position 0
                // is how changed contents of pinnedGameModels reach the screen.
                postPinnedGameListAdapter = new PostPinnedGameListAdapter(pinnedGameModels, ctx);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false);
                ((HeaderViewHolder) holder).rc_pinned_game_list.setLayoutManager(linearLayoutManager);
                ((HeaderViewHolder) holder).rc_pinned_game_list.setItemAnimator(new DefaultItemAnimator());
                ((HeaderViewHolder) holder).rc_pinned_game_list.setAdapter(postPinnedGameListAdapter);

                if (pinnedGameModels.size() == 0) {
                    ((HeaderViewHolder) holder).view_bottom_line.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder) holder).view_bottom_line.setVisibility(View.VISIBLE);
                }

                // Forwards each pinned-list event to this adapter's Callback, with OnReload
                // becoming gameLoadMore. These run later, outside the try, so callback must
                // already be set when they fire.
                postPinnedGameListAdapter.setCallback(new PostPinnedGameListAdapter.Callback() {
                    @Override
                    public void OnPopularItemClick(int pos) {
                        callback.OnPopularItemClick(pos);
                    }

                    @Override
                    public void OnUnPinClick(int pos) {
                        callback.OnUnPinClick(pos);
                    }

                    @Override
                    public void OnAddClick(int pos) {
                        callback.OnAddClick(pos);
                    }

                    @Override
                    public void OnReload() {
                        callback.gameLoadMore();
                    }
                });
                return;
            } else if (holder instanceof ItemViewHolder) {
                GameFeedModule obj = gamerList.get(pos);

                ((ItemViewHolder) holder).txt_user_name.setText(Function.TextEncodeDecode(obj.getUser_name(), 2));

                // Uses the feed time already in the model; getPostDetails may later replace it
                // with the document's createdOn.
                CharSequence ago = FormatterUtil.getRelativeTimeSpanStringShort(ctx, obj.getFeed_time().getTime());
                ((ItemViewHolder) holder).txt_feed_time.setText(ago);
                ((ItemViewHolder) holder).txt_game_type.setText(obj.getGame_type());
                ((ItemViewHolder) holder).txt_like_count.setText(String.valueOf(obj.getLike_count()));
                ((ItemViewHolder) holder).txt_comments_count.setText(String.valueOf(obj.getCommend_count()));
                ((ItemViewHolder) holder).txt_share_count.setText("");
                ((ItemViewHolder) holder).txt_game_type.setText(Function.TextEncodeDecode(obj.getGameName(), 2));
                ((ItemViewHolder) holder).txt_user_feed.setText(Function.TextEncodeDecode(obj.getFeed_commend(),2));
                if (obj.getGenderId().equals("1")) {
                    ((ItemViewHolder) holder).img_user_profile.setImageResource(R.drawable.ic_profile_three);
                } else if (obj.getGenderId().equals("2")) {
                    ((ItemViewHolder) holder).img_user_profile.setImageResource(R.drawable.ic_profile_three);
                } else {
                    ((ItemViewHolder) holder).img_user_profile.setImageResource(R.drawable.ic_profile_three);
                }

                // Post type "1" is text only, "2" is image only, and "3" is text plus image. Any
                // other value leaves these three views as the recycled row had them.
                if (obj.getPostType().equals("1")) {
                    ((ItemViewHolder) holder).layout_image_containaor.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                } else if (obj.getPostType().equals("2")) {
                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).layout_image_containaor.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                } else if (obj.getPostType().equals("3")) {
                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).layout_image_containaor.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                }

                Function.LoadProfileImage(ctx, ((ItemViewHolder) holder).img_user_profile, obj.getUser_img(), obj.getProId());

                // A null or empty image URL takes the else branch, which hides the pager and the
                // counter.
                if (obj.getImg_url() != null && !obj.getImg_url().isEmpty()) {
                    String string_url = obj.getImg_url();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity) ctx).getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(displayMetrics);
                    // Pager heights derive from screen width: on a 1080 px wide screen wid is 756
                    // and two is 1350.
                    int wid = (int) (displayMetrics.widthPixels * 0.7);
                    int two = (int) (displayMetrics.widthPixels * 1.25);
                    Resources r = ctx.getResources();
                    // 40 dp converted to pixels for the current density, for example 120 px at
                    // density 3.
                    int paddingPX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics()));

                    // postWidth is compared as text, so only "1.0", "2.0" and "3.0" match exactly.
                    // Any other value, including "1", falls to the default height wid.
                    if (obj.getPostWidth().equals("1.0")) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,wid);
                        ((ItemViewHolder) holder).vp_post_Image.setLayoutParams(layoutParams);

                        Log.i("PostContainerType", "1");
                    } else if (obj.getPostWidth().equals("2.0")) {
                        // Width is the screen width less 40 dp and height is the full screen
                        // width, for example 960 by 1080 on a 1080 px screen at density 3.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels - paddingPX,displayMetrics.widthPixels);
                        ((ItemViewHolder) holder).vp_post_Image.setLayoutParams(layoutParams);
                        Log.i("PostContainerType", "2");
                    } else if (obj.getPostWidth().equals("3.0")) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,two);
                        ((ItemViewHolder) holder).vp_post_Image.setLayoutParams(layoutParams);
                        Log.i("PostContainerType", "3");
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,wid);
                        ((ItemViewHolder) holder).vp_post_Image.setLayoutParams(layoutParams);
                        Log.i("PostContainerType", "4");
                    }


                    // A comma means several images. Each piece becomes one page, in order, with
                    // its index as id and the post index as text.
                    if (string_url.contains(",")) {


                        ((ItemViewHolder) holder).vp_post_Image.setVisibility(View.VISIBLE);

                        ArrayList<PostImageModel> images = new ArrayList<>();

                        String[] urls = string_url.split(",");

                        for (int i = 0; i < urls.length; i++) {
                            images.add(new PostImageModel(i, urls[i],
                                    String.valueOf(pos), false));
                        }




                        ((ItemViewHolder) holder).txt_image_Count.setVisibility(View.VISIBLE);
                        // A new image adapter is built per bind; the postImageAdapter field only
                        // keeps the one built last.
                        postImageAdapter = new PostImageAdapter(ctx, images, 1);
                        ((ItemViewHolder) holder).vp_post_Image.setAdapter(postImageAdapter);

                        //Image Callback
                        ImageClickCallBack(postImageAdapter, pos);

                        ((ItemViewHolder) holder).txt_image_Count.setText("1/" + String.valueOf(urls.length));
                        // Stored on the model so the page-change listener below can print
                        // "current/total" for this post.
                        obj.setImageCount(urls.length);

                    } else {

                        ((ItemViewHolder) holder).vp_post_Image.setVisibility(View.VISIBLE);

                        // A single URL gets one page and no counter.
                        ArrayList<PostImageModel> img = new ArrayList<>();
                        img.add(new PostImageModel(0, string_url, String.valueOf(pos), false));

                        ((ItemViewHolder) holder).txt_image_Count.setVisibility(View.GONE);
                        postImageAdapter = new PostImageAdapter(ctx, img, 1);
                        ((ItemViewHolder) holder).vp_post_Image.setAdapter(postImageAdapter);

                        //Image Callback
                        ImageClickCallBack(postImageAdapter, pos);
                    }


                } else {
                    ((ItemViewHolder) holder).vp_post_Image.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).txt_image_Count.setVisibility(View.GONE);
                }

                ((ItemViewHolder) holder).txt_feed_time.setTag(obj);
                // dataAdd becomes true only after a successful read, so each post is fetched once.
                // A missing document or a failed read leaves it false, and the next bind tries
                // again.
                if (!obj.dataAdd) {

                    getPostDetails(obj.getId(), ((ItemViewHolder) holder).txt_feed_time, ((ItemViewHolder) holder).txt_like_count,
                            ((ItemViewHolder) holder).txt_comments_count, ((ItemViewHolder) holder).txt_share_count, pos);

                }

                // For image or mixed posts, source type "1" hides the time and location and "2"
                // shows both. Text posts only toggle the time.
                if (!obj.getPostType().equals("1")) {

                    if (obj.getSourceType().equalsIgnoreCase("1")) {

                        ((ItemViewHolder) holder).txt_activity_time.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).layout_location.setVisibility(View.GONE);
                    } else if (obj.getSourceType().equalsIgnoreCase("2")) {

                        ((ItemViewHolder) holder).txt_activity_time.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).layout_location.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txt_activity_time.setVisibility(View.GONE);
                    }
                } else {
                    if (obj.getSourceType().equalsIgnoreCase("2")) {
                        ((ItemViewHolder) holder).txt_activity_time.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txt_activity_time.setVisibility(View.GONE);
                    }
                }


                if (obj.isLike()) {
                    ((ItemViewHolder) holder).img_feed_like.setImageResource(R.drawable.ic_like);
                } else {
                    // An unliked post gets its icon through Function.ImageSelectTheme, which is
                    // given both drawables.
                    Function.ImageSelectTheme(((ItemViewHolder) holder).img_feed_like, ctx,
                            R.drawable.ic_unlike, R.drawable.ic_like);
                }

                // tagFriends is read as entries split by "~~~~~", each "id|name". An entry without
                // "|" or with a non-numeric id throws, and the outer catch ends the bind.
                if (!obj.getTagFriends().equals("")) {
                    ((ItemViewHolder) holder).txt_tag_friends_name.setVisibility(View.GONE);

                    final String friendNames[] = obj.getTagFriends().split("~~~~~");

                    final HashMap<String, Integer> nameAndId = new HashMap<>();
                    String postFriend = "";
                    for (int i = 0; i < friendNames.length; i++) {
                        String name[] = friendNames[i].split("\\|");

                        // The key is the decoded name with spaces turned into underscores and "@"
                        // in front, so "7|Ann Lee" maps "@Ann_Lee" to 7. A name that appears twice
                        // keeps the later id.
                        nameAndId.put("@" + Function.TextEncodeDecode(name[1], 2).replaceAll(" ", "_"), Integer.parseInt(name[0]));

                        // Joins the tags with ", ", giving for example "@Ann_Lee, @Bo".
                        if (postFriend.equals("")) {
                            postFriend = "@" + Function.TextEncodeDecode(name[1], 2).replaceAll(" ", "_");
                        } else {
                            postFriend = postFriend + ", " + "@" + Function.TextEncodeDecode(name[1], 2).replaceAll(" ", "_");
                        }
                    }

                    ((ItemViewHolder) holder).txt_tag_friends_name.setText(Function.TextEncodeDecode(postFriend, 2));

                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.VISIBLE);
                    // Both parts are HTML-escaped before being wrapped in font tags, so characters
                    // such as < in a post show as text. The post body is white and the tags are
                    // coloured separately.
                    String code = "<font color=#FFFFFF>" + TextUtils.htmlEncode(Function.TextEncodeDecode(obj.getFeed_commend(),2)) +"</font>"+ " <font color=#D0DC26>" + TextUtils.htmlEncode(Function.TextEncodeDecode(postFriend,2)) + "</font>";
                    ((ItemViewHolder) holder).txt_user_feed.setText(Html.fromHtml(code.replace("\n", "<br>")));
                    Log.e("fdsfsd", "game Details");

                    ((ItemViewHolder) holder).txt_user_feed.setMovementMethod(LinkMovementMethod.getInstance());
                    ((ItemViewHolder) holder).txt_user_feed.setFocusable(false);

                    // Every "@word" in the text is coloured and made clickable. \w also matches
                    // underscores, which is why spaces in names were replaced: "@Ann_Lee" is one
                    // match.
                    new PatternEditableBuilder().
                            addPattern(Pattern.compile("\\@(\\w+)"), ctx.getResources().getColor(R.color.txt_green_col),
                                    new PatternEditableBuilder.SpannableClickedListener() {
                                        @Override
                                        public void onSpanClicked(String text) {


                                            // Only matches that are keys of nameAndId open a
                                            // profile, so an "@word" in the post body that is not
                                            // a tag does nothing.
                                            if (nameAndId.get(text) != null) {

                                                int profileId = nameAndId.get(text);

                                                // Opens the tagged friend's profile with the id from
                                                // nameAndId, passed as text.
                                                Intent intent = new Intent(ctx, ProfileActivity.class);
                                                intent.putExtra("PROID", String.valueOf(profileId));
                                                intent.putExtra("PageFrom", "1");
                                                ctx.startActivity(intent);
                                            }
                                        }
                                    }).into(((ItemViewHolder) holder).txt_user_feed);
                } else {
                    ((ItemViewHolder) holder).txt_tag_friends_name.setVisibility(View.GONE);
                }


                // Runs after the tag block, so for source types "1" and "2" the event panel
                // replaces the post text even when tagging made it visible.
                if (obj.getSourceType().equalsIgnoreCase("1")) {
                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).layout_event_content.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                } else if (obj.getSourceType().equalsIgnoreCase("2")) {
                    ((ItemViewHolder) holder).txt_user_feed.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).layout_event_content.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    ((ItemViewHolder) holder).txt_event_location.setText(Function.TextEncodeDecode(obj.getEveLocation(), 2));
                    ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                } else {

                    ((ItemViewHolder) holder).layout_event_content.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).txt_activity_title.setText(Function.TextEncodeDecode(obj.getEveTitle(), 2));
                    ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.GONE);
                }


                ((ItemViewHolder) holder).txt_activity_content.setText(Function.TextEncodeDecode(obj.getEveDescription(), 2));
                String date = obj.getEveDate();
                ((ItemViewHolder) holder).txt_activity_time.setText(date);

                // Sets the admin-post visibility here; the block further down sets it again and
                // decides the final state.
                if (obj.getIsAdminPost() == 1) {
                    ((ItemViewHolder) holder).layout_like_comment.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).layout_delete.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).layout_like_comment.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).layout_delete.setVisibility(View.VISIBLE);
                }

                // Join controls are only updated for source type "2".
                if (obj.getSourceType().equalsIgnoreCase("2")) {

                    if (obj.getEventStatus().equals("1")) {
                        ((ItemViewHolder) holder).layout_joining.setBackground(ctx.getResources().getDrawable(R.drawable.invite_bg));
                        ((ItemViewHolder) holder).img_tick.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).txt_joining.setText(ctx.getString(R.string.txt_joining));
                        ((ItemViewHolder) holder).txt_joining.setTextColor(ctx.getResources().getColor(R.color.post_item_bg));
                        ((ItemViewHolder) holder).txt_joining_count.setText(obj.getJoinCount());

                        // joinCount must be numeric text, or this throws and the outer catch stops
                        // the bind. With "3" the label reads "You & 2", with "1" just "You", and
                        // with "0" the raw count stays.
                        int count = Integer.valueOf(obj.getJoinCount());
                        if (count == 1) {
                            ((ItemViewHolder) holder).txt_joining_count.setText(ctx.getString(R.string.txt_you));
                        } else if (count > 1) {
                            ((ItemViewHolder) holder).txt_joining_count.setText(ctx.getString(R.string.txt_you) + " & " + String.valueOf(count - 1));
                        }

                    } else {
                        ((ItemViewHolder) holder).layout_joining.setBackground(ctx.getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
                        ((ItemViewHolder) holder).img_tick.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).txt_joining.setText(ctx.getString(R.string.txt_join));
                        ((ItemViewHolder) holder).txt_joining.setTextColor(ctx.getResources().getColor(R.color.white));
                        ((ItemViewHolder) holder).txt_joining_count.setText(obj.getJoinCount());
                    }

                    // Ended events, and events whose proId equals the session's "GiocoId", hide
                    // the join panel. The divider then shows only for text posts.
                    if (obj.getIsEventEnd() == 1) {
                        ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                        if (obj.getPostType().equals("1")) {
                            ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                        }
                    } else if (Sessions.getSession("GiocoId", ctx).equals(obj.getProId())) {
                        ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                        if (obj.getPostType().equals("1")) {
                            ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((ItemViewHolder) holder).layout_event_join_status.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
                    }
                }



                ((ItemViewHolder) holder).vp_post_Image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        ((ItemViewHolder) holder).txt_image_Count.setText(String.valueOf(i + 1) + "/" + String.valueOf(obj.getImageCount()));

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                ((ItemViewHolder) holder).vp_post_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the post up again at tap time and ignores taps on admin posts.
                        if (gamerList.get(pos).getIsAdminPost() != 1) {
                            callback.onPostClick(pos);
                        }
                    }
                });

                // Admin posts show like and comment only when isLikeComment is 1. Delete is then
                // made INVISIBLE, which keeps its space, rather than GONE.
                if (obj.getIsAdminPost() == 1) {
                    if (obj.getIsLikeComment() == 1) {
                        ((ItemViewHolder) holder).layout_like_comment.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).layout_delete.setVisibility(View.INVISIBLE);
                    } else {
                        ((ItemViewHolder) holder).layout_like_comment.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).layout_delete.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).bottomLine.setVisibility(View.GONE);
                    }

                } else {
                    ((ItemViewHolder) holder).layout_like_comment.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).layout_delete.setVisibility(View.VISIBLE);
                }
            }else if(holder instanceof FooterViewHolder) {
                // The spinner shows until LoaderHide(true) sets loader.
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
        // Two extra rows for the header and footer, so an empty list still yields 2.
        return gamerList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called before any click or header event, because every handler calls callback
     * without a null check.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Registers itself as the click listener for most of the row's controls. onClick maps the
     * tapped view's id to a Callback method.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View View;
        public ImageView img_user_profile, img_feed_menu, img_feed_like, img_feed_comments, img_feed_share,img_location,img_tick;
        public TextView txt_user_name, txt_feed_time, txt_game_type, txt_user_feed, txt_like_count, txt_comments_count, txt_share_count,
                txt_image_Count,txt_event_location,txt_tag_friends_name,txt_activity_time,txt_activity_content,txt_activity_title,txt_joining_count,txt_joining;
        public LinearLayout layout_like, layout_comments, layout_share,layout_event_content,layout_event_join_status,layout_joining,layout_location;
        public LinearLayout layout_post_view;
        public RelativeLayout layout_post_top,layout_image_containaor;
        public LinearLayout layout_delete;
        public LinearLayout layout_like_comment;
        public ViewPager vp_post_Image;
        public FrameLayout layout_img_frame;
        public CardView layout_post_card;
        public Drawable postImage;
        public ProgressBar progress_profile;
        public View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.View = itemView;

            // If the layout lacks one of these ids, that field stays null and the first
            // setOnClickListener on it throws. The catch then leaves every later listener
            // unregistered.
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
                txt_activity_time=itemView.findViewById(R.id.txt_activity_time);
                layout_event_content=itemView.findViewById(R.id.layout_event_content);
                layout_image_containaor=itemView.findViewById(R.id.layout_image_containaor);

                layout_location=itemView.findViewById(R.id.layout_location);
                img_location=itemView.findViewById(R.id.img_location);
                txt_event_location=itemView.findViewById(R.id.txt_event_location);

                txt_tag_friends_name=itemView.findViewById(R.id.txt_tag_friends_name);

                layout_event_join_status=itemView.findViewById(R.id.layout_event_join_status);
                txt_joining_count=itemView.findViewById(R.id.txt_joining_count);
                layout_joining=itemView.findViewById(R.id.layout_joining);
                img_tick=itemView.findViewById(R.id.img_tick);
                txt_joining=itemView.findViewById(R.id.txt_joining);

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
                // Each case turns getAdapterPosition() back into a list index by subtracting one.
                // If the holder is no longer bound the index is negative, and the list lookup
                // throws into the catch.
                switch (view.getId()) {

                    case R.id.img_user_profile:
                        // Admin posts ignore profile, share, post-top, card and delete taps. Like,
                        // comments, liked-by, event and join taps go through for every post.
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onProfileClick(getAdapterPosition()-1);
                        }
                        break;

                    case R.id.txt_user_name:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onProfileClick(getAdapterPosition()-1);
                        }
                        break;

                    // Opens the game profile directly rather than through Callback, passing the
                    // post's tagged game id.
                    case R.id.txt_game_type:
                        Intent intent = new Intent(ctx, GameProfileActivity.class);
                        intent.putExtra("GameId", gamerList.get(getAdapterPosition()-1).getTagGameId());
                        intent.putExtra("PageFrom", "1");
                        ctx.startActivity(intent);
                        break;

                    case R.id.img_feed_like:
                        // Passes the row's like count, like layout and like icon so the host can
                        // update them in place.
                        callback.onLikeClick(getAdapterPosition()-1, txt_like_count, layout_like,img_feed_like);
                        break;

                    case R.id.img_feed_share:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onShareClick(getAdapterPosition()-1, txt_user_feed,img_feed_share);
                        }
                        break;

                    case R.id.layout_comments:
                        callback.onCommentsClick(getAdapterPosition()-1, txt_comments_count);
                        break;

                    case R.id.layout_post_view:
                        callback.onPostClick(getAdapterPosition()-1);
                        break;

                    case R.id.layout_post_top:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onPostClick(getAdapterPosition()-1);
                        }
                        break;

                    case R.id.layout_post_card:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onPostClick(getAdapterPosition()-1);
                        }
                        break;
                    // A tap on the text opens the post only when the text has no "@". Text with
                    // tags leaves taps to the spans set up in onBindViewHolder.
                    case R.id.txt_user_feed:
                        if (!txt_user_feed.getText().toString().contains("@")) {
                            callback.onPostClick(getAdapterPosition()-1);
                        }
                        break;
                    case R.id.layout_share:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.onShareClick(getAdapterPosition()-1, txt_user_feed,img_feed_share);
                        }
                        break;

                    case R.id.txt_like_count:
                        // Tapping the like count opens the liked-by list rather than toggling the
                        // like.
                        callback.onPostLikedBy(getAdapterPosition()-1);
                        break;

                    case R.id.layout_delete:
                        if (gamerList.get(getAdapterPosition()-1).getIsAdminPost() != 1) {
                            callback.postMenuClick(getAdapterPosition()-1);
                        }
                        break;
                    case R.id.layout_event_content:
                        callback.onPostClick(getAdapterPosition()-1);
                        break;
                    case R.id.layout_joining:
                        callback.onPostClick(getAdapterPosition()-1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Holds the header's pinned-game list and the divider under it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View view_bottom_line;
        public View View;
        public RecyclerView rc_pinned_game_list;
        public HeaderViewHolder(View headerview) {
            super(headerview);
            this.View = headerview;
            try {
                rc_pinned_game_list = headerview.findViewById(R.id.rc_pinned_game_list);
                view_bottom_line = headerview.findViewById(R.id.view_bottom_line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Holds the progress bar that onBindViewHolder shows or hides from loader.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View View;
        public ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.View = itemView;
            progress =  itemView.findViewById(R.id.progress);
        }
    }
    
    /**
     * This reads the post document and writes the time and counts back into the post that was at
     * pos when called, and into the given views only while they are still bound to that post.
     */
    public void getPostDetails(String documentId, final TextView txt_feed_time, final TextView txt_like_count,
                               final TextView txt_comments_count, final TextView txt_share_count, final int pos) {
        try {
            // Captures the post now, so the result lands on that post even if the list shifts
            // before the read finishes.
            final GameFeedModule item = gamerList.get(pos);
            FirebaseFirestore.getInstance().collection(Constant.firePost).document(documentId).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists()) {
                                try {
                                    // createdOn is read as a Firestore date. If it is missing this
                                    // throws before anything is written, and dataAdd stays false.
                                    CharSequence ago = FormatterUtil.getRelativeTimeSpanStringShort(ctx, documentSnapshot.getDate("createdOn").getTime());
                                    // The view still shows this post only if its tag is the same
                                    // object. Otherwise the row has been recycled and only the
                                    // model is updated.
                                    boolean sameRow = txt_feed_time.getTag() == item;
                                    item.setFeed_time(documentSnapshot.getDate("createdOn"));
                                    if (sameRow) {
                                        txt_feed_time.setText(ago);
                                    }
                                    if (sameRow) {
                                        // hashCode turns the stored number into an int. For a
                                        // Firestore Long from 0 to 2^31 − 1, that int equals the
                                        // count itself.
                                        txt_like_count.setText(String.valueOf(documentSnapshot.get("likes").hashCode()));
                                    }
                                    item.setLike_count(documentSnapshot.get("likes").hashCode());
                                    if (sameRow) {
                                        // The share count is kept on the model, but its label is
                                        // blanked, as in onBindViewHolder.
                                        txt_share_count.setText("");
                                    }
                                    item.setShare_count(documentSnapshot.get("shares").hashCode());
                                    if (sameRow) {
                                        txt_comments_count.setText(String.valueOf(documentSnapshot.get("comments").hashCode()));
                                    }
                                    item.setCommend_count(documentSnapshot.get("comments").hashCode());
                                    // Marks the post as fetched, so later binds skip this read.
                                    item.setDataAdd(true);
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
                            // A failed read only logs, so dataAdd stays false and the post is
                            // fetched again on its next bind.
                            Log.i("Exception", e.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ImageClickCallBack(PostImageAdapter postImageAdpter,
                                    final int _pos) {
        // Pairs the tapped image index with the post index fixed at bind time, so the second image
        // of post 4 reports (4, 1).
        postImageAdpter.setCallback(new PostImageAdapter.Callback() {
            @Override
            public void onItemClick(int position) {
                callback.onPostImageClick(_pos, position);
                Log.i("Callback", "called");
            }
        });
    }
    /**
     * Stores the flag and rebinds only the footer, at position size + 1.
     */
    public void LoaderHide(boolean loaderHide){
        loader  = loaderHide;
        notifyItemChanged(gamerList.size()+1);
    }

    /**
     * Rebinds position 0, which rebuilds the pinned-game adapter from pinnedGameModels.
     */
    public void RefreshGamerOnBoard() {
        notifyItemChanged(0);
    }
    /**
     * Implemented by the host. Post positions are gamerList indices with the header already
     * subtracted, while the three pinned-game methods get positions from the pinned-game adapter.
     */
    public interface Callback {
        void onLikeClick(int position, TextView txt_likeCount, LinearLayout layout_likeCount, ImageView img_feed_like);

        void onCommentsClick(int position, TextView txtCommentCount);

        void onPostClick(int position);

        void onShareClick(int position, TextView txtCommentCount,ImageView img_feed_share);

        void onProfileClick(int position);

        /**
         * The first argument is the post index and the second is the tapped page within that
         * post's pager.
         */
        void onPostImageClick(int postition, int ImagePosition);

        /**
         * Called when the pinned-game adapter reports OnReload.
         */
        void gameLoadMore();

        void onPostLikedBy(int position);

        void postMenuClick(int position);

        void OnPopularItemClick(int position);

        void OnUnPinClick(int position);

        void OnAddClick(int position);
    }

    public void ClearSearch() {
    }
}
