package com.selderio.app.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selderio.app.Components.MyBounceInterpolator;
import com.selderio.app.Components.NoInternetDialog;
import com.selderio.app.Interface.BGRequest;
import com.selderio.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: the request body for the web API, connection and permission checks, text
 * encoding, image loading, small animations and device details.
 */
public class Function {

    /**
     * Milliseconds. slideUp and slideDown share it, so both directions take the same time.
     */
    private static final int SLIDE_DURATION = 300;
    /**
     * Pictures are scaled down until their longer side fits this many pixels before upload.
     */
    private static final int MAX_IMAGE_SIDE = 1280;
    /**
     * JPEG quality from 0 to 100 for the upload copy.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * One instance serves every call. A Gson instance keeps no per-call state and can be shared
     * across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Implemented by screens that wait for the connection; isInternet runs once it is back.
     */
    public interface NoInternetCallBack {
        void isInternet();
    }

    /**
     * One request item for the web API: key is the method key (one of the BG_ keys in Constant)
     * and values its parameters in the order the method expects. BGTask wraps the result in [..].
     */
    public String get101_Values(String key, String[] values) {
        // This serializes to {"Data1":key,"Data2":[...]}. A null values array is left out
        // entirely, since Gson skips null fields by default.
        BGRequest request = new BGRequest();
        request.Data1 = key;
        request.Data2 = values;
        return gson.toJson(request);
    }

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // isConnected rather than isConnectedOrConnecting, so a link still coming up counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows the no-connection dialog. Each Retry checks again once the dialog has closed: still
     * offline shows it again, online runs callBack.isInternet. Already online runs the callback
     * at once.
     */
    public void ShowNoInternetPopup(Context context, final NoInternetCallBack callBack) {
        final NoInternetDialog dialog = new NoInternetDialog(context);
        dialog.delegate = new NoInternetDialog.AsyncResponse() {
            @Override
            public void doInternetProcess(final int output, int mode) {
                // mode 1 reports a working connection. mode 2 reports the user's Retry, and its
                // output is handed to the next check.
                if (mode == 1) {
                    callBack.isInternet();
                } else if (mode == 2) {
                    // The dialog dismisses itself right after reporting Retry, so the new check
                    // waits until that has happened.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.checkInternet(output);
                        }
                    });
                }
            }
        };
        dialog.checkInternet(1);
    }

    /**
     * Camera and storage access, needed before picking, taking or saving pictures. Returns true
     * when all are granted; otherwise asks for the missing ones (answered under
     * Constant.PERMISSION_REQUEST_CODE) and returns false, so the user taps again after allowing.
     */
    public boolean checkPermission(Activity activity) {
        return requestMissing(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Contacts access, needed before reading the address book; works like checkPermission.
     */
    public boolean checkPermission2(Activity activity) {
        return requestMissing(activity, new String[]{Manifest.permission.READ_CONTACTS});
    }

    private boolean requestMissing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are asked for, so a partly granted set prompts just for
        // the rest.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no request is made and the caller goes on at once.
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later in the activity's onRequestPermissionsResult. The caller gets
        // false now even if the user then allows.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Constant.PERMISSION_REQUEST_CODE);
        return false;
    }

    public void writeLog(String text) {
        Log.d(Constant.AppLog, text);
    }

    /**
     * The encoding user text travels in: mode 1 encodes (URL encoding, UTF-8), mode 2 decodes it
     * back. Any other mode, or text that cannot be decoded, gives the text unchanged.
     */
    public static String TextEncodeDecode(String text, int mode) {
        try {
            if (mode == 1) {
                // This is form encoding: a space becomes "+", not "%20", and decode turns "+" back
                // into a space. Example: "Ann Lee" travels as "Ann+Lee".
                return URLEncoder.encode(text, "UTF-8");
            } else if (mode == 2) {
                return URLDecoder.decode(text, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * The device's current offset from UTC, daylight saving included, as "+05:30" or "-04:00".
     */
    public static String timeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset includes daylight saving at this instant. Example: 19,800,000 ms is 330
        // minutes, giving "+05:30".
        int offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        // The sign is taken before abs because integer division of a negative value keeps the sign
        // on both parts. Example: -270 minutes would print "-4:-30" without it, and prints
        // "-04:30" with it.
        offsetMinutes = Math.abs(offsetMinutes);
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        return String.format(Locale.ENGLISH, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    public static void ShowMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a profile picture as a circle. An empty url shows the default picture, so a reused
     * row never keeps someone else's. The last argument (the user id, or the gender id in the
     * chat screens) names whose picture it is; every user has the same default, so it does not
     * change what is shown.
     */
    public static void LoadProfileImage(Context context, ImageView imageView, String url, String profileId) {
        loadCircleImage(context, imageView, url, R.drawable.ic_profile_three);
    }

    /**
     * Loads a group picture as a circle, with the default group picture for an empty url. The
     * last argument is the group id without its prefix; every group has the same default.
     */
    public static void LoadGroupImage(Context context, ImageView imageView, String url, String groupId) {
        loadCircleImage(context, imageView, url, R.drawable.ic_asset_group_profile_pic3_100px);
    }

    private static void loadCircleImage(Context context, ImageView imageView, String url, int defaultImage) {
        // The placeholder shows while loading, and error covers a url that fails to load.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(defaultImage).error(defaultImage);
        if (url == null || url.isEmpty()) {
            // Loading the default explicitly, rather than skipping the load, replaces any earlier
            // request still pending on a reused view.
            Glide.with(context).load(defaultImage).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Shows a menu panel by sliding it up from below its own position.
     */
    public static void slideUp(View view) {
        // The view is made visible first, since a GONE view would not draw the slide.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Slides a menu panel down out of sight, then hides it and the container that holds it.
     */
    public static void slideDown(final View view, final View container) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(SLIDE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only at the end so the slide stays visible while it runs. The
                // translation is not kept afterwards, so without GONE the panel would jump back
                // into place.
                view.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Shows the liked or not-liked heart and lets it bounce into place.
     */
    public static void bounceAnimateImageView(boolean isLike, ImageView imageView) {
        imageView.setImageResource(isLike ? R.drawable.ic_like : R.drawable.ic_unlike);
        startBounce(imageView, 0.7f, 0.2, 800);
    }

    /**
     * A short bounce on a tapped button, lasting the system's medium animation time.
     */
    public static void ButtonAnimation(View view, Context context) {
        startBounce(view, 0.9f, 0.1, context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * A stronger bounce (it starts smaller and swings further), lasting the system's long
     * animation time.
     */
    public static void ButtonAnimation_High(View view, Context context) {
        startBounce(view, 0.6f, 0.2, context.getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    private static void startBounce(View view, float fromScale, double amplitude, long duration) {
        // The view scales from fromScale up to full size around its own centre.
        ScaleAnimation animation = new ScaleAnimation(fromScale, 1f, fromScale, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setInterpolator(new MyBounceInterpolator(amplitude, 20));
        view.startAnimation(animation);
    }

    /**
     * Makes the status bar transparent with the screen drawn beneath it. Called before
     * setContentView.
     */
    public static void StatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar backgrounds, with the translucent flag off, for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the insets
        // the same while system bars hide and show.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Writes a smaller JPEG copy of the picture at filePath for upload: upright (its EXIF
     * orientation applied) and with the longer side at most MAX_IMAGE_SIDE pixels. Returns the
     * copy's path, or filePath itself when the picture cannot be read or the copy not written.
     */
    public static String compressImage(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int longerSide = Math.max(options.outWidth, options.outHeight);
            // For a file that is not a decodable image, outWidth and outHeight stay at -1.
            if (longerSide <= 0) {
                return filePath;
            }
            options.inSampleSize = 1;
            // inSampleSize doubles only while the next halving would still reach MAX_IMAGE_SIDE,
            // so the decode stays at or above the target and the matrix scales the rest. Example:
            // at 5000 px, 5000/2 = 2500 passes and 5000/4 = 1250 does not, so the sample is 2 and
            // decodes 2500 px.
            while (longerSide / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // decodeFile returns null rather than throwing when it cannot decode.
            if (bitmap == null) {
                return filePath;
            }

            Matrix matrix = new Matrix();
            // The min with 1 keeps small pictures from being enlarged. Example: a 2500 px longer
            // side gives 1280/2500 = 0.512, ending at 1280 px.
            float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            // Reading EXIF can throw an IOException, which ends in the catch below and returns
            // filePath.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Copies go into the cache dir, which the system may empty when storage runs low. The
            // returned path is meant for the upload that follows.
            File folder = new File(AppController.getContext().getCacheDir(), "compressed");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File outFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(outFile);
            // finally closes the stream even when compress throws. A failed close is an
            // IOException and also yields filePath.
            try {
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works, since its token names the window whose keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The installed version name (as in the manifest), or "" if it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null when the manifest declares none.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The installed version code as text, or "0" if it cannot be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode includes the major part where the platform has one and otherwise
            // equals versionCode.
            return String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * The operating system and its release, such as "Android 10".
     */
    public static String getOSName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Shows normalImage, switching to pressedImage while the view is pressed or selected.
     */
    public static void ImageSelectTheme(ImageView imageView, Context context, int normalImage, int pressedImage) {
        StateListDrawable states = new StateListDrawable();
        // The first matching state set wins, so the empty set, which matches everything, must come
        // last.
        states.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, pressedImage));
        states.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, pressedImage));
        states.addState(new int[]{}, ContextCompat.getDrawable(context, normalImage));
        imageView.setImageDrawable(states);
    }
}
