/*
 * Lets the user pick a profile background and hands the choice back to the caller. On creation it
 * requests the list with BG_101060, and each reply row is appended to bgList, which the adapter
 * shares, before the adapter is told to redraw. A click reported by the adapter callback marks
 * only that row selected and remembers its id and URL. Apply returns them as "BGID" and "BGURL"
 * with RESULT_OK.
 */
package com.selderio.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Adapter.ProfileBGAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.ProfileBGModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBgActivity extends AppCompatActivity implements BGTask.AsyncResponse, View.OnClickListener
{
    RecyclerView rc_profile_bg;
    LinearLayout img_back;
    TextView txt_apply;
    ProfileBGAdapter profileBGAdapter;
    private Function _fun=new Function();
    private BGTask bgTask=null;
    /**
     * The same list object is given to the adapter, so adding rows here and calling
     * notifyDataSetChanged is how the RecyclerView gets its data.
     */
    ArrayList<ProfileBGModel> bgList=new ArrayList<>();
    /**
     * These hold the current selection. They stay "" until a row is clicked and are returned
     * unchanged by apply.
     */
    String profileBgId="",profileBgUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bg);
        doDeclaration();

    }

    private void doDeclaration() {
        bgTask=new BGTask(this);
        bgTask.delegate=this;
        rc_profile_bg=findViewById(R.id.rc_profile_bg);
        img_back=findViewById(R.id.img_back);
        txt_apply=findViewById(R.id.txt_apply);

        profileBGAdapter=new ProfileBGAdapter(bgList,ProfileBgActivity.this);
        LinearLayoutManager linearLayout=new LinearLayoutManager(ProfileBgActivity.this,LinearLayoutManager.VERTICAL,false);

        rc_profile_bg.setLayoutManager(linearLayout);
        rc_profile_bg.setItemAnimator(new DefaultItemAnimator());
        rc_profile_bg.setAdapter(profileBGAdapter);

        img_back.setOnClickListener(this);
        txt_apply.setOnClickListener(this);
        GetProfileBG();

        CallBackFunction();

    }

    /**
     * Keeps selection single. For example, clicking position 2 of a four-item list sets selected
     * only on index 2 and clears 0, 1 and 3, and then the whole list is redrawn.
     */
    private void CallBackFunction() {
        profileBGAdapter.setCallBack(new ProfileBGAdapter.CallBack() {
            @Override
            public void OnItemClick(int position) {
                for(int i=0;i<bgList.size();i++){
                    if(i==position){
                        bgList.get(i).setSelected(true);
                    }
                    else{
                        bgList.get(i).setSelected(false);
                    }
                }

                profileBgId=bgList.get(position).getBgId();
                profileBgUrl=bgList.get(position).getBgUrl();
                profileBGAdapter.notifyDataSetChanged();

                // Apply is enabled only when the clicked row has a non-empty id, so an empty id
                // leaves it greyed and unclickable.
                if(!profileBgId.equals("")){
                    txt_apply.setTextColor(getResources().getColor(R.color.white));
                    txt_apply.setEnabled(true);
                }
                else{
                    txt_apply.setTextColor(getResources().getColor(R.color.white_fifty));
                    txt_apply.setEnabled(false);
                }
            }
        });
    }

    private void GetProfileBG() {
        // Sends the session's UserToken and GiocoId and the device time zone, together with the
        // fixed values written here, as a BG_101060 request.
        String[] values=new String[]{"0","0","1",
                Sessions.getSession("UserToken",ProfileBgActivity.this),
                "1","50",
                Sessions.getSession("GiocoId",ProfileBgActivity.this),
                Function.timeZone()};
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101060,values),1,Constant.BG_101060,true);
    }

    @Override
    public void doBGTaskResponse(String result, int taskCode, String methodName, int errorCode) {
        if (taskCode == 1) {
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject(methodName);
                    JSONObject table = jsonObject.getJSONArray("Table").getJSONObject(0);
                    if (table.getBoolean("Success")) {

                        if(methodName.equals(Constant.BG_101060)){
                            // Each Table1 row becomes a ProfileBGModel built from Id, Title,
                            // Pictures, Price and IsAdd. The rows are appended to bgList in reply
                            // order.
                            JSONArray table1=jsonObject.getJSONArray("Table1");
                            for(int i=0;i<table1.length();i++){
                                JSONObject bgObject=table1.getJSONObject(i);
                                ProfileBGModel profileBGModel=new ProfileBGModel(bgObject.getString("Id"),bgObject.getString("Title"),
                                        bgObject.getString("Pictures"),bgObject.getString("Price"),bgObject.getBoolean("IsAdd"));
                                bgList.add(profileBGModel);
                            }
                            profileBGAdapter.notifyDataSetChanged();


                        }
                    } else

                        Function.ShowMessage(ProfileBgActivity.this, table.getString("Message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (errorCode == Constant.NOINTERNET) {
                    Function.ShowMessage(ProfileBgActivity.this,"Something went wrong." +
                            " Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(ProfileBgActivity.this,"Something went wrong please try again!");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // extras.
                finish();
                break;

            case R.id.txt_apply:
                // The returned intent carries the selected id and URL under "BGID" and "BGURL" for
                // the caller's result handler.
                Intent intent=new Intent();
                intent.putExtra("BGID",profileBgId);
                intent.putExtra("BGURL",profileBgUrl);
                setResult(RESULT_OK,intent);
                finish();
                break;


        }
    }

    @Override
    public void onBackPressed() {
        // Back also finishes without a result, the same as the back icon.
        finish();
        super.onBackPressed();
    }
}
