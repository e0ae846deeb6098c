/*
 * Creates or edits an event in the background. It reads the event's fields from the launching
 * Intent and uploads any changed images to Firebase Storage one at a time. It then sends the event
 * to the server through BGTask, whose reply arrives in doBGTaskResponse. For a new event it then
 * writes a post document to Firestore and registers that post with a second BGTask call; an edit
 * stops after the first call. The instance fields carry state between these asynchronous steps,
 * chiefly uploadedCount, the comma-joined imageUrl and eventId, and SetIntent broadcasts the
 * outcome and stops the service.
 */
package com.selderio.app.Service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selderio.app.AsynTask.BGTask;
import com.selderio.app.Models.PostModel;
import com.selderio.app.Models.UploadImageModel;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUploadService extends IntentService implements BGTask.AsyncResponse {
    FirebaseFirestore firestore;
    FirebaseStorage storage;
    StorageReference storageReference;
    private Function _fun = new Function();
    private BGTask bgTask = null;
    /**
     * Starts empty; onHandleIntent replaces it with the share_images extra when the Intent has
     * extras.
     */
    private ArrayList<UploadImageModel> shareImageList = new ArrayList<>();
    private String eventContent;
    /**
     * An eventId of "0" marks a new event; any other value is treated as an edit of that event.
     */
    private String eventTitle = "", eventLocation = "", eventCountry = "", eventStartDate = "", eventStartTime = "",
            eventEndDate = "", eventEndTime = "", noOfAttendees = "", isNotification = "", eventId = "0";
    /**
     * Raw Uris used for GIF uploads, indexed by the same position as shareImageList.
     */
    ArrayList<Uri> UriList;
    private String PostMode;
    /**
     * Broadcast action that SetIntent uses to report the upload result.
     */
    public static final String POST_INFO = "post_info";
    public static final String POST_PROGRESS = "post_progress";
    private String PostGameId;
    /**
     * Index of the image being processed; it advances only after the current image is handled
     * successfully.
     */
    int uploadedCount = 0;
    /**
     * Accumulates every image URL joined by commas, in list order; it is sent with the event and
     * the Firestore post.
     */
    String imageUrl = "";
    boolean isEdit = false;
    /**
     * Only the first entry is ever sent to the server.
     */
    ArrayList<String> CropTypes = new ArrayList<>();

    /**
     * IntentService uses this name for its worker thread.
     */
    public EventUploadService() {
        super("Event");
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        eventId = intent.getStringExtra(Constant.EventId);
        eventContent = intent.getStringExtra(Constant.PostContent);
        PostMode = intent.getStringExtra(Constant.PostMode);
        PostGameId = intent.getStringExtra(Constant.PostGameId);
        eventTitle = intent.getStringExtra(Constant.EventTitle);
        eventLocation = intent.getStringExtra(Constant.EventLocation);
        eventCountry = intent.getStringExtra(Constant.EventCountry);
        eventStartDate = intent.getStringExtra(Constant.EventStartDate);
        eventStartTime = intent.getStringExtra(Constant.EventStartTime);
        eventEndDate = intent.getStringExtra(Constant.EventEndDate);
        eventEndTime = intent.getStringExtra(Constant.EventEndTime);
        noOfAttendees = intent.getStringExtra(Constant.NoOfAttendees);
        isNotification = intent.getStringExtra(Constant.isNotification);
        UriList = (ArrayList<Uri>) intent.getSerializableExtra("share_URIS");
        CropTypes = intent.getStringArrayListExtra("SelectedCropType");
        // An empty list gets a "0" entry so that the later CropTypes.get(0) calls have an element
        // to read.
        if (CropTypes.size() == 0) {
            CropTypes.add("0");
        } else {
            Log.e("onHandleIntent", CropTypes.get(0));
        }

        // Decides the flow after the event call: only a new event goes on to create a Firestore
        // post.
        if (eventId.equals("0")) {
            isEdit = false;
        } else {
            isEdit = true;
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            shareImageList = (ArrayList<UploadImageModel>) extras.getSerializable("share_images");
        }

        // The delegate points back here so that server replies arrive in doBGTaskResponse.
        bgTask = new BGTask(this);
        bgTask.delegate = this;

        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        // Starts an asynchronous chain that finishes in callbacks; the log below runs before any
        // upload completes.
        UploadPost();
        Log.i("ImageSize", String.valueOf(shareImageList));
    }


    private void UploadPost() {

        // With no images, the event is created at once with imageUrl still empty.
        if (shareImageList.size() != 0) {
            uploadShareImages();
        } else {
            CreateEvent();
        }
    }


    private void CreateEvent() {
        // Text fields go through TextEncodeDecode with mode 1 before sending. imageUrl is the list
        // built by the uploads, and eventId "0" asks for a new event. The reply returns to
        // doBGTaskResponse under taskcode BG_1010042.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_1010042, new String[]{eventId, "0", Function.TextEncodeDecode(eventTitle, 1), imageUrl, PostMode, Function.TextEncodeDecode(eventContent, 1), Function.TextEncodeDecode(eventLocation, 1), eventStartDate, eventEndDate, eventStartTime, eventEndTime, "0", "0", "0", Sessions.getSession("UserToken", getApplicationContext()), "0", Sessions.getSession("GiocoId", getApplicationContext()), Function.timeZone(), eventCountry, noOfAttendees, isNotification, PostGameId, CropTypes.get(0)}), 1, Constant.BG_1010042, false);
    }


    /**
     * Handles the image at uploadedCount, then either creates the event if that image was the last
     * or moves to the next. Changed images are uploaded; unchanged ones reuse their stored URL.
     * Example: with three images, where the first is unchanged and the others are changed ".jpg"
     * files, imageUrl grows from "u1" to "u1,D2.jpg" to "u1,D2.jpg,D3.jpg". Here D2 and D3 are
     * download URLs, and only after the third step is CreateEvent called.
     */
    private void uploadShareImages() {


        try {
            if (uploadedCount <= shareImageList.size() - 1) {
                if (shareImageList.get(uploadedCount).isChanged()) {


                    // Each upload gets a random UUID object name under Event/.
                    final StorageReference ref = storageReference.child("Event/" + UUID.randomUUID().toString());

                    // The extension runs from the last "." of the parsed path, so ".gif" selects
                    // the raw Uri. A path with no dot gives an empty extension.
                    String path = Uri.parse(shareImageList.get(uploadedCount).getUri()).getPath();
                    String extension = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "";
                    Log.i("Extenstion", extension);
                    // A GIF is uploaded from its raw Uri; any other image goes through
                    // getRealPathFromURI to a local file path.
                    UploadTask uploadTask = ref.putFile(extension.equals(".gif") ? UriList.get(uploadedCount) : Uri.fromFile(new File(getRealPathFromURI(Uri.parse(shareImageList.get(uploadedCount).getUri()).getPath()))));
                    // An effectively final copy, so the anonymous listener below can capture the
                    // extension.
                    String finalExtension = extension;
                    // Chains the upload into a download-URL request. Rethrowing a failed upload's
                    // exception makes the chained task fail, so onComplete takes its failure
                    // branch.
                    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }

                            // Continue with the task to get the download URL
                            return ref.getDownloadUrl();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                        String extension = finalExtension;

                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (task.isSuccessful()) {
                                Uri downloadUri = task.getResult();

                                if (imageUrl.equals("")) {
                                    // The file's local extension is appended to the download URL
                                    // string.
                                    imageUrl = downloadUri + extension;
                                } else {
                                    imageUrl = imageUrl + "," + downloadUri + extension;
                                }

                                // Each following upload starts only from this callback, so images
                                // upload strictly one after another.
                                if (uploadedCount == shareImageList.size() - 1) {
                                    CreateEvent();
                                } else {
                                    uploadedCount++;
                                    uploadShareImages();
                                }

                                Log.i("FireBaseUrl", String.valueOf(downloadUri));
                            } else {
                                // A failed upload reports "0" and stops the service; the remaining
                                // images are not attempted.
                                SetIntent("0");
                                Log.e("Image Upload", task.getException().getMessage());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        // Only logs; the failure broadcast comes from the onComplete branch above,
                        // which also runs for failed tasks.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("Image Upload", e.getMessage());
                        }
                    });

                } else {

                    // An unchanged image keeps its stored URL, with no extension appended.
                    if (imageUrl.equals("")) {
                        imageUrl = shareImageList.get(uploadedCount).getImgURL();
                    } else {
                        imageUrl = imageUrl + "," + shareImageList.get(uploadedCount).getImgURL();
                    }

                    if (uploadedCount == shareImageList.size() - 1) {
                        CreateEvent();
                    } else {
                        uploadedCount++;
                        // For unchanged images this recursion is synchronous, so each consecutive
                        // unchanged image adds one stack frame.
                        uploadShareImages();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown while starting an upload, for example from getRealPathFromURI,
            // reports failure and stops the service.
            e.printStackTrace();
            SetIntent("0");
        }
    }

    /**
     * Stores a PostModel holding the content, current time, imageUrl and the session's FirebaseId
     * in a new Firestore document. On success it registers the post on the server under the
     * document's generated id.
     */
    private void UploadPostToFireBase(String sourceId, String source, String mode, String content) {

        Timestamp currentTime = new Timestamp(Calendar.getInstance().getTime());
        // document() with no path generates the id on the device, so firePostId is known before
        // the write happens.
        DocumentReference documentReference = firestore.collection(Constant.firePost).document();
        String firePostId = documentReference.getId();
        PostModel postModel = new PostModel(firePostId
                , 0
                , content
                , currentTime.toDate()
                , 0
                , imageUrl
                , Sessions.getSession("FirebaseId", getApplicationContext())
                , 0);

        try {
            documentReference.set(postModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i("PostUploadToFireBae", "Success");
                        AddPostToGioco(firePostId, sourceId, source, mode, content);
                    } else {
                        // Only logs here; the failure listener below sends the failure broadcast.
                        Log.d("TAG", task.getException().getMessage().toString());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    SetIntent("0");
                    Log.d("TAG", e.toString());
                }
            });
        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }

    }

    /**
     * Derives postType from content and imageUrl. Example: content "Hi" with no images gives "1";
     * empty content with "a,b" gives "2"; both present give "3". If both are empty, postType stays
     * "".
     */
    private void AddPostToGioco(String postId, String sourceId, String source, String mode, String content) {

        String postType = "";

        if (!content.isEmpty() && imageUrl.equals("")) {
            postType = "1";  //Text Post;
        } else if (content.isEmpty() && !imageUrl.equals("")) {
            postType = "2";  //Image Post;
        } else if (!content.isEmpty() && !imageUrl.equals(""))
            postType = "3"; //Text + Image post


        // "1" whenever at least one image URL was collected.
        String isImage = "0";
        if (imageUrl.equals("")) {
            isImage = "0";
        } else {
            isImage = "1";
        }


        // The reply returns to doBGTaskResponse under taskcode BG_101006, where success ends the
        // flow.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101006, new String[]{mode, Function.TextEncodeDecode(content, 1), imageUrl, postId, Sessions.getSession("GiocoId", getApplicationContext()), Sessions.getSession("FirebaseId", getApplicationContext()), "", "0", Sessions.getSession("UserToken", getApplicationContext()), Sessions.getSession("GiocoId", getApplicationContext()), postType  /*Text post = 1, image post = 2 and text + image post = 3*/, "0", isImage, sourceId, source, PostGameId, CropTypes.get(0)}), 1, Constant.BG_101006, false);
    }

    /**
     * Acts only on flag 1. It expects a JSON array whose first object holds the taskcode key, and
     * Table[0].Success decides success or failure. After the event call it reads Table1[0], then
     * either continues to Firestore for a new event or reports success for an edit.
     */
    @Override
    public void doBGTaskResponse(String result, int flag, String taskcode, int error_code) {

        if (flag == 1) {

            if (result != null) {
                try {
                    JSONArray mainArray = new JSONArray(result);
                    JSONObject mainObject = mainArray.getJSONObject(0);

                    JSONObject jsonObject = mainObject.getJSONObject(taskcode);
                    JSONObject tableObj = jsonObject.getJSONArray("Table").getJSONObject(0);
                    boolean isSuccess = tableObj.getBoolean("Success");
                    if (isSuccess) {

                        if (taskcode.equals(Constant.BG_1010042)) {
                            JSONObject jsonPostObj = jsonObject.getJSONArray("Table1").getJSONObject(0);
                            String sourceId = jsonPostObj.getString("SourceId");
                            // Replaces eventId with the server's SourceId, so the broadcast
                            // carries the server-assigned id of a new event.
                            eventId = jsonPostObj.getString("SourceId");
                            String source = jsonPostObj.getString("Source");
                            String mode = jsonPostObj.getString("view");
                            jsonPostObj.getString("Type");
                            jsonPostObj.getString("URL");
                            String content = jsonPostObj.getString("Text");
                            jsonPostObj.getString("MediaType");
                            // Overwrites the tag game id with the server's value, which
                            // AddPostToGioco then sends.
                            PostGameId = jsonPostObj.getString("TagGameId");
                            if (!isEdit) {
                                UploadPostToFireBase(sourceId, source, mode, content);
                            } else {
                                SetIntent("1");
                            }
                        } else if (taskcode.equals(Constant.BG_101006)) {
                            SetIntent("1");
                        }

                        Log.i("PostUpdatedtoGioco", "Success");
                    } else {
                        SetIntent("0");
                        Log.i("Message", tableObj.getString("Message"));
                    }


                } catch (Exception e) {
                    // A malformed reply or a missing key lands here and reports failure.
                    e.printStackTrace();
                    SetIntent("0");
                }
            } else {
                // A null result means the request itself failed; error_code only chooses which log
                // message is written.
                SetIntent("0");
                if (error_code == Constant.NOINTERNET) {
                    Log.i("Message", "Something went wrong. Check your internet connection or try again later!");
                } else {
                    Log.i("Message", "Something went wrong please try again!");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i("Service", "Closed");
        super.onDestroy();
    }


    /**
     * Broadcasts POST_INFO with a fixed "post" extra, "progress" set to "1" for success or "0" for
     * failure, and the current eventId and mode, then stops the service.
     */
    public void SetIntent(String isPosted) {

        Intent intent = new Intent();
        intent.setAction(POST_INFO);
        intent.putExtra("post", "1288");
        intent.putExtra("progress", isPosted);
        intent.putExtra("eventId", eventId);
        intent.putExtra("eventMode", PostMode);
        sendBroadcast(intent);

        stopSelf();
    }


    /**
     * Takes a path string, which the caller gets from Uri.getPath, and parses it back into a Uri.
     * With a null cursor it returns that Uri's path; otherwise it returns the DATA column of the
     * first row.
     */
    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }


}
