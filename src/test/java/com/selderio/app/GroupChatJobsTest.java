/*
 * Drives the group chat screens under Robolectric, from the chat home through creating a group,
 * its conversation and its info screen, then checks what they wrote. Tests seed Firestore with
 * groups, group-list entries and messages through the private helpers. They register answers for
 * the web calls they need: BG_101007 for group saves, BG_101026 for members or addable friends,
 * BG_101011 for the friends list and BG_101065 for muting. Assertions read back the recorded
 * request values through api.last, and the Firestore documents through doc, entry, groupList and
 * messages. setUp runs before any helper, since the helpers write through the store it fetches.
 */
package com.selderio.app;

import static com.selderio.app.ChatJobsTest.idleFor;
import static com.selderio.app.ChatJobsTest.image;
import static com.selderio.app.ChatJobsTest.list;
import static com.selderio.app.ChatJobsTest.openChatHome;
import static com.selderio.app.ChatJobsTest.pick;
import static com.selderio.app.ChatJobsTest.row;
import static com.selderio.app.ChatJobsTest.rows;
import static com.selderio.app.TestSupport.doc;
import static com.selderio.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.selderio.app.Activity.Group_Step1Activity;
import com.selderio.app.Activity.Group_Step2Activity;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Chat.GroupChatActivity;
import com.selderio.app.Chat.GroupViewActivity;
import com.selderio.app.Utils.Constant;
import com.selderio.standin.WebApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group chat jobs, run from the login: creating a group, its conversation and its info screen
 * (members, promote, remove, mute, edit, add, leave, delete). The other members' side is written
 * into the Firestore stand-in as their apps would write it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    /**
     * Firestore user ids carry the "P_" prefix while the web calls use the bare number, so a
     * request sending "202" concerns the same person as BOB in a group document's member list.
     */
    private static final String ME = "P_101", BOB = "P_202", CARA = "P_303", DAN = "P_404";

    /**
     * Fetched in setUp after freshStart, so every helper writes into the instance the screens read
     * during this test.
     */
    private FirebaseFirestore store;
    /**
     * One shared object for all tests; each test registers its own answers, and last or requests
     * return what the screens sent.
     */
    private final WebApiStandIn api = WebApiStandIn.get();

    @Before
    public void setUp() throws Exception {
        // Runs before the store is fetched and the profiles are written, so the seeded data comes
        // after whatever freshStart sets up.
        TestSupport.freshStart();
        store = FirebaseFirestore.getInstance();
        // Profiles are keyed by the bare number; Alice under "101" is the logged-in user, which is
        // why the system lines read "Alice created the group".
        profile("101", "Alice");
        profile("202", "Bob");
        profile("303", "Cara");
        profile("404", "Dan");
    }

    @Test
    public void createGroupWithMembersNamePictureThenChat() throws Exception {
        // Three friends, so the picker's list is awaited at exactly three rows.
        api.answer(Constant.BG_101011, TestSupport.ok("[" + friend("202", "Bob") + "," + friend("303", "Cara") + ","
                + friend("404", "Dan") + "]"));
        // The reply's ID 7 is what names the group's Firestore document "G_7".
        api.answer(Constant.BG_101007, "{\"Table\":[{\"Success\":true,\"Message\":\"Group created\",\"ID\":7}]}");
        ChatDashboard home = openChatHome();
        // Tab 1 is the group tab; list(home, 1) and rows(home, 1) read that same page throughout.
        ChatDashboard.tabLayout.getTabAt(1).select();
        // The create button belongs to the group page's fragment view and is only waited for until
        // visible, hence the wait before the click.
        View create = home.adapter.getItem(1).getView().findViewById(R.id.create_container);
        TestSupport.idleUntil(() -> create.getVisibility() == View.VISIBLE, 5000);
        create.performClick();
        Group_Step1Activity pickMembers = (Group_Step1Activity) TestSupport.startNext(home);

        // Next with nobody chosen only asks for a friend.
        RecyclerView friends = pickMembers.findViewById(R.id.rc_friends_list);
        TestSupport.idleUntil(() -> friends.getAdapter().getItemCount() == 3, 10000);
        pickMembers.findViewById(R.id.txt_next).performClick();
        assertEquals("Please select at least one friend", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the tap on Next stayed on this screen.
        assertNull(shadowOf(pickMembers).peekNextStartedActivity());
        row(friends, 0).performClick();
        row(friends, 1).performClick();
        // Rows 0 and 1 are Bob and Cara, which become "202,303" in the request checked below.
        assertEquals("2", text(pickMembers, R.id.user_count));
        pickMembers.findViewById(R.id.txt_next).performClick();
        Group_Step2Activity details = (Group_Step2Activity) TestSupport.startNext(pickMembers);
        assertEquals("2 members", text(details, R.id.members_count));

        // Done with no name only asks for one.
        details.findViewById(R.id.done_txt).performClick();
        assertEquals("Enter group name", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.edt_grp_name)).setText("Raid Night");
        ((EditText) details.findViewById(R.id.edt_grp_desc)).setText("Fridays at nine");
        // ChatJobsTest.pick answers the picker opened by btn_edit with the crest picture, which is
        // then uploaded on Done.
        pick(details, R.id.btn_edit, image("crest.png"));
        details.findViewById(R.id.done_txt).performClick();
        // Done uploads and saves before finishing, so the wait covers the whole round trip before
        // the chat screen is taken.
        TestSupport.idleUntil(details::isFinishing, 10000);
        GroupChatActivity chat = (GroupChatActivity) TestSupport.startNext(details);
        // Creating the group also closes the member picker behind it.
        assertTrue(pickMembers.isFinishing());

        List<String> sent = api.last(Constant.BG_101007).values;
        // Value 0 is empty for a new group where edits send "7"; name and description arrive
        // form-encoded, spaces as "+"; value 3 is empty.
        assertEquals(Arrays.asList("", "Raid+Night", "Fridays+at+nine", ""), sent.subList(0, 4));
        // Value 4 is the uploaded picture's URL, stored unchanged in the group document below.
        assertTrue(sent.get(4), sent.get(4).contains("/group/"));
        // Value 5 lists the chosen members' bare ids, comma-separated, in the order they were
        // tapped.
        assertEquals("202,303", sent.get(5));
        DocumentSnapshot group = doc(Constant.fireGroup, "G_7");
        assertEquals("Raid Night", group.get(Constant.CHAT_GROUP_NAME));
        assertEquals("Fridays at nine", group.get(Constant.CHAT_GROUP_DESC));
        assertEquals(sent.get(4), group.get(Constant.CHAT_GROUP_PROFILE_PIC));
        // Members come in picked order with the creator appended last; the creator alone is admin.
        assertEquals(Arrays.asList(BOB, CARA, ME), group.get(Constant.CHAT_GROUP_MEMBERS));
        assertEquals(Arrays.asList(ME), group.get(Constant.CHAT_GROUP_ADMIN));
        // Each of the three members gets a list entry with the creation line as message type "4";
        // Dan was not picked, so he has none.
        for (String member : new String[]{ME, BOB, CARA}) {
            DocumentSnapshot entry = doc(Constant.GRP_CHAT_LIST, member, Constant.CHAT_LAST_MESSAGE, "G_7");
            assertEquals("Alice created the group", entry.get(Constant.CHAT_GROUP_DATA));
            assertEquals("4", entry.get(Constant.CHAT_MESSAGE_TYPE));
        }
        assertFalse(doc(Constant.GRP_CHAT_LIST, DAN, Constant.CHAT_LAST_MESSAGE, "G_7").exists());

        // The new group's conversation, with the joins, and the group on my list.
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);
        // The status counts all three members; the join lines are found through systemRow, not as
        // text messages.
        TestSupport.idleUntil(() -> "3 members".equals(text(chat, R.id.status))
                && systemRow(messages, "you added Bob") != null && systemRow(messages, "you added Cara") != null, 5000);
        assertEquals("Raid Night", text(chat, R.id.user_name));
        // My own list shows the creation in the second person, though the stored entry text names
        // Alice.
        TestSupport.idleUntil(() -> rows(home, 1) == 1, 5000);
        assertEquals("You created this group", text(row(list(home, 1), 0), R.id.txt_user_text));
    }

    @Test
    public void groupConversationTextPictureStickerAndSystemMessages() throws Exception {
        // Renamed since the list entry was written: the screen follows the group's document.
        group("7", "C++ Night", BOB, BOB, ME, DAN);
        // Bob is creator and admin, with me and Dan as members. A type "4" message holds
        // "adder,added" ids and shows as "Bob added you"; type "6" holds the leaver's id and shows
        // as "Cara left the group"; type "0" is plain text.
        says("7", BOB, BOB + "," + ME, "4");
        says("7", BOB, CARA, "6");
        says("7", BOB, "Welcome!", "0");
        // Unread counts start at 2 for me, 0 for Bob and 4 for Dan; opening the chat clears mine,
        // and each sent message adds one to the others, so after one text Dan reaches 5 and Bob 1.
        listEntry("7", ME, 2);
        listEntry("7", BOB, 0);
        listEntry("7", DAN, 4);
        // Registers the sticker answer from ChatJobsTest; the smiley panel below expects its two
        // stickers.
        ChatJobsTest.answerStickers();
        GroupChatActivity chat = openGroup();
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);
        TestSupport.idleUntil(() -> systemRow(messages, "Bob added you") != null
                && systemRow(messages, "Cara left the group") != null, 5000);
        // Every says call stores the sender name "Bob", so the name over the welcome row is Bob's.
        View welcome = ChatJobsTest.rowWithText(messages, "Welcome!");
        assertEquals("Bob", text(welcome, R.id.to_user_name));
        assertEquals("C++ Night", text(chat, R.id.user_name));
        // Three members: Bob, me and Dan, from the group document.
        assertEquals("3 members", text(chat, R.id.status));
        TestSupport.idleUntil(() -> Long.valueOf(0).equals(entry("7", ME).get(Constant.CHAT_GROUP_UNREADCOUNT)), 5000);

        // Only spaces: nothing is sent.
        EditText input = chat.findViewById(R.id.message_text);
        // Only spaces; after a second of idling the three seeded messages are still the only ones.
        input.setText("  ");
        chat.findViewById(R.id.send_message).performClick();
        idleFor(1);
        assertEquals(3, messages("7").size());

        input.setText("Hello team");
        chat.findViewById(R.id.send_message).performClick();
        TestSupport.idleUntil(() -> messages("7").size() == 4, 5000);
        // messages lists newest first, so index 0 is the message just sent.
        DocumentSnapshot hello = messages("7").get(0);
        assertEquals("Hello team", hello.get(Constant.CHAT_USER_MESSAGE));
        assertEquals(ME, hello.get(Constant.CHAT_USER_ID));
        assertEquals("0", hello.get(Constant.CHAT_MESSAGE_TYPE));
        TestSupport.idleUntil(() -> Long.valueOf(5).equals(entry("7", DAN).get(Constant.CHAT_GROUP_UNREADCOUNT)), 5000);
        assertEquals(1L, entry("7", BOB).get(Constant.CHAT_GROUP_UNREADCOUNT));
        assertEquals(0L, entry("7", ME).get(Constant.CHAT_GROUP_UNREADCOUNT));
        // The list entry keeps the text form-encoded while the message document keeps it plain.
        assertEquals("Hello+team", entry("7", BOB).get(Constant.CHAT_GROUP_DATA));
        // settle lets the notification request go out before it is read.
        TestSupport.settle();
        List<String> push = api.last(Constant.BG_101028).values;
        // Of the BG_101028 values, 8 is the bare group id, 9 the encoded text and 10 the message
        // type.
        assertEquals(Arrays.asList("8", "7", "Hello+team", "0"),
                Arrays.asList(push.get(1), push.get(8), push.get(9), push.get(10)));

        // A picked picture is sent as type "1" whose body is the uploaded URL under
        // "/chatUpload/".
        pick(chat, R.id.attach_file, image("loot.png"));
        TestSupport.idleUntil(() -> messages("7").size() == 5
                && "1".equals(messages("7").get(0).get(Constant.CHAT_MESSAGE_TYPE)), 10000);
        assertTrue(((String) messages("7").get(0).get(Constant.CHAT_USER_MESSAGE)).contains("/chatUpload/"));

        // The smiley opens the sticker panel; tapping a sticker only previews it, and preview_send
        // sends it as type "3" with the sticker's URL as the body.
        chat.findViewById(R.id.smiley).performClick();
        RecyclerView stickers = chat.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> stickers.getChildCount() == 2, 5000);
        stickers.getChildAt(0).findViewById(R.id.item_img).performClick();
        idleFor(1);
        chat.findViewById(R.id.preview_send).performClick();
        TestSupport.idleUntil(() -> messages("7").size() == 6, 5000);
        assertEquals("3", messages("7").get(0).get(Constant.CHAT_MESSAGE_TYPE));
        assertEquals("http://stickers.test/smile.png", messages("7").get(0).get(Constant.CHAT_USER_MESSAGE));

        // Bob's answer arrives; the header opens the group's info.
        says("7", BOB, "Nice loot", "0");
        // Bob's message, written straight into the store, shows up on the open screen without any
        // action by me.
        TestSupport.idleUntil(() -> ChatJobsTest.rowWithText(messages, "Nice loot") != null, 5000);
        // The info screen gets the bare group id and the name URL-encoded: in "C++ Night" each "+"
        // becomes "%2B" and the space "+", giving "C%2B%2B+Night".
        chat.findViewById(R.id.user_name).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("7", info.getStringExtra("GroupId"));
        assertEquals("C%2B%2B+Night", info.getStringExtra("GroupName"));
    }

    @Test
    public void groupInfoPromoteRemoveMuteEditAndAdd() throws Exception {
        group("7", "Raid Night", ME, ME, BOB, CARA);
        listEntry("7", ME, 0);
        // Registers the BG_101026 answers: the member list for the info screen and Dan as the only
        // addable friend.
        answerMembers();
        api.answer(Constant.BG_101007, "{\"Table\":[{\"Success\":true,\"Message\":\"Saved\",\"ID\":7}]}");
        // The reply echoes value 4 as IsMute, so the switch shows whatever state the app asked
        // for.
        api.answer(Constant.BG_101065, values -> "{\"Table\":[{\"Success\":true,\"Message\":\"Saved\",\"IsMute\":"
                + values.get(4) + "}]}");
        GroupChatActivity chat = openGroup();
        chat.findViewById(R.id.chat_settings).performClick();
        GroupViewActivity info = (GroupViewActivity) TestSupport.startNext(chat);
        RecyclerView admins = info.findViewById(R.id.admin_recyclerview);
        RecyclerView members = info.findViewById(R.id.member_recyclerview);
        // The member list holds the two non-admins Bob and Cara, the admin list Alice; the
        // header's count matches the member list.
        TestSupport.idleUntil(() -> members.getAdapter().getItemCount() == 2, 10000);
        assertEquals(1, admins.getAdapter().getItemCount());
        assertEquals("2 members", text(info, R.id.members_count));
        assertEquals("Raid Night", text(info, R.id.grp_name));
        // Add members shows for an admin.
        assertEquals(View.VISIBLE, info.findViewById(R.id.grp_add_members).getVisibility());

        // Promote Bob: the description goes along unchanged, and he joins the admins.
        row(members, 0).performClick();
        // Row 0 tapped above is Bob.
        info.findViewById(R.id.promote_admin).performClick();
        TestSupport.idleUntil(() -> groupList("7", Constant.CHAT_GROUP_ADMIN).contains(BOB), 5000);
        TestSupport.settle();
        List<String> promote = api.last(Constant.BG_101007).values;
        // Edits send the bare id first; the description from the members reply,
        // "Fridays%20at%20nine", goes out as "Fridays+at+nine"; value 5 is the person acted on and
        // value 6 is "0" for a promote, "2" for a remove or leave and "1" for a delete.
        assertEquals(Arrays.asList("7", "Raid+Night", "Fridays+at+nine", "", "", "202", "0"), promote.subList(0, 7));

        // Remove Cara: a "removed" row, and she leaves the members.
        TestSupport.idleUntil(() -> members.getAdapter().getItemCount() == 2, 5000);
        // The BG_101026 answer never changes, so after the reload the list again holds Bob and
        // Cara and row 1 is Cara.
        row(members, 1).performClick();
        info.findViewById(R.id.remove_grp).performClick();
        // Removing writes one message of type "5" whose body is "remover,removed".
        TestSupport.idleUntil(() -> messages("7").size() == 1, 5000);
        TestSupport.settle();
        assertEquals(Arrays.asList("303", "2"), api.last(Constant.BG_101007).values.subList(5, 7));
        assertEquals("5", messages("7").get(0).get(Constant.CHAT_MESSAGE_TYPE));
        assertEquals(ME + "," + CARA, messages("7").get(0).get(Constant.CHAT_USER_MESSAGE));
        idleFor(1);
        // Cara is taken out of the group document's member list.
        TestSupport.idleUntil(() -> !groupList("7", Constant.CHAT_GROUP_MEMBERS).contains(CARA), 5000);

        // Mute the group.
        assertEquals("Notifications on", text(info, R.id.mute_txt));
        info.findViewById(R.id.chkState).performClick();
        TestSupport.idleUntil(() -> "Notifications off".equals(text(info, R.id.mute_txt)), 5000);
        TestSupport.settle();
        // Value 2 is my bare id, 3 the group's, and 4 "1" for muting.
        assertEquals(Arrays.asList("2", "101", "7", "1"), api.last(Constant.BG_101065).values.subList(1, 5));

        // Add Dan from the edit screen: the name is sent encoded once.
        info.findViewById(R.id.grp_settings).performClick();
        info.findViewById(R.id.edit_group).performClick();
        // The intents are kept before each startNext so the results can be handed back later with
        // receiveResult, as the system would.
        Intent editIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        Group_Step2Activity edit = (Group_Step2Activity) TestSupport.startNext(info);
        // The edit screen opens filled with the group's current name.
        assertEquals("Raid Night", text(edit, R.id.edt_grp_name));
        edit.findViewById(R.id.grp_add_members).performClick();
        Intent addIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Group_Step1Activity add = (Group_Step1Activity) TestSupport.startNext(edit);
        RecyclerView candidates = add.findViewById(R.id.rc_friends_list);
        // answerMembers returns Dan for any type other than "1", so he is the one candidate.
        TestSupport.idleUntil(() -> candidates.getAdapter().getItemCount() == 1, 5000);
        row(candidates, 0).performClick();
        add.findViewById(R.id.txt_add).performClick();
        TestSupport.idleUntil(add::isFinishing, 5000);
        TestSupport.settle();
        List<String> added = api.last(Constant.BG_101007).values;
        assertEquals(Arrays.asList("7", "Raid+Night", "Fridays+at+nine", "", ""), added.subList(0, 5));
        // Value 5 is the added member's bare id.
        assertEquals("404", added.get(5));
        // Adding puts Dan in the members, gives him a list entry and writes a second message,
        // "adder,added".
        TestSupport.idleUntil(() -> groupList("7", Constant.CHAT_GROUP_MEMBERS).contains(DAN)
                && entry("7", DAN).exists() && messages("7").size() == 2, 5000);
        assertEquals(ME + "," + DAN, messages("7").get(0).get(Constant.CHAT_USER_MESSAGE));
        // Handing the add result back closes the edit screen, whose result then goes back to the
        // info screen.
        shadowOf(edit).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestSupport.idleUntil(() -> members.getAdapter().getItemCount() == 2, 5000);

        // Edit the description: Bob made the group, and it stays his.
        store.collection(Constant.fireGroup).document("G_7").update(Constant.CHAT_GROUP_CR_BY, BOB);
        info.findViewById(R.id.grp_settings).performClick();
        info.findViewById(R.id.edit_group).performClick();
        Group_Step2Activity edit2 = (Group_Step2Activity) TestSupport.startNext(info);
        ((EditText) edit2.findViewById(R.id.edt_grp_desc)).setText("Saturdays");
        edit2.findViewById(R.id.done_txt).performClick();
        TestSupport.idleUntil(edit2::isFinishing, 5000);
        TestSupport.settle();
        // The new description reaches both the group document and the request, and the creator
        // field set to Bob just before this edit is kept.
        assertEquals("Saturdays", doc(Constant.fireGroup, "G_7").get(Constant.CHAT_GROUP_DESC));
        assertEquals(BOB, doc(Constant.fireGroup, "G_7").get(Constant.CHAT_GROUP_CR_BY));
        assertEquals("Saturdays", api.last(Constant.BG_101007).values.get(2));
        // Counts the member loads before the result arrives, so the wait below proves that the
        // result triggers a new load.
        int loads = api.requests(Constant.BG_101026).size();
        shadowOf(info).receiveResult(editIntent, shadowOf(edit2).getResultCode(), shadowOf(edit2).getResultIntent());
        TestSupport.idleUntil(() -> api.requests(Constant.BG_101026).size() > loads
                && members.getAdapter().getItemCount() == 2, 5000);

        // Back to the chat: the member count is the group's, however often it was reloaded.
        info.onBackPressed();
        // Grouplist is the group document's member count: me, Bob and Dan after Cara left and Dan
        // joined, so 3, not the reloaded list's 2; GroupMute carries the mute set above.
        assertEquals(3, shadowOf(info).getResultIntent().getIntExtra("Grouplist", 0));
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("GroupMute", false));
    }

    @Test
    public void leaveOneGroupAndDeleteAnother() throws Exception {
        group("8", "Speedrun", ME, ME, DAN);
        listEntry("8", ME, 0);
        listEntry("8", DAN, 0);
        group("7", "Raid Night", BOB, BOB, ME, CARA);
        listEntry("7", ME, 0);
        // Value 0 is the group id: "7" gets Bob as admin, any other id gets me; each list has one
        // admin, as openInfo waits for.
        api.answer(Constant.BG_101026, values -> TestSupport.ok(values.get(0).equals("7")
                ? "[" + member("202", "Bob", true) + "," + member("101", "Alice", false) + ","
                        + member("303", "Cara", false) + "]"
                : "[" + member("101", "Alice", true) + "," + member("404", "Dan", false) + "]"));
        // BG_101007 is answered with a plain success for both the leave and the delete.
        api.answer(Constant.BG_101007, TestSupport.ok());
        ChatDashboard home = openChatHome();
        ChatDashboard.tabLayout.getTabAt(1).select();
        // Both groups appear; the checks below take row 0 as group 7 and row 1 as group 8.
        TestSupport.idleUntil(() -> rows(home, 1) == 2, 5000);

        // A member can only leave.
        GroupViewActivity raid = openInfo(home, 0);
        raid.findViewById(R.id.grp_settings).performClick();
        assertEquals(View.VISIBLE, raid.findViewById(R.id.leave_grp).getVisibility());
        assertEquals(View.GONE, raid.findViewById(R.id.delete_grp).getVisibility());
        raid.findViewById(R.id.leave_grp).performClick();
        // Leaving asks first; confirmPopup taps the popup's done button.
        confirmPopup();
        TestSupport.idleUntil(() -> messages("7").size() == 1, 5000);
        TestSupport.settle();
        // A leave sends my bare id with "2".
        assertEquals(Arrays.asList("101", "2"), api.last(Constant.BG_101007).values.subList(5, 7));
        assertEquals("6", messages("7").get(0).get(Constant.CHAT_MESSAGE_TYPE));
        // The leave writes a type "6" message holding only the leaver's id.
        assertEquals(ME, messages("7").get(0).get(Constant.CHAT_USER_MESSAGE));
        idleFor(1);
        TestSupport.idleUntil(() -> !groupList("7", Constant.CHAT_GROUP_MEMBERS).contains(ME), 5000);
        assertEquals("You were removed from this group", entry("7", ME).get(Constant.CHAT_GROUP_DATA));
        TestSupport.idleUntil(() -> raid.findViewById(R.id.grp_settings).getVisibility() == View.GONE, 5000);

        // The admin deletes the group: it is gone for every member.
        GroupViewActivity speedrun = openInfo(home, 1);
        speedrun.findViewById(R.id.grp_settings).performClick();
        assertEquals(View.VISIBLE, speedrun.findViewById(R.id.delete_grp).getVisibility());
        speedrun.findViewById(R.id.delete_grp).performClick();
        confirmPopup();
        TestSupport.idleUntil(speedrun::isFinishing, 5000);
        TestSupport.settle();
        // A delete sends no member id, with "1".
        assertEquals(Arrays.asList("", "1"), api.last(Constant.BG_101007).values.subList(5, 7));
        // The group document and every member's list entry are deleted, and my list shrinks to one
        // row.
        assertFalse(doc(Constant.fireGroup, "G_8").exists());
        assertFalse(entry("8", ME).exists());
        assertFalse(entry("8", DAN).exists());
        TestSupport.idleUntil(() -> rows(home, 1) == 1, 5000);
    }

    @Test
    public void rejectedOrUnreadableLeaveClosesTheLoadingDialog() throws Exception {
        // Same group 7 as in the leave test, with me a plain member.
        group("7", "Raid Night", BOB, BOB, ME, CARA);
        listEntry("7", ME, 0);
        api.answer(Constant.BG_101026, TestSupport.ok("[" + member("202", "Bob", true) + ","
                + member("101", "Alice", false) + "," + member("303", "Cara", false) + "]"));
        // The leave request fails with a message.
        api.answer(Constant.BG_101007, TestSupport.failed("Try again later"));
        ChatDashboard home = openChatHome();
        ChatDashboard.tabLayout.getTabAt(1).select();
        TestSupport.idleUntil(() -> rows(home, 1) == 1, 5000);
        GroupViewActivity raid = openInfo(home, 0);
        raid.findViewById(R.id.grp_settings).performClick();
        raid.findViewById(R.id.leave_grp).performClick();
        confirmPopup();
        TestSupport.settle();
        // The failure's message is shown as a toast and the loading dialog is closed.
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed leave leaves the group document untouched.
        assertTrue(groupList("7", Constant.CHAT_GROUP_MEMBERS).contains(ME));

        // A reply the app cannot read closes it too.
        api.answer(Constant.BG_101007, "{}");
        raid.findViewById(R.id.grp_settings).performClick();
        raid.findViewById(R.id.leave_grp).performClick();
        confirmPopup();
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAdminBeforeAnotherAdminCanAddMembers() throws Exception {
        group("7", "Raid Night", ME, ME, BOB, CARA);
        listEntry("7", ME, 0);
        // Alice comes first among the two admins.
        api.answer(Constant.BG_101026, TestSupport.ok("[" + member("101", "Alice", true) + ","
                + member("202", "Bob", true) + "," + member("303", "Cara", false) + "]"));
        GroupChatActivity chat = openGroup();
        chat.findViewById(R.id.chat_settings).performClick();
        GroupViewActivity info = (GroupViewActivity) TestSupport.startNext(chat);
        RecyclerView admins = info.findViewById(R.id.admin_recyclerview);
        // Both admins from the reply are listed.
        TestSupport.idleUntil(() -> admins.getAdapter().getItemCount() == 2, 10000);
        info.findViewById(R.id.grp_settings).performClick();
        info.findViewById(R.id.edit_group).performClick();
        Group_Step2Activity edit = (Group_Step2Activity) TestSupport.startNext(info);
        // The add button shows on the edit screen for me as the first of two admins.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.grp_add_members).getVisibility());
    }

    // ---- helpers ----

    /** Opens the group at the top of my group list from the chat home. */
    private GroupChatActivity openGroup() {
        // Needs exactly one row in my group list, so it suits tests that seed one entry for me.
        ChatDashboard home = openChatHome();
        ChatDashboard.tabLayout.getTabAt(1).select();
        TestSupport.idleUntil(() -> rows(home, 1) == 1, 5000);
        row(list(home, 1), 0).performClick();
        GroupChatActivity chat = (GroupChatActivity) TestSupport.startNext(home);
        // A second of idling lets the screen's pending work run before the test acts on it.
        idleFor(1);
        return chat;
    }

    /** Opens the group at this row of the group list, then its info screen. */
    private GroupViewActivity openInfo(ChatDashboard home, int position) {
        // Position follows the group list's order on the chat home.
        row(list(home, 1), position).performClick();
        GroupChatActivity chat = (GroupChatActivity) TestSupport.startNext(home);
        idleFor(1);
        chat.findViewById(R.id.chat_settings).performClick();
        GroupViewActivity info = (GroupViewActivity) TestSupport.startNext(chat);
        RecyclerView admins = info.findViewById(R.id.admin_recyclerview);
        // Waits for exactly one admin, so the BG_101026 answer must list one.
        TestSupport.idleUntil(() -> admins.getAdapter().getItemCount() == 1, 10000);
        return info;
    }

    /** BG_101026: the members for the info screen ("1"), the friends who can be added ("2"). */
    private void answerMembers() {
        // Value 4 chooses: "1" gets the three members with Alice as admin, anything else gets Dan
        // as a friend.
        api.answer(Constant.BG_101026, values -> TestSupport.ok(values.get(4).equals("1")
                ? "[" + member("101", "Alice", true) + "," + member("202", "Bob", false) + ","
                        + member("303", "Cara", false) + "]"
                : "[" + friend("404", "Dan") + "]"));
    }

    /**
     * Every member row repeats the group fields with name and description percent-encoded and
     * creator 101, and IsAdmin as the string "1" or "0"; the screens show these decoded and send
     * them back form-encoded.
     */
    private static String member(String id, String name, boolean admin) {
        return "{\"GroupUserId\":\"" + id + "\",\"GroupUser\":\"" + name + "\",\"ProfilePic\":\"\","
                + "\"Description\":\"Fridays%20at%20nine\",\"GenderId\":\"1\",\"IsAdmin\":\"" + (admin ? 1 : 0) + "\","
                + "\"Name\":\"Raid%20Night\",\"CreatedUserId\":\"101\","
                + "\"GroupProfilePic\":\"\"}";
    }

    /**
     * Id is "1" followed by the profile id, e.g. "1202" for Bob, distinct from ProfileId.
     */
    private static String friend(String id, String name) {
        return "{\"ProfileId\":\"" + id + "\",\"Profile\":\"" + name + "\",\"ProfilePic\":\"\",\"Country\":\"IN\","
                + "\"GenderId\":\"1\",\"Id\":\"1" + id + "\"}";
    }

    /**
     * Written without waiting; the screens read it by the bare id.
     */
    private void profile(String id, String name) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", name);
        profile.put("photo", "");
        profile.put("gender", "1");
        store.collection(Constant.fireProfile).document(id).set(profile);
    }

    /** The group's document as the group screens write it. */
    private void group(String id, String name, String admin, String... members) {
        // The admin is both creator and the only admin; members keep the given order and the
        // description is always "Fridays at nine".
        Map<String, Object> group = new HashMap<>();
        group.put(Constant.CHAT_GROUP_NAME, name);
        group.put(Constant.CHAT_GROUP_ID, "G_" + id);
        group.put(Constant.CHAT_GROUP_DESC, "Fridays at nine");
        group.put(Constant.CHAT_GROUP_PROFILE_PIC, "");
        group.put(Constant.CHAT_GROUP_CR_BY, admin);
        group.put(Constant.CHAT_GROUP_MEMBERS, Arrays.asList(members));
        group.put(Constant.CHAT_GROUP_ADMIN, Arrays.asList(admin));
        store.collection(Constant.fireGroup).document("G_" + id).set(group);
    }

    /** A member's group-list entry. */
    private void listEntry(String id, String member, int unread) {
        Map<String, Object> entry = new HashMap<>();
        entry.put(Constant.CHAT_GROUP_ID, "G_" + id);
        // The name is fixed by id, "7" for "Raid Night" and any other for "Speedrun", whatever the
        // group document says.
        entry.put(Constant.CHAT_GROUP_NAME, id.equals("7") ? "Raid Night" : "Speedrun");
        entry.put(Constant.CHAT_GROUP_DATA, "Welcome");
        entry.put(Constant.CHAT_GROUP_PROFILE_PIC, "");
        // Every entry names Bob as the sender of the last message.
        entry.put(Constant.CHAT_GROUP_MESSAGE_ID, BOB);
        // Stored as an int, read back by the checks as a Long.
        entry.put(Constant.CHAT_GROUP_UNREADCOUNT, unread);
        entry.put(Constant.CHAT_MESSAGE_TYPE, "0");
        entry.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        store.collection(Constant.GRP_CHAT_LIST).document(member).collection(Constant.CHAT_LAST_MESSAGE)
                .document("G_" + id).set(entry);
    }

    /** A message in the group from sender, as the group screens write it. */
    private void says(String id, String sender, String body, String type) {
        // document() makes a fresh id, which is also stored in the message itself.
        DocumentReference ref = store.collection(Constant.GRP_CHAT_COLLECTION_NAME).document("G_" + id)
                .collection(Constant.CHAT_MESSAGE_NAME).document();
        Map<String, Object> message = new HashMap<>();
        // The name is always "Bob", whoever the sender is.
        message.put(Constant.CHAT_USER_NAME, "Bob");
        message.put(Constant.CHAT_USER_ID, sender);
        message.put(Constant.CHAT_USER_MESSAGE, body);
        message.put(Constant.CHAT_MESSAGE_ID, ref.getId());
        message.put(Constant.CHAT_PROFILE_PIC, "");
        message.put(Constant.CHAT_PROFILE_GENDER, "1");
        message.put(Constant.CHAT_MESSAGE_TYPE, type);
        message.put(Constant.CHAT_IMAGE_URL, "");
        message.put(Constant.CHAT_USER_TIME, "");
        // messages orders by this stamp, newest first.
        message.put(Constant.SERVER_TIME, FieldValue.serverTimestamp());
        ref.set(message);
    }

    /** Confirms the popup on screen. */
    private static void confirmPopup() {
        // Taps the done button of the most recent popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txt_done).performClick();
    }

    /** A list field (members, admins) of the group's document. */
    private static List<?> groupList(String id, String field) {
        // Returns the raw field, so contains checks compare against the "P_" ids.
        return (List<?>) doc(Constant.fireGroup, "G_" + id).get(field);
    }

    /**
     * The group's entry in the member's list; it may not exist, which the checks test with
     * exists().
     */
    private DocumentSnapshot entry(String id, String member) {
        return doc(Constant.GRP_CHAT_LIST, member, Constant.CHAT_LAST_MESSAGE, "G_" + id);
    }

    /** The group's messages, newest first. */
    private List<DocumentSnapshot> messages(String id) {
        // Runs a new query on every call, so waits can poll it; the order is by the server stamp,
        // newest first.
        Task<QuerySnapshot> task = store.collection(Constant.GRP_CHAT_COLLECTION_NAME).document("G_" + id)
                .collection(Constant.CHAT_MESSAGE_NAME).orderBy(Constant.SERVER_TIME, Query.Direction.DESCENDING).get();
        // Waits up to five seconds for the query to complete.
        TestSupport.idleUntil(task::isComplete, 5000);
        return task.getResult().getDocuments();
    }

    /** The laid-out join/leave row with this text, or null. */
    private static View systemRow(RecyclerView list, String text) {
        // Only the children laid out now are searched, so a row scrolled off is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // In message rows the join or leave line is the view with id grp_add_members.
            TextView line = list.getChildAt(i).findViewById(R.id.grp_add_members);
            if (line.getVisibility() == View.VISIBLE && text.equals(line.getText().toString())) {
                return line;
            }
        }
        // null tells idleUntil callers to keep waiting.
        return null;
    }
}
