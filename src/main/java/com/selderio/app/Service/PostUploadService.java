/*
 * Uploads one user post described by the start intent. Each changed image goes to Firebase Storage
 * in list order, and the download URLs, plus the stored URLs of unchanged images, are joined into
 * one comma-separated string. When the last image is done, a PostId of "0" first creates a new
 * Firestore document and then sends the post to a backend procedure through BGTask; any other
 * PostId goes straight to the backend. Upload progress lives in fields that the async callbacks
 * share. Every outcome that reaches SetIntent is broadcast as POST_INFO with progress "1" or "0",
 * and the service then stops itself.
 */
package com.selderio.app.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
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
import com.google.common.io.ByteStreams;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostUploadService extends IntentService implements BGTask.AsyncResponse {
    FirebaseFirestore firestore;
    FirebaseStorage storage;
    StorageReference storageReference;
    /**
     * Filled from the start intent in onHandleIntent; PostId "0" means the post also needs a new
     * Firestore document before it goes to the backend.
     */
    private String PostContent,PostMode,PostGameId,PostId,PostTagId;
    /**
     * Read from the intent, but replaced by the new document id when UploadPostToFireBase runs, so
     * the backend always receives the id of the document just written.
     */
    private String firePostId;
    private Function _fun = new Function();
    /**
     * Created per intent with this service as delegate, so the backend result arrives in
     * doBGTaskResponse.
     */
    private BGTask bgTask = null;
    // Post Intent
    public static final String POST_INFO = "post_info";
    public static final String POST_PROGRESS = "post_progress";
    /**
     * Replaced by the "share_images" bundle extra; an empty list skips the Storage step entirely.
     */
    private ArrayList<UploadImageModel> shareImageList = new ArrayList<>();
    /**
     * Indexed in parallel with shareImageList; supplies the source for GIFs and for items whose
     * type is not "1".
     */
    ArrayList<Uri> UriList;
    private Context mContext;
    /**
     * Overwritten from the intent, then again by each image's getUriType while uploading.
     */
    private String PostType = "1";

    public PostUploadService() {
        // IntentService uses this name for its worker thread.
        super("Post");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued for onHandleIntent.
        mContext = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        PostContent = intent.getStringExtra(Constant.PostContent);
        PostMode = intent.getStringExtra(Constant.PostMode);
        PostGameId = intent.getStringExtra(Constant.PostGameId);
        PostTagId = intent.getStringExtra(Constant.PostTagId);
        PostId = intent.getStringExtra("PostId");
        firePostId = intent.getStringExtra(Constant.PostFirebaseId);
        PostType = intent.getStringExtra(Constant.PostType);
        UriList = (ArrayList<Uri>) intent.getSerializableExtra("share_URIS");
        CropTypes = intent.getStringArrayListExtra("SelectedCropType");
        Log.e("PostId",PostId);
        // An empty crop list gets a default "0" so that CropTypes.get(0) in AddPostToGioco always
        // has a value.
        if(CropTypes.size() == 0){
            CropTypes.add("0");
        } else {
            Log.e("onHandleIntent",CropTypes.get(0));
        }
        Bundle data = intent.getExtras();
        if (data != null) {
            shareImageList = (ArrayList<UploadImageModel>) data.getSerializable("share_images");
        }
        bgTask = new BGTask(this);
        bgTask.delegate = this;
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        // Starts the chain and returns; Storage, Firestore and backend results come back later
        // through callbacks.
        UploadPost();
        Log.i("ImageSize", String.valueOf(shareImageList));
    }

    /**
     * Chooses the first step: upload images if there are any, otherwise go to Firestore for a new
     * post (PostId "0") or straight to the backend.
     */
    private void UploadPost(){
        if (shareImageList.size() != 0) {
            uploadShareImages();
        } else {
            if(PostId.equals("0")){
                UploadPostToFireBase();
            } else {
                AddPostToGioco();
            }
        }
    }

    /**
     * Accumulates the final image list; empty means the post has no images. For example, uploading
     * "a.jpg" then reusing a stored URL S gives "U1.jpg,S".
     */
    private String imageUrl = "";
    /**
     * Index of the image being handled; it only advances once that image's step has finished, so
     * images are processed strictly one after another.
     */
    int uploadedCount = 0;
    ArrayList<String> CropTypes = new ArrayList<>();

    /**
     * Handles the image at uploadedCount, then either finishes (on the last index) or increments
     * and calls itself. Unchanged and skipped images recurse at once; uploaded ones recurse from
     * the Storage callback.
     */
    private void uploadShareImages() {
        try {
            if(uploadedCount <=shareImageList.size() - 1){
                    // A changed image needs a fresh upload; an unchanged one reuses its existing
                    // URL in the else branch.
                    if(shareImageList.get(uploadedCount).isChanged()){
                    Log.e("shareImageList",shareImageList.get(uploadedCount).getUri());
                    // This is the text from the last dot onward. For example, ".../pic.jpg" gives
                    // ".jpg", and a name with no dot gives "". The same text is appended to the download URL when it is joined into
                    // imageUrl.
                    String uri = shareImageList.get(uploadedCount).getUri();
                    String extension = uri.lastIndexOf(".") >= 0 ? uri.substring(uri.lastIndexOf(".")) : "";
                    Log.i("Extenstion", extension+"\n"+shareImageList.get(uploadedCount).getUri());

                    final Uri[] tempUri = new Uri[1];
                    // The per-image type decides whether the source is resolved to a local file
                    // path or taken from UriList.
                    PostType = shareImageList.get(uploadedCount).getUriType();
                        // GIFs always use the Uri from UriList at the same index, never a resolved
                        // file path.
                        if (extension.equals(".gif")) {
                            tempUri[0] = UriList.get(uploadedCount);
                        } else {
                            try {
                                if (PostType.equals("1")) {
                                    // Type "1" items go through getRealPathFromURI and are
                                    // uploaded as a file Uri.
                                    File postFile = new File(getRealPathFromURI(Uri.parse(shareImageList.get(uploadedCount).getUri()).getPath()));
                                    tempUri[0] = Uri.fromFile(postFile);
                                } else {
                                    tempUri[0] = UriList.get(uploadedCount);
                                }
                                System.out.println("uploadShareImages" + PostType + "\n" + tempUri[0].toString());

                            } catch (Exception e) {
                                // If the source cannot be resolved, this image is left out of
                                // imageUrl and the loop continues exactly as after a successful
                                // upload.
                                System.out.println("shareImageList called");
                                if (uploadedCount == shareImageList.size() - 1) {
                                    if (PostId.equals("0")) {
                                        UploadPostToFireBase();
                                    } else {
                                        AddPostToGioco();
                                    }
                                } else {
                                    uploadedCount = uploadedCount + 1;
                                    uploadShareImages();
                                }
                                e.printStackTrace();
                                // This image is skipped; the next step has already been started
                                return;
                            }
                        }
                    // Each image gets a random name under "Post/" with no extension, which is why
                    // the extension is added to the URL string instead.
                    final StorageReference photoRef = storageReference.child("Post/" + UUID.randomUUID().toString());

                    // Chains the upload to getDownloadUrl; rethrowing a failed upload makes the
                    // complete listener below see an unsuccessful task.
                    photoRef.putFile(tempUri[0]).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }
                            return photoRef.getDownloadUrl();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (task.isSuccessful()) {
                                Uri downoladUrl = task.getResult();
                                if (imageUrl.equals("")) {
                                    imageUrl = downoladUrl + extension;
                                } else {
                                    imageUrl = imageUrl + "," + downoladUrl + extension;
                                }
                                // Only the last index triggers the finishing step, so the
                                // Firestore or backend call happens once per post.
                                if (uploadedCount == shareImageList.size() - 1) {
                                    if (PostId.equals("0")) {
                                        UploadPostToFireBase();
                                    } else {
                                        AddPostToGioco();
                                    }
                                } else {
                                    uploadedCount = uploadedCount + 1;
                                    uploadShareImages();
                                }
                                Log.i("FireBaseUrl", String.valueOf(downoladUrl));
                            } else {
                                // A failed image ends the whole post with progress "0"; the
                                // remaining images are not processed.
                                SetIntent("0");
                                Log.e("Image Upload", task.getException().getMessage());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only logs; the failure broadcast already comes from the complete
                            // listener.
                            Log.e("Image Upload", e.getMessage());
                        }
                    });
                } else {
                // Unchanged images keep their stored URL, joined with commas in list order like
                // uploaded ones.
                if (imageUrl.equals("")) {
                    imageUrl = shareImageList.get(uploadedCount).getImgURL();
                } else {
                    imageUrl = imageUrl + "," + shareImageList.get(uploadedCount).getImgURL();
                }
                    if (uploadedCount == shareImageList.size() - 1) {
                        if(PostId.equals("0")){
                            UploadPostToFireBase();
                        } else {
                            AddPostToGioco();
                        }
                    } else {
                        uploadedCount = uploadedCount + 1;
                        uploadShareImages();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception thrown synchronously while preparing an image is reported as a failed
            // post.
            e.printStackTrace();
            SetIntent("0");
        }
    }

    private void UploadPostToFireBase() {
        final Timestamp c = new Timestamp(Calendar.getInstance().getTime());
        DocumentReference documentReference = firestore.collection(Constant.firePost).document();
        firePostId = documentReference.getId();
        // The model carries the current time, the joined image URLs and the session's FirebaseId
        // together with the post text.
        PostModel postModel = new PostModel(firePostId, 0, PostContent, c.toDate(), 0, imageUrl, Sessions.getSession("FirebaseId", getApplicationContext()),0);
        try {
            documentReference.set(postModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i("PostUploadToFireBae", "Success");
                        // The backend call only happens after the Firestore write succeeded.
                        AddPostToGioco();
                    } else {
                        // For an unsuccessful write the failure listener also runs and broadcasts
                        // "0".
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
     * Sends the finished post to the backend. The content type is "1" for text only, "2" for
     * images only, "3" for both and "" for neither; for example, empty text with two image URLs
     * gives "2".
     */
    private void AddPostToGioco() {
        String PostContentType;
        if (!PostContent.isEmpty() && imageUrl.equals("")) {
            PostContentType = "1";
        } else if (PostContent.isEmpty() && !imageUrl.equals("")) {
            PostContentType = "2";
        } else if (!PostContent.isEmpty() && !imageUrl.equals("")) {
            PostContentType = "3";
        } else {
            PostContentType = "";
        }
        String AllImage;
        // "1" when at least one image URL was collected, otherwise "0".
        if (imageUrl.equals("")) {
            AllImage = "0";
        } else {
            AllImage = "1";
        }

        // Parameters are positional, so their order must stay as the procedure expects. The text
        // is passed through TextEncodeDecode with mode 1, and reqType 1 is what doBGTaskResponse
        // matches on.
        bgTask.processUrl(_fun.get101_Values(Constant.BG_101006, new String[]{PostMode, Function.TextEncodeDecode(PostContent, 1), imageUrl, firePostId,
                Sessions.getSession("GiocoId", getApplicationContext()), Sessions.getSession("FirebaseId", getApplicationContext()), PostTagId, "0",
                Sessions.getSession("UserToken", getApplicationContext()), Sessions.getSession("GiocoId", getApplicationContext()),
                PostContentType, PostId, AllImage, "0", "0",PostGameId,CropTypes.get(0)}), 1, Constant.BG_101006, false);

    }


    /**
     * Expects an array whose first object holds, under the procedure name, a "Table" array whose
     * first row has a boolean "Success"; any parsing error counts as failure.
     */
    @Override
    public void doBGTaskResponse(String JSON_Response, int reqType, String procedureName, int ErrorCode) {
        if (reqType == 1) {
            if (JSON_Response != null) {
                try {

                    JSONArray root = new JSONArray(JSON_Response);
                    JSONObject dataobject = root.getJSONObject(0);
                    JSONArray innerData = dataobject.getJSONObject(procedureName).getJSONArray("Table");
                    JSONObject MessageObject = innerData.getJSONObject(0);
                    boolean SuccessMessage = MessageObject.getBoolean("Success");
                    if (SuccessMessage) {
                        Log.i("PostUpdatedtoGioco", "Success");
                        SetIntent("1");
                    } else {
                        SetIntent("0");
                        Log.i("Message", MessageObject.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SetIntent("0");
                }
            } else {
                // A null response always counts as failure; ErrorCode only chooses which message
                // is logged.
                SetIntent("0");
                if (ErrorCode == Constant.NOINTERNET) {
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
     * Every finished outcome goes through here: it broadcasts POST_INFO with the given progress
     * and then stops the service.
     */
    public void SetIntent(String Progress) {
        Intent intent1 = new Intent();
        intent1.setAction(POST_INFO);
        // The "post" extra is a fixed value that goes out with every broadcast.
        intent1.putExtra("post", "1288");
        intent1.putExtra("progress", Progress);
        sendBroadcast(intent1);
        stopSelf();
    }

    /**
     * Receives the path part of a Uri as a string. If the query returns no cursor, the path itself
     * is returned; otherwise it reads the DATA column of the first row.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Copies the content behind a Uri into a temp file named like the source. For "photo.jpg" it
     * creates a temp file with prefix "photo" and suffix ".jpg", then renames it to "photo.jpg" in
     * the same directory. File.createTempFile throws if the prefix is shorter than three
     * characters.
     */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        String fileName = getFileName(context, uri);
        String[] splitName = splitFileName(fileName);
        File tempFile = File.createTempFile(splitName[0], splitName[1]);
        tempFile = rename(tempFile, fileName);
        // The copy is removed when the JVM exits normally.
        tempFile.deleteOnExit();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A null input stream leaves the file empty but still returns it.
        if (inputStream != null) {
            ByteStreams.copy(inputStream, out);
            inputStream.close();
        }
        if (out != null) {
            out.close();
        }
        return tempFile;
    }

    /**
     * For content Uris it uses the provider's DISPLAY_NAME; otherwise, or if that is missing, it
     * uses the last path segment, so "/storage/x/pic.png" gives "pic.png".
     */
    private static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Deletes any existing file with the target name first. The new File is returned whether or
     * not renameTo succeeded.
     */
    private static File rename(File file, String newName) {
        File newFile = new File(file.getParent(), newName);
        if (!newFile.equals(file)) {
            if (newFile.exists() && newFile.delete()) {
                Log.d("FileUtil", "Delete old " + newName + " file");
            }
            if (file.renameTo(newFile)) {
                Log.d("FileUtil", "Rename file to " + newName);
            }
        }
        return newFile;
    }

    /**
     * Splits at the last dot, so "a.b.jpg" gives ["a.b", ".jpg"]; a name without a dot gives
     * [name, ""].
     */
    private static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }
        return new String[]{name, extension};
    }
}
