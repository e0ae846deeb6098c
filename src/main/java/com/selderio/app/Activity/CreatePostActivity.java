/*
 * Drives a single composer screen whose layout switches between a post half and an event half,
 * chosen by the launch extras read in doDeclaration. A new item starts from the stored draft,
 * while an edit asks the server through BGTask and fills the fields in doBGTaskResponse. Image
 * picking, preview and removal all edit three parallel lists (models, Uris, picture shapes), and
 * tagging edits tagList against the loaded friendsList. Posting hands those lists and the form
 * values to an upload service and closes the screen. Leaving a new item saves it back as a draft.
 */
package com.selderio.app.Activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selderio.app.Adapter.EventImagePagerAdapter;
import com.selderio.app.Adapter.EventViewPagerAdapter;
import com.selderio.app.Adapter.PostImageListAdapter;
import com.selderio.app.Adapter.PostViewPagerAdapter;
import com.selderio.app.Adapter.TagFriendsListAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.GlobalDatePicker;
import com.selderio.app.Database.DatabaseHelper;
import com.selderio.app.Database.model.Event;
import com.selderio.app.Database.model.Post;
import com.selderio.app.Database.model.PostFriends;
import com.selderio.app.Database.model.PostImageUri;
import com.selderio.app.Models.FriendsListModel;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.R;
import com.selderio.app.Service.EventUploadService;
import com.selderio.app.Service.PostUploadService;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.matisse.Matisse;
import com.selderio.matisse.MimeType;
import com.selderio.matisse.engine.impl.GlideEngine;
import com.selderio.matisse.internal.entity.CaptureStrategy;
import com.selderio.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Composer for posts (extra "Page" "1") and events ("Page" "2"). "Type" "1" creates a new one
 * ("ProcessId" "0"), "Type" "2" edits the one whose server id is "ProcessId". Posting hands the
 * work to PostUploadService or EventUploadService and closes with RESULT_OK and a "Type" extra
 * ("1" post, "2" event); the service reports the outcome by the "post_info" broadcast. A new post
 * or event left unsent is kept as a draft in DatabaseHelper and offered again next time.
 */
public class CreatePostActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse,
        TagFriendsListAdapter.FriendListener {

    /**
     * PostImageListAdapter reads the picked Uris through this instance.
     */
    public static CreatePostActivity instance;

    private Function _fun = new Function();
    /**
     * Created in doDeclaration with this screen as its delegate, so every server reply in this
     * class comes back to doBGTaskResponse under the request's method name.
     */
    private BGTask bgTask = null;
    /**
     * Holds the single stored post or event draft, its image paths and, for posts, its tagged
     * friends.
     */
    private DatabaseHelper databaseHelper;

    LinearLayout layout_back, layout_post_mode, layout_game_tag, layout_post_page, layout_event_page,
            layout_add_image, layout_preview_back, layout_preview_delete;
    /**
     * Full-screen image preview overlay; back and the two preview buttons check or change its
     * visibility.
     */
    FrameLayout layout_image_preview;
    TextView txt_page_title, txt_post, txt_mode_title, txt_post_mode, txt_game_name, txt_tag_count,
            txt_add_event_image, txt_view_event_images, txt_start_date, txt_start_time, txt_end_date, txt_end_time;
    ImageView img_clear_game;
    EditText edt_post_content, edt_search_friends, edt_event_title, edt_event_description, edt_event_place,
            edt_event_country, edt_attendees;
    CheckBox cb_notification;
    RecyclerView rc_post_images, rc_tag_friends;
    ViewPager vp_event_images, vp_image_preview;

    /**
     * The picked or already hosted images, in order. selectedUris and selectedCropTypes run
     * parallel to shareImageList: the Uri each image is shown (and a GIF uploaded) from, and its
     * picture shape ("1" wide, "2" square, "3" tall).
     */
    ArrayList<UploadImageModel> shareImageList = new ArrayList<>();
    /**
     * Public so it can be read through instance; it must keep the same length and order as
     * shareImageList, because RemovePreviewImage removes one index from all three lists.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    ArrayList<String> selectedCropTypes = new ArrayList<>();

    /**
     * friendsList holds every loaded friend and backs the tag list. tagList holds only the tagged
     * ones and can hold bare models from a draft or an edited post until the friends reply
     * arrives.
     */
    ArrayList<FriendsListModel> friendsList = new ArrayList<>();
    ArrayList<FriendsListModel> tagList = new ArrayList<>();

    PostImageListAdapter postImageListAdapter;
    TagFriendsListAdapter tagFriendsListAdapter;

    /**
     * Callers must pass all three extras: doDeclaration overwrites these defaults with
     * getStringExtra and then calls equals on page and type.
     */
    String page = "1", type = "1", processId = "0";
    /**
     * The audience, in the values TagGameActivity gives back. Posts: "1" public, "2" friends
     * only, "3" friends tagged. Events: "1" everyone, "2" friends only, "0" specific people.
     */
    String postMode = "1";
    /**
     * gameId "0" with gameName "" means no game is tagged; SetGameText looks only at gameName.
     */
    String gameId = "0", gameName = "";
    /**
     * The edited post's Firebase id, sent to PostUploadService; it stays "" for a new post.
     */
    String firePostId = "";
    /**
     * Shape given to every hosted image of an edited item in SetHostedImages; "0" when the reply
     * gives none.
     */
    String editCropType = "0";
    /**
     * "1" while the event's start is still the moment the screen filled it in; picking a start
     * date or time sets "0".
     */
    String isCurrentTime = "1";

    /**
     * Upper bound on shareImageList, enforced by PickImages, onActivityResult and
     * RestoreDraftImages.
     */
    public static final int MAX_IMAGES = 5;
    /**
     * Request codes that tell onActivityResult which child screen answered.
     */
    int ImagePickCode = 50, PostModeCode = 1311, TagGameCode = 1312;
    /**
     * Set when the picker or a child screen opens and cleared in onResume, so a double tap opens
     * only one.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        // Set before doDeclaration builds the adapters, since PostImageListAdapter reads the
        // picked Uris through this field.
        instance = this;
        doDeclaration();
    }

    /**
     * Reads the extras, binds the views, then sets up either the post half (image strip, friend
     * tagging, then a draft or server load plus the friends request) or the event half (a draft or
     * server load, with the start preset to now). The shared labels are filled last.
     */
    private void doDeclaration() {
        page = getIntent().getStringExtra("Page");
        type = getIntent().getStringExtra("Type");
        processId = getIntent().getStringExtra("ProcessId");
        bgTask = new BGTask(this);
        // GetPost, GetEvent and GetFriendGioco below send through this task, and their replies
        // reach doBGTaskResponse through this delegate.
        bgTask.delegate = this;
        databaseHelper = new DatabaseHelper(this);

        layout_back = findViewById(R.id.layout_back);
        txt_page_title = findViewById(R.id.txt_page_title);
        txt_post = findViewById(R.id.txt_post);
        layout_post_mode = findViewById(R.id.layout_post_mode);
        txt_mode_title = findViewById(R.id.txt_mode_title);
        txt_post_mode = findViewById(R.id.txt_post_mode);
        layout_game_tag = findViewById(R.id.layout_game_tag);
        txt_game_name = findViewById(R.id.txt_game_name);
        img_clear_game = findViewById(R.id.img_clear_game);
        layout_post_page = findViewById(R.id.layout_post_page);
        edt_post_content = findViewById(R.id.edt_post_content);
        layout_add_image = findViewById(R.id.layout_add_image);
        rc_post_images = findViewById(R.id.rc_post_images);
        txt_tag_count = findViewById(R.id.txt_tag_count);
        edt_search_friends = findViewById(R.id.edt_search_friends);
        rc_tag_friends = findViewById(R.id.rc_tag_friends);
        layout_event_page = findViewById(R.id.layout_event_page);
        vp_event_images = findViewById(R.id.vp_event_images);
        txt_add_event_image = findViewById(R.id.txt_add_event_image);
        txt_view_event_images = findViewById(R.id.txt_view_event_images);
        edt_event_title = findViewById(R.id.edt_event_title);
        edt_event_description = findViewById(R.id.edt_event_description);
        edt_event_place = findViewById(R.id.edt_event_place);
        edt_event_country = findViewById(R.id.edt_event_country);
        txt_start_date = findViewById(R.id.txt_start_date);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_date = findViewById(R.id.txt_end_date);
        txt_end_time = findViewById(R.id.txt_end_time);
        edt_attendees = findViewById(R.id.edt_attendees);
        cb_notification = findViewById(R.id.cb_notification);
        layout_image_preview = findViewById(R.id.layout_image_preview);
        vp_image_preview = findViewById(R.id.vp_image_preview);
        layout_preview_back = findViewById(R.id.layout_preview_back);
        layout_preview_delete = findViewById(R.id.layout_preview_delete);

        layout_back.setOnClickListener(this);
        txt_post.setOnClickListener(this);
        layout_post_mode.setOnClickListener(this);
        layout_game_tag.setOnClickListener(this);
        img_clear_game.setOnClickListener(this);
        layout_add_image.setOnClickListener(this);
        txt_add_event_image.setOnClickListener(this);
        txt_view_event_images.setOnClickListener(this);
        txt_start_date.setOnClickListener(this);
        txt_start_time.setOnClickListener(this);
        txt_end_date.setOnClickListener(this);
        txt_end_time.setOnClickListener(this);
        layout_preview_back.setOnClickListener(this);
        layout_preview_delete.setOnClickListener(this);

        // isNew decides the titles, the button text and whether a draft is offered; an edit
        // ("Type" "2") loads from the server instead.
        boolean isNew = type.equals("1");
        if (page.equals("1")) {
            txt_page_title.setText(isNew ? "Create post" : "Edit post");
            txt_post.setText(isNew ? "Post" : "Save");
            txt_mode_title.setText(getString(R.string.send_post_to));
            layout_post_page.setVisibility(View.VISIBLE);
            layout_event_page.setVisibility(View.GONE);

            rc_post_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            postImageListAdapter = new PostImageListAdapter(this, shareImageList);
            // Tapping an image opens the full-screen preview at that position; the strip's add
            // item opens the picker.
            postImageListAdapter.setCallBack(new PostImageListAdapter.CallBack() {
                @Override
                public void itemClick(int pos) {
                    ShowImagePreview(pos);
                }

                @Override
                public void addClick() {
                    PickImages();
                }
            });
            rc_post_images.setAdapter(postImageListAdapter);

            rc_tag_friends.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            tagFriendsListAdapter = new TagFriendsListAdapter(friendsList, this, this);
            rc_tag_friends.setAdapter(tagFriendsListAdapter);
            // Only attaches the search filter; the list itself fills when the friends reply
            // arrives.
            SearchFriends();

            // A new post starts from the stored draft, if any; an edit is filled later by
            // SetPostDetails when the reply arrives.
            if (isNew) {
                RestorePostDraft();
            } else {
                GetPost();
            }
            // Sent for new and edited posts alike. Both this reply and SetPostDetails call
            // MarkTaggedFriends, so tags show whichever reply arrives first.
            GetFriendGioco();
        } else {
            txt_page_title.setText(isNew ? "Create event" : "Edit event");
            txt_post.setText(isNew ? "Create" : "Save");
            txt_mode_title.setText(getString(R.string.invite_other));
            layout_post_page.setVisibility(View.GONE);
            layout_event_page.setVisibility(View.VISIBLE);

            if (isNew) {
                RestoreEventDraft();
                // A draft that kept its own start (isCurrentTime "0") has already filled the
                // fields; otherwise the start shows the present moment as month-day-year and
                // 12-hour time with AM/PM.
                if (isCurrentTime.equals("1")) {
                    Calendar now = Calendar.getInstance();
                    txt_start_date.setText(new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(now.getTime()));
                    txt_start_time.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now.getTime()));
                }
            } else {
                // Set before GetEvent, so the event's stored start is never treated as the current
                // time, even before the reply arrives.
                isCurrentTime = "0";
                GetEvent();
            }
            // Added after the start fields are filled in, so only a later change (a pick, or the
            // edited event's own values) counts as a chosen start.
            TextWatcher startWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isCurrentTime = "0";
                }
            };
            txt_start_date.addTextChangedListener(startWatcher);
            txt_start_time.addTextChangedListener(startWatcher);
        }
        // Labels reflect the draft or the defaults for now; an edit's reply refills them later.
        SetPostModeText();
        SetGameText();
        UpdateImages();
        SetTagCount();
    }

    /////////////////////////////////////// Server calls ////////////////////////////////////////

    /**
     * The post's details, the same request ViewPostActivity makes.
     */
    private void GetPost() {
        try {
            // Positional values follow this server call's parameter order, with processId as the
            // post id; the reply is handled under BG_101012.
            bgTask.processUrl(_fun.get101_Values(Constant.BG_101012,
                    new String[]{Sessions.getSession("GiocoId", this), Sessions.getSession("GiocoId", this),
                            "0", Sessions.getSession("UserToken", this), "9", "",
                            Sessions.getSession("GiocoId", this), "0", "",
                            processId, Function.timeZone()}), 1, Constant.BG_101012, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The event's details, the same request ViewEventActivity makes.
     */
    private void GetEvent() {
        // processId travels in the fifth position as the event id; the reply is handled under
        // BG_1010041.
        String req = _fun.get101_Values(Constant.BG_1010041, new String[]
                {"0", "0", "", Sessions.getSession("GiocoId", this),
                        processId, "0", Sessions.getSession("UserToken", this), "3", "0"
                        , Sessions.getSession("GiocoId", this),
                        Function.timeZone()});
        bgTask.processUrl(req, 1, Constant.BG_1010041, true);
    }

    /**
     * The user's friends, who can be tagged in the post; the same request Group_Step1Activity
     * makes.
     */
    private void GetFriendGioco() {
        // The reply is handled under BG_101011 and fills friendsList from its Table1.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101011, new String[]{Sessions.getSession("GiocoId", this), "2",
                Sessions.getSession("GiocoId", this), "0",
                Sessions.getSession("UserToken", this), "0", "0", "",
                Function.timeZone()}), 1, Constant.BG_101011, false);
    }

    @Override
    public void doBGTaskResponse(String output, int funmode, String methodName, int errorCode) {
        if (funmode == 1) {
            if (output != null) {
                try {
                    JSONArray mainArray = new JSONArray(output);
                    JSONObject jsonObject = mainArray.getJSONObject(0).getJSONObject(methodName);
                    JSONObject tableObj = jsonObject.getJSONArray("Table").getJSONObject(0);
                    if (tableObj.getBoolean("Success")) {
                        if (methodName.equals(Constant.BG_101012)) {
                            SetPostDetails(jsonObject);
                        } else if (methodName.equals(Constant.BG_1010041)) {
                            SetEventDetails(jsonObject);
                        } else if (methodName.equals(Constant.BG_101011)) {
                            // The list is rebuilt from scratch on each reply; id, name, picture,
                            // country, gender and common id come from the row, the status and
                            // sender fields get the literal strings "StatusId" and "Sender", and
                            // every friend starts unselected.
                            JSONArray friendsArray = jsonObject.getJSONArray("Table1");
                            friendsList.clear();
                            for (int i = 0; i < friendsArray.length(); i++) {
                                JSONObject object = friendsArray.getJSONObject(i);
                                friendsList.add(new FriendsListModel(
                                        object.getString("ProfileId"),
                                        object.getString("Profile"),
                                        object.getString("ProfilePic"),
                                        object.getString("Country"),
                                        object.getString("GenderId"),
                                        object.getString("Id"),
                                        "StatusId", "Sender", false, 0, false, false));
                            }
                            // Reapplies the ticks after the list is replaced, so tags made before
                            // the reload survive.
                            MarkTaggedFriends();
                            tagFriendsListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Function.ShowMessage(CreatePostActivity.this, tableObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null output means the call failed; errorCode separates a missing connection
                // from other failures.
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(CreatePostActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(CreatePostActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    /**
     * Fills the composer from the BG_101012 reply: Table1 holds the post, Table2 the tagged
     * people. The tagged game's id ("UGP_TagGamId", as in the feed rows) and the audience
     * ("view") are read only if the reply has them; without them the game is kept by name only
     * and the audience stays public.
     */
    private void SetPostDetails(JSONObject jsonObject) throws Exception {
        JSONArray table1 = jsonObject.getJSONArray("Table1");
        // With no post row there is nothing to edit, so the screen closes after the message.
        if (table1.length() == 0) {
            Function.ShowMessage(this, "Something went wrong please try again!");
            finish();
            return;
        }
        JSONObject json = table1.getJSONObject(0);
        firePostId = json.getString("PostFirebaseid");
        // Content and the game name pass through TextEncodeDecode mode 2, as every server text on
        // this screen does.
        edt_post_content.setText(Function.TextEncodeDecode(json.getString("Content"), 2));
        gameName = Function.TextEncodeDecode(json.getString("TagGameName"), 2);
        gameId = json.optString("UGP_TagGamId", "0");
        postMode = json.optString("view", postMode);
        // Computed before SetHostedImages, which gives each hosted image this shape.
        editCropType = CropTypeOfWidth(json.getString("Width"));
        SetHostedImages(json.getString("Pictures"));

        JSONArray table2 = jsonObject.getJSONArray("Table2");
        tagList.clear();
        // Tagged people arrive with only an id and a name, already selected; MarkTaggedFriends
        // swaps in the loaded friend's model when that friend is in friendsList.
        for (int i = 0; i < table2.length(); i++) {
            JSONObject tagged = table2.getJSONObject(i);
            FriendsListModel model = new FriendsListModel(tagged.getString("PRO_Id"), tagged.getString("PRO_FirstName"),
                    "", "", "", "", "", "", true, 0, false, false);
            tagList.add(model);
        }
        MarkTaggedFriends();
        tagFriendsListAdapter.notifyDataSetChanged();

        SetPostModeText();
        SetGameText();
        UpdateImages();
        SetTagCount();
    }

    /**
     * Fills the composer from the BG_1010041 reply (Table1, one row). Dates arrive as month/day/
     * year and are shown with dashes, as GlobalDatePicker shows them. Country, attendees, audience
     * ("view"), notification flag, tagged game and picture shape are read only if the reply has
     * them.
     */
    private void SetEventDetails(JSONObject jsonObject) throws Exception {
        JSONArray table1 = jsonObject.getJSONArray("Table1");
        // An empty row object also counts as not found.
        if (table1.length() == 0 || table1.getJSONObject(0).length() == 0) {
            Function.ShowMessage(this, "Something went wrong please try again!");
            finish();
            return;
        }
        JSONObject json = table1.getJSONObject(0);
        edt_event_title.setText(Function.TextEncodeDecode(json.getString("EventName"), 2));
        edt_event_place.setText(Function.TextEncodeDecode(json.getString("Location"), 2));
        edt_event_description.setText(Function.TextEncodeDecode(json.getString("Description"), 2));
        // Slashes become dashes, the form GlobalDatePicker writes and SendEvent turns back into
        // slashes.
        txt_start_date.setText(json.getString("StartDate").replace("/", "-"));
        txt_end_date.setText(json.getString("EndDate").replace("/", "-"));
        txt_start_time.setText(json.getString("StartTime"));
        txt_end_time.setText(json.getString("EndTime"));
        edt_event_country.setText(json.optString("Country", ""));
        edt_attendees.setText(json.optString("NoOfAttendees", ""));
        cb_notification.setChecked(json.optString("IsNotification", "0").equals("1"));
        postMode = json.optString("view", postMode);
        gameId = json.optString("TagGameId", "0");
        gameName = Function.TextEncodeDecode(json.optString("TagGameName", ""), 2);
        // A missing Width becomes "", which CropTypeOfWidth maps to "0".
        editCropType = CropTypeOfWidth(json.optString("Width", ""));
        // Runs before UpdateImages below, so the pager is built from the hosted images.
        SetHostedImages(json.getString("EventProfilePic"));

        SetPostModeText();
        SetGameText();
        UpdateImages();
    }

    /**
     * Adds the already hosted images of a comma-separated URL list. They are shown from their URL
     * and sent again unchanged.
     */
    private void SetHostedImages(String pictures) {
        // All three lists are cleared together to stay parallel, so an edited item's images
        // replace any earlier ones.
        shareImageList.clear();
        selectedUris.clear();
        selectedCropTypes.clear();
        // A null or empty list of URLs leaves the item with no images.
        if (pictures != null && !pictures.isEmpty()) {
            String[] urls = pictures.split(",");
            for (String url : urls) {
                // uriType "2" marks a hosted image, against "1" for the picked images in
                // AddPickedImage; the URL fills both path fields.
                shareImageList.add(new UploadImageModel(url, "2", url, false));
                selectedUris.add(Uri.parse(url));
                selectedCropTypes.add(editCropType);
            }
        }
    }

    /**
     * The server gives the picture shape as "1.0", "2.0" or "3.0"; it is sent back as "1", "2"
     * or "3".
     */
    private String CropTypeOfWidth(String width) {
        // For example "3.0" gives "3", "2" stays "2" and "" gives "0".
        if (width.contains(".")) {
            return width.substring(0, width.indexOf("."));
        }
        return width.isEmpty() ? "0" : width;
    }

    /**
     * The shape the feed shows a picture in, from its own proportions: "1" wide, "2" about
     * square, "3" tall; "0" when the file cannot be read.
     */
    private String CropTypeOfImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so the image is measured without loading its pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return "0";
        }
        // A file BitmapFactory cannot decode leaves the sizes non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "0";
        }
        // Height over width: 1080 wide by 1350 high gives 1.25 and "3", 1080 by 1080 gives 1.0 and
        // "2", and 1920 by 1080 gives 0.5625 and "1".
        double ratio = (double) options.outHeight / options.outWidth;
        if (ratio < 0.9) {
            return "1";
        } else if (ratio > 1.1) {
            return "3";
        }
        return "2";
    }

    /////////////////////////////////////// Tagged friends //////////////////////////////////////

    private void SearchFriends() {
        edt_search_friends.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches a lowercase substring of the decoded name, so "an" finds "Dana"; an
                // empty box restores the full list. Only the adapter gets the filtered list, and
                // friendsList is left whole.
                String search = edt_search_friends.getText().toString().trim().toLowerCase();
                if (search.length() == 0) {
                    tagFriendsListAdapter.filterList(friendsList);
                } else {
                    ArrayList<FriendsListModel> filteredList = new ArrayList<>();
                    for (FriendsListModel item : friendsList) {
                        if (Function.TextEncodeDecode(item.getUserName(), 2).toLowerCase().contains(search)) {
                            filteredList.add(item);
                        }
                    }
                    tagFriendsListAdapter.filterList(filteredList);
                }
            }
        });
    }

    /**
     * Marks the loaded friends who are already tagged (from a draft or the edited post) and
     * keeps the loaded model in tagList in their place.
     */
    private void MarkTaggedFriends() {
        for (int i = 0; i < friendsList.size(); i++) {
            FriendsListModel friend = friendsList.get(i);
            // A tagged friend's row model is ticked and stored in tagList, so the list and tagList
            // share one object per tagged friend.
            int pos = TagPosition(friend.getUserId());
            if (pos != -1) {
                friend.setSelect(true);
                tagList.set(pos, friend);
            }
        }
    }

    /**
     * Linear search by user id, returning -1 when the id is not tagged; isSelect relies on it to
     * keep tagList free of duplicates.
     */
    private int TagPosition(String userId) {
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void isSelect(FriendsListModel friendsListModel, int position) {
        friendsListModel.setSelect(true);
        // A friend who is already tagged is not added a second time.
        if (TagPosition(friendsListModel.getUserId()) == -1) {
            tagList.add(friendsListModel);
        }
        SetTagCount();
    }

    @Override
    public void isdeSelect(FriendsListModel friendsListModel, int position) {
        friendsListModel.setSelect(false);
        int pos = TagPosition(friendsListModel.getUserId());
        // Deselecting a friend who was never tagged changes only the tick.
        if (pos != -1) {
            tagList.remove(pos);
        }
        SetTagCount();
    }

    private void SetTagCount() {
        if (tagList.size() == 0) {
            txt_tag_count.setText("Tag friends");
        } else {
            txt_tag_count.setText("Tag friends (" + tagList.size() + " tagged)");
        }
    }

    /**
     * The tagged users' ids joined by commas, e.g. "12,40,7"; "" when nobody is tagged.
     */
    private String GetTagIds() {
        String ids = "";
        for (int i = 0; i < tagList.size(); i++) {
            if (ids.equals("")) {
                ids = tagList.get(i).getUserId();
            } else {
                ids = ids + "," + tagList.get(i).getUserId();
            }
        }
        return ids;
    }

    /////////////////////////////////////// Audience and game //////////////////////////////////

    private void SetPostModeText() {
        // Posts and events use different codes, and an unmatched value falls back to Public for
        // posts or Everyone for events, so "0" on a post reads Public.
        if (page.equals("1")) {
            if (postMode.equals("2")) {
                txt_post_mode.setText("Friends only");
            } else if (postMode.equals("3")) {
                txt_post_mode.setText("Friends tagged");
            } else {
                txt_post_mode.setText("Public");
            }
        } else {
            if (postMode.equals("0")) {
                txt_post_mode.setText("Specific people");
            } else if (postMode.equals("2")) {
                txt_post_mode.setText("Friends only");
            } else {
                txt_post_mode.setText("Everyone");
            }
        }
    }

    private void SetGameText() {
        // The clear button shows only while a game is tagged.
        if (gameName.equals("")) {
            txt_game_name.setText("None");
            img_clear_game.setVisibility(View.GONE);
        } else {
            txt_game_name.setText(gameName);
            img_clear_game.setVisibility(View.VISIBLE);
        }
    }

    /////////////////////////////////////// Images /////////////////////////////////////////////

    /**
     * Opens the picker for as many images as are still free (at most MAX_IMAGES in all); the
     * result comes back under ImagePickCode.
     */
    private void PickImages() {
        // With 3 images, free is 2 and the picker allows two more; at 5 nothing opens.
        int free = MAX_IMAGES - shareImageList.size();
        // Nothing opens when checkPermission returns false or another screen is already opening.
        if (free > 0 && _fun.checkPermission(CreatePostActivity.this) && !isPageChange) {
            isPageChange = true;
            // A static field of the picker, so it is set on every launch rather than passed in.
            MatisseActivity.CROPE_VIEW_TYPE = 0;
            Matisse.from(CreatePostActivity.this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF), false)
                    .countable(true)
                    .capture(true)
                    .theme(R.style.Matisse_Dracula)
                    .captureStrategy(new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .maxSelectable(free)
                    .isCrop(true)
                    .isCropSquare(false)
                    .forResult(ImagePickCode);
        }
    }

    /**
     * A picked image travels as its file path, resolved through the content resolver (uriType
     * "1"), and is shown (and, if a GIF, uploaded) from its Uri.
     */
    private void AddPickedImage(Uri uri, String path) {
        shareImageList.add(new UploadImageModel(path, "1", "", true));
        selectedUris.add(uri);
        // Each picked image is measured from its own file, whereas hosted images all share
        // editCropType.
        selectedCropTypes.add(CropTypeOfImage(path));
    }

    private void UpdateImages() {
        if (page.equals("1")) {
            // The add tile shows only while the strip is empty; once there are images, adding goes
            // through the strip's addClick callback.
            postImageListAdapter.notifyDataSetChanged();
            if (shareImageList.size() == 0) {
                rc_post_images.setVisibility(View.GONE);
                layout_add_image.setVisibility(View.VISIBLE);
            } else {
                rc_post_images.setVisibility(View.VISIBLE);
                layout_add_image.setVisibility(View.GONE);
            }
        } else {
            // The event pager gets a new adapter on every call rather than a change notice.
            vp_event_images.setAdapter(new EventViewPagerAdapter(this, shareImageList));
            if (shareImageList.size() == 0) {
                vp_event_images.setVisibility(View.GONE);
                txt_view_event_images.setVisibility(View.GONE);
            } else {
                vp_event_images.setVisibility(View.VISIBLE);
                txt_view_event_images.setVisibility(View.VISIBLE);
            }
            // The add link hides once MAX_IMAGES images are held.
            if (shareImageList.size() < MAX_IMAGES) {
                txt_add_event_image.setVisibility(View.VISIBLE);
            } else {
                txt_add_event_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the images full screen from pos on, with a button that removes the one shown.
     */
    private void ShowImagePreview(int pos) {
        if (shareImageList.size() == 0) {
            return;
        }
        if (page.equals("1")) {
            // Posts page through the Uris and events through the image models; both line up with
            // shareImageList by index, so pos names the same image either way.
            vp_image_preview.setAdapter(new PostViewPagerAdapter(this, selectedUris));
        } else {
            vp_image_preview.setAdapter(new EventImagePagerAdapter(this, shareImageList));
        }
        vp_image_preview.setCurrentItem(pos, false);
        layout_image_preview.setVisibility(View.VISIBLE);
    }

    private void RemovePreviewImage() {
        int pos = vp_image_preview.getCurrentItem();
        // The same index is removed from all three lists to keep them parallel.
        if (pos < shareImageList.size()) {
            shareImageList.remove(pos);
            selectedUris.remove(pos);
            selectedCropTypes.remove(pos);
        }
        UpdateImages();
        if (shareImageList.size() == 0) {
            layout_image_preview.setVisibility(View.GONE);
        } else {
            // Deleting the last of 3 (pos 2) moves the preview to pos 1, while deleting pos 0
            // stays at 0, which now shows the next image.
            ShowImagePreview(Math.min(pos, shareImageList.size() - 1));
        }
    }

    /////////////////////////////////////// Event date and time ////////////////////////////////

    private void PickTime(final TextView textView) {
        // The dialog opens at the current time rather than at the field's value, in 12-hour mode.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(CreatePostActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute are set; the field gets a form such as "04:05 PM", the
                // same one the start preset and drafts use.
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                textView.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(time.getTime()));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
    }

    /////////////////////////////////////// Drafts /////////////////////////////////////////////

    /**
     * A saved post draft (Constant.PostSaveFlag) comes back with its text, game, audience,
     * images still on the device and tagged friends. Every stored friend is a tagged one.
     */
    private void RestorePostDraft() {
        // The saved flag, not the table contents, decides whether a draft exists; SaveDraft and
        // ClearDraft keep it in step.
        if (!Sessions.getSessionBool(Constant.PostSaveFlag, this)) {
            return;
        }
        List<Post> posts = databaseHelper.getAllNotes();
        if (posts.size() != 0) {
            // Only the first stored row is used.
            Post post = posts.get(0);
            edt_post_content.setText(post.getPostContent());
            gameId = post.getGameId();
            gameName = post.getGameName();
            postMode = post.getPostType();
        }
        // Images whose file is gone are skipped, and no more than MAX_IMAGES come back.
        RestoreDraftImages(databaseHelper.getAllImages());
        tagList.clear();
        // Stored friends come back selected, in the order SaveDraft wrote them.
        for (PostFriends postFriends : databaseHelper.getAllFriends()) {
            tagList.add(new FriendsListModel(postFriends.getUserId(), postFriends.getUserName(), postFriends.getUserUrl(),
                    postFriends.getUserAddress(), postFriends.getGenderId(), postFriends.getCommon_id(),
                    postFriends.getFriendStatus(), postFriends.getSenderId(), true, postFriends.getSelectedPos(), false, false));
        }
    }

    private void RestoreEventDraft() {
        if (!Sessions.getSessionBool(Constant.EventSaveFlag, this)) {
            return;
        }
        List<Event> events = databaseHelper.getAllEvent();
        if (events.size() != 0) {
            Event event = events.get(0);
            edt_event_title.setText(event.getEventTitle());
            edt_event_description.setText(event.getEventContent());
            gameId = event.getGameId();
            gameName = event.getGameName();
            postMode = event.getEventType();
            edt_event_place.setText(event.getEventLocation());
            edt_event_country.setText(event.getEventCountry());
            edt_attendees.setText(event.getEventAttendees());
            cb_notification.setChecked(event.getIsNotification().equals("1"));
            // A draft saved while the start was still the current time restores no start, and
            // doDeclaration then fills in the present moment.
            isCurrentTime = event.getIsCurrentTime();
            if (!isCurrentTime.equals("1")) {
                txt_start_date.setText(event.getStartDate());
                txt_start_time.setText(event.getStartTime());
            }
            txt_end_date.setText(event.getEndDate());
            txt_end_time.setText(event.getEndTime());
        }
        RestoreDraftImages(databaseHelper.getAllEventImages());
    }

    private void RestoreDraftImages(List<PostImageUri> images) {
        for (PostImageUri image : images) {
            File file = new File(image.getPostImageUri());
            if (file.exists() && shareImageList.size() < MAX_IMAGES) {
                // Restored images are treated as newly picked, so their shape is measured again.
                AddPickedImage(Uri.fromFile(file), file.getPath());
            }
        }
    }

    /**
     * Keeps what a new post or event holds as its draft, or forgets the draft when nothing was
     * entered.
     */
    private void SaveDraft() {
        if (page.equals("1")) {
            String content = edt_post_content.getText().toString();
            // Any text, image, game or tag counts as a draft; the audience alone does not.
            boolean hasDraft = !content.trim().isEmpty() || shareImageList.size() != 0 || !gameName.equals("")
                    || tagList.size() != 0;
            // Stored images and friends are wiped before writing, so only this session's ones
            // remain.
            databaseHelper.clearImage();
            databaseHelper.clearFriends();
            if (hasDraft) {
                databaseHelper.insertNote(new Post(0, content, gameId, gameName, postMode,
                        String.valueOf(shareImageList.size()), String.valueOf(tagList.size())));
                for (UploadImageModel image : shareImageList) {
                    // For a new item these are picked file paths, which RestoreDraftImages later
                    // checks on disk.
                    databaseHelper.insertImage(new PostImageUri(0, image.getUri()));
                }
                for (int i = 0; i < tagList.size(); i++) {
                    FriendsListModel friend = tagList.get(i);
                    // The loop index is stored as the friend's position.
                    databaseHelper.insertFriends(new PostFriends(friend.getUserId(), friend.getUserName(), friend.getUserUrl(),
                            friend.getUserAddress(), friend.getGenderId(), friend.getCommon_id(), friend.getFriendStatus(),
                            friend.getSenderId(), true, i));
                }
            }
            // An empty composer stores false, so no draft is offered next time.
            Sessions.saveSessionBool(Constant.PostSaveFlag, hasDraft, this);
        } else {
            String title = edt_event_title.getText().toString();
            String content = edt_event_description.getText().toString();
            String location = edt_event_place.getText().toString();
            String country = edt_event_country.getText().toString();
            String attendees = edt_attendees.getText().toString();
            // The start fields and the notification box do not count, since the start is prefilled
            // and the box has a default.
            boolean hasDraft = !title.trim().isEmpty() || !content.trim().isEmpty() || !location.trim().isEmpty()
                    || !country.trim().isEmpty() || !attendees.trim().isEmpty() || shareImageList.size() != 0
                    || !gameName.equals("") || !txt_end_date.getText().toString().isEmpty()
                    || !txt_end_time.getText().toString().isEmpty();
            databaseHelper.clearEventImage();
            if (hasDraft) {
                databaseHelper.insertEvent(new Event(0, title, content, gameId, gameName, postMode,
                        String.valueOf(shareImageList.size()), location, country, attendees,
                        cb_notification.isChecked() ? "1" : "0",
                        txt_start_date.getText().toString(), txt_start_time.getText().toString(),
                        txt_end_date.getText().toString(), txt_end_time.getText().toString(), isCurrentTime));
                for (UploadImageModel image : shareImageList) {
                    databaseHelper.insertEventImage(new PostImageUri(0, image.getUri()));
                }
            }
            Sessions.saveSessionBool(Constant.EventSaveFlag, hasDraft, this);
        }
    }

    /**
     * Wipes the stored images, and for posts the friends, then clears the flag so the next restore
     * skips whatever rows remain.
     */
    private void ClearDraft() {
        if (page.equals("1")) {
            databaseHelper.clearImage();
            databaseHelper.clearFriends();
            Sessions.saveSessionBool(Constant.PostSaveFlag, false, this);
        } else {
            databaseHelper.clearEventImage();
            Sessions.saveSessionBool(Constant.EventSaveFlag, false, this);
        }
    }

    /////////////////////////////////////// Posting ////////////////////////////////////////////

    private void SendPost() {
        String content = edt_post_content.getText().toString().trim();
        // A post needs text or at least one image; the text is trimmed, so spaces alone do not
        // count.
        if (content.isEmpty() && shareImageList.size() == 0) {
            Function.ShowMessage(CreatePostActivity.this, "Write something or add a picture to post.");
            return;
        }
        Intent intent = new Intent(CreatePostActivity.this, PostUploadService.class);
        intent.putExtra(Constant.PostContent, content);
        intent.putExtra(Constant.PostMode, postMode);
        intent.putExtra(Constant.PostGameId, gameId);
        intent.putExtra(Constant.PostTagId, GetTagIds());
        // "0" asks for a new post; an edit sends its server id.
        intent.putExtra("PostId", type.equals("1") ? "0" : processId);
        intent.putExtra(Constant.PostFirebaseId, firePostId);
        intent.putExtra(Constant.PostType, "1");
        // The three image lists go as separate extras in the same order, so index i describes one
        // image in each.
        intent.putParcelableArrayListExtra("share_URIS", selectedUris);
        intent.putStringArrayListExtra(Constant.SelectedCropType, selectedCropTypes);
        intent.putExtra("share_images", shareImageList);
        startService(intent);
        // The screen closes as soon as the service starts; the upload runs without it.
        Finished("1");
    }

    private void SendEvent() {
        String title = edt_event_title.getText().toString().trim();
        // A title and all four date and time fields are required; the description, place and
        // country may be empty.
        if (title.isEmpty()) {
            Function.ShowMessage(CreatePostActivity.this, "Please enter the event title");
            return;
        }
        if (txt_start_date.getText().toString().isEmpty() || txt_start_time.getText().toString().isEmpty()
                || txt_end_date.getText().toString().isEmpty() || txt_end_time.getText().toString().isEmpty()) {
            Function.ShowMessage(CreatePostActivity.this, "Please choose when the event starts and ends");
            return;
        }
        String attendees = edt_attendees.getText().toString().trim();
        Intent intent = new Intent(CreatePostActivity.this, EventUploadService.class);
        intent.putExtra(Constant.EventId, type.equals("1") ? "0" : processId);
        intent.putExtra(Constant.PostContent, edt_event_description.getText().toString().trim());
        intent.putExtra(Constant.PostMode, postMode);
        intent.putExtra(Constant.PostGameId, gameId);
        intent.putExtra(Constant.EventTitle, title);
        intent.putExtra(Constant.EventLocation, edt_event_place.getText().toString().trim());
        intent.putExtra(Constant.EventCountry, edt_event_country.getText().toString().trim());
        // Shown as GlobalDatePicker writes them (month-day-year), sent as month/day/year.
        intent.putExtra(Constant.EventStartDate, txt_start_date.getText().toString().replace("-", "/"));
        intent.putExtra(Constant.EventStartTime, txt_start_time.getText().toString());
        intent.putExtra(Constant.EventEndDate, txt_end_date.getText().toString().replace("-", "/"));
        intent.putExtra(Constant.EventEndTime, txt_end_time.getText().toString());
        // An empty attendee count is sent as "0".
        intent.putExtra(Constant.NoOfAttendees, attendees.isEmpty() ? "0" : attendees);
        intent.putExtra(Constant.isNotification, cb_notification.isChecked() ? "1" : "0");
        intent.putParcelableArrayListExtra("share_URIS", selectedUris);
        intent.putStringArrayListExtra(Constant.SelectedCropType, selectedCropTypes);
        intent.putExtra("share_images", shareImageList);
        startService(intent);
        Finished("2");
    }

    /**
     * The caller learns which kind was sent and waits for the service's broadcast.
     */
    private void Finished(String resultType) {
        // Only a new item has a draft to clear; an edit leaves any stored draft for the next new
        // item.
        if (type.equals("1")) {
            ClearDraft();
        }
        Intent data = new Intent();
        data.putExtra("Type", resultType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // Goes through onBackPressed, so the header button also closes the preview or
                // saves the draft.
                onBackPressed();
                break;
            case R.id.txt_post:
                Function.hideSoftKeyboard(CreatePostActivity.this, v);
                if (page.equals("1")) {
                    SendPost();
                } else {
                    SendEvent();
                }
                break;
            case R.id.layout_post_mode:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(CreatePostActivity.this, TagGameActivity.class);
                    intent.putExtra("PageFrom", "post");
                    intent.putExtra("PostType", postMode);
                    // TabNo is 1 for posts and 2 for events, and the current postMode goes along
                    // as PostType.
                    intent.putExtra("TabNo", page.equals("1") ? 1 : 2);
                    startActivityForResult(intent, PostModeCode);
                }
                break;
            case R.id.layout_game_tag:
                if (!isPageChange) {
                    isPageChange = true;
                    Intent intent = new Intent(CreatePostActivity.this, TagGameActivity.class);
                    intent.putExtra("PageFrom", "game");
                    startActivityForResult(intent, TagGameCode);
                }
                break;
            case R.id.img_clear_game:
                // Returns to the untagged state, and SetGameText then hides this button.
                gameId = "0";
                gameName = "";
                SetGameText();
                break;
            case R.id.layout_add_image:
            case R.id.txt_add_event_image:
                PickImages();
                break;
            case R.id.txt_view_event_images:
                // Opens the preview at the page the event pager is showing.
                ShowImagePreview(vp_event_images.getCurrentItem());
                break;
            case R.id.txt_start_date:
                // GlobalDatePicker writes the chosen date into the given text view, which for the
                // start also fires the start watcher.
                new GlobalDatePicker(txt_start_date, CreatePostActivity.this).show(getSupportFragmentManager(), "StartDate");
                break;
            case R.id.txt_end_date:
                new GlobalDatePicker(txt_end_date, CreatePostActivity.this).show(getSupportFragmentManager(), "EndDate");
                break;
            case R.id.txt_start_time:
                PickTime(txt_start_time);
                break;
            case R.id.txt_end_time:
                PickTime(txt_end_time);
                break;
            case R.id.layout_preview_back:
                layout_image_preview.setVisibility(View.GONE);
                break;
            case R.id.layout_preview_delete:
                RemovePreviewImage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is used whenever data is present, whatever resultCode says.
        if (requestCode == ImagePickCode && data != null) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> paths = Matisse.obtainPathResult(data);
            // Uris and paths are read by the same index, and the loop stops at MAX_IMAGES even if
            // the picker returned more.
            for (int i = 0; i < uris.size() && shareImageList.size() < MAX_IMAGES; i++) {
                AddPickedImage(uris.get(i), paths.get(i));
            }
            UpdateImages();
        } else if (requestCode == PostModeCode && resultCode == RESULT_OK && data != null) {
            postMode = data.getStringExtra("PostType");
            SetPostModeText();
        } else if (requestCode == TagGameCode && resultCode == RESULT_OK && data != null) {
            gameId = data.getStringExtra("GameId");
            // The game name is decoded the same way as server text before it is shown.
            gameName = Function.TextEncodeDecode(data.getStringExtra("GameName"), 2);
            SetGameText();
        }
    }

    /**
     * Back closes the image preview first; leaving a new post or event keeps it as a draft.
     */
    @Override
    public void onBackPressed() {
        if (layout_image_preview.getVisibility() == View.VISIBLE) {
            layout_image_preview.setVisibility(View.GONE);
            return;
        }
        if (type.equals("1")) {
            // Edits are never saved as drafts, so leaving an edit drops its changes.
            SaveDraft();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Reopens taps that isPageChange blocked while a child screen or the picker was showing.
        isPageChange = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // instance is cleared only while it still points here, so a newer composer created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
