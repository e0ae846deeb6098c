package com.selderio.app.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.selderio.app.R;

/**
 * A small spinner over the screen while a request runs. It cannot be cancelled by the user;
 * whoever shows it dismisses or hides it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; the window refuses features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
        // Removes the default dialog frame so only the layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
