/*
 * Runs a user setup screen in one of two modes. From sign-up it is a three-step wizard: first a
 * name and an optional photo, then platform choices, then genre choices. From the profile it edits
 * a single list. Every server call goes through BGTask with a method constant, and each reply
 * returns to doBGTaskResponse, which branches on that constant to advance the wizard, fill the two
 * choice lists or close the screen. A photo takes its own path: a picker or cropper result sets
 * imagePath, the Next tap Base64-encodes and posts it with Volley, and only the returned URL is
 * then sent with the name in the profile update. profileStep, the two model lists and the Next
 * button state are shared by the click handler, the list callbacks and the response handler.
 */
package com.selderio.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Adapter.SetGamePlatformAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.selderio.image.cropper.CropImage;
import com.selderio.matisse.Matisse;
import com.selderio.matisse.MimeType;
import com.selderio.matisse.engine.impl.GlideEngine;
import com.selderio.matisse.internal.entity.CaptureStrategy;
import com.selderio.matisse.ui.MatisseActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the photo, Next and back views and as the BGTask delegate, so
 * every tap and every server reply is handled inside this class.
 */
public class InitialSetupActivity extends AppCompatActivity implements View.OnClickListener , BGTask.AsyncResponse {

    TextView txt_next, txt_user_code,txt_question, txt_title,txt_almost_done,txt_step_title;
    RecyclerView rv_game_platform;
    ImageView img_profile_pic,img_back;
    View step_one_view,step_two_view,step_three_view;
    EditText edt_user_name;
    LinearLayout layout_step_one,layout_step_two,layout_step_view;
    /**
     * platformModelsList gets the question rows whose RefId is not "1" and genresModelsList gets
     * the rows whose RefId is "1". Both lists are filled by the BG_101031 reply, and SendAnswer
     * reads both in either mode.
     */
    ArrayList<SetupPlatformModel> platformModelsList = new ArrayList<>();
    ArrayList<SetupPlatformModel> genresModelsList = new ArrayList<>();
    /**
     * Replaced each time the visible list changes, and each new instance needs CallBackFunction
     * again before its clicks update Next.
     */
    SetGamePlatformAdapter setGamePlatformAdapter;
    /**
     * 1 is name and photo, 2 is platforms, 3 is genres. It is only consulted when pageFrom is
     * "SignUp".
     */
    int profileStep = 1;
    private FirebaseFirestore dbFire;
    /**
     * An empty imagePath means no photo was chosen, so Next skips the upload. imagetxt holds the
     * Base64 JPEG and is set just before UploadImage, whose getParams reads it.
     */
    String imagePath = "",imagetxt = "";
    private BGTask bgTask = null;
    private Function _fun = new Function();
    /**
     * pageFrom comes from the "From" extra. pageType is read from "Type" only when pageFrom is
     * "Profile" and otherwise stays "". proId is sent as the last value of the question request.
     */
    String pageFrom = "",pageType = "",proId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_setup);
        doDeclaration();
    }

    private void doDeclaration() {
        // The delegate must be set before any processUrl call, because GetQuestions below sends
        // the first request.
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        dbFire = FirebaseFirestore.getInstance();
        txt_next = findViewById(R.id.txt_next);
        rv_game_platform = findViewById(R.id.rv_game_platform);
        img_profile_pic = findViewById(R.id.img_profile_pic);
        edt_user_name = findViewById(R.id.edt_user_name);
        txt_user_code = findViewById(R.id.txt_user_code);
        step_one_view = findViewById(R.id.step_one_view);
        step_two_view = findViewById(R.id.step_two_view);
        step_three_view = findViewById(R.id.step_three_view);
        layout_step_one = findViewById(R.id.layout_step_one);
        layout_step_two = findViewById(R.id.layout_step_two);
        txt_almost_done = findViewById(R.id.txt_almost_done);
        txt_question = findViewById(R.id.txt_question);
        img_back = findViewById(R.id.img_back);
        txt_title = findViewById(R.id.txt_title);
        txt_step_title = findViewById(R.id.txt_step_title);
        layout_step_view = findViewById(R.id.layout_step_view);
        // The intent must carry "From", because a missing extra leaves pageFrom null and the
        // equals calls below would throw NullPointerException.
        pageFrom = getIntent().getStringExtra("From");
        proId = getIntent().getStringExtra("ProId");
        if (pageFrom.equals("Profile")){
            pageType = getIntent().getStringExtra("Type");
        }

        // Sign-up shows the step-one layout. Any other mode hides the step header and indicator
        // and relabels Next as Save. Type then sets the title: "1" for platforms, "2" for genres
        // with the question shown, "3" for genres with both the question and Next hidden.
        if (pageFrom.equals("SignUp")){
            layout_step_one.setVisibility(View.VISIBLE);
            layout_step_two.setVisibility(View.GONE);
        }else {
            layout_step_one.setVisibility(View.GONE);
            layout_step_two.setVisibility(View.VISIBLE);
            txt_step_title.setVisibility(View.GONE);
            layout_step_view.setVisibility(View.GONE);
            txt_next.setText(getString(R.string.txt_save));
            if (pageType.equals("1")){
                txt_title.setText(getString(R.string.game_platform));
                txt_question.setText(getString(R.string.where_do_you_game));
            } else if (pageType.equals("2")) {
                txt_title.setText(getString(R.string.game_genres));
                txt_question.setText(getString(R.string.select_genres));
                txt_question.setVisibility(View.VISIBLE);
            }else if (pageType.equals("3")) {
                txt_title.setText(getString(R.string.game_genres));
                txt_question.setVisibility(View.GONE);
                txt_next.setVisibility(View.GONE);
            }
        }
        // A two-column grid. The adapter built here wraps the still-empty platform list and is
        // replaced once the BG_101031 reply arrives.
        rv_game_platform.setLayoutManager(new GridLayoutManager(this, 2));
        rv_game_platform.setItemAnimator(new DefaultItemAnimator());
        setGamePlatformAdapter = new SetGamePlatformAdapter(platformModelsList, this,1);
        rv_game_platform.setAdapter(setGamePlatformAdapter);
        txt_next.setOnClickListener(this);
        img_profile_pic.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // The request is asynchronous, so the lists are still empty when the lines below run and
        // are filled later in doBGTaskResponse.
        GetQuestions();
        txt_user_code.setText(Sessions.getSession("UserCode",this));
        EnableButton();
        CallBackFunction(setGamePlatformAdapter);
        Function.LoadProfileImage(this,img_profile_pic,"",Sessions.getSession("GiocoId",InitialSetupActivity.this));
    }

    /**
     * Registers a click callback on the given adapter that rescans the list matching the
     * callback's pageType and enables Next when at least one row is answered. The decision is made
     * at the last index, so an empty list leaves the button unchanged. For example, three
     * platforms with only index 1 answered reach i = 2 with flag true, and Next becomes enabled
     * and white. A pageType of 3 matches neither branch and changes nothing.
     */
    private void CallBackFunction(SetGamePlatformAdapter adapter) {
        adapter.setCallback(new SetGamePlatformAdapter.Callback() {
            @Override
            public void itemClick(int position, int pageType) {
                if (pageType == 1){
                    boolean flag = false;
                    for (int i = 0; i < platformModelsList.size(); i++){
                        if (platformModelsList.get(i).isAnswer()){
                            flag = true;
                        }
                        if (i == platformModelsList.size() - 1){
                            if (flag){
                                txt_next.setEnabled(true);
                                txt_next.setTextColor(getResources().getColor(R.color.white));
                            }else {
                                txt_next.setEnabled(false);
                                txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                            }
                        }
                    }
                }else if (pageType == 2){
                    boolean flag = false;
                    for (int i = 0; i < genresModelsList.size(); i++){
                        if (genresModelsList.get(i).isAnswer()){
                            flag = true;
                        }
                        if (i == genresModelsList.size() - 1){
                            if (flag){
                                txt_next.setEnabled(true);
                                txt_next.setTextColor(getResources().getColor(R.color.white));
                            }else {
                                txt_next.setEnabled(false);
                                txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Next follows the name field: any non-empty text enables it in white, and an empty field
     * disables it in the half-white colour. The watcher stays attached on every step, so editing
     * the name later also toggles Next.
     */
    private void EnableButton() {
        edt_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (edt_user_name.getText().toString().length() == 0){
                    txt_next.setEnabled(false);
                    txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                }else {
                    txt_next.setEnabled(true);
                    txt_next.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Requests the choice options as ten positional values, including the session token, the
     * GiocoId and proId from the intent. The reply is parsed in the BG_101031 branch of
     * doBGTaskResponse.
     */
    private void GetQuestions() {
        String param = _fun.get101_Values(Constant.BG_101031,new String[]{
                "0",
                "1",
                "3 ",
                Sessions.getSession("UserToken", this),
                "0",
                Sessions.getSession("GiocoId",this),
                "0",
                "0",
                "0",
                proId});
        bgTask.processUrl(param, 1, Constant.BG_101031, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_profile_pic:
                // The picker opens only when checkPermission returns true; otherwise the tap does
                // nothing here.
                if (_fun.checkPermission(this)) {
                    // Start picker
                    MatisseActivity.CROPE_VIEW_TYPE = 1;
                    // Allows one PNG or JPEG, with camera capture enabled. The result code 50 is
                    // the one onActivityResult checks for this picker. CROPE_VIEW_TYPE is a static
                    // field set before the launch.
                    Matisse.from(InitialSetupActivity.this)
                            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG), false)
                            .countable(true)
                            .capture(true)
                            .theme(R.style.Matisse_Dracula)
                            .captureStrategy(
                                    new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .maxSelectable(1)
                            .isCrop(true)
                            .isCropSquare(false)
                            .forResult(50);
                }
                break;
            case R.id.txt_next:
                // In step 1, a chosen photo is uploaded first and the profile update is sent from
                // UploadImage's success handler. Without a photo the update goes out at once with
                // an empty URL. Both paths pass type "3".
                if (pageFrom.equals("SignUp") && profileStep == 1) {
                    if (!imagePath.equals("")) {
                        // Re-encodes the picked file as a full-quality JPEG and then as Base64,
                        // whose DEFAULT flag inserts line breaks. imagetxt must be set before
                        // UploadImage is called.
                        Bitmap bm = BitmapFactory.decodeFile(imagePath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        imagetxt = Base64.encodeToString(b, Base64.DEFAULT);
                        UploadImage();
                    } else {
                        UpdateUrl("","3");
                    }
                }else if (pageFrom.equals("SignUp") && profileStep == 2){
                    // Step 2 to step 3 is local, with no request. GenresButtonEnable runs first,
                    // but the lines below then disable Next unconditionally, so Next stays
                    // disabled until a genre row click rescans the list.
                    GenresButtonEnable();
                    txt_title.setText(getString(R.string.game_genres));
                    step_one_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    step_two_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    step_three_view.setBackground(getResources().getDrawable(R.drawable.set_circule_active));
                    profileStep = 3;
                    txt_question.setText(getString(R.string.select_genres));
                    txt_almost_done.setVisibility(View.VISIBLE);
                    txt_next.setText(getString(R.string.txt_done));
                    txt_next.setEnabled(false);
                    txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                    // The genre adapter uses mode 2 so that the callback checks genresModelsList,
                    // and it needs its callback registered like every new adapter.
                    setGamePlatformAdapter = new SetGamePlatformAdapter(genresModelsList, this,2);
                    rv_game_platform.setAdapter(setGamePlatformAdapter);
                    CallBackFunction(setGamePlatformAdapter);
                }else if (pageFrom.equals("SignUp") && profileStep == 3){
                    SendAnswer();
                } else {
                    SendAnswer();
                }
                break;
            case R.id.img_back:
                // Going back from step 1 returns to LoginActivity and closes this screen.
                if (pageFrom.equals("SignUp") && profileStep == 1){
                    startActivity(new Intent(InitialSetupActivity.this,LoginActivity.class));
                    finish();
                }else if (pageFrom.equals("SignUp") && profileStep == 2){
                    step_one_view.setBackground(getResources().getDrawable(R.drawable.set_circule_active));
                    step_two_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    step_three_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    layout_step_one.setVisibility(View.VISIBLE);
                    layout_step_two.setVisibility(View.GONE);
                    profileStep = 1;
                    txt_next.setTextColor(getResources().getColor(R.color.white));
                    txt_next.setEnabled(true);
                }else if (pageFrom.equals("SignUp") && profileStep == 3){
                    step_one_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    step_two_view.setBackground(getResources().getDrawable(R.drawable.set_circule_active));
                    step_three_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                    profileStep = 2;
                    txt_almost_done.setVisibility(View.GONE);
                    txt_question.setText(getString(R.string.where_do_you_game));
                    txt_next.setText(getString(R.string.txt_next));
                    txt_title.setText(getString(R.string.game_platform));
                    setGamePlatformAdapter = new SetGamePlatformAdapter(platformModelsList, this,1);
                    rv_game_platform.setAdapter(setGamePlatformAdapter);
                    CallBackFunction(setGamePlatformAdapter);
                    PlatformButtonEnable();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back reuses the img_back logic, so during sign-up it steps the wizard back
        // instead of always closing the screen.
        img_back.performClick();
    }

    /**
     * Builds one answer string from both lists, whichever list is on screen. Platform ids come
     * after "2|", then "~1|" and the genre ids, each joined with commas in list order. For
     * example, answered platforms "4" and "7" with genre "9" give "2|4,7~1|9"; with nothing
     * answered the result is "2|~1|". The reply is handled in the BG_101032 branch.
     */
    private void SendAnswer() {
        String questionIds = "",questionAnswerId = "";
        for (int i = 0; i < platformModelsList.size(); i++){
            if (platformModelsList.get(i).isAnswer()){
                if (questionAnswerId.equals("")){
                    questionAnswerId = platformModelsList.get(i).getPlatId();
                }else {
                    questionAnswerId = questionAnswerId + "," + platformModelsList.get(i).getPlatId();
                }
            }
        }
        questionIds = "2"+"|"+questionAnswerId;
        // Reset so the genre ids start a new comma list instead of following the platform ids.
        questionAnswerId = "";
        for (int i = 0; i < genresModelsList.size(); i++){
            if (genresModelsList.get(i).isAnswer()){
                if (questionAnswerId.equals("")){
                    questionAnswerId = genresModelsList.get(i).getPlatId();
                }else {
                    questionAnswerId = questionAnswerId + "," + genresModelsList.get(i).getPlatId();
                }
            }
        }
        questionIds = questionIds + "~"+"1"+"|"+questionAnswerId;
        Log.i("QuestionAnswerIds",questionIds);
        String param = _fun.get101_Values(Constant.BG_101032,
                new String[]{Sessions.getSession("GiocoId",this),
                        questionIds,
                        "0",
                        Sessions.getSession("UserToken", this),
                        Sessions.getSession("GiocoId",this)
                });
        bgTask.processUrl(param, 1, Constant.BG_101032, true);
    }

    /**
     * Loads the image from the Uri's file path first and, if that fails, retries with the Uri
     * itself. Both loads are circle-cropped into the profile image view.
     */
    private void LoadImage(Uri selectedImageUri) {
        Glide.with(this)
                .load(selectedImageUri.getPath())
                .apply(new RequestOptions().circleCrop())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The retry is posted so that the second load starts after this failure
                        // listener has returned, not from inside it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(InitialSetupActivity.this)
                                        .load(selectedImageUri)
                                        .apply(new RequestOptions().circleCrop())
                                        .into(img_profile_pic);
                            }
                        });
                        // Returning false lets Glide continue its normal failure handling for the
                        // first request.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img_profile_pic);
    }

    /**
     * Posts the Base64 photo as a form request. A successful reply chains the profile update with
     * the returned ImgUrl. The progress dialog is hidden on both the success and the error path.
     */
    private void UploadImage(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.imageApi, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unwraps the jsonString field. If the body is not a JSON object, the
                    // exception is logged and the raw body is parsed below instead.
                    response = APIResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The inner value is JSON text stored as a string. Removing the quote-bracket
                // pairs and every backslash turns "[{\"Success\":true}]" into [{"Success":true}];
                // backslashes inside the data are removed too.
                response = response.replace("\"[", "[");
                response = response.replace("]\"", "]");
                response = response.replace("\\", "");
                _fun.writeLog(response.toString());
                if (response != null) {
                    // JSON Parsing of data
                    JSONArray Jarray = null;
                    // Only the first array element is read, and its Success flag decides between
                    // chaining UpdateUrl and just showing Message. A parse error is logged, the
                    // chain stops, and the dialog is still hidden below.
                    try {
                        Jarray = new JSONArray(response);
                        JSONObject jsonObject = Jarray.getJSONObject(0);
                        if (jsonObject.getBoolean("Success")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            UpdateUrl(jsonObject.getString("ImgUrl"),"3");
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                pDialog.hide();
            }
        }, new com.android.volley.Response.ErrorListener() {

            // On a network error only the dialog is hidden. No message is shown, and the wizard
            // stays on step 1.
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if(networkResponse != null && networkResponse.data != null){
                    int statusCode = networkResponse.statusCode;
                }
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Gson g = new Gson();
                String imageName = String.valueOf(new Date().getTime()) + ".jpg";

                Map<String, String> param = new HashMap<>();
                param.put("ImageName", imageName);
                param.put("ProfileId", Sessions.getSession("GiocoId",InitialSetupActivity.this));
                param.put("Type", "1");
                param.put("ImageData", imagetxt);

                Log.i("Params", param.toString());
                String st = g.toJson(param);
                st = "[" + st + "]";
                Map<String, String> param1 = new HashMap<>();
                param1.put("jsonString", st);
                Log.i("Params", param1.toString());
                return param1;
            }
        };
        // Adding request to request queue in DefaultRetryPolicy
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Returns the text of the jsonString field, or "" when the field is absent; a body that is not
     * a JSON object throws JSONException to the caller. An empty result makes the JSONArray parse
     * in onResponse throw, and its catch logs it.
     */
    private String APIResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (!jsonObject.has("jsonString"))
            return "";
        return jsonObject.getString("jsonString");
    }

    /**
     * Sends the profile update as 28 positional values. The name is at index 1 after
     * TextEncodeDecode with mode 1, imgUrl is at 14 and type is at 20, alongside the session ids
     * and token. imgUrl is empty when no photo was chosen. The reply is handled in the BG_101001
     * branch.
     */
    private void UpdateUrl(String imgUrl,String type) {
        String param = _fun.get101_Values(Constant.BG_101001,
                new String[]{
                        Sessions.getSession("GiocoId", getApplicationContext()),
                        Function.TextEncodeDecode(edt_user_name.getText().toString(), 1),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "0",
                        imgUrl,
                        "0",
                        "0",
                        "0",
                        "1",
                        "0",
                        type,
                        Sessions.getSession("FirebaseId", getApplicationContext()),
                        Sessions.getSession("GiocoId", getApplicationContext()),
                        "",
                        Sessions.getSession("UserToken", getApplicationContext()),
                        "",
                        "",
                        ""
                });
        bgTask.processUrl(param, 1, Constant.BG_101001, true);
    }

    @Override
    public void doBGTaskResponse(String response, int responseCode, String method, int error) {
        if (responseCode == 1){
            if (response != null) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    JSONObject jobj = jArray.getJSONObject(0);
                    JSONObject jsonObject = jobj.getJSONObject(method);
                    JSONObject tableObj = jsonObject.getJSONArray("Table").getJSONObject(0);
                    if (tableObj.getBoolean("Success")) {
                        // After a successful profile update, stores the returned picture URL and
                        // the name locally and mirrors them to Firestore. It then moves to step 2
                        // with Next disabled unless PlatformButtonEnable finds an already-answered
                        // platform. The session name is stored untrimmed, while UpdateFireBase
                        // trims it.
                        if (method.equals(Constant.BG_101001)){
                            JSONObject obj = jsonObject.getJSONArray("Table1").getJSONObject(0);
                            Sessions.saveSession("UserProfileUrl", obj.getString("ProfilePic"), getApplicationContext());
                            Sessions.saveSession("UserName", edt_user_name.getText().toString(), getApplicationContext());
                            UpdateFireBase(obj.getString("ProfilePic"));
                            txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                            txt_next.setEnabled(false);
                            txt_title.setText(getString(R.string.game_platform));
                            step_one_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                            step_two_view.setBackground(getResources().getDrawable(R.drawable.set_circule_active));
                            step_three_view.setBackground(getResources().getDrawable(R.drawable.set_circule_deactive));
                            layout_step_one.setVisibility(View.GONE);
                            layout_step_two.setVisibility(View.VISIBLE);
                            profileStep = 2;
                            PlatformButtonEnable();
                        }else if (method.equals(Constant.BG_101031)){
                            // Only the platform list is cleared here; genresModelsList is appended
                            // to as it is. Each row's IsAnswer value becomes the initial selection
                            // state.
                            if (platformModelsList.size() != 0){
                                platformModelsList.clear();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("Table2");
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject json_obj = jsonArray.getJSONObject(i);
                                if (json_obj.getString("RefId").equals("1")) {
                                    genresModelsList.add(new SetupPlatformModel(json_obj.getString("Id"),
                                            json_obj.getString("Pictures"),
                                            json_obj.getString("Title"),
                                            json_obj.getBoolean("IsAnswer")));
                                }else {
                                    platformModelsList.add(new SetupPlatformModel(json_obj.getString("Id"),
                                            json_obj.getString("Pictures"),
                                            json_obj.getString("Title"),
                                            json_obj.getBoolean("IsAnswer")));
                                }

                            }
                            // Sign-up always starts on the platform list. Profile type "3" uses
                            // adapter mode 3, which CallBackFunction ignores. If no type matches,
                            // the earlier adapter stays and is reattached.
                            if (pageFrom.equals("SignUp")){
                                setGamePlatformAdapter = new SetGamePlatformAdapter(platformModelsList, this,1);
                            }else {
                                if (pageType.equals("1")){
                                    setGamePlatformAdapter = new SetGamePlatformAdapter(platformModelsList, this, 1);
                                }else if (pageType.equals("2")) {
                                    setGamePlatformAdapter = new SetGamePlatformAdapter(genresModelsList, this, 2);
                                }else if (pageType.equals("3")) {
                                    setGamePlatformAdapter = new SetGamePlatformAdapter(genresModelsList, this, 3);
                                }
                            }
                            rv_game_platform.setAdapter(setGamePlatformAdapter);
                            CallBackFunction(setGamePlatformAdapter);
                            // In the profile mode Next starts from the existing answers: type "1"
                            // checks the platforms, and any other type checks the genres.
                            if (pageFrom.equals("Profile")){
                                if (pageType.equals("1")) {
                                    PlatformButtonEnable();
                                }else {
                                    GenresButtonEnable();
                                }
                            }
                        } else if (method.equals(Constant.BG_101032)){
                            // After the answers are saved, sign-up sets GamerFlag, opens the
                            // dashboard with PageFrom "1" and closes setup; the profile mode
                            // returns RESULT_OK to its caller.
                            if (pageFrom.equals("SignUp")){
                                Sessions.saveSessionBool("GamerFlag",true,this);
                                Intent intent = new Intent(InitialSetupActivity.this, DashBoardActivity.class);
                                intent.putExtra("PageFrom","1");
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent();
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        }
                    } else {
                        Function.ShowMessage(this, tableObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null response means the request itself failed, and NOINTERNET selects the
                // connection message over the generic one.
                if (error == Constant.NOINTERNET) {
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Function.ShowMessage(this, "Something went wrong please try again!");
                }
            }
        }
    }

    private void UpdateProfilePicFireStore(String photo) {
        String documentId = Sessions.getSession("GiocoId",InitialSetupActivity.this);
        DocumentReference docRef = dbFire.collection(Constant.fireProfile).document(documentId);
        docRef.update("photo",photo);
        docRef.update("name",edt_user_name.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Reads the profile document keyed by GiocoId in Constant.fireProfile. An existing document
     * gets gender "1", photo and name through update; a missing one is created with set, an empty
     * gender and uid. A failed read writes nothing. The try block covers only the setup, not the
     * later callback.
     */
    private void UpdateFireBase(String img){
        try {
            final String _name = edt_user_name.getText().toString().trim();
            final String sender_userID =  Sessions.getSession("GiocoId", this);
            final DocumentReference profileRef = dbFire.collection(Constant.fireProfile).document(sender_userID);
            profileRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("gender", "1");
                            map.put("photo",img);
                            map.put("name",_name);
                            profileRef.update(map);
                        } else {
                            Map<String,Object> map = new HashMap<>();
                            map.put("gender","");
                            map.put("photo",img);
                            map.put("name",_name);
                            map.put("uid",sender_userID);
                            profileRef.set(map);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the any-answered rule to the platform list. An empty list skips everything and
     * leaves Next in its current state.
     */
    private void PlatformButtonEnable(){
        if (platformModelsList.size() != 0) {
            boolean flag = false;
            for (int i = 0; i < platformModelsList.size(); i++) {
                if (platformModelsList.get(i).isAnswer()) {
                    flag = true;
                }
                if (i == platformModelsList.size() - 1) {
                    if (flag) {
                        txt_next.setEnabled(true);
                        txt_next.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        txt_next.setEnabled(false);
                        txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                    }
                }
            }
        }
    }

    /**
     * Applies the same any-answered rule to the genre list. An empty list leaves Next unchanged.
     */
    private void GenresButtonEnable(){
        if (genresModelsList.size() != 0) {
            boolean flag = false;
            for (int i = 0; i < genresModelsList.size(); i++) {
                if (genresModelsList.get(i).isAnswer()) {
                    flag = true;
                }
                if (i == genresModelsList.size() - 1) {
                    if (flag) {
                        txt_next.setEnabled(true);
                        txt_next.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        txt_next.setEnabled(false);
                        txt_next.setTextColor(getResources().getColor(R.color.white_fifty));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cropped result is compressed, and the compressed file's path becomes imagePath for the
        // upload, while the preview uses the cropped Uri. A crop error only shows its message.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imagePath = Function.compressImage(resultUri.getPath());
                LoadImage(resultUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 50 && data != null) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            List<String> pathList = Matisse.obtainPathResult(data);
            if (mSelected.size() > 0) {
                Log.e("requestCode", mSelected.toString());
                LoadImage(mSelected.get(0));
                imagePath = pathList.get(0);
                Log.e("imagePath", imagePath);
            }
        }
    }
}
