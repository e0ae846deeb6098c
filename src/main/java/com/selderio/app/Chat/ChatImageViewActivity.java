/*
 * Shows one chat image full screen and lets the viewer save a copy to external storage. onCreate
 * reads the image URL, message id and user id from saved state or the launching intent, loads the
 * image with Glide, and shows the save button only when that user id differs from the session
 * user. Tapping save runs SaveImageToSD, which checks storage, an earlier copy and permission
 * before DownloadFile streams the URL into a file named after the message id. getBitmapFromURL and
 * MyAsync each fetch a Bitmap over HTTP, and MyAsync puts its result in the image view.
 */
package com.selderio.app.Chat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.R;
import com.selderio.app.Utils.AppController;
import com.selderio.app.Utils.Constant;
import com.selderio.app.Utils.Function;
import com.selderio.app.Utils.Sessions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ChatImageViewActivity extends AppCompatActivity {
    private static final String TAG = ChatImageViewActivity.class.getSimpleName();
    private LinearLayout back;
    private ImageView img;
    private String image_url = "",msg_id="",userid="";
    private ImageLoader imageLoader;
    public AppController _app = null;
    private String sender_userID = "";
    private Function _fun=new Function();
    private static final int WRITE_REQUEST_CODE = 300;

    FloatingActionButton save_Btn;

    @Override
    public void onSaveInstanceState(Bundle state) {
        // These keys are read back in onCreate, so a recreated activity shows the same image and
        // ids instead of reading the intent again.
        state.putString("img_url", image_url);
        state.putString("msg_id", msg_id);
        state.putString("u_id", userid);
        super.onSaveInstanceState(state);
    }

    private String fileName,folder;

    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_view);
        // Every exception from this setup is caught and printed, for example when the intent has
        // no "u_id" and contains() is called on null; the screen is then left partly set up.
        try {
            if (savedInstanceState != null) {
                image_url = savedInstanceState.getString("img_url");
                msg_id = savedInstanceState.getString("msg_id");
                userid = savedInstanceState.getString("u_id");
            } else {
                image_url = getIntent().getStringExtra("img_url");
                msg_id= getIntent().getStringExtra("msg_id");
                userid= getIntent().getStringExtra("u_id");
            }

            // Strips the prefix so the id can be compared with the plain session id below; for
            // example, PERSON_ID followed by 42 becomes 42.
            if(userid.contains(Constant.PERSON_ID)){
                userid = userid.replace(Constant.PERSON_ID,"");
            }
            sender_userID = Sessions.getSession("GiocoId", ChatImageViewActivity.this);
            Log.e("userid", userid+"\n"+sender_userID+"\n"+image_url);

            // The name depends only on the message id, so one message always maps to one path, and
            // SaveImageToSD uses that path to detect an earlier save.
            fileName="Chat_"+msg_id+".jpg";
            folder = Environment.getExternalStorageDirectory() + File.separator + "Gioco_chat_Images/";
            img = (ImageView) findViewById(R.id.view_fullImg);

            if (image_url != null && !image_url.isEmpty()) {
                // dontTransform keeps Glide from applying any transformation, such as cropping, to
                // the loaded image.
                RequestOptions requestOptions=new RequestOptions().dontTransform();
                Glide.with(this).load(image_url).apply(requestOptions).into(img);
            }

            back = (LinearLayout) findViewById(R.id.img_profile_back);
            save_Btn=(FloatingActionButton)findViewById(R.id.fab_save);
            // The comparison ignores case; when the ids match the save button is hidden, otherwise
            // it is shown.
            if(userid.equalsIgnoreCase(sender_userID)){
                save_Btn.setVisibility(View.GONE);
            }else{
                save_Btn.setVisibility(View.VISIBLE);
            }

            save_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveImageToSD();
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Checks run in a fixed order: storage mounted, then no file at the target path, then
     * permission. The download starts only when all three pass, and each failing check only shows
     * a toast.
     */
    private void SaveImageToSD() {
        String file=folder+fileName;
        File checkFile=new File(file);
        if (CheckForSDCard.isSDCardPresent()) {
            if(!checkFile.isFile()){
                boolean checkPermission = _fun.checkPermission(ChatImageViewActivity.this);
                if (!checkPermission) {
                    Toast.makeText(ChatImageViewActivity.this,getString(R.string.write_file),Toast.LENGTH_SHORT).show();
                } else {
                    new DownloadFile().execute(image_url);
                }
            }else{
                Toast.makeText(ChatImageViewActivity.this,"Already file downloaded",Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens an HTTP connection and decodes the whole body into a Bitmap on the calling thread. It
     * returns null on IOException, and decodeStream also gives null when the bytes are not an
     * image. Because it does network I/O, it must not run on the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            Log.e("src",src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            Log.e("Bitmap","returned");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception",e.getMessage());
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MyAsync extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            try {
                URL url = new URL(image_url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                img.setImageBitmap(result);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChatImageViewActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which is why
                // progress is published only for positive values.
                int lenghtOfFile = connection.getContentLength();
                // url.openStream opens a second connection; the first one above is used only to
                // read the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                Log.e("folder",folder+"\n"+fileName);
                File directory = new File(folder);
                // mkdirs also creates missing parent folders; if it fails, the FileOutputStream
                // below throws into the catch.
                if(!directory.exists()){
                    directory.mkdirs();
                }
                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress can only be reported when the server sends a content length
                    if (lenghtOfFile > 0) {
                        // Example: 51200 of 102400 bytes gives (51200 * 100) / 102400 = 50.
                        // Because total is a long, total * 100 does not overflow for large files.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d(TAG, "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return "Downloaded at: " + folder + fileName;
            } catch (Exception e) {
                // Removes any partial file so the existing-file check in SaveImageToSD does not
                // treat a failed download as already saved.
                new File(folder + fileName).delete();
                Log.e("Error: ", e.getMessage());
                return "Something went wrong";
            }
        }

        protected void onProgressUpdate(String... progress) {
            // Values are 0 to 100 from doInBackground, which fits the dialog's default maximum of
            // 100.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
