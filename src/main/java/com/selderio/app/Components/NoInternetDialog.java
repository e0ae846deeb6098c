/*
 * A non-cancelable dialog that checks for internet access and reports back through the
 * AsyncResponse delegate. checkInternet records a caller-chosen code and, when online, calls the
 * delegate at once with mode 1; otherwise it shows the dialog. Pressing retry calls the delegate
 * with the stored code and mode 2 and closes the dialog, without checking the connection again.
 * The delegate must be assigned before either path runs.
 */
package com.selderio.app.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selderio.app.R;
import com.selderio.app.Utils.Function;

public class NoInternetDialog extends Dialog implements View.OnClickListener {
    public Button btn_retry, btn_settings;
    public TextView txt_diatitle, txt_status;
    public AsyncResponse delegate = null;
    private Context activity;
    private LinearLayout layout_root;
    private Function _fun = new Function();

    private int funmode;

    public NoInternetDialog(Context context) {
        super(context);
        this.activity = context;

        // The title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_nointernet);
        // Back presses and outside taps do not close it, so retry is the only button wired to
        // close it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        funmode = funmode;
        txt_status = (TextView) findViewById(R.id.txt_status);
        btn_retry = (Button) findViewById(R.id.btn_retry);
        layout_root = (LinearLayout) findViewById(R.id.layout_root);
        btn_retry.setOnClickListener(this);
    }

    public boolean checkInternet(int funmode) {
        // Stored so that a later retry click reports the same code.
        this.funmode = funmode;
        if (_fun.isInternetAvailable(activity)) {
            delegate.doInternetProcess(funmode, 1);
            return true;
        } else {
            show();
            return false;
        }
    }

    /**
     * Only answers the question; unlike checkInternet it neither shows the dialog nor calls the
     * delegate.
     */
    public boolean checkInternetAvailablity() {
        if (_fun.isInternetAvailable(activity)) {
            return true;
        } else {
            return false;
        }
    }

    public interface AsyncResponse {
        /**
         * output carries the caller's code; mode is 1 for an immediate online result and 2 for a
         * retry click.
         */
        void doInternetProcess(int output, int mode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            delegate.doInternetProcess(this.funmode, 2);
            dismiss();
        }
    }
}
