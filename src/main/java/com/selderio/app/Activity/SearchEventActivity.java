/*
 * Searches local events and shows the rows that come back. The keyboard's search action sends the
 * trimmed text through GetEvent, and doBGTaskResponse replaces localEventList with the returned
 * rows. A row can open its event, its comments or its image, one child screen at a time under
 * isPageChange. eventPostion remembers the row, so onActivityResult can write the returned like,
 * comment and join values back into it. A like changes the row at once; SetLike then adjusts the
 * Firestore like count through UpdateCount and posts the change with SendNotification. Both server
 * requests reply through doBGTaskResponse with request code 1 and are told apart by task name.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.LocalEventAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.EventModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches local events with EventActivity's event list request, the typed text going where
 * EventActivity sends an empty one. Results use EventActivity's local event rows, with the same
 * like, comment, image and open actions.
 */
public class SearchEventActivity extends AppCompatActivity implements View.OnClickListener, BGTask.AsyncResponse {

    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * Firestore handle, used only by UpdateCount to change a post's like count.
     */
    private FirebaseFirestore fireStore;

    RecyclerView rc_event_list;
    LinearLayout img_back, layout_no_result;
    ProgressBar progress_bar;
    EditText edt_event_search;
    ImageView img_clear;

    LocalEventAdapter localEventAdapter;
    ArrayList<EventModel> localEventList = new ArrayList<>();
    /**
     * Sent as the page number in every event request.
     */
    int pageNo = 1;
    /**
     * Row that opened the last child screen; its result is written back there.
     */
    int eventPostion = 0;
    /**
     * onActivityResult uses these codes to tell the comments screen's result from the event
     * screen's.
     */
    public int CommentsCode = 1255, EventViewCode = 1266;
    /**
     * Set when a row opens a child screen and cleared in onResume, so a double tap starts only one
     * screen.
     */
    boolean isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_event);
        doDeclaration();
    }

    private void doDeclaration() {
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        // Fetched once here so that UpdateCount can reuse it for every like.
        fireStore = FirebaseFirestore.getInstance();

        rc_event_list = findViewById(R.id.rc_event_list);
        img_back = findViewById(R.id.img_back);
        layout_no_result = findViewById(R.id.layout_no_result);
        edt_event_search = findViewById(R.id.edt_event_search);
        img_clear = findViewById(R.id.img_clear);
        progress_bar = findViewById(R.id.progress_bar);

        localEventAdapter = new LocalEventAdapter(localEventList, this);
        rc_event_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rc_event_list.setItemAnimator(new DefaultItemAnimator());
        rc_event_list.setAdapter(localEventAdapter);

        img_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        SearchText();
        // The adapter callbacks can only be set once localEventAdapter has been built above.
        CallBackFunction();
    }

    private void SearchText() {
        edt_event_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box clears the results; the server is searched on the keyboard's
                // search action.
                if (edt_event_search.getText().toString().length() == 0) {
                    img_clear.setVisibility(View.GONE);
                    progress_bar.setVisibility(View.GONE);
                    localEventList.clear();
                    localEventAdapter.notifyDataSetChanged();
                    // The no-result layout is hidden while the box is empty, so an emptied search
                    // shows a blank list rather than "no results".
                    layout_no_result.setVisibility(View.GONE);
                    rc_event_list.setVisibility(View.VISIBLE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        edt_event_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    progress_bar.setVisibility(View.VISIBLE);
                    img_clear.setVisibility(View.GONE);
                    Function.hideSoftKeyboard(SearchEventActivity.this, edt_event_search);
                    // Each search sends a new request, whose reply replaces the whole list rather
                    // than adding to it.
                    GetEvent(edt_event_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void CallBackFunction() {
        localEventAdapter.setCallBack(new LocalEventAdapter.CallBack() {
            @Override
            public void OnItemClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    // The row is stored before the screen starts, because onActivityResult writes
                    // the returned values into that row.
                    eventPostion = pos;
                    Intent viewevent = new Intent(SearchEventActivity.this, ViewEventActivity.class);
                    viewevent.putExtra("EveID", localEventList.get(pos).getEveId());
                    viewevent.putExtra("LikeCount", localEventList.get(pos).getLikeCount());
                    viewevent.putExtra("CommentCount", localEventList.get(pos).getCommentCount());
                    viewevent.putExtra("PageFrom", "1");
                    startActivityForResult(viewevent, EventViewCode);
                }
            }

            @Override
            public void OnLikeClick(int pos, ImageView img_like, TextView txt_like_count) {
                // These values are read once and captured, so a retry from the no-internet popup
                // uses the state at the time of the tap.
                boolean islike = localEventList.get(pos).isLike();
                int likeCount = localEventList.get(pos).getLikeCount();
                String postId = localEventList.get(pos).getFbPostId();
                String gPostId = localEventList.get(pos).getgPostId();
                // isProcess blocks another like on this row until the Firestore write ends.
                if (!localEventList.get(pos).isProcess()) {
                    localEventList.get(pos).setProcess(true);
                    // Without a connection the like waits for the popup's isInternet callback, and
                    // the row stays marked in process until then.
                    if (_fun.isInternetAvailable(SearchEventActivity.this)) {
                        SetLike(pos, islike, likeCount, postId, gPostId, img_like, txt_like_count);
                    } else {
                        _fun.ShowNoInternetPopup(SearchEventActivity.this, new Function.NoInternetCallBack() {
                            @Override
                            public void isInternet() {
                                SetLike(pos, islike, likeCount, postId, gPostId, img_like, txt_like_count);
                            }
                        });
                    }
                }
            }

            @Override
            public void OnCommentClick(int pos) {
                if (!isPageChange) {
                    isPageChange = true;
                    eventPostion = pos;
                    Intent intent = new Intent(SearchEventActivity.this, CommentsActivity.class);
                    intent.putExtra("PostId", localEventList.get(pos).getFbPostId());
                    intent.putExtra("GiocoPostId", localEventList.get(pos).getgPostId());
                    intent.putExtra("IsLike", localEventList.get(pos).isLike());
                    intent.putExtra("LikeCount", localEventList.get(pos).getLikeCount());
                    intent.putExtra("CommentCount", localEventList.get(pos).getCommentCount());
                    startActivityForResult(intent, CommentsCode);
                }
            }

            @Override
            public void OnImageClick(int pos, int imgpos) {
                String img = localEventList.get(pos).getEveImage();
                // A row with a null or empty image opens nothing and leaves isPageChange clear.
                if ((img != null) && (!img.equals(""))) {
                    if (!isPageChange) {
                        isPageChange = true;
                        Intent imageView = new Intent(SearchEventActivity.this, ImageViewActivity.class);
                        imageView.putExtra("ImgURL", img);
                        imageView.putExtra("ImgPos", imgpos);
                        startActivity(imageView);
                    }
                }
            }
        });
    }

    /**
     * Flips the like at once, as EventActivity does, then updates the Firestore count and tells
     * the server. An unlike at a count of 0 is ignored.
     */
    private void SetLike(int pos, boolean islike, int likeCount, String postId, String gPostId, ImageView img_like, TextView txt_like_count) {
        // Example: a liked row at 4 shows 3, becomes unliked, lowers the Firestore count by 1 and
        // sends "1"; an unliked row at 4 shows 5, becomes liked, raises the count by 1 and sends
        // "0".
        if (islike) {
            if (likeCount != 0) {
                txt_like_count.setText(String.valueOf(likeCount - 1));
                localEventList.get(pos).setLikeCount(likeCount - 1);
                localEventList.get(pos).setLike(false);
                UpdateCount(postId, 0, pos);
                SendNotification(gPostId, "1");
                Function.bounceAnimateImageView(false, img_like);
            } else {
                // Nothing is written for an unlike at 0, so the process flag is released here, as
                // UpdateCount's listeners will not run.
                localEventList.get(pos).setProcess(false);
            }
        } else {
            txt_like_count.setText(String.valueOf(likeCount + 1));
            localEventList.get(pos).setLikeCount(likeCount + 1);
            localEventList.get(pos).setLike(true);
            UpdateCount(postId, 1, pos);
            SendNotification(gPostId, "0");
            Function.bounceAnimateImageView(true, img_like);
        }
    }

    /**
     * Uses a FieldValue.increment of +1 when islike is 1 and -1 otherwise; Firestore applies the
     * increment on the server, so likes from other devices add up instead of overwriting each
     * other.
     */
    private void UpdateCount(String postId, int islike, final int pos) {
        try {
            // The listeners hold the model rather than pos, so they clear the flag on the event
            // that was liked even if a new search has rebuilt the list in the meantime.
            final EventModel likedEvent = localEventList.get(pos);
            DocumentReference postRef = fireStore.collection(Constant.firePost).document(postId);
            Map<String, Object> uplMap = new HashMap<>();
            if (islike == 1) {
                uplMap.put(Constant.pLikes, FieldValue.increment(1));
            } else {
                uplMap.put(Constant.pLikes, FieldValue.increment(-1));
            }
            // onComplete runs whether the update succeeds or fails, so the flag is released either
            // way; the failure listener clears it as well.
            postRef.update(uplMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.i("OnIncrement", "Success");
                    likedEvent.setProcess(false);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    likedEvent.setProcess(false);
                }
            });
        } catch (Exception e) {
            // If building the update throws before it is sent, no listener will run, so the flag
            // is cleared here by position.
            localEventList.get(pos).setProcess(false);
            e.printStackTrace();
        }
    }

    /**
     * Tells the server about the like ("0") or unlike ("1"), as EventActivity does.
     */
    private void SendNotification(String gPostId, String like) {
        // The reply comes back under task BG_101028 and is only logged, or shown as a message if
        // Success is false.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101028, new String[]{"0", "3", Sessions.getSession("UserToken", this), like,
                Sessions.getSession("GiocoId", this), gPostId, Function.timeZone()}), 1, Constant.BG_101028, false);
    }

    /**
     * EventActivity's local event request, with the search text in the place where it sends "".
     */
    private void GetEvent(String search) {
        // The search text is passed through Function.TextEncodeDecode before it is sent, as Search
        // does in SearchActivity.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_1010041, new String[]{"0", "0", Function.TextEncodeDecode(search, 1),
                Sessions.getSession("GiocoId", this), "0", "0", Sessions.getSession("UserToken", this), "6",
                String.valueOf(pageNo), Sessions.getSession("GiocoId", this), Function.timeZone(), "1"}), 1, Constant.BG_1010041, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back simply finishes; this screen sets no result of its own.
                finish();
                break;
            case R.id.img_clear:
                // Setting empty text runs afterTextChanged, which clears the list.
                edt_event_search.setText("");
                break;
        }
    }

    @Override
    public void doBGTaskResponse(String output, int requestCode, String task, int errorCode) {
        if (requestCode == 1) {
            // Only the event request's reply hides the progress bar, so a like reply that arrives
            // during a search leaves the search's bar showing.
            if (task.equals(Constant.BG_1010041)) {
                progress_bar.setVisibility(View.GONE);
                if (edt_event_search.getText().length() != 0) {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }
            if (output != null) {
                try {
                    // The reply has the same shape as SearchActivity's: a "Table" status row and,
                    // for the event request, a "Table1" array of rows.
                    JSONObject obj = new JSONArray(output).getJSONObject(0).getJSONObject(task);
                    JSONObject jstatus = obj.getJSONArray("Table").getJSONObject(0);
                    if (jstatus.getBoolean("Success")) {
                        if (task.equals(Constant.BG_1010041)) {
                            JSONArray jsonArray = obj.getJSONArray("Table1");
                            // Each search replaces the list; the size check only skips clearing a
                            // list that is already empty.
                            if (localEventList.size() != 0) {
                                localEventList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString and getBoolean throw on a missing key, so one bad row
                                // ends parsing in the catch below.
                                JSONObject jseve = jsonArray.getJSONObject(i);
                                localEventList.add(new EventModel(jseve.getString("Id"), jseve.getString("EventName"), jseve.getString("EDescription"), jseve.getString("Addresss"), jseve.getString("Startdate"), jseve.getString("Enddate"), jseve.getString("StartTime"), jseve.getString("ENDTime"), "", jseve.getString("JoinedCount"), jseve.getString("ProfilePic"), 0, 0, 0, jseve.getString("PostFirebaseid"), jseve.getString("PostId"), jseve.getBoolean("IsLike"), false, false, jseve.getString("DateandTime"), jseve.getString("Width")));
                            }
                            localEventAdapter.notifyDataSetChanged();
                            if (localEventList.size() != 0) {
                                rc_event_list.setVisibility(View.VISIBLE);
                                layout_no_result.setVisibility(View.GONE);
                            } else {
                                rc_event_list.setVisibility(View.GONE);
                                layout_no_result.setVisibility(View.VISIBLE);
                            }
                        } else if (task.equals(Constant.BG_101028)) {
                            // Like replies change nothing on screen, because SetLike has already
                            // updated the row.
                            Log.i("Like", jstatus.getString("Message"));
                        }
                    } else {
                        // A reply with Success false shows the server's message, whether it came
                        // from the event request or the like request.
                        Function.ShowMessage(SearchEventActivity.this, jstatus.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null output means the request failed; the error code picks which message is
                // shown.
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(SearchEventActivity.this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(SearchEventActivity.this, "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comments and event screens hand back the row's like and comment state, and the
        // event screen its join count.
        if ((requestCode == CommentsCode) && (resultCode == RESULT_OK)) {
            // getIntExtra and getBooleanExtra return their defaults of 0 and false when the
            // returned data lacks that extra.
            localEventList.get(eventPostion).setLike(data.getBooleanExtra("IsLike", false));
            localEventList.get(eventPostion).setLikeCount(data.getIntExtra("LikeCount", 0));
            localEventList.get(eventPostion).setCommentCount(data.getIntExtra("CommentCount", 0));
            // notifyItemChanged redraws only the row that opened the screen.
            localEventAdapter.notifyItemChanged(eventPostion);
        } else if ((requestCode == EventViewCode) && (resultCode == RESULT_OK)) {
            localEventList.get(eventPostion).setLike(data.getBooleanExtra("IsLike", false));
            localEventList.get(eventPostion).setLikeCount(data.getIntExtra("LikeCount", 0));
            localEventList.get(eventPostion).setCommentCount(data.getIntExtra("CommentCount", 0));
            // Only the event screen returns a join count, so only this branch updates it.
            localEventList.get(eventPostion).setEveJoinCount(data.getStringExtra("JoinCount"));
            localEventAdapter.notifyItemChanged(eventPostion);
        }
    }

    @Override
    protected void onResume() {
        // Re-enables the taps that isPageChange blocked while a child screen was open.
        isPageChange = false;
        super.onResume();
    }
}
