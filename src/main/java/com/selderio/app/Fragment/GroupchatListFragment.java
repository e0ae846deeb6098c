package com.selderio.app.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Activity.Group_Step1Activity;
import com.selderio.app.Chat.ChatDashboard;
import com.selderio.app.Chat.GroupChatActivity;
import com.selderio.app.Chat.GrpChatListAdapter;
import com.selderio.app.Models.GroupChatListModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

public class GroupchatListFragment extends Fragment {

    public Window window;
    RecyclerView recyclerView;
    GrpChatListAdapter chatAdapter;
    ImageView add_grp_button;
    public String sender_userID="";
    static final String DATEFORMAT = "dd-MM-yyyy HH:mm:ss";
    private String TAG ="GroupchatListFragment";
    private FirebaseFirestore fireStore;
    private ListenerRegistration chatListListener;
    public GroupChatListModel modifiedItem;
    ArrayList<GroupChatListModel> chatList=new ArrayList<GroupChatListModel>();
    public boolean isGroup = false;
    public String last_chattime = "";
    LinearLayout create_container;
    public int selectedPos = -1;
    View view;
    public boolean isUp;
    public ImageView blurredImageView;
    public Bitmap blurBitmap = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_groupchat, container, false);
        isUp = false;
        intiviews(view);
        return view;
    }

    private void intiviews(View view) {
        chatList.clear();
        fireStore= FirebaseFirestore.getInstance();
        sender_userID= Sessions.getSession("GiocoId",getActivity());

        if(!sender_userID.contains(Constant.PERSON_ID)){
            sender_userID = Constant.PERSON_ID + sender_userID;
        }
        create_container=view.findViewById(R.id.create_container);
        recyclerView=view.findViewById(R.id.rv_chat);
        add_grp_button=view.findViewById(R.id.add_grp_button);
        blurredImageView = view.findViewById(R.id.blurred_imageView);

        create_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUp) {
                    isUp = false;
                    Function.slideDown(((ChatDashboard) getActivity()).create_groupmenu_container, ((ChatDashboard) getActivity()).menu_container);
                }
                Intent i=new Intent(getActivity(), Group_Step1Activity.class);
                i.putExtra("viewType",1);
                i.putExtra("grpid","");
                i.putExtra("grpname","");
                i.putExtra("grpdesc","");
                startActivity(i);
            }
        });


        getGroupChatList();

        add_grp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ChatDashboard) getActivity()).menu_container.getVisibility() != View.VISIBLE) {
                    isUp = true;
                    Log.e("chat_settings", "" + isUp);
                    ((ChatDashboard) getActivity()).menu_container.setVisibility(View.VISIBLE);
                    Function.slideUp(((ChatDashboard) getActivity()).create_groupmenu_container);
                }

                try {
                    blurBitmap = BlurBuilder.blur(((ChatDashboard) getActivity()).rootLayout);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(blurBitmap != null) {
                    ((ChatDashboard) getActivity()).blurredImageView.setVisibility(View.VISIBLE);
                    ((ChatDashboard) getActivity()).blurredImageView.setImageBitmap(blurBitmap);
                }
            }
        });

        ((ChatDashboard) getActivity()).menu_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((ChatDashboard) getActivity()).blurredImageView.setVisibility(View.GONE);

                if (isUp) {
                    isUp = false;
                    Function.slideDown(((ChatDashboard) getActivity()).create_groupmenu_container, ((ChatDashboard) getActivity()).menu_container);
                }

                return false;
            }
        });
    }

    private void getGroupChatList() {
        try {

            chatListListener = fireStore.collection(Constant.GRP_CHAT_LIST)
                    .document(sender_userID)
                    .collection(Constant.CHAT_LAST_MESSAGE)
                    .orderBy(Constant.SERVER_TIME,Query.Direction.DESCENDING)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot snapshots,
                                            @Nullable FirebaseFirestoreException e) {
                            if (e != null) {
                                return;
                            }
                            QueryDocumentSnapshot document;
                            Log.e("getGroupChatList.size()", String.valueOf(snapshots.size()));
                            if(snapshots.size()==0) {
                                chatList.clear();
                                if(chatAdapter!=null) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            } else {
                                for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                    switch (dc.getType()) {
                                        case ADDED:
                                            Log.d(TAG, "New city: " + dc.getDocument().getData());
                                            document = dc.getDocument();
                                            addToList(document);
                                            break;
                                        case MODIFIED:
                                            Log.d(TAG, "Modified city: " + dc.getDocument().getData());
                                            document = dc.getDocument();

                                            DateFormat dateformat = new SimpleDateFormat("MMM dd yyyy");
                                            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm a");

                                            Date chat_date = document.getDate(Constant.SERVER_TIME);

                                            if (chat_date == null)
                                                chat_date = new Date();

                                            SimpleDateFormat final_date = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
                                            String finaldate = final_date.format(chat_date);
                                            Log.e("Modifed_final_date", finaldate);
                                            String chatdate = dateformat.format(chat_date);

                                            if (checkDate(chatdate).equalsIgnoreCase("Today")) {
                                                chatdate = time_format.format(chat_date);
                                            }else if (checkDate(chatdate).equalsIgnoreCase("Yesterday")) {
                                                chatdate = "Yesterday";
                                            }

                                            modifiedItem = new GroupChatListModel(document.get(Constant.CHAT_GROUP_NAME).toString(),
                                                    document.get(Constant.CHAT_GROUP_DATA).toString(),
                                                    chatdate,
                                                    document.get(Constant.CHAT_GROUP_PROFILE_PIC).toString(),
                                                    document.get(Constant.CHAT_GROUP_ID).toString(),
                                                    document.get(Constant.CHAT_GROUP_UNREADCOUNT).toString(),
                                                    document.get(Constant.CHAT_GROUP_MESSAGE_ID).toString(),
                                                    document.get(Constant.CHAT_MESSAGE_TYPE).toString(),
                                                    finaldate,
                                                    false,
                                                    chat_date
                                            );

                                            for (int i = 0; i < chatList.size(); i++) {
                                                Log.e("Modified", chatList.get(i).getCommon_id() + "\n" + document.get(Constant.CHAT_GROUP_ID) + "\n" + isGroup);

                                                if (chatList.get(i).getCommon_id().equalsIgnoreCase(document.get(Constant.CHAT_GROUP_ID).toString())) {
                                                    chatList.set(i, modifiedItem);
                                                }
                                            }
                                            Collections.sort(chatList, new UserDateComparator());
                                            if (chatAdapter != null) {
                                                chatAdapter.notifyDataSetChanged();
                                            }

                                            setUnreadCount(chatList);
                                            break;
                                        case REMOVED:
                                            Log.d(TAG, "Removed city: " + dc.getDocument().getData());
                                            chatList.remove(dc.getOldIndex());
                                            chatAdapter.notifyItemRemoved(dc.getOldIndex());
                                            chatAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            }

                            setEmptyImage();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addToList(QueryDocumentSnapshot document) {
        try {
            Date chatDate = document.getDate(Constant.SERVER_TIME);

            if (chatDate == null) {
                chatDate = new Date();
            }

            DateFormat dateformat = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat time_format = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat final_date = new SimpleDateFormat(DATEFORMAT, Locale.ENGLISH);
            String finaldate = final_date.format(chatDate);
            Log.e("final_date", finaldate);
            String chatdate = dateformat.format(chatDate);
            Log.i("Date Time", chatdate + " , " + time_format.format(chatDate) + "\n" + document.get(Constant.CHAT_PROFILE_GENDER));

            if (checkDate(chatdate).equalsIgnoreCase("Today")) {
                last_chattime = time_format.format(chatDate);
            } else if (checkDate(chatdate).equalsIgnoreCase("Yesterday")) {
                last_chattime = "Yesterday";
            } else {
                last_chattime = chatdate;
            }

            chatList.add(new GroupChatListModel(
                    document.get(Constant.CHAT_GROUP_NAME).toString(),
                    document.get(Constant.CHAT_GROUP_DATA).toString(),
                    last_chattime,
                    document.get(Constant.CHAT_GROUP_PROFILE_PIC).toString(),
                    document.get(Constant.CHAT_GROUP_ID).toString(),
                    document.get(Constant.CHAT_GROUP_UNREADCOUNT).toString(),
                    document.get(Constant.CHAT_GROUP_MESSAGE_ID).toString(),
                    document.get(Constant.CHAT_MESSAGE_TYPE).toString(),
                    finaldate,
                    false,
                    chatDate
            ));

            setAdapter();
            setUnreadCount(chatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUnreadCount(ArrayList<GroupChatListModel> chatList) {
        int groupUnreadCount = 0;
        for(int i = 0; i < chatList.size(); i++){
            groupUnreadCount = groupUnreadCount + Integer.parseInt(chatList.get(i).getUnReadCount());
        }
        Log.e("setgrpUnreadCount", String.valueOf(groupUnreadCount));
        if(groupUnreadCount != 0){
            ((ChatDashboard) getActivity()).showNotificationDot(1, true);
        }else{
            ((ChatDashboard) getActivity()).showNotificationDot(1, false);
        }
    }

    private void setEmptyImage() {
        if(chatList.size()!=0) {
            recyclerView.setVisibility(View.VISIBLE);
            create_container.setVisibility(View.GONE);
            add_grp_button.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            create_container.setVisibility(View.VISIBLE);
            add_grp_button.setVisibility(View.GONE);
        }
    }


    // Returns "Today", "Yesterday" or an empty string for a date formatted as "MMM dd yyyy"
    static String checkDate(String chatdate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd mm yyyy");

        String DateToStr = "";
        String[] arrofdate = chatdate.split(" ");
        SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.ENGLISH);

        Date date = null;
        try {
            date = format.parse(arrofdate[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int mon = cal.get(Calendar.MONTH);

        Calendar c = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(arrofdate[1]));
        c.set(Calendar.MONTH, mon);
        c.set(Calendar.YEAR,Integer.valueOf(arrofdate[2]));
        if ( c.get(Calendar.YEAR) == c1.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == c1.get(Calendar.DAY_OF_YEAR) )
        {
            chatdate = "Today";
        }
        else if ( c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) )
        {
            chatdate = "Yesterday";
        }
        else {
            DateToStr = sdf.format(c.getTime());
            chatdate = "";
        }
        return chatdate;
    }

    public class UserDateComparator implements Comparator<GroupChatListModel> {
        @Override
        public int compare(GroupChatListModel App1, GroupChatListModel App2) {
            return App2.getChatDate().compareTo(App1.getChatDate());
        }
    }


    private void setAdapter() {
        Collections.sort(chatList, new UserDateComparator());

            chatAdapter = new GrpChatListAdapter(getActivity(), chatList, new GrpChatListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(GroupChatListModel item, int pos, TextView textView) {
                    selectedPos = pos;
                    Intent i = new Intent(getActivity(), GroupChatActivity.class);
                    i.putExtra("GroupId", item.getCommon_id());
                    i.putExtra("GroupName", item.getUsername());
                    i.putExtra("GroupUrl", item.getProfile_pic());
                    i.putExtra("GroupUrl", item.getProfile_pic());
                    i.putExtra("PageFrom","2");
                    startActivityForResult(i,CHAT_RESULT_CODE);
                }
            });
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (chatListListener != null) {
            chatListListener.remove();
            chatListListener = null;
        }
        super.onDestroyView();
    }

    public int CHAT_RESULT_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult",""+requestCode);
        if(requestCode == CHAT_RESULT_CODE) {
            if(selectedPos != -1) {
                chatList.get(selectedPos).setItemsLoaded(false);
                chatAdapter.notifyItemChanged(selectedPos);
            }
        }
    }
}
