/*
 * Keeps chatList as one row per other user, fed by a Firestore snapshot listener on this user's
 * chat-list entries. Each change adds, replaces or removes a row. Then the list is re-sorted
 * newest first, the adapter is refreshed, ChatDashboard's dot for tab 0 is set from the summed
 * unread counts, and the list or the empty view is shown. The listener is registered from
 * onCreateView and removed in onDestroyView. A tapped row's position is kept so that the row can
 * be refreshed when the chat screen returns.
 */
package com.selderio.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Chat.SingleChatListAdapter;
import com.selderio.app.Models.SingleChatListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * The first tab of ChatDashboard: this user's one-to-one chats, read live from the chat-list
 * entries that SearchSingleChatActivity writes under CHAT_LIST/P_id/lastmessage, newest first.
 */
public class SingleChatListFragment extends Fragment {

    RecyclerView recyclerView;
    SingleChatListAdapter chatAdapter;
    LinearLayout empty_container;
    public String sender_userID = "";
    static final String DATEFORMAT = "dd-MM-yyyy HH:mm:ss";
    private String TAG = "SingleChatListFragment";
    private FirebaseFirestore fireStore;
    private ListenerRegistration chatListListener;
    ArrayList<SingleChatListModel> chatList = new ArrayList<SingleChatListModel>();
    /**
     * Index of the last tapped row, or -1 before any tap; onActivityResult reads it.
     */
    public int selectedPos = -1;
    /**
     * Request code for the chat screen, matched again in onActivityResult.
     */
    public int CHAT_RESULT_CODE = 1;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_singlechat, container, false);
        intiviews(view);
        return view;
    }

    private void intiviews(View view) {
        // The list is a field that outlives the view, and a recreated view registers a new
        // listener whose first snapshot reports every entry as ADDED, so stale rows are dropped
        // first.
        chatList.clear();
        fireStore = FirebaseFirestore.getInstance();
        sender_userID = Sessions.getSession("GiocoId", getActivity());
        // The session id gets the PERSON_ID prefix only when it lacks it, and the prefixed form is
        // the chat-list document read below.
        if (!sender_userID.contains(Constant.PERSON_ID)) {
            sender_userID = Constant.PERSON_ID + sender_userID;
        }
        recyclerView = view.findViewById(R.id.rv_chat);
        empty_container = view.findViewById(R.id.empty_container);

        chatAdapter = new SingleChatListAdapter(getActivity(), chatList, new SingleChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SingleChatListModel item, int pos) {
                selectedPos = pos;
                // Gives the chat screen the extras it reads; the name travels encoded.
                Intent i = new Intent(getActivity(), SearchSingleChatActivity.class);
                i.putExtra("user_id", item.getU_id());
                i.putExtra("profile_name", Function.TextEncodeDecode(item.getUsername(), 1));
                i.putExtra("profile_picture", item.getProfile_pic());
                i.putExtra("common_id", item.getCommon_id());
                i.putExtra("gender_id", item.getGender_id());
                i.putExtra("msg_id", item.getMsg_id());
                // Strips the PERSON_ID prefix from the user id, the reverse of the prefixing done
                // for sender_userID.
                i.putExtra("profile_id", item.getU_id().replace(Constant.PERSON_ID, ""));
                i.putExtra("PageFrom", "1");
                startActivityForResult(i, CHAT_RESULT_CODE);
            }
        });
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);

        getSingleChatList();
    }

    private void getSingleChatList() {
        try {
            // The registration is kept so onDestroyView can stop updates; ordering by server time
            // only orders the snapshot, and chatList gets its own order from the sort below.
            chatListListener = fireStore.collection(Constant.CHAT_LIST)
                    .document(sender_userID)
                    .collection(Constant.CHAT_LAST_MESSAGE)
                    .orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshots,
                                            @Nullable FirebaseFirestoreException e) {
                            // On a listener error the snapshot is ignored and the rows already
                            // shown stay as they were.
                            if (e != null) {
                                return;
                            }
                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                DocumentSnapshot document = dc.getDocument();
                                Log.d(TAG, dc.getType() + ": " + document.getData());
                                switch (dc.getType()) {
                                    // ADDED and MODIFIED share one path, because addToList
                                    // replaces an existing row for the same user instead of adding
                                    // a second one.
                                    case ADDED:
                                    case MODIFIED:
                                        addToList(document);
                                        break;
                                    case REMOVED:
                                        // The removed entry is matched by the other user's id, and
                                        // only the first match goes; addToList keeps at most one
                                        // row per id.
                                        for (int i = 0; i < chatList.size(); i++) {
                                            if (chatList.get(i).getU_id().equals(getValue(document, Constant.CHAT_USER_ID))) {
                                                chatList.remove(i);
                                                break;
                                            }
                                        }
                                        break;
                                }
                            }
                            // Sorting after every batch is needed because addToList replaces rows
                            // in place or appends them at the end, so a chat with a new message
                            // would otherwise keep its old position.
                            Collections.sort(chatList, new UserDateComparator());
                            chatAdapter.notifyDataSetChanged();
                            setUnreadCount();
                            setEmptyImage();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the row for a chat-list entry; an entry already listed for the same user is replaced.
     */
    private void addToList(DocumentSnapshot document) {
        try {
            Date chatDate = document.getDate(Constant.SERVER_TIME);
            // A missing server time falls back to now, so the row still gets a date, sorts near
            // the top and shows a time.
            if (chatDate == null) {
                chatDate = new Date();
            }
            DateFormat dateformat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            SimpleDateFormat final_date = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
            String finaldate = final_date.format(chatDate);
            String chatdate = dateformat.format(chatDate);
            String day = GroupchatListFragment.checkDate(chatdate);
            String last_chattime;
            // A chat from today shows its clock time, for example 03:05 PM; one from yesterday
            // shows Yesterday; any older one shows the MMM dd yyyy form.
            if (day.equalsIgnoreCase("Today")) {
                last_chattime = time_format.format(chatDate);
            } else if (day.equalsIgnoreCase("Yesterday")) {
                last_chattime = "Yesterday";
            } else {
                last_chattime = chatdate;
            }

            SingleChatListModel item = new SingleChatListModel(
                    getValue(document, Constant.CHAT_USER_ID),
                    getValue(document, Constant.CHAT_USER_NAME),
                    getValue(document, Constant.CHAT_USER_MESSAGE),
                    last_chattime,
                    getValue(document, Constant.CHAT_PROFILE_PIC),
                    getValue(document, Constant.CHAT_COMMON_ID),
                    getValue(document, Constant.CHAT_PROFILE_GENDER),
                    document.get(Constant.CHAT_UNREAD_COUNT) == null ? "0" : getValue(document, Constant.CHAT_UNREAD_COUNT),
                    getValue(document, Constant.CHAT_LAST_MSG_STATUS),
                    getValue(document, Constant.CHAT_MESSAGE_ID),
                    getValue(document, Constant.CHAT_MESSAGE_TYPE),
                    "single".equals(document.getString(Constant.CHAT_TYPE)),
                    false,
                    finaldate,
                    false,
                    chatDate);

            // Replacing in place keeps the row's position until the sort that follows every
            // snapshot.
            for (int i = 0; i < chatList.size(); i++) {
                if (chatList.get(i).getU_id().equals(item.getU_id())) {
                    chatList.set(i, item);
                    return;
                }
            }
            chatList.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing field becomes the empty string; any other value goes through String.valueOf, so a
     * stored number 3 becomes "3".
     */
    private String getValue(DocumentSnapshot document, String key) {
        Object value = document.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private void setUnreadCount() {
        int unreadCount = 0;
        for (int i = 0; i < chatList.size(); i++) {
            // Example: rows with counts "2", "0" and "1" sum to 3, so the dot is shown; when every
            // count is 0 it is hidden.
            unreadCount = unreadCount + Integer.parseInt(chatList.get(i).getUnReadCount());
        }
        ChatDashboard.showNotificationDot(0, unreadCount != 0);
    }

    /**
     * Shows the list when it has at least one row and the empty view otherwise, so exactly one of
     * the two is visible.
     */
    private void setEmptyImage() {
        if (chatList.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            empty_container.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            empty_container.setVisibility(View.VISIBLE);
        }
    }

    public class UserDateComparator implements Comparator<SingleChatListModel> {
        @Override
        public int compare(SingleChatListModel App1, SingleChatListModel App2) {
            // App2 is compared with App1, the reverse order, so a later chat date sorts before an
            // earlier one.
            return App2.getChatDate().compareTo(App1.getChatDate());
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops snapshots from reaching views that are gone; setting it to
        // null keeps a second onDestroyView from removing it again.
        if (chatListListener != null) {
            chatListListener.remove();
            chatListListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat may have changed the other user's name or picture, so that row reloads them.
        if (requestCode == CHAT_RESULT_CODE) {
            // The bounds check skips the refresh when the list has shrunk below the saved position
            // while the chat screen was open.
            if (selectedPos != -1 && selectedPos < chatList.size()) {
                chatList.get(selectedPos).setItemloaded(false);
                chatAdapter.notifyItemChanged(selectedPos);
            }
        }
    }
}
