/*
 * Lets the signed-in user edit their profile name, bio, gender, location, profile picture and
 * cover background. On start it requests the stored profile through BGTask, fills the form from
 * the reply, then requests the location list for the autocomplete. Every BGTask reply comes back
 * through doBGTaskResponse and is routed by its tag. Saving first uploads a newly picked picture
 * with Volley when imagePath is set and stores the returned URL in imageUrl, then sends the
 * profile. After the server confirms, the session values and the Firestore profile document are
 * updated and the activity closes with RESULT_OK, while genderId, cityID, imageUrl and
 * profileCoverId carry the current choices between the pickers, the load reply and the save
 * request.
 */
package com.selderio.app.Activity;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selderio.app.Adapter.FiltterAdapter;
import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Components.LoadingDialog;
import com.selderio.app.Models.CityModel;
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
 * Acts as its own gender listener, BGTask callback and click handler, so all three kinds of events
 * land in methods of this class.
 */
public class EditProfileActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, BGTask.AsyncResponse, View.OnClickListener {

    RadioGroup rg_gender;
    EditText edt_user_name, edt_bio;
    AutoCompleteTextView atc_location;
    TextView txt_letter_remain, txt_save;
    AppCompatRadioButton rb_male, rb_female, rb_unspecified;
    FiltterAdapter filtterAdapter;
    private BGTask bgTask = null;
    private Function _fun = new Function();
    ImageView img_edit_profile, img_profile_pic, img_edit_bg, img_clear, img_cover_pic;
    FirebaseFirestore firestore;
    /**
     * imagePath holds the local file of a newly picked picture and stays empty until one is
     * chosen; a non-empty value makes Save upload it first. imagetxt is that file as Base64 for
     * the upload, genderId is "1", "2" or "3" from the radio group, cityID is the id of the chosen
     * location and imageUrl is the picture URL sent with the save.
     */
    String imagePath = "", genderId = "", imagetxt = "", cityID = "", imageUrl = "";
    LoadingDialog bgdialog = null;
    /**
     * Cover background URL and id, first taken from the loaded profile and replaced when
     * ProfileBgActivity returns; the id goes out with the save, while the URL only drives the
     * preview.
     */
    String profileCoverUr = "", profileCoverId = "";
    /**
     * Location entries from the last BG_101010 reply, cleared before each refill so repeated loads
     * don't stack copies.
     */
    ArrayList<CityModel> countryList = new ArrayList<CityModel>();
    ArrayAdapter<String> countryAdapter;
    String countryString[];
    LinearLayout img_back;
    /**
     * Request code for the background picker, matched in onActivityResult.
     */
    public static int ProfileBGCode = 1277;
    /**
     * isBitmap turns true once a local picture is previewed, so tapping the avatar also passes the
     * local path; isPageChange blocks a second launch from a double tap until onResume clears it.
     */
    boolean isBitmap = false, isPageChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        doDeclaration();

    }

    /**
     * Must run after setContentView because it looks up views in that layout; the BGTask delegate
     * is set before any request so that replies reach doBGTaskResponse.
     */
    private void doDeclaration() {
        firestore = FirebaseFirestore.getInstance();
        bgTask = new BGTask(EditProfileActivity.this);
        bgTask.delegate = EditProfileActivity.this;
        bgdialog = new LoadingDialog(this);

        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        atc_location = (AutoCompleteTextView) findViewById(R.id.atc_location);
        txt_save = (TextView) findViewById(R.id.txt_save);
        img_edit_bg = (ImageView) findViewById(R.id.img_edit_bg);
        edt_user_name = (EditText) findViewById(R.id.edt_user_name);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        edt_bio = (EditText) findViewById(R.id.edt_bio);
        txt_letter_remain = (TextView) findViewById(R.id.txt_letter_remain);
        img_profile_pic = (ImageView) findViewById(R.id.img_profile_pic);
        img_edit_profile = (ImageView) findViewById(R.id.img_edit_profile);
        rb_male = (AppCompatRadioButton) findViewById(R.id.rb_male);
        rb_female = (AppCompatRadioButton) findViewById(R.id.rb_female);
        rb_unspecified = (AppCompatRadioButton) findViewById(R.id.rb_unspecified);
        img_cover_pic = (ImageView) findViewById(R.id.img_cover_pic);
        img_back = (LinearLayout) findViewById(R.id.img_back);


        // Registered before the profile loads, so checking a radio button from the loaded gender
        // also goes through onCheckedChanged.
        rg_gender.setOnCheckedChangeListener(this);
        // Without a connection, the popup's callback retries the same load, so the form is filled
        // only once a connection is reported.
        if (_fun.isInternetAvailable(EditProfileActivity.this)) {
            GetProfileInfo();
        } else {
            _fun.ShowNoInternetPopup(EditProfileActivity.this, new Function.NoInternetCallBack() {
                @Override
                public void isInternet() {
                    GetProfileInfo();
                }
            });
        }

        img_edit_profile.setOnClickListener(this);
        txt_save.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        img_edit_bg.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_profile_pic.setOnClickListener(this);

        // Shows an avatar straight away with an empty URL; the real URL replaces it once the
        // profile reply arrives.
        Function.LoadProfileImage(EditProfileActivity.this, img_profile_pic, "", Sessions.getSession("GiocoId", EditProfileActivity.this));


        edt_bio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole text, spaces included, so typing "hi " shows "3 " followed by
                // the out_of text.
                int len = edt_bio.getText().toString().length();
                txt_letter_remain.setText(String.valueOf(len) + " " + getString(R.string.out_of));
            }
        });

        // Attaches the name and location watchers that keep the save button state and cityID in
        // step with the fields.
        FilledValitation();
    }


    private void FilledValitation() {
        edt_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ButtonEnable();
            }
        });
        atc_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only an emptied field resets cityID; editing the text without picking from the
                // list keeps the last picked id, and that id is what the save sends.
                if (atc_location.getText().toString().length() == 0) {
                    cityID = "";
                    ButtonEnable();
                }

            }
        });

    }

    /**
     * Save is enabled only when the trimmed name is non-empty, so a name of only spaces leaves it
     * gray and disabled; location and gender don't affect it.
     */
    private void ButtonEnable() {
        if (edt_user_name.getText().toString().trim().length() == 0) {
            txt_save.setBackground(getResources().getDrawable(R.drawable.btn_gray_bgn));
            txt_save.setEnabled(false);
        } else {
            txt_save.setBackground(getResources().getDrawable(R.drawable.profile_btn_orange_gradian));
            txt_save.setEnabled(true);
        }
    }

    private void GetProfileInfo() {
        // The reply is handled in the BG_101009 branch of doBGTaskResponse, which fills the form
        // and then starts getCity.
        String values = _fun.get101_Values(Constant.BG_101009, new String[]{Sessions.getSession("GiocoId", EditProfileActivity.this), "2", Sessions.getSession("GiocoId", EditProfileActivity.this), "", "0", Sessions.getSession("UserToken", EditProfileActivity.this), "0", "0", Function.timeZone()});
        bgTask.processUrl(values, 1, Constant.BG_101009, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // Maps the checked button to the code sent with the save: male "1", female "2",
        // unspecified "3"; any other id leaves genderId unchanged.
        switch (id) {
            case R.id.rb_male:
                genderId = "1";
                break;
            case R.id.rb_female:
                genderId = "2";
                break;
            case R.id.rb_unspecified:
                genderId = "3";
                break;
        }
    }

    private void getCity() {
        // Called only after the profile reply is applied, so the location list arrives after the
        // stored location text is already in the field.
        String values = _fun.get101_Values(Constant.BG_101010, new String[]{"0", "0", "1", Sessions.getSession("GiocoId", EditProfileActivity.this)});
        bgTask.processUrl(values, 1, Constant.BG_101010, true);
    }

    @Override
    public void doBGTaskResponse(String response, int responseType, String tag, int code) {
        // Only type 1 replies are handled; each request in this class is sent with type 1.
        if (responseType == 1) {
            if (response != null) {
                try {
                    // The reply is an array whose first object holds, under the request's tag, a
                    // "Table" array; its first row carries Success and, on failure, Message, while
                    // payload rows sit in "Table1".
                    JSONArray thisResponse = new JSONArray(response);
                    JSONObject jResponse = thisResponse.getJSONObject(0);
                    JSONObject jsonObject = jResponse.getJSONObject(tag);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject MainObj = jsonArray.getJSONObject(0);
                    boolean IsSuccess = MainObj.getBoolean("Success");
                    if (IsSuccess) {
                        if (tag.equals(Constant.BG_101009)) {
                            JSONArray array = jsonObject.getJSONArray("Table1");
                            JSONObject Object = array.getJSONObject(0);
                            // Name and bio are decoded with mode 2 here, while saveProfile encodes
                            // them with mode 1 before sending.
                            edt_user_name.setText(Function.TextEncodeDecode(Object.getString("FirstName"), 2));
                            edt_bio.setText(Function.TextEncodeDecode(Object.getString("Aboutme"), 2));
                            atc_location.setText(Object.getString("Country"));
                            // Keeping the stored location id means a save that doesn't touch the
                            // location field resends the same id.
                            cityID = Object.getString("CountryId");
                            genderId = Object.getString("GenderId");
                            ButtonEnable();

                            imageUrl = Object.getString("ProfilePic");
                            profileCoverUr = Object.getString("ProfileBGURL");
                            profileCoverId = Object.getString("ProfileBGId");
                            Function.LoadProfileImage(EditProfileActivity.this, img_profile_pic, imageUrl, Sessions.getSession("GiocoId", EditProfileActivity.this));

                            // An empty cover URL leaves the layout's default cover in place.
                            if (!profileCoverUr.equals(""))
                                Glide.with(this).load(profileCoverUr).apply(new RequestOptions().error(R.drawable.ic_profile_bg).placeholder(R.drawable.ic_profile_bg)).into(img_cover_pic);

                            // Any code other than "1" or "2", including an empty one, checks
                            // unspecified; if that changes the checked button, onCheckedChanged
                            // sets genderId to "3", so a loaded "0" would be saved as "3".
                            if (genderId.equals("1"))
                                rb_male.setChecked(true);
                            else if (genderId.equals("2"))
                                rb_female.setChecked(true);
                            else
                                rb_unspecified.setChecked(true);
                            // Chained here so the location list is requested only after a
                            // successful profile load.
                            getCity();


                        } else if (tag.equals(Constant.BG_101001)) {
                            JSONArray array = jsonObject.getJSONArray("Table1");
                            JSONObject Object = array.getJSONObject(0);
                            // The session keeps the gender that was sent, while name and picture
                            // come from the row the server returned.
                            Sessions.saveSession("UserGender", genderId, getApplicationContext());
                            Sessions.saveSession("UserName", Object.getString("FirstName"), getApplicationContext());
                            Sessions.saveSession("UserProfileUrl", Object.getString("ProfilePic"), getApplicationContext());
                            // Closing the page is left to UpdateFireBase, so the loading dialog
                            // stays up until the Firestore read finishes.
                            UpdateFireBase();
                        } else if (tag.equals(Constant.BG_101010)) {
                            if (countryList.size() != 0) {
                                countryList.clear();
                            }
                            JSONArray table = jsonObject.getJSONArray("Table1");
                            // Each row becomes a CityModel; the adapter set below filters these
                            // for the autocomplete suggestions.
                            for (int i = 0; i < table.length(); ++i) {
                                JSONObject objTable = table.getJSONObject(i);
                                countryList.add(new CityModel(objTable.getString("SlNo"), objTable.getString("COUId"), objTable.getString("Title"), objTable.getString("ParentId"), objTable.getString("Parent"), objTable.getString("Level")));
                            }
                            filtterAdapter = new FiltterAdapter(this, R.layout.activity_edit_profile, R.id.txt_name, countryList);
                            atc_location.setAdapter(filtterAdapter);
                            atc_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Picking a suggestion is the only place cityID gets a new
                                    // non-empty value, and it comes from the model, not the shown
                                    // text.
                                    CityModel model = (CityModel) adapterView.getItemAtPosition(i);
                                    cityID = model.getCountryId();
                                    ButtonEnable();
                                    Log.i("CityId", cityID);
                                }
                            });

                        }
                    } else {
                        // A server-reported failure hides the save dialog and shows the server's
                        // Message text.
                        bgdialog.hide();
                        String Reason = MainObj.getString("Message");
                        Function.ShowMessage(this, Reason);
                    }
                } catch (Exception e) {
                    // Malformed replies, such as a missing Table1 row, land here; the dialog is
                    // hidden so the user can try again.
                    bgdialog.hide();
                    e.printStackTrace();
                }
            } else {
                bgdialog.hide();
                // A null reply means the request itself failed; a missing connection gets its own
                // message, distinct from other failures.
                if (code == Constant.NOINTERNET)
                    Function.ShowMessage(this, "Something went wrong. Check your internet connection or try again later!");
                else
                    Function.ShowMessage(this, "Something went wrong please try again!");
            }
        }
    }

    /**
     * Mirrors the saved name, gender and picture URL into the Firestore profile document keyed by
     * the session id. The document is read first: if it exists, only the three fields are updated;
     * otherwise a new document is written that also carries uid. ClosePage runs right after the
     * write is issued, without waiting for it, and only when the read succeeded.
     */
    private void UpdateFireBase() {
        try {
            // The name is taken trimmed and unencoded here, unlike the encoded value sent to the
            // server.
            String name = edt_user_name.getText().toString().trim();
            String sender_userId = Sessions.getSession("GiocoId", EditProfileActivity.this);
            final DocumentReference documentJID = firestore.collection(Constant.fireProfile).document(sender_userId);
            documentJID.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("gender", genderId);
                            docData.put("photo", imageUrl);
                            docData.put("name", name);
                            documentJID.update(docData);
                        } else {
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("gender", genderId);
                            docData.put("photo", imageUrl);
                            docData.put("name", name);
                            docData.put("uid", sender_userId);
                            documentJID.set(docData);
                        }
                        ClosePage();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while setting up the read still closes the page.
            e.printStackTrace();
            ClosePage();
        }

    }

    /**
     * Hides the dialog and returns RESULT_OK with an empty intent, which is how the caller learns
     * that a save went through.
     */
    public void ClosePage() {
        if (bgdialog != null)
            bgdialog.hide();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                // Leaves without setting a result, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.img_clear:
                edt_user_name.setText("");
                break;
            case R.id.img_edit_bg:
                // isPageChange stops a quick double tap from opening the screen twice; onResume
                // clears it when this screen returns to the front.
                if (!isPageChange) {
                    isPageChange = true;
                    Function.ButtonAnimation(view, EditProfileActivity.this);
                    startActivityForResult(new Intent(EditProfileActivity.this, ProfileBgActivity.class), ProfileBGCode);
                }
                break;
            case R.id.img_edit_profile:
                // The permission check must pass first; request code 50 is what onActivityResult
                // matches for the picker result.
                if (_fun.checkPermission(EditProfileActivity.this) && !isPageChange) {
                    isPageChange = true;
                    MatisseActivity.CROPE_VIEW_TYPE = 1;
                    // Allows one PNG or JPEG image from the gallery or camera, with cropping
                    // enabled; camera captures are stored through the app's file provider path.
                    Matisse.from(EditProfileActivity.this)
                            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG), false)
                            .countable(true)
                            .capture(true)
                            .theme(R.style.Matisse_Dracula)
                            .captureStrategy(new CaptureStrategy(true, "com.selderio.app.provider", "Android/data/com.selderio.app/files/Pictures"))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gride_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .maxSelectable(1)
                            .isCrop(true).isCropSquare(false)
                            .forResult(50);
                }

                break;
            case R.id.img_profile_pic:
                if (!isPageChange) {
                    isPageChange = true;
                    // A freshly picked picture isn't uploaded yet, so the viewer also gets its
                    // local ImagePath; without one, the viewer opens only for a URL that is
                    // neither empty nor the "DefaultProfileUrl" marker.
                    if (isBitmap) {
                        Intent intent = new Intent(EditProfileActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", imageUrl);
                        intent.putExtra("ImagePath", imagePath);
                        intent.putExtra("ImgPos", 0);
                        startActivity(intent);
                    } else if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("DefaultProfileUrl")) {
                        Intent intent = new Intent(EditProfileActivity.this, ImageViewActivity.class);
                        intent.putExtra("ImgURL", imageUrl);
                        intent.putExtra("ImgPos", 0);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.txt_save:
                try {
                    // The dialog is shown before either path; the upload and the save hide it on
                    // failure, and ClosePage hides it when the page closes.
                    if (bgdialog != null && !bgdialog.isShowing()) {
                        try {
                            bgdialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A non-empty imagePath means a new picture was chosen on this visit, so it is
                    // uploaded first to get the URL the save sends; otherwise the current imageUrl
                    // is reused.
                    if (!imagePath.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Re-encoded as JPEG at full quality whatever the picked format, then
                        // turned into Base64 with DEFAULT flags in imagetxt, which getParams reads
                        // when Volley builds the request body.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] data = baos.toByteArray();
                        imagetxt = Base64.encodeToString(data, Base64.DEFAULT);
                        UploadImage();
                    } else
                        saveProfile();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Sends the full profile as one positional argument list for BG_101001, with the reply
     * arriving in doBGTaskResponse. imageUrl is either the loaded URL or the one the upload just
     * returned, and profileCoverId is either the loaded background or the newly picked one.
     */
    private void saveProfile() {
        String name = Function.TextEncodeDecode(edt_user_name.getText().toString(), 1);
        String bio = Function.TextEncodeDecode(edt_bio.getText().toString(), 1);
        String values = _fun.get101_Values(Constant.BG_101001, new String[]{
                Sessions.getSession("GiocoId", EditProfileActivity.this), name, "", genderId, "", Sessions.getSession("UserEmail", EditProfileActivity.this), "",
                "Password", bio, cityID, "", "", "", "0", imageUrl, profileCoverId, "0", "0", "1", "0", "1", Sessions.getSession("FirebaseId", EditProfileActivity.this),
                Sessions.getSession("GiocoId", EditProfileActivity.this), "", Sessions.getSession("UserToken", EditProfileActivity.this), "", "", "", "", "", "", "", "", Sessions.getSession("FirebaseDeviceID", getApplicationContext()), "", "1"
        });
        bgTask.processUrl(values, 1, Constant.BG_101001, false);
    }

    /**
     * Previews a picked or cropped image in the avatar with a circle crop, and sets isBitmap so
     * later taps open the local copy.
     */
    private void LoadImage(final Uri imgUri) {
        isBitmap = true;
        // The first attempt loads the Uri's path string as a file path.
        Glide.with(this).load(imgUri.getPath())
                .apply(new RequestOptions().circleCrop())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Loading by file path failed; retry with the Uri itself
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The retry is posted to a Handler so that it starts after the
                                // current failure callback has returned, not from inside it.
                                Glide.with(EditProfileActivity.this).load(imgUri)
                                        .apply( new RequestOptions().circleCrop()).into(img_profile_pic);
                            }
                        });

                        // Returning false lets Glide carry on with its own failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves setting the drawable on the view to Glide.
                        return false;
                    }
                })
                .into(img_profile_pic);
    }

    /**
     * Posts the picked picture to Constant.imageApi; on success the returned URL goes into
     * imageUrl before saveProfile runs.
     */
    private void UploadImage() {

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.imageApi,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            response = APIResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Unwraps an array that arrives as a quoted string: for example
                        // "[{\"Success\":true}]" becomes [{"Success":true}] once the quotes around
                        // the brackets and all backslashes are removed.
                        String thisResponse = response.replace("\"[", "[").replace("]\"", "]");
                        thisResponse = thisResponse.replace("\\", "");
                        _fun.writeLog(thisResponse.toString());
                        if (thisResponse != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(thisResponse);
                                JSONObject obj = jsonArray.getJSONObject(0);
                                boolean Success = obj.getBoolean("Success");
                                if (Success) {
                                    // The uploaded picture's URL replaces imageUrl, so both the
                                    // profile save and the Firestore update use the new picture.
                                    imageUrl = obj.getString("ImgUrl");
                                    saveProfile();
                                } else {
                                    // A failed upload hides the loading dialog and shows the
                                    // message.
                                    bgdialog.hide();
                                    Function.ShowMessage(EditProfileActivity.this, obj.getString("Message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                bgdialog.hide();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    int statusCode = networkResponse.statusCode;
                }
                // Every network error ends by hiding the dialog, with no message shown.
                bgdialog.hide();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Gson gson = new Gson();

                // The file name is the current time in milliseconds plus ".jpg", so uploads made
                // at different milliseconds get different names.
                String ImageName = String.valueOf(new Date().getTime()) + ".jpg";
                Map<String, String> params = new HashMap<String, String>();
                params.put("ImageName", ImageName);
                params.put("ProfileId", Sessions.getSession("GiocoId", EditProfileActivity.this));
                params.put("Type", "1");
                params.put("ImageData", imagetxt);
                Log.i("Params", params.toString());
                // The four fields are serialized as a one-element JSON array and sent as the
                // single form field jsonString, the same wrapper that APIResponse unpacks from the
                // reply.
                String jsonRequest = "[" + gson.toJson(params) + "]";
                Map<String, String> jsonParamsLst = new HashMap<String, String>();
                jsonParamsLst.put("jsonString", jsonRequest);
                Log.i("Params", jsonParamsLst.toString());
                return jsonParamsLst;
            }
        };
        // Waits up to 60 seconds and never retries, so a slow upload is not sent a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Returns the jsonString member of the reply, or an empty string when it is missing; a reply
     * that isn't a JSON object throws JSONException, which onResponse only logs.
     */
    private String APIResponse(String response) throws JSONException {
        JSONObject objApiResponse = new JSONObject(response);
        if (!objApiResponse.has("jsonString")) {
            return "";
        } else {
            return objApiResponse.getString("jsonString");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The background picker returns its URL and id as BGURL and BGID; the id is what
        // saveProfile later sends.
        if (requestCode == ProfileBGCode && resultCode == RESULT_OK) {
            profileCoverUr = data.getStringExtra("BGURL");
            profileCoverId = data.getStringExtra("BGID");
            if (!profileCoverUr.equals(""))
                Glide.with(this).load(profileCoverUr).apply(new RequestOptions().error(R.drawable.ic_profile_bg).placeholder(R.drawable.ic_profile_bg)).into(img_cover_pic);
        } else if (requestCode == 50) {
            // A null intent means the picker closed without a result. Only the first selection is
            // used, since maxSelectable is 1: its Uri drives the preview and its path is kept in
            // imagePath for the upload on save.
            if (data != null) {
                List<Uri> result = Matisse.obtainResult(data);
                List<String> imagePaths = Matisse.obtainPathResult(data);
                if (result.size() > 0) {
                    Log.e("requestCode", result.toString());
                    LoadImage(result.get(0));
                    imagePath = imagePaths.get(0);
                    Log.e("imagePath", imagePath);
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result of the image crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The path returned by Function.compressImage becomes imagePath for the upload,
                // while the preview shows the cropped Uri itself.
                Uri resultUri = result.getUri();
                String picturePath = resultUri.getPath();
                imagePath = Function.compressImage(picturePath);
                LoadImage(resultUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop failure only shows the error text, and imagePath keeps its previous
                // value.
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behavior, which finishes without setting a result.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Cleared on every return to this screen, which reopens the picker, background and viewer
        // buttons that the flag blocked.
        isPageChange = false;
        super.onResume();
    }
}
