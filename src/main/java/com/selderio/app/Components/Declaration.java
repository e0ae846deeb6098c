/*
 * Bundles per-screen UI helpers around one Activity: typefaces and theme colours loaded once in
 * the constructor, themed Snackbars for success, error and info messages, bulk view lookup,
 * resource access, version lookup and keyboard hiding. doInitMessage must run before any show*Msg
 * call, since the three bars are null until then. Likewise doInitFragmentView must run before
 * getViewsfromFragment. Each message call hides the soft keyboard first so the bar is not covered.
 */
package com.selderio.app.Components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selderio.app.R;
import com.google.android.material.snackbar.Snackbar;

public class Declaration {

    Activity myact= null;
    View myroot = null;
    public Typeface typeface;
    public Typeface typefaceBold;
    int clr_error, clr_white, clr_Gray, clr_sucess, clr_info;
    Snackbar sbr_success = null, sbr_error = null, sbr_info = null;

    public Declaration(Activity a) {
        this.myact = a;

        // Both font files must exist in the app's assets folder, or createFromAsset throws and the
        // helper cannot be built.
        typeface = Typeface.createFromAsset(this.myact.getAssets(), "roboto_regular.ttf");
        typefaceBold = Typeface.createFromAsset(this.myact.getAssets(), "proxima_nove_bold.otf");

        clr_error = this.myact.getResources().getColor(R.color.red);
        clr_white = this.myact.getResources().getColor(R.color.white);
        clr_Gray = this.myact.getResources().getColor(R.color.btn_gray);
        clr_sucess = this.myact.getResources().getColor(R.color.success);
        clr_info = this.myact.getResources().getColor(R.color.info);
    }


    public void doInitFragmentView(View rootview) {
        this.myroot = rootview;
    }


    /**
     * The bars are made once against v and then reused: later calls only swap the text, so they
     * always appear in v's hierarchy. The error bar is styled gray and success and info use their
     * own colours, all with white text.
     */
    public void doInitMessage(View v) {
        sbr_success = Snackbar.make(v, "", Snackbar.LENGTH_LONG);
        sbr_success.getView().setBackgroundColor(this.clr_sucess);
        ((TextView) sbr_success.getView().findViewById(R.id.snackbar_text)).setTextColor(clr_white);

        sbr_error = Snackbar.make(v, "", Snackbar.LENGTH_LONG);
        sbr_error.getView().setBackgroundColor(this.clr_Gray);
        ((TextView) sbr_error.getView().findViewById(R.id.snackbar_text)).setTextColor(clr_white);

        sbr_info = Snackbar.make(v, "", Snackbar.LENGTH_LONG);
        sbr_info.getView().setBackgroundColor(this.clr_info);
        ((TextView) sbr_info.getView().findViewById(R.id.snackbar_text)).setTextColor(clr_white);
    }


    /**
     * Fills the caller's array in place and returns it; mviews must be at least as long as
     * layoutId. Entries are null where no view has that id.
     */
    public View[] getViewsfromActivity(View[] mviews, int[] layoutId) {
        for (int i = 0; i < layoutId.length; i++) {
            mviews[i] = myact.findViewById(layoutId[i]);
        }
        return mviews;
    }

    public Uri getUri(int resId) {
        return Uri.parse("android.resource://" + myact.getResources().getResourcePackageName(resId)
                + '/' + myact.getResources().getResourceTypeName(resId) + '/' + myact.getResources().getResourceEntryName(resId));
    }

    public Drawable getDrawable(int resId) {
        return myact.getResources().getDrawable(resId);
    }

    public int getColor(int resId) {
        return myact.getResources().getColor(resId);
    }

    /**
     * Same as getViewsfromActivity but searches the view set by doInitFragmentView.
     */
    public View[] getViewsfromFragment(View[] mviews, int[] layoutId) {
        for (int i = 0; i < layoutId.length; i++) {
            mviews[i] = myroot.findViewById(layoutId[i]);
        }
        return mviews;
    }

    public int getAppVersionCode() {
        // If the package cannot be found, the stack trace is printed and 1 is returned.
        int versionCode = 1;
        try {
            PackageInfo pInfo = myact.getPackageManager().getPackageInfo(myact.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void hideKeyboard() {
        // With nothing focused there is no window token to use, so the keyboard is left as it is.
        View view = myact.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) myact.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showErrorMsg(String msg) {
        hideKeyboard();
        sbr_error.setText(msg);
        sbr_error.show();
    }

    public void showSuccessMsg(String msg) {
        hideKeyboard();
        sbr_success.setText(msg);
        sbr_success.show();
    }

    public void showInfoMsg(String msg) {
        hideKeyboard();
        sbr_info.setText(msg);
        sbr_info.show();
    }


    /**
     * Null or empty input returns false before the pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
