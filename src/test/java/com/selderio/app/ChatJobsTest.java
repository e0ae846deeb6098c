/*
 * Drives the one-to-one chat screens end to end under Robolectric, with the Firestore instance as
 * the shared store that both sides write to. Each test starts from TestSupport.freshStart(), seeds
 * chat-list entries, messages and presence documents through listEntry, bobSays and presence, and
 * queues web API answers on WebApiStandIn. It then opens the screens through the taps a user makes
 * (dashboard, chat home, chat) and waits with TestSupport.idleUntil or idleFor for listeners to
 * deliver. Assertions read back both the screen and the stored documents, along with the last
 * request WebApiStandIn recorded for a method. Most seeding happens before a screen opens; writes
 * made after it exercise the screen's live listeners.
 */
package com.selderio.app;

import static com.selderio.app.TestSupport.doc;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;
import com.selderio.app.Activity.DashBoardActivity;
import com.selderio.app.Activity.MyGamesActivity;
import com.selderio.app.Activity.NotificationActivity;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Chat.ChatImageViewActivity;
import com.selderio.app.Chat.SearchSingleChatActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-to-one chat jobs, run from the login: the chat home, starting a chat, messages, pictures
 * and stickers, and the actions on messages and on the chat. Bob's side (his messages, his
 * presence, his reading) is written into the Firestore stand-in as his app would write it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The document ids are P_ plus a profile id: ME.substring(2) gives "101", and the requests
     * carry "202" and "303" for BOB and DAN. CHAT is the common id of the chat between ME and BOB.
     */
    private static final String ME = "P_101", BOB = "P_202", DAN = "P_303", CHAT = "C_11";

    /**
     * Taken in setUp only after freshStart; every helper reads and writes through it.
     */
    private FirebaseFirestore store;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        store = FirebaseFirestore.getInstance();
    }

    @Test
    public void chatHomeListsChatsGroupsAndFriendsAndNavigates() {
        // Dan's entry is written first and Bob's second, both with server timestamps, so Bob's is
        // newer and is expected at row 0 of the chats tab.
        listEntry(ME, DAN, "Dan", "C_12", "gg", 0);
        listEntry(ME, BOB, "Bob", CHAT, "See you at eight", 2);
        Map<String, Object> group = new HashMap<>();
        group.put(Constant.CHAT_GROUP_ID, "G_7");
        group.put(Constant.CHAT_GROUP_NAME, "Raid Night");
        // The description is stored URL-encoded; the group row is expected to show it decoded as
        // "Bring snacks".
        group.put(Constant.CHAT_GROUP_DATA, "Bring%20snacks");
        group.put(Constant.CHAT_GROUP_PROFILE_PIC, "");
        group.put(Constant.CHAT_GROUP_MESSAGE_ID, BOB);
        group.put(Constant.CHAT_GROUP_UNREADCOUNT, 0);
        group.put(Constant.CHAT_MESSAGE_TYPE, "0");
        group.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        store.collection(Constant.GRP_CHAT_LIST).document(ME).collection(Constant.CHAT_LAST_MESSAGE).document("G_7").set(group);
        answerFriends();

        ChatDashboard chat = openChatHome();
        // Tab 0 holds the two chat entries, tab 1 the one group, tab 2 the two friends from
        // answerFriends; rows() reads 0 until a tab's adapter is attached.
        TestSupport.idleUntil(() -> rows(chat, 0) == 2 && rows(chat, 1) == 1 && rows(chat, 2) == 2, 10000);

        // Newest first, Bob's two unread messages on his row and as the tab's dot.
        View bobRow = row(list(chat, 0), 0);
        assertEquals("Bob", text(bobRow, R.id.txt_user_name));
        assertEquals("See you at eight", text(bobRow, R.id.txt_user_text));
        assertEquals("2", text(bobRow, R.id.txt_unread_count));
        // Dan's entry was seeded with 0 unread, so its count view is hidden.
        assertEquals(View.GONE, row(list(chat, 0), 1).findViewById(R.id.txt_unread_count).getVisibility());
        assertEquals(View.VISIBLE, dot(chat, 0));
        assertEquals("Raid Night", text(row(list(chat, 1), 0), R.id.txt_user_name));
        assertEquals("Bring snacks", text(row(list(chat, 1), 0), R.id.txt_user_text));
        assertEquals(View.GONE, dot(chat, 1));
        // The request answered by answerFriends carries ME's profile id, "101", as its first
        // value.
        assertEquals(ME.substring(2), WebApiStandIn.get().last(Constant.BG_101011).values.get(0));

        // Opened from the dashboard, home goes back to it; games and notifications replace the chat.
        chat.findViewById(R.id.layout_ta_home).performClick();
        // Opened from the dashboard, the home tab finishes the chat home and starts nothing, so no
        // next started activity is recorded.
        assertTrue(chat.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());
        // The first ChatDashboard is finishing, so each further tab is tried on a new one built
        // from the same intent.
        ChatDashboard again = Robolectric.buildActivity(ChatDashboard.class, chat.getIntent()).setup().get();
        again.findViewById(R.id.layout_tab_game).performClick();
        assertEquals(MyGamesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        ChatDashboard third = Robolectric.buildActivity(ChatDashboard.class, chat.getIntent()).setup().get();
        third.findViewById(R.id.layout_tab_notification).performClick();
        Intent notifications = shadowOf(third).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), notifications.getComponent().getClassName());
        // The notifications screen gets TabCount 3, and the chat home finishes after starting it.
        assertEquals(3, notifications.getIntExtra("TabCount", 0));
        assertTrue(third.isFinishing());
    }

    @Test
    public void startChatWithFriendFromFriendsTab() {
        answerFriends();
        ChatDashboard home = openChatHome();
        // start_convers is expected to bring up the friends tab, whose list fills from
        // answerFriends.
        home.findViewById(R.id.start_convers).performClick();
        TestSupport.idleUntil(() -> rows(home, 2) == 2, 10000);
        EditText search = home.adapter.getItem(2).getView().findViewById(R.id.search_edText);
        // Leading and trailing spaces plus capitals still leave only "Dan Lee" matching, so the
        // filter trims the text and ignores case.
        search.setText("  DAN ");
        TestSupport.idleUntil(() -> rows(home, 2) == 1, 5000);
        row(list(home, 2), 0).performClick();
        SearchSingleChatActivity chat = (SearchSingleChatActivity) TestSupport.startNext(home);
        idleFor(1);

        // Dan's profile has no gender yet; the chat opens all the same.
        TestSupport.idleUntil(() -> "Dan Lee".equals(text(chat, R.id.user_name)), 5000);
        TestSupport.settle();
        // The request sent for BG_101066 carries DAN's profile id, "303", as its fourth value.
        assertEquals("303", WebApiStandIn.get().last(Constant.BG_101066).values.get(3));
        // Opening the chat writes ME's presence document: the current screen becomes the peer's
        // document id and the status online.
        TestSupport.idleUntil(() -> DAN.equals(field(doc(Constant.CHAT_USER_STATUS, ME), Constant.CHAT_CURRENT_SCREEN)), 5000);
        assertEquals(Constant.STATUS_ONLINE, field(doc(Constant.CHAT_USER_STATUS, ME), Constant.CHAT_ONLINE_STATUS));

        // The first message makes both chat-list entries, and the chat shows on my list.
        ((EditText) chat.findViewById(R.id.message_text)).setText("Hi Dan");
        chat.findViewById(R.id.send_message).performClick();
        // The two entries are written asynchronously, so the wait covers both paths before either
        // is read.
        TestSupport.idleUntil(() -> doc(Constant.CHAT_LIST, DAN, Constant.CHAT_LAST_MESSAGE, ME).exists()
                && doc(Constant.CHAT_LIST, ME, Constant.CHAT_LAST_MESSAGE, DAN).exists(), 5000);
        DocumentSnapshot dans = doc(Constant.CHAT_LIST, DAN, Constant.CHAT_LAST_MESSAGE, ME);
        assertEquals("Hi Dan", dans.get(Constant.CHAT_USER_MESSAGE));
        assertEquals("Alice", dans.get(Constant.CHAT_USER_NAME));
        // The receiver's entry counts the one new message as unread; the sender's own entry counts
        // 0.
        assertEquals(1L, dans.get(Constant.CHAT_UNREAD_COUNT));
        // The common id is C_ plus the friend's Id from the friends answer: Dan's Id 12 gives
        // "C_12", just as Bob's Id 11 gives CHAT, "C_11".
        assertEquals("C_12", dans.get(Constant.CHAT_COMMON_ID));
        DocumentSnapshot mine = doc(Constant.CHAT_LIST, ME, Constant.CHAT_LAST_MESSAGE, DAN);
        assertEquals(0L, mine.get(Constant.CHAT_UNREAD_COUNT));
        // Dan's GenderId is an empty string in the friends answer, and the entry stores it as 0.
        assertEquals(0L, mine.get(Constant.CHAT_PROFILE_GENDER));
        // The chat home, still alive behind the chat, picks the new entry up live and shows the
        // decoded friend name.
        TestSupport.idleUntil(() -> rows(home, 0) == 1, 5000);
        assertEquals("Dan Lee", text(row(list(home, 0), 0), R.id.txt_user_name));
        assertEquals("Hi Dan", text(row(list(home, 0), 0), R.id.txt_user_text));
    }

    @Test
    public void chatPushesOpenTheChatsWithTheNamesAsSent() throws Exception {
        TestSupport.logIn("101", "Alice", "alice@example.com");
        // Names come URL-encoded; a "+" in them must survive.
        ActivityController<?> chat = tapPush("Type", "7", "ProfileName", "C%2B%2B+Fan", "Message", "gg",
                "ProfilePic", "DefaultProfileUrl", "ProfileId", "202", "Id", "11", "click_action", "SINGLE_CHAT",
                "IsMute", "0");
        idleFor(1);
        assertEquals("C++ Fan", text(chat.get(), R.id.user_name));
        // Turning the device keeps the name.
        chat.recreate();
        idleFor(1);
        assertEquals("C++ Fan", text(chat.get(), R.id.user_name));
        // A Type 8 push with GROUP_CHAT opens the group chat, and the group name decodes the same
        // way.
        ActivityController<?> group = tapPush("Type", "8", "GroupName", "C%2B%2B+Guild", "Message", "hi",
                "mediaUrl", "DefaultProfileUrl", "GroupId", "9", "GroupDescription", "Fridays", "GroupUrl", "",
                "click_action", "GROUP_CHAT", "IsMute", "0");
        assertEquals("C++ Guild", text(group.get(), R.id.user_name));
    }

    @Test
    public void sendAndReceiveTextWithReceiptsPresenceAndPaging() {
        // 101 stored messages against pages of 50 give two full pages and one left over: 50 + 50 +
        // 1.
        for (int i = 1; i <= 101; i++) {
            bobSays("old " + i, "0", 2);
        }
        presence(BOB, Constant.STATUS_ONLINE, "0");
        SearchSingleChatActivity chat = openChatWithBob(2);
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);
        // The first load shows only the newest 50.
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 50, 10000);
        TestSupport.idleUntil(() -> Constant.STATUS_ONLINE.equals(text(chat, R.id.status)), 5000);
        // Opening the chat reads Bob's messages.
        TestSupport.idleUntil(() -> Long.valueOf(0).equals(field(myEntry(), Constant.CHAT_UNREAD_COUNT)), 5000);
        assertEquals(2L, field(messages().get(0), Constant.CHAT_READ_STATUS));

        // Older messages page in at the top.
        messages.smoothScrollToPosition(0);
        idleFor(3);
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 100, 5000);

        // Only spaces: nothing is sent.
        EditText input = chat.findViewById(R.id.message_text);
        // Text of spaces only trims to empty, so no message is stored and the count stays 101.
        input.setText("   ");
        chat.findViewById(R.id.send_message).performClick();
        idleFor(1);
        assertEquals(101, messages().size());

        input.setText("Ready?");
        chat.findViewById(R.id.send_message).performClick();
        TestSupport.idleUntil(() -> messages().size() == 102, 5000);
        DocumentSnapshot sent = newest();
        assertEquals("Ready?", sent.getString(Constant.CHAT_USER_MESSAGE));
        assertEquals(ME, sent.getString(Constant.CHAT_USER_ID));
        // A new message starts at read status 1, and moves to 2 once the peer has read it.
        assertEquals(1L, field(sent, Constant.CHAT_READ_STATUS));
        assertEquals("", input.getText().toString());
        TestSupport.idleUntil(() -> "Ready?".equals(field(bobEntry(), Constant.CHAT_USER_MESSAGE))
                && Long.valueOf(1).equals(field(bobEntry(), Constant.CHAT_UNREAD_COUNT)), 5000);
        assertEquals("Ready?", field(myEntry(), Constant.CHAT_USER_MESSAGE));
        TestSupport.settle();
        // The request sent for BG_101028 carries the text URL-encoded as its tenth value: "Ready?"
        // becomes "Ready%3F".
        assertEquals("Ready%3F", WebApiStandIn.get().last(Constant.BG_101028).values.get(9));
        // Read status 1 shows the ic_visibility_disabled icon on my row.
        assertEquals(R.drawable.ic_visibility_disabled, tick(rowWithText(messages, "Ready?")));

        // Bob opens the chat and reads it, answers and then goes offline.
        store.collection(Constant.CHAT_COLLECTION_NAME).document(CHAT).collection(Constant.CHAT_MESSAGE_NAME)
                .document(sent.getId()).update(Constant.CHAT_READ_STATUS, 2);
        bobSays("On my way", "0", 1);
        TestSupport.idleUntil(() -> rowWithText(messages, "On my way") != null, 5000);
        assertEquals(R.drawable.ic_visibility_normal, tick(rowWithText(messages, "Ready?")));
        // The oldest two left the listened window of 50 but are still messages: all 102 show.
        idleFor(1);
        assertEquals(102, messages.getAdapter().getItemCount());
        // Paging on to the end after the new messages shows each stored message once, oldest first.
        for (int page = 0; page < 2; page++) {
            messages.smoothScrollToPosition(0);
            idleFor(3);
        }
        assertEquals(103, messages.getAdapter().getItemCount());
        assertEquals(TestSupport.row(messages, 0), rowWithText(messages, "old 1"));
        presence(BOB, Constant.STATUS_OFFLINE, "0");
        // BOB's seen time was written just now, so the status reads as last seen today.
        TestSupport.idleUntil(() -> text(chat, R.id.status).startsWith("Last Seen Today at "), 5000);
    }

    @Test
    public void sendPictureGifAndStickerThenOpenAndSaveAPicture() throws Exception {
        // The sticker panel fills from this answer once it is opened.
        answerStickers();
        SearchSingleChatActivity chat = openChatWithBob(0);
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);

        pick(chat, R.id.attach_file, image("map.png"));
        // A picture is stored with message type "1" and its URL as the message text.
        TestSupport.idleUntil(() -> messages().size() == 1 && "1".equals(newest().getString(Constant.CHAT_MESSAGE_TYPE)), 10000);
        String url = newest().getString(Constant.CHAT_USER_MESSAGE);
        assertTrue(url, url.startsWith("file:") && url.contains("/chatUpload/"));
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        TestSupport.idleUntil(() -> "1".equals(field(bobEntry(), Constant.CHAT_MESSAGE_TYPE)), 5000);

        File gif = image("dance.gif");
        pick(chat, R.id.attach_file, gif);
        TestSupport.idleUntil(() -> messages().size() == 2, 10000);
        File stored = new File(Uri.parse(newest().getString(Constant.CHAT_USER_MESSAGE)).getPath());
        // The stored copy has the same byte length as the picked file.
        assertEquals(gif.length(), stored.length());

        // A sticker from the panel: preview, then send.
        chat.findViewById(R.id.smiley).performClick();
        RecyclerView stickers = chat.findViewById(R.id.recyclerView);
        TestSupport.settle();
        TestSupport.idleUntil(() -> stickers.getChildCount() == 2, 5000);
        // The second item is wave.png; tapping it only previews it, and preview_send sends it.
        stickers.getChildAt(1).findViewById(R.id.item_img).performClick();
        idleFor(1);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.preview_container).getVisibility());
        chat.findViewById(R.id.preview_send).performClick();
        TestSupport.idleUntil(() -> messages().size() == 3, 5000);
        // Stickers are stored as type "2", with the sticker's URL as the message text.
        assertEquals("2", newest().getString(Constant.CHAT_MESSAGE_TYPE));
        assertEquals("http://stickers.test/wave.png", newest().getString(Constant.CHAT_USER_MESSAGE));

        // Bob's picture opens full screen and can be saved; my own has no save button.
        String bobsPicture = Uri.fromFile(image("bob.png")).toString();
        // bobSays also copies a type "1" message's text into CHAT_IMAGE_URL, so this is a picture
        // message from BOB.
        String bobsId = bobSays(bobsPicture, "1", 1);
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 4, 5000);
        messages.scrollToPosition(3);
        idleFor(1);
        messages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.received_Image).performClick();
        ChatImageViewActivity viewer = (ChatImageViewActivity) TestSupport.startNext(chat);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fab_save).getVisibility());
        // External storage is reported as mounted before the save is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        viewer.findViewById(R.id.fab_save).performClick();
        // The saved name is Chat_ plus the message id with .jpg, in the Gioco_chat_Images folder
        // on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Gioco_chat_Images/Chat_" + bobsId + ".jpg");
        TestSupport.idleUntil(() -> saved.isFile() && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Downloaded at"), 10000);
        assertEquals(new File(Uri.parse(bobsPicture).getPath()).length(), saved.length());
        messages.scrollToPosition(0);
        idleFor(1);
        // Row 0 is my first picture, on the sender side; its viewer opens with the save button
        // hidden.
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sender_Image).performClick();
        assertEquals(View.GONE, TestSupport.startNext(chat).findViewById(R.id.fab_save).getVisibility());
    }

    @Test
    public void deleteClearSearchCopyAndMute() {
        // Both of BOB's messages are seeded as read (status 2).
        String first = bobSays("See you at eight", "0", 2);
        bobSays("Bring the dice", "0", 2);
        // The mute answer echoes the fifth request value back as IsMute, so the screen gets back
        // whatever state it asked for.
        WebApiStandIn.get().answer(Constant.BG_101066, TestSupport.ok("[{\"IsMute\":false}]"));
        WebApiStandIn.get().answer(Constant.BG_101065, values -> "{\"Table\":[{\"Success\":true,\"Message\":\"Saved\",\"IsMute\":"
                + values.get(4) + "}]}");
        SearchSingleChatActivity chat = openChatWithBob(0);
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);
        TextView mute = chat.findViewById(R.id.mute);
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 2, 10000);
        EditText input = chat.findViewById(R.id.message_text);
        input.setText("Dice are packed");
        chat.findViewById(R.id.send_message).performClick();
        TestSupport.idleUntil(() -> rowWithText(messages, "Dice are packed") != null, 5000);

        // Copy a message.
        rowWithText(messages, "Bring the dice").findViewById(R.id.to_container).performLongClick();
        chat.findViewById(R.id.copy_msg).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bring the dice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the actions are hidden, delete included.
        assertEquals(View.GONE, chat.findViewById(R.id.delete_container).getVisibility());

        // Delete Bob's message for me: it stays for Bob.
        rowWithText(messages, "Bring the dice").findViewById(R.id.to_container).performLongClick();
        chat.findViewById(R.id.delete_msg).performClick();
        // mPopupWindow is a static field of SearchSingleChatActivity; the confirm button reads
        // "Delete for me" for a received message.
        TextView confirm = SearchSingleChatActivity.mPopupWindow.getContentView().findViewById(R.id.btn_confirm);
        assertEquals("Delete for me", confirm.getText().toString());
        confirm.performClick();
        TestSupport.idleUntil(() -> rowWithText(messages, "Bring the dice") == null, 5000);
        // Still 3 stored: deleting for me hides the message and leaves its document.
        assertEquals(3, messages().size());

        // Delete my own for everyone: the message is gone.
        rowWithText(messages, "Dice are packed").findViewById(R.id.from_container).performLongClick();
        chat.findViewById(R.id.delete_msg).performClick();
        confirm = SearchSingleChatActivity.mPopupWindow.getContentView().findViewById(R.id.btn_confirm);
        assertEquals("Delete for everyone", confirm.getText().toString());
        confirm.performClick();
        TestSupport.idleUntil(() -> messages().size() == 2 && rowWithText(messages, "Dice are packed") == null, 5000);

        // Search highlights the match.
        openMenu(chat);
        chat.findViewById(R.id.search).performClick();
        ((EditText) chat.findViewById(R.id.edt_search_msg)).setText("Eight");
        idleFor(1);
        CharSequence found = ((TextView) rowWithText(messages, "See you at eight").findViewById(R.id.to_user_comments)).getText();
        assertTrue(found instanceof Spanned);
        assertEquals(1, ((Spanned) found).getSpans(0, found.length(), BackgroundColorSpan.class).length);
        // Back closes the search bar before the menu is used again.
        chat.onBackPressed();

        // Mute, then unmute, the user.
        assertEquals("Mute notifications", mute.getText().toString());
        openMenu(chat);
        mute.performClick();
        TestSupport.settle();
        TestSupport.idleUntil(() -> "Unmute notifications".equals(mute.getText().toString()), 5000);
        // The fifth value is the mute flag asked for ("1" to mute, "0" to unmute) and the fourth
        // is BOB's profile id, "202".
        assertEquals("1", WebApiStandIn.get().last(Constant.BG_101065).values.get(4));
        assertEquals("202", WebApiStandIn.get().last(Constant.BG_101065).values.get(3));
        openMenu(chat);
        mute.performClick();
        TestSupport.idleUntil(() -> "Mute notifications".equals(mute.getText().toString()), 5000);
        assertEquals("0", WebApiStandIn.get().last(Constant.BG_101065).values.get(4));

        // Clear the chat: every message is hidden for me, none is deleted.
        openMenu(chat);
        chat.findViewById(R.id.delete).performClick();
        // spinnerPopup is a static field of SearchSingleChatActivity; txt_done confirms clearing
        // the chat.
        SearchSingleChatActivity.spinnerPopup.getContentView().findViewById(R.id.txt_done).performClick();
        TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 0, 5000);
        // Clearing sets the field named by ME's id to true on each message (bobSays seeds it
        // false), empties my entry's last message, and leaves the stored count at 2.
        TestSupport.idleUntil(() -> Boolean.TRUE.equals(
                field(doc(Constant.CHAT_COLLECTION_NAME, CHAT, Constant.CHAT_MESSAGE_NAME, first), ME)), 5000);
        assertEquals(2, messages().size());
        assertEquals("", field(myEntry(), Constant.CHAT_USER_MESSAGE));
    }

    // ---- helpers ----

    /** Logs in as Alice (101) and opens the chat home from the dashboard's bottom bar. */
    static ChatDashboard openChatHome() {
        // logIn returns the intent the dashboard is built from.
        Intent dash = TestSupport.logIn("101", "Alice", "alice@example.com");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, dash).setup().get();
        dashboard.findViewById(R.id.layout_tab_chat).performClick();
        return (ChatDashboard) TestSupport.startNext(dashboard);
    }

    /** Opens the existing chat with Bob from the chat list; both have a list entry. */
    private SearchSingleChatActivity openChatWithBob(int unread) {
        // Both sides get an entry so the chat opens as an existing one; unread sets only ME's
        // count.
        listEntry(ME, BOB, "Bob", CHAT, "hi", unread);
        listEntry(BOB, ME, "Alice", CHAT, "hi", 0);
        ChatDashboard home = openChatHome();
        TestSupport.idleUntil(() -> rows(home, 0) == 1, 5000);
        row(list(home, 0), 0).performClick();
        SearchSingleChatActivity chat = (SearchSingleChatActivity) TestSupport.startNext(home);
        idleFor(1);
        return chat;
    }

    /** Hands a push with this data to the app's messaging service and taps its notification. */
    private static ActivityController<?> tapPush(String... data) throws Exception {
        Bundle extras = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        Intent intent = shadowOf(TestSupport.push(extras).contentIntent).getSavedIntent();
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
    }

    /** The chat-list entry under owner's id for the chat with peer. */
    private void listEntry(String owner, String peer, String name, String commonId, String text, int unread) {
        // The document id is the peer's id, so a second call for the same owner and peer replaces
        // the entry.
        Map<String, Object> entry = new HashMap<>();
        entry.put(Constant.CHAT_USER_NAME, name);
        entry.put(Constant.CHAT_USER_ID, peer);
        entry.put(Constant.CHAT_USER_MESSAGE, text);
        entry.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        entry.put(Constant.CHAT_MESSAGE_ID, peer);
        entry.put(Constant.CHAT_PROFILE_PIC, "");
        entry.put(Constant.CHAT_PROFILE_GENDER, 1);
        entry.put(Constant.CHAT_COMMON_ID, commonId);
        entry.put(Constant.CHAT_UNREAD_COUNT, unread);
        entry.put(Constant.CHAT_MESSAGE_TYPE, "0");
        entry.put(Constant.CHAT_TYPE, "single");
        entry.put(Constant.CHAT_LAST_MSG_STATUS, 1);
        // set() returns without waiting; the write is read later, through the store or the
        // screens' listeners.
        store.collection(Constant.CHAT_LIST).document(owner).collection(Constant.CHAT_LAST_MESSAGE).document(peer)
                .set(entry);
    }

    /** A message from Bob in the chat, as his app writes it; returns its id. */
    private String bobSays(String text, String type, int readStatus) {
        // document() with no path makes a new random id, used both as the document id and as
        // CHAT_MESSAGE_ID.
        DocumentReference ref = store.collection(Constant.CHAT_COLLECTION_NAME).document(CHAT)
                .collection(Constant.CHAT_MESSAGE_NAME).document();
        Map<String, Object> message = new HashMap<>();
        message.put(Constant.CHAT_USER_NAME, "Bob");
        message.put(Constant.CHAT_USER_ID, BOB);
        message.put(Constant.CHAT_USER_MESSAGE, text);
        message.put(Constant.CHAT_MESSAGE_ID, ref.getId());
        message.put(Constant.CHAT_PROFILE_PIC, "");
        message.put(Constant.CHAT_PROFILE_GENDER, 1);
        message.put(Constant.CHAT_MESSAGE_TYPE, type);
        message.put(Constant.CHAT_IMAGE_URL, type.equals("1") ? text : "");
        // One flag per participant, keyed by user id; false leaves the message visible to that
        // user, and clearing the chat sets ME's flag to true.
        message.put(ME, false);
        message.put(BOB, false);
        // The server timestamp is what the messages() query sorts on.
        message.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        message.put(Constant.CHAT_READ_STATUS, readStatus);
        ref.set(message);
        return ref.getId();
    }

    private void presence(String user, String status, String screen) {
        // Written under the user's id in CHAT_USER_STATUS; the seen time is the server time of the
        // write.
        Map<String, Object> presence = new HashMap<>();
        presence.put(Constant.CHAT_ONLINE_STATUS, status);
        presence.put(Constant.CHAT_CURRENT_SCREEN, screen);
        presence.put(Constant.CHAT_USER_SEEN, FieldValue.serverTimestamp());
        store.collection(Constant.CHAT_USER_STATUS).document(user).set(presence);
    }

    private void answerFriends() {
        // Names arrive URL-encoded ("Dan%20Lee"), and Dan's GenderId is an empty string.
        WebApiStandIn.get().answer(Constant.BG_101011, TestSupport.ok("["
                + "{\"ProfileId\":\"202\",\"Profile\":\"Bob\",\"ProfilePic\":\"\",\"Country\":\"IN\","
                + "\"GenderId\":\"1\",\"Id\":\"11\"},"
                + "{\"ProfileId\":\"303\",\"Profile\":\"Dan%20Lee\",\"ProfilePic\":\"\",\"Country\":\"IN\","
                + "\"GenderId\":\"\",\"Id\":\"12\"}]"));
    }

    static void answerStickers() {
        // Two arrays: the sticker packs, then the stickers, each tied to its pack by ParentId.
        WebApiStandIn.get().answer(Constant.BG_101037, TestSupport.ok(
                "[{\"Id\":\"1\",\"URL\":\"http://stickers.test/pack.png\"}]",
                "[{\"ParentId\":\"1\",\"URL\":\"http://stickers.test/smile.png\",\"Id\":\"5\"},"
                        + "{\"ParentId\":\"1\",\"URL\":\"http://stickers.test/wave.png\",\"Id\":\"6\"}]"));
    }

    /**
     * Clicks the view that opens the picker and picks the file in the system's picker; a crop the
     * picker asks for runs as well.
     */
    static void pick(Activity from, int button, File file) {
        from.findViewById(button).performClick();
        // The idle lets work posted by the click run before the started activity is read.
        idleFor(1);
        // The request's intent is kept so the picker's result can be delivered back to `from` as
        // the answer to it.
        Intent pickerIntent = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = TestSupport.startNext(from);
        Intent getContent = shadowOf(picker).getNextStartedActivity();
        // The picker's own content request is answered with the file's file: URI.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A picker still open after the result has started a crop, whose result is passed back to
        // the picker.
        if (!picker.isFinishing()) {
            Intent cropIntent = shadowOf(picker).peekNextStartedActivityForResult().intent;
            Activity crop = TestSupport.startNext(picker);
            shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        }
        shadowOf(from).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A small picture file made for the test. */
    static File image(String name) throws IOException {
        // A 40×30 PNG of one solid colour in the cache directory; the name's extension does not
        // change the content, so "dance.gif" also holds PNG bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void openMenu(SearchSingleChatActivity chat) {
        chat.findViewById(R.id.chat_settings).performClick();
        idleFor(1);
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private DocumentSnapshot myEntry() {
        return doc(Constant.CHAT_LIST, ME, Constant.CHAT_LAST_MESSAGE, BOB);
    }

    private DocumentSnapshot bobEntry() {
        return doc(Constant.CHAT_LIST, BOB, Constant.CHAT_LAST_MESSAGE, ME);
    }

    private List<DocumentSnapshot> messages() {
        // Newest first by server time, so index 0 is the latest message; getResult throws if the
        // query failed.
        Task<QuerySnapshot> task = store.collection(Constant.CHAT_COLLECTION_NAME).document(CHAT)
                .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING).get();
        TestSupport.idleUntil(task::isComplete, 5000);
        return task.getResult().getDocuments();
    }

    private DocumentSnapshot newest() {
        return messages().get(0);
    }

    static Object field(DocumentSnapshot doc, String name) {
        return doc.get(name);
    }

    static RecyclerView list(ChatDashboard chat, int tab) {
        // Tabs 0 and 1 list under rv_chat, tab 2 under friends_list.
        return chat.adapter.getItem(tab).getView().findViewById(tab == 2 ? R.id.friends_list : R.id.rv_chat);
    }

    static int rows(ChatDashboard chat, int tab) {
        RecyclerView list = list(chat, tab);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480×800 makes the rows exist; a position that gets no view
        // holder makes findViewHolderForAdapterPosition return null, and .itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The laid-out message row showing this text, or null. */
    static View rowWithText(RecyclerView list, String text) {
        // Only rows currently attached to the list are searched, on both the sent and the received
        // side, and only visible text views count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.from_user_message, R.id.to_user_comments}) {
                TextView view = row.findViewById(id);
                if (view != null && view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The read-receipt icon of my message's row. */
    private static int tick(View row) {
        // The resource id the row's icon drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.sent_msg)).getDrawable()).getCreatedFromResId();
    }

    private static int dot(ChatDashboard chat, int tab) {
        // tabLayout is a static field of ChatDashboard; the result is the visibility of the tab's
        // unread_indication view.
        return ChatDashboard.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.unread_indication).getVisibility();
    }
}
